package com.ixnotor.sem.dsm.sophos.astaro.osmodules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.modules.IModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * exim main log message definitions that Astaro registers with the OS services iterator (the mail
 * proxy logs as exim-in / exim-out). Entries are tried in order, so the specific ones come before
 * the plain text searches for the message markers (<=, =>, ==, **).
 */
public enum EximModularEnum implements IModularEnum {

	/**
	 * login authenticator failed for (helo) [198.51.100.7]: 535 Incorrect authentication data (set_id=bob)
	 */
	AUTHENTICATION_FAILED(AdaptivePattern.compile("authenticator failed for .*?\\[([0-9a-fA-F\\.:]+)\\](?:.*?\\(set_id=([^)\\s]+)\\))?"),
			new NBFieldEnum[] {NBFieldEnum.SRC, NBFieldEnum.USERNAME},
			"Authentication Failed", true, null, getDefaultEventCategory(), null),

	/**
	 * H=(helo) [198.51.100.7] F=<spam@example.com> rejected RCPT <bob@example.org>: relay not permitted
	 */
	RECIPIENT_REJECTED(AdaptivePattern.compile("H=.*?\\[([0-9a-fA-F\\.:]+)\\].*? rejected RCPT "),
			new NBFieldEnum[] {NBFieldEnum.SRC},
			"Recipient Rejected", true, null, getDefaultEventCategory(), null),

	/**
	 * no host name found for IP address 198.51.100.7
	 */
	NO_HOST_NAME_FOUND(AdaptivePattern.compile("no host name found for IP address ([0-9a-fA-F\\.:]+)"),
			new NBFieldEnum[] {NBFieldEnum.SRC},
			"No Host Name Found", true, null, getDefaultEventCategory(), null),

	/**
	 * SMTP connection from (helo) [198.51.100.7]:41234 (TCP/IP connection count = 1), and the
	 * "lost" / "closed by QUIT" forms.
	 */
	SMTP_CONNECTION(AdaptivePattern.compile("SMTP connection from .*?\\[([0-9a-fA-F\\.:]+)\\]"),
			new NBFieldEnum[] {NBFieldEnum.SRC},
			"SMTP Connection", true, null, getDefaultEventCategory(), null),

	/**
	 * 1YT5ab-0001Xy-Cd <= alice@example.com H=(helo) [198.51.100.7] P=esmtpsa A=login:alice S=2345
	 */
	MESSAGE_RECEIVED_AUTHENTICATED(AdaptivePattern.compile(" <= \\S+ H=.*?\\[([0-9a-fA-F\\.:]+)\\].*? A=[\\w-]+:(\\S+)"),
			new NBFieldEnum[] {NBFieldEnum.SRC, NBFieldEnum.USERNAME},
			"Message Received", true, null, getDefaultEventCategory(), null),

	/**
	 * 1YT5ab-0001Xy-Cd <= alice@example.com H=mail.example.org [198.51.100.7] P=esmtp S=2345;
	 * a bounce has the sender <>, which leaves the username unset.
	 */
	MESSAGE_RECEIVED(AdaptivePattern.compile(" <= (?:<>|(\\S+)) H=.*?\\[([0-9a-fA-F\\.:]+)\\]"),
			new NBFieldEnum[] {NBFieldEnum.USERNAME, NBFieldEnum.SRC},
			"Message Received", true, null, getDefaultEventCategory(), null),

	/**
	 * Local submission: 1YT5ab-0001Xy-Cd <= root@asg01 U=root P=local S=512
	 */
	MESSAGE_RECEIVED_LOCAL(null, null,
			"Message Received", false,
			" <= ", getDefaultEventCategory(), null),

	/**
	 * 1YT5ab-0001Xy-Cd => bob@example.net R=dnslookup T=remote_smtp H=mx.example.net [203.0.113.25]
	 */
	MESSAGE_DELIVERED(AdaptivePattern.compile(" (?:=>|->) \\S+ .*?H=\\S+ \\[([0-9a-fA-F\\.:]+)\\]"),
			new NBFieldEnum[] {NBFieldEnum.DST},
			"Message Delivered", true, null, getDefaultEventCategory(), null),

	/**
	 * Local delivery: 1YT5ab-0001Xy-Cd => bob <bob@asg01> R=local_user T=local_delivery
	 */
	MESSAGE_DELIVERED_LOCAL(null, null,
			"Message Delivered", false,
			" => ", getDefaultEventCategory(), null),

	DELIVERY_DEFERRED(null, null,
			"Delivery Deferred", false,
			" == ", getDefaultEventCategory(), null),

	DELIVERY_FAILED(null, null,
			"Delivery Failed", false,
			" ** ", getDefaultEventCategory(), null),

	MESSAGE_COMPLETED(null, null,
			"Message Completed", false,
			" Completed", getDefaultEventCategory(), null);

	private final static String eventCategory = "exim";

	public static String getDefaultEventCategory() {
		return eventCategory;
	}

	/**
	 * Process names routed to this module. Both getters below return this same list object.
	 */
	private static final List<String> acceptedProcesses = new LinkedList<String>();
	static {
		acceptedProcesses.add("exim");
		acceptedProcesses.add("exim-in");
		acceptedProcesses.add("exim-out");
	}

	public static List<String> getAcceptedProccesses() {
		return acceptedProcesses;
	}

	public List<String> getAcceptedProccessList() {
		return acceptedProcesses;
	}

	private final AdaptivePattern adaptivepattern;
	private final String cmd;
	private final Integer identityFlags;
	private final String indexOf;
	private final String _eventCategory;
	private final NBFieldEnum[] captureFields;
	/**
	 * 1 = adaptive pattern, 3 = text search via indexOf.
	 */
	private int type;

	/**
	 * pattern=true gives type 1 and expects pat; false gives type 3 and expects indexOf.
	 */
	EximModularEnum(AdaptivePattern pat, NBFieldEnum[] captureFields,
			String cmd, boolean pattern, String indexOf,
			String eventCategory, Integer identityFlags) {
		this.adaptivepattern = pat;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf = indexOf;
		this._eventCategory = eventCategory;
		this.captureFields = captureFields;
		if (pattern)
			this.type = 1;
		else
			this.type = 3;
	}

	public int getQidmapLookupId() {
		return OSServicesIterator.getQidmapDeviceTypeID();
	}

	public String getIndexOf() {
		return this.indexOf;
	}

	public AdaptivePattern getAdaptivePattern() {
		return this.adaptivepattern;
	}

	public String getCommand() {
		return cmd;
	}

	public String getEventCategory() {
		return this._eventCategory;
	}

	public NBFieldEnum[] getCaptureFields() {
		return this.captureFields;
	}

	@Override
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
		return "Misc. exim daemon message";
	}

	private boolean contributesToTA = true;

	public void setContributesToTrafficAnalysis(boolean contributesToTrafficAnalysis) {
		this.contributesToTA = contributesToTrafficAnalysis;
	}
	public boolean contributesToTrafficAnalysis() {
		return this.contributesToTA;
	}

	/**
	 * No entry uses a java.util.regex pattern.
	 */
	public Pattern getPattern() {
		return null;
	}

	public int getPatternType() {
		return type;
	}

}
