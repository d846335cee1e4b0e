/*
 * Turns one router syslog payload into normalized event fields on the supplied builder. It first
 * reads an optional device timestamp with its UTC offset, then a header giving the host name and a
 * three-part slash-separated event ID. Some ID spellings are folded into one command name. The
 * first and third ID parts then pick a routine that pulls the source IP, destination IP, MAC or
 * user name out of the rest of the text. A single position cursor is shared across these steps:
 * each successful match moves it forward, so later fields are only searched after earlier ones.
 */
package com.ixnotor.sem.dsm.huawei.arseriesrouter;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.DelimitersFactory;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.dsm.UnsupportedProtocolException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Event parser for the router family, registered under the device type ID below; all parsing
 * happens in populateNevBuilder, driven by the static patterns.
 */
public class ARSeriesRouter extends NevBuilderDSM
{

    /**
     * The static identifier for this DSM.
     */
    public static final int DEVICE_TYPEID = 283;
    
    /**
     * Returned by getName; the builder is given QIDMAP_DEVICE_CATEGORY instead.
     */
    public static final String DEVICE_CATEGORY = "ARSeriesRouter";
    
    public static final String QIDMAP_DEVICE_CATEGORY = "HuaweiARSeriesRouter";
    
    /**
     * Group 1 keeps the wall-clock part and group 2 the "+hh:mm" offset. The optional ".ms.d"
     * fraction is matched but dropped. For example, "Mar 15 2020 10:11:12.345.6+08:00" yields
     * "Mar 15 2020 10:11:12" and "+08:00".
     */
    private static final String EVENT_DEVICE_TIME = "([A-Za-z]{3}\\s{1,2}\\d{1,2}\\s\\d{4}\\s\\d{2}:\\d{2}:\\d{2})(?:\\.\\d{1,3}\\.\\d)?(\\+\\d{2}:\\d{2})";

    /**
     * Parses the time and offset groups joined together, e.g. "Mar 15 2020 10:11:12+08:00"; "XXX"
     * accepts the "+hh:mm" offset form.
     */
    private static final String DATE_FORMAT = "MMM dd yyyy HH:mm:ssXXX";

    /**
     * Group 1 is the host name token after a whitespace, and group 2 is the event ID of three
     * slash-separated parts. The third part may contain spaces but must end in a letter or digit.
     * An optional "%%" plus two digits before the ID and an optional "(l)[n]" suffix are matched
     * but dropped. For example " RouterA %%01NETCONF/4/EDITCONFIG ERR(l)[3]:" gives "RouterA" and
     * "NETCONF/4/EDITCONFIG ERR".
     */
    private static final String EVENT_HEADER = "\\s([\\w_.-]+)\\s(?:%%\\d{2})?([A-Za-z0-9_]+/[A-Za-z0-9]+/[A-Za-z0-9_\\s]+[A-Za-z0-9]+)(?:\\(l\\)\\[\\d+\\])?(?:\\s+)?:";
    /**
     * Used with String.split to break the event ID into facility, severity digit and mnemonic.
     */
    private static final String EVENT_DELIMITER = "/";
    private static final String IP = "((?:\\d{1,3}\\.){3}\\d{1,3})";
    private static final String MAC = "((?:[A-Fa-f0-9]{4}\\-){2}[A-Fa-f0-9]{4})";

    // ARP
    private static final String EVENT_ARP = "ARP";
    private static final String EVENT_ARP_DUP_IP = "ARP_DUPLICATE_IPADDR";
    /**
     * Each dotted-quad pattern takes one to three digits per octet and does not check the 0-255
     * range.
     */
    private static final String EVENT_ARP_SRCIP = "IpAddress=((?:\\d{1,3}\\.){3}\\d{1,3})";
    private static final String EVENT_ARP_SRCMAC = "MacAddress=((?:[A-Fa-f0-9]{4}\\-){2}[A-Fa-f0-9]{4})";

    //BFD
    private static final String EVENT_BFD = "BFD";
    private static final String EVENT_BFD_CRTSESS = "CRTSESS";
    private static final String EVENT_BFD_SRCIP = "SourceIp=((?:\\d{1,3}\\.){3}\\d{1,3})";
    private static final String EVENT_BFD_DSTIP = "PeerIp=((?:\\d{1,3}\\.){3}\\d{1,3})";
    
    //HTTP
    private static final String EVENT_HTTP = "HTTP";
    /**
     * The trailing comma ends the name; \w+ stops at any non-word character, so a name with such a
     * character only yields its prefix.
     */
    private static final String EVENT_HTTP_USERNAME = "UserName=(\\w+),";
    private static final String EVENT_HTTP_SRCIP = "IPAddr=((?:\\d{1,3}\\.){3}\\d{1,3})";

    //LINE
    private static final String EVENT_LINE = "LINE";
    private static final String EVENT_LINE_LOGIN = "LOGIN";
    private static final String EVENT_LINE_USERNAME = "UserName=(\\w+),";
    private static final String EVENT_LINE_SRCIP = "UserIP=((?:\\d{1,3}\\.){3}\\d{1,3})";

    //NETCONF
    private static final String EVENT_NETCONF = "NETCONF";
    private static final String EVENT_NETCONF_LOGINERR = "LOGINERR";
    /**
     * Used for every NETCONF mnemonic except LOGINERR, whose text has a comma followed by a
     * lowercase "user" and uses the next pattern.
     */
    private static final String EVENT_NETCONF_USERNAME = "User\\s(\\w+)\\s";
    private static final String EVENT_NETCONF_USERNAME_1 = ",\\suser\\s(\\w+)\\s";
    private static final String EVENT_NETCONF_SRCIP = "from\\s((?:\\d{1,3}\\.){3}\\d{1,3})";

    //SECE
    private static final String EVENT_SECE = "SECE";
    private static final String EVENT_SECE_ARPMISS = "ARPMISS";
    private static final String EVENT_SECE_SIP_SPEEDLIMIT_ALARM = "SIP_SPEEDLIMIT_ALARM";
    /**
     * Read only for mnemonics containing SIP_SPEEDLIMIT_ALARM, where the address follows the words
     * "source ip".
     */
    private static final String EVENT_SECE_SRCIP = "\\ssource\\sip\\s((?:\\d{1,3}\\.){3}\\d{1,3})";
    private static final String EVENT_SECE_SRCIP_1 = "SourceIP=((?:\\d{1,3}\\.){3}\\d{1,3})";

    //SHELL
    private static final String EVENT_SHELL = "SHELL";
    private static final String EVENT_SHELL_CMDRECORD = "CMDRECORD";
    private static final String EVENT_SHELL_SRCIP = "Ip=((?:\\d{1,3}\\.){3}\\d{1,3})";
    /**
     * The leading whitespace requires "User=" to start a new token.
     */
    private static final String EVENT_SHELL_USERNAME = "\\sUser=(\\w+),";

    //RMON
    private static final String EVENT_RMON = "RMON";
    private static final String EVENT_RMON_ADD = "ADD";
    /**
     * Takes the word after "by" as the user name.
     */
    private static final String EVENT_RMON_USERNAME = "by\\s(\\w+)";

    //EVENT MAPPING
    private static final String EVENT_MAP_HTTP_LOGIN_FAIL = "HTTP/6/LOGIN_FAIL";
    private static final String EVENT_MAP_HTTP_LOGIN_OK = "HTTP/6/LOGIN_OK";
    private static final String EVENT_MAP_HTTP_LOGIN_FAIL_1 = "HTTP/3/LONGIN FAIL";
    private static final String EVENT_MAP_HTTP_LOGIN_OK_1 = "HTTP/6/LOGINOK";

    private static final String EVENT_MAP_NETCONF_EDITCONFIG_ERR = "NETCONF/4/EDITCONFIG_ERR";
    private static final String EVENT_MAP_NETCONF_LOGIN = "NETCONF/6/LOGIN";
    private static final String EVENT_MAP_NETCONF_EDITCONFIG_ERR_1 = "NETCONF/4/EDITCONFIG ERR";
    private static final String EVENT_MAP_NETCONF_LOGIN_1 = "NETCONF/4/LOGIN";

    private static final String EVENT_MAP_NTP_LEAP_CHG = "NTP/6/LEAP_CHANGE";
    private static final String EVENT_MAP_NTP_PEER_SELE = "NTP/6/PEER_SELE";
    private static final String EVENT_MAP_NTP_LEAP_CHG_1 = "NTP/4/LEAP_CHANGE";
    private static final String EVENT_MAP_NTP_PEER_SELE_1 = "NTP/4/PEER_SELE";
    
    /**
     * Patterns are compiled once when the class loads and shared by every call.
     */
    private static final AdaptivePattern PATTERN_EVENT_DEVICE_TIME = AdaptivePattern.compile(EVENT_DEVICE_TIME);
    private static final AdaptivePattern PATTERN_EVENT_HEADER = AdaptivePattern.compile(EVENT_HEADER);
    private static final AdaptivePattern PATTERN_ARP_SRCIP = AdaptivePattern.compile(EVENT_ARP_SRCIP);
    private static final AdaptivePattern PATTERN_ARP_SRCMAC = AdaptivePattern.compile(EVENT_ARP_SRCMAC);
    
    private static final AdaptivePattern PATTERN_BFD_SRCIP = AdaptivePattern.compile(EVENT_BFD_SRCIP);
    private static final AdaptivePattern PATTERN_BFD_DSTIP = AdaptivePattern.compile(EVENT_BFD_DSTIP);
    
    private static final AdaptivePattern PATTERN_HTTP_USERNAME = AdaptivePattern.compile(EVENT_HTTP_USERNAME);
    private static final AdaptivePattern PATTERN_HTTP_SRCIP = AdaptivePattern.compile(EVENT_HTTP_SRCIP);
    
    private static final AdaptivePattern PATTERN_LINE_USERNAME = AdaptivePattern.compile(EVENT_LINE_USERNAME);
    private static final AdaptivePattern PATTERN_LINE_SRCIP = AdaptivePattern.compile(EVENT_LINE_SRCIP);

    private static final AdaptivePattern PATTERN_NETCONF_USERNAME = AdaptivePattern.compile(EVENT_NETCONF_USERNAME);
    private static final AdaptivePattern PATTERN_NETCONF_USERNAME_1 = AdaptivePattern.compile(EVENT_NETCONF_USERNAME_1);
    private static final AdaptivePattern PATTERN_NETCONF_SRCIP = AdaptivePattern.compile(EVENT_NETCONF_SRCIP);
    
    private static final AdaptivePattern PATTERN_SECE_SRCIP = AdaptivePattern.compile(EVENT_SECE_SRCIP);
    private static final AdaptivePattern PATTERN_SECE_SRCIP_1 = AdaptivePattern.compile(EVENT_SECE_SRCIP_1);
    
    private static final AdaptivePattern PATTERN_SHELL_SRCIP = AdaptivePattern.compile(EVENT_SHELL_SRCIP);
    private static final AdaptivePattern PATTERN_SHELL_USERNAME = AdaptivePattern.compile(EVENT_SHELL_USERNAME);
    
    private static final AdaptivePattern PATTERN_RMON_USERNAME = AdaptivePattern.compile(EVENT_RMON_USERNAME);
    
    /**
     * Delimiter set used to build each AdaptiveString from the payload, and also returned by
     * getDelimiters.
     */
    private static final Delimiters DELIMITERS = DelimitersFactory.createDelimiters(" =,:%()/\"");
    
    /**
     * Assigned in the constructor; only written to at debug level when a payload is rejected.
     */
    private ILogger logger;
    
    public ARSeriesRouter(){
        
        logger = FrameworksContext.getInstance().getLogger(ARSeriesRouter.class);

    }
    
    public String getName()
    {
        return DEVICE_CATEGORY;
    }
    
    /**
     * Returns false when the timestamp is present but unparsable, when no header is found, or when
     * the ID does not split into three parts. Any other payload returns true, even if its facility
     * has no specific handler.
     */
    protected boolean populateNevBuilder( INevBuilder nb, int whereFrom )
        throws UnsupportedProtocolException
    {
        // The same constant is used as both the device type ID and the QID map type ID.
        nb.setDeviceTypeID( getDeviceTypeId() );
        nb.setQidmapDeviceTypeID(getDeviceTypeId());
        nb.setDeviceCategory(QIDMAP_DEVICE_CATEGORY);
        String event = nb.buildPayloadString();
        // Shared search cursor. Because each found field moves it forward, field order in the text
        // matters: for BFD, PeerIp is searched first, so a SourceIp that appears before PeerIp is
        // not found.
        int pos = 0;
        AdaptiveMatcher m = null;

        AdaptiveString buf = new AdaptiveString(event, DELIMITERS);
        
        // The timestamp is optional. Without it, pos stays 0 and the header is searched from the
        // start.
        m = PATTERN_EVENT_DEVICE_TIME.matcher(buf);
        if(m.find()){
            try {
                // A new formatter is built per call because SimpleDateFormat is not thread-safe.
                // "MMM" is read in English, and the time is taken at the device's offset.
                SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
                // For "Mar 15 2020 10:11:12" and "+08:00" the parsed instant is 02:11:12 UTC,
                // stored as epoch milliseconds.
                nb.setDeviceTime(dateFormat.parse(m.group(1) + m.group(2)).getTime());
            } catch (ParseException e1) {
                if(logger.isDebugEnabled())
                    logger.debug("Invalid time format - " + m.group(1));
                return false;
            }
            // The header must therefore come after the timestamp.
            pos = m.end();
        } 
        
        String hostname = null;
        String eventID = null;
        
        m = PATTERN_EVENT_HEADER.matcher(buf);
        // A missing header rejects the whole payload; see the else branch.
        if(m.find(pos)){            
            pos = m.end();
            hostname = m.group(1);
            eventID = m.group(2);
            nb.setHostName(hostname);
            
            // The header pattern allows no slash inside a part, so a matched ID splits on its two
            // slashes.
            String[] idFields = eventID.split(EVENT_DELIMITER);
            if(idFields == null || idFields.length != 3){
                if(logger.isDebugEnabled())
                    logger.debug("invalid event pattern - " + eventID);
                return false;
            }

            // Only these exact strings are rewritten; any other ID becomes the command unchanged.
            if (EVENT_MAP_HTTP_LOGIN_FAIL_1.equals(eventID))
                nb.setCommand(EVENT_MAP_HTTP_LOGIN_FAIL);
            else if(EVENT_MAP_HTTP_LOGIN_OK_1.equals(eventID))
                nb.setCommand(EVENT_MAP_HTTP_LOGIN_OK);
            else if(EVENT_MAP_NETCONF_EDITCONFIG_ERR_1.equals(eventID))
                nb.setCommand(EVENT_MAP_NETCONF_EDITCONFIG_ERR);
            else if(EVENT_MAP_NETCONF_LOGIN_1.equals(eventID))
                nb.setCommand(EVENT_MAP_NETCONF_LOGIN);
            else if(EVENT_MAP_NTP_LEAP_CHG_1.equals(eventID))
                nb.setCommand(EVENT_MAP_NTP_LEAP_CHG);
            else if(EVENT_MAP_NTP_PEER_SELE_1.equals(eventID))
                nb.setCommand(EVENT_MAP_NTP_PEER_SELE);
            else
                nb.setCommand(eventID);
            
            
            // check for specific event types
            if(EVENT_ARP.equals(idFields[0]) &&
                    EVENT_ARP_DUP_IP.equals(idFields[2])){                
                
                m = PATTERN_ARP_SRCIP.matcher(buf);
                if(m.find(pos)){
                    nb.setSrc(m.group(1));
                    pos = m.end();
                }                
                
                // The MAC is searched after the IP when the IP was found, otherwise after the
                // header.
                m = PATTERN_ARP_SRCMAC.matcher(buf);
                if(m.find(pos)){
                    nb.setSrcMac(m.group(1));
                }
                
                return true;
            }
            
            if(EVENT_BFD.equals(idFields[0]) &&
                    EVENT_BFD_CRTSESS.equals(idFields[2])){
                
                m = PATTERN_BFD_DSTIP.matcher(buf);
                if(m.find(pos)){
                    nb.setDst(m.group(1));
                    pos = m.end();
                }               
                
                m = PATTERN_BFD_SRCIP.matcher(buf);
                if(m.find(pos)){
                    nb.setSrc(m.group(1));
                    pos = m.end();
                }                            
                
                return true;
            }
            
            // Applies to every HTTP mnemonic, including the remapped login IDs.
            if(EVENT_HTTP.equals(idFields[0])){
                
                m = PATTERN_HTTP_USERNAME.matcher(buf);
                if(m.find(pos)){
                    nb.setUsername(m.group(1));
                    pos = m.end();
                }
                
                m = PATTERN_HTTP_SRCIP.matcher(buf);
                if(m.find(pos)){
                    nb.setSrc(m.group(1));
                    pos = m.end();
                }
                
                return true;
            }
            
            // Substring test, so any mnemonic containing LOGIN takes this branch.
            if(EVENT_LINE.equals(idFields[0]) &&
                    idFields[2].contains(EVENT_LINE_LOGIN)){
                
                m = PATTERN_LINE_USERNAME.matcher(buf);
                if(m.find(pos)){
                    nb.setUsername(m.group(1));
                    pos = m.end();
                }
                
                m = PATTERN_LINE_SRCIP.matcher(buf);
                if(m.find(pos)){
                    nb.setSrc(m.group(1));
                    pos = m.end();
                }
                
                return true;
            }
            
            if(EVENT_NETCONF.equals(idFields[0])){
                
                if(EVENT_NETCONF_LOGINERR.equals(idFields[2])){
                    m = PATTERN_NETCONF_USERNAME_1.matcher(buf);
                    if(m.find(pos)){
                        nb.setUsername(m.group(1));
                        pos = m.end();
                    }
                } else {
                    m = PATTERN_NETCONF_USERNAME.matcher(buf);
                    if(m.find(pos)){
                        nb.setUsername(m.group(1));
                        pos = m.end();
                    }
                }
                
                // The source address must follow the user name when a name was found.
                m = PATTERN_NETCONF_SRCIP.matcher(buf);
                if(m.find(pos)){
                    nb.setSrc(m.group(1));                            
                    pos = m.end();
                }
                
                return true;
            }
            
            // Neither sub-case moves pos. Other SECE mnemonics set no extra fields but still
            // return true.
            if(EVENT_SECE.equals(idFields[0])){
                if(idFields[2].contains(EVENT_SECE_SIP_SPEEDLIMIT_ALARM)){
                    m = PATTERN_SECE_SRCIP.matcher(buf);
                    if(m.find(pos))                    
                        nb.setSrc(m.group(1));
                } else if(EVENT_SECE_ARPMISS.equals(idFields[2])) {
                    m = PATTERN_SECE_SRCIP_1.matcher(buf);
                    if(m.find(pos))
                        nb.setSrc(m.group(1));
                }
                
                return true;
            }
            
            // pos is not updated between these two searches, so Ip= and User= can appear in either
            // order.
            if(EVENT_SHELL.equals(idFields[0]) &&
                    EVENT_SHELL_CMDRECORD.equals(idFields[2])){
                
                m = PATTERN_SHELL_SRCIP.matcher(buf);
                if(m.find(pos))
                    nb.setSrc(m.group(1));
                
                m = PATTERN_SHELL_USERNAME.matcher(buf);
                if(m.find(pos))
                    nb.setUsername(m.group(1));
                
                return true;
            }
            
            // Substring test on the mnemonic; only the user name after "by" is read.
            if(EVENT_RMON.equals(idFields[0]) &&
                    idFields[2].contains(EVENT_RMON_ADD)){

                m = PATTERN_RMON_USERNAME.matcher(buf);
                if(m.find(pos))
                    nb.setUsername(m.group(1));

                return true;    
            }
            
        } else {

            return false;
        }
        
        // Reached when no facility branch applied; the event keeps its time, host name and
        // command.
        return true;
    }
    
    /**
     * Same delimiter set that populateNevBuilder uses to tokenize each payload.
     */
    public Delimiters getDelimiters()
    {
        return DELIMITERS;
    }
    
    public int getDeviceTypeId()
    {
        return DEVICE_TYPEID;
    }

}
