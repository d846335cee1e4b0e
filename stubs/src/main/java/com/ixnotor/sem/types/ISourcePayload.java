/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.sem.types;

import java.net.InetAddress;

/** A raw event as received from a log source. */
public interface ISourcePayload {
    String generatePayloadString();

    DeviceProtocol getProtocol();

    InetAddress getSource();

    String getSourceName();

    long getSourceTime();
}
