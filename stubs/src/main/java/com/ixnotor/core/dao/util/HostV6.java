/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.core.dao.util;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

/** An IPv6 host address. */
public class HostV6 extends Host {
    private final InetAddress v6;

    private HostV6(InetAddress v6) {
        super(-1);
        this.v6 = v6;
    }

    /** @return the address, or null when addr is no IPv6 literal */
    public static HostV6 fromString(String addr) {
        if (addr == null || !addr.trim().matches("\\[?[0-9A-Fa-f:.]*:[0-9A-Fa-f:.]*(%\\w+)?\\]?")) {
            return null;
        }
        try {
            InetAddress a = InetAddress.getByName(addr.trim());
            if (a instanceof Inet4Address) {
                // Java reads an IPv4-mapped text (::FFFF:a.b.c.d) as IPv4; keep it an IPv6 address.
                byte[] mapped = new byte[16];
                mapped[10] = mapped[11] = (byte) 0xff;
                System.arraycopy(a.getAddress(), 0, mapped, 12, 4);
                a = Inet6Address.getByAddress(null, mapped, -1);
            }
            return a instanceof Inet6Address ? new HostV6(a) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public String toString() {
        return v6.getHostAddress();
    }
}
