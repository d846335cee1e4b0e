/*
 * Checks the DSMs that share FirewallBase: ASA, ACE, FWSM and Pix. A parameterised case feeds each
 * a built line, a deny line and a line under another family's tag; later cases cover connection
 * direction, teardown and deny-from forms, and which device type each DSM hands to the QID map.
 */
package com.ixnotor.sem.dsm.cisco.firewall;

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

class FirewallBaseTest {
    private static final String BUILT = "-6-302013: Built inbound TCP connection 7 for outside:198.51.100.7/40112"
        + " (198.51.100.7/40112) to inside:10.1.1.5/80 (203.0.113.10/80)";

    /** Each DSM reads its own prefix's built and deny lines and refuses another family's tag. */
    @ParameterizedTest
    @CsvSource({"ASA,ASA,41", "ACE,ACE,194", "FWSM,FWSM,31", "Pix,PIX,6"})
    void readsItsOwnPrefix(String dsm, String prefix, int deviceType) throws Exception {
        // Each row gives the DSM's simple class name, its tag prefix and its device type; the
        // class is loaded by name from this package.
        List<String> out = DsmRunner.run(FirewallBase.class.getPackage().getName() + "." + dsm, Arrays.asList(
            "<166>Jan 15 2013 10:22:33: %" + prefix + BUILT,
            "%" + prefix + "-4-106023: Deny udp src outside:198.51.100.7/5353 dst inside:10.1.1.5/53 by access-group"
                + " \"outside_in\" [0x0, 0x0]",
            "%" + ("ASA".equals(prefix) ? "PIX" : "ASA") + BUILT));
        assertTrue(out.get(0).startsWith("deviceType=" + deviceType + " category=Cisco Firewall command=302013"), out.get(0));
        assertTrue(out.get(0).contains("src=198.51.100.7:40112 dst=10.1.1.5:80 protocol=6"), out.get(0));
        assertTrue(out.get(1).contains("command=106023"), out.get(1));
        // A deny access-group line reads its src and dst labels directly, and udp is protocol 17.
        assertTrue(out.get(1).contains("src=198.51.100.7:5353 dst=10.1.1.5:53 protocol=17"), out.get(1));
        // The third line is tagged PIX for ASA and ASA for the others, so each DSM must reject a
        // sibling's tag.
        assertEquals("not recognised", out.get(2));
    }

    /** Outbound connections are opened by the "to" side; teardown, ACE's undirected built and "denied from" keep the order. */
    @Test
    void readsDirectionAndOtherForms() throws Exception {
        List<String> out = DsmRunner.run(ASA.class.getName(), Arrays.asList(
            "%ASA-6-302013: Built outbound TCP connection 1 for outside:93.184.216.34/443 (93.184.216.34/443)"
                + " to inside:10.1.1.50/51000 (203.0.113.5/61000)(LOCAL\\jdoe)",
            "%ASA-6-302016: Teardown UDP connection 9 for outside:8.8.8.8/53 to inside:10.1.1.50/5353 duration 0:00:01 bytes 120",
            "%ASA-2-106001: Inbound TCP connection denied from 198.51.100.7/40112 to 10.1.1.5/25 flags SYN on interface outside",
            "%ASA-5-111008: User 'enable_15' executed the 'write memory' command."));
        // For an outbound build the inside "to" side opened the connection, so it becomes the
        // source.
        assertTrue(out.get(0).contains("src=10.1.1.50:51000 dst=93.184.216.34:443 protocol=6"), out.get(0));
        assertTrue(out.get(1).contains("command=302016"), out.get(1));
        assertTrue(out.get(1).contains("src=8.8.8.8:53 dst=10.1.1.50:5353 protocol=17"), out.get(1));
        assertTrue(out.get(2).contains("src=198.51.100.7:40112 dst=10.1.1.5:25 protocol=6"), out.get(2));
        // A command-audit message has no addresses, so the event ends at its qid.
        assertTrue(out.get(3).endsWith("command=111008 qid=4"), out.get(3));
        String ace = DsmRunner.run(ACE.class.getName(), Arrays.asList("<166>Mar 12 2024 14:07:00 ace01: %ACE-6-302022: Built TCP"
            + " connection 0x21280c for vlan120:10.120.1.5/43210 (10.120.1.5/43210) to vlan130:10.130.1.10/80 (10.130.1.10/80)")).get(0);
        // ACE's built message names no direction, so the "for" side stays the source.
        assertTrue(ace.endsWith("command=302022 qid=1 src=10.120.1.5:43210 dst=10.130.1.10:80 protocol=6"), ace);
    }

    /** ACE and FWSM look their events up in Pix's QID map; ASA's NSEL and syslog lines share ASA's. */
    @Test
    void picksQidmapDeviceType() throws Exception {
        // ACE and FWSM report 6, the Pix device type from the parameterised rows, while ASA
        // reports its own 41 for both syslog and NSEL input.
        assertEquals(6, new ACE().getDeviceMappingId(payload("%ACE" + BUILT)));
        assertEquals(6, new FWSM().getDeviceMappingId(payload("%FWSM" + BUILT)));
        assertEquals(41, new ASA().getDeviceMappingId(payload("%ASA" + BUILT)));
        assertEquals(41, new ASA().getDeviceMappingId(payload("NSEL::NF_F_FW_EVENT=2\tNF_F_SRC_ADDR_IPV4=10.1.1.50")));
    }

    /**
     * Wraps a line as UTF-8 bytes of a SYSLOG payload from the loopback address, the form
     * getDeviceMappingId takes.
     */
    private static SourcePayloadBase payload(String line) {
        return new SourcePayloadBase(line.getBytes(StandardCharsets.UTF_8), DeviceProtocol.SYSLOG, InetAddress.getLoopbackAddress());
    }
}
