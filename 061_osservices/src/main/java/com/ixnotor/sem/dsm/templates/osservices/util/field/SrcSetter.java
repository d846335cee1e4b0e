/*
 * Copies the container's value into the builder's source field.
 */
package com.ixnotor.sem.dsm.templates.osservices.util.field;

public class SrcSetter implements INBFSetter
{
    public void set(ParameterContainer pc)
    {
        pc.getNb().setSrc(pc.getValue());
    }
}
