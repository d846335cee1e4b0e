/*
 * Defines the catalogue of RPC status-daemon messages, paired with a one-entry static list of
 * accepted process names. One constant is a substring marker (type 3) and one is an adaptive
 * pattern (type 1) with two capture groups. Each constructor stores a single matcher, nulls the
 * others, and records its kind in type for getPatternType.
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
 * DSM module enum for the remote procedure call template.
 */
public enum RPCModularEnum implements IModularEnum {

    /**
     * Type 3 with the same marker text, warning: /etc/hosts, as the portmap module's constant of
     * the same name; no fields are captured.
     */
    HOSTS_FILE_PROBLEM(
        "Hosts files problem", 
        "warning: /etc/hosts",
        getDefaultEventCategory(),
        null),
    
    Received_erroneous_SM_UNMON_request(
        "Received erroneous SM_UNMON request",
        AdaptivePattern.compile("Received erroneous SM_UNMON request from (\\S+) for (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)"),
        new NBFieldEnum[] {NBFieldEnum.USERNAME, NBFieldEnum.SRC_IP},
        getDefaultEventCategory(),
        null
        );
    
    /**
     * Every caller of either accessor gets this same list, not a copy.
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
	public static String getDefaultEventCategory(){return "rpc";}
	/**
	 * Starts as false. It belongs to one constant but is changeable at runtime, and the change is
	 * visible to every user of that constant.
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
    	// Only one process name is accepted by this module.
    	acceptedProcesses.add("rpc.statd");
	}
    
	// pattern type: 1 = adaptive pattern, 2 = pattern, 3 = indexOf
	RPCModularEnum(String cmd, AdaptivePattern pat,NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags ) {
		// Sets type to 1; pattern and indexOf stay null, so getPattern and getIndexOf return null
		// for such constants.
		this.adaptivepattern = pat;
		this.pattern=null;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf = null;
		this.eventCategory = eventCategory;
		this.captureFields = captureFields;
		this.type=1;
	}
	
	RPCModularEnum(String cmd,Pattern pat, NBFieldEnum[] captureFields,String eventCategory, Integer identityFlags ) {
		this.adaptivepattern = null;
		this.pattern=pat;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf=null;
		this.eventCategory = eventCategory;
		this.captureFields = captureFields;
		this.type=2;
	}

	/**
	 * Used by HOSTS_FILE_PROBLEM. Type 3 leaves both pattern fields and captureFields null.
	 */
	RPCModularEnum(String cmd,String indexOf, String eventCategory, Integer identityFlags) {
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
