/*
 * Runs PAN-OS CSV syslog lines and one LEEF line through PaSeries and checks category, command,
 * addresses, NAT source, user, protocol number and device time. One test covers a CSV line missing
 * its leading field and a SYSTEM line whose time has no year.
 */
package com.ixnotor.sem.dsm.paloalto.paseries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.time.LocalDateTime;
import java.time.Year;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class PaSeriesTest {
    @Test
    void readsTrafficAndThreatCsv() throws Exception {
        List<String> out = DsmRunner.run(PaSeries.class.getName(), Arrays.asList(
            "Mar  4 11:20:00 pa01 1,2015/03/04 11:20:00,001606001234,TRAFFIC,end,1,2015/03/04 11:20:00,192.168.1.10,203.0.113.5,198.51.100.2,203.0.113.5,allow-web,CORP\\jdoe,,web-browsing,vsys1,trust,untrust,ethernet1/2,ethernet1/1,Log-Fwd,2015/03/04 11:20:00,12345,1,51012,443,40001,443,0x19,tcp,allow,1520,820,700,12,2015/03/04 11:19:50,10,any,0,1234567,0x0,192.168.0.0-192.168.255.255,US,0,7,5",
            "Mar  4 11:25:00 pa01 1,2015/03/04 11:25:00,001606001234,THREAT,vulnerability,1,2015/03/04 11:25:00,198.51.100.23,192.168.1.20,,,inbound-web,,,web-browsing,vsys1,untrust,trust,ethernet1/1,ethernet1/2,Log-Fwd,2015/03/04 11:25:00,23456,1,40112,80,0,0,0x0,tcp,reset-both,\"/login.php\",HTTP SQL Injection Attempt(38195),any,critical,client-to-server,1234568,0x0,US,192.168.0.0-192.168.255.255,0",
            "Mar  4 11:35:00 pa01 1,2015/03/04 11:35:00,001606001234,HIPMATCH,hip,1,2015/03/04 11:35:00,jdoe,vsys1,ws-0142,Windows,192.168.1.10,hip-profile,1,profile"));
        // A TRAFFIC record gives the Traffic category, and the action column (allow) is the
        // command.
        assertTrue(out.get(0).contains("category=PA Series Traffic command=allow"), out.get(0));
        assertTrue(out.get(0).contains("src=192.168.1.10:51012"), out.get(0));
        assertTrue(out.get(0).contains("/198.51.100.2:"), out.get(0));
        assertTrue(out.get(0).contains("dst=203.0.113.5:443"), out.get(0));
        // The domain is removed from CORP\jdoe, and tcp becomes protocol 6.
        assertTrue(out.get(0).contains("user=jdoe protocol=6"), out.get(0));
        // A THREAT vulnerability record gives the "Vulnerability Exploit" category. The command is
        // the number in the threat name's parentheses, 38195.
        assertTrue(out.get(1).contains("category=PA Series Threat - Vulnerability Exploit command=38195"), out.get(1));
        assertTrue(out.get(1).contains("src=198.51.100.23:40112 dst=192.168.1.20:80 protocol=6"), out.get(1));
        // A HIPMATCH record is not accepted.
        assertEquals("not recognised", out.get(2));
    }

    @Test
    void readsSystemCsvAndThreatLeef() throws Exception {
        List<String> out = DsmRunner.run(PaSeries.class.getName(), Arrays.asList(
            "Mar  4 11:30:00 pa01 1,2015/03/04 11:30:00,001606001234,SYSTEM,auth,0,2015/03/04 11:30:00,,auth-success,,0,0,general,informational,User 'CORP\\admin' authenticated. From: 192.168.1.77.,1234569,0x0",
            "<14>Mar  4 11:30:00 pa01 LEEF:1.0|Palo Alto Networks|PAN-OS Syslog Integaration|6.0|(38195)|cat=THREAT|src=198.51.100.23|dst=192.168.1.20|srcPort=40112|dstPort=80|proto=tcp"));
        // A SYSTEM auth line whose text says "authenticated" gives the command login, and the user
        // is taken from the quoted 'CORP\admin' without the domain.
        assertTrue(out.get(0).contains("category=PA Series System command=login"), out.get(0));
        assertTrue(out.get(0).contains("user=admin"), out.get(0));
        // In LEEF the command keeps its parentheses, and cat=THREAT alone gives the same
        // Vulnerability Exploit category as the CSV vulnerability record.
        assertTrue(out.get(1).contains("category=PA Series Threat - Vulnerability Exploit command=(38195)"), out.get(1));
        // LEEF srcPort and dstPort attach to src and dst, and proto=tcp gives 6.
        assertTrue(out.get(1).contains("src=198.51.100.23:40112 dst=192.168.1.20:80 protocol=6"), out.get(1));
    }

    @Test
    void readsShiftedFieldsAndYearlessTime() throws Exception {
        // The first line lacks the leading "1," field, so every column sits one place earlier, and
        // it is still expected to parse.
        List<String> out = DsmRunner.run(PaSeries.class.getName(), Arrays.asList(
            "Mar  4 11:25:00 pa01 2015/03/04 11:25:00,001606001234,THREAT,spyware,1,2015/03/04 11:25:00,198.51.100.23,192.168.1.20,,,inbound-web,,,web-browsing,vsys1,untrust,trust,ethernet1/1,ethernet1/2,Log-Fwd,2015/03/04 11:25:00,23456,1,40112,80,0,0,0x0,udp,alert,\"\",Bad Spyware(12345),any,critical,client-to-server,1234568,0x0,US,192.168.0.0-192.168.255.255,0",
            "Mar  4 11:32:00 pa01 1,2015/03/04 11:32:00,001606001234,SYSTEM,general,0,03/04 11:32:00,,general,,0,0,general,informational,Authentication failed for user bob via Web from 192.168.1.79,1234571,0x0"));
        // A spyware subtype gives the Spyware category, udp gives 17, and 11:25 UTC on 2015-03-04
        // is 1425468300000.
        assertTrue(out.get(0).contains("category=PA Series Threat - Spyware command=12345"), out.get(0));
        assertTrue(out.get(0).contains("src=198.51.100.23:40112 dst=192.168.1.20:80 protocol=17 deviceTime=1425468300000"), out.get(0));
        // The SYSTEM time "03/04 11:32:00" has no year, so the expected value uses the current
        // year. If that date would be more than a day ahead of now, it uses the year before: run
        // on 2 March, 4 March this year is later than 3 March, so the test expects the previous
        // year.
        LocalDateTime t = LocalDateTime.of(Year.now().getValue(), 3, 4, 11, 32);
        if (t.isAfter(LocalDateTime.now().plusDays(1))) {
            t = t.minusYears(1);
        }
        assertTrue(out.get(1).endsWith("command=login_failed qid=2 src=192.168.1.79 user=bob deviceTime="
            + t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()), out.get(1));
    }
}
