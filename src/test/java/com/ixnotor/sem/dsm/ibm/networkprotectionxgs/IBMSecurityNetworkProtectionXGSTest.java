/*
 * Checks LEEF 1.0 lines from the IBM ISNP product. Tab-separated keys give src, dst, ports,
 * protocol and user, and the fifth header field is the command. A LEEF line from another vendor is
 * not recognised. The second test also calls getDeviceMappingId directly on a payload built from
 * raw bytes.
 */
package com.ixnotor.sem.dsm.ibm.networkprotectionxgs;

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

class IBMSecurityNetworkProtectionXGSTest {
    /** IPv4-mapped IPv6 addresses are unmapped to IPv4. */
    @Test
    void readsXgsLeefLines() throws Exception {
        // proto=tcp is written as protocol=6, the same as numeric proto=6. The address prefix
        // ::FFFF: is dropped, and usrName supplies the user.
        List<String> out = DsmRunner.run(IBMSecurityNetworkProtectionXGS.class.getName(), Arrays.asList(
            "<14>Jan 15 10:22:33 xgs01 LEEF:1.0|IBM|ISNP|5.0|HTTP_Cross_Site_Scripting|cat=Security\tsrc=10.1.1.66"
                + "\tsrcPort=51000\tdst=10.1.1.5\tdstPort=80\tproto=6\tsev=7",
            "<14>Jan 15 10:22:33 xgs01 LEEF:1.0|IBM|ISNP|5.0|Admin_Login|cat=System\tusrName=admin\tsrc=10.1.1.77",
            "<13>Jan 15 10:22:33 dbp01 LEEF:1.0|ASI|AR|3.2|Audit Trail - Object Dropped|cat=Audit\tusrName=dbadmin",
            "<134>Mar 13 10:05:00 xgs01 LEEF:1.0|IBM|ISNP|5.3.1|SQL_Injection|cat=Security\tsrc=::FFFF:203.0.113.44"
                + "\tdst=::FFFF:10.1.2.60\tsrcPort=40404\tdstPort=8080\tproto=tcp\tdevTime=1710324300000"));
        // The first line's category reads Proventia although its cat is Security, while the second
        // line keeps cat=System as its category.
        assertTrue(out.get(0).startsWith("deviceType=294 category=Proventia command=HTTP_Cross_Site_Scripting"), out.get(0));
        assertTrue(out.get(0).contains("src=10.1.1.66:51000 dst=10.1.1.5:80 protocol=6"), out.get(0));
        assertTrue(out.get(1).contains("category=System command=Admin_Login"), out.get(1));
        assertTrue(out.get(1).contains("src=10.1.1.77 user=admin"), out.get(1));
        assertEquals("not recognised", out.get(2));
        assertTrue(out.get(3).contains("src=203.0.113.44:40404 dst=10.1.2.60:8080 protocol=6"), out.get(3));
    }

    /** A blank event ID is refused; only cat=Security switches the QID map to Proventia (15). */
    @Test
    void refusesBlankEventIdAndMapsSecurityToProventia() throws Exception {
        String security = "<14>Jan 15 10:22:33 xgs01 LEEF:1.0|IBM|ISNP|5.0|HTTP_Cross_Site_Scripting|cat=Security\tsrc=10.1.1.66";
        String system = "<14>Jan 15 10:22:33 xgs01 LEEF:1.0|IBM|ISNP|5.0|Admin_Login|cat=System\tsrc=10.1.1.77";
        // The event ID field between the fifth and sixth pipes is empty, so this line is refused
        // even though it has a source.
        assertEquals("not recognised", DsmRunner.run(IBMSecurityNetworkProtectionXGS.class.getName(),
            Arrays.asList("<14>Jan 15 10:22:33 xgs01 LEEF:1.0|IBM|ISNP|5.0||src=10.1.1.66")).get(0));
        // getDeviceMappingId is called on a fresh instance with no earlier parse, so the choice
        // between 15 and 294 rests on the payload alone.
        IBMSecurityNetworkProtectionXGS dsm = new IBMSecurityNetworkProtectionXGS();
        assertEquals(15, dsm.getDeviceMappingId(payload(security)));
        assertEquals(294, dsm.getDeviceMappingId(payload(system)));
    }

    /**
     * Wraps a line as UTF-8 bytes in a syslog payload from the loopback address, the input that
     * getDeviceMappingId reads.
     */
    private static SourcePayloadBase payload(String line) {
        return new SourcePayloadBase(line.getBytes(StandardCharsets.UTF_8), DeviceProtocol.SYSLOG, InetAddress.getLoopbackAddress());
    }
}
