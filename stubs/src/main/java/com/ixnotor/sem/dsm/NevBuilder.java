/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.sem.dsm;

import com.ixnotor.core.dao.util.Host;
import com.ixnotor.core.dao.util.HostV6;
import com.ixnotor.core.shared.qidmap.ISemEventQidMap;
import com.ixnotor.core.types.event.Endpoint;
import com.ixnotor.core.types.event.NormalizedEvent;
import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.types.ISourcePayload;

/**
 * Keeps every field a DSM sets and builds the NormalizedEvent from them, with its QID from the QID
 * map. Addresses read back as decimal int strings for IPv4 ("-1" when unset); ports read 0 when unset,
 * the protocol 255.
 */
public class NevBuilder implements INevBuilder {
    protected ILogger logger = FrameworksContext.getInstance().getLogger(NevBuilder.class);

    protected ISemEventQidMap qidMap;
    protected ISourcePayload payload;
    protected long stamp;
    protected NormalizedEvent nev;

    protected int deviceTypeID;
    protected int qidmapDeviceTypeID;
    protected String deviceCategory;
    protected String command;
    protected int commandPriority;
    protected long deviceTime;
    protected String sourceAddress = "-1";
    protected String destinationAddress = "-1";
    protected int sourcePort;
    protected int destinationPort;
    protected String srcMac;
    protected String dstMac;
    protected short protocol = 255;
    protected String username;
    protected int identityFlags;
    protected String identitySrc;
    protected String identityDst;
    protected String hostName;
    protected String netBiosName;
    protected String groupName;
    protected String extended;
    protected short severity;
    protected String srcPreNATIPAddress;
    protected short srcPreNATPort;
    protected String srcPostNATIPAddress;
    protected short srcPostNATPort;
    protected String dstPreNATIPAddress;
    protected short dstPreNATPort;
    protected String dstPostNATIPAddress;
    protected short dstPostNATPort;
    protected HostV6 sourceV6;
    protected HostV6 destinationV6;

    /** @param qidMap may be null: the event then has QID 0 */
    public NevBuilder(ISemEventQidMap qidMap, long stamp, ISourcePayload payload) {
        this.qidMap = qidMap;
        this.stamp = stamp;
        this.payload = payload;
    }

    /** @return the decimal value of s, or -1 when s is no number */
    public static int getInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    public NormalizedEvent buildNormalizedEvent() {
        if (command == null || payload == null) {
            return null;
        }
        nev = initializeNev();
        int deviceQid = qidMap == null ? 0 : qidMap.getDeviceId(deviceTypeID, payload.getSourceName());
        nev = processPayload(nev, deviceQid);
        if (username != null) {
            nev.setUsername(username);
        }
        nev.setDeviceEventId(command.hashCode());
        nev = setV6Fields(nev);
        int deviceIP = getDeviceIP();
        int srcIP = getSourceIP(deviceIP);
        nev.getSource().setNetAddress(srcIP);
        int dstIP = getDestinationIP(deviceIP);
        nev.getDestination().setNetAddress(dstIP);
        nev.setProtocol(getProtocol());
        nev = processNatAddresses(nev);
        nev = processSourceMac(nev);
        nev = processDestinationMac(nev);
        nev = processIdentity(nev, srcIP, dstIP);
        nev = processSourcePort(nev);
        nev = processDestinationPort(nev);
        nev = processPcapId(nev);
        nev = processQidmap(nev, deviceQid);
        return processReverseIP(nev, srcIP, dstIP);
    }

    protected NormalizedEvent initializeNev() {
        NormalizedEvent e = new NormalizedEvent();
        e.setStartTime(stamp);
        return e;
    }

    /** Copies the device, category, command, time and host names of the payload onto the event. */
    protected NormalizedEvent processPayload(NormalizedEvent e, int deviceQid) {
        e.setDeviceId(deviceQid);
        e.setDeviceTypeId(deviceTypeID);
        e.setCategory(deviceCategory);
        e.setEventName(command);
        e.setDeviceTime(deviceTime);
        e.setSeverity(severity);
        e.setPayload(buildPayloadString());
        if (parseAddress(sourceAddress) == -1 && !"-1".equals(sourceAddress)) {
            e.getSource().setHostName(sourceAddress);
        }
        if (parseAddress(destinationAddress) == -1 && !"-1".equals(destinationAddress)) {
            e.getDestination().setHostName(destinationAddress);
        }
        return e;
    }

    protected NormalizedEvent setV6Fields(NormalizedEvent e) {
        e.getSource().setV6(sourceV6);
        e.getDestination().setV6(destinationV6);
        return e;
    }

    /** @return the address of the log source that sent the payload, -1 when unknown */
    protected int getDeviceIP() {
        return payload.getSource() == null ? -1 : Host.parseIPv4(payload.getSource().getHostAddress());
    }

    protected int getSourceIP(int deviceIP) {
        return parseAddress(sourceAddress);
    }

    protected int getDestinationIP(int deviceIP) {
        return parseAddress(destinationAddress);
    }

    protected NormalizedEvent processNatAddresses(NormalizedEvent e) {
        if (srcPreNATIPAddress != null || srcPostNATIPAddress != null) {
            e.getSource().setNat(srcPreNATIPAddress, "" + (srcPreNATPort & 0xFFFF), srcPostNATIPAddress, "" + (srcPostNATPort & 0xFFFF));
        }
        if (dstPreNATIPAddress != null || dstPostNATIPAddress != null) {
            e.getDestination().setNat(dstPreNATIPAddress, "" + (dstPreNATPort & 0xFFFF), dstPostNATIPAddress, "" + (dstPostNATPort & 0xFFFF));
        }
        return e;
    }

    protected NormalizedEvent processSourceMac(NormalizedEvent e) {
        e.getSource().setMac(srcMac);
        return e;
    }

    protected NormalizedEvent processDestinationMac(NormalizedEvent e) {
        e.getDestination().setMac(dstMac);
        return e;
    }

    protected NormalizedEvent processIdentity(NormalizedEvent e, int srcIP, int dstIP) {
        e.setIdentityFlags(identityFlags);
        return e;
    }

    protected NormalizedEvent processSourcePort(NormalizedEvent e) {
        e.getSource().setPort(sourcePort);
        return e;
    }

    protected NormalizedEvent processDestinationPort(NormalizedEvent e) {
        e.getDestination().setPort(destinationPort);
        return e;
    }

    /** Packet captures are not kept by this stand-in. */
    protected NormalizedEvent processPcapId(NormalizedEvent e) {
        return e;
    }

    protected NormalizedEvent processQidmap(NormalizedEvent e, int deviceQid) {
        e.setQid(qidMap == null ? 0 : qidMap.getQid(qidmapDeviceTypeID, command, deviceCategory));
        return e;
    }

    /** Reverse lookups are not done by this stand-in. */
    protected NormalizedEvent processReverseIP(NormalizedEvent e, int srcIP, int dstIP) {
        return e;
    }

    /** @return the IPv4 address of a dotted or decimal-int string, -1 otherwise */
    private static int parseAddress(String s) {
        if (s.matches("-?\\d+")) {
            try {
                return (int) Long.parseLong(s);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return Host.parseIPv4(s);
    }

    /** @return a dotted IPv4 or decimal int as a decimal int string, another text as it is, null as "-1" */
    private String toAddress(String s) {
        if (s == null || s.trim().length() == 0) {
            return "-1";
        }
        s = s.trim();
        HostV6 v6 = s.indexOf(':') >= 0 ? HostV6.fromString(s) : null;
        if (v6 != null) {
            return "-1";
        }
        int ip = Host.parseIPv4(s);
        return ip != -1 ? Integer.toString(ip) : s;
    }

    /** @return the port of s, or the given value when s is no port number */
    private static int toPort(String s, int current) {
        if (s == null) {
            return 0;
        }
        int p = getInt(s);
        return p >= 0 && p <= 65535 ? p : current;
    }

    public String buildPayloadString() {
        return payload == null ? null : payload.generatePayloadString();
    }

    public ISourcePayload getPayload() {
        return payload;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getCommandPriority() {
        return commandPriority;
    }

    public void setCommandPriority(int priority) {
        this.commandPriority = priority;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(String category) {
        this.deviceCategory = category;
    }

    public long getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(long epochMillis) {
        this.deviceTime = epochMillis;
    }

    public int getDeviceTypeID() {
        return deviceTypeID;
    }

    public void setDeviceTypeID(int id) {
        this.deviceTypeID = id;
    }

    public int getQidmapDeviceTypeID() {
        return qidmapDeviceTypeID;
    }

    public void setQidmapDeviceTypeID(int id) {
        this.qidmapDeviceTypeID = id;
    }

    public String getSrc() {
        return sourceAddress;
    }

    public void setSrc(String src) {
        this.sourceAddress = toAddress(src);
        if ("-1".equals(sourceAddress) && src != null) {
            setSourceV6(HostV6.fromString(src.trim()));
        }
    }

    public void setSrc(int ipv4) {
        this.sourceAddress = Integer.toString(ipv4);
    }

    public String getDst() {
        return destinationAddress;
    }

    public void setDst(String dst) {
        this.destinationAddress = toAddress(dst);
        if ("-1".equals(destinationAddress) && dst != null) {
            setDestinationV6(HostV6.fromString(dst.trim()));
        }
    }

    public void setDst(int ipv4) {
        this.destinationAddress = Integer.toString(ipv4);
    }

    public int getSrcPort() {
        return sourcePort;
    }

    public void setSrcPort(String port) {
        this.sourcePort = toPort(port, sourcePort);
    }

    public void setSrcPort(int port) {
        this.sourcePort = port;
    }

    public int getDstPort() {
        return destinationPort;
    }

    public void setDstPort(String port) {
        this.destinationPort = toPort(port, destinationPort);
    }

    public void setDstPort(int port) {
        this.destinationPort = port;
    }

    public String getSrcMac() {
        return srcMac;
    }

    public void setSrcMac(String mac) {
        this.srcMac = mac;
    }

    public String getDstMac() {
        return dstMac;
    }

    public void setDstMac(String mac) {
        this.dstMac = mac;
    }

    public short getProtocol() {
        return protocol;
    }

    public void setProtocol(short ianaProto) {
        this.protocol = ianaProto;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getIdentityFlags() {
        return identityFlags;
    }

    public void setIdentityFlags(int mask) {
        this.identityFlags = mask;
    }

    public String getIdentitySrc() {
        return identitySrc;
    }

    public void setIdentitySrc(String src) {
        this.identitySrc = src;
    }

    public String getIdentityDst() {
        return identityDst;
    }

    public void setIdentityDst(String dst) {
        this.identityDst = dst;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getNetBiosName() {
        return netBiosName;
    }

    public void setNetBiosName(String name) {
        this.netBiosName = name;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getExtended() {
        return extended;
    }

    public void setExtended(String extended) {
        this.extended = extended;
    }

    public void setSeverity(short severity) {
        this.severity = severity;
    }

    public String getSrcPreNATIPAddress() {
        return srcPreNATIPAddress;
    }

    public void setSrcPreNATIPAddress(String address) {
        this.srcPreNATIPAddress = address;
    }

    public short getSrcPreNATPort() {
        return srcPreNATPort;
    }

    public void setSrcPreNATPort(String port) {
        this.srcPreNATPort = (short) toPort(port, srcPreNATPort);
    }

    public String getSrcPostNATIPAddress() {
        return srcPostNATIPAddress;
    }

    public void setSrcPostNATIPAddress(String address) {
        this.srcPostNATIPAddress = address;
    }

    public short getSrcPostNATPort() {
        return srcPostNATPort;
    }

    public void setSrcPostNATPort(String port) {
        this.srcPostNATPort = (short) toPort(port, srcPostNATPort);
    }

    public String getDstPreNATIPAddress() {
        return dstPreNATIPAddress;
    }

    public void setDstPreNATIPAddress(String address) {
        this.dstPreNATIPAddress = address;
    }

    public short getDstPreNATPort() {
        return dstPreNATPort;
    }

    public void setDstPreNATPort(String port) {
        this.dstPreNATPort = (short) toPort(port, dstPreNATPort);
    }

    public String getDstPostNATIPAddress() {
        return dstPostNATIPAddress;
    }

    public void setDstPostNATIPAddress(String address) {
        this.dstPostNATIPAddress = address;
    }

    public short getDstPostNATPort() {
        return dstPostNATPort;
    }

    public void setDstPostNATPort(String port) {
        this.dstPostNATPort = (short) toPort(port, dstPostNATPort);
    }

    public void setSourceV6(HostV6 host) {
        this.sourceV6 = host;
    }

    public void setDestinationV6(HostV6 host) {
        this.destinationV6 = host;
    }

    public void debugMatcher(java.util.regex.Matcher m) {
        if (logger.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder("matched [").append(m.group()).append(']');
            for (int i = 1; i <= m.groupCount(); i++) {
                sb.append(" group ").append(i).append("=[").append(m.group(i)).append(']');
            }
            logger.debug(sb.toString());
        }
    }

    public String toString() {
        return "NevBuilder[deviceTypeID=" + deviceTypeID + ", qidmapDeviceTypeID=" + qidmapDeviceTypeID
            + ", category=" + deviceCategory + ", command=" + command + ", src=" + sourceAddress + ":" + sourcePort
            + ", dst=" + destinationAddress + ":" + destinationPort + ", protocol=" + protocol
            + ", username=" + username + ", deviceTime=" + deviceTime + ", identityFlags=" + identityFlags + "]";
    }
}
