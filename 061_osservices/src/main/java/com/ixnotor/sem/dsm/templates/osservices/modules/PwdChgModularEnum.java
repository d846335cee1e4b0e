/*
 * Defines the catalogue of password-change messages, paired with a static list of accepted process
 * names. Both constants use the substring constructor, so each is type 3 with a null pattern and
 * null capture fields, and only getIndexOf carries its marker text. Each of the three constructors
 * sets one matcher field and nulls the other two. It records which one it set in type, which
 * getPatternType returns.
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
 * DSM module enum for the password change template.
 */
public enum PwdChgModularEnum implements IModularEnum {
	/**
	 * Type 3 with the marker conversation failed. The next constant's marker has the words in the
	 * other order, failed conversation, so neither marker is a substring of the other.
	 */
	conversation_failed(
        "Conversation Failed",
        "conversation failed",
        getDefaultEventCategory(),
        null
        ),

    /**
     * Type 3. The marker is the whole lowercase phrase, and no fields are captured.
     */
    unexpected_response(
        "Unexpected response from failed conversation function",
        "unexpected response from failed conversation function",
        getDefaultEventCategory(),
        null
        );

    /**
     * Returned directly by both accessors rather than copied, so every caller shares this one
     * list.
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
	public static String getDefaultEventCategory(){return "passwd";}
	/**
	 * Starts as false. Because each constant is a single instance, a value set on it applies to
	 * every user of that constant.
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
	/**
	 * Always built from passwd, the default category, whatever eventCategory a constant holds.
	 */
	public String getUnknownCommand() {return OSServicesIterator.buildUnknownCommand(getDefaultEventCategory());}

    public List<String> getAcceptedProccessList() {return acceptedProcesses;}
    static {
    	// Three names go into the one shared list, including the literal passwd(pam_unix) with its
    	// parentheses.
    	acceptedProcesses.add("pwdchg");
    	acceptedProcesses.add("passwd");
    	acceptedProcesses.add("passwd(pam_unix)");
	}
    
	// pattern type: 1 = adaptive pattern, 2 = pattern, 3 = indexOf
	PwdChgModularEnum(String cmd, AdaptivePattern pat,NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags ) {
		this.adaptivepattern = pat;
		this.pattern=null;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf = null;
		this.eventCategory = eventCategory;
		this.captureFields = captureFields;
		// Type 1 tells getPatternType callers to use getAdaptivePattern; pattern and indexOf stay
		// null.
		this.type=1;
	}
	
	PwdChgModularEnum(String cmd,Pattern pat, NBFieldEnum[] captureFields,String eventCategory, Integer identityFlags ) {
		this.adaptivepattern = null;
		this.pattern=pat;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf=null;
		this.eventCategory = eventCategory;
		this.captureFields = captureFields;
		this.type=2;
	}

	PwdChgModularEnum(String cmd,String indexOf, String eventCategory, Integer identityFlags) {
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
