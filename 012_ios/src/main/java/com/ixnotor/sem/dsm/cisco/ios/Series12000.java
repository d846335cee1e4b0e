/*
 * Gives IOSBase fixed values: the name "Series12000", which getCategory reuses, and device type id
 * 113.
 */
package com.ixnotor.sem.dsm.cisco.ios;

public class Series12000 extends IOSBase 
{
    public String getName ()
    {
        return "Series12000";
    }


    String getCategory ()
    {
        return this.getName();
    }

    public int getDeviceTypeId ()
    {
        return 113;
    }
}
