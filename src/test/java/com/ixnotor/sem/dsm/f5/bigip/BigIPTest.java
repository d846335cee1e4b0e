/*
 * Checks that the BigIP parser turns an mcpd pool-member line into a BigIP event and an sshd line
 * into an ssh-category event. A line without a recognised process header is not recognised.
 */
package com.ixnotor.sem.dsm.f5.bigip;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class BigIPTest {
    @Test
    void runnerTurnsBigIPLinesIntoEvents() throws Exception {
        List<String> out = DsmRunner.run(BigIP.class.getName(), Arrays.asList(
            "<133>Jan 15 10:22:33 bigip01 mcpd[5432]: 01070638:5: Pool member 10.1.1.20:80 monitor status down.",
            "<85>Jan 15 10:22:33 bigip01 sshd[2231]: Accepted password for jdoe from 203.0.113.9 port 51514 ssh2",
            "<133>Jan 15 10:22:33 bigip01 kernel something happened"));
        assertEquals(Arrays.asList(
            "deviceType=49 category=BigIP command=Pool member down qid=1 dst=10.1.1.20:80",
            "deviceType=49 category=ssh command=Accepted Password for User qid=2 src=203.0.113.9:51514 user=jdoe identityFlags=3",
            "not recognised"), out);
    }

    /** Text such as "info" inside the message reaches the OS service handlers whole. */
    @Test
    void keepsInfoInsideMessage() throws Exception {
        // The user name here starts with "info". The expected user=infosec shows that none of that
        // text was stripped before the sshd handling.
        List<String> out = DsmRunner.run(BigIP.class.getName(), Arrays.asList(
            "<85>Jan 15 10:22:33 bigip01 sshd[2231]: Accepted password for infosec from 203.0.113.9 port 51514 ssh2"));
        assertEquals(Arrays.asList(
            "deviceType=49 category=ssh command=Accepted Password for User qid=1 src=203.0.113.9:51514 user=infosec identityFlags=3"), out);
    }
}
