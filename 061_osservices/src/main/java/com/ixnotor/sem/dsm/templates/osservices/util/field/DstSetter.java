/*
 * Copies the container's value into the builder's destination field.
 */
package com.ixnotor.sem.dsm.templates.osservices.util.field;

public class DstSetter implements INBFSetter
{
    public void set(ParameterContainer pc)
    {
        pc.getNb().setDst(pc.getValue());
    }
}
