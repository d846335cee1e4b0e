package com.ixnotor.sem.dsm.ibm.tivoliendpointmanager;

import com.ixnotor.sem.dsm.templates.leef.LeefDsm;

/**
 * Log Source Type (dsmid): 289
 * Log Source Name (dsm): IBMTEM
 * Log Source Description (logsourcedescription): IBM Tivoli Endpoint Manager
 * Log Source Vendor (devicevendor): IBM
 * Log Source Model (devicemodel): BigFix
 *
 */
public class IBMTivoliEndpointManager extends LeefDsm
{
    /**
     * These values repeat the class header; keep both in step.
     */
    private static final int DEVICE_TYPE_ID = 289;
    private static final String DEVICE_CATEGORY = "IBMTEM";
    private static final String DEVICE_DESC = "IBM Tivoli Endpoint Manager";
    private static final String DEVICE_VENDOR = "IBM";
    private static final String DEVICE_PRODUCT = "BigFix";

    public IBMTivoliEndpointManager()
    {
        super();
        // Adds the only entry this class puts in the identCommands map inherited from LeefDsm,
        // keyed by the event name "User Login".
        identCommands.put("User Login", 3);
    }

    @Override
    public String getDeviceCategory()
    {
        return DEVICE_CATEGORY;
    }

    @Override
    public String getDeviceDesc()
    {
        return DEVICE_DESC;
    }

    @Override
    public String getDeviceProduct()
    {
        return DEVICE_PRODUCT;
    }

    @Override
    public int getDeviceTypeId()
    {
        return DEVICE_TYPE_ID;
    }

    @Override
    public String getDeviceVendor()
    {
        return DEVICE_VENDOR;
    }

    @Override
    public String getName()
    {
        // Derived from the class name, so this returns "IBMTivoliEndpointManager"; renaming the
        // class changes the name reported.
        return this.getClass().getSimpleName();
    }
}
