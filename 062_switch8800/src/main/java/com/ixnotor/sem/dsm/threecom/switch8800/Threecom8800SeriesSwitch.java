package com.ixnotor.sem.dsm.threecom.switch8800;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.types.ISourcePayload;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Threecom8800SeriesSwitch module.
 */
public class Threecom8800SeriesSwitch extends NevBuilderDSM {
    /**
     * Unique DSM iD.
     */
    private static final int DEVICE_TYPE = 106;

    /**
     * All events DSM Category.
     */
    private static final String DEVICE_CATEGORY = "3Com 8800 Series Switch";
    
    /**
     * Pattern used to match the Date and Time.
     */
    private static final AdaptivePattern TIME_PATTERN = AdaptivePattern.compile("[%>]{1}(\\w{3})\\s+(\\d{1,2}) (\\d{1,2}):(\\d{1,2}):(\\d{1,2}) (\\d{4}) ");

    /**
     * Pattern used to match the Event ID.
     */
    private static final AdaptivePattern EVENTID_PATTERN = AdaptivePattern.compile(" (\\w+)/(\\d+)/\\s?\\w+");
    
    /**
     * Pattern used to determine the source IP.
     */
    private static final AdaptivePattern SRCIP_PATTERN = AdaptivePattern.compile("[\\D&&[^\\.]](\\d+\\.\\d+\\.\\d+\\.\\d+)([\\D&&[^\\.]]|(\\.$))");
   
    /**
     * Patterns used to detect error events for specific modules.
     */
    private static final AdaptivePattern EID_PATTERN = AdaptivePattern.compile("fault|hold|failed|Error|Cannot open boot file|failure|unsuccessfully|error|dying-gasp");
    /**
     * Matched only for MSTP events. The error words above are shared by DEV_LOG, ETHOAM, HGMPS and
     * FTPS, and they are case-sensitive, so both "Error" and "error" are listed.
     */
    private static final AdaptivePattern MID_PATTERN = AdaptivePattern.compile("received BPDU packet|received superior message");
    /**
     * Matched only for PORTAL events.
     */
    private static final AdaptivePattern PID_PATTERN = AdaptivePattern.compile("TCP connections are full, failed to add a new one|Cannot write packet into queue of TCP Cheat");
    /**
     * Matched only for DLDP events.
     */
    private static final AdaptivePattern AID_PATTERN = AdaptivePattern.compile("Packet authentication failed");
    
    /**
     * Logger for this class.
     */
    private ILogger logger = FrameworksContext.getInstance().getLogger(Threecom8800SeriesSwitch.class);  

    /**
     * Month abbreviation to Calendar month index.
     */
    private static Map<String, Integer> monthMap = new HashMap<String, Integer>();
    static {
        monthMap.put("Jan", 0);
        monthMap.put("Feb", 1);
        monthMap.put("Mar", 2);
        monthMap.put("Apr", 3);
        monthMap.put("May", 4);
        monthMap.put("Jun", 5);
        monthMap.put("Jul", 6);
        monthMap.put("Aug", 7);
        monthMap.put("Sep", 8);
        monthMap.put("Oct", 9);
        monthMap.put("Nov", 10);
        monthMap.put("Dec", 11);
    }

    /**
     * @return the name of the DSM.
     */
    public String getName() {
        return "Threecom8800SeriesSwitch";
    }

    /**
     * Processes the raw event text, and populates members in the calling Nev Builder object.
     * @param nb The nev builder object.
     * 
     * @return rc boolean as the specification of <code>populateNevBuilder()</code>.
     */
    protected boolean populateNevBuilder(INevBuilder nb, int fromWhere) {
        // Stays false unless a timestamp is found.
        boolean rc = false;
        nb.setDeviceTypeID(getDeviceTypeId());
        nb.setQidmapDeviceTypeID(getDeviceTypeId());
        nb.setDeviceCategory(DEVICE_CATEGORY);
        String event =  nb.buildPayloadString();
        AdaptiveString cbuffer = new AdaptiveString(event);
        int position = 0;
        // The timestamp must follow a '%' or '>' and end with a four-digit year and a space.
        // Without it the event is rejected and only the device type and category are set.
        AdaptiveMatcher m = TIME_PATTERN.matcher(cbuffer);
        if (m.find() ) {
                rc = true;
                nb.setDeviceTime(deviceTimeParse(m));
                // Later searches start after the timestamp, so digits and words inside it are
                // never taken as the event ID or source address.
                position = m.end();

                //Find event ID
                nb.setCommand("unknown");
                // The module name is the word before "/digits/", so " MSTP/5/ PORT" sets the
                // command to "MSTP". Without such a token the command stays "unknown".
                m = EVENTID_PATTERN.matcher(cbuffer);
                if (m.find(position) ) {
                    nb.setCommand(m.group(1));
                }
                
                //Map device-level modules to DEV_LOG
                if( ("CLKM".equals(nb.getCommand())) || ("DEV".equals(nb.getCommand())) || ("VFS".equals(nb.getCommand())) ) {
                    nb.setCommand("DEV_LOG");
                }
                if( "DEV_LOG".equals(nb.getCommand()) ) {
                	m = EID_PATTERN.matcher(cbuffer);
                	if (m.find(position) ) {
                		nb.setCommand("DEV_LOG_ERROR");
                	}
                } else if( "ETHOAM".equals(nb.getCommand()) ) {
                	m = EID_PATTERN.matcher(cbuffer);
                	if (m.find(position) ) {
                		nb.setCommand("ETHOAM_ERROR");
                	}
                } else if( "HGMPS".equals(nb.getCommand()) ) {
                	m = EID_PATTERN.matcher(cbuffer);
                	if (m.find(position) ) {
                		nb.setCommand("HGMPS_ERROR");
                	}
                } else if( "MSTP".equals(nb.getCommand()) ) {
                	m = MID_PATTERN.matcher(cbuffer);
                	if (m.find(position) ) {
                		nb.setCommand("MSTP_ERROR");
                	}
                } else if( "FTPS".equals(nb.getCommand()) ) {
                	m = EID_PATTERN.matcher(cbuffer);
                	if (m.find(position) ) {
                		nb.setCommand("FTPS_ERROR");
                	}
                }else if( "PORTAL".equals(nb.getCommand()) ) {
                	m = PID_PATTERN.matcher(cbuffer);
                	if (m.find(position) ) {
                		nb.setCommand("PORTAL_ERROR");
                	}
                }else if( "DLDP".equals(nb.getCommand()) ) {
                	m = AID_PATTERN.matcher(cbuffer);
                	if (m.find(position) ) {
                		nb.setCommand("DLDP_ERROR");
                	}
                }
             
                m = SRCIP_PATTERN.matcher(cbuffer);
                if( m.find(position) ) {
                        nb.setSrc(m.group(1));
                }

                if( logger.isDebugEnabled() ) {
                        logger.debug(nb);
                }
        }
        return rc;
    }

    /* (non-Javadoc)
     * @see com.ixnotor.sem.dsm.NevBuilderDSM#getCategory(com.ixnotor.sem.types.ISourcePayload)
     */
    @Override
    public String getCategory(ISourcePayload payload) {
            return DEVICE_CATEGORY;
    }

    /* (non-Javadoc)
     * @see com.ixnotor.sem.dsm.NevBuilderDSM#getDeviceMappingId(com.ixnotor.sem.types.ISourcePayload)
     */
    @Override
    public int getDeviceMappingId(ISourcePayload payload) {
        return DEVICE_TYPE;
    }

    /**
     * Builds the device time from the date and time groups of the supplied matcher.
     *
     * @param m <code>AdaptiveMatcher</code> used to determine the source times
     * @return long containing the milliseconds
     */
    private long deviceTimeParse(AdaptiveMatcher m) {
            long sourceTime = 0L;
            Calendar cal = Calendar.getInstance();
            // The values are zero-based, matching Calendar.MONTH, so "Jan" gives 0 and "Dec" gives
            // 11. The key must match the three letters exactly, including case.
            Integer month = monthMap.get(m.group(1));
            Integer day = Integer.parseInt(m.group(2));
            Integer hour = Integer.parseInt(m.group(3));
            Integer minute = Integer.parseInt(m.group(4));
            Integer second = Integer.parseInt(m.group(5));
            Integer year = Integer.parseInt(m.group(6));
            // Clearing drops the current time that getInstance() filled in, so unset fields such
            // as milliseconds come out as zero. The fields are read in the default time zone.
            cal.clear();
            cal.set(Calendar.YEAR, year); 
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day); 
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, minute); 
            cal.set(Calendar.SECOND, second); 
            sourceTime = cal.getTimeInMillis();
            return sourceTime;
    }

    /**
     * Device type is used to map a DSM file to a unique DSM in the system. For this
     * DSM we use a constant value of 106.
     * @return Device Type mapping
     */
    public int getDeviceTypeId() {
            return DEVICE_TYPE;
    }

    /**
     * @return delimiters defining which characters separate sections of the device event text.
     */
    public Delimiters getDelimiters() {
        return DELIMITERS;
    }
}
