/*
 * Lists httpd and SSH message types that the OS services iterator can recognise in Astaro events.
 * Every constant is built by the seven-argument constructor. Entries with pattern=false become
 * type 3 and are found by a literal substring. Entries with pattern=true become type 1 and carry
 * an AdaptivePattern paired with the NBFieldEnum fields its groups supply. All constants share the
 * "httpd" category and null identity flags, and the accessors hand these values to the iterator
 * through IModularEnum.
 */
package com.ixnotor.sem.dsm.sophos.astaro.osmodules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.modules.IModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public enum HttpdModularEnum implements IModularEnum {

	/**
	 * Literal-match entries: false makes each one type 3, the fifth argument is the substring
	 * searched for, and the third is the command name; here both hold the same text.
	 */
	USING_ENTRY(null, null,
			"Using entry found in config file for service", false,
			"Using entry found in config file for service", getDefaultEventCategory(), null),

			NOT_USING_ENTRY(null, null,
					"Not using entry found in config file for service", false,
					"Not using entry found in config file for service", getDefaultEventCategory(), null),

					/**
					 * The search text carries a "do_authenticate: " prefix that the command name
					 * lacks, so only messages containing that prefix match.
					 */
					DO_AUTHENTICATE_NO_NAME_INFO_STRIPPING(null, null,
							"Do not do domain name info stripping", false,
							"do_authenticate: Do not do domain name info stripping", getDefaultEventCategory(), null),

							DO_AUTHENTICATE_USING_WILD_CARD(null, null,
									"Using wild card source IP address by default", false,
									"do_authenticate: Using wild card source IP address by default", getDefaultEventCategory(), null),

									SEND_AUTHENTICATION_REQUEST(null, null,
											"Send authentication request to server", false,
											"Send authentication request to server", getDefaultEventCategory(), null),

											SEND_TO_SERVER_SUCCESSFUL(null, null,
													"Send to server successful", false,
													"Send to server successful", getDefaultEventCategory(), null),

													RECV_SERVER_SUCCESSFUL(null, null,
															"Recv from server successful", false,
															"Recv from server successful", getDefaultEventCategory(), null), 

															server_requested_password(null, null,
																	"server requested password", false,
																	"server requested password", getDefaultEventCategory(), null),

																	Request_is_accepted(null, null,
																			"Request is accepted", false,
																			"Request is accepted", getDefaultEventCategory(), null),

																			Processed_authorization_request(null, null,
																					"Processed authorization request", false,
																					"Processed authorization request", getDefaultEventCategory(), null),
																					
																			HTTPS_request_received(null, null,
																					"HTTPS request received", false,
																					"HTTPS request received", getDefaultEventCategory(), null),   
																					
																	/**
																	 * Matches the bare literal. SSL_Library_Error2 below
																	 * instead needs a [client ...] prefix and the
																	 * lowercase "library error", and it captures the
																	 * client address; both use the command name "SSL
																	 * Library Error".
																	 */
																	SSL_Library_Error(null, null,
																					"SSL Library Error", false,
																					"SSL Library Error", getDefaultEventCategory(), null),	
																					
																			Seeding_PRNG(null, null,
																					"Seeding PRNG", false,
																					"Seeding PRNG", getDefaultEventCategory(), null),
																					
																					/**
																					 * The search text begins with a space and "[error]
																					 * ", so a message must contain exactly that spacing
																					 * before "Certificate Verification: ".
																					 */
																					Certificate_Verification_Error(null, null,
																							"Certificate Verification Error", false,
																							" [error] Certificate Verification: ", getDefaultEventCategory(), null),
																							
																							
		/**
		 * [client (first octet):0] Authenticating user: USERNAME is currently authenticated to SERVER: successful
		 */
		AUTHENTICATING_USER(AdaptivePattern.compile("Authenticating user: ([A-Za-z0-9\\.@_-]*)"),
				new NBFieldEnum[] {NBFieldEnum.USERNAME},
				"Authenticating User", true, null, getDefaultEventCategory(), null),

				/**
				 * Feb 19 11:46:32 swatch[13723]:] SSH: Accepted Password for USERNAME from HOST port 22 ssh2: global maximum: 3/5: locked for 15 mins
				 */
				Accepted_Password_for_USER(AdaptivePattern.compile("Accepted password for ([A-Za-z0-9\\.@_-]*) from (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+) port (\\d{1,5}) (\\S+)"),
						new NBFieldEnum[] {NBFieldEnum.USERNAME, NBFieldEnum.SRC_IP, NBFieldEnum.SRC_PORT, NBFieldEnum.PROTOCOL},
						"Accepted Password for User", true, null, getDefaultEventCategory(), null),
						/**
						 * Feb 19 11:58:53 swatch[13723]:] SSH: (ssh) session opened for user USERNAME by (uid=0)
						 */
						Session_opened_for_USER(AdaptivePattern.compile("\\((\\S+)\\) session opened for user ([A-Za-z0-9\\.@_-]*) by ([A-Za-z0-9\\.@_-]*)\\(uid=\\d+\\)"),
								new NBFieldEnum[] {NBFieldEnum.PROTOCOL, NBFieldEnum.USERNAME},
								"Session opened for user", true, null, getDefaultEventCategory(), null),



								/**
								 * [client (first octet):0] Connection to child 955 established
								 */
								Connection_to_child_Established(AdaptivePattern.compile("\\[client (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)\\] Connection to child \\d+ established"),
										new NBFieldEnum[] {NBFieldEnum.SRC_IP},
										"Connection to child Established", true, null, getDefaultEventCategory(), null),
										/**
										 * [client (first octet):0] Connection closed to child 955
										 */
										Connection_closed_to_child(AdaptivePattern.compile("\\[client (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)\\] Connection closed to child"),
												new NBFieldEnum[] {NBFieldEnum.SRC_IP},
												"Connection closed to child", true, null, getDefaultEventCategory(), null),
												/**
												 * [client (first octet):0] ModSecurity: Access denied with code 200 (phase 2). Operator EQ matched 0 at REQUEST_HEADERS_NAMES. [file ""] [line "0"] [id "960013"] [msg "Blacklisted Invalid Hostname"] [hostname "HOST"] [tag "CONTENT_ERROR"] [severity "0"].
												 */
												ModSecurity_Event(AdaptivePattern.compile("\\[client (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)\\] ModSecurity:"),
														new NBFieldEnum[] {NBFieldEnum.SRC_IP},
														"ModSecurity Event", true, null, getDefaultEventCategory(), null),
														/**
														 * [client (first octet):0] SSL library error... 
														 */
														SSL_Library_Error2(AdaptivePattern.compile("\\[client (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)\\] SSL library error"),
																new NBFieldEnum[] {NBFieldEnum.SRC_IP},
																"SSL Library Error", true, null, getDefaultEventCategory(), null),

																/**
																 * [client CLIENT_IP] (104)Connection reset by peer: [client (second octet):0] End of file found
																 */
																End_Of_FILE(AdaptivePattern.compile("\\[client (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)\\] \\(\\d+\\).*End of file found"),
																		new NBFieldEnum[] {NBFieldEnum.SRC_IP},
																		"End of file found", true, null, getDefaultEventCategory(), null);

	/**
	 * This is a compile-time constant, so it already reads "httpd" when the enum constants call
	 * getDefaultEventCategory during construction, before the other static initialisers run.
	 */
	private final static String eventCategory = "httpd";

	public static String getDefaultEventCategory() {
		return eventCategory;
	}

	/**
	 * Both getters return this same list object, shared by all constants; each casing of the
	 * process name is listed as its own entry.
	 */
	private static final List<String> acceptedProcesses = new LinkedList<String>();
	static {
		acceptedProcesses.add("http");
		acceptedProcesses.add("httpd");
		acceptedProcesses.add("HTTP");
	}

	public static List<String> getAcceptedProccesses() {
		return acceptedProcesses;
	}  

	public List<String> getAcceptedProccessList() {
		return acceptedProcesses;
	}

	/**
	 * Per-constant match data. For every constant declared here, pattern and identityFlags are
	 * null, and exactly one of adaptivepattern or indexOf is set, matching type.
	 */
	private final AdaptivePattern adaptivepattern;
	private final Pattern pattern;
	private final String cmd;
	private final Integer identityFlags;
	private final String indexOf;
	private final String _eventCategory;
	private final NBFieldEnum[] captureFields;
	/**
	 * Selects the matching style: 1 for an AdaptivePattern, 2 for a java.util.regex Pattern, 3 for
	 * a literal indexOf string. It is assigned only in the constructors.
	 */
	private int type;

	/**
	 * The boolean argument only chooses type 1 or 3; it does not check that the matching pattern
	 * or indexOf argument is non-null.
	 */
	HttpdModularEnum(AdaptivePattern pat, NBFieldEnum[] captureFields,
			String cmd, boolean pattern, String indexOf,
			String eventCategory, Integer identityFlags) {
		this.adaptivepattern = pat;
		this.pattern = null;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf = indexOf;
		this._eventCategory = eventCategory;
		this.captureFields = captureFields;
		if (pattern)
			this.type = 1;
		else
			this.type = 3;
	}

	/**
	 * Takes the command first, fixes type 1 and leaves indexOf null.
	 */
	HttpdModularEnum(String cmd, AdaptivePattern pat, NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags) {
		this.adaptivepattern = pat;
		this.pattern = null;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf = null;
		this._eventCategory = eventCategory;
		this.captureFields = captureFields;
		this.type = 1;
	}

	/**
	 * The only constructor that sets pattern, which gives type 2.
	 */
	HttpdModularEnum(String cmd, Pattern pat, NBFieldEnum[] captureFields, String eventCategory,Integer identityFlags) {
		this.adaptivepattern = null;
		this.pattern = pat;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf = null;
		this._eventCategory = eventCategory;
		this.captureFields = captureFields;
		this.type = 2;
	}

	/**
	 * Literal-match form with no capture fields, fixed at type 3.
	 */
	HttpdModularEnum(String cmd, String indexOf, String eventCategory,
			Integer identityFlags) {
		this.adaptivepattern = null;
		this.pattern = null;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf = indexOf;
		this._eventCategory = eventCategory;
		this.captureFields = null;
		this.type = 3;
	}

	/**
	 * Every constant reports the iterator's shared qidmap device type rather than a value of its
	 * own.
	 */
	public int getQidmapLookupId() {
		return OSServicesIterator.getQidmapDeviceTypeID();
	}

	public String getIndexOf() {
		return this.indexOf;
	}

	public AdaptivePattern getAdaptivePattern() {
		return this.adaptivepattern;
	}

	public String getCommand() {
		return cmd;
	}

	public String getEventCategory() {
		return this._eventCategory;
	}

	public NBFieldEnum[] getCaptureFields() {
		return this.captureFields;
	}

	@Override
	public String toString() {
		return Patterns.toString(this);
	}

	public Integer getIdentityFlags() {
		return identityFlags;
	}

	/**
	 * No constant supplies its own date format.
	 */
	public String getSimpleDateFormat() {
		return null;
	}

	/**
	 * Fallback command name for httpd messages, the same for every constant.
	 */
	public String getUnknownCommand() {
		return "Misc. httpd daemon message";
	}

	/**
	 * Defaults to true. Each enum constant is a single shared instance, so the setter changes the
	 * flag for that constant across the whole JVM, and nothing here resets it per event.
	 */
	private boolean contributesToTA = true;

	public void setContributesToTrafficAnalysis(boolean contributesToTrafficAnalysis) {
		this.contributesToTA = contributesToTrafficAnalysis;
	}
	public boolean contributesToTrafficAnalysis() {
		return this.contributesToTA;
	}

	public Pattern getPattern() {
		return pattern;
	}

	public int getPatternType() {
		return type;
	}

}
