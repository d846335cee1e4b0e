package com.ixnotor.sem.dsm.cisco.csa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The runner sends every line as syslog, so only the agent form is reached (the trap form needs another protocol). */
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
        assertTrue(out.get(0).startsWith("deviceType=26 category=CSA command=admin login"), out.get(0));
        assertTrue(out.get(0).contains("src=10.1.1.77 dst=10.1.1.5 user=csaadmin"), out.get(0));
        assertTrue(out.get(0).endsWith("identityFlags=3"), out.get(0));
        assertTrue(out.get(1).contains("command=NETWORK_SHIELD@NOTICE"), out.get(1));
        assertTrue(out.get(1).contains("src=10.1.1.66:51000 dst=10.1.1.20:445 user=jdoe protocol=6"), out.get(1));
        assertEquals("not recognised", out.get(2));
    }
}
