package com.ixnotor.sem.dsm.juniper.securitybinary;

import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.templates.leef.LEEFEvent;
import com.ixnotor.sem.dsm.templates.leef.LEEFParser;
import com.ixnotor.sem.dsm.templates.leef.LeefDsm;
import com.ixnotor.sem.types.ISourcePayload;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Separate DSM for the Juniper Binary Security LEEF Log Collector.
 * 
 * The Juniper Binary Security Log Collector delivers Juniper logs in LEEF
 * format. Only events whose LEEF header names this vendor and product are
 * parsed here.
 */
public class SecurityBinaryLogCollector extends LeefDsm {

    /**
     * Generic Juniper dashboard device type ID.
     */
    private static final int DEVICE_TYPE_ID = 264;
    
    /** Juniper Class. */
    private static final String DEVICE_CATEGORY = "JuniperRouter";

    /** Secondary descriptor. */
    private static final String DEVICE_DESC = "Juniper Security Binary Log Collector";

    /** Vendor name expected in the LEEF header. */
    private static final String DEVICE_VENDOR = "Juniper";

    /** Product name expected in the LEEF header. */
    private static final String DEVICE_PRODUCT = "Security Binary Log Collector";

    /** QID map device type ID. */
    private static final int QIDMAP_DEVICE_TYPE_ID = 64;

    /** Idp specific device category */
    private static final String IDP_DEVICE_CATEGORY = "NetScreenIDP";

    /** Idp specific QID map device type ID. */
    private static final int NETSCREENIDP_DEVICE_TYPE = 17;
    
    /** 
     * Messy regular expression for the IP address field, which occurs in a 
     * weird format 
     */
    private static final Pattern IP_ADDRESS = Pattern.compile("message=(destination|source).*?ip-address=(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})");
    

    /**
     * {@inheritDoc}
     */
    public int getQidmapDeviceTypeId() {
        return QIDMAP_DEVICE_TYPE_ID;
    }



    @Override
    protected boolean populateNevBuilder(INevBuilder nb, int whereFrom) {
        // Defaults go in before any check, so a rejected or failing event still reports QID map
        // type 64 to getDeviceMappingId.
        nb.setDeviceTypeID(getDeviceTypeId());
        nb.setQidmapDeviceTypeID(getQidmapDeviceTypeId());
        nb.setDeviceCategory(getDeviceCategory());

        String event = nb.buildPayloadString();
        // A payload without the LEEF marker is rejected before the parser runs.
        if(!event.contains("LEEF:")) {
            return false;
        }
        LEEFParser parser = new LEEFParser();
        LEEFEvent leefEvent = (LEEFEvent) parser.parseFormat(event);

        // Verify leef event identifier
        if(leefEvent.getDeviceVendor().equals(getDeviceVendor()) && leefEvent.getDeviceProduct().equals(getDeviceProduct())) {
            nb.setCommand(leefEvent.getEventID());
            // A blank or missing event ID makes the event unparseable even though vendor and
            // product match.
            if( (null != nb.getCommand()) && !(nb.getCommand().trim().equals("")) ) {
                setStandardFields(nb, leefEvent);
                setIdent(nb);
                
                // IDP attack events are keyed by attack name and moved to the NetScreenIDP QID map
                // (type 17); an attack-name of the literal text "null" keeps the event under the
                // generic Juniper mapping.
                if(nb.getCommand().equals("IDP_ATTACK_LOG_EVENT")) {
                    if(!leefEvent.getField("attack-name").equals("null")) {
                    // this is an IDP Event. Change the deviceTypeId                    
                    nb.setCommand(leefEvent.getField("attack-name"));
                    nb.setQidmapDeviceTypeID(NETSCREENIDP_DEVICE_TYPE);
                    nb.setDeviceCategory(IDP_DEVICE_CATEGORY);
                    }
                }
                if(nb.getCommand().equals("RT_SCREEN_SESSION_LIMIT")) {
                    final Matcher m = IP_ADDRESS.matcher(event);
                    if(m.find() ) {
                        if(m.group(1).equals("destination")) {
                            nb.setDst(m.group(2));
                        } else {
                            nb.setSrc(m.group(2));
                        }
                    }
                }
                // "N/A" means no user, so it is cleared rather than stored.
                if(nb.getUsername() != null && nb.getUsername().equals("N/A")) {
                    nb.setUsername(null);
                }
                return true;
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("DSM " + getName() + " recognizes event '" +
                            event + "' as being from a " + getDeviceDesc() +
                            " device, but no valid Event ID can be found in " +
                            "the LEEF header.");
                }
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public int getDeviceMappingId(ISourcePayload payload) {
        int deviceMappingId = -1;
        INevBuilder nb = createNevBuilder(null, 0L, payload);

        try {
        // Exceptions are logged and swallowed so a mapping ID is still returned.
        populateNevBuilder(nb, 3);
        } catch (Exception e) {
            if (logger.isDebugEnabled()) {
                logger.debug(this.getName() +
                        " Exception detected during getEventKeys. " + nb, e);
            }
        }
        
        // Yields 17 for IDP attack events and 64 otherwise, including on rejection or failure
        // after the defaults are set.
        deviceMappingId = nb.getQidmapDeviceTypeID();
        return deviceMappingId;
    }

    /**
     * {@inheritDoc}
     */
    public String getDeviceCategory() {
        return DEVICE_CATEGORY;
    }

    /**
     * {@inheritDoc}
     */
    public String getDeviceDesc() {
        return DEVICE_DESC;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDeviceProduct() {
        return DEVICE_PRODUCT;
    }

    /**
     * {@inheritDoc}
     */
    public int getDeviceTypeId() {
        return DEVICE_TYPE_ID;
    }

    /**
     * {@inheritDoc}
     */
    public String getDeviceVendor() {
        return DEVICE_VENDOR;
    }

    /**
     * Returns the name of this DSM.
     * @return Classname. Equivalent to getClass().getSimpleName()
     */
    public String getName() {
        return this.getClass().getSimpleName();
    }
   
}
