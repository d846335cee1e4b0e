/*
 * Feeds three syslog lines to the CheckPoint DSM through DsmRunner and compares each rendered
 * output, kept in input order, with an expected string or "not recognised".
 */
package com.ixnotor.sem.dsm.checkpoint.firewall;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixnotor.sem.dsm.DsmRunner;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class CheckPointTest {
    /** Named services are resolved through the shipped port table; ports above 32767 stay whole. */
    @Test
    void readsProductAndLogLevelLines() throws Exception {
        List<String> out = DsmRunner.run(CheckPoint.class.getName(), Arrays.asList(
            "<134>15Jan2013 10:22:33 accept 10.0.0.1 >eth0 product: VPN-1 & FireWall-1; src: 10.1.1.50; s_port: 51000;"
                + " dst: 93.184.216.34; service: https; proto: tcp; rule: 5;",
            "<85>Jan 15 10:22:33 fw01 [LOG_NOTICE] Authentication succeeded for user: admin from 10.1.1.77 port 443",
            "<13>Jan 15 10:22:33 fw01 cpd: SIC certificate fetched"));
        // Parsed with the JVM's default time zone, so the expected deviceTime matches only if the
        // DSM reads the compact header time the same local way.
        long time = new SimpleDateFormat("ddMMMyyyy HH:mm:ss").parse("15Jan2013 10:22:33").getTime();
        // The service name https must map to port 443 and tcp to protocol 6.
        assertEquals("deviceType=3 category=CheckPoint command=accept qid=1 src=10.1.1.50:51000 dst=93.184.216.34:443"
            + " protocol=6 deviceTime=" + time, out.get(0));
        assertEquals("deviceType=3 category=CheckPoint command=LOG_NOTICE qid=2 src=10.1.1.77:443 user=admin", out.get(1));
        assertEquals("not recognised", out.get(2));
    }
}
