/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.core.shared.sem;

/** IANA protocol numbers. */
public enum Protocols {
    ICMP(1), TCP(6), UDP(17);

    private final int protocolID;

    Protocols(int protocolID) {
        this.protocolID = protocolID;
    }

    public int getProtocolID() {
        return protocolID;
    }
}
