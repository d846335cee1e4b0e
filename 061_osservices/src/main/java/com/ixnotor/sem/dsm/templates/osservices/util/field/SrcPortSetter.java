/*
 * Copies the container's value into the builder's source port.
 */
package com.ixnotor.sem.dsm.templates.osservices.util.field;

public class SrcPortSetter implements INBFSetter
{
    public void set(ParameterContainer pc)
    {
        pc.getNb().setSrcPort(pc.getValue());
    }
}
