/*
 * Runs the DSM over appliance syslog lines that have a colon-separated header timestamp, and
 * compares the whole output list, so field order, qid values and the omission of absent fields are
 * all fixed. One test covers a packet-filter line made of key="value" pairs next to a mail
 * receipt. The other covers receive, bounce, delivery, rejection, authentication-failure and
 * miscellaneous lines from the mail daemon.
 */
package com.ixnotor.sem.dsm.sophos.astaro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class AstaroTest {
    @Test
    void runnerTurnsAstaroLinesIntoEvents() throws Exception {
        // qid is given per distinct command, in the order each first appears, and the refused
        // third line takes none; here 2001 gets 1 and Message Received gets 2.
        List<String> out = DsmRunner.run(Astaro.class.getName(), Arrays.asList(
            "2015:03:04-12:20:00 asg01 ulogd[4711]: id=\"2001\" severity=\"info\" sys=\"SecureNet\" sub=\"packetfilter\" name=\"Packet dropped\" action=\"drop\" srcmac=\"0:1a:2b:3c:4d:5e\" srcip=\"198.51.100.23\" dstip=\"203.0.113.10\" proto=\"6\" srcport=\"40112\" dstport=\"22\"",
            "2015:03:04-12:22:00 asg01 exim-in[1234]: 2015-03-04 12:22:00 1YT5ab-0001Xy-Cd <= alice@example.com H=mail.example.org (helo.example.org) [198.51.100.7] P=esmtp S=2345 id=abc@example.org",
            "2015:03:04-12:23:00 asg01 ulogd[4711]: id=\"20011\" severity=\"info\" sys=\"SecureNet\" name=\"Packet dropped\""));
        // The packet line's command is its id value, and the header time 12:20:00 gives deviceTime
        // 1425471600000 read as UTC. The mail line gets no deviceTime, and its user is the sender
        // after <=. The third line, with id 20011 and no addresses, is refused.
        assertEquals(Arrays.asList(
            "deviceType=241 category=Astaro command=2001 qid=1 src=198.51.100.23:40112 dst=203.0.113.10:22 protocol=6 deviceTime=1425471600000",
            "deviceType=241 category=exim command=Message Received qid=2 src=198.51.100.7 user=alice@example.com",
            "not recognised"), out);
    }

    @Test
    void eximLines() throws Exception {
        // Both receive lines share qid 1 because qid follows the command, not the line: Delivered
        // takes 2, Rejected 3, Authentication Failed 4, and the queue-run notice 5. A delivery
        // takes its dst from the bracketed address after H=.
        List<String> out = DsmRunner.run(Astaro.class.getName(), Arrays.asList(
            "2015:03:04-12:22:00 asg01 exim-in[1234]: 2015-03-04 12:22:00 1YT5ab-0001Xy-Cd <= alice@example.com H=(helo) [198.51.100.7] P=esmtpsa A=login:bob S=2345",
            "2015:03:04-12:22:00 asg01 exim-in[1234]: 2015-03-04 12:22:00 1YT5ab-0001Xy-Cd <= <> R=1YT5aa-0001Xy-Cc U=exim P=local S=1500",
            "2015:03:04-12:22:01 asg01 exim-out[1240]: 2015-03-04 12:22:01 1YT5ab-0001Xy-Cd => bob@example.net R=dnslookup T=remote_smtp H=mx.example.net [203.0.113.25] C=\"250 OK id=1YT5ac\"",
            "2015:03:04-12:22:01 asg01 exim-in[1234]: 2015-03-04 12:22:01 H=(helo) [198.51.100.9] F=<spam@example.com> rejected RCPT <bob@example.org>: relay not permitted",
            "2015:03:04-12:22:01 asg01 exim-in[1234]: 2015-03-04 12:22:01 login authenticator failed for (helo) [198.51.100.9]: 535 Incorrect authentication data",
            "2015:03:04-12:22:01 asg01 exim-in[1234]: 2015-03-04 12:22:01 Start queue run: pid=1234"));
        // the authenticated user wins over the sender; a bounce (<>) and a failure without set_id
        // leave the user unset; the process id in "exim-in[1234]" is not taken for an address
        assertEquals(Arrays.asList(
            "deviceType=241 category=exim command=Message Received qid=1 src=198.51.100.7 user=bob",
            "deviceType=241 category=exim command=Message Received qid=1",
            "deviceType=241 category=exim command=Message Delivered qid=2 dst=203.0.113.25",
            "deviceType=241 category=exim command=Recipient Rejected qid=3 src=198.51.100.9",
            "deviceType=241 category=exim command=Authentication Failed qid=4 src=198.51.100.9",
            "deviceType=241 category=exim command=Misc. exim daemon message qid=5"), out);
    }
}
