/*
 * Runs sendmail, Solaris-tagged sendmail, dovecot and sm-mta lines through the Sendmail parser and
 * checks the mail status command, the source and user fields, and which lines are rejected.
 */
package com.ixnotor.sem.dsm.solaris.sendmail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class SendmailTest {
    /** The first address at or after offset 35 is every line's source, the relay's too. */
    @Test
    void readsStatusOfSentAndDeferredMail() throws Exception {
        List<String> out = DsmRunner.run(Sendmail.class.getName(), Arrays.asList(
            "Mar  4 12:00:00 mail01 sendmail[4411]: 2B4C1A3F9: from=<alice@example.org>, size=2048, class=0, nrcpts=1, msgid=<20150304120000.2B4C1A3F9@example.org>, proto=ESMTP, daemon=MTA, relay=mx.example.org [198.51.100.40]",
            "Mar  4 12:00:05 mail01 sendmail[4412]: 2B4C1A3F9: to=<jdoe@corp.example.net>, delay=00:00:05, xdelay=00:00:05, mailer=esmtp, pri=120048, relay=mx.corp.example.net. [203.0.113.25], dsn=4.0.0, stat=Deferred: Connection refused by mx.corp.example.net.",
            "Mar  4 12:02:00 mail01 postfix/smtpd[2201]: connect from unknown[198.51.100.40]",
            "<22>Jan 15 10:22:33 mail01 sendmail[1234]: [ID 801593 mail.info] 0AFAMX123: from=<alice@example.com>, size=1234,"
                + " class=0, nrcpts=1, msgid=<20240115102233.0AFAMX123@example.com>, proto=ESMTP, daemon=MTA,"
                + " relay=mx.example.com [10.5.5.5]",
            "<22>Jan 15 10:22:37 mail01 sendmail[1236]: [ID 801593 mail.notice] 0AFAMX125: lost input channel from [10.7.7.7]"
                + " to MTA after rcpt"));
        // A from= line gives Message Received OK.
        assertTrue(out.get(0).contains("command=Message Received OK"), out.get(0));
        // stat=Deferred with "Connection refused" gives the more specific failure command.
        assertTrue(out.get(1).contains("command=Message Failed - Connection Refused"), out.get(1));
        // A postfix line is rejected.
        assertEquals("not recognised", out.get(2));
        // A line with a priority prefix and a Solaris [ID ... mail.info] tag still parses, with
        // src taken from the bracketed relay address. qid is not the line's position: this fourth
        // output has qid=1.
        assertTrue(out.get(3).endsWith("command=Message Received OK qid=1 src=10.5.5.5"), out.get(3));
        // "lost input channel" gives Message Failed with qid=3, and src comes from the bracketed
        // address.
        assertTrue(out.get(4).endsWith("command=Message Failed qid=3 src=10.7.7.7"), out.get(4));
    }

    @Test
    void readsImapAndTlsLinesAndDropsDiscards() throws Exception {
        List<String> out = DsmRunner.run(Sendmail.class.getName(), Arrays.asList(
            "Mar  4 12:00:06 mail01 dovecot: [ID 583609 mail.info] imap-login: Login: user=<jdoe>, method=PLAIN, rip=198.51.100.41, lip=192.168.10.8",
            "Mar  4 12:00:07 mail01 dovecot: [ID 583609 mail.info] IMAP(jdoe): Disconnected: Logged out",
            "Mar  4 12:00:08 mail01 sm-mta[4413]: 2B4C1A3FB: STARTTLS=client, relay=mx.example.org., version=TLSv1/SSLv3, verify=OK",
            "Mar  4 12:00:09 mail01 sendmail[4414]: 2B4C1A3FC: Milter: data, reject=554 5.7.1 Message rejected; discard"));
        // In the dovecot login the user comes from user=<...>, rip becomes src and lip becomes
        // dst, with identityFlags=3.
        assertTrue(out.get(0).contains("command=IMAP Login qid=1 src=198.51.100.41 dst=192.168.10.8 user=jdoe identityFlags=3"), out.get(0));
        // The IMAP(jdoe) logout takes the user from the parentheses and emits no addresses.
        assertTrue(out.get(1).endsWith("command=IMAP Logout qid=2 user=jdoe"), out.get(1));
        // STARTTLS=client gives Client TLS Request. The relay name has no bracketed address, so no
        // src is emitted.
        assertTrue(out.get(2).endsWith("command=Client TLS Request qid=3"), out.get(2));
        // A Milter discard line is rejected.
        assertEquals("not recognised", out.get(3));
    }
}
