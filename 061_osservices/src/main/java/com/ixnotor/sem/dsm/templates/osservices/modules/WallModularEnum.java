/*
 * Defines the wall module for the OS services templates: the process name "wall" is accepted, and
 * the single BROADCAST constant matches a broadcast line with its adaptive pattern. It copies the
 * broadcasting user into the username field. Lines it does not match get the fallback command
 * built from the "wall" category.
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
 * DSM module enum for wall(1), which logs each broadcast it sends to the logged-in users.
 */
public enum WallModularEnum implements IModularEnum {

	/**
	 * "wall: user root broadcasted 2 lines (61 chars)".
	 */
	BROADCAST("Broadcast Message",
			AdaptivePattern.compile("user ([A-Za-z0-9\\.@_-]+) broadcasted \\d+ lines?"),
			new NBFieldEnum[] {NBFieldEnum.USERNAME},
			getDefaultEventCategory(), null);

	/**
	 * Filled once by the static block below. Both getters return this same mutable list, so a
	 * caller that changes it changes it for everyone.
	 */
	private static final List<String> acceptedProcesses = new LinkedList<> ();
	public static List<String> getAcceptedProccesses() {
		return acceptedProcesses;
	}

	private final AdaptivePattern adaptivepattern;
	private final Pattern pattern;
	/**
	 * Not final, but it is set only in the constructor. Its value 1 marks the adaptive pattern as
	 * the one in use; pattern and indexOf stay null.
	 */
	private int type;
	private final String cmd;
	private final Integer identityFlags;
	private final String indexOf;
	private final String eventCategory;
	private final NBFieldEnum[] captureFields;
	/**
	 * A method, so the constant arguments above can use it before static fields are initialised.
	 */
	public static String getDefaultEventCategory(){return "wall";}
	/**
	 * Off by default. Enum constants are singletons, so the setter changes this flag for every
	 * user of the constant.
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
		acceptedProcesses.add("wall");
	}

	// pattern type: 1 = adaptive pattern; the only constant here uses one
	WallModularEnum(String cmd, AdaptivePattern pat,NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags ) {
		this.adaptivepattern = pat;
		this.pattern=null;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf = null;
		this.eventCategory = eventCategory;
		// Capture fields line up with the pattern's groups. For example, "user root broadcasted 2
		// lines (61 chars)" puts "root" in USERNAME, and "1 line" also matches because of
		// "lines?".
		this.captureFields = captureFields;
		this.type=1;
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
