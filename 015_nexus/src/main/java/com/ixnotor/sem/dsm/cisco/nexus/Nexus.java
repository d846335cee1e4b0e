/*
 * Parses Cisco Nexus syslog payloads into normalized event fields on the builder passed to
 * populateNevBuilder. The payload is wrapped in an AdaptiveString split on the shared delimiters,
 * and an optional timestamp sets the device time. A required percent-sign command tag supplies the
 * event id and priority. Source and destination addresses, ports, protocol and user are each
 * searched from the end of that tag, and only values that are found are copied to the builder.
 */
package com.ixnotor.sem.dsm.cisco.nexus;

import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.DelimitersFactory;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.types.ProtocolIdReference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Nexus extends NevBuilderDSM {

	private final static int DEVICE_TYPE_ID = 250;

	private final static String DEVICE_NAME = "Nexus";
	private final static String DEVICE_CATEGORY = "Nexus";

	/**
	 * Shared by the AdaptiveString built for each payload and by getDelimiters, so tokenization
	 * and callers see the same separator set.
	 */
	private static final Delimiters DELIMITERS = DelimitersFactory.createDelimiters(": .-/()=");

	private final static String IP = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})";
	private final static String PORT = "(\\d{1,5})";
	private final static String SRC_STRING = "(?:"
			+ "[Ss]ource"
			+ "|" + "src.net."
			+ "|" + "SRC"
			+ ")";
	private final static String DST_STRING = "(?:"
			+ "[Dd]estination"
			+ "|" + "dst.net."
			+ "|" + "DST"
			+ ")";
	/**
	 * For "%ETHPORT-5-IF_UP:", group 1 is "ETHPORT-5-IF_UP" (the event id), group 2 is "5"
	 * (priority), and the trailing space and colon are optional.
	 */
	private final static String NEXUS_CMD_STRING = "%(\\w+(?:[-_]\\w+)?-(\\d)-((\\w+)))\\s?:?";
	/**
	 * Captures the non-space token after "user id ", "user account:", a whitespace character, ":"
	 * or "=".
	 */
	private final static String USER_STRING = "user(?: id | account:|\\s|:|=)(\\S+)";
	private final static String PROTO = "\"?(\\w+)\"?";

	/* Compiled patterns */
	public static final AdaptivePattern DATETIME 		= AdaptivePattern.compile("(\\d{4})\\s+(\\w{3})\\s+(\\d{1,2})\\s+(\\d{2}:\\d{2}:\\d{2} \\w{3})");
	public static final AdaptivePattern IP_PORT_PATTERN = AdaptivePattern.compile(IP + ":" + PORT);
	public static final AdaptivePattern SRC_IP_PATTERN	= AdaptivePattern.compile(SRC_STRING + "(?: (?:IP|ip):\\s?|ip-address=)" + IP);
	public static final AdaptivePattern SRC_PORT_PATTERN= AdaptivePattern.compile(SRC_STRING + "(?: [Pp]ort:\\s?|port=)" + PORT);
	public static final AdaptivePattern DST_IP_PATTERN 	= AdaptivePattern.compile(DST_STRING + "(?: (?:IP|ip):\\s?|ip-address=)" + IP);
	public static final AdaptivePattern DST_PORT_PATTERN= AdaptivePattern.compile(DST_STRING + "(?: [Pp]ort:\\s?|port=)" + PORT);
	public static final AdaptivePattern NEXUS_CMD_PATTERN=AdaptivePattern.compile(NEXUS_CMD_STRING);
	public static final AdaptivePattern USER_PATTERN	= AdaptivePattern.compile(USER_STRING);
	public static final AdaptivePattern PROTO_PATTERN	= AdaptivePattern.compile("protocol(?:: |=)"+PROTO);


	/**
	 * Gets the device name.
	 * @return name of the device supported by the module.
	 */
	public String getName()
	{
		return DEVICE_NAME;
	}

	/**
	 * Gets the device type id.
	 * @return ID of the device supported by the module.
	 */
	public int getDeviceTypeId()
	{
		return DEVICE_TYPE_ID;
	}

	/**
	 * The device fields are set even when parsing fails; the method returns true only when the
	 * command tag is found.
	 */
	protected boolean populateNevBuilder(INevBuilder nb, int fromWhere) {
		nb.setDeviceTypeID(getDeviceTypeId());
		nb.setQidmapDeviceTypeID(getQidmapDeviceTypeId());
		nb.setDeviceCategory(DEVICE_CATEGORY);

		int priority = -1;
		short proto = -1;
		String payload = null;
		String eventid = null;
		String srcIP = null;
		String srcPort = null;
		String dstIP = null;
		String dstPort = null;
		String username = null;
		payload = nb.buildPayloadString();
		AdaptiveString cbuff = new AdaptiveString(payload, DELIMITERS);
		int position = 0;
		AdaptiveMatcher m = DATETIME.matcher(cbuff);
		if (m.find()) {
			String dateString = m.group(1) + " " + m.group(2) + " " + m.group(3) + " " + m.group(4);
			// Uses an English locale so month abbreviations such as "Jan" parse whatever the
			// default locale is.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MMM dd HH:mm:ss z", Locale.ENGLISH);
			Date date = null;
			try {
				date = dateFormat.parse(dateString);
			} catch (Exception e) {}
			if (date != null) {
				nb.setDeviceTime(date.getTime());
			}
			
			// Moves the start so the command tag is searched after the timestamp.
			position = m.end();
		}
		m = NEXUS_CMD_PATTERN.matcher(cbuff);
		// Each later search starts independently at the end of the tag, so these fields may appear
		// in any order.
		if (m.find(position))
		{
			eventid = m.group(1);
			priority = getPriority(m.group(2));
			position = m.end();
			m = SRC_IP_PATTERN.matcher(cbuff);
			if (m.find(position))
				srcIP = m.group(1);
			
			m = DST_IP_PATTERN.matcher(cbuff);
			if (m.find(position))
				dstIP = m.group(1);

			m = PROTO_PATTERN.matcher(cbuff);
			if (m.find(position))
				proto = getProtocolId(m.group(1));
			
			// Protocol 1 (ICMP) has no ports
			if (proto != 1)
			{
				// Ports are still searched when no protocol was found, since proto is then -1.
				m = SRC_PORT_PATTERN.matcher(cbuff);
				if (m.find(position))
					srcPort = m.group(1);

				m = DST_PORT_PATTERN.matcher(cbuff);
				if (m.find(position))
					dstPort = m.group(1);
			}
			m = USER_PATTERN.matcher(cbuff);
			if (m.find(position))
				username = m.group(1);
			
			if (eventid != null)
				nb.setCommand(eventid);
			// Fields are set only when found, so absent values leave the builder's defaults
			// untouched.
			if (priority != -1)
				nb.setCommandPriority(priority);
			if (proto != -1)
				nb.setProtocol(proto);
			if (srcIP != null)
				nb.setSrc(srcIP);
			if (dstIP != null)
				nb.setDst(dstIP);
			if (srcPort != null)
				nb.setSrcPort(srcPort);
			if (dstPort != null)
				nb.setDstPort(dstPort);
			if (username != null)
				nb.setUsername(username);
			return true;
		} 
		return false;
	}

	protected int getQidmapDeviceTypeId()
	{
		return DEVICE_TYPE_ID;
	}

	/**
	 * For example, "5" gives 5; any text that is not a number gives -1, which leaves the command
	 * priority unset.
	 */
	private int getPriority(String priorityString) {
		int returnPriority = -1;
		try {
			returnPriority = Integer.parseInt(priorityString);
		} catch (Exception e) {
			// Parsing failed, so return with priority of -1.
		}
		return returnPriority;
	}

	/**
	 * Returns -1 when ProtocolIdReference does not recognize the name, so the protocol stays unset
	 * and ports are still searched.
	 */
	private short getProtocolId(String protoString)
	{
		short protocolId = -1;
		Integer protoInt = ProtocolIdReference.parseProtocolID(protoString);
		if (protoInt != null)
			protocolId = protoInt.shortValue();
		return protocolId;
	}

	public Delimiters getDelimiters()
	{
		return Nexus.DELIMITERS;
	}
}
