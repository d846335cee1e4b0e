/*
 * Gives IOSBase fixed values: the name "SeriesISR", which getCategory reuses, and device type id
 * 117.
 */
package com.ixnotor.sem.dsm.cisco.ios;

public class SeriesISR extends IOSBase 
{
    public String getName ()
    {
        return "SeriesISR";
    }


    String getCategory ()
    {
        return this.getName();
    }

    public int getDeviceTypeId ()
    {
        return 117;
    }
}
