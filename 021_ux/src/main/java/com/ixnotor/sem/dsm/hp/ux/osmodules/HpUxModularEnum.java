/*
 * Defines the HP-UX parsing modules that the OS-services template reads through IModularEnum: each
 * constant pairs a command name with a match rule, the fields its captures fill, an event category
 * and optional identity flags. Three constructors each set exactly one match kind (adaptive
 * pattern, plain regex or indexOf substring) and record it as type 1, 2 or 3. Both constants shown
 * use the adaptive-pattern constructor, SYGATESERVER declared before the match-all DEFAULT. A
 * static list holds the process names these modules accept.
 */
package com.ixnotor.sem.dsm.hp.ux.osmodules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.hp.ux.HpUx;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.modules.IModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Parsing modules for HP-UX messages.
 */
public enum HpUxModularEnum implements IModularEnum
{
	/**
	 * Sygate server requirement messages.
	 */
    SYGATESERVER(
    	"Sygate Message", 
    	AdaptivePattern.compile( "\\S+,(.*?)\\s+Requirement:.*?Local:\\s+(\\S+),.*?Begin:\\s\\S+\\s\\S+,.*?User:\\s(\\S+)," ), 
    	new NBFieldEnum[] { NBFieldEnum.COMMAND, NBFieldEnum.SRC_IP, NBFieldEnum.USERNAME },
    	getDefaultEventCategory(), 
    	null
    ),
    /**
     * Default module matching any message.
     */
    DEFAULT(
			"Generic HpUx Message",
			AdaptivePattern.compile( ".*" ), 
			null, 
			getDefaultEventCategory(), 
			null 
		);

	/**
	 * Called from the constant initializers; HpUx.DEVICE_CATEGORY is a compile-time constant, so
	 * it is inlined and no HpUx class initialization is needed here.
	 */
	public static String getDefaultEventCategory()
	{
		return HpUx.DEVICE_CATEGORY;
	}


    /**
     * Process names accepted by these modules.
     */
    private static final List<String> acceptedProcesses;
    /**
     * Enum constants are created before this block runs, so constructors must not read
     * acceptedProcesses.
     */
    static 
	{
		acceptedProcesses =  new  LinkedList<String>( );
		
    	acceptedProcesses.add("Requirement");
    	acceptedProcesses.add("SQLAnywhere(monitordb)");
    	acceptedProcesses.add("diagmond");
	}
	/**
	 * Returns the mutable list itself, so callers share and can change the one instance.
	 */
	public static List<String> getAcceptedProccesses() 
	{
		return acceptedProcesses;
	}
	/**
	 * Every constant returns the same static list; acceptance is not per module.
	 */
	public List<String> getAcceptedProccessList() 
	{
		return acceptedProcesses;
	}	
    
	/**
	 * Used by both constants: SYGATESERVER's pattern has three groups for its three fields
	 * COMMAND, SRC_IP and USERNAME, while DEFAULT's ".*" captures nothing and so passes null
	 * fields.
	 */
	private HpUxModularEnum( 
		String cmd, 
		AdaptivePattern pattern, 
		NBFieldEnum[] fields, 
		String eventCategory,
		 Integer flags )
	{
		adaptivepattern = pattern;
		// The other match kinds are left null so consumers can rely on type to pick the one set
		// member.
		this.pattern = null;
		this.cmd = cmd;
		isAdaptivePattern = true;
		isPattern = false;
		identityFlags = flags;
		indexOf = null;
		this.eventCategory = eventCategory;
		captureFields = fields;
		type = 1;
	}
    private HpUxModularEnum( 
    	String cmd, 
    	Pattern pattern, 
    	NBFieldEnum[] fields, 
    	String eventCategory,
    	Integer flags )
    {
    	adaptivepattern = null;
    	this.pattern = pattern;
    	this.cmd = cmd;
    	isAdaptivePattern = false;
    	isPattern = true;
    	identityFlags = flags;
    	indexOf = null;
    	this.eventCategory = eventCategory;
    	captureFields = fields;
    	type = 2;
    }
    
    private HpUxModularEnum( 
       	String cmd, 
    	String indexOf, 
    	String eventCategory,
    	Integer flags )
    {
    	adaptivepattern = null;
    	this.pattern = null;
    	this.cmd = cmd;
    	isAdaptivePattern = false;
    	isPattern = false;
    	identityFlags = flags;
    	this.indexOf = indexOf;
    	this.eventCategory = eventCategory;
    	captureFields = null;
    	type = 3;
    }    
    
    /**
     * Same value for every constant, read statically from OSServicesIterator rather than stored
     * per module.
     */
    public int getQidmapLookupId()
    {
    	return OSServicesIterator.getQidmapDeviceTypeID();
    }
    
    private final boolean isAdaptivePattern;
    private final boolean isPattern;
    private final AdaptivePattern adaptivepattern;
    private final Pattern pattern;
    private final String cmd;
    private final String indexOf; 
    private final String eventCategory;
    private final NBFieldEnum[] captureFields;
    private final Integer identityFlags;
    
    @Deprecated
    public boolean isAdaptivePattern() { return isAdaptivePattern; }
	public String getIndexOf() { return indexOf; }
	public AdaptivePattern getAdaptivePattern() { return adaptivepattern; }
	public String getCommand() { return cmd; }
	public String getEventCategory() { return eventCategory; }
	public NBFieldEnum[] getCaptureFields() { return captureFields; }
	
	/**
	 * Text comes from Patterns.toString, not the constant name, so name() is needed to get the
	 * identifier.
	 */
	@Override
	public String toString() { return Patterns.toString( this ); }
	public Integer getIdentityFlags() { return identityFlags; }
	
	public String getUnknownCommand() { return "unknown"; }
	
	/**
	 * Enum constants are singletons, so changing this affects every user of that constant.
	 */
	private boolean contributesToTA = true;
	public void setContributesToTrafficAnalysis( boolean contributesToTrafficAnalysis )
	{
		this.contributesToTA = contributesToTrafficAnalysis;
	}
	
	public boolean contributesToTrafficAnalysis()
	{
		return contributesToTA;
	}
	
	/**
	 * The initializer 0 runs before each constructor body, which always replaces it with 1, 2 or
	 * 3.
	 */
	private int type = 0;
	public int getPatternType() { return type; }
	@Deprecated public boolean isPattern() { return isPattern; }
	public Pattern getPattern() { return pattern; }
	public String getSimpleDateFormat() { return null; }
}
