/*
 * Writes one captured value from a ParameterContainer into one builder field.
 */
package com.ixnotor.sem.dsm.templates.osservices.util.field;

public interface INBFSetter
{    
    public void set(ParameterContainer pc);
}
