/*
 * Drives the NSeries parser through DsmRunner with three syslog lines and checks the rendered
 * event text for each one. A line the parser cannot map comes back as the string "not recognised".
 */
package com.ixnotor.sem.dsm.enterasys.nseries;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class NSeriesTest {
    @Test
    void readsProcessLines() throws Exception {
        // The CLI line yields a user, a source address and identityFlags=3. The AAA line yields a
        // user but no source and no identityFlags field.
        List<String> out = DsmRunner.run(NSeries.class.getName(), Arrays.asList(
            "<134>Jan 15 10:22:33 nseries01 CLI[12]User: admin logged in from 10.1.1.77(ssh)",
            "<134>Jan 15 10:22:33 nseries01 AAA[5]Server returned an access accept for user 'CORP\\jdoe' on port ge.1.5",
            "<134>Jan 15 10:22:33 nseries01 Foo[1]nothing to see"));
        assertEquals("deviceType=68 category=NSeries command=logged in from qid=1 src=10.1.1.77 user=admin"
            + " identityFlags=3", out.get(0));
        // the delegate strips the domain from the user name
        assertEquals("deviceType=68 category=NSeries command=Server returned an access accept qid=2 user=jdoe", out.get(1));
        assertEquals("not recognised", out.get(2));
    }
}
