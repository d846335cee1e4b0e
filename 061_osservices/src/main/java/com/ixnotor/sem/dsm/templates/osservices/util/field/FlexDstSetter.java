/*
 * Passes the builder and value to IpV6NbSetter.setDstIp to set the destination.
 */
package com.ixnotor.sem.dsm.templates.osservices.util.field;

import com.ixnotor.sem.dsm.templates.osservices.util.IpV6NbSetter;

public class FlexDstSetter implements INBFSetter
{
    public void set(ParameterContainer pc)
    {
        IpV6NbSetter.setDstIp(pc.getNb(), pc.getValue());
    }
}
