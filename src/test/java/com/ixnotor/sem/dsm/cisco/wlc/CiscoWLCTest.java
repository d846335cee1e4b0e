/*
 * Checks the CiscoWLC DSM on syslog lines, where the facility of the percent tag becomes the
 * category, and on tab-separated SNMP trap lines of OID=value pairs, where the trap OID becomes
 * the command.
 */
package com.ixnotor.sem.dsm.cisco.wlc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class CiscoWLCTest {
    @Test
    void readsSyslogAndTrapLines() throws Exception {
        List<String> out = DsmRunner.run(CiscoWLC.class.getName(), Arrays.asList(
            "<131>wlc01: *Dot1x_NW_MsgTask_0: Jan 15 10:22:33.123: %DOT1X-3-AUTH_FAILED: 1x_auth_pae.c:2345 Authentication"
                + " failed for client 00:11:22:33:44:55 user=jdoe on AP 00:aa:bb:cc:dd:01",
            "1.3.6.1.2.1.1.3.0=12345678\t1.3.6.1.6.3.1.1.4.1.0=1.3.6.1.4.1.14179.2.6.3.1\t1.3.6.1.4.1.14179.2.6.2.1.0=jdoe"
                + "\t1.3.6.1.4.1.14179.2.6.2.43.0=10.1.1.50\t1.3.6.1.4.1.14179.2.2.1.1.1.0=00:aa:bb:cc:dd:01",
            "<131>wlc01: system is up",
            "<133>wlc01: *emWeb: Mar 12 14:09:00.123: %AAA-5-AAA_AUTH_ADMIN_USER: aaa.c:2150 Authentication succeeded"
                + " for admin user id netops",
            "<133>wlc01: *emWeb: Mar 12 14:09:01.123: %AAA-3-LOGIN_FAILED: aaa.c:2150 Login failed for user account:guest"
                + " Source IP: 10.1.1.77"));
        assertTrue(out.get(0).startsWith("deviceType=273 category=DOT1X command=%DOT1X-3-AUTH_FAILED"), out.get(0));
        // The user follows "user=" in the message; the task name and timestamp before the tag are
        // skipped.
        assertTrue(out.get(0).contains("user=jdoe"), out.get(0));
        assertTrue(out.get(1).contains("category=Cisco WLC command=1.3.6.1.4.1.14179.2.6.3.1"), out.get(1));
        // The value of the snmpTrapOID key becomes the command, and two other pairs give the
        // source address and the user.
        assertTrue(out.get(1).contains("src=10.1.1.50 user=jdoe"), out.get(1));
        // A line with no percent tag is not recognised.
        assertEquals("not recognised", out.get(2));
        // The name after "user id" is the user; qid=3 here although this is the fourth line, the
        // third having been rejected.
        assertTrue(out.get(3).endsWith("command=%AAA-5-AAA_AUTH_ADMIN_USER qid=3 user=netops"), out.get(3));
        assertTrue(out.get(4).endsWith("src=10.1.1.77 user=guest"), out.get(4));
    }

    /** Syslog tags carry address and port labels; an enterprise OID inside the text is the command. */
    @Test
    void readsSyslogPortsAndEmbeddedOid() throws Exception {
        List<String> out = DsmRunner.run(CiscoWLC.class.getName(), Arrays.asList(
            "<131>wlc01: *apfMsConnTask_0: %APF-6-USER_NAME_CREATED: Source IP: 10.1.1.5, Destination IP: 10.1.1.6,"
                + " Source Port: 1000, Destination Port: 53",
            "<131>wlc01: trap 1.3.6.1.4.1.9.9.599.0.2 x y 10.1.1.60 z"));
        assertTrue(out.get(0).contains("category=APF command=%APF-6-USER_NAME_CREATED"), out.get(0));
        // No timestamp precedes this tag, and the labelled ports pair with their addresses.
        assertTrue(out.get(0).contains("src=10.1.1.5:1000 dst=10.1.1.6:53"), out.get(0));
        // An OID inside plain text becomes the command, and the address later in the text the
        // source.
        assertTrue(out.get(1).contains("command=1.3.6.1.4.1.9.9.599.0.2"), out.get(1));
        assertTrue(out.get(1).contains("src=10.1.1.60"), out.get(1));
    }
}
