/*
 * Checks the IronPort DSM on mail, CLI and system syslog lines and, with dsm.protocol set to
 * LogFileProtocol, on tab-separated W3C access records. The level after the log name picks the
 * category suffix and the message text picks the command.
 */
package com.ixnotor.sem.dsm.cisco.ironport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class IronPortTest {
    @Test
    void readsMailLogLines() throws Exception {
        List<String> out = DsmRunner.run(IronPort.class.getName(), Arrays.asList(
            "<22>Jan 15 10:22:33 esa01 mail_logs: Info: MID 123456 ICID 654321 From: <alice@example.com>",
            "<20>Jan 15 10:22:33 esa01 mail_logs: Warning: Connection Error: DCID 12 IP: 10.20.30.40 port: 25"
                + " details: timeout interface: 10.0.0.5 reason: network error",
            "<22>Jan 15 10:22:33 esa01 mail_logs: Info: Zzz quiet period"));
        // From: inside angle brackets yields the bare address as user.
        assertTrue(out.get(0).startsWith("deviceType=179 category=IronPort command=mailserver_info"), out.get(0));
        assertTrue(out.get(0).contains("user=alice@example.com"), out.get(0));
        // A Warning level appends its name to the category; the "timeout" detail picks
        // connection_timed_out, IP and port give the source, and interface the destination.
        assertTrue(out.get(1).contains("category=IronPortWarning command=connection_timed_out"), out.get(1));
        assertTrue(out.get(1).contains("src=10.20.30.40:25 dst=10.0.0.5"), out.get(1));
        // Info text that matches no node is not recognised.
        assertEquals("not recognised", out.get(2));
    }

    /** A parent node with no event id hands on to its children; a year in the header is used. */
    @Test
    void followsChildNodesAndHeaderYear() throws Exception {
        List<String> out = DsmRunner.run(IronPort.class.getName(), Arrays.asList(
            "<22>Jan 15 10:22:33 esa01 cli_logs: Info: User admin login from 10.1.1.77",
            "<22>Jan 15 10:22:33 2013 esa01 system_logs: Critical: Internal SMTP giving up on message to bob@example.com"));
        assertTrue(out.get(0).contains("category=IronPort command=user_login"), out.get(0));
        assertTrue(out.get(0).contains("user=admin"), out.get(0));
        assertTrue(out.get(1).contains("category=IronPortCritical command=SMTP_Critical"), out.get(1));
        // The header year 2013 is used; the expected time is parsed in the JVM's default zone.
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2013-01-15 10:22:33").getTime();
        assertTrue(out.get(1).contains("user=bob@example.com deviceTime=" + time), out.get(1));
    }

    /** Over LogFileProtocol a W3C record is read: date and time, or a seconds.millis timestamp; no cs-method, no event. */
    @Test
    void readsW3cRecords() throws Exception {
        // Routes the DSM to W3C parsing; cleared in finally so other tests keep the syslog path.
        System.setProperty("dsm.protocol", "LogFileProtocol");
        List<String> out;
        try {
            out = DsmRunner.run(IronPort.class.getName(), Arrays.asList(
                "date=2014-05-13\ttime=16:53:20\tcs-method=GET\tcs-username=CORP\\jdoe@example.com\ts-ip=10.0.0.5\ts-port=80"
                    + "\tc-ip=10.1.1.9\tc-port=51000",
                "timestamp=1400000000.123\tcs-method=CONNECT\tcs-username=\"alice\"\ts-ip=10.0.0.5\ts-port=443\tc-ip=10.1.1.10",
                "timestamp=1400000000.123\tcs-username=-\ts-ip=10.0.0.5"));
        } finally {
            System.clearProperty("dsm.protocol");
        }
        assertTrue(out.get(0).contains("category=IronPort W3C command=GET"), out.get(0));
        // 1400000000000 is 2014-05-13 16:53:20 read as UTC, and the domain before the backslash is
        // removed from cs-username.
        assertTrue(out.get(0).contains("src=10.1.1.9:51000 dst=10.0.0.5:80 user=jdoe@example.com deviceTime=1400000000000"), out.get(0));
        // A seconds.millis timestamp times 1000 gives 1400000000123, and the quotes around the
        // user are stripped.
        assertTrue(out.get(1).contains("dst=10.0.0.5:443 user=alice deviceTime=1400000000123"), out.get(1));
        // Without cs-method there is no command, so the record is dropped.
        assertEquals("not recognised", out.get(2));
    }
}
