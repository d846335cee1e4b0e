package com.ixnotor.sem.dsm.templates.osservices.modules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * OS service enums for Snmpd.
 *
 */
public enum SnmpModularEnum implements IModularEnum
{
	// Enum declarations.
	SnmpReceived_SNMP_packets_from_UDP("Received Snmp Packets from UDP",
       		AdaptivePattern.compile("Received SNMP packet\\(s\\) from UDP: \\[(\\d{1,3}\\.\\d{1,3}\\." +
       				"\\d{1,3}\\.\\d{1,3}|\\S+)\\]:(\\d{1,5})"),
			new NBFieldEnum[]{NBFieldEnum.SRC_IP, NBFieldEnum.SRC_PORT}, getDefaultEventCategory(), null),
    /**
     * An AdaptivePattern with null capture fields, so a match extracts no values.
     */
    SnmpBUFFEROVERFLOW("Buffer Overflow",
    		AdaptivePattern.compile("LOGGING : 0 : Buffer Overflow"), null, getDefaultEventCategory(), null),
    SnmpTERM_OR_STOP("Received TERM or STOP signal", "Received TERM or STOP signal",
    		getDefaultEventCategory(), null),
    SnmpCannot_find_module("Cannot find module", "Cannot find module", getDefaultEventCategory(), null),
    SnmpCMaxMessage("CMax Message", "cmaX:", getDefaultEventCategory(), null),
    ERROR_ON_SUBCONTAINER("Error on subcontainer", "error on subcontainer", getDefaultEventCategory(), null),
    CONNECTION_FROM("connect", Pattern.compile("Connection from ([A-Z]+|-):?\\s?\\[?" +
    		"(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)\\]?(?::(\\d{1,5}))?"),
    			new NBFieldEnum[]{ NBFieldEnum.PROTOCOL, NBFieldEnum.SRC_IP, NBFieldEnum.SRC_PORT },
    			getDefaultEventCategory(), null),
    SNMPVmodl_start_refresh("SNMPVmodl: Start Cache Refresh", "SNMPVmodl: start refreshing cache",
    		getDefaultEventCategory(), null),
    SNMPVmodl_refresh_complete("SNMPVmodl: Refreshing Cache Completed", "SNMPVmodl: refreshing cache completed",
    		getDefaultEventCategory(), null),
    SNMPVmodlRefreshCache_Examining("SNMPVmodl: Examining VMs", "SNMPVmodlRefreshCache: Examining",
    		getDefaultEventCategory(), null),
    // Generic.
    GENERIC("snmpd", " ", "Generic OSService", null);

	/**
	 * Return the integer used to perform lookups in the qidmap table.
	 */
	@Override
	public int getQidmapLookupId()
	{
		return OSServicesIterator.getQidmapDeviceTypeID();
	}

       /**
         * Default event category shared by all entries.
         */
       public static String getDefaultEventCategory() {
               // Constants pass this method's result to their constructors while the class is
               // still initialising. It stays safe only because it returns a literal; reading a
               // static field here would give null to the constants.
               return "snmp";
       }
	
	/**
	 * Return the static list of accepted commands.
	 */
	public static List<String> getAcceptedProccesses()
	{
		// Returns the same list instance every time, so a caller's changes are visible to all
		// callers.
		return SnmpModularEnum.acceptedProcesses;
	}
	
	/**
	 * A static list of accepted commands.
	 */
	private static final List<String> acceptedProcesses = new LinkedList<String>();	
	/**
	 * Enum constants are built before this block runs, so no constructor may read
	 * acceptedProcesses.
	 */
	static
	{
		SnmpModularEnum.acceptedProcesses.add("snmpd");
		
		SnmpModularEnum.acceptedProcesses.add("SnmpSubAgent");
		
	};

	/**
	 * Enum method. Return the static list of accepted commands as an instance method.
	 */
	public List<String> getAcceptedProccessList()
	{
		return acceptedProcesses;
	}
	
	//-----------------------------------------------------------------------------
	
	private int type;
	private final Pattern pattern; // Used instead of AdaptivePattern
	private final AdaptivePattern adaptivepattern;
	private final String cmd;
	private final Integer identityFlags;
	private final String indexOf; // Used if Pattern/AdaptivePattern is null
	private final String eventCategory;
	private final NBFieldEnum[] captureFields; // Used with Pattern/AdaptivePattern
	
	/**
	 * Constructor. Used with AdaptivePattern.
	 * 
	 * @param cmd
	 * @param pat
	 * @param captureFields
	 * @param eventCategory
	 * @param identityFlags
	 */
	SnmpModularEnum(String cmd, AdaptivePattern pat, NBFieldEnum[] captureFields,
			String eventCategory, Integer identityFlags)
	{
		this.adaptivepattern = pat;
		this.pattern = null;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf = null;
		this.eventCategory = eventCategory;
		this.captureFields = captureFields;
		// Type 1 marks the AdaptivePattern variant. Each constructor sets exactly one of
		// adaptivepattern, pattern or indexOf, and the type tells which one is non-null.
		this.type = 1;		
	}
	
	/**
	 * Constructor. Used with Pattern.
	 * 
	 * @param cmd
	 * @param pat
	 * @param captureFields
	 * @param event_category
	 * @param identityFlags
	 */
	SnmpModularEnum(String cmd, Pattern pat, NBFieldEnum[] captureFields,
			String event_category, Integer identityFlags)
	{
		this.adaptivepattern = null;
		this.pattern = pat;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf = null;
		this.eventCategory = event_category;
		this.captureFields = captureFields;
		this.type = 2;		
	}
	
	/**
	 * Constructor. Used with indexOf.
	 * 
	 * @param cmd
	 * @param indexOf
	 * @param eventCategory
	 * @param identityFlags
	 */
	SnmpModularEnum(String cmd, String indexOf, String eventCategory, Integer identityFlags)
	{
		this.adaptivepattern = null;
		this.pattern = null;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf = indexOf;
		this.eventCategory = eventCategory;
		this.captureFields = null;
		// Type 3 marks plain substring matching with no capture fields.
		this.type = 3;		
	}
	
	/**
	 * Return the string to use in an indexOf search.
	 */
	public String getIndexOf(){
		return this.indexOf;
	}

	/**
	 * If this matches, then this enum is used.
	 */
	public AdaptivePattern getAdaptivePattern()
	{
		return this.adaptivepattern;
	}

	public String getCommand()
	{
		return this.cmd;
	}

	public String getEventCategory()
	{
		return this.eventCategory;
	}

	public NBFieldEnum[] getCaptureFields()
	{
		return this.captureFields;
	}

	public String toString()
	{
		return Patterns.toString(this);
	}

	public Integer getIdentityFlags(){
		return this.identityFlags;
	}

	/**
	 * Return the simple date format used to parse the date from the payload.
	 */
	public String getSimpleDateFormat()
	{
		// No entry has its own date format, so this is always null.
		return null;
	}
	public String getUnknownCommand(){
		// Always built from the "snmp" default category, whatever this constant's own category is.
		return OSServicesIterator.buildUnknownCommand(getDefaultEventCategory());
	}

	/**
	 * Contributing Traffic Analysis status, held as a property.  
	 */
	private boolean contributesToTA = false;
	/**
	 * Enum constants are singletons, so this setting applies to every user of the constant.
	 */
	public void setContributesToTrafficAnalysis(boolean contributesToTrafficAnalysis){
		this.contributesToTA = contributesToTrafficAnalysis;
	}
	public boolean contributesToTrafficAnalysis(){
		return this.contributesToTA;
	}

        @Override
        public int getPatternType() 
       {
               return type;
       }

        @Override
        public Pattern getPattern() 
        {
                return pattern;
        }
}
