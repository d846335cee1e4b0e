/*
 * Runs McAfee IntruShield syslog alert and fault lines through its parser and checks each output
 * by position. Alerts are pipe-separated fields at fixed positions, giving protocol, name,
 * addresses, ports and time. Faults give a command from their text, and some known texts map to
 * fixed phrases.
 */
package com.ixnotor.sem.dsm.mcafee.intrushield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class IntruShieldTest {
    @Test
    void readsAlertAndFaultLines() throws Exception {
        // In order, the alert fields are: id, type, time, protocol, name, severity, direction,
        // result, sensor, port, policy, src, sport, dst and dport. The third alert stops after the
        // name and is refused. The fourth leaves the port field empty.
        List<String> out = DsmRunner.run(IntruShield.class.getName(), Arrays.asList(
            "Mar  4 10:25:00 nsm01 SyslogAlertForwarder: |3472180465246208123|Signature|2015-03-04 10:25:00 UTC|TCP|HTTP: SQL Injection Attack Detected|High|Inbound|Blocked|sensor01|1A-1B|Default|198.51.100.23|40112|192.168.10.20|80",
            "Mar  4 10:30:00 nsm01 SyslogFaultForwarder: |%INTRUSHIELD-FAULT|Link failure of Port 1A <sensor01>|2015-03-04 10:30:00 UTC",
            "Mar  4 10:31:00 nsm01 SyslogAlertForwarder: |12345|Signature|2015-03-04 10:31:00 UTC|TCP|HTTP: SQL Injection Attack Detected",
            "Mar  4 10:25:00 nsm01 SyslogAlertForwarder: |3472180465246208123|Signature|2015-03-04 10:25:00 UTC|TCP|HTTP: SQL Injection Attack Detected|High|Inbound|Blocked|sensor01||Default|198.51.100.23|40112|192.168.10.20|80"));
        assertTrue(out.get(0).contains("command=HTTP: SQL Injection Attack Detected"), out.get(0));
        // TCP becomes protocol 6.
        assertTrue(out.get(0).contains("src=198.51.100.23:40112 dst=192.168.10.20:80 protocol=6"), out.get(0));
        // 2015-03-04 10:25:00 UTC is 1425464700000.
        assertTrue(out.get(0).contains("deviceTime=1425464700000"), out.get(0));
        // The port name and the angle-bracketed sensor are dropped from the fault text.
        assertTrue(out.get(1).contains("command=Link failure of Port"), out.get(1));
        // A fault carries no addresses.
        assertFalse(out.get(1).contains("src="), out.get(1));
        assertEquals("not recognised", out.get(2));
        // An empty field keeps the later fields at their positions.
        assertTrue(out.get(3).contains("src=198.51.100.23:40112 dst=192.168.10.20:80 protocol=6"), out.get(3));
    }

    @Test
    void faultPhraseTableZoneAndQuotedProtocol() throws Exception {
        List<String> out = DsmRunner.run(IntruShield.class.getName(), Arrays.asList(
            "nsm01 SyslogFaultForwarder: |%INTRUSHIELD-FAULT|Reset to standalone is invoked; the Secondary <mgr>|2015-03-04 10:31:00 UTC",
            "nsm01 SyslogFaultForwarder: |%INTRUSHIELD-FAULT|Disk usage high on sensor01|2015-03-04 10:32:00 UTC",
            "nsm01 SyslogAlertForwarder: |3472180465246208124|Signature|2015-03-04 10:26:00 EST|\"udp\"|DNS: Suspicious Query"));
        // The expected command ends in a phrase that is not in the input, so this fault text maps
        // through a table of known phrases instead of being copied.
        assertTrue(out.get(0).contains("command=Reset to standalone is invoked; the Secondary Manager is in control"), out.get(0));
        // A fault text not in that table is copied unchanged.
        assertTrue(out.get(1).contains("command=Disk usage high on sensor01"), out.get(1));
        // The quoted "udp" becomes protocol 17. 10:26 EST is 15:26 UTC, which gives 1425482760000.
        assertTrue(out.get(2).contains("protocol=17 deviceTime=1425482760000"), out.get(2));
    }

    @Test
    void linkFailureWithoutPortText() throws Exception {
        List<String> out = DsmRunner.run(IntruShield.class.getName(), Arrays.asList(
            "Mar  4 10:30:00 nsm01 SyslogFaultForwarder: |%INTRUSHIELD-FAULT|Link failure of Port <sensor01>|2015-03-04 10:30:00 UTC"));
        // Without port text after "Port", the command is still "Link failure of Port".
        assertTrue(out.get(0).contains("command=Link failure of Port"), out.get(0));
    }
}
