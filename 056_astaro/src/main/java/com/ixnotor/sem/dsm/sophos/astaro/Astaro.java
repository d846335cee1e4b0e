/*
 * Fills an event builder from an Astaro payload along one of two paths. populateNevBuilder first
 * collects quoted name="value" pairs, and if an id pair of four letters or digits is present it
 * maps addresses, ports, MACs, protocol, user and device time straight onto the builder. With no
 * id pair, and only outside QID lookup, it pulls a process name from the tokenised payload and
 * hands the event to a shared OSServicesIterator built once in the static block.
 * getQIDsFromPayload and getDeviceMappingId each create a fresh builder and run that same method,
 * differing only in the fromWhere value they pass.
 */
package com.ixnotor.sem.dsm.sophos.astaro;

import com.ixnotor.core.shared.qidmap.ISemEventQidMap;
import com.ixnotor.core.types.event.NormalizedEvent;
import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.DelimitersFactory;
import com.ixnotor.sem.dsm.EventParseException;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.dsm.UnsupportedProtocolException;
import com.ixnotor.sem.dsm.sophos.astaro.osmodules.EximModularEnum;
import com.ixnotor.sem.dsm.sophos.astaro.osmodules.HttpdModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.OSConfig;
import com.ixnotor.sem.types.ISourcePayload;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Astaro extends NevBuilderDSM {

	public static final String NAME = "Astaro";
	public static final int DEVICE_TYPE = 241;

	private ILogger logger = FrameworksContext.getInstance().getLogger(Astaro.class);

	/**
	 * Group 1 captures a four-digit year and two-digit fields joined by colons, with a dash before
	 * the time, the same shape parseDeviceTime reads with yyyy:MM:dd-HH:mm:ss.
	 */
	private static final Pattern TIME_PATTERN = Pattern.compile("(\\d{4}:\\d{2}:\\d{2}-\\d{2}:\\d{2}:\\d{2})");
	/**
	 * Anchored, so the whole id must be exactly four letters or digits: "2002" passes, while
	 * "12345" and "20-2" fail.
	 */
	private static final Pattern ID_PATTERN = Pattern.compile("^[0-9A-Za-z]{4}$");

	private static final String PROCESS_STRING  = OSServicesIterator.getProcessString();

	private static final AdaptivePattern PROCESS_PATTERN = AdaptivePattern.compile(PROCESS_STRING);

	/**
	 * Characters that split the payload into tokens for PROCESS_PATTERN in the branch for events
	 * without name-value pairs.
	 */
	private static final Delimiters OSSERVICES_DELIMITERS = DelimitersFactory.createDelimiters(": =o/.-\"");
	
	/**
	 * fromWhere value meaning the call comes from getQIDsFromPayload; in that mode the
	 * process-based branch is skipped.
	 */
	static final int FROM_GETQIDSFROMPAYLOAD = 2001;
	
	static final OSServicesIterator osi;
	static {
		// Built once per class load and shared by every instance: all standard and common modules
		// plus the httpd and exim enums.
		OSConfig osc = new OSConfig();
		osc.addAllModules();
		osc.addAllCommonModules();
		osc.addCustomModule(HttpdModularEnum.class);
		
		osc.addCustomModule(EximModularEnum.class);
		osi	= new OSServicesIterator(osc);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected boolean populateNevBuilder(INevBuilder nb, int fromWhere) {
		nb.setDeviceTypeID(getDeviceTypeId());
		nb.setQidmapDeviceTypeID(DEVICE_TYPE);
		Matcher m;

		String payload = nb.buildPayloadString();
		Map<String, String> fields = customNVPParse(payload);
		// An id that fails ID_PATTERN does not fall through to the process branch below; the
		// method then returns false.
		if (fields.get("id") != null) {
			//first handle name-value events
			m = ID_PATTERN.matcher(fields.get("id"));
			if (m.find()) {
				nb.setDeviceCategory(Astaro.NAME);
				nb.setCommand(fields.get("id"));
				if (fields.get("srcip") != null)
					nb.setSrc(fields.get("srcip"));
				if (fields.get("srcport") != null)
					nb.setSrcPort(fields.get("srcport"));
				if (fields.get("dstip") != null)
					nb.setDst(fields.get("dstip"));
				if (fields.get("dstport") != null)
					nb.setDstPort(fields.get("dstport"));
				if (fields.get("srcmac") != null) {
					// An indexOf below 2 means the first octet has one digit, or there is no
					// colon, so a zero is prepended: "0:1a:2b:3c:4d:5e" becomes
					// "00:1a:2b:3c:4d:5e".
					if(fields.get("srcmac").indexOf(':') < 2)
						nb.setSrcMac("0" + fields.get("srcmac"));
					else
						nb.setSrcMac(fields.get("srcmac"));						
				}
				if (fields.get("dstmac") != null) {
					if(fields.get("dstmac").indexOf(':') < 2)
						nb.setDstMac("0" + fields.get("dstmac"));					
					else
						nb.setDstMac(fields.get("dstmac"));
				}

				// A non-numeric proto value makes parseShort throw NumberFormatException out of
				// this method.
				if (fields.get("proto") != null)
					nb.setProtocol(Short.parseShort(fields.get("proto")));
				// An empty user value falls back to the username pair.
				if (fields.get("user") != null
						&& !fields.get("user").equals("")) {
					nb.setUsername(stripDomains(fields.get("user")));
				} else if (fields.get("username") != null) {
					nb.setUsername(stripDomains(fields.get("username")));
				}

				m = TIME_PATTERN.matcher(payload);
				if (m.find()) {
					nb.setDeviceTime(parseDeviceTime(m.group(1)));
				}
				return true;
			}
		}
		else if (fromWhere != FROM_GETQIDSFROMPAYLOAD) {
			//handle non name-value events
			AdaptiveString cbuff = new AdaptiveString(payload,OSSERVICES_DELIMITERS);
			// Group 1 of PROCESS_PATTERN is the process name that osi uses to choose its modules.
			AdaptiveMatcher am = PROCESS_PATTERN.matcher(cbuff);
			boolean found = false;
			if (am.find() ) {
				String process = am.group(1);
				if (logger.isDebugEnabled()) {
					logger.debug("process pattern found (" + process + "), ta(" + (fromWhere == FROM_GETQIDSFROMPAYLOAD) + ") calling osi to process " + payload);
				}
				// Because this branch excludes FROM_GETQIDSFROMPAYLOAD, the last argument is
				// always false here.
				found = osi.processEvent(process, payload, nb, fromWhere == FROM_GETQIDSFROMPAYLOAD);
				if (logger.isDebugEnabled()) {
					logger.debug(found ? "Processed with OSServices" : " not found in OSSERVICEs");
				}
			}
			return found;
		}

		return false;
	}

	private String stripDomains(String username) {
		int ind = username.lastIndexOf('\\');
		if (ind > -1) {
			return username.substring(ind + 1);
		} else
			return username;
	}


	// Collects name="value" pairs from the payload.
	private Map<String,String> customNVPParse(String payload) {
		Map<String,String> fields = new HashMap<String,String>();
		int i = 0, nameStart = 0;
		while(i < payload.length() ) {
			if (payload.charAt(i++) == '=') {
				if (nameStart == 0) {
					int j = i;
					while (payload.charAt(j) != ' ' && j > 0)
						j--;
					j++;
					nameStart = j;
				}
				int nameEnd = i-1;
				if (payload.charAt(i) == '"') {
					int valueStart = ++i;
					while (payload.charAt(i) != '"' && i++ < payload.length()-1);
					fields.put(payload.substring(nameStart,nameEnd), payload.substring(valueStart, i));
					nameStart = i + 2;
				}
			}
		}
		return fields;
	}

	private long parseDeviceTime(String time) {
		Date date = null;
		try {
			// A new SimpleDateFormat per call, since that class is not thread-safe; the stamp is
			// read in the JVM default time zone.
			SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy:MM:dd-HH:mm:ss");
			date = formatter.parse(time);      
		} catch (IllegalArgumentException e) {
			if(logger.isDebugEnabled()) {
				logger.debug("Illegal Argument for device time parse, format need to be yyyy:MM:dd-HH:mm:ss: " + e);
			}
		} catch (ParseException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Parse Exception for device time parse, format need to be yyyy:MM:dd-HH:mm:ss: " + e);
			}
		}
		return date.getTime();
	}


	@Override
	public List<Integer> getQIDsFromPayload(ISemEventQidMap qidMap,ISourcePayload payload) throws UnsupportedProtocolException, EventParseException {

		// Stays null unless population succeeds and a normalized event is built; otherwise the
		// list holds that event's single QID.
		List<Integer> arrQIDs = null;
		INevBuilder nb = super.createNevBuilder(qidMap, 0L, payload);
		boolean found = populateNevBuilder(nb,FROM_GETQIDSFROMPAYLOAD);

		if (found) {
			NormalizedEvent nev = nb.buildNormalizedEvent();
			inspectNevBuilder(nb);
			if (nev != null) {
				arrQIDs = new ArrayList<Integer>();
				arrQIDs.add(Integer.valueOf(nev.getQid()));
			}
		}
		return arrQIDs;
	
	}
	
	@Override
	public int getDeviceMappingId(ISourcePayload payload) {
		int deviceMappingId = -1;
		INevBuilder nb = createNevBuilder(null, 0L, payload);
		try {
			// Passing 3, not the QID value, lets the process branch run. Any exception is logged
			// at debug level and swallowed, and whatever qidmap device type the builder then holds
			// is returned.
			populateNevBuilder(nb, 3);
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(getName() + " Exception detected during getEventKeys. " + nb, e);
			}
		}
		deviceMappingId = nb.getQidmapDeviceTypeID();
		return deviceMappingId;
	}

	/**
	 * Returns the inherited DELIMITERS constant, not the OSSERVICES_DELIMITERS used for process
	 * matching.
	 */
	public Delimiters getDelimiters() {
		return DELIMITERS;
	}

	public int getDeviceTypeId() {
		return DEVICE_TYPE;
	}

}
