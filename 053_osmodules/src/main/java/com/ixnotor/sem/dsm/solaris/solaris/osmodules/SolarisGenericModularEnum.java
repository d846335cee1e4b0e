/*
 * Defines a catch-all matcher for Solaris log messages from fctl, in.rshd, in.telnetd and passwd.
 * Any text from these processes matches the single constant and gets the Generic OSService
 * category, with no captured fields. The three constructors each store one kind of matcher and set
 * type to 1, 2 or 3 to match. Callers use getPatternType to pick the non-null getter among
 * getAdaptivePattern, getPattern and getIndexOf.
 */
package com.ixnotor.sem.dsm.solaris.solaris.osmodules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.modules.IModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public enum SolarisGenericModularEnum implements IModularEnum {
	
	//                 Command         Pattern obj             Fields
	Solaris_Generic_OSService_Message("Generic OSService Message",  AdaptivePattern.compile( ".*"),
			new NBFieldEnum[]{}, getDefaultEventCategory(),null); 		

	private final AdaptivePattern adaptivepattern;
	private final Pattern pattern;
	private int type;
	private final String cmd;
	private final Integer identityFlags;
	private final String indexOf;
	private final String eventCategory;
	private final NBFieldEnum[] captureFields;
	
	/**
	 * This method is evaluated inside the enum constant initializer, before static fields exist.
	 * Returning a constant string keeps it independent of that initialization order.
	 */
	public static String getDefaultEventCategory()
	{
		return "Generic OSService";
	}
	
	/**
	 * The static block fills this list once. Both accessors expose the same mutable instance, so
	 * additions through either getter reach every caller.
	 */
	static private final List<String> acceptedProcesses = new LinkedList<String>();
	static{
		acceptedProcesses.add("fctl");
		acceptedProcesses.add("in.rshd");
		acceptedProcesses.add("in.telnetd");
		acceptedProcesses.add("passwd");
	}
	
	public static List<String> getAcceptedProccesses()
	{
			return acceptedProcesses;
	}
	

	public List<String> getAcceptedProccessList()
	{
		return acceptedProcesses;
	}
	
	/**
	 * With an AdaptivePattern, type is 1 and the other matcher fields stay null.
	 */
	SolarisGenericModularEnum(final String cmd, final AdaptivePattern pat, 
			final NBFieldEnum[] captureFields, final String eventCategory,  final Integer identityFlags) {
		adaptivepattern = pat;
		pattern = null;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf = null;
		this.eventCategory = eventCategory;
		this.captureFields = captureFields;
		type = 1;
	}
	
	/**
	 * With a java.util.regex Pattern, type is 2.
	 */
	SolarisGenericModularEnum(final String cmd, final Pattern pat, 
			final NBFieldEnum[] captureFields, final String eventCategory, final Integer identityFlags) {
		adaptivepattern = null;
		pattern = pat;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf = null;
		this.eventCategory = eventCategory;
		this.captureFields = captureFields;
		type = 2;
	}

	/**
	 * With an index string, type is 3 and captureFields stays null.
	 */
	SolarisGenericModularEnum(final String cmd, final String indexOf, final String eventCategory, final Integer identityFlags) {
		adaptivepattern = null;
		pattern = null;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf = indexOf;
		this.eventCategory = eventCategory;
		this.captureFields = null;
		type = 3;
	}
	
	/**
	 * This value is shared across constants because it is read from OSServicesIterator.
	 */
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
	
	public NBFieldEnum[] getCaptureFields() {
		return captureFields;
	}
	
	public String toString() {
		return Patterns.toString(this);
	}		
	public String getSimpleDateFormat() { return null; }
	/**
	 * The returned text equals this enum's command label.
	 */
	public String getUnknownCommand() { return "Generic OSService Message"; }
	public Integer getIdentityFlags() {
		return identityFlags;
	}
	
	/**
	 * Setting this flag changes it for everyone who holds the constant, since enum constants are
	 * singletons.
	 */
	private boolean contributesToTA = false;
	public void setContributesToTrafficAnalysis(boolean contributesToTrafficAnalysis) { contributesToTA = contributesToTrafficAnalysis; }
	public boolean contributesToTrafficAnalysis() { return contributesToTA; } 

	public int getPatternType(){
		return type;
	}
	public Pattern getPattern() { return pattern; }

}
