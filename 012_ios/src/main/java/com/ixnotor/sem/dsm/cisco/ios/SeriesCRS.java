/*
 * Gives IOSBase fixed values: the name "SeriesCRS", which getCategory reuses, and device type id
 * 116.
 */
package com.ixnotor.sem.dsm.cisco.ios;

public class SeriesCRS extends IOSBase 
{
    public String getName ()
    {
        return "SeriesCRS";
    }


    String getCategory ()
    {
        return this.getName();
    }

    public int getDeviceTypeId ()
    {
        return 116;
    }
}
