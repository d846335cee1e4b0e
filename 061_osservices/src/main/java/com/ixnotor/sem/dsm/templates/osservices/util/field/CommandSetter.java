/*
 * Copies the container's value into the builder's command field.
 */
package com.ixnotor.sem.dsm.templates.osservices.util.field;

public class CommandSetter implements INBFSetter
{
    public void set(ParameterContainer pc)
    {
        pc.getNb().setCommand(pc.getValue());
    }
}
