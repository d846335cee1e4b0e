/*
 * Defines PAM authentication log messages as enum constants, each either a plain substring (type
 * 3) or an AdaptivePattern whose capture fields name what its groups carry (type 1). The two
 * private constructors pick the kind from their second argument, and the getters expose the stored
 * values through ICommonEnum. OSConfig.addAllCommonModules registers this class, and
 * IteratorFactory collects its constants in declaration order. Every constant passes null identity
 * flags and the "PAM Authentication" category. The unknown command and qidmap lookup id come from
 * OSServicesIterator and are the same for every constant.
 */
package com.ixnotor.sem.dsm.templates.osservices.modules.common;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;

import java.util.List;
import java.util.regex.Pattern;

import static com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum.COMMAND;
import static com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum.GROUPNAME;
import static com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum.SRC_IP;
import static com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum.USERNAME;

public enum PamAuthenticationCommonEnum implements ICommonEnum{
	pam(null, AdaptivePattern.compile("\\sfunction=\\[?([a-z_]+)\\]? (?:; |)service=\\[?[a-z_]+\\]? (?:; |)terminal=\\[?\\<?[a-z_]+\\>?\\]? (?:; |)user=\\[?\\<?([a-z_]+)\\>?\\]? (?:; |)ruser=\\[?\\<?([a-z_]+)\\>?\\]?"),
	new NBFieldEnum[] { COMMAND,USERNAME }, null, getDefaultEventCategory()),

	pam_tally2("pam_tally2",
			AdaptivePattern.compile("pam_tally2\\(.*?\\): pam_get_uid; no such user"),
			new NBFieldEnum[] { COMMAND },
			null,getDefaultEventCategory()),
	
	pam_succeed_if("error retrieving information about user",
			AdaptivePattern.compile("pam_succeed_if: error retrieving information about user (\\S+)"),
			new NBFieldEnum[] { USERNAME },
			null,getDefaultEventCategory()),
	
	/**
	 * For case#1 above, the greedy (\S+) backs off to the only ",ou=", so group 1 is ldapuser
	 * (USERNAME) and group 2 is People (GROUPNAME). The two (?:ou|dc) parts then absorb the
	 * remaining dc components up to the closing quote.
	 */
	pam_ldap_error("error trying to bind as user",
			// case#1:   pam_ldap: error trying to bind as user "cn=ldapuser,ou=People,dc=example,dc=hostname,dc=us" (Invalid credentials)
			// case#2:   pam_ldap: error trying to bind as user "cn=ldapuser,ou=People,dc=example,dc=hostname,dc=us,dc=org" (Invalid credentials)	
			AdaptivePattern.compile("pam_ldap: error trying to bind as user \"(?:cn|uid)=(\\S+),ou=([^,\\s]+),(?:ou|dc)=\\S+,(?:ou|dc)=\\S+(?:,o=\\S+)?\""),
			new NBFieldEnum[] { USERNAME,GROUPNAME },
			null,getDefaultEventCategory()),

	/**
	 * Four-argument form: the second string is stored as indexOf text, so nothing is captured and
	 * captureFields stays null.
	 */
	Authentication_failure("Authentication Failure","pam_authenticate: Authentication failure",
			null, getDefaultEventCategory()),
	/**
	 * The pattern has no capturing groups, and the capture array passed here is null.
	 */
	request_failed("Request Failed", AdaptivePattern.compile("pam_lwidentity\\(\\S+\\): request failed"),
			null, null, getDefaultEventCategory()),
	// Wed Sep 28 00:47:53 localhost sshd[11113]: pam_unix_auth(sshd:auth): user 'gdm' not found in database
	USER_NOT_KNOWN("User Not Known", AdaptivePattern.compile("(?:pam_lwidentity\\(\\S+\\)|pam_unix_auth): [U|u]ser '?(\\S+?)'? (?:is not known|not found)"),
			new NBFieldEnum[]{USERNAME}, null, 
			getDefaultEventCategory()),

	
	/**
	 * A line ending in user=root matches both this and Authentication_failure2. This one is
	 * declared first, so it comes first in values() and in IteratorFactory's common list. Both the
	 * ruser and user values go to USERNAME.
	 */
	Authentication_failure2_root("root login failed", AdaptivePattern.compile("authentication failures?; logname= uid.*? ruser=(\\S*).*?rhost=(\\S*).*?user=(root)"),
			new NBFieldEnum[]{ USERNAME, SRC_IP, USERNAME },
			null, getDefaultEventCategory()),
	
	/**
	 * Example: "authentication failure; logname= uid=0 euid=0 tty=ssh ruser= rhost=host1
	 * user=alice" gives group 1 "" (ruser is empty), group 2 "host1" and group 3 "alice". The user
	 * class stops at any character other than letters, digits, dot, at, underscore and hyphen.
	 */
	Authentication_failure2("Authentication Failure", AdaptivePattern.compile("authentication failures?; .*? ruser=(\\S*).*?rhost=(\\S*).*?user=([A-Za-z0-9\\.@_-]*)"),
			new NBFieldEnum[]{USERNAME,SRC_IP,USERNAME },
			null, getDefaultEventCategory()),

	CAPTURE_GROUP(null, AdaptivePattern.compile("\\sfunction=\\[?([a-z_]+)\\]?"),
			new NBFieldEnum[] { COMMAND },
			null, getDefaultEventCategory()),	
	/**
	 * The lazy (\S+?) stops at the first colon, so "session finished for user bob: x" captures
	 * "bob". SESSION_CLOSED, declared later, also matches "session finished" lines.
	 */
	Session_Finished("session_finished",AdaptivePattern.compile("session finished for user (\\S+?):"),
			new NBFieldEnum[]{USERNAME}, null,getDefaultEventCategory()),
	Session_Started("session_started",AdaptivePattern.compile("session (?:started|opened) for user ([A-Za-z0-9\\.@_-]*)"),
			new NBFieldEnum[]{USERNAME}, null,getDefaultEventCategory()),
	KeyBoardInteractive_failure2("Authentication Failure","Keyboard-interactive (PAM) userauth failed",
			null, getDefaultEventCategory()),
	Auth_Failure_for_User("Authentication Failure",AdaptivePattern.compile("PAM: Authentication failure for (\\S+) from (\\S+)"),
			new NBFieldEnum[]{USERNAME,SRC_IP}, null,getDefaultEventCategory()),

	Authentication_Succeeded("Authenticating User", AdaptivePattern.compile("Authentication <succeeded> for <Active Directory> user: <(\\S+?)> account"),
			new NBFieldEnum[]{USERNAME}, null,getDefaultEventCategory()),
	PASSWORD_CHANGED("Password Changed", AdaptivePattern.compile("password changed for (?:user |)([A-Za-z0-9\\.@_-]*)"),
			new NBFieldEnum[]{USERNAME},
			null,getDefaultEventCategory()),

	UnknownUser("Unknown User","check pass; user unknown.",
			null, getDefaultEventCategory()),
	STATUS_SUCCESS("returning status success", "returning status SUCCESS",
			null, getDefaultEventCategory()),

			/**
			 * Because ruser=(\w+)? is optional, an empty ruser leaves group 1 out of the match, so
			 * it yields null rather than an empty string. rhost takes a dotted quad or any
			 * non-space token.
			 */
			pam_authenicate_failed("Authentication Failure",
					AdaptivePattern.compile("authentication failure;.*?ruser=(\\w+)? rhost=(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)"),
					new NBFieldEnum[]{USERNAME,SRC_IP},
					null, getDefaultEventCategory()),
			
			pam_authenticate_error_Authentication_failed("Authentication Failure",
					"error Authentication failed",
					null, getDefaultEventCategory()),
			
	pam_authenticate_Returned_error("Authentication Failure",
					"Returned error",
					null, getDefaultEventCategory()),

			pam_authenticate_No_account_present_for_user(
							"Pam Authenticate No account present for user",
							"No account present for user",
							null, getDefaultEventCategory()),	

	PAM_unable_to_resolve_symbol("PAM unable to resolve symbol",
									"PAM unable to resolve symbol:", 
									null, getDefaultEventCategory()),
		
	PAM_illegal_module_type("PAM illegal module type",
									"PAM (su) illegal module type:", 
									null, getDefaultEventCategory()),
			
	SESSION_CLOSED("session_closed",AdaptivePattern.compile("session (?:closed|finished) for user ([A-Za-z0-9\\.@_-]*)"),
			new NBFieldEnum[]{USERNAME}, null,getDefaultEventCategory()),

	/**
	 * This is the broadest user pattern here, matching any 'for user "name"' text, and it is
	 * declared after every more specific constant.
	 */
	pam_per_user("misc",AdaptivePattern.compile("for user \"([A-Za-z0-9\\.@_-]*)\""),
			new NBFieldEnum[]{USERNAME}, null,getDefaultEventCategory()),;
	
	public static String getDefaultEventCategory() {
		return "PAM Authentication";
	}

	private PamAuthenticationCommonEnum(String cmd, String indexOf, Integer identityFlags,
			String eventCategory) {
		this.pattern = null;
		this.cmd = cmd;
		// pattern type 3: plain indexOf match
		this.type = 3;
		this.identityFlags = identityFlags;
		this.indexOf =  indexOf;
		this.captureFields = null;
		this.eventCategory = eventCategory;
	}

	/**
	 * Pattern form: indexOf is set to null, so each constant holds either a pattern or indexOf
	 * text, never both.
	 */
	private PamAuthenticationCommonEnum(String cmd, AdaptivePattern pat,  	NBFieldEnum[] captureFields, Integer identityFlags, String eventCategory ){
		this.pattern = pat;
		this.cmd = cmd;
		// pattern type 1: adaptive pattern match
		this.type = 1;
		this.identityFlags = identityFlags;
		this.indexOf =  null;
		this.captureFields = captureFields;
		this.eventCategory = eventCategory;
	}

	// fields backing the ICommonEnum data
	private String eventCategory;
	private String indexOf;
	private AdaptivePattern pattern; 
	private int type;
	private String cmd;
	private NBFieldEnum[] captureFields;
	private Integer identityFlags;
	
	
	public String getEventCategory() { return eventCategory;	}
	public String getIndexOf() {	return indexOf;	}
	public AdaptivePattern getAdaptivePattern() {	return pattern;	}
	public String getCommand() {	return cmd;	}
	public NBFieldEnum[] getCaptureFields() {	return captureFields;	}
	
	/**
	 * For Session_Finished this yields "...PamAuthenticationCommonEnum[cmd=session_finished,
	 * isAdaptivePat=true, adaptivePat=<pattern>, indexOf=null, capFields={USERNAME}]". Plain-text
	 * constants show isAdaptivePat=false and capFields=null.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(PamAuthenticationCommonEnum.class.getName()).append("[");		
		sb.append("cmd=").append(this.cmd);
		sb.append(", isAdaptivePat=").append(1==this.type);
		sb.append(", adaptivePat=").append(this.pattern);
		sb.append(", indexOf=").append(this.indexOf);		
		sb.append(", capFields=").append(NBFieldEnum.showIntList(this.captureFields));
		sb.append("]");
		return sb.toString();
	}
	
	public Integer getIdentityFlags() {	return identityFlags;	}
		
	
	/**
	 * Built from the default category rather than this constant's fields, so all constants return
	 * the same value.
	 */
	public String getUnknownCommand() {
		return OSServicesIterator.buildUnknownCommand(getDefaultEventCategory());
	}

	/**
	 * Returns null for every constant. IteratorFactory reads accepted process lists only from
	 * modular enums, not from common ones.
	 */
	@Override
	public List<String> getAcceptedProccessList() {	
		return null;
	}

	@Override
	public Pattern getPattern() {	return null;	}

	@Override
	public int getPatternType() {	return type;	}

	@Override
	public int getQidmapLookupId() {
		return OSServicesIterator.getQidmapDeviceTypeID();
	}
	
}
