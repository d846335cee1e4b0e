/*
 * Lists the syslog daemon messages this module knows: one is matched by an anchored expression,
 * three by a plain substring passed to the indexOf constructor. Every constant shares the category
 * "syslogd", the static list of accepted daemon names and a traffic-analysis flag that starts
 * false and can be changed on the shared constant.
 */
package com.ixnotor.sem.dsm.templates.osservices.modules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public enum SyslogModularEnum implements IModularEnum {
		
	/**
	 * Anchored at both ends, so only a message that is "restart" with optional surrounding
	 * whitespace matches; "restarting now" does not. The capture array is empty, not null.
	 */
	Service_Restart("Service Restarted", 
			AdaptivePattern.compile("^\\s*restart\\s*$"), 
			new NBFieldEnum[] {},
			getDefaultEventCategory(), null),
			
	
	/**
	 * This and the next two entries use the String constructor, which sets type 3, stores the text
	 * as indexOf and leaves both patterns and captureFields null, so getCaptureFields returns null
	 * for them.
	 */
	get_pwhist_config("Get PWhist Config Message", 
			"get_pwhist_config:", 
			getDefaultEventCategory(), null),
			
	ERROR_BINDING_SOCKET("Error binding socket", 
			"Error binding socket", 
			getDefaultEventCategory(), null),

	INITIATING_CONNECTION_FAILED("Initiating connection failed", 
			"Initiating connection failed", 
			getDefaultEventCategory(), null),
						
	/**
	 * A trailing comma before this lone semicolon is legal in Java; new constants go above it.
	 */
	;
	
	/////////////////////////
	// MODEL ACCESS METHODS:
	/////////////////////////
	
	public static String getDefaultEventCategory() {
		return "syslogd";
	}	
	
	private static final List<String> acceptedProcesses;
		
	public static List<String> getAcceptedProccesses() {
		return acceptedProcesses;
	}

	static {
		// Runs after every constant has been built, so constructors must not read this list.
		acceptedProcesses = new LinkedList<String>();
		acceptedProcesses.add("syslogd");
                acceptedProcesses.add("syslog-ng");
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
	private final NBFieldEnum[] captureFields;
	private final AdaptivePattern adaptivepattern;
	private final Pattern pattern;
	/**
	 * Set only in the constructors: 1 with adaptivepattern filled, 2 with pattern, 3 with indexOf;
	 * the other two stay null, so this value tells which getter holds the entry's matcher.
	 */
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
	
	public String getUnknownCommand() {
		return OSServicesIterator.buildUnknownCommand(getDefaultEventCategory());
	}	
	
	
	SyslogModularEnum(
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
		this.type = 1;				
	}
	
	SyslogModularEnum(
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

	SyslogModularEnum( 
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
	 * Starts false here, whereas the su enum starts true.
	 */
	private boolean contributesToTA = false;
	
	public void setContributesToTrafficAnalysis(boolean contributesToTrafficAnalysis) {
		this.contributesToTA = contributesToTrafficAnalysis;		
	}

	public boolean contributesToTrafficAnalysis() {
		return contributesToTA;
	}	
	
	public int getPatternType() {
		return this.type;
	}
	
	public Pattern getPattern() {
		return this.pattern;
	}
	
}
