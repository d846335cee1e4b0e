/*
 * Checks the SIM audit parser on bracketed [kind] [category] [event] lines, comparing the whole
 * output list. A line without brackets must be refused.
 */
package com.ixnotor.sem.dsm.ixnotor.simaudit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class SIMAuditTest {
    @Test
    void runnerTurnsAuditLinesIntoEvents() throws Exception {
        // The second line gives its IP value as both src and dst, and dst takes the first entry 22
        // of ports. AssetVis and ScanComplete come out as vis and scanComplete. The comma after
        // jdoe stays out of the user.
        List<String> out = DsmRunner.run(SIMAudit.class.getName(), Arrays.asList(
            "<13>Jan 15 10:22:33 console01 [audit] [User] [Login] admin@10.1.1.77 (session 4) logged in",
            "<13>Jan 15 10:22:33 console01 [admin] [AssetVis] [ScanComplete] IP=\"10.1.1.5\" ports=\"22,80,443\" user-name=jdoe,",
            "<13>Jan 15 10:22:33 console01 some text without brackets"));
        // dst of the first line is the log source's own address (the runner's loopback)
        assertEquals(Arrays.asList(
            "deviceType=105 category=auditUser command=Login qid=1 src=10.1.1.77 dst=127.0.0.1 user=admin",
            "deviceType=105 category=vis command=scanComplete qid=2 src=10.1.1.5 dst=10.1.1.5:22 user=jdoe",
            "not recognised"), out);
    }
}
