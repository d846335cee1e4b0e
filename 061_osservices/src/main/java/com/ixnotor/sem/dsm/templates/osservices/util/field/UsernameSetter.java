/*
 * Sets the username only if none is set yet, so the first non-blank value wins.
 */
package com.ixnotor.sem.dsm.templates.osservices.util.field;

public class UsernameSetter implements INBFSetter
{
    public void set(ParameterContainer pc)
    {
        if (pc.getNb().getUsername() != null) return;
        String value = pc.getValue();
        if (value != null && value.trim().length()>0)
        {
            int index = value.lastIndexOf("\\");
            if (index > -1 && index + 1 < value.length())
            {
                value = value.substring(index + 1);
            }
            pc.getNb().setUsername(value);
        }
    }
}
