/*
 * Turns eStreamer events, which arrive as tab-separated name=value pairs, into fields on a NEV
 * builder. populateNevBuilder first looks for the DeviceType=Estreamer marker. It then copies the
 * generic keys, lets keys for specific record types overwrite them, parses the timestamp, and
 * lastly applies the Snort intrusion rules. Because each step can overwrite the one before it, the
 * order of these steps decides which value ends up on the builder. getDeviceMappingId runs the
 * same parse on a fresh builder only to read back the qidmap device type it leaves behind.
 */
package com.ixnotor.sem.dsm.sourcefire.estreamer;

import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.frameworks.logging.LoggerFactory;
import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.DelimitersFactory;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.dsm.UnsupportedProtocolException;
import com.ixnotor.sem.types.ISourcePayload;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Sourcefire DefenseCenter event parser.
 */
public class SourcefireDefenseCenter extends NevBuilderDSM {

	/**
	 * Qidmap device type for ordinary eStreamer events; getDeviceTypeId also returns it as the
	 * parser's device type id.
	 */
	private static final int DEVICE_TYPE = 197;
	/**
	 * Qidmap device type that checkSnort switches to once both a generator id and a rule id are
	 * found.
	 */
	private static final int SNORT_DEVICE_TYPE = 2;

	public static final String DEVICE_CATEGORY = "eStreamer";
	public static final String SNORT_DEVICE_CATEGORY = "Snort";

	/**
	 * Compliance events treat this address as absent, so they keep any ipAddress/DeviceAddress
	 * value already set.
	 */
	public static final String ZERO_IP = "0.0.0.0";

	private ILogger logger = LoggerFactory.getLogger(SourcefireDefenseCenter.class);
	/**
	 * Tokenizes the payload for the marker search, splitting on dot, colon, equals and space.
	 */
	private static final Delimiters DELIMITERS = DelimitersFactory.createDelimiters(".:= ");

	/**
	 * The regex needs a whitespace character straight after the marker, such as the tab before the
	 * next pair.
	 */
	private static final String ISMY_STRING = "DeviceType=Estreamer\\s";
	private static final String EVENTID_KEY = "recordType";
	private static final String SRC_KEY = "ipAddress";
	private static final String DST_KEY = "DeviceAddress";
	private static final String SRCMAC_KEY = "MACAddress";
	private static final String TIMESTAMP_KEY = "timestamp";
	private static final String PROTOCOL_KEY = "ipV4Protocol";
	private static final String USERNAME_KEY = "userName";
	/**
	 * Flat key, checked before the dotted "rule." form below, which is only a fallback.
	 */
	private static final String SNORT_DETECTION_SNORT_KEY_48 = "generatorId";
	private static final String SNORT_DETECTION_SNORT_KEY_49 = "rule.generatorId";
	/**
	 * Flat key, preferred over "rule.ruleId" in checkSnort.
	 */
	private static final String SNORT_EVENTID_48 = "ruleId";
	private static final String SNORT_EVENTID_49 = "rule.ruleId";
	private static final String RNA_SRC_IP_KEY = "flowStatistics.initiatorAddress";
	private static final String RNA_DST_IP_KEY = "flowStatistics.responderAddress";
	private static final String RNA_SRC_PORT_KEY = "flowStatistics.initiatorPort";
	private static final String RNA_DST_PORT_KEY = "flowStatistics.responderPort";
	private static final String RUA_SRC_KEY = "userLoginInformation.hostAddress";
	private static final String RUA_USERNAME_KEY = "userLoginInformation.userName";
	private static final String RUA_PROTOCOL_KEY = "protocolRef";
	private static final String COMPLIANCE_SRC_IP_KEY = "sourceAddress";
	private static final String COMPLIANCE_SRC_PORT_KEY = "sourcePort";
	private static final String COMPLIANCE_DST_IP_KEY = "destinationAddress";
	private static final String COMPLIANCE_DST_PORT_KEY = "destinationPort";

	private static final String RNA_FLOW_CHUNKS_SRC_IP_KEY = "flowChunks.initiatorAddress";
	private static final String RNA_FLOW_CHUNKS_DST_IP_KEY = "flowChunks.responderAddress";
	private static final String RNA_FLOW_CHUNKS_DST_PORT_KEY = "flowChunks.responderPort";
	private static final String RNA_FLOW_CHUNKS_PROTOCOL_KEY = "flowChunks.protocol";

	private static final int RNA_FLOW_STATISTICS = 1;
	private static final int RUA_USER_RECORD = 2;
	//RUA_USER_RECORD & USER_LOGIN_CHANGE_EVENT points to same value
	private static final int USER_LOGIN_CHANGE_EVENT = 2;
	/**
	 * A record type missing from the map below skips the specific branch and keeps only the
	 * generic fields.
	 */
	private static final int COMPLIANCE_EVENT = 3;
	private static final int RNA_FLOW_CHUNKS = 4;

	/**
	 * Maps the exact recordType text to a switch case; two names map to 2, so both take the
	 * RUA_USER_RECORD branch.
	 */
	private static final Map<String, Integer> COMMAND_SPECIFIC_LIST = new HashMap<String, Integer>();
	static {
		COMMAND_SPECIFIC_LIST.put("RNA_FLOW_STATISTICS", RNA_FLOW_STATISTICS);
		COMMAND_SPECIFIC_LIST.put("RUA_USER_RECORD", RUA_USER_RECORD);
		COMMAND_SPECIFIC_LIST.put("USER_LOGIN_CHANGE_EVENT", USER_LOGIN_CHANGE_EVENT);
		COMMAND_SPECIFIC_LIST.put("COMPLIANCE_EVENT", COMPLIANCE_EVENT);
		COMMAND_SPECIFIC_LIST.put("RNA_FLOW_CHUNKS", RNA_FLOW_CHUNKS);
	}

	private static final AdaptivePattern ISMY_PATTERN = AdaptivePattern.compile(ISMY_STRING);

	/**
	 * @return human readable name for this parser
	 */
	public String getName() {
		return "SourcefireDefenseCenter";
	}

	/**
	 * Parses Payload into NEVBuilder.
	 * <p/>
	 * The payload must contain "DeviceType=Estreamer" and carries tab separated name=value pairs.
	 * @param nb The NevBuilder being populated
	 * @param whereFrom The stage at which the parsing is happening. 
	 * @return true on match.
	 */
	protected boolean populateNevBuilder(INevBuilder nb, int whereFrom) throws UnsupportedProtocolException {
		// These are set before the marker check, so a builder whose payload does not match still
		// carries device type 197 and category eStreamer.
		nb.setDeviceTypeID(getDeviceTypeId());
		nb.setQidmapDeviceTypeID(DEVICE_TYPE);
		nb.setDeviceCategory(DEVICE_CATEGORY);

		// The same string feeds both the marker search and the name=value parse.
		String event = nb.buildPayloadString();
		AdaptiveString cbuff = new AdaptiveString(event, DELIMITERS);
		AdaptiveMatcher m = ISMY_PATTERN.matcher(cbuff);

		//check ISMY_STRING against payload
		if (!m.find()) {
			return false;
		}
		// default command to "unknown"
		//overwritten below when a recordType is present
		nb.setCommand("unknown");

		//parse tab separated name=value pairs
		Map<String, String> map = super.parseNVPPayload(event, "\t", "=");
		// If parsing gives null, the command stays "unknown", no fields are set, and the method
		// still returns true because the marker matched.
		if (map != null) {

			if (map.containsKey(EVENTID_KEY)) {
				nb.setCommand(map.get(EVENTID_KEY));
			}

			// Generic keys are applied first; the record-type branches below may replace these
			// values.
			if (map.containsKey(SRC_KEY)) {
				nb.setSrc(map.get(SRC_KEY));
			}

			if (map.containsKey(DST_KEY)) {
				nb.setDst(map.get(DST_KEY));
			}

			if (map.containsKey(SRCMAC_KEY)) {
				nb.setSrcMac(map.get(SRCMAC_KEY));
			}

			if (map.containsKey(USERNAME_KEY)) {
				nb.setUsername(map.get(USERNAME_KEY));
			}

			// new Short accepts only decimal text within -32768..32767; anything else is logged at
			// debug level and the protocol is left unset.
			if (map.containsKey(PROTOCOL_KEY)) {
				try{
					nb.setProtocol(new Short(map.get(PROTOCOL_KEY)));
				}catch(NumberFormatException nfe){
					//invalid value in payload
					if(logger.isDebugEnabled()){
						logger.debug("Invalid value for protocol in payload: "+map.get(PROTOCOL_KEY)+". Check Estreamer RPM version.");
					}
				}
			}

			// based on the event get related fields and set NEV fields approprietly
			String command = nb.getCommand();

			// Matching is exact and case-sensitive on the recordType value, e.g.
			// "COMPLIANCE_EVENT".
			if (COMMAND_SPECIFIC_LIST.containsKey(command)) {
				int val = COMMAND_SPECIFIC_LIST.get(command);
				switch (val) {
					case RNA_FLOW_STATISTICS:
						if (map.containsKey(RNA_SRC_IP_KEY)) {
							nb.setSrc(map.get(RNA_SRC_IP_KEY));
						}

						if (map.containsKey(RNA_DST_IP_KEY)) {
							nb.setDst(map.get(RNA_DST_IP_KEY));
						}

						if (map.containsKey(RNA_SRC_PORT_KEY)) {
							nb.setSrcPort(map.get(RNA_SRC_PORT_KEY));
						}
						if (map.containsKey(RNA_DST_PORT_KEY)) {
							nb.setDstPort(map.get(RNA_DST_PORT_KEY));
						}
						break;
					case RUA_USER_RECORD:
						if (map.containsKey(RUA_SRC_KEY)) {
							nb.setSrc(map.get(RUA_SRC_KEY));
						}

						if (map.containsKey(RUA_USERNAME_KEY)) {
							nb.setUsername(map.get(RUA_USERNAME_KEY));
						}

						if (map.containsKey(RUA_PROTOCOL_KEY)) {
							try{
								nb.setProtocol(new Short(map.get(RUA_PROTOCOL_KEY)));
							}catch(NumberFormatException nfe){
								//invalid value in payload
								if(logger.isDebugEnabled()){
									logger.debug("Invalid value for protocol in payload: "+map.get(RUA_PROTOCOL_KEY));
								}
							}
						}
						break;
					case COMPLIANCE_EVENT:
						if (map.containsKey(COMPLIANCE_SRC_IP_KEY) && !map.get(COMPLIANCE_SRC_IP_KEY).equals(ZERO_IP)) {
							nb.setSrc(map.get(COMPLIANCE_SRC_IP_KEY));
						}

						if (map.containsKey(COMPLIANCE_DST_IP_KEY) && !map.get(COMPLIANCE_DST_IP_KEY).equals(
							ZERO_IP)) {
							nb.setDst(map.get(COMPLIANCE_DST_IP_KEY));
						}

						if (map.containsKey(COMPLIANCE_SRC_PORT_KEY)) {
							nb.setSrcPort(map.get(COMPLIANCE_SRC_PORT_KEY));
						}

						if (map.containsKey(COMPLIANCE_DST_PORT_KEY)) {
							nb.setDstPort(map.get(COMPLIANCE_DST_PORT_KEY));
						}
						break;
					// Flow chunks carry no source-port key here; a failed protocol parse is caught
					// as any Exception, not only NumberFormatException.
					case RNA_FLOW_CHUNKS:
						if (map.containsKey(RNA_FLOW_CHUNKS_SRC_IP_KEY)) {
							nb.setSrc(map.get(RNA_FLOW_CHUNKS_SRC_IP_KEY));
						}

						if (map.containsKey(RNA_FLOW_CHUNKS_DST_IP_KEY)) {
							nb.setDst(map.get(RNA_FLOW_CHUNKS_DST_IP_KEY));
						}

						if (map.containsKey(RNA_FLOW_CHUNKS_DST_PORT_KEY)) {
							nb.setDstPort(map.get(RNA_FLOW_CHUNKS_DST_PORT_KEY));
						}

						if (map.containsKey(RNA_FLOW_CHUNKS_PROTOCOL_KEY)) {
							try {
								nb.setProtocol(Short.parseShort(map.get(RNA_FLOW_CHUNKS_PROTOCOL_KEY)));
							} catch (Exception e) {
								if (logger.isDebugEnabled()) {
									logger.debug("Invalid value for protocol in payload: " + map.get(
										RNA_FLOW_CHUNKS_PROTOCOL_KEY),
										e
									);
								}
							}
						}
						break;
				}

			}

			// Timestamp and Snort handling come after the switch, and checkSnort runs last, so its
			// addresses and ports override everything above.
			setEventTime(map, nb);

			checkSnort(map, nb);

		}

		if (logger.isDebugEnabled()) {
			logger.debug(nb);
		}
		return true;
	}

	/**
	 * Look for timestamp field
	 * <pre>
	 * timestamp=15 Mar 2011 20:14:51
	 * </pre>
	 * @param map
	 * @param nb
	 */
	private void setEventTime(Map<String, String> map, INevBuilder nb) {

		// A result of 0 marks a failed parse, and the device time is then left untouched.
		if (map.containsKey(TIMESTAMP_KEY)) {
			long time = timestampParse(map.get(TIMESTAMP_KEY));
			if (time != 0) {
				nb.setDeviceTime(time);
			} else if (logger.isDebugEnabled()) {
				logger.debug("couldn't get time parsed from " + map.get(TIMESTAMP_KEY));
			}
		}

	}
	
	/**
	 * @param timestamp a timestamp formatted like "15 Mar 2011 20:14:51"
	 * @return parsed time if timestamp was valid, else 0
	 */
	private long timestampParse(String timestamp) {
		// Trace for "15 Mar 2011 20:14:51": whitespace tokens give 15, Mar and 2011; ":" then
		// gives " 20" (trimmed) and "14"; " " gives ":51", stripped to 51.
		long sourceTime = 0;
		int evMonth = 0, evYear = 0, evDay = 0, evHour = 0, evMinute = 0, evSecond = 0;
		Calendar cal = Calendar.getInstance();
		StringTokenizer toDate = new StringTokenizer(timestamp);
		try {
			evDay = Integer.parseInt(toDate.nextToken());
			// A month name not found in monthMap yields null, and unboxing it throws the
			// NullPointerException caught below.
			evMonth = (Integer) monthMap.get(toDate.nextToken());
			evYear = Integer.parseInt(toDate.nextToken());
			// Switching the delimiter set to ":" only is why the leading space must be trimmed
			// here.
			evHour = Integer.parseInt(toDate.nextToken(":").trim());
			evMinute = Integer.parseInt(toDate.nextToken(":").trim());
			// Switching back to space leaves the colon before the seconds at the start of the
			// token.
			evSecond = Integer.parseInt(toDate.nextToken(" ").substring(1)); //Remove leading ':'
			cal.clear();
			cal.set(evYear, evMonth, evDay, evHour, evMinute, evSecond);//Year, Month, Date, Hours, Minutes, Seconds 
		} catch (NumberFormatException nfe) {
			logger.debug("" + " for date format failed; in event(" + timestamp + ")" + nfe);
			return 0;
		} catch (NullPointerException npe) {
			logger.debug("" + " failed to find date stamp: in event(" + timestamp + ")" + npe);
			return 0;
		} catch (NoSuchElementException nse) {
			logger.debug("" + " failed to find date stamp: in event(" + timestamp + ")" + nse);
			return 0;
		}
		// cal.clear() zeroed the milliseconds, and the fields are read in the default time zone of
		// Calendar.getInstance().
		sourceTime = cal.getTimeInMillis();
		return sourceTime;
	}

	

	/**
	 * set snort fields generatorId/rule.generatorId and ruleId/rule.ruleId to command part of nev
	 * as "generatorId:ruleId"
	 * @param map
	 * @param nb
	 */
	private void checkSnort(Map<String, String> map, INevBuilder nb) {
		//check if snort events present
		if (nb.getCommand().contains("INTRUSION_EVENT_RECORD")) {
			// Stays null unless one of the two generator keys is present.
			String snortDetection = null;
			String snortEventId = null;
			if (map.containsKey(SNORT_DETECTION_SNORT_KEY_48)) {
				snortDetection = map.get(SNORT_DETECTION_SNORT_KEY_48);
			} else if (map.containsKey(SNORT_DETECTION_SNORT_KEY_49)) {
				snortDetection = map.get(SNORT_DETECTION_SNORT_KEY_49);
			}

			if (map.containsKey(SNORT_EVENTID_48)) {
				snortEventId = map.get(SNORT_EVENTID_48);
			} else if (map.containsKey(SNORT_EVENTID_49)) {
				snortEventId = map.get(SNORT_EVENTID_49);
			}

			// Both ids are needed; with only one, the command stays the recordType and the type
			// stays 197/eStreamer. For example, generatorId=1 and ruleId=2003 give command
			// "1:2003".
			if (snortDetection != null && snortEventId != null) {
				nb.setQidmapDeviceTypeID(SNORT_DEVICE_TYPE);
				nb.setDeviceCategory(SNORT_DEVICE_CATEGORY);
				nb.setCommand(snortDetection + ":" + snortEventId);
			}

			String key = SourcefireDefenseCenter.COMPLIANCE_SRC_IP_KEY;
			if (map.containsKey(key)) {
				nb.setSrc(map.get(key));
			}

			key = SourcefireDefenseCenter.COMPLIANCE_DST_IP_KEY;
			if (map.containsKey(key)) {
				nb.setDst(map.get(key));
			}

			// In these records, ICMP type and code share the port fields, so they land in the
			// source and destination ports.
			key = "sourcePortOrICMPType";
			if (map.containsKey(key)) {
				nb.setSrcPort(map.get(key));
			}

			key = "destinationPortOrICMPCode";
			if (map.containsKey(key)) {
				nb.setDstPort(map.get(key));
			}

		}

	}

	/**
	 * Same delimiter set used for the marker search in populateNevBuilder.
	 */
	public Delimiters getDelimiters() {
		return DELIMITERS;
	}

	/**
	 * @return device type id
	 */
	public int getDeviceTypeId() {
		return DEVICE_TYPE;
	}

	/**
	 * Apply populateNevBuilder to the payload to get the qidmap device type id.
	 * @param payload containing eStreamer name-value pair
	 * @return device mapping id
	 */
	public int getDeviceMappingId(ISourcePayload payload) {
		int deviceMappingId = -1;
		// The builder is created with null, 0L and the payload; only its qidmap device type is
		// read afterwards.
		INevBuilder nb = createNevBuilder(null, 0L, payload);
		try {
			// Exceptions are swallowed, so the id is read from whatever state the builder reached:
			// 197 once populateNevBuilder has started, or 2 after a complete Snort match.
			populateNevBuilder(nb, 3);
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(getName() + " Exception detected during getEventKeys. " + nb, e);
			}
		}
		deviceMappingId = nb.getQidmapDeviceTypeID();

		return deviceMappingId;
	}

}
