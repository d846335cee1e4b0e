/*
 * Gives IOSBase fixed values: the name "Series6500", which getCategory reuses, and device type id
 * 114.
 */
package com.ixnotor.sem.dsm.cisco.ios;

public class Series6500 extends IOSBase 
{
    public String getName ()
    {
        return "Series6500";
    }


    String getCategory ()
    {
        return this.getName();
    }

    public int getDeviceTypeId ()
    {
        return 114;
    }
}
