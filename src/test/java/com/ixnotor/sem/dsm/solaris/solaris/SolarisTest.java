/*
 * Runs four Solaris syslog lines through the Solaris parser with DsmRunner.run and compares the
 * whole output list, so each string's fields and order are fixed exactly.
 */
package com.ixnotor.sem.dsm.solaris.solaris;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class SolarisTest {
    @Test
    void runnerTurnsSolarisLinesIntoEvents() throws Exception {
        List<String> out = DsmRunner.run(Solaris.class.getName(), Arrays.asList(
            "Jan 15 10:22:33 sol01 sshd[1234]: [ID 800047 auth.info] Accepted password for jdoe from 10.1.1.77 port 51514 ssh2",
            "Jan 15 10:22:34 sol01 xinetd[99]: START: ftp pid=2345 from=10.1.1.81",
            "Jan 15 10:22:35 sol01 fctl[77]: [ID 517869 kern.warning] fp(0)::GPN_ID for D_ID=10200 failed",
            "Jan 15 10:22:36 sol01 sendmail[99]: hello there"));
        // The sshd port joins the source, xinetd's from= value becomes src, and the kern.warning
        // line falls into the generic OSService message. The sendmail line without an [ID ...] tag
        // is rejected.
        assertEquals(Arrays.asList(
            "deviceType=301 category=ssh command=Accepted Password for User qid=1 src=10.1.1.77:51514 user=jdoe identityFlags=3",
            "deviceType=301 category=xinetd command=Service Started qid=2 src=10.1.1.81",
            "deviceType=301 category=Generic OSService command=Generic OSService Message qid=3",
            "not recognised"), out);
    }
}
