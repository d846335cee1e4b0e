/*
 * Feeds AIX syslog lines from sshd, ipsec_logd, ssh-server-g3 and AIX_AUDIT through DsmRunner and
 * checks the command, endpoints, user, protocol and time each produces. Connection lines yield
 * host:port pairs. The audit line's own date, Tue Feb 05 08:09:10 2013, becomes deviceTime
 * 1360051750000 (that second in UTC) rather than the syslog header time.
 */
package com.ixnotor.sem.dsm.ibm.aix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class IBMAIXServerTest {
    @Test
    void readsSshdLines() throws Exception {
        // Every event is expected under category IBM AIX, and the accepted sshd connection also
        // gets protocol=6 and identityFlags=3. For the failed line the words "invalid user" are
        // passed over, leaving the bare user name with port 40022 on the source.
        List<String> out = DsmRunner.run(IBMAIXServer.class.getName(), Arrays.asList(
            "<38>Jan 15 10:22:33 aix01 sshd[12345]: Accepted password for jdoe from 10.1.1.50 port 51234 ssh2",
            "<38>Jan 15 10:22:33 aix01 sshd[12345]: Failed password for invalid user guest from 10.1.1.66 port 40022 ssh2",
            "<38>Jan 15 10:22:33 aix01 someproc[1]: hello world"));
        assertTrue(out.get(0).startsWith("deviceType=85 category=IBM AIX command=AcceptedPublickey"), out.get(0));
        assertTrue(out.get(0).contains("src=10.1.1.50:51234 user=jdoe protocol=6 identityFlags=3"), out.get(0));
        assertTrue(out.get(1).contains("command=FailedPassword"), out.get(1));
        assertTrue(out.get(1).contains("src=10.1.1.66:40022 user=guest"), out.get(1));
        assertEquals("not recognised", out.get(2));
    }

    /**
     * ipsec_logd takes S:/D: and the protocol name; ssh-server-g3 lines go through the inner patterns;
     * AIX_AUDIT takes its own time to the whole second, and USER_Login its trailing "user:" name;
     * sshd's "port N on IP" gives the source and its port.
     */
    @Test
    void readsIpsecSshServerAndAuditLines() throws Exception {
        // ipsec_logd turns P:tcp into protocol=6 and pairs S: with SP: and D: with DP:. The
        // ssh-server-g3 line expects identityFlags=5 rather than 3. The bind error turns the local
        // address and port 22 into the source, with no user.
        List<String> out = DsmRunner.run(IBMAIXServer.class.getName(), Arrays.asList(
            "<38>Jan 15 10:22:33 aix01 ipsec_logd: #:1 R:p  I:10.1.1.5 S:10.1.1.6 D:10.1.1.7 P:tcp SP:1234 DP:80",
            "<38>Jan 15 10:22:33 aix01 ssh-server-g3: 410 Login_success, Username: bob, Src IP: 10.1.1.8, Dst IP: 10.1.1.2,"
                + " Src Port: 50000, Dst Port: 22, ",
            "<38>Jan 15 10:22:33 aix01 AIX_AUDIT: 12 USER_Login root Tue Feb 05 08:09:10 2013 OK tsm user: alice",
            "<38>Jan 15 10:22:33 aix01 sshd[12345]: error: Bind to port 22 on 10.1.1.2 failed: Address already in use."));
        assertTrue(out.get(0).contains("command=IP Sec"), out.get(0));
        assertTrue(out.get(0).contains("src=10.1.1.6:1234 dst=10.1.1.7:80 protocol=6"), out.get(0));
        assertTrue(out.get(1).contains("command=ssh-server login success"), out.get(1));
        assertTrue(out.get(1).contains("src=10.1.1.8:50000 dst=10.1.1.2:22 user=bob identityFlags=5"), out.get(1));
        assertTrue(out.get(2).contains("command=USER_Login"), out.get(2));
        assertTrue(out.get(2).endsWith("user=alice deviceTime=1360051750000"), out.get(2));
        assertTrue(out.get(3).endsWith("command=sshd error qid=4 src=10.1.1.2:22"), out.get(3));
    }
}
