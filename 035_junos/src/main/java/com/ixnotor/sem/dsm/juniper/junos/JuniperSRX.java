/*
 * Sends payloads containing "[FWNAT]:" to the JunOSBase CGN parser and all others to the JunOSBase
 * default parser, reporting the name JuniperSRX with device type id 150.
 */
package com.ixnotor.sem.dsm.juniper.junos;

import com.ixnotor.sem.dsm.INevBuilder;

public class JuniperSRX extends JunOSBase
{

    public JuniperSRX() {
        super();
    }

    @Override
    protected boolean populateNevBuilder(INevBuilder nb, int fromWhere) {
        String event = nb.buildPayloadString();

        if(event.contains("[FWNAT]:")){
            return super.parseCGNPayload(nb);
        }

        return super.populateNevBuilder(nb, fromWhere);
    }

    public String getName() {
        return "JuniperSRX";
    }

    public int getDeviceTypeId() {
        return 150;
    }
}
