/*
 * Checks the CSA DSM on its two input forms: tab-separated agent lines under the default protocol,
 * and trap rows read only while the dsm.protocol system property is SNMPv2. Each expected command
 * joins the upper-cased event type, with spaces turned to underscores, and the severity name with
 * "@".
 */
package com.ixnotor.sem.dsm.cisco.csa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Syslog lines reach only the agent form; the trap form needs another protocol (dsm.protocol). */
class CSATest {
    @Test
    void readsAgentLines() throws Exception {
        List<String> out = DsmRunner.run(CSA.class.getName(), Arrays.asList(
            "AgentDevice=CiscoCSA\tAgentLogFile=CSA\tEventTime=2013-01-15 10:22:33.123\tSeverity=Warning"
                + "\tEventType=Administrative\tUserName=null\tCurrentHostIPAddress=10.1.1.5"
                + "\tEventText=Administrator 'csaadmin' logged in from 10.1.1.77",
            "AgentDevice=CiscoCSA\tAgentLogFile=CSA\tSeverity=Notice\tEventType=Network shield\tUserName=jdoe"
                + "\tSourceIPAddress=10.1.1.66\tSourcePort=51000\tDestinationPort=445\tCurrentHostIPAddress=10.1.1.20"
                + "\tEventText=TCP connection denied",
            "<13>Jan 15 10:22:33 csa01 CSAMC: Network shield event from 10.1.1.66"));
        // The Administrative event text is matched by pattern: the quoted name becomes the user
        // even though UserName is "null", the "from" address the source, and the current host the
        // destination.
        assertTrue(out.get(0).startsWith("deviceType=26 category=CSA command=admin login"), out.get(0));
        assertTrue(out.get(0).contains("src=10.1.1.77 dst=10.1.1.5 user=csaadmin"), out.get(0));
        assertTrue(out.get(0).endsWith("identityFlags=3"), out.get(0));
        assertTrue(out.get(1).contains("command=NETWORK_SHIELD@NOTICE"), out.get(1));
        // The source fields keep their port, the current host takes DestinationPort, and protocol
        // 6 is expected though the line names TCP only in its text.
        assertTrue(out.get(1).contains("src=10.1.1.66:51000 dst=10.1.1.20:445 user=jdoe protocol=6"), out.get(1));
        assertEquals("not recognised", out.get(2));
    }

    /** Trap columns in TrapFieldType order; the event text patterns; the current host fills the unset side. */
    @Test
    void readsTrapColumns() throws Exception {
        // Switches the DSM onto trap parsing; the finally block clears the property so later tests
        // run on the syslog path again.
        System.setProperty("dsm.protocol", "SNMPv2");
        List<String> out;
        try {
            out = DsmRunner.run(CSA.class.getName(), Arrays.asList(
                "123456\t1.3.6.1.4.1.9.9.999\t1234\t56\tWS01\t2013-01-15 10:22:33\t3\t102\tsvchost.exe\tNull\tNull\tNull"
                    + "\tThe process 'svchost.exe' attempted to accept a connection as a server on TCP port 445 from 10.1.1.66."
                    + "\t77\t10.1.1.20\tWindows\tNull\tNull\tNetwork access control\tDeny incoming\t9\tServer policy\t0\tCORP\\jdoe",
                "1\t1.3.6\t1\t2\tWS01\tt\t6\t1\tp.exe\tNull\tNull\tNull\tDetected TCP: 10.3.3.3/4444->10.1.1.20/139 blocked"
                    + "\t77\t10.1.1.20\tWindows\tNull\tNull\tNetwork worm protection",
                "1\t1.3.6\t1\t2\tWS01\tt\t6\t1\tp.exe\tNull\t10.3.3.3\tNull"));
        } finally {
            System.clearProperty("dsm.protocol");
        }
        // The severity column holds 3 here and 6 in the next two rows, expected as WARNING and
        // CRITICAL.
        assertTrue(out.get(0).contains("command=NETWORK_ACCESS_CONTROL@WARNING"), out.get(0));
        // The text's "port 445 from" address gives the source and the destination port, the
        // current host column the destination address, and the domain before the backslash is
        // dropped from the user.
        assertTrue(out.get(0).contains("src=10.1.1.66 dst=10.1.1.20:445 user=jdoe protocol=6"), out.get(0));
        assertTrue(out.get(1).contains("command=NETWORK_WORM_PROTECTION@CRITICAL"), out.get(1));
        // The "address/port->address/port" text form fills both ends with their ports.
        assertTrue(out.get(1).contains("src=10.3.3.3:4444 dst=10.1.1.20:139 protocol=6"), out.get(1));
        // a trap that stops before the event text column is still read
        assertTrue(out.get(2).contains("command=UNKNOWN@CRITICAL qid="), out.get(2));
        assertTrue(out.get(2).contains("src=10.3.3.3"), out.get(2));
    }
}
