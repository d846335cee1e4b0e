/*
 * Copies the container's value into the builder's destination port.
 */
package com.ixnotor.sem.dsm.templates.osservices.util.field;

public class DstPortSetter implements INBFSetter
{
    public void set(ParameterContainer pc)
    {
        pc.getNb().setDstPort(pc.getValue());
    }
}
