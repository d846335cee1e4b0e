/*
 * Turns a Tripwire payload string into event fields on an INevBuilder. populateNevBuilder first
 * sets the device type, mapping type and category. It then picks a command name, either from the
 * first matching added/modified/removed marker or, failing that, from a "TE:" line with
 * LogCategory, LogUser and Msg fields. Last, it takes a source IPv4 address from an " on ... by "
 * phrase. The marker list built in the constructor is read by index in step with
 * TripwireCommandType.
 */
package com.ixnotor.sem.dsm.tripwire.enterprise;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.dsm.UnsupportedProtocolException;
import com.ixnotor.sem.types.ISourcePayload;

import java.util.ArrayList;
import java.util.List;

public class Tripwire extends NevBuilderDSM 
{
    private static final String DEVICE_NAME = "Tripwire";
    private static final String DEVICE_CATEGORY = "Tripwire";

    /**
     * ID for this ISourcePayload Tripwire mapping type.
     */
    public static final int TRIPWIRE_DEVICE_TYPE = 40;

    /**
     * These markers are searched for anywhere in the payload, not at a fixed position, and the
     * colon and spaces are part of each match.
     */
    private static final AdaptivePattern RESOURCE_ADDED_PATTERN = AdaptivePattern.compile(": Added ");
    private static final AdaptivePattern RESOURCE_MODIFIED_PATTERN = AdaptivePattern.compile(": Modified ");
    private static final AdaptivePattern RESOURCE_REMOVED_PATTERN = AdaptivePattern.compile(": Removed ");
    private static final AdaptivePattern SOURCE_IP_ADDRESS_PATTERN = AdaptivePattern.compile(" on (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}) by ");
 
    /**
     * The NodeIp part is optional, so when it is absent group 4 is null while the other groups
     * still match.
     */
    private static final AdaptivePattern INFO_ERR_PATTERN = AdaptivePattern.compile("TE: " +
                "(\\w+).*?" +                       // Type(1)
                "LogCategory=(?:\\\")?(.*?)(?:\\\")? " +// Log Category(2)
                "LogUser=(\\w+)" +                  // User Name(3)
                "(?:.*NodeIp=" +
                "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}))?" +  // Destination IP (4)
                ".*?Msg=\"(.*?)\"");                // Message(5)
    
    private ILogger logger;

    /**
     * Filled once in the constructor and only read afterwards.
     */
    private List<AdaptivePattern> lstCommandPatterns;
    

    /**
     * Instantiate a new instance
     * 
     * @throws Exception
     */
    public Tripwire() throws Exception
    {
        lstCommandPatterns = new ArrayList<AdaptivePattern>();
        logger = FrameworksContext.getInstance().getLogger(Tripwire.class);

        // The order of these adds must follow TripwireCommandType's declaration order, because a
        // match's position in this list picks the enum constant.
        lstCommandPatterns.add(RESOURCE_ADDED_PATTERN);
        lstCommandPatterns.add(RESOURCE_MODIFIED_PATTERN);
        lstCommandPatterns.add(RESOURCE_REMOVED_PATTERN);
        
    }

    
    public String getName()
    {
        return DEVICE_NAME;
    }


    public int getDeviceTypeId()
    {
        return TRIPWIRE_DEVICE_TYPE;
    }

    
    public Delimiters getDelimiters()
    {
        return DELIMITERS;
    }

    
    public String getCategory(ISourcePayload _p)
    {
        return DEVICE_CATEGORY;
    }

    
    /**
     * This returns the same value as getDeviceTypeId whatever the payload, so every event uses one
     * mapping ID.
     */
    public int getDeviceMappingId(ISourcePayload _p)
    {
        return TRIPWIRE_DEVICE_TYPE;
    }

    
    @SuppressWarnings("unused")
    protected boolean populateNevBuilder(INevBuilder _nb, int _whereFrom) throws UnsupportedProtocolException
    {
        _nb.setDeviceTypeID(getDeviceTypeId());
        _nb.setQidmapDeviceTypeID(getDeviceTypeId());
        _nb.setDeviceCategory(DEVICE_CATEGORY);

        String strPayload = _nb.buildPayloadString();
        AdaptiveString cbuff = new AdaptiveString(strPayload);

        AdaptiveMatcher m = null;
        String tripwireEvtId = null;
        int nCommandIndex = 0;
        TripwireCommandType nEventType = null;
        String strSourceIP = null;

        // The first pattern to match wins, so a payload holding both ": Added " and ": Removed "
        // is reported as added; nCommandIndex counts only the patterns that failed before the hit.
        for (AdaptivePattern cmd : lstCommandPatterns)
        {
            m = cmd.matcher(cbuff);
            if (m.find())
            {
                // For example, a hit on the second pattern, ": Modified ", gives index 1, which is
                // RESOURCE_MODIFIED.
                nEventType = TripwireCommandType.values()[nCommandIndex];
                break;
            }
            nCommandIndex++;
        }
        
        if (nEventType == null)  // Search for INFO or ERROR events.
        {
            m = INFO_ERR_PATTERN.matcher(cbuff);
            if (m.find())
            {
                // Security events are named by their login or logout message when one is present.
                if (m.group(2).equals("Security")) // Handle user login or logout events
                {
                    if (m.group(5).contains("logged in"))
                    {
                        tripwireEvtId = m.group(1) + " - User Login";
                    } else if (m.group(5).contains("logged out")) {
                        tripwireEvtId = m.group(1) + " - User Logout";
                    } else {
                        tripwireEvtId = m.group(1) + " - " + m.group(2);
                    }
                } else  // Handle all other events.
                {
                    tripwireEvtId = m.group(1) + " - " + m.group(2);
                }
                if (m.group(3) != null)
                {
                    _nb.setUsername(m.group(3));
                }
                // Group 4 is set only when a NodeIp= address came before Msg, and it fills the
                // destination, not the source.
                if (m.group(4) != null)
                {
                    _nb.setDst(m.group(4));
                }
            } else
            {
                // Neither layout matched, so false is returned with the device fields already set
                // but no command or addresses.
                return false;
            }
        } else
        {
            tripwireEvtId = nEventType.getCommandType();
        }
        
        if (logger.isDebugEnabled())
        {
            logger.debug("Found event type %s", tripwireEvtId);
        }
        _nb.setCommand(tripwireEvtId);

        // This runs for both kinds of event; without an " on <ip> by " phrase, strSourceIP stays
        // null and setSrc receives null.
        m = SOURCE_IP_ADDRESS_PATTERN.matcher(cbuff);
        if (m.find())
        {
            strSourceIP = m.group(1);
        }

        if (logger.isDebugEnabled())
        {
            logger.debug("Found source address " + strSourceIP);
        }
        _nb.setSrc(strSourceIP);

        return true;
    }
}
