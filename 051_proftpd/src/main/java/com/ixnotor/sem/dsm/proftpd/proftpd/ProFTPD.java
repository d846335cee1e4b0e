/*
 * Turns one ProFTPD log line into a normalized event through an INevBuilder. populateNevBuilder
 * reads the payload and takes an optional syslog timestamp. It then requires a proftpd tag and,
 * searching only after that tag, pulls out the source IP, destination IP and port, and user name.
 * Finally it picks a command label from two ordered lookup tables. The lookup tables are filled
 * once in the static block as parallel arrays, so each key and its label share an index.
 */
package com.ixnotor.sem.dsm.proftpd.proftpd;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.dsm.UnsupportedProtocolException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProFTPD extends NevBuilderDSM
{

	/**
	 * Returned by getDeviceTypeId and written into both the device type and the qidmap device type
	 * of every built event.
	 */
	private static final int DEVICE_TYPE = 57;
	private static final String DEVICE_CATEGORY = "ProFTPD";

	/**
	 * Captures the whole dotted address as group 1; the inner group does not capture.
	 */
	private static final String IP = "(\\d{1,3}(?:.\\d{1,3}){3})";
	private static final String PORT = "(\\d{1,5})";
	/**
	 * Syslog-style time with no year, such as "Mar 15 12:04:33"; the year is supplied when it is
	 * parsed.
	 */
	private static final String DEVICE_TIME = "(\\w{3}\\s+\\d{1,2} \\d{1,2}:\\d{2}:\\d{2})";
	/**
	 * EVENTS holds plain substrings and EVENTS_COMMANDS the label for each; index i of one pairs
	 * with index i of the other.
	 */
	private static String[]  EVENTS = new String[12];
	private static String[]  EVENTS_COMMANDS = new String[12];
	/**
	 * Same pairing as above, but keyed by the regular expressions in EVENT_PATTERNS.
	 */
	private static String[]  EVENT_PATTERNS_COMMANDS = new String[4];
	private static Pattern[] EVENT_PATTERNS = new Pattern[4];
	
    private static final Pattern DEVICE_TIME_PATTERN = Pattern.compile(DEVICE_TIME);
	private static final Pattern PROFTPD_PATTERN = Pattern.compile("proftpd\\[\\d+\\]");
	private static final Pattern PROFTPD_PATTERN_2 = Pattern.compile("proftpd:");
	private static final Pattern SRCIP_PATTERN = Pattern.compile(" \\(\\S+?\\[" + IP + "\\]\\)") ;
	private static final Pattern SRCIP2_PATTERN = Pattern.compile("from " + IP) ;
	private static final Pattern USER_PATTERN = Pattern.compile("(?:USER|user|ANON) ([\\w-]+):?");
	private static final Pattern USER2_PATTERN = Pattern.compile("no such user '(\\w+)'") ;
	private static final Pattern DSTIP_PATTERN = Pattern.compile("to " + IP + ":?" + PORT + "?");
	private static final Pattern DSTIP2_PATTERN = Pattern.compile("mismatch: " + IP);
	
	static 
	{
		// Order matters: the first entry found in the payload decides the label, so the broad
		// "error" at index 8 only applies when none of the earlier substrings appear.
		EVENTS[0]  = "Login successful" ;
		EVENTS[1]  = "no such user" ;
		EVENTS[2]  = "FTP session closed" ;
		EVENTS[3]  = "Refused PORT" ;
		EVENTS[4]  = "Maximum login attempts" ;
		EVENTS[5]  = "warning: can't verify hostname" ;
		EVENTS[6]  = "disconnected" ;
		EVENTS[7]  = "terminating (signal 11)" ;
		EVENTS[8]  = "error" ;
		EVENTS[9]  = "Data connection closed" ;
		EVENTS[10] = "mod_delay" ;
		EVENTS[11] = "Preparing to chroot to directory" ;
		
		EVENTS_COMMANDS[0]  = "Login successful" ;
		EVENTS_COMMANDS[1]  = "Invalid user" ;
		EVENTS_COMMANDS[2]  = "FTP session closed" ;
		EVENTS_COMMANDS[3]  = "Refused PORT" ;
		EVENTS_COMMANDS[4]  = "Maximum login attempts" ;
		EVENTS_COMMANDS[5]  = "Unable to verify hostname" ;
		EVENTS_COMMANDS[6]  = "Connection timeout" ;
		EVENTS_COMMANDS[7]  = "FTP process crashed" ;
		EVENTS_COMMANDS[8]  = "Configuration error" ;
		EVENTS_COMMANDS[9]  = "Aborting Transfer" ;
		EVENTS_COMMANDS[10] = "Module Delay" ;
		EVENTS_COMMANDS[11] = "Preparing to chroot" ;
		

		EVENT_PATTERNS[0] = Pattern.compile("Login failed|Incorrect password");
		EVENT_PATTERNS[1] = Pattern.compile("refused connect from|denied");
		EVENT_PATTERNS[2] = Pattern.compile("FTP session opened|connect from");
		EVENT_PATTERNS[3] = Pattern.compile("Deprecated pam_stack|Unable to open config file|unable to find open|mismatch|failed in|unable to open incoming connection: Transport endpoint is not connected");
		
		EVENT_PATTERNS_COMMANDS[0] = "Login failed" ;
		EVENT_PATTERNS_COMMANDS[1] = "Connection refused" ;
		EVENT_PATTERNS_COMMANDS[2] = "FTP session opened";
		EVENT_PATTERNS_COMMANDS[3] = "Configuration error";
	}
	
	/**
	 * Use information matched by parser to create and populate the NEV
	 * @param nb
	 * @return true if NEV should be sent, else false.
	 */
	protected boolean populateNevBuilder(INevBuilder nb,int wherefrom) throws UnsupportedProtocolException
	{
		ILogger logger = FrameworksContext.getInstance().getLogger(ProFTPD.class);
		
		Calendar cal = Calendar.getInstance();

		Matcher m;
		int position = 0;
		int year = 0;
		
		String EventDate = null;
		Date deviceDate = null;

		String event = null;
		String username = null;
		
		nb.setDeviceTypeID(getDeviceTypeId());
		nb.setQidmapDeviceTypeID(getDeviceTypeId());
		nb.setDeviceCategory(getCategory());		
		
		event = nb.buildPayloadString();

		// parse NEV timestamp that was sent as part of event content
		m = DEVICE_TIME_PATTERN.matcher(event);
		if(m.find())
		{
			// The current year is prepended because the log time has none, so a line logged in an
			// earlier year still gets this year.
			SimpleDateFormat formatDeviceTime = new SimpleDateFormat("yyyyMMM dd HH:mm:ss", Locale.ENGLISH);
            try 
            {
            	year = cal.get(Calendar.YEAR);
            	EventDate = year+m.group(1);
            	deviceDate = formatDeviceTime.parse(EventDate);
			} 
            catch (ParseException e)
			{
				if (logger.isDebugEnabled()) 
				{
					logger.debug("Could not format the following string to date :" + EventDate + " ParseException :" + e);      					
				}
			}
            
            // On a parse failure deviceDate stays null and the device time is left unset.
            if(deviceDate != null)
				nb.setDeviceTime(deviceDate.getTime());
			
            position = m.end(); // Move the m point to the end of the match
		}
		
		// Accepts either "proftpd[pid]" or "proftpd:"; with neither, the line is rejected after
		// only device type and category were set.
		m = PROFTPD_PATTERN.matcher(event);
		if (!m.find()){
			m = PROFTPD_PATTERN_2.matcher(event);
			if(!m.find()){
				return false;
			}
		}
			
		// Default label, kept when neither lookup table matches.
		nb.setCommand("Misc proftpd events");
		// Later searches start after the tag, so the host name and time in front of it are not
		// taken as addresses or users.
		position = m.end(); // Move the m point to the end of the match
	
		
		// get source ip
		m = SRCIP_PATTERN.matcher(event);
		// Only the bracketed form moves position forward, so destination, user and pattern
		// searches then start after the source.
		if (m.find(position)){
			nb.setSrc(m.group(1));
			position = m.end();
		}
		else{
			m = SRCIP2_PATTERN.matcher(event);
			if(m.find(position)){
				nb.setSrc(m.group(1));
			}
		}
	
		
		// get destination ip and port
		m = DSTIP_PATTERN.matcher(event);
		if (m.find(position)){
			nb.setDst(m.group(1));
			nb.setDstPort(m.group(2));
		}
		else{
			m = DSTIP2_PATTERN.matcher(event);
			if(m.find(position)){
				nb.setDst(m.group(1));
			}
		}
	
		
		//get username
		m = USER_PATTERN.matcher(event);
		if (m.find(position)){
			username = m.group(1);
		}
		else{
			m = USER2_PATTERN.matcher(event);
			if(m.find(position)){
				username = m.group(1);
			}
		}
		
		// A user name of "0" is ignored.
		if (username != null && !username.equals("0")){
			nb.setUsername(username);
		}
	
		
		// These substrings are searched in the whole payload, not from position, and the first hit
		// ends the method.
		for (int loop = 0; loop < EVENTS_COMMANDS.length; loop++)
		{
			if(event.contains(EVENTS[loop])){
				nb.setCommand(EVENTS_COMMANDS[loop]);
				if("Login successful".equals(nb.getCommand())) {
					// Only a successful login gets identity flags 3.
					nb.setIdentityFlags(3);
				}
				return true;
			}
		}
		
		// Checked only when no substring matched; each pattern searches from position, and the
		// first match sets the label.
		for (int loop = 0; loop < EVENT_PATTERNS.length; loop++)
		{
			Matcher tempM = EVENT_PATTERNS[loop].matcher(event);
			if (tempM.find(position)){
				nb.setCommand(EVENT_PATTERNS_COMMANDS[loop]);
				return true;
			}
		}	
		
		if(null == nb.getCommand()){
			return false;
		}

		return true;
	}

	public int getDeviceTypeId()
	{
		return DEVICE_TYPE;
	}

	public String getCategory()
	{
		return DEVICE_CATEGORY;
	}

	public Delimiters getDelimiters()
	{
		return DELIMITERS;
	}

	public String getName()
	{
		return "ProFTPD";
	}
}
