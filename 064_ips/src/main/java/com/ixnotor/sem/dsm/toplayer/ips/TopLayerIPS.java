/*
 * Turns one text IPS event payload into event fields on an INevBuilder. populateNevBuilder first
 * sets the device type and category, and sets the device time from the first yyyy-MM-dd HH:mm:ss
 * timestamp, or from the payload's source time if there is none. It then needs an " id=" token
 * made of two plus four word characters, and returns false without one. After that token it reads
 * quoted and unquoted name=value pairs into a map. From the map it takes addresses, ports,
 * protocol and user, and it builds an event ID through the Create*EventId helpers, chosen by the
 * subsystem number.
 */
package com.ixnotor.sem.dsm.toplayer.ips;

import com.ixnotor.core.shared.sem.Protocols;
import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.types.ISourcePayload;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TopLayerIPS extends NevBuilderDSM {
	private static final String DEVICE_CATEGORY = "TopLayerIPS";
	private static final int TOPLAYER_IPS_DEVICE_TYPE = 38;
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * The token must have a space before it and whitespace after it. For example, " id=010002 "
	 * gives subsystem "01" and event "0002".
	 */
	private static final AdaptivePattern COMMAND_ID_PATTERN = AdaptivePattern.compile(" id=([\\w]{2})([\\w]{4})[\\s]+");

	/**
	 * The value runs over non-whitespace characters other than a double quote, so it can never
	 * begin a quoted value.
	 */
	private static final AdaptivePattern NV_PATTERN = AdaptivePattern
			.compile("[\\s]*([a-z\\d]{1,32})=([\\S&&[^\"]]+)[\\s]*");

	/**
	 * The match ends just after the opening quote, so mq.end() is the first character of the
	 * quoted value.
	 */
	private static final AdaptivePattern QUOTED_NV_PATTERN = AdaptivePattern.compile("[\\s]*([a-z\\d]{1,32})=\"");

	private static final AdaptivePattern DATE_PATTERN = AdaptivePattern
			.compile("(\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2})");

	private ILogger logger = FrameworksContext.getInstance().getLogger(TopLayerIPS.class);

	public String getName() {
		return this.getClass().getSimpleName();
	}

	public boolean populateNevBuilder(INevBuilder nb, int whereFrom) {

		ISourcePayload payload = nb.getPayload();
		String payloadString = payload.generatePayloadString();
		AdaptiveString payloadBuffer = new AdaptiveString(payloadString);

		nb.setDeviceTypeID(getDeviceTypeId());
		nb.setQidmapDeviceTypeID(getDeviceTypeId());
		nb.setDeviceCategory(DEVICE_CATEGORY);

		String eventID = null;
		String subsystem = null;
		String subsystemEvent = null;
		String sourceIP = null;
		String sourcePort = null;
		String destinationIP = null;
		String destinationPort = null;
		String username = null;
		String protocol = "";
		String temp = null;

		AdaptiveMatcher m = null;
		AdaptiveMatcher mq = null;
		int nCurrentPos = 0;
		Map<String, String> mapEventParams = new HashMap<String, String>();
		int nNextPairIndex = 0;
		int nTempIndex = 0;

		// The first timestamp anywhere in the payload is used, even if it sits inside a quoted
		// value.
		m = DATE_PATTERN.matcher(payloadBuffer);
		if (m.find()) {
			nb.setDeviceTime(parseDeviceTime(m.group(1)));
		} else {
			// no date in the payload, fall back to the source time
			nb.setDeviceTime(payload.getSourceTime());
		}

		m = COMMAND_ID_PATTERN.matcher(payloadBuffer);

		if (m.find()) {
			subsystem = m.group(1);
			subsystemEvent = m.group(2);
			// Pair scanning starts after the id token and the whitespace that follows it.
			nCurrentPos = m.end();

			mq = QUOTED_NV_PATTERN.matcher(payloadBuffer);
			m = NV_PATTERN.matcher(payloadBuffer);

			// The messages mix quoted and unquoted name/value pairs, and a quoted value
			// may contain text that looks like a pair. An unquoted match is only accepted
			// when it ends before the second '=' ahead; otherwise the quoted matcher is used.
			while (nCurrentPos < payloadString.length()) {
				// First, the non-quoted pairs
				if (m.find(nCurrentPos)) {
					// This finds the second '=' at or after the cursor. For `msg="x y=z" c=3`, the
					// unquoted matcher finds `y=z` inside the quotes, and that match ends past the
					// '=' of `y=`.
					nNextPairIndex = payloadString.indexOf("=", payloadString.indexOf("=", nCurrentPos) + 1);

					// An unquoted match is kept only if it ends before that second '='. It is also
					// kept when there is no second '=' (indexOf returned -1). Otherwise the pair
					// at the cursor is taken as quoted.
					if ((m.end() < nNextPairIndex) || (nNextPairIndex <= 0)) {
						mapEventParams.put(m.group(1), m.group(2));
						nCurrentPos = m.end();
						continue;
					}
				}
				// The next pair is quoted, so we need to use the quoted matcher
				if (mq.find(nCurrentPos)) {
					nTempIndex = payloadString.indexOf('"', mq.end());
					if (nTempIndex < 0) {
						// No closing quote, so there are no more complete pairs
						break;
					}
					temp = payloadString.substring(mq.end(), nTempIndex);
					// The quotes are put back around the stored value, so an event ID built from
					// it carries quotes until stripQuotes removes them.
					mapEventParams.put(mq.group(1), "\"" + temp + "\"");
					// Set pointer to search for next set of pairs (skip over quotes)
					nCurrentPos = nTempIndex + 1;
					continue;
				}
				// Neither quoted nor non-quoted pairs, time to end the loop
				break;
			}

			// 'cip'/'cprt' are the source, 'sip'/'sprt' the destination
			if (mapEventParams.containsKey("cip")) {
				sourceIP = mapEventParams.get("cip");
			}
			if (mapEventParams.containsKey("cprt")) {
				sourcePort = mapEventParams.get("cprt");
			}
			if (mapEventParams.containsKey("sip")) {
				destinationIP = mapEventParams.get("sip");
			}
			if (mapEventParams.containsKey("sprt")) {
				destinationPort = mapEventParams.get("sprt");
			}
			if (mapEventParams.containsKey("prot")) {
				protocol = mapEventParams.get("prot");
			}
			if (mapEventParams.containsKey("user")) {
				username = mapEventParams.get("user");
			}

			eventID = CreateEventId(subsystem, subsystemEvent, mapEventParams);

			// May be 'blank' in some event types:
			if (protocol.compareToIgnoreCase("icmp") == 0) {
				// The comparison ignores case. Any other value leaves the protocol unset, and so
				// does the empty default used when "prot" is absent.
				nb.setProtocol((short) Protocols.ICMP.getProtocolID());
			} else if (protocol.compareToIgnoreCase("tcp") == 0) {
				nb.setProtocol((short) Protocols.TCP.getProtocolID());
			} else if (protocol.compareToIgnoreCase("udp") == 0) {
				nb.setProtocol((short) Protocols.UDP.getProtocolID());
			}

			nb.setCommand(stripQuotes(eventID));
			// The addresses are passed on even when their keys are missing (null). Ports and user
			// are set only when present.
			nb.setSrc(sourceIP);
			nb.setDst(destinationIP);

			if (sourcePort != null) {
				nb.setSrcPort(sourcePort);
			}
			if (destinationPort != null) {
				nb.setDstPort(destinationPort);
			}
			if (username != null) {
				nb.setUsername(username);
			}
		} else {
			// Device type, category and time have already been written to nb before this return.
			return false;
		}

		return true;
	}

	public String getCategory(ISourcePayload payload) {
		return DEVICE_CATEGORY;
	}

	/**
	 * The subsystem is parsed as decimal, so "01" selects the system branch. Subsystems without
	 * their own helper get a plain subsystem+event string. \w also allows letters, which make
	 * Integer.parseInt throw NumberFormatException.
	 */
	private String CreateEventId(String _strSubsystem, String _strSubsystemEvent, Map<String, String> _mapEventParams) {
		String strEventId = null;

		switch (Integer.parseInt(_strSubsystem)) {
		case 0:
			strEventId = _strSubsystem + _strSubsystemEvent;
			break;
		case 1: // System
			strEventId = CreateSystemEventId(_strSubsystem, _strSubsystemEvent, _mapEventParams);
			break;
		case 2: // Flow
			strEventId = CreateFlowEventId(_strSubsystem, _strSubsystemEvent, _mapEventParams);
			break;
		case 5: // Interface
			strEventId = CreateInterfaceEventId(_strSubsystem, _strSubsystemEvent, _mapEventParams);
			break;
		case 6: // Attack Mitigator
			strEventId = CreateAttackMitigatorEventId(_strSubsystem, _strSubsystemEvent, _mapEventParams);
			break;
		default:
			strEventId = _strSubsystem + _strSubsystemEvent;
		}

		return strEventId;
	}

	private String CreateSystemEventId(String _strSubsystem, String _strSubsystemEvent,
			Map<String, String> _mapEventParams) {

		String strEventId = _strSubsystem + _strSubsystemEvent;

		switch (Integer.parseInt(_strSubsystemEvent)) // switch on subsystem Event
		{
		case 2:
		case 3:
		case 4:
		case 6:
		case 10:
			if (_mapEventParams.containsKey("state")) {
				strEventId = strEventId + "@state_" + _mapEventParams.get("state");
			}
			break;
		default:
			break;
		}

		return strEventId;
	}

	private String CreateFlowEventId(String _strSubsystem, String _strSubsystemEvent,
			Map<String, String> _mapEventParams) {
		String strEventId = _strSubsystem + _strSubsystemEvent;

		switch (Integer.parseInt(_strSubsystemEvent)) // switch on subsystem Event
		{
		case 6:
		case 7:
		case 8:
		case 9:
			if (_mapEventParams.containsKey("term")) {
				strEventId = strEventId + "@term_" + _mapEventParams.get("term");
			}
			break;
		default:
			break;
		}

		return strEventId;
	}

	private String CreateInterfaceEventId(String _strSubsystem, String _strSubsystemEvent,
			Map<String, String> _mapEventParams) {
		String strEventId = _strSubsystem + _strSubsystemEvent;

		switch (Integer.parseInt(_strSubsystemEvent)) // switch on subsystem Event
		{
		case 2:
			if (_mapEventParams.containsKey("oper")) {
				strEventId = strEventId + "@oper_" + _mapEventParams.get("oper");
			}
			break;
		default:
			break;
		}

		return strEventId;

	}

	/**
	 * Every payload maps to the same constant that getDeviceTypeId returns.
	 */
	public int getDeviceMappingId(ISourcePayload payload) {
		return TOPLAYER_IPS_DEVICE_TYPE;
	}

	/**
	 * The four event digits are replaced by "000X", so all events in this subsystem share one base
	 * ID. Events 1 to 10 then add the attack name, so "060003" with atck=synflood gives
	 * "06000X@atck_synflood".
	 */
	private String CreateAttackMitigatorEventId(String _strSubsystem, String _strSubsystemEvent,
			Map<String, String> _mapEventParams) {
		// parameter "atck" will have one of several values
		String strEventId = _strSubsystem + "000X";

		switch (Integer.parseInt(_strSubsystemEvent)) // switch on subsystem Event
		{
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			if (_mapEventParams.containsKey("atck")) {
				strEventId = strEventId + "@atck_" + _mapEventParams.get("atck");
			}
			break;

		default:
			break;
		}

		return strEventId;
	}

	@Override
	public int getDeviceTypeId() {
		return TOPLAYER_IPS_DEVICE_TYPE;
	}

	@Override
	public Delimiters getDelimiters() {
		return DELIMITERS;
	}

	/**
	 * Every double quote is removed, not only those at the ends. The eventID passed here is never
	 * null, because every branch of CreateEventId builds a concatenated string.
	 */
	private String stripQuotes(String input) {
		StringBuilder sb = new StringBuilder();
		for (char c : input.toCharArray()) {
			if (c != '"') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The input always has DATE_PATTERN's shape. It is parsed in the JVM's default time zone and
	 * returned as epoch milliseconds. A new formatter is made on each call, because
	 * SimpleDateFormat instances are not thread-safe. Parsing is lenient by default, so month 13
	 * rolls over into January of the next year.
	 */
	private long parseDeviceTime(String time) {
		Date date = null;

		try {
			SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
			date = formatter.parse(time);
		} catch (Exception e) {
			if (logger.isDebugEnabled())
				logger.debug("Exception during deviceTime parsing: [" + date + "] " + e.getLocalizedMessage(), e);
		}

		return date.getTime();
	}
}
