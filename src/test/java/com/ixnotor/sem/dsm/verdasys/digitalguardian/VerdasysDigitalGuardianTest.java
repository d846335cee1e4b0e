/*
 * Feeds key="value" agent records to the DSM and checks the operation command, addresses, user and
 * deviceTime. Local times on a 12-hour clock are read in the JVM default zone, UTC times as UTC,
 * and date-only keys as UTC midnight. When one time key fails to parse, another key that is
 * present and parses is used. A record behind a full syslog header is not recognised.
 */
package com.ixnotor.sem.dsm.verdasys.digitalguardian;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import org.junit.jupiter.api.Test;

class VerdasysDigitalGuardianTest {
    @Test
    void readsQuotedPairsAndTwelveHourTime() throws Exception {
        List<String> out = DsmRunner.run(VerdasysDigitalGuardian.class.getName(), Arrays.asList(
            "<14>Operation=\"Network Operation\" Agent_Local_Time=\"03/04/2015 01:40:00 PM\" Computer_Name=\"WS-0142\" User_Name=\"CORP\\jdoe\" IP_Address=\"203.0.113.80\" Source_IP_Address=\"192.168.1.60\" Local_Port=\"51515\" Remote_Port=\"443\" Application=\"chrome.exe\"",
            "<14>Operation=\"File Copy\" Agent_UTC_Date=\"03/04/2015\" Computer_Name=\"WS-0142\" User_Name=\"jdoe\" Source_File=\"C:\\Users\\jdoe\\secret.docx\" Destination_File=\"E:\\secret.docx\"",
            "<14>Mar  4 13:45:00 dg01 Operation=\"Network Operation\" User_Name=\"jdoe\""));
        // The local time is built in the default zone because the DSM reads Agent_Local_Time that
        // way, so 01:40:00 PM becomes 13:40 wherever the test runs.
        long pm = LocalDateTime.of(2015, 3, 4, 13, 40).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long day = LocalDateTime.of(2015, 3, 4, 0, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
        assertTrue(out.get(0).contains("command=Network Operation"), out.get(0));
        // Source_IP_Address with Local_Port forms src, IP_Address with Remote_Port forms dst, and
        // the domain user name keeps its backslash.
        assertTrue(out.get(0).contains("src=192.168.1.60:51515 dst=203.0.113.80:443 user=CORP\\jdoe"), out.get(0));
        assertTrue(out.get(0).contains("deviceTime=" + pm), out.get(0));
        assertTrue(out.get(1).contains("command=File Copy"), out.get(1));
        assertTrue(out.get(1).contains("user=jdoe deviceTime=" + day), out.get(1));
        // The file copy has no address keys, so no src appears; Agent_UTC_Date alone gives UTC
        // midnight.
        assertFalse(out.get(1).contains("src="), out.get(1));
        // An Operation record behind a syslog header with a host is refused.
        assertEquals("not recognised", out.get(2));
    }

    @Test
    void fallsBackToTheNextTimeFieldThatParses() throws Exception {
        List<String> out = DsmRunner.run(VerdasysDigitalGuardian.class.getName(), Arrays.asList(
            "<14>Operation=\"Logon\" Agent_Local_Time=\"bad\" Server_Local_Time=\"12/31/2014 11:59:59 AM\" User_Name=\"bob\" Source_IP_Address=\"10.1.1.1\"",
            "<14>Operation=\"Print\" Server_UTC_Timestamp_Date=\"01/02/2015\" Agent_UTC_Time=\"nope\" User_Name=\"carol\""));
        long am = LocalDateTime.of(2014, 12, 31, 11, 59, 59).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long day = LocalDateTime.of(2015, 1, 2, 0, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
        // The unparseable Agent_UTC_Time...
        assertTrue(out.get(0).contains("src=10.1.1.1 user=bob deviceTime=" + am), out.get(0));
        // The unparseable Agent_UTC_Time does not displace the date-only key that parsed.
        assertTrue(out.get(1).replaceAll(" qid=\\d+", "").contains("command=Print user=carol deviceTime=" + day), out.get(1));
    }

    /** A UTC time field is read as UTC whatever the JVM's zone. */
    @Test
    void readsUtcTimeAsUtc() throws Exception {
        // The default zone is JVM-wide, so it is saved here and restored in finally to keep it
        // from leaking into other tests.
        TimeZone zone = TimeZone.getDefault();
        List<String> out;
        try {
            // A zone offset by 5:30 makes a local reading differ from a UTC one, so a wrong
            // reading would move deviceTime.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            out = DsmRunner.run(VerdasysDigitalGuardian.class.getName(), Arrays.asList(
                "<14>Operation=\"File Copy\" Agent_UTC_Time=\"03/04/2015 01:40:00 PM\" User_Name=\"jdoe\""));
        } finally {
            TimeZone.setDefault(zone);
        }
        // 1425476400000 is 13:40:00 UTC on the logged day, which shows the value was read as UTC
        // and not shifted by 5.5 hours.
        assertTrue(out.get(0).endsWith("user=jdoe deviceTime=1425476400000"), out.get(0));
    }
}
