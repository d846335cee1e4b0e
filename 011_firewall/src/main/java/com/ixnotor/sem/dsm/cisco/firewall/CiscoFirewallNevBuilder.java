package com.ixnotor.sem.dsm.cisco.firewall;

import com.ixnotor.core.shared.qidmap.ISemEventQidMap;
import com.ixnotor.sem.dsm.NevBuilder;
import com.ixnotor.sem.types.ISourcePayload;

public class CiscoFirewallNevBuilder extends NevBuilder {

    /**
     * This class defines a NevBuilder for Cisco firewalls containing some
     * info about coalescing.
     * 
     * @param qidMap
     * @param stamp
     * @param payload
     */
    public CiscoFirewallNevBuilder(ISemEventQidMap qidMap, long stamp, ISourcePayload payload) {
        super(qidMap, stamp, payload);
    }
   
    /**
     * Starts false, so the QID map configuration decides until a DSM sets it true. Setting it
     * false again restores the lookup.
     */
    protected boolean    disableCoalescing = false;

    /**
     * This function allows you to force the disabling of coalescing.
     * By default, coalescing state is looked up in the qid map for the device.
     * The intent is to allow a DSM to explicitly disable coalescing within the code
     * and ignore the configuration state.
     *
     * @param override setting the state of disable
     */
    public void  setDisableCoalescing (boolean  override) {
       disableCoalescing = override;
    }

    /**
     * @return value of disableCoalescing
     */
    public boolean getDisableCoalescing () {return disableCoalescing;}

    /**
     * The override flag wins. Otherwise the device is looked up by deviceTypeID and the payload's
     * source name on every call, and its coalesce setting is returned.
     */
    public boolean getShouldCoalese() {
        if (disableCoalescing) {
            return false;
        } else {
            int deviceId = qidMap.getDeviceId(deviceTypeID, payload.getSourceName());
            return qidMap.isCoalesceEnabled(deviceId);
        }
    }

    @Override
    public String toString() {
        // The override flag is printed first, followed by the parent's fields.
        StringBuilder sb = new StringBuilder("CiscoFirewallNevBuilder[");
        sb.append("disableCoalescing=").append(disableCoalescing);
        sb.append(", ").append(super.toString());
        sb.append("]");
        return sb.toString();
    }
}
