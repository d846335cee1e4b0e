/*
 * Maps login-service messages to event types under the category "login". Eight constants are built
 * from two strings and become type-3 plain-text entries. LOGIN instead uses an AdaptivePattern
 * expression with three groups. The constructor that runs sets the pattern type, and the getters
 * return the stored matcher with the other matcher fields left null. The static list names "login"
 * as the only accepted process.
 */
package com.ixnotor.sem.dsm.templates.osservices.modules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public enum LoginModularEnum implements IModularEnum {
	
	 /* Handle error and user name */
	 Pam_Authenticate_Error("pam_authenticate error",
	        "Pam Authenticate Error",
	        getDefaultEventCategory(), 
	        null),
	
	 /**
	  * Its first string contains "error Authentication failed", which is the first string of
	  * pam_authenticate_error_Authentication_failed, so text holding this entry's string also
	  * holds that one's.
	  */
	 Pam_Authenticate_Failed("pam_authenticate: error Authentication failed",
	        "Pam Authenticate Failed",
	        getDefaultEventCategory(), 
	        null),
		
	Account_is_disabled	("error Account is disabled - see Account Administrator",	
				"Account is disabled"	,
				getDefaultEventCategory()	,	
				null),
	get_pwhist_config	("get_pwhist_config:"	,	
				"Generic Pwhist Config Message"	,	
				getDefaultEventCategory(),	
				null),
	pam_authenticate_Returned_error	("pam_authenticate: Returned error",	
				"Pam Authenticate Returned Error"	,	
				getDefaultEventCategory(),	
				null),
	/*User Name*/
	pam_authenticate_error_No_account_present_for_user	("error No account present for user",	
				"Pam Authenticate No account present for user"	,	
				getDefaultEventCategory()	,	
				null),
	/*User Name*/
	pam_authenticate_error_Authentication_failed	("error Authentication failed",	
				"Pam Authenticate Error Authentication failed"	,	
				getDefaultEventCategory()	,	
				null),
	/*Return Code*/
	exiting_with_return_code	("exiting with return code"	,	
				"Exiting With Return Code"	,	
				getDefaultEventCategory()	,	
				null),
				
	/** USER LOGIN **/		
	LOGIN(null,
			AdaptivePattern.compile("(FAILED LOGIN|LOGIN) \\d+ FROM (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+) FOR ([A-Za-z0-9\\.@_-]*)"),
			new NBFieldEnum[] {NBFieldEnum.COMMAND,	NBFieldEnum.SRC_IP,	NBFieldEnum.USERNAME},
			getDefaultEventCategory(),
			null), ;
			
    /**
     * getDefaultEventCategory returns a literal, so the constant arguments can call it before this
     * list exists. The static block adds "login" only after all constants are built, and both
     * accessors return this one mutable list.
     */
    private static final List<String> acceptedProcesses = new LinkedList<String>(); public static String getDefaultEventCategory(){return "login"; } public static List<String> getAcceptedProccesses(){return acceptedProcesses;} public List<String> getAcceptedProccessList(){  return acceptedProcesses;} ; static{  acceptedProcesses.add(                                  "login");  }

	
	
	private final AdaptivePattern adaptivepattern;
	private final Pattern pattern;
	/**
	 * Holds 1, 2 or 3, set by the constructor that ran, naming which matcher field is filled.
	 */
	private int type;
	private final String cmd;
	private final Integer identityFlags;
	private final String indexOf;
	private final String eventCategory;
	private final NBFieldEnum[] captureFields;

	/**
	 * Type-1 form; a bare null as the second argument would not compile, because both
	 * five-argument constructors fit it.
	 */
	LoginModularEnum(	final	String cmd,
					AdaptivePattern pat,
					final NBFieldEnum[] captureFields,
					final String eventCategory,
					final Integer identityFlags) {
		
		this.adaptivepattern = pat;
		this.pattern = null;
		this.cmd = cmd;		
		this.identityFlags = identityFlags;
		this.indexOf = null;
		this.eventCategory = eventCategory;
		this.captureFields = captureFields;
		type = 1;

	}
	
	LoginModularEnum(final	String cmd,
			Pattern pat,
			final NBFieldEnum[] captureFields,
			final String eventCategory,
			final Integer identityFlags) {

		this.adaptivepattern = null;
		this.pattern = pat;
		this.cmd = cmd;		
		this.identityFlags = identityFlags;
		this.indexOf = null;
		this.eventCategory = eventCategory;
		this.captureFields = captureFields;
		type = 2;

    }

	/**
	 * All eight plain-text constants land here: the first string goes to cmd and the second to
	 * indexOf, and captureFields is forced to null.
	 */
	LoginModularEnum(	final	String cmd,
					final	String indexOf,
					final	String eventCategory,
					final	Integer identityFlags) {
		
		this.adaptivepattern = null;
		this.pattern = null;
		
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf = indexOf;
		this.eventCategory = eventCategory;
		this.captureFields = null;
		type = 3;

	}
	/**
	 * return Q!DATAMAP INTERNAL DEVICE ID
	 */
	public int getQidmapLookupId() { 
		// Returns the same id for every constant, taken from OSServicesIterator.
		return (OSServicesIterator.getQidmapDeviceTypeID()); 
	}
	public String getIndexOf(){ return indexOf; }
	
	public AdaptivePattern getAdaptivePattern(){ return adaptivepattern; }
	
	/**
	 * Returns null for LOGIN, which passes no command text.
	 */
	public String getCommand(){ return cmd; }
	
	public String getEventCategory(){ return eventCategory;}

	public NBFieldEnum[] getCaptureFields() { return captureFields; };

	public String toString(){
		
		// String conversion goes through Patterns, so use name() rather than toString to get the
		// constant's identifier.
		return (Patterns.toString(this));
		
	}
	
	public Integer getIdentityFlags(){ return identityFlags; }
	public String getSimpleDateFormat(){return null;}
	/**
	 * The fallback command is built from "login" and is the same for every constant.
	 */
	public String getUnknownCommand(){ return OSServicesIterator.buildUnknownCommand(LoginModularEnum.getDefaultEventCategory());}
	
	
	
	/**
	 * Starts false. The flag is per constant, and each constant is a single shared instance, so a
	 * change made through any reference is seen by all users of it.
	 */
	private boolean contributesToTA = false;

	@Override
	public void setContributesToTrafficAnalysis( boolean contributesToTrafficAnalysis ) {
		this.contributesToTA = contributesToTrafficAnalysis;
	}

	@Override
	public boolean contributesToTrafficAnalysis() {
		return( contributesToTA );
	}

	@Override
	public int getPatternType() {
	    return type;
	}

	@Override
	public Pattern getPattern() {
	    return pattern;
	}

}
