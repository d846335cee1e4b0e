/*
 * Runs FTP syslog lines through ProFTPD and checks the login commands, the source address taken
 * from inside the square brackets, the user, identityFlags, and the destination and device time
 * emitted by later patterns.
 */
package com.ixnotor.sem.dsm.proftpd.proftpd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.time.LocalDateTime;
import java.time.Year;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class ProFTPDTest {
    @Test
    void readsLoginLines() throws Exception {
        List<String> out = DsmRunner.run(ProFTPD.class.getName(), Arrays.asList(
            "Mar  4 11:50:00 ftp01 proftpd[3311]: ftp01.corp.example.com (ws-0142.corp.example.com[192.168.10.60]) - USER jdoe: Login successful.",
            "Mar  4 11:52:00 ftp01 proftpd[3312]: ftp01.corp.example.com (198.51.100.23[198.51.100.23]) - USER admin (Login failed): Incorrect password.",
            "Mar  4 11:53:00 ftp01 vsftpd[3313]: [jdoe] OK LOGIN: Client \"192.168.10.60\""));
        // A successful login emits its message text as the command. src is the bracketed address,
        // not the host name before it, and identityFlags=3.
        assertTrue(out.get(0).contains("command=Login successful"), out.get(0));
        assertTrue(out.get(0).contains("src=192.168.10.60 user=jdoe"), out.get(0));
        assertTrue(out.get(0).contains("identityFlags=3"), out.get(0));
        assertTrue(out.get(1).contains("command=Login failed"), out.get(1));
        assertTrue(out.get(1).contains("src=198.51.100.23 user=admin"), out.get(1));
        // A failed login emits no identityFlags.
        assertFalse(out.get(1).contains("identityFlags"), out.get(1));
        // A vsftpd line is not accepted.
        assertEquals("not recognised", out.get(2));
    }

    @Test
    void readsDestinationTimeAndLaterPatterns() throws Exception {
        List<String> out = DsmRunner.run(ProFTPD.class.getName(), Arrays.asList(
            "Mar 14 11:55:00 ftp01 proftpd[3314]: ftp01.corp.example.com (198.51.100.25[198.51.100.25]) - USER mallory: no such user found from 198.51.100.25 [198.51.100.25] to 192.168.10.5:21",
            "Mar 14 11:56:00 ftp01 proftpd: refused connect from 198.51.100.26 (198.51.100.26)"));
        // The syslog header has no year, so the expected time uses the current year in the JVM's
        // default time zone.
        long time = LocalDateTime.of(Year.now().getValue(), 3, 14, 11, 55).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // "no such user found" gives the command Invalid user, and the "to" address with its port
        // becomes dst.
        assertTrue(out.get(0).endsWith("command=Invalid user qid=1 src=198.51.100.25 dst=192.168.10.5:21 user=mallory deviceTime=" + time), out.get(0));
        // "refused connect" gives Connection refused. It was logged one minute later, so its time
        // is the first time + 60000 ms.
        assertTrue(out.get(1).endsWith("command=Connection refused qid=2 src=198.51.100.26 deviceTime=" + (time + 60000)), out.get(1));
    }
}
