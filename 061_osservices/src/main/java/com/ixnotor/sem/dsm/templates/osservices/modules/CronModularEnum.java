/*
 * Recognises messages from cron and related schedulers, using both plain substrings and adaptive
 * patterns that capture a username. Each constant's constructor sets type to pick its matcher: 1
 * for an adaptive pattern and 3 for a substring. Callers read getPatternType and then the one
 * non-null matcher getter. Several process spellings share one accepted list, filled in the static
 * block, and each constant keeps its own traffic-analysis flag.
 */
package com.ixnotor.sem.dsm.templates.osservices.modules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public enum CronModularEnum implements IModularEnum {

	
	  /**
	   * Substring match on the text between a closing and an opening parenthesis, as in "(root)
	   * CMD (run-parts)".
	   */
	  CRON_COMMAND("Cron Command", ") CMD (", getDefaultEventCategory(), null),
	  
	  /**
	   * This constant and the next reuse CRON_COMMAND's command name, so the command string alone
	   * does not tell the three apart.
	   */
	  USER_NOT_KNOWN("Cron Command", "Could Not Identify User", getDefaultEventCategory(), null),
	  USER_NOT_KNOWN2("Cron Command", "User not known to the underlying authentication module", getDefaultEventCategory(), null),
	 // e.g. could not identify user (from getpwnam(root))
	  Could_Not_Identify_User("Could Not Identify User", AdaptivePattern.compile("could not identify user \\(from getpwnam\\((\\S+)\\)\\)"), new NBFieldEnum[]{NBFieldEnum.USERNAME}, getDefaultEventCategory(), null),
	  /**
	   * Group 1 is \S+, so "error retrieving information about user nobody" captures nobody as
	   * USERNAME, just as getpwnam(root) in the constant above yields root; both share one command
	   * name.
	   */
	  Could_Not_Identify_User2("Could Not Identify User", AdaptivePattern.compile("error retrieving information about user (\\S+)"), new NBFieldEnum[]{NBFieldEnum.USERNAME}, getDefaultEventCategory(), null),
	  
	  ;

	/**
	 * Filled by the static block with eight names, in upper- and lower-case and path forms,
	 * because nothing in this class normalises a process name before comparing.
	 */
	private static final List<String> acceptedProcesses;
	
	private final AdaptivePattern adaptivepattern;

	private final Pattern pattern;

	// 1 = adaptive pattern, 2 = regex, 3 = indexOf
	private int type;

	private final String cmd;
	private final Integer identityFlags;
	private final String indexOf;

	private final String eventCategory;

	private final NBFieldEnum[] captureFields;

	public static String getDefaultEventCategory() {
		return "cron";
	}

	public static List<String> getAcceptedProccesses() {
		return acceptedProcesses;
	}

	@Override
	public List<String> getAcceptedProccessList() {
		return acceptedProcesses;
	}

	/**
	 * Adaptive-pattern form: type 1 with pattern and indexOf null, so getAdaptivePattern is the
	 * only matcher getter that returns a value.
	 */
	CronModularEnum(String cmd, AdaptivePattern pat,
			NBFieldEnum[] captureFields, String eventCategory,
			Integer identityFlags) {
		adaptivepattern = pat;
		pattern = null;
		this.cmd = cmd;

		this.identityFlags = identityFlags;
		this.indexOf = null;

		this.eventCategory = eventCategory;

		this.captureFields = captureFields;
		type = 1;
	}

	CronModularEnum(String cmd, Pattern pat, NBFieldEnum[] captureFields,
			String eventCategory, Integer identityFlags) {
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
	 * Substring form: type 3, both patterns null, and captureFields null since a plain substring
	 * captures nothing.
	 */
	CronModularEnum(String cmd, String indexOf, String eventCategory,
			Integer identityFlags) {
		adaptivepattern = null;
		pattern = null;
		this.cmd = cmd;
		this.identityFlags = identityFlags;

		this.indexOf = indexOf;

		this.eventCategory = eventCategory;

		this.captureFields = null;
		type = 3;

	}

	@Override
	public int getQidmapLookupId() {
		return OSServicesIterator.getQidmapDeviceTypeID();
	}

	@Override
	public String getIndexOf() {
		return this.indexOf;
	}

	@Override
	public AdaptivePattern getAdaptivePattern() {
		return this.adaptivepattern;
	}

	@Override
	public String getCommand() {
		return cmd;
	}

	@Override
	public String getEventCategory() {
		return eventCategory;
	}

	@Override
	public NBFieldEnum[] getCaptureFields() {
		return captureFields;
	}

	@Override
	public String toString() {
		return Patterns.toString(this);
	}

	@Override
	public Integer getIdentityFlags() {
		return identityFlags;
	}

	@Override
	public String getSimpleDateFormat() {
		return null;
	}

	@Override
	public String getUnknownCommand()

	{
		// Built from the default category rather than the constant's eventCategory, so every
		// constant gives the same unknown command.
		return OSServicesIterator.buildUnknownCommand(getDefaultEventCategory());
	}

	static {
		acceptedProcesses = new LinkedList<String>();
		acceptedProcesses.add("/USR/SBIN/CRON");
		acceptedProcesses.add("crond(pam_unix)");
		acceptedProcesses.add("crond");
		acceptedProcesses.add("CROND");
		acceptedProcesses.add("cron");
		acceptedProcesses.add("CRON");
		acceptedProcesses.add("crontab");
		acceptedProcesses.add("anacron");
	}

	/**
	 * Mutable state on a shared singleton constant; it starts false and the setter changes it for
	 * every user of that constant.
	 */
	private boolean contributesToTA = false;

	@Override
	public void setContributesToTrafficAnalysis(boolean contributesToTrafficAnalysis) {
		contributesToTA = contributesToTrafficAnalysis;
	}

	@Override
	public boolean contributesToTrafficAnalysis() {
		return contributesToTA;
	}

	  @Override
	    public Pattern getPattern() {
	        return pattern;
	    }
	  @Override
	    public int getPatternType() {
	        return type;
	    }
}
