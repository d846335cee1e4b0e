/*
 * Names this DSM "JuniperSA" and reports the inherited DEVICE_TYPE and DELIMITERS constants, while
 * all payload parsing runs unchanged in ICSABase.
 */
package com.ixnotor.sem.dsm.juniper.secureaccess;

import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.juniper.secureaccess.templates.sa.ICSABase;

/**
 * Juniper Secure Access DSM; all parsing is inherited from ICSABase.
 */
public class JuniperSA extends ICSABase {

    public JuniperSA() throws Exception {
        super();
    }

    public String getName() {
        return "JuniperSA";
    }

    public int getDeviceTypeId() {
        return DEVICE_TYPE;
    }

    public Delimiters getDelimiters() {
        return DELIMITERS;
    }
}
