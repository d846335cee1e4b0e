/*
 * Holds a single catch-all constant whose expression accepts any text, under category "telnet",
 * with the two daemon names in the static accepted list. The enum carries the same three
 * constructors, getters and shared traffic-analysis flag as the other modular enums. Its one
 * constant goes through the AdaptivePattern constructor, so the type is 1 and getPattern and
 * getIndexOf give null.
 */
package com.ixnotor.sem.dsm.templates.osservices.modules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public enum TelnetModularEnum implements IModularEnum {
	
	// Matches every telnet message; no fields are captured.
	TELNET_ALL("TelnetMessage", 
			AdaptivePattern.compile(".*"), 
			null,
			getDefaultEventCategory(), null);

	/////////////////////////
	// MODEL ACCESS METHODS:
	/////////////////////////
	
	public static String getDefaultEventCategory() {
		return "telnet";
	}	
	
	/**
	 * The same LinkedList is returned by the static getter and by getAcceptedProccessList, so
	 * changes through either are shared.
	 */
	private static final List<String> acceptedProcesses;
		
	public static List<String> getAcceptedProccesses() {
		return acceptedProcesses;
	}

	static {
		// Enum constants are created before this block runs, so the list is still null while they
		// are constructed.
		acceptedProcesses = new LinkedList<String>();
		acceptedProcesses.add("in.telnetd");
		acceptedProcesses.add("telnetd");
	}
	
	//////////////////////////
	// END MODEL ACCESS METHODS.
	//////////////////////////
	
	///////////////
	// INTERFACE IModularEnum IMPLEMENTATION:
	///////////////
	
	private final String cmd;
	private final Integer identityFlags;
	private final String indexOf;
	private final String eventCategory;
	/**
	 * Null for TELNET_ALL, not an empty array as in the syslog restart entry, so code reading it
	 * must allow for null.
	 */
	private final NBFieldEnum[] captureFields;
	private final AdaptivePattern adaptivepattern;
	private final Pattern pattern;
	private int type; // 1:AdaptivePattern, 2:Pattern, 3: IndexOf
	
	public int getQidmapLookupId() {
		return OSServicesIterator.getQidmapDeviceTypeID();
	}
	
	public String getIndexOf() {
		return indexOf;
	}

	public AdaptivePattern getAdaptivePattern() {
		return adaptivepattern;
	}
	
	public String getCommand() {
		return cmd;
	}	

	public String getEventCategory() {
		return eventCategory;
	}
	
	public List<String> getAcceptedProccessList() {
		return acceptedProcesses;
	}
		
	public NBFieldEnum[] getCaptureFields() {
		return captureFields;
	}

	public String toString() {
		return Patterns.toString(this);
	}
	
	public Integer getIdentityFlags() {
		return identityFlags;
	}	
		
	public String getSimpleDateFormat() {
		return null;
	}
	
	/**
	 * Builds the fallback command from the category, so it gives the "telnet" form whichever
	 * constant it is called on.
	 */
	public String getUnknownCommand() {
		return OSServicesIterator.buildUnknownCommand(getDefaultEventCategory());
	}	
	
	
	TelnetModularEnum(
			String cmd, 
			AdaptivePattern pat,
			NBFieldEnum[] captureFields, 
			String eventCategory, 
			Integer identityFlags) {
		
		this.adaptivepattern = pat;
		this.pattern = null;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf = null;
		this.eventCategory = eventCategory;
		this.captureFields = captureFields;
		// Type 1 marks that only adaptivepattern is set; the other two constructors mark 2 and 3
		// in the same way.
		this.type = 1;				
	}
	
	TelnetModularEnum(
			String cmd, 
			Pattern pat,
			NBFieldEnum[] captureFields, 
			String eventCategory,
			Integer identityFlags) {
		
		this.adaptivepattern = null;
		this.pattern = pat;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf = null;
		this.eventCategory = eventCategory;
		this.captureFields = captureFields;	
		this.type = 2;				
	}			

	TelnetModularEnum( 
			String cmd, 
			String indexOf,
			String eventCategory,
			Integer identityFlags) {
		
		this.adaptivepattern = null;			
		this.pattern = null;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf = indexOf;
		this.eventCategory = eventCategory;
		this.captureFields = null;
		this.type = 3;				
	}
	
	/**
	 * Shared by every use of TELNET_ALL; one setter call changes it for all callers from then on.
	 */
	private boolean contributesToTA = false;
	
	public void setContributesToTrafficAnalysis(boolean contributesToTrafficAnalysis) {
		this.contributesToTA = contributesToTrafficAnalysis;		
	}

	public boolean contributesToTrafficAnalysis() {
		return contributesToTA;
	}	
	
	public Pattern getPattern() {
		return pattern;
	}
	
	public int getPatternType() {
		return type;
	}
	
}
