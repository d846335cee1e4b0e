/*
 * Turns a call-manager syslog payload into event fields on an INevBuilder. populateNevBuilder
 * first matches the header for timestamp and command, and rejects the payload if there is no
 * header. A header that carries a year and a command starting with %UC is handed to
 * parseUCPayload, which reads bracketed name=value pairs through parseUCFields. Any other payload
 * goes through a chain of regexes, each starting where the previous hit ended. parseDeviceTime
 * converts the header timestamp and returns 0 on failure, so the device time stays unset.
 */
package com.ixnotor.sem.dsm.cisco.callmanager;

import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.frameworks.logging.LoggerFactory;
import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CiscoCallManager extends NevBuilderDSM {

	/**
	 * Used as the device type ID and as the qidmap device type ID.
	 */
	private static final int DEVICE_TYPE = 274;
	private static final String DEVICE_CATEGORY = "CiscoCallManager";

	private ILogger	logger = LoggerFactory.getLogger(CiscoCallManager.class);

	private static final String IP = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})";
	private static final String PORT = "(\\d{1,5})";
	/**
	 * Group 1 is the whole timestamp, group 2 the optional year with its trailing space, and group
	 * 3 the command from % up to the first colon after the header.
	 */
	private static final AdaptivePattern CCM_PATTERN
	= AdaptivePattern.compile(" (\\w{3} \\d{2} (\\d{4} )?\\d{2}:\\d{2}:\\d{2}\\.\\d{1,3} \\w{3}) :\\s+(%\\S+?):");
	private static final AdaptivePattern SRC_PORT_PATTERN
	= AdaptivePattern.compile("Connecting Port:\\s?(\\d{1,5})");
	private static final AdaptivePattern SRC_IP_PATTERN
	= AdaptivePattern.compile("(?:Device IP address|DeviceIPv4Address|CDRRepositoryNodeAddress|Login IP Address/Hostname)" +
	".*?\\.?:(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})");
	private static final AdaptivePattern USERNAME_PATTERN
	= AdaptivePattern.compile("Device description.*?\\.:\\s?\\d+ - (.*?) Reason Code");
	private static final AdaptivePattern USERNAME_PATTERN2
	= AdaptivePattern.compile("User Console Login UserID:(\\S+) ");
	private static final AdaptivePattern SRC_MAC_PATTERN
	= AdaptivePattern.compile("Device MAC address.*?\\.:\\s?([0-9A-F]{12})");
	private static final AdaptivePattern DST_IP_PATTERN
	= AdaptivePattern.compile("NeighborIPv4Address.*?\\.?:(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})");

		
	@Override
	protected boolean populateNevBuilder(INevBuilder nb, int fromWhere){
		
		nb.setDeviceCategory(DEVICE_CATEGORY);
        nb.setDeviceTypeID(DEVICE_TYPE);
        nb.setQidmapDeviceTypeID(DEVICE_TYPE);
		
		int pos=0;
		
		String payload = nb.buildPayloadString();
        AdaptiveString as = new AdaptiveString(payload);
        
        AdaptiveMatcher m = CCM_PATTERN.matcher(as);
        if (m.find()){
            nb.setCommand(m.group(3));
            pos=m.end();
			// A null group 2 means the header has no year, so format 0 appends the current year
			// before parsing.
			if (m.group(2) == null){
				long time = parseDeviceTime(m.group(1), 0);
				if(time != 0){
					nb.setDeviceTime(time); 
				}
			}else{
				long time = parseDeviceTime(m.group(1), 1);
				if(time != 0){
					nb.setDeviceTime(time); 
				}
				// Only headers with a year can take this route; a %UC command without a year falls
				// through to the regex chain. Only the text after the header is passed on.
				if (nb.getCommand().startsWith("%UC")){
					return parseUCPayload(nb, payload.substring(pos));
				}
			}
        }else{
            return false;
        }
        
		m = SRC_PORT_PATTERN.matcher(as);
        // Each search starts at pos, so fields are only found in this order; a miss leaves pos
        // unchanged for the next pattern.
        if (m.find(pos)){
            nb.setSrcPort(m.group(1));
            pos=m.end();
        }
        
		m = SRC_IP_PATTERN.matcher(as);
        if (m.find(pos)){
            nb.setSrc(m.group(1));
            pos=m.end();
        }
        
		m = USERNAME_PATTERN.matcher(as);
        if (m.find(pos)){
            nb.setUsername(m.group(1));
            pos=m.end();
        }else{
			// Second form of username, tried only when the first pattern does not match after pos.
			m = USERNAME_PATTERN2.matcher(as);
			if (m.find(pos)){
				nb.setUsername(m.group(1));
				pos=m.end();
			}
		}
        
		m = SRC_MAC_PATTERN.matcher(as);
        if (m.find(pos)){
            nb.setSrcMac(m.group(1));
            pos=m.end();
        }
		
		m = DST_IP_PATTERN.matcher(as);
        if (m.find(pos)){
            nb.setDst(m.group(1));
            pos=m.end();
        }
		
        return true;
    }
	
	/**
	 * Always returns true; keys that are absent leave the matching builder fields unset.
	 */
	private boolean parseUCPayload(INevBuilder nb, String payload){
		
		HashMap<String,String> fieldMap = new HashMap<String,String>();
		
		fieldMap = parseUCFields(payload);
		
		if (fieldMap.containsKey("ConnectingPort")){
			nb.setSrcPort(fieldMap.get("ConnectingPort"));
		}
		
		if (fieldMap.containsKey("IPAddress")){
			nb.setSrc(fieldMap.get("IPAddress"));
		}
		
		if (fieldMap.containsKey("MACAddress")){
			nb.setSrcMac(fieldMap.get("MACAddress"));
		}
		
		return true;
	}
	
	// Collects the [name=value] pairs of a UC payload
	private HashMap<String,String> parseUCFields(String payload){
		
		HashMap<String,String> fieldMap = new HashMap<String,String>();
		int nameStart = 0;
		String name = "";
		int fieldStart = 0;
		String field = "";
		
		// On '[', the name runs to the next '=' and the value to the next ']', so
		// "[ConnectingPort=5060]" maps ConnectingPort to 5060. An unterminated pair stops the scan
		// but keeps the earlier pairs, and a repeated name keeps its last value.
		for(int i=0; i < payload.length(); i++){
			if (payload.charAt(i) == '['){
				nameStart = ++i;
				while (i < payload.length() && payload.charAt(i) != '='){
					i++;
				}
				if (i >= payload.length()){
					break;
				}
				name = payload.substring(nameStart,i);
				fieldStart = ++i;
				while (i < payload.length() && payload.charAt(i) != ']'){
					i++;
				}
				if (i >= payload.length()){
					break;
				}
				field = payload.substring(fieldStart,i);
				fieldMap.put(name, field);
			}
		}
		return fieldMap;
	}
	
	/**
	 * Returns 0 when parsing fails. Month and zone names are parsed in English.
	 */
	private long parseDeviceTime(String time, int format){
		
		Date date = null;
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = null;
		
		if(format == 0){
			// The year comes last because format 0 appends it after the zone name.
			sdf = new SimpleDateFormat("MMM dd HH:mm:ss.SSS z yyyy", Locale.ENGLISH);
		}else{
			sdf = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS z", Locale.ENGLISH);
		}
		
		if (format == 0){
			// The year is taken from the local clock at parse time, not from the log.
			time = time.concat(" " + cal.get(Calendar.YEAR));
		}
		
		try
	    {
	        date = sdf.parse(time);
	    }
	    catch(Exception e)
	    {
	        if (logger.isDebugEnabled())
	        {
	            logger.debug("Unable to parse date-time string '" + time + "', ", e);
	        }
	    }
		    
	    if (date == null)
	    {
	        return 0;
	    }
	    
	    return date.getTime();
		
	}

	@Override
	public Delimiters getDelimiters() {
		return DELIMITERS;
	}

	public int getDeviceTypeId() {
		return DEVICE_TYPE;
	}

	public String getName() {
		return CiscoCallManager.class.getSimpleName();
	}
	
}
