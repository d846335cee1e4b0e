/*
 * Checks the Nexus DSM on syslog lines whose header carries a year and the UTC zone, covering
 * labelled and key=value address fields, ICMP and user names.
 */
package com.ixnotor.sem.dsm.cisco.nexus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class NexusTest {
    @Test
    void readsNxosLines() throws Exception {
        List<String> out = DsmRunner.run(Nexus.class.getName(), Arrays.asList(
            "<189>: 2013 Jan 15 10:22:33 UTC: %ETHPORT-5-IF_UP: Interface Ethernet1/1 is up in mode access",
            "<190>: 2013 Jan 15 10:22:33 UTC: %ACLLOG-6-ACLLOG_FLOW_INTERVAL: Source IP: 10.1.1.50, Destination IP: 10.2.2.20,"
                + " Source Port: 51000, Destination Port: 443, Source Interface: Ethernet1/5, protocol: \"tcp\", Hit-count = 12",
            "<189>: 2013 Jan 15 10:22:33 UTC: Interface Ethernet1/1 is up"));
        assertTrue(out.get(0).startsWith("deviceType=250 category=Nexus command=ETHPORT-5-IF_UP"), out.get(0));
        // 1358245353000 is 15 Jan 2013 10:22:33 UTC, taken from the header.
        assertTrue(out.get(0).contains("deviceTime=1358245353000"), out.get(0));
        assertTrue(out.get(1).contains("command=ACLLOG-6-ACLLOG_FLOW_INTERVAL"), out.get(1));
        // The comma-separated labels give both ends with ports, and the quoted protocol name tcp
        // becomes 6.
        assertTrue(out.get(1).contains("src=10.1.1.50:51000 dst=10.2.2.20:443 protocol=6"), out.get(1));
        // Without a percent tag the line is not recognised.
        assertEquals("not recognised", out.get(2));
    }

    /** ICMP lines keep no ports; the user follows the tag ("user id" included); the key=value forms. */
    @Test
    void skipsIcmpPortsAndReadsUser() throws Exception {
        List<String> out = DsmRunner.run(Nexus.class.getName(), Arrays.asList(
            "<190>: 2013 Jan 15 10:22:33 UTC: %ACLLOG-6-ACLLOG_FLOW_INTERVAL: Source IP: 10.1.1.50, Destination IP: 10.2.2.20,"
                + " Source Port: 8, Destination Port: 0, protocol: \"icmp\"",
            "<189>: 2013 Jan 15 10:22:33 UTC: %AUTHPRIV-5-SYSTEM_MSG: pam_unix(aaa:session): session opened for user admin",
            "<187>: 2013 Jan 15 10:22:33 UTC: %ACLLOG-3-ACLLOG_DENY: src.net.ip-address=10.9.9.9 src.net.port=1234"
                + " dst.net.ip-address=10.8.8.8 dst.net.port=53 protocol=17 user id jsmith"));
        // With icmp, protocol 1, Source Port 8 and Destination Port 0 are left off.
        assertTrue(out.get(0).contains("src=10.1.1.50 dst=10.2.2.20 protocol=1"), out.get(0));
        assertTrue(out.get(1).contains("command=AUTHPRIV-5-SYSTEM_MSG"), out.get(1));
        // The user is read from "for user" at the end of the message.
        assertTrue(out.get(1).contains("user=admin"), out.get(1));
        // The key=value form gives ports and a numeric protocol, "user id" gives the user, and
        // user is rendered before protocol.
        assertTrue(out.get(2).contains("src=10.9.9.9:1234 dst=10.8.8.8:53 user=jsmith protocol=17"), out.get(2));
    }
}
