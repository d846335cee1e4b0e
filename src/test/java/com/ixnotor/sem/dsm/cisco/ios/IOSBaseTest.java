/*
 * Runs each DSM built on IOSBase over the same syslog lines and checks tags, addresses, ports and
 * user names, then checks sub-facility tags, ICMP handling and the device type passed to the QID
 * map. The category equals the DSM's simple name and the device type comes from each CsvSource
 * row.
 */
package com.ixnotor.sem.dsm.cisco.ios;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import com.ixnotor.sem.types.DeviceProtocol;
import com.ixnotor.sem.types.SourcePayloadBase;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class IOSBaseTest {
    /** Each DSM reads IOS tags into its own device type and category (its name), and "user id"/"user account:" names. */
    @ParameterizedTest
    @CsvSource({"IOS,20", "Series12000,113", "Series6500,114", "Series7600,115", "SeriesCRS,116", "SeriesISR,117"})
    void readsIosLines(String dsm, int deviceType) throws Exception {
        // Loaded by simple name from the package of IOSBase, so each row must name a class there.
        List<String> out = DsmRunner.run(IOSBase.class.getPackage().getName() + "." + dsm, Arrays.asList(
            "<189>45: *Jan 15 10:22:33.123: %SYS-5-CONFIG_I: Configured from console by vty0 user=admin",
            "<190>46: Jan 15 10:22:34.001: %SEC-6-IPACCESSLOGP: list 101 denied protocol: tcp Source IP: 10.1.1.1"
                + " Source Port: 1234 Destination IP: 10.2.2.2 Destination Port: 80, 1 packet",
            "Jan 15 10:22:33 host sshd[1]: Accepted password for root from 10.0.0.1 port 22 ssh2",
            "<189>Mar 12 14:08:00 rtr01: %PARSER-5-CFGLOG_LOGGEDCMD: user id jsmith logged command:interface Gi0/1",
            "<189>Mar 12 14:08:01 rtr01: %SEC_LOGIN-4-LOGIN_FAILED: Login failed for user account:guest Source IP: 10.1.1.77"));
        // A leading asterisk before the timestamp does not stop the tag being read, and the "%" is
        // dropped from the command.
        assertTrue(out.get(0).startsWith("deviceType=" + deviceType + " category=" + dsm + " command=SYS-5-CONFIG_I"), out.get(0));
        assertTrue(out.get(0).contains("user=admin"), out.get(0));
        assertTrue(out.get(1).contains("command=SEC-6-IPACCESSLOGP"), out.get(1));
        assertTrue(out.get(1).contains("src=10.1.1.1:1234 dst=10.2.2.2:80 protocol=6"), out.get(1));
        // An sshd line with no percent tag is rejected, which is why the next line, the fourth,
        // expects qid=3.
        assertEquals("not recognised", out.get(2));
        assertTrue(out.get(3).endsWith("command=PARSER-5-CFGLOG_LOGGEDCMD qid=3 user=jsmith"), out.get(3));
        assertTrue(out.get(4).endsWith("src=10.1.1.77 user=guest"), out.get(4));
    }

    /** Sub-facility tags, ICMP without ports, and the device type as QID map type. */
    @Test
    void readsSubfacilityTagsAndIcmp() throws Exception {
        String icmp = "%SEC-6-IPACCESSLOGDP: list 101 denied protocol=icmp src.net.ip-address=10.1.1.1 Source Port: 8"
            + " dst.net.ip-address=10.2.2.2";
        List<String> out = DsmRunner.run(IOS.class.getName(), Arrays.asList(
            "%IPSEC-SA-4-REPLAY_ERROR: replay check failed Source IP: 10.1.1.9", icmp));
        // A hyphenated facility such as IPSEC-SA stays whole in the command.
        assertTrue(out.get(0).contains("command=IPSEC-SA-4-REPLAY_ERROR qid=1 src=10.1.1.9"), out.get(0));
        // For icmp, protocol 1, the "Source Port: 8" value is not attached to the source.
        assertTrue(out.get(1).contains("src=10.1.1.1 dst=10.2.2.2 protocol=1"), out.get(1));
        // SeriesCRS reports its own device type, 116, to the QID map.
        assertEquals(116, new SeriesCRS().getDeviceMappingId(new SourcePayloadBase(icmp.getBytes(StandardCharsets.UTF_8),
            DeviceProtocol.SYSLOG, InetAddress.getLoopbackAddress())));
    }
}
