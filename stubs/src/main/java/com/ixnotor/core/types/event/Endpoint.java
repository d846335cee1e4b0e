/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.core.types.event;

import com.ixnotor.core.dao.util.Host;
import com.ixnotor.core.dao.util.HostV6;

/** One side (source or destination) of a normalized event. */
public class Endpoint {
    private int netAddress = -1;
    private String hostName;
    private HostV6 v6;
    private int port;
    private String mac;
    private String preNatAddress;
    private String preNatPort;
    private String postNatAddress;
    private String postNatPort;

    public void setNetAddress(int netAddress) {
        this.netAddress = netAddress;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setV6(HostV6 v6) {
        this.v6 = v6;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setNat(String preNatAddress, String preNatPort, String postNatAddress, String postNatPort) {
        this.preNatAddress = preNatAddress;
        this.preNatPort = preNatPort;
        this.postNatAddress = postNatAddress;
        this.postNatPort = postNatPort;
    }

    /** @return the address (dotted IPv4, IPv6 or host name) with ":port" when a port is set, or null */
    public String toString() {
        String a = netAddress != -1 ? Host.toDotted(netAddress) : v6 != null ? v6.toString() : hostName;
        if (a == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(a);
        if (port > 0) {
            sb.append(':').append(port);
        }
        if (preNatAddress != null || postNatAddress != null) {
            sb.append(" nat=").append(preNatAddress).append(':').append(preNatPort)
                .append('/').append(postNatAddress).append(':').append(postNatPort);
        }
        return sb.toString();
    }
}
