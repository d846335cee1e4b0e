/*
 * Checks the DSM on lines tagged TE: in two shapes. One is a plain change sentence naming the
 * resource action, node address and user. The other is INFO or ERROR lines with LogCategory,
 * LogUser, NodeIp and Msg pairs, whose command is the level joined by " - " to a name taken from
 * Msg or, failing that, from the category. Lines from other programs are not recognised.
 */
package com.ixnotor.sem.dsm.tripwire.enterprise;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class TripwireTest {
    @Test
    void readsResourceAndLoginEvents() throws Exception {
        List<String> out = DsmRunner.run(Tripwire.class.getName(), Arrays.asList(
            "Mar  4 13:30:00 te01 TE: Modified /etc/passwd on 192.168.1.30 by jdoe",
            "Mar  4 13:31:00 te01 TE: INFO: 1 LogCategory=Security LogUser=administrator NodeIp=192.168.1.30 Msg=\"User administrator logged in from 192.168.1.77\"",
            "Mar  4 13:33:00 te01 twd[300]: integrity check completed, 0 violations"));
        assertTrue(out.get(0).contains("command=Tripwire Resource Modified"), out.get(0));
        // In the change sentence the node address after "on" becomes src.
        assertTrue(out.get(0).contains("src=192.168.1.30"), out.get(0));
        assertTrue(out.get(1).contains("command=INFO - User Login"), out.get(1));
        // In the pair form NodeIp is the destination and LogUser the user; the address inside Msg
        // is not used as src.
        assertTrue(out.get(1).contains("dst=192.168.1.30 user=administrator"), out.get(1));
        assertFalse(out.get(1).contains("src="), out.get(1));
        assertEquals("not recognised", out.get(2));
    }

    @Test
    void namesInfoAndErrorEventsByCategory() throws Exception {
        List<String> out = DsmRunner.run(Tripwire.class.getName(), Arrays.asList(
            "Mar  4 13:36:00 te01 TE: ERROR: 2 LogCategory=\"Audit Log\" LogUser=svc_te Msg=\"Rule run failed\"",
            "Mar  4 13:37:00 te01 TE: INFO: 3 LogCategory=Security LogUser=bob NodeIp=10.2.2.2 Msg=\"User bob logged out\"",
            "Mar  4 13:38:00 te01 TE: INFO: 4 LogCategory=Security LogUser=bob Msg=\"Password changed\""));
        // A quoted category containing a space is kept whole, and with no NodeIp no dst is
        // printed.
        assertTrue(out.get(0).replaceAll(" qid=\\d+", "").contains("command=ERROR - Audit Log user=svc_te"), out.get(0));
        // A logged-out message gives User Logout, with NodeIp again as dst.
        assertTrue(out.get(1).replaceAll(" qid=\\d+", "").contains("command=INFO - User Logout dst=10.2.2.2 user=bob"), out.get(1));
        // A Msg that names neither login nor logout falls back to the category, Security.
        assertTrue(out.get(2).replaceAll(" qid=\\d+", "").contains("command=INFO - Security user=bob"), out.get(2));
    }
}
