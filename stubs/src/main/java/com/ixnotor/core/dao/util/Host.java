/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.core.dao.util;

/** An IPv4 host address. */
public class Host {
    private final int address;

    protected Host(int address) {
        this.address = address;
    }

    /**
     * @return a HostV6 for IPv6 text, a Host for a dotted IPv4 address, null for anything else
     */
    public static Host fromString(String addr) {
        if (addr == null) {
            return null;
        }
        if (addr.indexOf(':') >= 0) {
            return HostV6.fromString(addr);
        }
        int ip = parseIPv4(addr.trim());
        return ip == -1 && !"255.255.255.255".equals(addr.trim()) ? null : new Host(ip);
    }

    public static Host fromInt(int ipv4) {
        return new Host(ipv4);
    }

    /** @return the address as an int, or -1 when s is not a dotted IPv4 address */
    public static int parseIPv4(String s) {
        String[] parts = s.split("\\.", -1);
        if (parts.length != 4) {
            return -1;
        }
        int ip = 0;
        for (String p : parts) {
            if (!p.matches("\\d{1,3}") || Integer.parseInt(p) > 255) {
                return -1;
            }
            ip = (ip << 8) | Integer.parseInt(p);
        }
        return ip;
    }

    public static String toDotted(int ip) {
        return ((ip >>> 24) & 0xff) + "." + ((ip >>> 16) & 0xff) + "." + ((ip >>> 8) & 0xff) + "." + (ip & 0xff);
    }

    public String toString() {
        return toDotted(address);
    }
}
