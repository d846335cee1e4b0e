/*
 * Passes the builder and value to IpV6NbSetter.setSrcIp to set the source.
 */
package com.ixnotor.sem.dsm.templates.osservices.util.field;

import com.ixnotor.sem.dsm.templates.osservices.util.IpV6NbSetter;

public class FlexSrcSetter implements INBFSetter
{
    public void set(ParameterContainer pc)
    {
        IpV6NbSetter.setSrcIp(pc.getNb(), pc.getValue());
    }
}
