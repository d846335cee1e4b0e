/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.core.types.event;

/** The event a DSM's builder makes of one payload. */
public class NormalizedEvent {
    private int deviceTypeId;
    private int deviceId;
    private String category;
    private String eventName;
    private int deviceEventId;
    private int qid;
    private String username;
    private short protocol = 255;
    private long deviceTime;
    private long startTime;
    private int identityFlags;
    private short severity;
    private String payload;
    private final Endpoint source = new Endpoint();
    private final Endpoint destination = new Endpoint();

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public int getDeviceEventId() {
        return deviceEventId;
    }

    public void setDeviceEventId(int deviceEventId) {
        this.deviceEventId = deviceEventId;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public short getProtocol() {
        return protocol;
    }

    public void setProtocol(short protocol) {
        this.protocol = protocol;
    }

    public long getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(long deviceTime) {
        this.deviceTime = deviceTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getIdentityFlags() {
        return identityFlags;
    }

    public void setIdentityFlags(int identityFlags) {
        this.identityFlags = identityFlags;
    }

    public short getSeverity() {
        return severity;
    }

    public void setSeverity(short severity) {
        this.severity = severity;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public Endpoint getSource() {
        return source;
    }

    public Endpoint getDestination() {
        return destination;
    }
}
