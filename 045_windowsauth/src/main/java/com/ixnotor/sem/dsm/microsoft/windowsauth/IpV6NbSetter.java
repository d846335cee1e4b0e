package com.ixnotor.sem.dsm.microsoft.windowsauth;

import com.ixnotor.core.dao.util.Host;
import com.ixnotor.core.dao.util.HostV6;
import com.ixnotor.sem.dsm.INevBuilder;

public class IpV6NbSetter
{
    /**
     * The mapped-prefix test must run before the colon test, because mapped addresses also contain
     * colons. It is case-sensitive, so "::FFFF:" takes the IPv6 branch.
     */
    public static void setSrcIp(INevBuilder nb, String ip)
    {
        // IPv4-mapped IPv6 address: strip the prefix and keep the IPv4 part
        if (ip.startsWith("::ffff:"))
        {
            nb.setSrc(ip.substring(7));
        }
        else if (ip.contains(":"))
        {
        	Host h = Host.fromString(ip);
            nb.setSourceV6((HostV6)h);
        }
        else
        {
            nb.setSrc(ip);
        }
    }
    
    public static void setDstIp(INevBuilder nb, String ip)
    {
        // IPv4-mapped IPv6 address: strip the prefix and keep the IPv4 part
        if (ip.startsWith("::ffff:"))
        {
            nb.setDst(ip.substring(7));
        }
        else if (ip.contains(":"))
        {
        	Host h = Host.fromString(ip);
            nb.setDestinationV6((HostV6)h);
        }
        else
        {
            nb.setDst(ip);
        }
    }
}
