/*
 * Checks the Linux server parser against whole outputs for sshd, xinetd, login, an unknown program
 * and smbd lines. Each program maps to its own category and command.
 */
package com.ixnotor.sem.dsm.linux.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class LinuxServerTest {
    @Test
    void runnerTurnsLinuxLinesIntoEvents() throws Exception {
        List<String> out = DsmRunner.run(LinuxServer.class.getName(), Arrays.asList(
            "Mar  4 10:15:00 web01 sshd[2231]: Accepted password for jdoe from 203.0.113.9 port 51514 ssh2",
            "Mar  4 10:16:00 web01 xinetd[811]: START: telnet pid=2310 from=::ffff:10.1.1.77",
            "Mar  4 10:20:00 web01 login: FAILED LOGIN 1 FROM 10.0.0.5 FOR bob, Authentication failure",
            "Mar  4 10:18:00 web01 myapp[4711]: cache warmed in 42 ms",
            "<27>Mar 15 09:11:40 web01 smbd[1877]:   read_data: read failure for 4 bytes to client 10.8.1.23. Error = Connection"
                + " reset by peer"));
        // xinetd's "::ffff:" prefix is dropped from the address. The myapp line is refused and
        // gets no qid, so smbd gets 4. In the smbd line the client address loses its trailing
        // period.
        assertEquals(Arrays.asList(
            "deviceType=11 category=ssh command=Accepted Password for User qid=1 src=203.0.113.9:51514 user=jdoe identityFlags=3",
            "deviceType=11 category=xinetd command=Service Started qid=2 src=10.1.1.77",
            "deviceType=11 category=Linux Auth Server command=Authentication failed qid=3 src=10.0.0.5 user=bob",
            "not recognised",
            "deviceType=11 category=smbd command=Read failure qid=4 src=10.8.1.23"), out);
    }
}
