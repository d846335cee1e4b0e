/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.sem.types;

import java.util.LinkedHashMap;
import java.util.Map;

/** The protocols events arrive by; one instance per name, so == compares them. */
public class DeviceProtocol {
    private static final Map<String, DeviceProtocol> BY_NAME = new LinkedHashMap<String, DeviceProtocol>();

    public static final DeviceProtocol SYSLOG = add(0, "Syslog");

    static {
        add(1, "SNMPv2");
        add(2, "LEA");
        add(3, "SOAP");
        add(7, "SDEE");
        add(8, "JDBC");
        add(9, "JuniperNSM");
        add(10, "SNMPv3");
        add(11, "SNMPv1");
        add(15, "LogFileProtocol");
    }

    private final int id;
    private final String name;

    private DeviceProtocol(int id, String name) {
        this.id = id;
        this.name = name;
    }

    private static DeviceProtocol add(int id, String name) {
        DeviceProtocol p = new DeviceProtocol(id, name);
        BY_NAME.put(name, p);
        return p;
    }

    /** @return the protocol of that name, or null when there is none. */
    public static DeviceProtocol getByName(String name) {
        return BY_NAME.get(name);
    }

    public String toString() {
        return name;
    }
}
