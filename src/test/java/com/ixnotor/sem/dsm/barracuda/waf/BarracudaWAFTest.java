/*
 * Checks BarracudaWAF against web-firewall, access, custom key=value, audit and system log lines;
 * DsmRunner gives one output string per input line, or not recognised.
 */
package com.ixnotor.sem.dsm.barracuda.waf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import org.junit.jupiter.api.Test;

class BarracudaWAFTest {
    @Test
    void readsWebFirewallAndAccessLines() throws Exception {
        List<String> out = DsmRunner.run(BarracudaWAF.class.getName(), Arrays.asList(
            "<129>2013-01-15 10:22:33.123 -0500 waf01 WF ALER SQL_INJECTION 10.5.5.5 51234 192.168.10.20 80 global-policy"
                + " GLOBAL DENY NONE [type=\"SQL injection\"] GET /login.php?id=1' HTTP/1.1 \"-\" \"Mozilla/5.0\" 10.5.5.5 51234 jsmith",
            "<134>2024-03-12 14:06:10.118 +0100 waf01 TR 10.10.1.20 443 198.51.100.7 60211 jsmith \"-\" POST TLSv1.2"
                + " shop.example.com HTTP/1.1 302 512 844 0 12 10.10.2.5 8080 9 \"-\" SERVER DEFAULT PROTECTED VALID /login.php",
            "<134>Jan 15 10:22:33 waf01 TR 192.168.10.20 443 10.5.5.5 52100 - alice GET TLSv1.2 shop.example.com HTTP/1.1 200",
            "Jan 15 10:22:33 waf01 kernel: eth0 link up"));
        assertTrue(out.get(0).startsWith("deviceType=281 category=BarracudaWAF command=SQL_INJECTION"), out.get(0));
        // deviceTime is in UTC milliseconds: 10:22:33.123 at -0500 is 15:22:33.123 UTC, which is
        // 1358263353123.
        assertTrue(out.get(0).contains("src=10.5.5.5:51234 dst=192.168.10.20:80 user=jsmith deviceTime=1358263353123"), out.get(0));
        assertTrue(out.get(1).contains("command=POST 302"), out.get(1));
        // In TR access lines the server address and port come before the client's, so the later
        // pair becomes src. 14:06:10.118 at +0100 gives 1710248770118.
        assertTrue(out.get(1).contains("src=198.51.100.7:60211 dst=10.10.1.20:443 user=jsmith deviceTime=1710248770118"), out.get(1));
        assertTrue(out.get(2).contains("command=GET 200"), out.get(2));
        // A plain syslog date is accepted too, and the user is alice, not the - before it.
        assertTrue(out.get(2).contains("src=10.5.5.5:52100 dst=192.168.10.20:443 user=alice"), out.get(2));
        assertEquals("not recognised", out.get(3));
    }

    /** The custom key=value form picks the first usable key of each kind; "-" counts as absent. */
    @Test
    void readsCustomFormat() throws Exception {
        List<String> out = DsmRunner.run(BarracudaWAF.class.getName(), Arrays.asList(
            "<134>ad=LOGIN|ai=192.168.10.20|ap=8000|ci=10.5.5.9|cp=52222|an=-|au=admin",
            "<134>trt=-|ll=4|si=10.5.5.8",
            "<134>p=GET|x=1"));
        assertTrue(out.get(0).contains("command=LOGIN"), out.get(0));
        // an=- counts as absent, so au supplies the user; ci and cp form src, and ai and ap form
        // dst.
        assertTrue(out.get(0).contains("src=10.5.5.9:52222 dst=192.168.10.20:8000 user=admin"), out.get(0));
        // trt is -, so it is absent, and ll=4 yields the command System: Warning.
        assertTrue(out.get(1).contains("command=System: Warning"), out.get(1));
        assertTrue(out.get(1).contains("src=10.5.5.8"), out.get(1));
        assertEquals("not recognised", out.get(2));
    }

    /** AUDIT and STM: headers; an epoch header time counts from 1970 UTC whatever the JVM's zone. */
    @Test
    void readsAuditAndSystemLinesAndEpochTime() throws Exception {
        // The default zone is switched to one at +5:30, so a zone-dependent parse would show up as
        // a shifted deviceTime. It is restored in finally so other tests keep their zone.
        TimeZone zone = TimeZone.getDefault();
        List<String> out;
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            out = DsmRunner.run(BarracudaWAF.class.getName(), Arrays.asList(
                "<134>1358263353.123 waf01 AUDIT admin GUI 10.5.5.77 44321 LOGIN success",
                "<134>2013-01-15 10:22:33.000 +0000 waf01 STM: SYS 3 disk almost full",
                "<134>2013-01-15 10:22:33.000 +0000 waf01 STM: SYS 9 unknown level"));
        } finally {
            TimeZone.setDefault(zone);
        }
        assertTrue(out.get(0).contains("command=LOGIN"), out.get(0));
        // The epoch header 1358263353.123 becomes 1358263353123 whatever the default zone.
        assertTrue(out.get(0).contains("src=10.5.5.77:44321 user=admin deviceTime=1358263353123"), out.get(0));
        // SYS 3 maps to System: Error. 10:22:33 at +0000 on 2013-01-15 is 1358208000 + 37353 =
        // 1358245353 seconds.
        assertTrue(out.get(1).contains("command=System: Error") && out.get(1).endsWith("deviceTime=1358245353000"), out.get(1));
        // A level of 9 gives no event.
        assertEquals("not recognised", out.get(2));
    }
}
