/*
 * Gives IOSBase fixed values: the name "IOS", which getCategory reuses, and device type id 20.
 */
package com.ixnotor.sem.dsm.cisco.ios;

public class IOS extends IOSBase 
{
    public String getName ()
    {
        return "IOS";
    }


    String getCategory ()
    {
        return this.getName();
    }

    public int getDeviceTypeId ()
    {
        return 20;
    }
}
