/*
 * Exercises ServiceLookup's shipped port table after init, looking it up in both directions with
 * and without a protocol. It also tests NevBuilderFieldEnum.parsePort, which accepts either a
 * number or a service name.
 */
package com.ixnotor.sem.dsm.build.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class ServiceLookupTest {
    /** The shipped port table, read per protocol both ways, and the port conversion of captured fields. */
    @Test
    void looksUpServicesAndPortsPerProtocol() throws Exception {
        ServiceLookup.init();
        ServiceLookup lookup = ServiceLookup.get();
        assertEquals(80, lookup.getPortFromService("http"));
        // Spaces around the protocol string are ignored, so " udp " finds domain's UDP entry, port
        // 53.
        assertEquals(53, lookup.getPortFromService("domain", " udp "));
        assertEquals(514, lookup.getPortFromService("syslog", ServiceLookup.Protocol.UDP));
        // A lookup without a protocol does not find syslog's UDP entry and returns null, and an
        // unknown name with a null protocol also returns null.
        assertNull(lookup.getPortFromService("syslog"));
        assertNull(lookup.getPortFromService("nosuch", (String) null));
        // Port 514 gives shell without a protocol but syslog under UDP. Port 1023 has no entry and
        // gives null.
        assertEquals(Arrays.asList("shell"), lookup.getServiceFromPort(514));
        assertEquals(Arrays.asList("syslog"), lookup.getServiceFromPort(514, ServiceLookup.Protocol.UDP));
        assertNull(lookup.getServiceFromPort(1023));

        assertEquals(8080, NevBuilderFieldEnum.srcport.parsePort("8080"));
        assertEquals(443, NevBuilderFieldEnum.dstport.parsePort("https"));
        // A service name with no port parses to 0 instead of failing.
        assertEquals(0, NevBuilderFieldEnum.dstport.parsePort("nosuch"));
    }
}
