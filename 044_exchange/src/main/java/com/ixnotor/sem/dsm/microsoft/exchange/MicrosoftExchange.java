/*
 * Turns one Microsoft Exchange log event into normalized fields on an INevBuilder.
 * populateNevBuilder sets the fixed device type and category. It then turns the payload into a
 * key/value map and reads AgentLogFormat to pick one of five format codes. The map and code are
 * passed to populateCommand, populateSRCDST, getUsername and getDeviceTime in that order. The
 * command must be set before populateSRCDST runs, because its MSGTRK branch reads it, and the
 * fromWhere argument can stop the work early.
 */
package com.ixnotor.sem.dsm.microsoft.exchange;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.types.ISourcePayload;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class MicrosoftExchange extends NevBuilderDSM{

	/**
	 * Shown in every log prefix that getVersion builds, which here is "MicrosoftExchange v.4 - ".
	 */
	private static final int VERSION = 4;
	public static final String DEVICE_CATEGORY = "MicrosoftExchange";
	/**
	 * This single id is returned by all five device id getters, and the builder receives it as
	 * both the device type and the qidmap type.
	 */
	public static final int DEVICE_TYPE = 99;
	/**
	 * Matches one or more pairs of the form name: "value", with group 1 taking the name and group
	 * 2 the quoted text without its quotes.
	 */
	public static final String PARSER = "(?:(\\w+): \"([^\"]+)\")+";
	/**
	 * The order is day/month/year:hour:minute:second, and the month group accepts up to three word
	 * characters, so both a month name abbreviation and a number fit.
	 */
	public static final String TIMESTAMP_NCSA = "(\\d{1,2})/(\\w{1,3})/(\\d{1,4}):(\\d{1,2})\\:(\\d{1,2})\\:((\\d{1,2}))";
	public static final String DATE_W3C = "(\\d{1,4})-(\\d{1,2})-((\\d{1,2}))";
	public static final String TIME_W3C = "(\\d{1,2})\\:(\\d{1,2})\\:((\\d{1,2}))";
	public static final String DATE_IIS = "(\\d{1,2})/(\\d{1,2})/((\\d{1,2}))";
	private final ILogger logger = FrameworksContext.getInstance().getLogger( MicrosoftExchange.class );

	/**
	 * Splits the event on tabs, then splits each token on '=' into a trimmed key and value, and a
	 * repeated key keeps its last value. Any exception is logged at debug and the entries gathered
	 * so far are returned, so the result is never null.
	 */
	protected Map<String, String> buildMap(String event) {

		Map<String, String> map = new HashMap<String, String>();

		try{
			StringTokenizer t = new StringTokenizer(event, "\t");

			while (t.hasMoreTokens()){
				final String token = t.nextToken();
				String[] parts = token.split("=");
				final String key = parts[0].trim();
				// For "user=" split drops the empty trailing part, so parts has length 1 and the
				// value is null rather than an empty string.
				final String value = (parts.length == 1 || parts[1] == null) ? null : parts[1].trim();
				map.put(key, value);
			}

		}catch(Exception e){
			if (logger.isDebugEnabled()){
				logger.debug("unable to tokenize event to a map", e);
			}
		}

		return map;
	}


	@Override
	protected boolean populateNevBuilder( INevBuilder nb, int fromWhere ) {

		nb.setDeviceTypeID(this.getDeviceTypeId());
		nb.setQidmapDeviceTypeID(this.getDeviceTypeId());
		nb.setDeviceCategory(DEVICE_CATEGORY);
		Map<String, String> agentMap = null;

		// Mode 2 returns right after the device type and category are set, without parsing the
		// payload.
		if ( fromWhere == 2 ) {
			return true;
		}

		final String event = nb.buildPayloadString();

		// A leading '<' in the raw payload selects parseAgent, and anything else goes through the
		// tab-separated key=value form of buildMap.
		if (nb.getPayload().generatePayloadString().startsWith("<")){
			agentMap = parseAgent(event);
		}else{
			agentMap = buildMap(event);
		}

		int format = getFormat(agentMap);

		populateCommand( agentMap, nb, format);

		// The command stays null only when the map is null or lacks an AgentDevice containing
		// WindowsExchange, because every other path in populateCommand sets at least "unknown".
		if (nb.getCommand() == null){
			if (logger.isDebugEnabled()){
				logger.debug(getVersion() + "command was NULL");
			}
			return false;
		}

		// Mode 1 stops once a command exists, skipping addresses, user and time.
		if ( fromWhere == 1 ) {
			return true;
		}

		populateSRCDST(agentMap, format, nb);

		nb.setUsername(getUsername(agentMap, format));

		if (logger.isDebugEnabled()){
			logger.debug(System.currentTimeMillis()+" "+nb);
		}

		// This is set last, and it is 0 when no timestamp field parses.
		nb.setDeviceTime(getDeviceTime(agentMap));
		nb.setProtocol((short) 4);
		return true;

	}


	/**
	 * Copies address fields whose names depend on the format code, and a missing key sets null
	 * through the map lookup. Exceptions are logged as errors, and the builder is returned with
	 * whatever was set before the failure.
	 */
	private INevBuilder populateSRCDST(Map<String, String> agentMap, int format, INevBuilder nb) {
		try{
			switch (format) {
				case 0: // NCSA
					nb.setSrc(agentMap.get("RemoteHost"));
					break;
	
	
				case 1: // W3C
					nb.setSrc(agentMap.get("c-ip"));
					nb.setDst(agentMap.get("s-ip"));
					nb.setSrcPort(agentMap.get("c-port"));
					nb.setDstPort(agentMap.get("s-port"));
					break;
	
	
				case 2: // IIS
					nb.setSrc(agentMap.get("ClientIP"));
					nb.setDst(agentMap.get("ServerIP"));
					break;
	
	
				case 3: // SMTP
					String value = null;
					// SourceIp is only the fallback destination, which is replaced when
					// local-endpoint holds a colon.
					nb.setDst(agentMap.get("SourceIp"));
					int position = -1;

					if (agentMap.containsKey("local-endpoint")) {
						value = agentMap.get("local-endpoint");
						// Splitting at the last colon turns "host:25" into address "host" and port
						// "25", and without a colon neither field changes.
						position = value.lastIndexOf(":");

						if (position > -1) {
							nb.setDst(value.substring(0, position));
							nb.setDstPort(value.substring(position + 1));
						}

					}

					if (agentMap.containsKey("remote-endpoint")) {
						value = agentMap.get("remote-endpoint");
						position = value.lastIndexOf(":");

						if (position > -1) {
							nb.setSrc(value.substring(0, position));
							nb.setSrcPort(value.substring(position + 1));
						}
					}

					break;

	
				case 4: // MSGTRK
					String defaultSourceIp = agentMap.get("SourceIp");
					nb.setSrc(agentMap.get("client-ip"));
					nb.setDst(agentMap.get("server-ip"));

					// This relies on populateCommand having set the command. For DELIVER and
					// TRANSFER both ends become SourceIp, and for SUBMIT only the destination
					// does.
					if (nb.getCommand().equals("MSGTRK::DELIVER") || nb.getCommand().equals("MSGTRK::TRANSFER")) {
						nb.setSrc(defaultSourceIp);
						nb.setDst(defaultSourceIp);
					} else if (nb.getCommand().equals("MSGTRK::SUBMIT")) {
						nb.setDst(defaultSourceIp);
					}

					nb.setHostName(agentMap.get("client-hostname"));
					break;
	
				default:
					if(logger.isDebugEnabled()){
						logger.debug( getVersion()+"format not understood:"+format +" "+nb);
					}
					break;
			}
		}catch(Exception e){
			logger.error("popSRCDST error..", e);
		}

		return nb;
	}



	@Override
	public String getName()
	{
		return DEVICE_CATEGORY;
	} // end getName



	/**
	 * Returns 0 for null, empty or non-numeric text, so "25" gives 25 and "abc" gives 0.
	 */
	public int toInt(String s) {
		int i = 0;
		try{
			i = Integer.parseInt(s);
		}catch(Exception e){}

		return i;
	}


	@Override
	public String getCategory(ISourcePayload p) {
		return DEVICE_CATEGORY;
	}

	@Override
	public int getDeviceMappingId(ISourcePayload p) {
		return DEVICE_TYPE;
	}

	@Override
	public String getParentCategory() {
		return DEVICE_CATEGORY;
	}

	@Override
	public int getParentDeviceType() {
		return DEVICE_TYPE;
	}

	@Override
	public int getDeviceTypeId() {
		return DEVICE_TYPE;
	}


	// determine the command
	protected void populateCommand(Map<String, String> agentMap, INevBuilder nb, int format) {
		// Builds "key::subkey" from format-specific fields. For example, a W3C event with
		// cs-version "HTTP/1.1" and cs-method "GET" becomes "W3SVC2::GET".
		try{
			if (agentMap == null){
				if (logger.isDebugEnabled()){
					logger.debug(getVersion()+"agentmap was null");
				}
				return;
			}

			if (!agentMap.containsKey("AgentDevice") || !agentMap.get("AgentDevice").contains("WindowsExchange")){
				if (logger.isDebugEnabled()){
					logger.debug(getVersion()+" not an exchange ale event");
				}
				return;
			}

			// This is set before the format switch, so an unknown format, a missing key field or a
			// later exception leaves "unknown" rather than null.
			nb.setCommand("unknown");

			String key = null;
			String subkey = null;

			switch (format){
				case 0: // NCSA

					subkey = agentMap.get("Method");
					key = agentMap.get("Protocol");
					break;


				case 1: // W3C
					key = agentMap.get("cs-version");
					// W3C falls back from cs-version to s-sitename, and an empty or "-" value in
					// both gives a null key, so the command stays "unknown".
					if (key == null || key.equals("") || key.equals("-")) {
						key = agentMap.get("s-sitename");
						if (key == null || key.equals("") || key.equals("-")) {
							key = null;
						}
					}

					key = fixKey(key);
					subkey = agentMap.get("cs-method");
					break;


				case 2: // IIS
					key = agentMap.get("Service");
					subkey = agentMap.get("RequestType");
					break;


				case 3: // SMTP
					key = "SMTP";
					subkey = null;
					final String eventMarker = agentMap.get("event");
					
					// Lines whose event starts with *, + or - become SMTP::INFO, and the rest are
					// classified from the data text. A missing event or data field throws and is
					// caught below, leaving "unknown".
					if (eventMarker.startsWith("*") || eventMarker.startsWith("+") || eventMarker.startsWith("-")) {
						subkey = "INFO";
					} else {
						final String data = agentMap.get("data");
						// is this a smtp command or a code?
						for (SmtpLookup.Command command: SmtpLookup.Command.values()) {
							// Command names are tested first and by substring, so the first name
							// in enum order that occurs anywhere in data wins; for example, "EHLO
							// host" gives EHLO.
							if (data.contains(command.name())) {
								subkey = command.name();
								break;
							}
						}
						
						if (subkey == null) {
							for (SmtpLookup.EventCode eventCode : SmtpLookup.EventCode.values()) {
								// A reply code must start the trimmed data, so "250 2.0.0 OK"
								// gives the subkey "250".
								if (data.trim().startsWith(eventCode.getValue() + "")) {
									subkey = eventCode.getValue() + "";
									break;
								}
							}
						}
							
						if (subkey == null) {
							subkey = "Unknown";
						}
					}
					break;


				case 4: // MSGTRK
					key = "MSGTRK";
					subkey = agentMap.get("event-id");
					break;


				default:
					if (logger.isDebugEnabled()){
						logger.debug("Microsoft Exchange log format not understood, ("+format+") exiting.");
					}
					return;
			}

			// Without a usable key the command stays "unknown", and the debug branch dumps every
			// map entry.
			if (key == null || key.equals("-")){
				if (logger.isDebugEnabled()){
					logger.debug(getVersion()+ "key field not found, returning");
					Set<String> s = agentMap.keySet();
					logger.debug("agentMap keys;");
					for (String ss : s){
						logger.debug(getVersion()+" - "+ss+", "+agentMap.get(ss));
					}
				}
				return;
			}

			if (subkey == null || subkey.equals("-")){
				subkey = "Unknown";
			}
			
			// Normalizes the key again here because NCSA protocols and IIS service names reach
			// this point unnormalized; for example, "HTTP/1.1" becomes W3SVC2.
			key = fixKey(key);
			nb.setCommand(key.trim() + "::" + subkey.trim());
		}catch(Exception e){
			if (logger.isDebugEnabled()){
				logger.debug(getVersion()+"general exception getting command " + nb, e);
			}
		}
		if (logger.isDebugEnabled()){
			logger.debug(getVersion()+" getCommand "+nb);
		}

	}
	
	/**
	 * A key starting with W3SVC or HTTP becomes W3SVC2, any other key containing SMTP becomes
	 * SMTP, and everything else is returned unchanged. The W3SVC/HTTP test wins when both apply.
	 */
	protected String fixKey(String key) {
		if (key == null) {
			return null;
		}
		// normalize W3SVC / HTTP services to a single key
		if (key.startsWith("W3SVC") || key.startsWith("HTTP")) {
			key = "W3SVC2";
		}
		// collapse any SMTP service name to plain SMTP
		else if (key.contains("SMTP")) {
			key = "SMTP";
		}
		
		return key;
	}

	/**
	 * Makes an exact, case-sensitive match on AgentLogFormat: NCSA gives 0, W3C 1, IIS 2, SMTP 3
	 * and MSGTRK 4, and a missing or other value gives -1.
	 */
	private int getFormat(Map<String, String> agentMap){
		// the format is specified in the AgentLogFormat field
		final String formatkey = "AgentLogFormat";
		String type = (agentMap.get(formatkey));

		if (type != null) {
			if (type.equals("NCSA")) {
				return 0;
			} else if (type.equals("W3C")) {
				return 1;
			} else if (type.equals("IIS")) {
				return 2;
			} else if (type.equals("SMTP")){
				return 3;
			} else if (type.equals("MSGTRK")){
				return 4;
			}

		}

		if (logger.isDebugEnabled()){
			logger.debug(getVersion()+"could not find '" + formatkey +"' in "+agentMap);
		}

		return -1;
	}


	/**
	 * SMTP and unknown formats give null. For MSGTRK a RECEIVE event reports the recipient and
	 * every other event the sender. "-" counts as no user, and any exception, such as a missing
	 * event-id, also yields null.
	 */
	private String getUsername(Map<String, String> agentMap, int format){
		String username = null;
		try{
			switch (format){
				case 0: // NCSA
				case 2: // IIS
					username = agentMap.get("Username");
					break;
				case 1: // W3C
					username = agentMap.get("cs-username");
					break;
				case 4: // MSGTRK
					String usernameKey = "sender-address";

					if (agentMap.get("event-id").equals("RECEIVE")) {
						usernameKey = "recipient-address";
					}

					username = agentMap.get(usernameKey);
					break;
			}

			if (username != null && username.equals("-")) username = null;
		}catch(Exception e){}
		return stripDomainFromUsername(username);
	}

	/**
	 * Precedence is Timestamp, then Date/Time, then date/time. Returns 0 when nothing parses.
	 * The Timestamp is read with English month names and honours an offset like " -0700" after the
	 * time; without one it uses the JVM default time zone. Other patterns use the JVM default time
	 * zone and locale, and parse ignores trailing text.
	 */
	private long getDeviceTime(Map<String, String> agentMap){
		long devicetime = 0L;
		Date DeviceDate = null;

		final String Timestamp = (agentMap.get("Timestamp"));
		final String dateField = agentMap.get("Date");
		final String timeField = agentMap.get("Time");
		final String date = agentMap.get("date");
		final String time = agentMap.get("time");

		if (Timestamp != null && !Timestamp.trim().isEmpty()) {
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MMM/yyyy:HH:mm:ss Z", Locale.ENGLISH);
			try {
				DeviceDate = dateFormat.parse(Timestamp);
			} catch (ParseException e) {
				try {
					DeviceDate = new SimpleDateFormat("dd/MMM/yyyy:HH:mm:ss", Locale.ENGLISH).parse(Timestamp);
				} catch (ParseException e1) {
					if (logger.isDebugEnabled()){
						logger.debug("Setting DeviceTime Exception");
					}
				}
			}
			if (DeviceDate != null) {
				devicetime = DeviceDate.getTime();
			}
		} else if ((dateField != null && !dateField.trim().isEmpty()) || (timeField != null && !timeField.trim().isEmpty())) {

			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy:HH:mm:ss");
			try {
				// If either Date or Time is missing, the text "null" is joined into the string,
				// both patterns fail, and the result stays 0.
				final String dateTimeString = dateField + ":" + timeField;
				DeviceDate = dateFormat.parse(dateTimeString);
			} catch (ParseException e) {
				if (logger.isDebugEnabled()){
					logger.debug("Setting DeviceTime Exception, Trying Different Format");
				}
				// This fallback uses a four-digit year pattern.
				dateFormat = new SimpleDateFormat("MM/dd/yyyy:HH:mm:ss");
				
				try{
					final String dateTimeString = dateField + ":" + timeField;
					DeviceDate = dateFormat.parse(dateTimeString);
				} catch (ParseException e1) {
					if (logger.isDebugEnabled()){
						logger.debug("Setting DeviceTime Exception");
					}
				}
			}	
			if (DeviceDate != null) {
				devicetime = DeviceDate.getTime();
			}
		} else if ((date != null && !date.trim().isEmpty()) || (time != null && !time.trim().isEmpty())) {
			// The lowercase date and time fields are joined with a colon and read year first.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");
			try{
				final String dateTimeString = date + ":" + time;
				DeviceDate = dateFormat.parse(dateTimeString);
			} catch (ParseException e) {
				if (logger.isDebugEnabled()){
					logger.debug("Setting DeviceTime Exception");
				}
			}
			if (DeviceDate != null) {
				devicetime = DeviceDate.getTime();
			}
		}

		return devicetime;
	}


	@Override
	public Delimiters getDelimiters() {
		return DELIMITERS;
	}


	/**
	 * Falls back to defaultvalue for null or non-numeric text, and the one-argument form uses 0.
	 */
	public static int getInt(String s, int defaultvalue){
		try{
			return Integer.parseInt(s);
		}catch(Exception e){}
		return defaultvalue;
	}

	public static int getInt(String s){
		return getInt(s, 0);
	}

	public static String getVersion(){
		return "MicrosoftExchange v." + VERSION + " - ";
	}

	public static String stripDomainFromUsername(String username){
		if (username == null){
			return null;
		}

		String returnString;
		final int index = username.indexOf('\\');

		if (index > -1) {
			returnString = username.substring(index+1, username.length());
		} else {
			returnString = username;
		}

		return returnString;
	}
}
