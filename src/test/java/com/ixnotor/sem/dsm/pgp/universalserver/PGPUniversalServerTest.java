/*
 * Runs PGP Universal Server syslog lines through PGPUniversalServer and checks the command name
 * chosen for each program tag and message, and the users and host:port addresses pulled out of the
 * text. A sendmail line is expected to be rejected, while another slash-tagged program is kept
 * with its tag as the command.
 */
package com.ixnotor.sem.dsm.pgp.universalserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class PGPUniversalServerTest {
    @Test
    void readsMessagingAndAdminLines() throws Exception {
        List<String> out = DsmRunner.run(PGPUniversalServer.class.getName(), Arrays.asList(
            "Mar  4 11:45:00 pgp01 pgp/messaging[4121]: SMTP connection from 198.51.100.40:41122 (local address is 192.168.10.8:25)",
            "Mar  4 11:46:00 pgp01 pgp/admin[3011]: Administrator [jsmith] from 192.168.10.77 logged in",
            "Mar  4 11:49:00 pgp01 sendmail[2200]: 4F1A2B3C4D: from=<alice@example.org>, size=1024"));
        // For an SMTP connection, the remote peer becomes src and the "local address" becomes dst,
        // each with its port.
        assertTrue(out.get(0).contains("command=SMTP_CONNECT"), out.get(0));
        assertTrue(out.get(0).contains("src=198.51.100.40:41122 dst=192.168.10.8:25"), out.get(0));
        assertTrue(out.get(1).contains("command=ADMIN_LOGGED_IN"), out.get(1));
        // The user comes from the square brackets after Administrator, and src from the address
        // after "from".
        assertTrue(out.get(1).contains("src=192.168.10.77 user=jsmith"), out.get(1));
        // The sendmail[2200] line is rejected, unlike the postfix/qmgr line in the next test.
        assertEquals("not recognised", out.get(2));
    }

    @Test
    void readsUsersAndAddressesOfOtherGroups() throws Exception {
        List<String> out = DsmRunner.run(PGPUniversalServer.class.getName(), Arrays.asList(
            "Mar  4 11:47:55 pgp01 pgp/admin[3011]: Couldn't import user \"Carol <carol@example.org>\"",
            "Mar  4 11:47:30 pgp01 pgp/tcpwrapper[611]: LDAP service (192.168.10.8:389): granted access to 192.168.10.55:50100",
            "Mar  4 11:47:00 pgp01 pgp/backup[5511]: MAIN: Backup delivered via SCP to scp://192.168.10.99:22/backups/",
            "Mar  4 11:48:00 pgp01 postfix/qmgr[2200]: 4F1A2B3C4D: removed"));
        // The user is the email address inside the angle brackets, not the display name.
        assertTrue(out.get(0).endsWith("command=IMPORTED_USER_FAILED qid=1 user=carol@example.org"), out.get(0));
        // The address granted access becomes src, and the service's own address in parentheses
        // becomes dst.
        assertTrue(out.get(1).endsWith("command=LDAP_ACCESSES_GRANTED qid=2 src=192.168.10.55:50100 dst=192.168.10.8:389"), out.get(1));
        // Only the scp URL's host and port are emitted, as dst.
        assertTrue(out.get(2).endsWith("command=BACKUP_DELIVERED qid=3 dst=192.168.10.99:22"), out.get(2));
        // For this program the command is its tag without the pid, and no addresses or user are
        // emitted.
        assertTrue(out.get(3).endsWith("command=postfix/qmgr qid=4"), out.get(3));
    }

    @Test
    void failedInternalUserAuthentication() throws Exception {
        List<String> out = DsmRunner.run(PGPUniversalServer.class.getName(), Arrays.asList(
            "Mar  4 11:47:00 pgp01 pgp/client[3012]: failed authentication for internal PGP Desktop 10.2 user (jdoe) from [192.168.10.61]"));
        // The user comes from the parentheses and src from the square brackets. The client version
        // 10.2 is not taken as an address.
        assertTrue(out.get(0).contains("command=FAILED_AUTHENTICATION_FOR_INTERNAL_USER qid=1 src=192.168.10.61 user=jdoe"), out.get(0));
    }
}
