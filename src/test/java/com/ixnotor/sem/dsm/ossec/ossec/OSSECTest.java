/*
 * Runs OSSEC alert lines through the OSSEC parser and checks the rule-number command and the
 * source, destination and user taken from labelled fields. A line without a Rule is expected to be
 * rejected.
 */
package com.ixnotor.sem.dsm.ossec.ossec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class OSSECTest {
    @Test
    void readsRuleSourceAndUser() throws Exception {
        List<String> out = DsmRunner.run(OSSEC.class.getName(), Arrays.asList(
            "Mar  4 11:10:00 ossec-srv ossec: Alert Level: 5; Rule: 5716 - SSHD authentication failed.; Location: (web01) 192.168.10.20->/var/log/secure; srcip: 198.51.100.23; user: root; Mar  4 11:09:58 web01 sshd[2233]: Failed password for root from 198.51.100.23 port 40100 ssh2",
            "Mar  4 11:12:00 ossec-srv ossec: Alert Level: 7; Rule: 550 - Integrity checksum changed.; Location: (db01) 192.168.10.30->syscheck; Integrity checksum changed for: '/etc/passwd'",
            "Mar  4 11:14:00 ossec-srv ossec: Alert Level: 3; Location: (web01) 192.168.10.20->/var/log/secure"));
        // The command is the number after "Rule:", not the alert level.
        assertTrue(out.get(0).contains("command=5716"), out.get(0));
        // Source and user come from the srcip and user fields, not from the Location address or
        // the embedded sshd text.
        assertTrue(out.get(0).contains("src=198.51.100.23 user=root"), out.get(0));
        assertTrue(out.get(1).contains("command=550"), out.get(1));
        assertTrue(out.get(1).contains("src=192.168.10.30"), out.get(1));
        // A line without a user: field emits no user.
        assertFalse(out.get(1).contains("user="), out.get(1));
        // An alert that has no Rule: part is rejected.
        assertEquals("not recognised", out.get(2));
    }

    @Test
    void readsPortsAndDestinationInOrder() throws Exception {
        List<String> out = DsmRunner.run(OSSEC.class.getName(), Arrays.asList(
            "Mar  4 11:13:00 ossec-srv ossec: Alert Level: 6; Rule: 4101 - Firewall drop event.; Location: (fw01) 192.168.10.1->/var/log/fw; srcip: 203.0.113.7; srcport: 4444; dstip: 192.168.10.50; dstport: 22; user: admin; drop"));
        // endsWith fixes the emitted order as src:port, dst:port, user, and shows that the
        // trailing "drop" adds nothing after the user.
        assertTrue(out.get(0).endsWith("command=4101 qid=1 src=203.0.113.7:4444 dst=192.168.10.50:22 user=admin"), out.get(0));
    }
}
