package com.ixnotor.sem.dsm.ibm.siteprotector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class SiteProtectorTest {
    @Test
    void readsJdbcAndSemicolonLines() throws Exception {
        // DestPortName "http" is resolved to port 80. In the semicolon row, the first field is the
        // command, the second the source address, and the fourth the protocol 6.
        List<String> out = DsmRunner.run(SiteProtector.class.getName(), Arrays.asList(
            "AlertName: \"HTTP_Authentication\" SrcAddressInt: \"167837970\" DestAddressInt: \"3232235777\" ProtocolID: \"6\" SourcePort: \"51000\" DestPortName: \"http\" SensorAddressInt: \"167772161\" AlertDateTime: \"2013-01-15 10:22:33.123\" UserName: \"jdoe\"",
            "Console Login;167837970;0;6;0;ANY;167772161;2013-01-15 10:22:33.0",
            ";;;;"));
        assertTrue(out.get(0).contains("command=HTTP_Authentication"), out.get(0));
        assertTrue(out.get(0).contains("src=10.1.1.18:51000 dst=192.168.1.1:80 user=jdoe protocol=6"), out.get(0));
        assertTrue(out.get(1).contains("command=Console Login"), out.get(1));
        assertTrue(out.get(1).contains("src=10.1.1.18 protocol=6"), out.get(1));
        assertEquals("not recognised", out.get(2));
    }

    @Test
    void loginGetsIdentityOnlyWithSourceAndUnlessFailed() throws Exception {
        // A Console Login with a Location of Console gets identityFlags=3. Adding Login: "Failed"
        // appends Failed to the command and drops the identity. A Web Login with no location gets
        // none.
        List<String> out = DsmRunner.run(SiteProtector.class.getName(), Arrays.asList(
            "EventDesc: \"Console Login\" UserName: \"admin\" Location of Console: \"10.1.1.9\"",
            "EventDesc: \"Console Login\" UserName: \"admin\" Location of Console: \"10.1.1.9\" Login: \"Failed\"",
            "EventDesc: \"Web Login\" UserName: \"admin\""));
        assertTrue(out.get(0).contains("command=Console Login qid="), out.get(0));
        assertTrue(out.get(0).contains("src=10.1.1.9 user=admin identityFlags=3"), out.get(0));
        assertTrue(out.get(1).contains("command=Console Login Failed"), out.get(1));
        assertFalse(out.get(1).contains("identityFlags"), out.get(1));
        assertTrue(out.get(2).contains("command=Web Login") && !out.get(2).contains("identityFlags"), out.get(2));
    }

    /** Destination ports: service names (case-insensitive, above 32767 too), numbers, and ObjectType 5 overriding both. */
    @Test
    void resolvesDestinationPorts() throws Exception {
        // "devil" resolves to 65000, a port above 32767 that would not fit a signed 16-bit value.
        // With ObjectType 5, ObjectName 8443 becomes the port in place of https.
        List<String> out = DsmRunner.run(SiteProtector.class.getName(), Arrays.asList(
            "AlertName: \"UDP_Flood\" DestAddressInt: \"167837971\" DestPortName: \"devil\"",
            "AlertName: \"TCP_Probe\" DestAddressInt: \"167837971\" DestPortName: \"51000\"",
            "EventDesc: \"Object Changed\" DestAddressInt: \"167837971\" ObjectType: \"5\" ObjectName: \"8443\" DestPortName: \"https\""));
        assertTrue(out.get(0).contains("dst=10.1.1.19:65000"), out.get(0));
        assertTrue(out.get(1).contains("dst=10.1.1.19:51000"), out.get(1));
        assertTrue(out.get(2).contains("dst=10.1.1.19:8443"), out.get(2));
    }

    /** A trimmed fraction (".5") is half a second, not 5 milliseconds. */
    @Test
    void readsTrimmedFractionAsMilliseconds() throws Exception {
        // ".5" is read as a decimal fraction of a second, so the expected time is built from .500.
        List<String> out = DsmRunner.run(SiteProtector.class.getName(), Arrays.asList(
            "AlertName: \"HTTP_Authentication\" AlertDateTime: \"2013-01-15 10:22:33.5\" UserName: \"jdoe\""));
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse("2013-01-15 10:22:33.500").getTime();
        assertTrue(out.get(0).endsWith("deviceTime=" + time), out.get(0));
    }
}
