package com.ixnotor.sem.dsm.ibm.networkprotectionxgs;

import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.templates.leef.LEEFEvent;
import com.ixnotor.sem.dsm.templates.leef.LEEFParser;
import com.ixnotor.sem.dsm.templates.leef.LeefDsm;

public class IBMSecurityNetworkProtectionXGS extends LeefDsm
{
    private static final int DEVICE_TYPE_ID = 294;
    private static final String DEVICE_NAME = "IBMSecurityNetworkProtectionXGS";
    private static final String DEVICE_DESC = "IBM Security Network Protection XGS";
    private static final String DEVICE_CATEGORY = "ISNP";
    private static final String DEVICE_VENDOR = "IBM";
    private static final String DEVICE_PRODUCT = "ISNP";
    
    private final int PROVENTIA_DEVICE_TYPE_ID = 15;
    private final String PROVENTIA_CATEGORY = "Proventia";
    
    /*
     * Accepts LEEF events whose header names this vendor and product and that carry
     * an event ID; events in the "Security" category are mapped to Proventia QIDs.
     */
    protected boolean populateNevBuilder(INevBuilder nb, int whereFrom) { 
        nb.setDeviceTypeID(getDeviceTypeId());
        nb.setQidmapDeviceTypeID(getDeviceTypeId()); 
        nb.setDeviceCategory(getDeviceCategory());
        
        String event = nb.buildPayloadString();
        
        // Payloads without "LEEF:" are rejected before any parsing.
        if (event.contains("LEEF:")) {
        	LEEFParser parser = new LEEFParser();
            LEEFEvent leefEvent = (LEEFEvent) parser.parseFormat(event);
            
            // Vendor and product must match exactly and case-sensitively; any other LEEF source
            // falls through to false.
            if (leefEvent.getDeviceVendor().equals(getDeviceVendor()) && leefEvent.getDeviceProduct().equals(getDeviceProduct())) {
            	nb.setCommand(leefEvent.getEventID());
            	
            	// A null, empty or whitespace-only event ID rejects the event even though vendor
            	// and product matched.
            	if (null != nb.getCommand() && !nb.getCommand().trim().equals("")) {
            		
            		// This must run before the category check below, which reads its result.
            		setStandardFields(nb, leefEvent);
            		
            		// The top of this method set the category to "ISNP", so this matches only if
            		// setStandardFields replaced it with "Security". Such events are looked up in
            		// the Proventia QID map, while the device type stays 294.
            		if (nb.getDeviceCategory().equals("Security")) {
            			nb.setQidmapDeviceTypeID(PROVENTIA_DEVICE_TYPE_ID);
            			nb.setDeviceCategory(PROVENTIA_CATEGORY);
            		}
            		
                    setIdent(nb);
                    
                    return true;
            	} else {
            		if (logger.isDebugEnabled()) {
                		logger.debug("DSM " + getName() +
                             " recognizes event '" + event + "' as being from " +
                             "a " + getDeviceDesc() + " device, but no valid Event ID can " +
                             "be found in the LEEF header.");
                    }
            	}
            }       
        } 
        
        return false;
    }

    public String getDeviceDesc() {
        return DEVICE_DESC;
    }

    public String getDeviceProduct() {
        return DEVICE_PRODUCT;
    }

    public int getDeviceTypeId() {
        return DEVICE_TYPE_ID;
    }

    public String getDeviceVendor() {
        return DEVICE_VENDOR;
    }

    public String getName() {
        return DEVICE_NAME;
    }

    public String getDeviceCategory() {
        return DEVICE_CATEGORY;
    }
}
