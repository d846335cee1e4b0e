/*
 * Maps the value to a protocol id through ProtocolIdReference and stores it as a short.
 */
package com.ixnotor.sem.dsm.templates.osservices.util.field;

import com.ixnotor.sem.types.ProtocolIdReference;

public class ProtocolSetter implements INBFSetter
{
    public void set(ParameterContainer pc)
    {
        Integer proto = ProtocolIdReference.parseProtocolID(pc.getValue());
        // A null lookup result leaves the protocol unchanged.
        if (proto != null)
        {
            pc.getNb().setProtocol(proto.shortValue());
        }
    }
}
