/*
 * Checks Bluecoat parsing of the pipe-delimited custom form, NCSA access lines, the
 * space-separated main layout and ProxySG syslog messages, with one output string per input line.
 */
package com.ixnotor.sem.dsm.bluecoat.bluecoat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class BluecoatTest {
    @Test
    void readsCustomAndNcsaLines() throws Exception {
        List<String> out = DsmRunner.run(Bluecoat.class.getName(), Arrays.asList(
            "Bluecoat|src=10.1.1.50|srcport=51000|dst=93.184.216.34|dstport=80|username=CORP\\jdoe|s-action=TCP_NC_MISS"
                + "|devicetime=1358263353.123",
            "10.1.1.50 - jdoe [15/Jan/2013:10:22:33 -0500] \"GET http://www.example.com/ HTTP/1.1\" 200 5120",
            "Jan 15 10:22:33 host sshd[123]: Accepted password for bob"));
        // TCP_NC_MISS is rendered as TCP_MISS followed by a space, which is why there are two
        // spaces before qid.
        assertTrue(out.get(0).startsWith("deviceType=103 category=WebProxy command=TCP_MISS  qid="), out.get(0));
        // CORP\jdoe loses its domain, protocol=6 is added, and devicetime 1358263353.123 seconds
        // becomes 1358263353123 milliseconds.
        assertTrue(out.get(0).contains("src=10.1.1.50:51000 dst=93.184.216.34:80 user=jdoe protocol=6 deviceTime=1358263353123"),
            out.get(0));
        // The NCSA line's command comes out as DIRECT with the same trailing space.
        assertTrue(out.get(1).contains("command=DIRECT  qid="), out.get(1));
        assertTrue(out.get(1).contains("src=10.1.1.50 user=jdoe"), out.get(1));
        // An sshd line matches none of the forms.
        assertEquals("not recognised", out.get(2));
    }

    /** The 25-field main layout is told by field count; ProxySG admin logins come from the syslog form. */
    @Test
    void readsMainLayoutAndProxySgLogin() throws Exception {
        List<String> out = DsmRunner.run(Bluecoat.class.getName(), Arrays.asList(
            "2013-01-15 10:22:33 15 10.1.1.50 200 TCP_TUNNELED 512 128 CONNECT tcp www.example.com 443 / - jdoe - DIRECT"
                + " 93.184.216.34 - - \"Mozilla/5.0 (Windows)\" OBSERVED \"Technology\" - 10.1.1.1",
            "<134>Jan 15 10:22:33 ProxySG: 26001E Administrator login from 10.1.1.77, user 'admin'"));
        assertTrue(out.get(0).contains("command=DIRECT  qid="), out.get(0));
        assertTrue(out.get(0).contains("src=10.1.1.50 dst=93.184.216.34:443 user=jdoe"), out.get(0));
        assertTrue(out.get(1).contains("command=26001E qid="), out.get(1));
        // The admin login message carries identityFlags=3 along with its source and user.
        assertTrue(out.get(1).contains("src=10.1.1.77 user=admin identityFlags=3"), out.get(1));
    }

    /** An FTP log (3C0002) is found with or without the syslog header, which shifts the payload. */
    @Test
    void readsFtpLogBehindSyslogHeader() throws Exception {
        String ftp = "ProxySG: 3C0002 10.1.1.50 51000 ALLOWED - ftp 93.184.216.34 21 - 10.1.1.1 x PROXIED - 93.184.216.34";
        List<String> out = DsmRunner.run(Bluecoat.class.getName(), Arrays.asList(
            ftp, "<134>Jan 15 10:22:33 " + ftp, "<134>Jan 15 10:22:33 sg01 " + ftp.replace("ALLOWED", "TUNNELED")));
        // The first two lines, one bare and one behind a header with no host name, must give the
        // same command and endpoints.
        for (int i = 0; i < 2; i++) {
            assertTrue(out.get(i).contains("command=3C0002_ALLOWED qid="), out.get(i));
            assertTrue(out.get(i).contains("src=10.1.1.50:51000 dst=93.184.216.34:21"), out.get(i));
        }
        // With a host name in the header and TUNNELED instead of ALLOWED, the action still joins
        // the code as 3C0002_TUNNELED, and the endpoints are unchanged.
        assertTrue(out.get(2).contains("command=3C0002_TUNNELED qid="), out.get(2));
        assertTrue(out.get(2).contains("src=10.1.1.50:51000 dst=93.184.216.34:21"), out.get(2));
    }

    /** A ProxySG message with a single space after the marker keeps its command. */
    @Test
    void readsShortProxySgMessage() throws Exception {
        List<String> out = DsmRunner.run(Bluecoat.class.getName(), Arrays.asList(
            "<134>Jan 15 10:22:33 sg01 ProxySG: 90000"));
        // The command is the code that follows the marker.
        assertTrue(out.get(0).contains("command=90000 qid="), out.get(0));
    }
}
