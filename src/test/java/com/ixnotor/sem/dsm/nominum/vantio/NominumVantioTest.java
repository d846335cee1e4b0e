/*
 * Runs Vantio LEEF lines through NominumVantio and checks category, command, addresses, protocol
 * and device time, plus the rejection of a line whose event id is empty.
 */
package com.ixnotor.sem.dsm.nominum.vantio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class NominumVantioTest {
    @Test
    void readsVantioLeefLines() throws Exception {
        List<String> out = DsmRunner.run(NominumVantio.class.getName(), Arrays.asList(
            "<134>Mar  4 10:05:00 vantio01 LEEF:1.0|Nominum|Vantio|5.2|DNS_QUERY_BLOCKED|src=10.1.1.5\tdst=10.1.1.53\tsrcPort=53124\tdstPort=53\tproto=UDP\tcat=Policy\tdevTime=Mar 04 2015 10:05:00.250",
            "<134>Mar  4 10:06:00 vantio01 LEEF:1.0|Nominum|Vantio|5.2|ResolverStart|devTime=1425463560000\tsev=2",
            "<134>Mar  4 10:07:00 vantio01 LEEF:1.0|Nominum|Vantio|5.2||src=10.1.1.5"));
        // The category comes from cat, and the command from the LEEF header's event-id slot.
        assertTrue(out.get(0).contains("category=Policy command=DNS_QUERY_BLOCKED"), out.get(0));
        // The ports join their addresses, and proto=UDP becomes protocol number 17.
        assertTrue(out.get(0).contains("src=10.1.1.5:53124 dst=10.1.1.53:53 protocol=17"), out.get(0));
        // With no cat field the category falls back to VANTIO.
        assertTrue(out.get(1).contains("category=VANTIO command=ResolverStart"), out.get(1));
        // A numeric devTime in epoch milliseconds is emitted unchanged.
        assertTrue(out.get(1).contains("deviceTime=1425463560000"), out.get(1));
        // An empty event-id slot makes the line "not recognised", even though it has a src.
        assertEquals("not recognised", out.get(2));
    }
}
