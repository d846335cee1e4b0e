/*
 * Runs five syslog-wrapped LEEF lines through the IBM Tivoli Endpoint Manager parser with
 * DsmRunner and checks each output by its position. Because of that, the input order decides which
 * assertion reads which event. The cases cover a login, a categorised action, a foreign product
 * name, epoch-millisecond devTime, and an empty attribute section.
 */
package com.ixnotor.sem.dsm.ibm.tivoliendpointmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class IBMTivoliEndpointManagerTest {
    /** A trailing delimiter ends the last value or header token and stays out of it. */
    @Test
    void readsBigFixLeefLines() throws Exception {
        // The third line names product ISNP instead of BigFix and must be refused. The fourth ends
        // with a tab after devTime. The fifth has nothing after its last pipe, yet it still yields
        // an event.
        List<String> out = DsmRunner.run(IBMTivoliEndpointManager.class.getName(), Arrays.asList(
            "<14>Jan 15 10:22:33 tem01 LEEF:1.0|IBM|BigFix|8.2|User Login|usrName=jdoe\tsrc=10.1.1.50\tdevTime=Jan 15 2013 10:22:33",
            "<14>Jan 15 10:22:33 tem01 LEEF:1.0|IBM|BigFix|8.2|Action Stopped|cat=Action\tusrName=admin\tdst=10.1.1.20",
            "<14>Jan 15 10:22:33 tem01 LEEF:1.0|IBM|ISNP|8.2|User Login|usrName=jdoe",
            "<134>Mar 13 10:05:30 bigfix01 LEEF:1.0|IBM|BigFix|9.2|Fixlet Relevant|cat=Patch Deployment\tdst=10.40.2.78"
                + "\tdevTime=1710324330000\t",
            "<134>Mar 13 10:05:31 bigfix01 LEEF:1.0|IBM|BigFix|9.2|User Login|"));
        assertTrue(out.get(0).contains("command=User Login"), out.get(0));
        // usrName and src are expected to come out as user and src, with src written before user.
        assertTrue(out.get(0).contains("src=10.1.1.50 user=jdoe"), out.get(0));
        // The login with both a user and a source address is expected to carry identityFlags=3.
        assertTrue(out.get(0).contains("identityFlags=3"), out.get(0));
        assertTrue(out.get(1).contains("category=Action command=Action Stopped"), out.get(1));
        assertTrue(out.get(1).contains("dst=10.1.1.20 user=admin"), out.get(1));
        // The Action Stopped event has a user too, but it must carry no identityFlags.
        assertFalse(out.get(1).contains("identityFlags"), out.get(1));
        assertEquals("not recognised", out.get(2));
        // endsWith shows that devTime passes through unchanged as epoch milliseconds and that the
        // trailing tab adds no empty field after it.
        assertTrue(out.get(3).endsWith("command=Fixlet Relevant qid=3 dst=10.40.2.78 deviceTime=1710324330000"), out.get(3));
        // An empty attribute part still gives the header's event name as the command.
        assertTrue(out.get(4).contains("command=User Login qid=1"), out.get(4));
    }
}
