/*
 * Gives IOSBase fixed values: the name "Series7600", which getCategory reuses, and device type id
 * 115.
 */
package com.ixnotor.sem.dsm.cisco.ios;

public class Series7600 extends IOSBase 
{
    public String getName ()
    {
        return "Series7600";
    }


    String getCategory ()
    {
        return this.getName();
    }

    public int getDeviceTypeId ()
    {
        return 115;
    }
}
