package com.ixnotor.sem.dsm.templates.osservices;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixnotor.sem.dsm.DsmRunner;
import com.ixnotor.sem.dsm.hp.ux.HpUx;
import com.ixnotor.sem.dsm.solaris.solaris.Solaris;
import com.ixnotor.sem.types.DeviceProtocol;
import com.ixnotor.sem.types.SourcePayloadBase;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The engine's rules, run through the Solaris DSM (all standard modules, the PAM module, two custom ones). */
class OSServicesIteratorTest {
    private static final String H = "Jan 15 10:22:33 sol01 ";

    private static List<String> run(String... messages) throws Exception {
        String[] lines = messages.clone();
        for (int i = 0; i < lines.length; i++) {
            lines[i] = H + lines[i];
        }
        return DsmRunner.run(Solaris.class.getName(), Arrays.asList(lines));
    }

    private static SourcePayloadBase payload(String message) {
        return new SourcePayloadBase((H + message).getBytes(StandardCharsets.UTF_8), DeviceProtocol.SYSLOG,
            InetAddress.getLoopbackAddress());
    }

    @Test
    void processPicksTheModules() throws Exception {
        // a known process whose modules match nothing gives "<category> Message"; ssh text under an
        // unknown process is refused; "kernel: " needs no pid; a standard module (rexec) is tried
        // before the custom catch-all of the same process
        assertEquals(Arrays.asList(
            "deviceType=301 category=ssh command=ssh Message qid=1",
            "not recognised",
            "deviceType=301 category=kernel command=Out of Memory Message qid=2",
            "deviceType=301 category=rexecd command=Generic Remote Exec Message qid=3"), run(
            "sshd[1]: Server listening on 0.0.0.0 port 22.",
            "unknownd[12]: Accepted password for jdoe from 10.1.1.77 port 51514 ssh2",
            "kernel: Out of Memory: Killed process 4711",
            "in.rexecd[2001]: connect from 10.1.1.80"));
        // the QID map type is the engine's 169 once a module takes the line, the DSM's own otherwise
        Solaris solaris = new Solaris();
        assertEquals(169, solaris.getDeviceMappingId(payload("fctl[77]: link down")));
        assertEquals(Solaris.DEVICE_TYPE, solaris.getDeviceMappingId(payload("unknownd[12]: hello")));
        // another OS-services DSM built later does not take over this one's modules
        new HpUx();
        assertEquals(169, solaris.getDeviceMappingId(payload("fctl[77]: link down")));
    }

    @Test
    void modulePatternsSetTheEvent() throws Exception {
        // adaptive pattern: every capture field down to the last, identity flags; java Pattern
        // (type 2) with its last field; substring (type 3); "::ffff:" stripped from a source; a
        // user name with a dot kept whole
        assertEquals(Arrays.asList(
            "deviceType=301 category=ssh command=Accepted Password for User qid=1 src=10.1.1.77:51514 user=jdoe identityFlags=3",
            "deviceType=301 category=ssh command=Authentication failed qid=2 src=10.1.1.9:2222 user=bob",
            "deviceType=301 category=xinetd command=Service Exited qid=3",
            "deviceType=301 category=xinetd command=Service Connection Refused qid=4 src=10.1.1.78",
            "deviceType=301 category=wall command=Broadcast Message qid=5 user=root",
            "deviceType=301 category=user command=User Deleted qid=6 user=bob.smith"), run(
            "sshd[1]: Accepted password for jdoe from 10.1.1.77 port 51514 ssh2",
            "sshd[1]: authentication for user bob failed (from 10.1.1.9 port 2222)",
            "xinetd[99]: EXIT: telnet status=0 pid=2310 duration=42(sec)",
            "xinetd[99]: FAIL: telnet address from=::ffff:10.1.1.78",
            "wall[900]: wall: user root broadcasted 2 lines (61 chars)",
            "userdel[42]: delete user `bob.smith'"));
    }

    @Test
    void pamCommonModule() throws Exception {
        // a known process whose module misses: PAM entry, category of the process's module; an
        // unknown process named "...(pam_...)": category is its name up to "("; an unknown process
        // without "pam" in its name is not handed to PAM
        assertEquals(Arrays.asList(
            "deviceType=301 category=ssh command=root login failed qid=1 src=198.51.100.23 user=root",
            "deviceType=301 category=login command=Authentication Failure qid=2 src=10.1.1.9 user=bob",
            "not recognised"), run(
            "sshd[2]: pam_unix(sshd:auth): authentication failure; logname= uid=0 euid=0 tty=ssh ruser= rhost=198.51.100.23  user=root",
            "login(pam_unix)[77]: authentication failure; logname= uid=0 euid=0 tty=pts/1 ruser= rhost=10.1.1.9  user=bob",
            "myapp[3]: pam_unix(myapp:auth): authentication failure; logname= uid=0 euid=0 tty=x ruser= rhost=10.1.1.9  user=bob"));
    }
}
