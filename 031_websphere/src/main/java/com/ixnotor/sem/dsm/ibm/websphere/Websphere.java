/*
 * Turns WebSphere event payloads into normalized events on the given builder. populateNevBuilder
 * checks for the "WebSphere::" prefix and strips it. It then splits the rest into key=value fields
 * with parseFields and maps the event type, ID, time and raw text onto the builder, using regular
 * expressions to pull usernames and source addresses from the raw text. parseDeviceTime converts
 * the event time to epoch milliseconds and returns 0 when parsing fails.
 */
package com.ixnotor.sem.dsm.ibm.websphere;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Websphere extends NevBuilderDSM {
	
	private final ILogger logger = FrameworksContext.getInstance().getLogger(Websphere.class);

	public static final int DEVICE_TYPE = 211;
	public static final String DEVICE_CATEGORY = "WebSphere"; 
	private static final String DATE_FORMAT = "MM/dd/yy HH:mm:ss:S z";
	private static final String IP = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})";
	private static final String PORT = "(\\d{1,5})";
	
	private static final Pattern IP_PORT = Pattern.compile("address\\s+/" + IP + "/" + PORT +"/");
	private static final Pattern SECJ0118E_USERNAME = Pattern.compile("Authentication error during authentication for user ([\\w_]+)");
	private static final Pattern CWLAA5058I_USERNAME = Pattern.compile("user ([\\w_]+) logging out");
	private static final Pattern USER_LOGON = Pattern.compile("User '(.*?)' has logged on from address (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})");
	private static final Pattern LOGIN_FAIL = Pattern.compile("Bad username/password from someone claiming to be '(.*?)' from address (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})");
	
	
	
	@Override
	public String getName() {
		return this.getClass().getSimpleName(); 
	}
	
	@SuppressWarnings("null")
	@Override
	protected boolean populateNevBuilder(INevBuilder nb, int whereFrom) {
		
		// Both device type IDs are set before the prefix check, so they stay on the builder even
		// when the method returns false.
		nb.setDeviceTypeID(DEVICE_TYPE);
		nb.setQidmapDeviceTypeID(DEVICE_TYPE);
		
		//Get the payload and check it to make sure it's a NEV we need to handle
		String payload = nb.buildPayloadString();
		if (!payload.startsWith("WebSphere::")) return false;
		
		//Strip off the message header
		payload = payload.substring(11);
		
		// Keys expected here are EVENT_TYPE, EVENT_ID, EVENT_TIME and RAW_EVENT; a missing key
		// yields null from the map.
		HashMap<String, String> fieldMap = parseFields(payload);
		
		String eventType = fieldMap.get("EVENT_TYPE");
		String eventID = fieldMap.get("EVENT_ID");
		String eventTime = fieldMap.get("EVENT_TIME");
		String rawEvent = fieldMap.get("RAW_EVENT");
		
        Matcher m = null;
		
		
		
		//Parse the message contents
		if (eventType != null)
		{
			nb.setDeviceCategory(eventType);
			if (eventID != null)
			{
				nb.setCommand(eventID);
				//parse username from SECJ0118E (failed login)
				if (eventID.equals("SECJ0118E:"))
				{
					m = SECJ0118E_USERNAME.matcher(rawEvent);
					if (m.find()) nb.setUsername(m.group(1));
				}
				else if (eventID.equals("CWLAA5058I:"))
				{
					m = CWLAA5058I_USERNAME.matcher(rawEvent);
					if (m.find()) nb.setUsername(m.group(1));
				}
			}
			
			// This branch runs when EVENT_ID holds the literal text "null". Here the command set
			// above is replaced by "User Login" or "Login Fail", depending on which pattern
			// matches.
			if ("null".equals(eventID))
			{
				m = USER_LOGON.matcher(rawEvent);
				if (m.find())
				{
					nb.setCommand("User Login");
					nb.setUsername(m.group(1));
					nb.setSrc(m.group(2));
					nb.setIdentityFlags(3);
				}
				else
				{
					m = LOGIN_FAIL.matcher(rawEvent);
					if (m.find())
					{
						nb.setCommand("Login Fail");
						nb.setUsername(m.group(1));
						nb.setSrc(m.group(2));
					}
				}
			}
			if (eventTime != null)
			{
				long time = parseDeviceTime(eventTime);
				// A result of 0 means the time could not be parsed, so the device time is left
				// unset.
				if (time != 0) nb.setDeviceTime(time);
			}
			
			//parse source ip and port
			m = IP_PORT.matcher(rawEvent);
			// Runs after the logon patterns, so a match here replaces any source IP they set.
			if (m.find())
			{
				nb.setSrc(m.group(1));
				nb.setSrcPort(m.group(2));
			}
		}
		else
		{
			// Payloads without an EVENT_TYPE field are rejected.
			return false;
		}

		return true;
	}

	
	private long parseDeviceTime(String time)
	{
		// A new formatter is built on each call, which keeps the non-thread-safe SimpleDateFormat
		// out of shared state.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		Date d = null;
		try {
			d = sdf.parse(time);
		} catch (Exception e) {
			if (logger.isDebugEnabled()) logger.debug("Unable to parse Device Time '" + time + "'", e);
		}
		if (d == null) return 0;
		return d.getTime();
	}
	
	
	
	/**
	 * Scans name up to '=' and value up to the next tab. RAW_EVENT takes everything to the end,
	 * tabs included, and ends the scan, so later keys are ignored. A repeated key keeps its last
	 * value. For example, "EVENT_ID=SECJ0118E:\tRAW_EVENT=a\tb" gives EVENT_ID "SECJ0118E:" and
	 * RAW_EVENT "a\tb".
	 */
	private HashMap<String, String> parseFields(String payload) {
		HashMap<String, String> fieldMap = new HashMap<String, String>();
		int nameStart = 0;
		int fieldStart = 0;
		String name = "";
		String field = "";
		char c;
		
		//Parse the tab separated events into Key=Value pairs
		for (int i = 0; i < payload.length(); i++)
		{
			nameStart = i;
			c = payload.charAt(i);
			while (c != '=')
			{
				i++;
				c = payload.charAt(i);
			}
			name = payload.substring(nameStart, i);
			i++;
			fieldStart = i;
			
			if (name.equals("RAW_EVENT"))
			{
				field = payload.substring(fieldStart, payload.length());
				fieldMap.put(name, field);
				break;
			}
			// The scan stops on the tab, and the for-loop increment then steps past it to the next
			// name.
			while ( (i < payload.length()) && (payload.charAt(i) != '\t') ) 
			{
				i++;
			}
			field = payload.substring(fieldStart, i);
			fieldMap.put(name, field);
		}
		
		
		return fieldMap;
	}

	
	@Override
	public Delimiters getDelimiters() {
		// Returns null; fields are split by parseFields instead.
		return null;
	}

	@Override
	public int getDeviceTypeId() {
		return DEVICE_TYPE;
	}

}
