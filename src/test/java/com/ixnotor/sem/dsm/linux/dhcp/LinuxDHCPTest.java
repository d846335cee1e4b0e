/*
 * Runs dhcpd syslog lines through the Linux DHCP parser and checks each output by position.
 * Depending on the message, the address becomes dst or src: a leased address is dst, a requested
 * or failed one is src, and a reverse-map name is turned back into an address. Only the ACK
 * carries identityFlags, and lines from other programs are refused.
 */
package com.ixnotor.sem.dsm.linux.dhcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class LinuxDHCPTest {
    @Test
    void readsDhcpdLines() throws Exception {
        List<String> out = DsmRunner.run(LinuxDHCP.class.getName(), Arrays.asList(
            "Mar  4 10:10:00 dhcp01 dhcpd: DHCPACK on 192.168.1.50 to 00:11:22:33:44:55 (ws-0142) via eth0",
            "Mar  4 10:09:59 dhcp01 dhcpd: DHCPREQUEST for 192.168.1.50 (192.168.1.1) from 00:11:22:33:44:55 (ws-0142) via eth0",
            "Mar  4 10:12:00 ns01 named[311]: client 10.1.1.5#53124: query: example.com IN A +"));
        assertTrue(out.get(0).contains("command=DHCPACK"), out.get(0));
        // In DHCPACK the leased address goes to dst.
        assertTrue(out.get(0).contains("dst=192.168.1.50"), out.get(0));
        // The ACK has no src at all.
        assertFalse(out.get(0).contains("src="), out.get(0));
        // Only the ACK carries identityFlags, with the value 84.
        assertTrue(out.get(0).contains("identityFlags=84"), out.get(0));
        assertTrue(out.get(1).contains("command=DHCPREQUEST"), out.get(1));
        // In DHCPREQUEST the first address goes to src. The parenthesised server address is not
        // expected to appear as src.
        assertTrue(out.get(1).contains("src=192.168.1.50"), out.get(1));
        // The request carries no identityFlags.
        assertFalse(out.get(1).contains("identityFlags"), out.get(1));
        // A named query line is not a dhcpd line and must be refused.
        assertEquals("not recognised", out.get(2));
    }

    @Test
    void reverseMapAddressIsFlippedToDestination() throws Exception {
        List<String> out = DsmRunner.run(LinuxDHCP.class.getName(), Arrays.asList(
            "Mar  4 10:12:00 ns01 dhcpd[2211]: Added reverse map from 50.1.168.192.in-addr.arpa. to ws-0142.corp.example.com",
            "Mar  4 10:12:00 ns01 dhcpd: Unable to add reverse map from 50.1.168.192.in-addr.arpa. to ws-0142: refused",
            "Mar  4 10:13:00 dhcp01 dhcpd: DHCPDISCOVER from 00:11:22:33:44:55 via 10.0.0.1"));
        assertTrue(out.get(0).contains("command=Added reverse map"), out.get(0));
        // "50.1.168.192.in-addr.arpa." reversed octet by octet gives 192.168.1.50.
        assertTrue(out.get(0).contains("dst=192.168.1.50"), out.get(0));
        // The command joins "Unable to add reverse map" with the text after the last colon.
        assertTrue(out.get(1).contains("command=Unable to add reverse map refused"), out.get(1));
        // The failed map puts the address in src, not dst.
        assertTrue(out.get(1).contains("src=192.168.1.50"), out.get(1));
        // MAC before address: the relay address is the source
        assertTrue(out.get(2).contains("command=DHCPDISCOVER") && out.get(2).contains("src=10.0.0.1"), out.get(2));
    }
}
