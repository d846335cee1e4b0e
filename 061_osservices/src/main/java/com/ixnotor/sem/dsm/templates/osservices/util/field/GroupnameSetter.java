/*
 * Copies the container's value into the builder's group name.
 */
package com.ixnotor.sem.dsm.templates.osservices.util.field;

public class GroupnameSetter implements INBFSetter
{
    public void set(ParameterContainer pc)
    {
        pc.getNb().setGroupName(pc.getValue());
    }
}
