/*
 * Parses the value with the container's date pattern and stores it as device time in epoch
 * milliseconds.
 */
package com.ixnotor.sem.dsm.templates.osservices.util.field;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class EventTimeSetter implements INBFSetter
{
    public void set(ParameterContainer pc)
    {
        try
        {
            if (null != pc.getSimpleDateFormat())
            {
                SimpleDateFormat format = new SimpleDateFormat(pc.getSimpleDateFormat());
                pc.getNb().setDeviceTime(format.parse(pc.getValue()).getTime());
            }
        }
        catch (ParseException e) {}
    }
}
