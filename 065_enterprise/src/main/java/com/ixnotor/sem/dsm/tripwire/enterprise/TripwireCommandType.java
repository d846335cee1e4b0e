/*
 * Names the three resource-change commands, each with the display string used as the event
 * command.
 */
package com.ixnotor.sem.dsm.tripwire.enterprise;

public enum TripwireCommandType
{
    /**
     * Tripwire picks a constant by its index in values(), so this order matters.
     */
    RESOURCE_ADDED ("Tripwire Resource Added"),
    RESOURCE_MODIFIED ("Tripwire Resource Modified"),
    RESOURCE_REMOVED ("Tripwire Resource Removed");
    
    private String m_strCommandType;
    
    TripwireCommandType(String _strCommandType)
    {
        this.m_strCommandType = _strCommandType;
    }
    
    public String getCommandType()
    {
        return this.m_strCommandType;
    }
}
