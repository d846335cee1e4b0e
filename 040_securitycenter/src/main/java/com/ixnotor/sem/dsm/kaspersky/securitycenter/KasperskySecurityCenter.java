/*
 * Turns Kaspersky Security Center JDBC event payloads into normalized event fields.
 * populateNevBuilder sets the device identity, splits the payload into a name-to-value map with
 * parseJDBCPayload, then maps EventId, DeviceTime and the source address, with overrides for
 * certain event types. parseJDBCPayload relies on findFieldEnd for two free-text fields whose end
 * is found by searching for the name of the field that follows them. parseBigIntIP turns a decimal
 * integer into a dotted address, and parseDeviceTime returns 0 when the time cannot be parsed.
 */
package com.ixnotor.sem.dsm.kaspersky.securitycenter;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Main class for parsing KasperskySecurityCenter JDBC.
 */
public class KasperskySecurityCenter extends NevBuilderDSM {
    /** The DeviceCategory identifies the family of devices to which the source device belongs. */
    private static final String DEVICE_CATEGORY = "KasperskySecurityCenter";
    /** The deviceTypeID of this device. */
    private static final int DEVICE_TYPEID = 288;
    /** SimpleDateFormat pattern for parsing DeviceTime */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    
    /**
     * Only written to at debug level, when a source address or device time fails to parse.
     */
    protected ILogger logger = FrameworksContext.getInstance().getLogger(getClass());

    /**
     * Parses the payload and populates the NevBuilder. Returns false if the payload has no EventId, true otherwise.
     * 
     * @param nb
     *            NevBuilder object that is populated during parsing
     * @param fromWhere
     *            origin indicator of the payload
     */
    protected boolean populateNevBuilder(INevBuilder nb, int fromWhere) {
        nb.setDeviceCategory(DEVICE_CATEGORY);
        nb.setQidmapDeviceTypeID(DEVICE_TYPEID);
        nb.setDeviceTypeID(DEVICE_TYPEID);
        HashMap<String,String> fieldMap = parseJDBCPayload(nb.buildPayloadString());
        
        // check for existence of required fields
        if (fieldMap.get("EventId") == null)
        {
            // EventId is the only required key; every other lookup below tolerates a missing
            // entry.
            return false;
        }
        
        nb.setCommand(fieldMap.get("EventId"));
        // A result of 0 means the time was missing or unparsable, so the device time is left
        // unset.
        long time = parseDeviceTime(fieldMap.get("DeviceTime"));
        if (time != 0) {
            nb.setDeviceTime(time);
        }
        // A missing SourceInt makes Long.parseLong throw NumberFormatException, so the source
        // becomes null.
        nb.setSrc(parseBigIntIP(fieldMap.get("SourceInt")));
        
        // Any command containing KLAUD runs this step before the exact matches below, so
        // KLAUD_EV_SERVERCONNECT gets both a username and identity flags.
        if (nb.getCommand().contains("KLAUD"))
        {
            nb.setUsername(fieldMap.get("wstrPar3"));
        }
        if (nb.getCommand().equals("GNRL_EV_ATTACK_DETECTED"))
        {
            nb.setProtocol(parseProtocolID(fieldMap.get("wstrPar2")).shortValue());
            // Replaces the source taken from SourceInt above with the attacker address in
            // wstrPar3.
            nb.setSrc(parseBigIntIP(fieldMap.get("wstrPar3")));
            nb.setSrcPort(fieldMap.get("wstrPar4"));
        }
        else if (nb.getCommand().equals("GNRL_EV_VIRUS_FOUND"))
        {
            nb.setCommand(nb.getCommand() + " " + fieldMap.get("wstrPar8"));
        }
        else if (nb.getCommand().equals("KLAUD_EV_SERVERCONNECT"))
        {
            nb.setIdentityFlags(3);
        }

        return true;
    }
    
    private String parseBigIntIP(String ip)
    {
        long source = 0;
        try
        {
            source = Long.parseLong(ip);
            long[] octs = new long[4];
            octs[0] = source & 0xffl;
            octs[1] = source >> 8  & 0xffl;
            octs[2] = source >> 16 & 0xffl;
            octs[3] = source >> 24 & 0xffl;
            
            return octs[3] + "." + octs[2] + "." + octs[1] + "." + octs[0];
        }
        catch (NumberFormatException e)
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("Unable to parse SourceInt as integer, value: " + ip, e);
            }
            return null;
        }
    }
    
    private long parseDeviceTime(String time)
    {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. It
        // parses in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        Date d;
        try
        {
            d = sdf.parse(time);
        }
        catch (Exception e)
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("Unable to parse date '" + time + "': ", e);
            }
            return 0;
        }
        return d.getTime();
    }
    
    private HashMap<String,String> parseJDBCPayload(String payload)
    {
        HashMap<String,String> fieldMap = new HashMap<String, String>();
        String name = "";
        String field = "";
        int nameStart = 0;
        int fieldStart = 0;
        int i = 0;
        
        // Each entry is read as a name, a colon and a space, and then a value that is quoted,
        // unquoted, or one of the two free-text fields.
        while (i < payload.length())
        {
            nameStart = i;
            int colon = payload.indexOf(':', i);
            if (colon < 0)
            {
                break;
            }
            i = colon;
            name = payload.substring(nameStart, i);
            
            // go past ": "
            i += 2;
            // EventDesc can contain spaces, colons and quotes, so its value runs up to the text
            // DeviceTime. Subtracting 2 drops the closing character and the separating space, so
            // EventDesc: "scan done" DeviceTime: gives scan done.
            if (name.equals("EventDesc"))
            {
                // go past the opening character
                i++;
                fieldStart = i;
                int next = findFieldEnd(payload, "DeviceTime", fieldStart);
                if (next < 0)
                {
                    break;
                }
                field = payload.substring(fieldStart, next - 2);
                i = next;
            }
            else if (name.equals("wstrPar1"))
            {
                // go past the opening character
                i++;
                fieldStart = i;
                // wstrPar1 is cut the same way as EventDesc, ending just before wstrPar2.
                int next = findFieldEnd(payload, "wstrPar2", fieldStart);
                if (next < 0)
                {
                    break;
                }
                field = payload.substring(fieldStart, next - 2);
                i = next;
            }  
            // case if field is wrapped in double quotes
            else
            {
                if (i < payload.length() && payload.charAt(i) == '"')
                {
                    // go past "\""
                    i++;
                    fieldStart = i;
                    
                    // The value ends at the next double quote. Skipping two characters then passes
                    // that quote and the space after it.
                    int close = payload.indexOf('"', i);
                    if (close < 0)
                    {
                        break;
                    }
                    i = close;
                    field = payload.substring(fieldStart, i);
                    
                    // go past the closing quote and the following character
                    i += 2;
                }
                else
                {
                    // an unquoted value runs up to the next space
                    fieldStart = Math.min(i, payload.length());
                    // A value with no following space runs to the end of the payload.
                    i = payload.indexOf(' ', fieldStart);
                    if (i < 0)
                    {
                        i = payload.length();
                    }
                    field = payload.substring(fieldStart, i);
                    // go past the space
                    i++;
                }
            }
            // If a name repeats, the later value replaces the earlier one.
            fieldMap.put(name, field);
        }
        return fieldMap;
    }
    
    private int findFieldEnd(String payload, String nextName, int fieldStart)
    {
        // -1 ends the whole parse, dropping this field and all later ones. This happens when the
        // start is past the end, when the next name is absent, or when it sits too close for the
        // two-character trim to stay at or after fieldStart.
        if (fieldStart > payload.length())
        {
            return -1;
        }
        int next = payload.indexOf(nextName, fieldStart);
        if (next < 0 || next - 2 < fieldStart)
        {
            return -1;
        }
        return next;
    }
    
    public String getName() {
        return KasperskySecurityCenter.class.getSimpleName();
    }

    public Delimiters getDelimiters() {
        return null;
    }

    public int getDeviceTypeId() {
        return DEVICE_TYPEID;
    }
}
