/*
 * Feeds syslog lines from an 800-series switch through DsmRunner and checks each rendered event by
 * prefix, substring or suffix. The assertions pin the command, source and user without fixing
 * every field. The second test covers where the user name is read from, and which markers may take
 * the source from a trailing " from" address.
 */
package com.ixnotor.sem.dsm.enterasys.switch800series;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class Enterasys800SeriesSwitchTest {
    @Test
    void readsLoginAndDhcpLines() throws Exception {
        // Login lines give the address in parentheses after "IP:". The DHCP conflict line turns
        // its conflicting IP into the source. The cable test line is not recognised.
        List<String> out = DsmRunner.run(Enterasys800SeriesSwitch.class.getName(), Arrays.asList(
            "<134>Jan 15 10:22:33 sw800 Successful login through Web (Username: admin, IP: 10.1.1.77)",
            "<134>Jan 15 10:22:33 sw800 INFO: DHCP packet conflicts with static IP (IP: 10.1.1.60, MAC: 00-11-22-33-44-55)",
            "<134>Jan 15 10:22:33 sw800 INFO: Port 3 cable test passed"));
        assertTrue(out.get(0).startsWith("deviceType=292 category=800Series command=Successful login"), out.get(0));
        assertTrue(out.get(0).contains("src=10.1.1.77 user=admin"), out.get(0));
        assertTrue(out.get(1).contains("command=DHCP packet IP conflict"), out.get(1));
        assertTrue(out.get(1).contains("src=10.1.1.60"), out.get(1));
        assertEquals("not recognised", out.get(2));
    }

    /** The user is read after the marker; login markers fall back to " from ip", logout does not. */
    @Test
    void readsUserAfterMarker() throws Exception {
        // Both lines end in " from" plus an address, yet only the failed login picks it up. The
        // logout event ends right after the user.
        List<String> out = DsmRunner.run(Enterasys800SeriesSwitch.class.getName(), Arrays.asList(
            "<134>Jan 15 10:22:33 sw800 Login failed through Telnet (Username: bob) from 10.1.1.79",
            "<134>Jan 15 10:22:33 sw800 Logout through Telnet (Username: admin) from 10.1.1.78"));
        assertTrue(out.get(0).contains("command=Login failed"), out.get(0));
        assertTrue(out.get(0).contains("src=10.1.1.79 user=bob"), out.get(0));
        assertTrue(out.get(1).contains("command=Logout"), out.get(1));
        assertTrue(out.get(1).endsWith("user=admin"), out.get(1));
    }
}
