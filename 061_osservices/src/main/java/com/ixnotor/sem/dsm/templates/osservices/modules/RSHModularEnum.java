/*
 * Defines the rsh module as a single catch-all constant. Its adaptive pattern .* matches any
 * message text, including an empty one, and no fields are captured. It is paired with a static
 * list of accepted process names. The three constructors mirror the other modules: each stores one
 * matcher and records its kind in type, which getPatternType returns.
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
 * DSM module enum for rsh template.
 */
public enum RSHModularEnum implements IModularEnum {
	

    /**
     * Type 1 with null capture fields. The pattern matches any text, so this one constant covers
     * every message the module handles, and getCaptureFields returns null rather than an empty
     * array.
     */
    RSHALL(
            "RSH Message", 
            AdaptivePattern.compile(".*"),
            null,
            getDefaultEventCategory(),
            null)
    ;
    
    /**
     * Shared by the class and returned directly by both accessors, so a change through either one
     * is seen everywhere.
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
	public static String getDefaultEventCategory(){return "rsh";}
	/**
	 * Starts as false. The flag lives on the single RSHALL instance, so setting it affects every
	 * holder of that constant.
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
	 * Always built from rsh, the default category.
	 */
	public String getUnknownCommand() {return OSServicesIterator.buildUnknownCommand(getDefaultEventCategory());}
	
	
    public List<String> getAcceptedProccessList() {return acceptedProcesses;}
    static {
    	// Both names go into the shared list when the class loads. The block must follow the list
    	// declaration, or it would not compile.
    	acceptedProcesses.add("in.rshd");
    	acceptedProcesses.add("rshd");	
	}

	// pattern type: 1 = adaptive pattern, 2 = pattern, 3 = indexOf
	RSHModularEnum(String cmd, AdaptivePattern pat,NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags ) {
		// Sets type to 1, with pattern and indexOf null; RSHALL is built here.
		this.adaptivepattern = pat;
		this.pattern=null;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf = null;
		this.eventCategory = eventCategory;
		this.captureFields = captureFields;
		this.type=1;
	}
	
	RSHModularEnum(String cmd,Pattern pat, NBFieldEnum[] captureFields,String eventCategory, Integer identityFlags ) {
		this.adaptivepattern = null;
		this.pattern=pat;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf=null;
		this.eventCategory = eventCategory;
		this.captureFields = captureFields;
		this.type=2;
		
	}

	RSHModularEnum(String cmd,String indexOf, String eventCategory, Integer identityFlags) {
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
	
	public Pattern getPattern() {
		return this.pattern;
	}
	
	/**
	 * Returns 1 for RSHALL, so callers checking this value use getAdaptivePattern.
	 */
	public int getPatternType() {
		return this.type;
	}
	
}
