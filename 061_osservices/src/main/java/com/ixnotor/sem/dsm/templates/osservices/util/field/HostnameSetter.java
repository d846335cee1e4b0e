/*
 * Copies the container's value into the builder's host name.
 */
package com.ixnotor.sem.dsm.templates.osservices.util.field;

public class HostnameSetter implements INBFSetter
{
    public void set(ParameterContainer pc)
    {
        pc.getNb().setHostName(pc.getValue());
    }
}
