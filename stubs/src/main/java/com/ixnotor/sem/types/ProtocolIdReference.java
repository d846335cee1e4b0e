/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.sem.types;

import java.util.HashMap;
import java.util.Map;

/** IANA protocol numbers by name. */
public class ProtocolIdReference {
    private static final Map<String, Integer> IDS = new HashMap<String, Integer>();

    static {
        String[] names = {"ip", "icmp", "igmp", "ggp", "ipencap", "st", "tcp", "cbt", "egp", "igp"};
        for (int i = 0; i < names.length; i++) {
            IDS.put(names[i], i);
        }
        IDS.put("hopopt", 0);
        IDS.put("pup", 12);
        IDS.put("udp", 17);
        IDS.put("idp", 22);
        IDS.put("rdp", 27);
        IDS.put("ipv6", 41);
        IDS.put("ipv6-route", 43);
        IDS.put("ipv6-frag", 44);
        IDS.put("rsvp", 46);
        IDS.put("gre", 47);
        IDS.put("esp", 50);
        IDS.put("ah", 51);
        IDS.put("icmpv6", 58);
        IDS.put("ipv6-icmp", 58);
        IDS.put("ipv6-nonxt", 59);
        IDS.put("ipv6-opts", 60);
        IDS.put("eigrp", 88);
        IDS.put("ospf", 89);
        IDS.put("ospfigp", 89);
        IDS.put("ipip", 94);
        IDS.put("pim", 103);
        IDS.put("ipcomp", 108);
        IDS.put("vrrp", 112);
        IDS.put("l2tp", 115);
        IDS.put("sctp", 132);
    }

    /**
     * @param nameOrNumber a protocol name such as "tcp" (any case) or its number
     * @return the protocol number, or null when the name is unknown
     */
    public static Integer parseProtocolID(String nameOrNumber) {
        if (nameOrNumber == null) {
            return null;
        }
        String s = nameOrNumber.trim().toLowerCase();
        if (s.matches("\\d{1,3}")) {
            int n = Integer.parseInt(s);
            return n <= 255 ? n : null;
        }
        return IDS.get(s);
    }
}
