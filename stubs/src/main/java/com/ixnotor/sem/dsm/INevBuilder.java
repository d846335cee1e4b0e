/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.sem.dsm;

import com.ixnotor.core.dao.util.HostV6;
import com.ixnotor.core.types.event.NormalizedEvent;
import com.ixnotor.sem.types.ISourcePayload;

/** Collects the fields a DSM parses out of one payload and builds the normalized event. */
public interface INevBuilder {
    /** @return the event, or null when none can be built */
    NormalizedEvent buildNormalizedEvent();

    String buildPayloadString();

    ISourcePayload getPayload();

    String getCommand();

    String getDeviceCategory();

    long getDeviceTime();

    /** @return the source address as a decimal int string for IPv4, "-1" when unset */
    String getSrc();

    String getDst();

    String getSrcMac();

    String getDstMac();

    String getGroupName();

    String getHostName();

    int getIdentityFlags();

    String getIdentitySrc();

    short getProtocol();

    int getQidmapDeviceTypeID();

    int getSrcPort();

    String getUsername();

    void setCommand(String command);

    void setCommandPriority(int priority);

    void setDeviceCategory(String category);

    void setDeviceTime(long epochMillis);

    void setDeviceTypeID(int id);

    void setQidmapDeviceTypeID(int id);

    void setSrc(String src);

    void setSrc(int ipv4);

    void setDst(String dst);

    void setDst(int ipv4);

    void setSrcPort(String port);

    void setSrcPort(int port);

    void setDstPort(String port);

    void setDstPort(int port);

    void setSrcMac(String mac);

    void setDstMac(String mac);

    void setProtocol(short ianaProto);

    void setUsername(String username);

    void setIdentityFlags(int mask);

    void setIdentitySrc(String src);

    void setIdentityDst(String dst);

    void setHostName(String hostName);

    void setNetBiosName(String name);

    void setGroupName(String groupName);

    void setExtended(String extended);

    void setSrcPreNATIPAddress(String address);

    void setSrcPreNATPort(String port);

    void setSrcPostNATIPAddress(String address);

    void setSrcPostNATPort(String port);

    void setDstPreNATIPAddress(String address);

    void setDstPreNATPort(String port);

    void setDstPostNATIPAddress(String address);

    void setDstPostNATPort(String port);

    void setSourceV6(HostV6 host);

    void setDestinationV6(HostV6 host);

    void debugMatcher(java.util.regex.Matcher m);
}
