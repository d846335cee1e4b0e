/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.sem.dsm;

import com.ixnotor.core.dao.util.Host;

public abstract class DSMBase {
    /** @return the dotted IPv4 address s as an int, or -1 when s is none */
    public static int parseIPAddress(String s) {
        return s == null ? -1 : Host.parseIPv4(s.trim());
    }
}
