/*
 * Abstract base for OS-service event parsers: subclasses supply the name, device type id and
 * default category, and each instance owns an OSServicesIterator that does the per-process
 * matching. Each entry point turns a builder's payload into an AdaptiveString split on the shared
 * delimiters and searches it for the process pattern. On a hit, the process name from the first
 * capture group and the whole AdaptiveString go to the iterator. populateNevBuilder fills a
 * caller's builder, getQIDsFromPayload builds its own and returns the resulting QID, and
 * getDeviceMappingId runs populateNevBuilder only to read back the qidmap device type id.
 */
package com.ixnotor.sem.dsm.templates.osservices.util;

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
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.types.ISourcePayload;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class OSServicesDSM extends NevBuilderDSM
{
    private static final ILogger logger = FrameworksContext.getInstance().getLogger(OSServicesDSM.class);
    /**
     * The delimiters are colon, space, slash, dot, hyphen and double quote; this one instance is
     * used for every AdaptiveString built here and is also what getDelimiters returns.
     */
    public static final Delimiters DELIMITERS = DelimitersFactory.createDelimiters(": /.-\"");
    /**
     * The process regex comes from the iterator class, and its first capture group must hold the
     * process name that m.group(1) reads below.
     */
    static final String PROCESS_STRING = OSServicesIterator.getProcessString();
    static final AdaptivePattern PROCESS_PATTERN = AdaptivePattern.compile(PROCESS_STRING);
    protected static OSConfig osc;
    /**
     * Created in each constructor; the constructor taking an OSConfig passes it on to the
     * iterator.
     */
    protected OSServicesIterator osi;  

    public OSServicesDSM()
    {
        osi = new OSServicesIterator();
    }
    
    public OSServicesDSM(OSConfig osc)
    {
        osi = new OSServicesIterator(osc);
    }
    
    public abstract String getName();
    public abstract int getDeviceTypeId();
    public abstract String getDefaultDeviceCategory();

    /**
     * Sets the device details on the builder and, if the process pattern is found in the payload,
     * hands the event to the iterator; returns whether the event was handled.
     */
    public boolean populateNevBuilder(INevBuilder nb, int fromWhere)
    {
        // Both device type ids and the category are set before any matching, so they are on the
        // builder even when the process pattern is absent and found stays false.
        nb.setDeviceTypeID(getDeviceTypeId());
        nb.setQidmapDeviceTypeID(getDeviceTypeId());
        nb.setDeviceCategory(getDefaultDeviceCategory());        
        boolean found = false;
        String event = nb.buildPayloadString();
        AdaptiveString adaptiveString = new AdaptiveString(event, DELIMITERS);
        AdaptiveMatcher m = PROCESS_PATTERN.matcher(adaptiveString);
        if (m.find())
        {
            String process = m.group(1); 
            // The remainder is only used in the debug message; the iterator receives the whole
            // adaptiveString, not this substring.
            event = event.substring(m.end()); // rest of event
            if (logger.isDebugEnabled())
                logger.debug("process pattern found (" + process + "), calling osi to process " + event);
            // The last flag is true only when the caller passes 5; getDeviceMappingId passes 3, so
            // it is false on that path.
            found = osi.processEvent(process, adaptiveString, nb, (fromWhere == 5));
        }
        else if (logger.isDebugEnabled())
        {
            logger.debug("process pattern NOT found.");
        }
        
        if (logger.isDebugEnabled())
            logger.debug(getVersion() + " found(" + found + ") " + nb);
        return found;
    }
    
    /** 
     * @return the set of QidMap Device Type Ids that this DSM knows how to handle.
     */
    public Set<Integer> getQidmapDeviceTypeIds()
    {
        Set<Integer> set = new HashSet<Integer>();
        set.add(OSServicesIterator.getQidmapDeviceTypeID());
        return set;
    }
    
    /**
     * Returns null, not an empty list, when the process pattern is missing, the iterator reports
     * no match, or no normalized event is built; otherwise returns a one-element list with that
     * event's QID. Unlike populateNevBuilder, it sets no device type or category before matching
     * and always passes true to the iterator.
     */
    public List<Integer> getQIDsFromPayload(ISemEventQidMap qidMap, ISourcePayload payload) throws UnsupportedProtocolException, EventParseException
    {
        List<Integer> arrQIDs = null;
        INevBuilder nb = super.createNevBuilder(qidMap, 0L, payload);
        String event = nb.buildPayloadString();
        AdaptiveString adaptiveString = new AdaptiveString(event, DELIMITERS);
        AdaptiveMatcher m = PROCESS_PATTERN.matcher(adaptiveString);
        if (m.find())
        {
            if (logger.isDebugEnabled()) logger.debug("process pattern found, calling osi");
            String process = m.group(1); 
            event = event.substring(m.end()); // rest of event
            boolean found = osi.processEvent(process, adaptiveString, nb, true); 
            if (found)
            {
                NormalizedEvent nev = nb.buildNormalizedEvent();
                inspectNevBuilder(nb);
    
                if (nev != null)
                {
                    arrQIDs = new ArrayList<Integer>();
                    arrQIDs.add(nev.getQid());
                }
            }
        }
        return arrQIDs;
    }
    
    /**
     * This is the set of default delimiters that the DSM wants to use.
     */
    public Delimiters getDelimiters()
    {
        return DELIMITERS;
    }
    
    /**
     * Runs populateNevBuilder with a null qidmap and flag 3 only for its effect on the builder,
     * and any exception is logged at debug and dropped. Because the qidmap device type id is set
     * first, the result is the subclass id whenever that setter ran, whether or not the process
     * pattern matched.
     */
    public int getDeviceMappingId(ISourcePayload payload)
    {
        int deviceMappingId = -1;
        INevBuilder nb = createNevBuilder(null, 0L, payload);
        try
        {
            populateNevBuilder(nb, 3);
        }
        catch (Exception e)
        {
            if (logger.isDebugEnabled()) logger.debug(getName() + " Exception detected during getEventKeys. " + nb, e);
        }
        deviceMappingId = nb.getQidmapDeviceTypeID();
        return deviceMappingId;    
    }
}
