/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.sem.types;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class SourcePayloadBase implements ISourcePayload {
    private final byte[] payload;
    private final DeviceProtocol protocol;
    private final InetAddress source;
    private final long sourceTime = System.currentTimeMillis();

    public SourcePayloadBase(byte[] payload, DeviceProtocol protocol, InetAddress source) {
        this.payload = payload;
        this.protocol = protocol;
        this.source = source;
    }

    public String generatePayloadString() {
        return new String(payload, StandardCharsets.UTF_8);
    }

    public DeviceProtocol getProtocol() {
        return protocol;
    }

    public InetAddress getSource() {
        return source;
    }

    /** The log source's name: the sender's address. */
    public String getSourceName() {
        return source == null ? null : source.getHostAddress();
    }

    public long getSourceTime() {
        return sourceTime;
    }
}
