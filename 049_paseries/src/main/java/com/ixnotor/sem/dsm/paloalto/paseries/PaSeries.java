/*
 * Recognizes Palo Alto firewall syslog events and fills an event builder with category, device
 * time, addresses, ports, protocol, user name and a command string. populateNevBuilder first
 * checks for a LEEF header: those payloads go through LEEFParser, must match this class's vendor
 * and product strings, and are then renamed by log type, with threat events mapped by id through
 * setLEEFByThreat. Other payloads are split on commas by tokenizePayload, the log type is found in
 * field 2 or 3, and that choice sets an offset that shifts every later field index. The address,
 * protocol and time helpers serve the comma path and skip, or return 0, on input they cannot
 * parse.
 */
package com.ixnotor.sem.dsm.paloalto.paseries;

import com.ixnotor.core.dao.util.Host;
import com.ixnotor.core.dao.util.HostV6;
import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.templates.leef.LEEFEvent;
import com.ixnotor.sem.dsm.templates.leef.LEEFParser;
import com.ixnotor.sem.dsm.templates.leef.LeefDsm;
import com.ixnotor.sem.types.ProtocolIdReference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaSeries extends LeefDsm {

	/*
	 * DSM name, same as class name
	 */
	public static final String NAME = "PaSeries";

	/**
	 * Returned as both the device type id and the qidmap device type id, and written to the
	 * builder first in populateNevBuilder.
	 */
	public static final int DEVICE_TYPE = 206;

	/**
	 * A threat id is digits in parentheses followed by a comma; the threat path appends a comma
	 * after field 33-offset, so an id ending that field still matches, e.g. "Name(30001)," gives
	 * group 1 "30001".
	 */
	private static final Pattern THREAT_PATTERN = Pattern
			.compile("\\((\\d+)\\),");

	/**
	 * IPv4 dotted quad only; in every SystemPatterns entry it is capture group 2, after the user
	 * name group.
	 */
	private static final String IP = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})";

	/**
	 * Used when the timestamp starts with a four-digit year.
	 */
	private final String TIME_FORMAT1 = "yyyy/MM/dd HH:mm:ss";

	/**
	 * Used when the timestamp has no year; parseDeviceTime then fills in the year itself.
	 */
	private final String TIME_FORMAT2 = "MM/dd HH:mm:ss";

	private ILogger logger = FrameworksContext.getInstance().getLogger(
			PaSeries.class);

	private static final String DEVICE_CATEGORY = "PA Series Threat";

	private static final String DEVICE_DESC = "PAN-OS Syslog Integration";

	private static final String DEVICE_VENDOR = "Palo Alto Networks";

	private static final String DEVICE_PRODUCT = "PAN-OS Syslog Integaration";

	private static final char PALOALTO_LEEF_DEFAULT_ATTRIB_DELIM = '|';

	/**
	 * Each service string is compared exactly against field 2 and field 3 of a comma-separated
	 * payload.
	 */
	private enum PaloAltoLogging {

		THREAT("THREAT"), TRAFFIC("TRAFFIC"), CONFIG("CONFIG"), SYSTEM("SYSTEM");

		private final String service;

		private PaloAltoLogging(String service) {
			this.service = service;
		}

	}

	/**
	 * Tried in declaration order against the SYSTEM description field, and the first pattern that
	 * finds a match decides the command. Group 1 is the user name with any leading "word\" prefix
	 * dropped by the non-capturing group, and group 2 is the IPv4 address; LOGIN and AUTH_FAILED
	 * make the address optional, so their group 2 may be null. AUTH_FAILED reports the same
	 * command as LOGIN_FAILED.
	 */
	private enum SystemPatterns {

		LOGOUT(
				"logout",
				Pattern
						.compile("User (?:\\w+\\\\+?)?(\\w+.*?)? logged out.*?"
								+ IP)),

		LOGIN(
				"login",
				Pattern
						.compile("User '?(?:\\w+\\\\+?)?(\\w+.*?)?'? (?:logged in via Web from |authenticated)"
								+ IP + "?")),

		SESSION_TIMEOUT(
				"session_timeout",
				Pattern
						.compile("Session for user (?:\\w+\\\\+?)?(\\w+.*?)? via.*?"
								+ IP)),

		LOGIN_FAILED(
				"login_failed",
				Pattern
						.compile("Authentication failed for user (?:\\w+\\\\+?)?(\\w+.*?)? via.*?"
								+ IP)),

		AUTH_FAILED(
				"login_failed",
				Pattern
						.compile("User '(?:\\w+\\\\+?)?(\\w+.*?)?' failed authentication(?:.*?From: "
								+ IP + ")?"));

		private final String command;

		private final Pattern pat;

		private SystemPatterns(String command, Pattern pat) {
			this.command = command;
			this.pat = pat;
		}

	}

	public String getName() {
		return NAME;
	}

	/**
	 * Returns false when a LEEF event has the wrong vendor or product or no event id, when a comma
	 * payload has fewer than 13 fields, too few for its log type, or no known log type; otherwise
	 * true, even when only the category was set.
	 */
	protected boolean populateNevBuilder(INevBuilder nb, int whereFrom) {
		nb.setDeviceTypeID(getDeviceTypeId());
		nb.setQidmapDeviceTypeID(getQidmapDeviceTypeId());

		String event = nb.buildPayloadString();

		// LEEF formatted payloads are handled by the LEEF parser.
		if (event.contains("LEEF:")) {
			/* Create a LEEFParser */
			LEEFParser parser = new LEEFParser();
			/* Parse the event, passing in the default attribute delimiter */
			LEEFEvent leefEvent = (LEEFEvent) parser.parseFormat(event,
					PALOALTO_LEEF_DEFAULT_ATTRIB_DELIM);

			// Exact string comparison against DEVICE_VENDOR and DEVICE_PRODUCT, so LEEF events
			// from any other product are reported as not recognized.
			if ((!leefEvent.getDeviceVendor().equals(getDeviceVendor()))
					|| (!leefEvent.getDeviceProduct().equals(getDeviceProduct())))
				return false;

			// WARNING - This is how we're setting command for this DSM, and
			// we are relying on it being set at least in part, later.
			nb.setCommand(leefEvent.getEventID());
			if (nb.getCommand() == null || nb.getCommand().trim().equals("")) {

				if (logger.isDebugEnabled()) {
					logger.debug("DSM "
							+ getName()
							+ " recognizes event '"
							+ event
							+ "' as being from a "
							+ getDeviceDesc()
							+ " device, but no valid Event ID can be found in the LEEF header.");
				}
				return false;
			}

			// Set fields that are quite common to any LEEF formatted event.
			// Assumes LEEF 1 fields on all events.
			setStandardFields(nb, leefEvent);

			setIdent(nb);

			// Category and command are read back from the builder, so this mapping sees whatever
			// the calls above left there; only the four log type names are renamed and any other
			// category value is kept.
			String initialCategory = nb.getDeviceCategory();
			String initialCommand = nb.getCommand();
			// Strip parens, if they exist.
			if (initialCommand.startsWith("(") && initialCommand.endsWith(")")) {
				// "(30001)" becomes "30001" for the id lookup, but the builder's command keeps the
				// parentheses unless setLEEFByThreat overwrites it.
				initialCommand = initialCommand.substring(1,
						initialCommand.length() - 1);
			}
			// Only threat events get the id-based command and subcategory mapping.
			if (initialCategory.equals("THREAT")) {
				nb.setDeviceCategory("PA Series Threat");
				// Handle command and sub category according to the threat id
				setLEEFByThreat(initialCommand, nb);
			} else if (initialCategory.equals("TRAFFIC")) {
				nb.setDeviceCategory("PA Series Traffic");
			} else if (initialCategory.equals("SYSTEM")) {
				nb.setDeviceCategory("PA Series System");
			} else if (initialCategory.equals("CONFIG")) {
				nb.setDeviceCategory("PA Series Configuration");
			}
			return true;

		} else {
			String[] fields = tokenizePayload(event, ',');
			String logType = "";
			int offset = 0;

			// Thirteen fields cover the CONFIG branch, which reads up to index 12 with no further
			// length check, and the field 3 lookup below.
			if (fields.length < 13) {
				return false;
			}

			// For each type, field 2 is checked before field 3. Finding it in field 2 sets offset
			// 1, moving every index one place left: a TRAFFIC entry in field 2 reads its device
			// time from field 5 instead of 6.
			for (PaloAltoLogging paService : PaloAltoLogging.values()) {

				// dependent on the escape chars in the paloalto raw data, in
				// some instance there will
				// be an extra space in the logging parsed causing the log type
				// to be in fields 2 instead of 3

				if (fields[2].equals(paService.service)) {
					logType = paService.service;
					offset = 1;
					break;
				} else if (fields[3].equals(paService.service)) {
					logType = paService.service;
					offset = 0;
					break;
				}
			}
			// create four different parsers for the four log types
			// System logging
			if (logType.equals("SYSTEM")) {
				// The SYSTEM branch reads index 14-offset, so it needs more than 14-offset fields.
				if (fields.length <= 14 - offset) {
					return false;
				}
				nb.setDeviceCategory("PA Series System");
				if (!fields[6 - offset].equals("")) {
					nb
							.setDeviceTime(
									parseDeviceTime(fields[6 - offset]));
				}
				// Field 13-offset becomes the command first; a matching description pattern below
				// replaces it.
				if (!fields[13 - offset].equals("")) {
					nb
							.setCommand(
									fields[13 - offset]);
				}
				if (!fields[14 - offset].equals("")) {
			        // Returns as soon as one pattern matches, so later patterns never run for that
			        // event.
			        for (SystemPatterns pattern : SystemPatterns.values()) {
			            Matcher m = pattern.pat.matcher(fields[14 - offset]);
			            if (m.find()) {
			                nb.setCommand(pattern.command);
			                switch (pattern) {
			                
				                case LOGOUT:
				                	nb.setUsername(m.group(1));
				                	setSourceIP(m.group(2),nb);
				                	return true;
       
                
				                case LOGIN:
				                	nb.setUsername(m.group(1));
				                	if(m.group(2)!=null) {
				                		setSourceIP(m.group(2),nb);
				                		// Identity flags are set only when the login message
				                		// carried an address.
				                		nb.setIdentityFlags(3);
				                	}
				                	return true;
       
                
				                case SESSION_TIMEOUT:
				                	nb.setUsername(m.group(1));
				                	setSourceIP(m.group(2),nb);
				                	return true;
       
				                case LOGIN_FAILED:
				                	nb.setUsername(m.group(1));
				                	setSourceIP(m.group(2),nb);
				                	return true;
				                case AUTH_FAILED:
				                	nb.setUsername(m.group(1));
				                	if(m.group(2)!=null) {
				                		// Group 2 can only be an IPv4 string here, so it goes
				                		// straight to setSrc.
				                		nb.setSrc(m.group(2));
				                	}
				                	return true;
				                default:
				                	return true;
			                }
			            }
			        }
			    }
			    // No description or no pattern match still counts as recognized, keeping the
			    // command from field 13-offset.
			    return true;
			}

			// THREAT CATEGORY
			else if (logType.equals("THREAT")) {
				// The highest index read in this branch before the optional threat id block is
				// 30-offset.
				if (fields.length <= 30 - offset) {
					return false;
				}
				nb.setDeviceCategory("PA Series Threat");
				if (!fields[6 - offset].equals("")) {
					nb
							.setDeviceTime(
									parseDeviceTime(fields[6 - offset]));
				}
				if (!fields[7 - offset].equals("")) {
					setSourceIP(fields[7 - offset], nb);
				}
				if (!fields[8 - offset].equals("")) {
					setDestIP(fields[8 - offset], nb);
				}
				// Note source post NAT ip avail
				if (!fields[9 - offset].equals("")) {
					nb
							.setSrcPostNATIPAddress(
									fields[9 - offset]);
				}
				// Note dest post NAT ip avail
				if (!fields[10 - offset].equals("")) {
					nb
							.setDstPostNATIPAddress(
									fields[10 - offset]);

				}
				if (!fields[12 - offset].equals("")) {
					nb
							.setUsername(stripDomains(fields[12
									- offset]));
				}
				if (!fields[24 - offset].equals("")) {
					nb.setSrcPort(fields[24
							- offset]);
				}
				if (!fields[25 - offset].equals("")) {
					nb.setDstPort(fields[25
							- offset]);
				}
				// Note source post NAT port avail
				if (!fields[26 - offset].equals("")) {
					nb
							.setSrcPostNATPort(
									fields[26 - offset]);
				}
				// Note dest post NAT port avail
				if (!fields[27 - offset].equals("")) {
					nb
							.setDstPostNATPort(
									fields[27 - offset]);
				}
				if (!fields[29 - offset].equals("")) {
					// getProto returns 0 for anything it cannot resolve, and 0 leaves the protocol
					// unset.
					short proto = getProto(fields[29 - offset]);
					if (proto != 0) {
						nb.setProtocol(proto);
					}
				}
				// Command is built from the threat subtype and the action
				if (!fields[30 - offset].equals("")
						&& !fields[4 - offset].equals("")) {
					// Fields 4-offset and 30-offset joined by a hyphen, e.g. "virus" and "alert"
					// give "virus-alert"; a threat id found below may replace it.
					nb
							.setCommand(
									fields[4 - offset]
											+ "-"
											+ fields[30 - offset]);
				}
				// This length test is not offset-adjusted, unlike the indexes 32-offset and
				// 33-offset read inside it.
				if (fields.length >= 36) {
					String vulnData = fields[32 - offset] + ","
							+ fields[33 - offset] + ",";
					Matcher m = THREAT_PATTERN.matcher(vulnData);
					// Ids 8000-8099, 8500-8599, 9999, 52000-52999, 60000-69999 and 100000-4000000
					// replace the command with a fixed label; 10000-29999 and 30000-44999 use the
					// id itself as command and add a subcategory; any other id keeps the
					// hyphenated command.
					if (m.find()) {
						if (m.group(1) != null) {
							// For "(30001)," this is 30001, giving command "30001" and category
							// "PA Series Threat - Vulnerability Exploit".
							int threatId = Integer.parseInt(m.group(1));
							if (threatId >= 8000 && threatId < 8100) {
								nb.setCommand("scan-detected");
							} else if (threatId >= 8500 && threatId < 8600) {
								nb.setCommand("flood-detected");
							} else if (threatId == 9999) {
								nb.setCommand("url-filtering");
							} else if (threatId >= 10000 && threatId <= 29999) {
								nb.setCommand(m.group(1));
								nb
										.setDeviceCategory("PA Series Threat - Spyware");
							} else if (threatId >= 30000 && threatId <= 44999) {
								nb.setCommand(m.group(1));
								nb
										.setDeviceCategory("PA Series Threat - Vulnerability Exploit");
							} else if (threatId >= 52000 && threatId < 53000) {
								nb.setCommand("filetype-detected");
							} else if (threatId >= 60000 && threatId < 70000) {
								nb.setCommand("data-filtering-detected");
							} else if (threatId >= 100000 && threatId <= 4000000) {
								nb.setCommand("virus-detected");
							}
						}

					}
				}

				return true;
			}
			// TRAFFIC CATEGORY
			else if (logType.equals("TRAFFIC")) {
				// Same layout as THREAT through field 29, but the command is field 30-offset alone
				// and no threat id is read.
				if (fields.length <= 30 - offset) {
					return false;
				}
				nb.setDeviceCategory("PA Series Traffic");
				if (!fields[6 - offset].equals("")) {
					nb
							.setDeviceTime(
									parseDeviceTime(fields[6 - offset]));
				}
				if (!fields[7 - offset].equals("")) {
					setSourceIP(fields[7 - offset], nb);
				}
				if (!fields[8 - offset].equals("")) {
					setDestIP(fields[8 - offset], nb);
				}
				// Note source post NAT ip avail
				if (!fields[9 - offset].equals("")) {
					nb
							.setSrcPostNATIPAddress(
									fields[9 - offset]);
				}
				// Note dest post NAT ip avail
				if (!fields[10 - offset].equals("")) {
					nb
							.setDstPostNATIPAddress(
									fields[10 - offset]);
				}
				if (!fields[12 - offset].equals("")) {
					nb
							.setUsername(stripDomains(fields[12
									- offset]));
				}
				if (!fields[24 - offset].equals("")) {
					nb.setSrcPort(fields[24
							- offset]);
				}
				if (!fields[25 - offset].equals("")) {
					nb.setDstPort(fields[25
							- offset]);
				}
				// Note source post NAT port avail
				if (!fields[26 - offset].equals("")) {
					nb
							.setSrcPostNATPort(
									fields[26 - offset]);
				}
				// Note dest post NAT port avail
				if (!fields[27 - offset].equals("")) {
					nb
							.setDstPostNATPort(
									fields[27 - offset]);

				}
				if (!fields[29 - offset].equals("")) {
					short proto = getProto(fields[29 - offset]);
					if (proto != 0) {
						nb.setProtocol(proto);
					}
				}
				if (!fields[30 - offset].equals("")) {
					nb.setCommand(fields[30
							- offset]);
				}

				return true;
			}
			// CONFIGURATION CATEGORY
			else if (logType.equals("CONFIG")) {
				// Reads only up to index 12-offset, which the 13-field check above already
				// guarantees.
				nb.setDeviceCategory("PA Series Configuration");
				if (!fields[6 - offset].equals("")) {
					nb
							.setDeviceTime(
									parseDeviceTime(fields[6 - offset]));
				}
				if (!fields[7 - offset].equals("")) {
					setSourceIP(fields[7 - offset], nb);
				}
				if (!fields[10 - offset].equals("")) {

					nb
							.setUsername(stripDomains(fields[10
									- offset]));
				}
				if (!fields[12 - offset].equals("")) {
					nb.setCommand(fields[12
							- offset]);
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * Keeps the text after the last backslash: "CORP\alice" gives "alice", "A\B\c" gives "c";
	 * names without a backslash are returned unchanged.
	 */
	private String stripDomains(String username) {
		int ind = username.lastIndexOf('\\');
		if (ind > -1) {
			return username.substring(ind + 1);
		}
		return username;
	}

	/*
	 * Sets the source address; addresses containing ':' are parsed as IPv6
	 * hosts.
	 */
	private void setSourceIP(String ip, INevBuilder nb) {
		// A colon alone selects IPv6 parsing; if parsing throws or yields a non-IPv6 host, no
		// source is set. Other strings go to setSrc unchecked.
		if (ip.contains(":")) {
			Host host = null;
			try {
				host = Host.fromString(ip);
				if (host instanceof HostV6) {
					nb.setSourceV6((HostV6) host);
				}
			} catch (Exception e) {
				if (logger.isDebugEnabled()) {
					logger.debug("Invalid IPv6 ip '" + ip + "'", e);
				}
			}
		} else {
			nb.setSrc(ip);
		}
	}

	/*
	 * Sets the destination address; addresses containing ':' are parsed as
	 * IPv6 hosts.
	 */
	private void setDestIP(String ip, INevBuilder nb) {
		// Same rules as setSourceIP, writing the destination fields instead.
		if (ip.contains(":")) {
			Host host = null;
			try {
				host = Host.fromString(ip);
				if (host instanceof HostV6) {
					nb.setDestinationV6((HostV6) host);
				}
			} catch (Exception e) {
				if (logger.isDebugEnabled()) {
					logger.debug("Invalid IPv6 ip '" + ip + "'", e);
				}
			}
		} else {
			nb.setDst(ip);
		}
	}

	/**
	 * Resolves the protocol through ProtocolIdReference; a null result or an
	 * IllegalArgumentException gives 0, which callers treat as no protocol.
	 */
	private short getProto(String proto) {
		Integer prot = null;

		try {
			prot = ProtocolIdReference.parseProtocolID(proto);
		} catch (IllegalArgumentException e) {
			if (logger.isDebugEnabled()) {
				logger
						.debug("Unable to parse protocol from 'proto', illegal argument: "
								+ e);
			}
		}

		if (prot != null) {
			return prot.shortValue();
		}
		return 0;
	}

	private long parseDeviceTime(String time) {
		Date date = null;
		try {

			SimpleDateFormat formatter = null;
			// The position of the first slash picks the format: a four-digit year first puts it at
			// index 4, a month first at index 2; anything else returns 0.
			int form = time.indexOf('/');
			if (form == 4) {
				formatter = new SimpleDateFormat(TIME_FORMAT1);
			} else if (form == 2) {
				formatter = new SimpleDateFormat(TIME_FORMAT2);
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Do not recognize date format used by " + time);
				}
				return 0;
			}

			date = formatter.parse(time);
			// A pattern without a year parses into the SimpleDateFormat default year of 1970, so
			// the current year is put in. If that lands more than a day in the future, the
			// previous year is used, so a late-December entry read in early January is not dated
			// almost a year ahead.
			if (form == 2) {
				Date now = new Date();
				long currentTime = now.getTime();

				SimpleDateFormat thisYear = new SimpleDateFormat("yyyy");
				int currentYear = Integer.parseInt(thisYear.format(Calendar
						.getInstance().getTime()));

				// Date.setYear takes the year minus 1900.
				date.setYear(currentYear - 1900);
				long dateTime = date.getTime();

				// If the date from the payload is ahead of current date by more
				// than a day then the log is from
				// last year
				if (dateTime - currentTime > 24 * 60 * 60 * 1000) {
					date.setYear(currentYear - 1901);
				}
			}
		} catch (IllegalArgumentException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Illegal Argument for device time parse: " + e);
			}
		} catch (ParseException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Parse Exception for device time parse: " + e);
			}
		}

		// Parse failures fall through to here and give 0, which callers still store as the device
		// time.
		if (date == null) {
			return 0;
		}
		return date.getTime();
	}

	/**
	 * Splits on delim keeping empty fields, so "a,,b," gives four fields "a", "", "b" and "". The
	 * array is sized from the comma count, and every caller here passes ','.
	 */
	private String[] tokenizePayload(String payload, char delim) {
		int pos = 0;
		int fieldstart = 0;
		String field = "";
		int fieldnumber = 0;

		int fieldsNum = 0;
		for (int i = 0; i < payload.length(); i++) {
			if (payload.charAt(i) == ',') {
				fieldsNum++;
			}
		}
		// Size the array from the number of separators in the payload.

		String[] fields = new String[fieldsNum + 1];

		for (pos = 0; pos < payload.length(); pos++) {
			if (payload.charAt(pos) == delim) {
				// Adjacent delimiters, or one at the very start, produce an empty field rather
				// than being merged.
				if (pos - fieldstart <= 0) {
					field = "";
				} else {
					field = payload.substring(fieldstart, pos);
				}
				fields[fieldnumber] = field;
				fieldnumber += 1;
				fieldstart = pos + 1;
			}
		}
		// Text after the last delimiter, or the whole payload if there is none, is the final
		// field; a trailing delimiter makes it "".
		fields[fieldnumber] = payload.substring(fieldstart);

		return fields;
	}

	public Delimiters getDelimiters() {
		return DELIMITERS;
	}

	public int getDeviceTypeId() {
		return DEVICE_TYPE;
	}

	public int getQidmapDeviceTypeId() {
		return DEVICE_TYPE;
	}

	@Override
	public String getDeviceCategory() {
		return DEVICE_CATEGORY;
	}

	@Override
	public String getDeviceDesc() {
		return DEVICE_DESC;
	}

	@Override
	public String getDeviceVendor() {
		return DEVICE_VENDOR;
	}

	@Override
	public String getDeviceProduct() {
		return DEVICE_PRODUCT;
	}

	/**
	 * Same id ranges as the comma threat path, except that the 10000-29999 and 30000-44999 ranges
	 * change only the category, leaving the command as the event id set earlier. A non-numeric id
	 * is logged at debug level and changes nothing.
	 */
	private void setLEEFByThreat(String threatIdString, INevBuilder nb) {
		try {
			int threatId = Integer.parseInt(threatIdString);
			if (threatId >= 8000 && threatId < 8100) {
				nb.setCommand("scan-detected");
			} else if (threatId >= 8500 && threatId < 8600) {
				nb.setCommand("flood-detected");
			} else if (threatId == 9999) {
				nb.setCommand("url-filtering");
			} else if (threatId >= 10000 && threatId <= 29999) {
				nb.setDeviceCategory("PA Series Threat - Spyware");
			} else if (threatId >= 30000 && threatId <= 44999) {
				nb.setDeviceCategory("PA Series Threat - Vulnerability Exploit");
			} else if (threatId >= 52000 && threatId < 53000) {
				nb.setCommand("filetype-detected");
			} else if (threatId >= 60000 && threatId < 70000) {
				nb.setCommand("data-filtering-detected");
			} else if (threatId >= 100000 && threatId <= 4000000) {
				nb.setCommand("virus-detected");
			}

		} catch (NumberFormatException nfe) {
			if (logger.isDebugEnabled()) {
				logger.debug("Invalid Threat Id Value:" + threatIdString);
			}
		}
	}
}
