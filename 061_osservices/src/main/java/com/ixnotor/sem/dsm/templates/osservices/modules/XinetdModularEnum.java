package com.ixnotor.sem.dsm.templates.osservices.modules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * DSM module enum for the xinetd super-server: service starts and exits, refused or failed
 * connections (log_on_success / log_on_failure) and the daemon's own start and stop.
 */
public enum XinetdModularEnum implements IModularEnum {

	/**
	 * "START: telnet pid=2310 from=10.1.1.77"; newer builds log "from=::ffff:10.1.1.77", which
	 * the SRC setter strips.
	 */
	SERVICE_START_FROM("Service Started",
			AdaptivePattern.compile("START: \\S+ pid=\\d+ from=([0-9a-fA-F\\.:]+)"),
			new NBFieldEnum[] {NBFieldEnum.SRC},
			getDefaultEventCategory(), null),

	/**
	 * START without the HOST option logs no address.
	 */
	SERVICE_START("Service Started",
			"START: ",
			getDefaultEventCategory(), null),

	/**
	 * "EXIT: telnet status=0 pid=2310 duration=42(sec)".
	 */
	SERVICE_EXIT("Service Exited",
			"EXIT: ",
			getDefaultEventCategory(), null),

	/**
	 * "FAIL: telnet address from=10.1.1.77"; the word after the service is the reason (address,
	 * libwrap, time, service_limit, per_source_limit, ...).
	 */
	SERVICE_FAIL_FROM("Service Connection Refused",
			AdaptivePattern.compile("FAIL: \\S+ \\S+ from=([0-9a-fA-F\\.:]+)"),
			new NBFieldEnum[] {NBFieldEnum.SRC},
			getDefaultEventCategory(), null),

	SERVICE_FAIL("Service Connection Refused",
			"FAIL: ",
			getDefaultEventCategory(), null),

	/**
	 * "Started working: 4 available services".
	 */
	XINETD_STARTED("xinetd Started",
			"Started working: ",
			getDefaultEventCategory(), null),

	/**
	 * "Exiting..." after a TERM signal.
	 */
	XINETD_EXITING("xinetd Exiting",
			"Exiting...",
			getDefaultEventCategory(), null);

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
	/**
	 * A method, so the constant arguments above can use it before static fields are initialised.
	 */
	public static String getDefaultEventCategory(){return "xinetd";}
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
		acceptedProcesses.add("xinetd");
	}

	// pattern type: 1 = adaptive pattern, 3 = indexOf; no constant here uses a java Pattern (2)
	XinetdModularEnum(String cmd, AdaptivePattern pat,NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags ) {
		this.adaptivepattern = pat;
		this.pattern=null;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf = null;
		this.eventCategory = eventCategory;
		this.captureFields = captureFields;
		this.type=1;
	}

	XinetdModularEnum(String cmd,String indexOf, String eventCategory, Integer identityFlags) {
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
