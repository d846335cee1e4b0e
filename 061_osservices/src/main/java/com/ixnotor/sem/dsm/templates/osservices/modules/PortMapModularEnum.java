/*
 * Defines the catalogue of portmap messages. Each constant pairs a display command with one
 * matcher: either an indexOf marker, or a compiled pattern whose groups are listed against
 * NBFieldEnum entries in getCaptureFields. Every constructor records which kind of matcher it
 * stored in type, and getPatternType reports that value. For both constants here the unused
 * matcher getters return null. A static list of accepted process names is shared by every constant
 * and filled once when the class loads.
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
 * DSM module enum for portmap template.
 */
public enum PortMapModularEnum implements IModularEnum {
	/**
	 * Uses the four-argument constructor, so it is type 3. Its indexOf marker is warning:
	 * /etc/hosts, and both the pattern getters and getCaptureFields return null.
	 */
	HOSTS_FILE_PROBLEM(
        "Hosts files problem",
        "warning: /etc/hosts",
        getDefaultEventCategory(),
        null
        ),

    REQUEST_FROM_UNAUTHORIZED_HOST(
        "request from unauthorized host",
        AdaptivePattern.compile("connect from (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+).*?request from unauthorized host"),
        new NBFieldEnum[] {NBFieldEnum.SRC_IP},
        getDefaultEventCategory(),
        null
        );

	
	/**
	 * Both accessors below return this same list directly rather than a copy, so a change made
	 * through either one is seen by every caller.
	 */
	private static final List<String> acceptedProcesses = new LinkedList<> ();
	public static List<String> getAcceptedProccesses() {
		return acceptedProcesses;
	}
	
	public List<String> getAcceptedProccessList() {
		return acceptedProcesses;
	}
	
	private final AdaptivePattern adaptivepattern;
	private final Pattern pattern;
	/**
	 * Not final, but assigned only in the constructors, always to 1, 2 or 3.
	 */
	private int type;
	private final String cmd;
	private final boolean isAdaptivePattern;
	private final boolean isPattern;
	private final Integer identityFlags;
	private final String indexOf;
	private final String eventCategory;
	private final NBFieldEnum[] captureFields;
	public static String getDefaultEventCategory(){return "portmap";}
	/**
	 * Mutable state on a constant. Each enum constant is a single instance, so a value set through
	 * setContributesToTrafficAnalysis is seen by every holder of that constant. It starts as
	 * false.
	 */
	private boolean contributesToTA = false;

	// getters
	public int getQidmapLookupId(){return OSServicesIterator.getQidmapDeviceTypeID();}
	
	@Deprecated
	public boolean isAdaptivePattern() { return isAdaptivePattern; }
	public String getIndexOf() { return indexOf; }
	public AdaptivePattern getAdaptivePattern() { return adaptivepattern; }	
	public String getCommand() { return cmd; }
	
	public String getEventCategory() { return eventCategory; }
	public NBFieldEnum[] getCaptureFields() { return captureFields; }
	@Override
	public String toString() { return Patterns.toString(this); }
	@Override @Deprecated public Integer getIdentityFlags() { return identityFlags; }
	public String getSimpleDateFormat() { return null; }
	/**
	 * Built from the default category rather than the eventCategory field; the two hold the same
	 * value for both constants here.
	 */
	public String getUnknownCommand() {return OSServicesIterator.buildUnknownCommand(getDefaultEventCategory());}
	

	static { 
	// Must stay below the list's declaration, because a static block that names the field before
	// it is declared does not compile.
	acceptedProcesses.add("portmap");
	}
	
	
	// pattern type: 1 = adaptive pattern, 2 = pattern, 3 = indexOf
	PortMapModularEnum(AdaptivePattern pat, NBFieldEnum[] captureFields,String cmd,boolean isAdaptivePattern, String indexOf, String eventCategory, Integer identityFlags ) {
		this.adaptivepattern = pat;
		this.pattern=null;
		this.cmd = cmd;
		this.isAdaptivePattern = isAdaptivePattern;
		this.isPattern = false;
		this.identityFlags = identityFlags;
		this.indexOf = indexOf;
		this.eventCategory = eventCategory;
		this.captureFields = captureFields;
		if (isAdaptivePattern) this.type = 1;
		else this.type = 3;
	}
	
	PortMapModularEnum(String cmd, AdaptivePattern pat, NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags ) {
		this.adaptivepattern = pat;
		this.pattern=null;
		this.cmd = cmd;
		this.isAdaptivePattern = true;
		this.isPattern = false;
		this.identityFlags = identityFlags;
		this.indexOf = null;
		this.eventCategory = eventCategory;
		this.captureFields = captureFields;
		this.type = 1;
	}
	
	PortMapModularEnum(String cmd, Pattern pat, NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags ) {
		this.adaptivepattern = null;
		this.pattern=pat;
		this.cmd = cmd;
		this.isAdaptivePattern = false;
		this.isPattern = true;
		this.identityFlags = identityFlags;
		this.indexOf = null;
		this.eventCategory = eventCategory;
		this.captureFields = captureFields;
		this.type = 2;
	}
		
	PortMapModularEnum(String cmd, String indexOf, String eventCategory, Integer identityFlags) {
		this.adaptivepattern = null;
		this.pattern=null;
		this.cmd=cmd;
		this.isAdaptivePattern = false;
		this.isPattern = false;
		this.identityFlags = identityFlags;
		this.indexOf = indexOf;
		this.eventCategory = eventCategory;
		this.captureFields = null;
		this.type = 3;
	}
	

	@Override
	public void setContributesToTrafficAnalysis(boolean contributesToTrafficAnalysis) {
		this.contributesToTA = contributesToTrafficAnalysis;
	}
	
	@Override
	public boolean contributesToTrafficAnalysis() {
		return this.contributesToTA;
	}
	
	/**
	 * Gives the same information as the deprecated isAdaptivePattern and isPattern flags, and also
	 * tells the indexOf case apart.
	 */
	public int getPatternType() {
		return this.type;
	}
	
	@Deprecated
	public boolean isPattern() {
		return this.isPattern;
	}
	
	public Pattern getPattern() {
		return this.pattern;
	}
	
}
