/*
 * Defines the catalogue of remote-login messages for the process names in acceptedProcesses. One
 * constant is a plain substring match (type 3). The other four are adaptive patterns (type 1)
 * whose capture groups are listed, in order, against NBFieldEnum entries. Each constructor stores
 * one matcher and records its kind in type; the matcher getters for the other kinds return null.
 * The process list and the traffic-analysis flag are state shared through the class and its
 * single-instance constants.
 */
package com.ixnotor.sem.dsm.templates.osservices.modules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * DSM module enum for remote login template.
 */
public enum RLoginModularEnum implements IModularEnum {
    /**
     * Type 3 with the marker Login failure and no capture fields. The display command and the
     * marker are the same text.
     */
    Login_failure(
            "Login failure", 
            "Login failure",
            getDefaultEventCategory(),
            null),
    
    Connection_from_IP_on_illegal_port(
        "Connection from IP on illegal port",
        AdaptivePattern.compile("Connection from (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+) on illegal port"),
        new NBFieldEnum[] {NBFieldEnum.SRC_IP},
        getDefaultEventCategory(),
        null
        ),
    
    /**
     * Type 1. The lazy group stops at the first closing quote. Successful attempt for user 'root'
     * yields root, but user 'o'neil' yields only o.
     */
    SUCCESSFUL_ATTEMPT(
        "Successful Attempt",
        AdaptivePattern.compile("Successful attempt for user '(.*?)'"),
        new NBFieldEnum[] {NBFieldEnum.USERNAME},
        getDefaultEventCategory(),
        null
        ),
    
    /**
     * Type 1. The .*? skips any text between attempt and for user, so an extra phrase in between
     * still matches. The user name is captured by the same lazy rule as above.
     */
    UNSUCCESSFUL_ATTEMPT(
        "Unsuccessful Attempt",
        AdaptivePattern.compile("Unsuccessful attempt.*?for user '(.*?)'"),
        new NBFieldEnum[] {NBFieldEnum.USERNAME},
        getDefaultEventCategory(),
        null
        ),
    
    /**
     * Type 1. The pattern text uses a capital P in Password. The quoted user name is captured as
     * USERNAME.
     */
    CANNOT_GET_PASSWORD(
        "Cannot Get Password",
        AdaptivePattern.compile("Cannot get Password entry for user '(.*?)'"),
        new NBFieldEnum[] {NBFieldEnum.USERNAME},
        getDefaultEventCategory(),
        null
        );
    
    /**
     * Both accessors return this list itself rather than a copy.
     */
    private static final List<String> acceptedProcesses = new LinkedList<> ();
    public static List<String> getAcceptedProccesses() {
    	return acceptedProcesses;
    }
    
    private final AdaptivePattern adaptivepattern;
	private final Pattern pattern;
	private int type;
	private final String cmd;
	private final Integer identityFlags;
	private final String indexOf;
	private final String eventCategory;
	private final NBFieldEnum[] captureFields;
	public static String getDefaultEventCategory(){return "rlogin";}
	/**
	 * Starts as false. It is mutable per constant, so a value set here is seen by every holder of
	 * that constant.
	 */
	private boolean contributesToTA = false;

	// getters
	public int getQidmapLookupId(){return OSServicesIterator.getQidmapDeviceTypeID();}
	public String getIndexOf() { return indexOf; }
	public AdaptivePattern getAdaptivePattern() { return adaptivepattern; }	
	public String getCommand() { return cmd; }
	public String getEventCategory() { return eventCategory; }
	public NBFieldEnum[] getCaptureFields() { return captureFields; }
	@Override
	public String toString() { return Patterns.toString(this); }
	@Override
	public Integer getIdentityFlags() { return identityFlags; }
	public String getSimpleDateFormat() { return null; }
	public String getUnknownCommand() {return OSServicesIterator.buildUnknownCommand(getDefaultEventCategory());}
	
    public List<String> getAcceptedProccessList() {return acceptedProcesses;}
    static {
    	// Three process names share this module, and the list is filled once at class load.
    	acceptedProcesses.add("rlogind");
    	acceptedProcesses.add("in.rlogind");
    	acceptedProcesses.add("dtlogin");
	}
    
	// pattern type: 1 = adaptive pattern, 2 = pattern, 3 = indexOf
	RLoginModularEnum(String cmd, AdaptivePattern pat,NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags ) {
		// Sets type to 1 and nulls pattern and indexOf; the other two constructors do the same for
		// types 2 and 3.
		this.adaptivepattern = pat;
		this.pattern=null;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf = null;
		this.eventCategory = eventCategory;
		this.captureFields = captureFields;
		this.type=1;
	}
	
	RLoginModularEnum(String cmd,Pattern pat, NBFieldEnum[] captureFields,String eventCategory, Integer identityFlags ) {
		this.adaptivepattern = null;
		this.pattern=pat;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf=null;
		this.eventCategory = eventCategory;
		this.captureFields = captureFields;
		this.type=2;
	}

	RLoginModularEnum(String cmd,String indexOf, String eventCategory, Integer identityFlags) {
		this.adaptivepattern = null;
		this.pattern=null;
		this.cmd=cmd;
		this.identityFlags = identityFlags;
		this.indexOf = indexOf;
		this.eventCategory = eventCategory;
		this.captureFields = null;
		this.type=3;
	}

	@Override
	public void setContributesToTrafficAnalysis(boolean contributesToTrafficAnalysis) {
		this.contributesToTA = contributesToTrafficAnalysis;
	}
	
	@Override
	public boolean contributesToTrafficAnalysis() {
		return this.contributesToTA;
	}
	
	public int getPatternType() {
		return this.type;
	}
	
	public Pattern getPattern() {
		return this.pattern;
	}
	
}
