/*
 * Feeds raw syslog firewall lines made of key=value pairs through DsmRunner.run, which returns one
 * event string per input line in the same order, and checks fields by substring so that qid and
 * the surrounding fields may vary. The tests pin down several rules: which key or message text
 * becomes the command, how ip:port:interface triples lose the interface, how protocol names turn
 * into numbers, where the user comes from, and which time key sets deviceTime. A line that carries
 * no m key is not recognised.
 */
package com.ixnotor.sem.dsm.sonicwall.firewall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class SonicWallTest {
    @Test
    void readsConnectionAndVpnAssignment() throws Exception {
        // The third line has msg and src but no m key, and the runner answers it with the literal
        // "not recognised" in the same position.
        List<String> out = DsmRunner.run(SonicWall.class.getName(), Arrays.asList(
            "<134>id=firewall sn=0017C5123456 time=\"2015-03-04 12:10:00\" fw=203.0.113.1 pri=6 c=1024 m=537 msg=\"Connection Closed\" n=12345 src=192.168.1.10:51012:X0 dst=203.0.113.5:443:X1 proto=tcp/https sent=1520 rcvd=820",
            "<134>id=firewall sn=0017C5123456 time=\"2015-03-04 12:11:00 UTC\" fw=203.0.113.1 pri=6 c=16 m=1079 msg=\"Client jdoe is assigned IP:10.10.10.21\" n=77 usr=\"jdoe\" src=203.0.113.50:0:X1 dst=203.0.113.1:0:X1",
            "<134>id=firewall sn=0017C5123456 time=\"2015-03-04 12:13:00\" fw=203.0.113.1 pri=6 c=1024 msg=\"Connection Opened\" src=192.168.1.10:51013:X0"));
        assertTrue(out.get(0).contains("command=537"), out.get(0));
        // The interface after the second colon is dropped from both ends, and tcp/https becomes
        // protocol 6; a connection line gets no user.
        assertTrue(out.get(0).contains("src=192.168.1.10:51012 dst=203.0.113.5:443 protocol=6"), out.get(0));
        assertFalse(out.get(0).contains("user="), out.get(0));
        assertTrue(out.get(1).contains("command=1079"), out.get(1));
        // For message 1079 the address assigned in msg replaces the public source as src, the
        // destination's port 0 is left off, and usr gives the user.
        assertTrue(out.get(1).contains("src=10.10.10.21 dst=203.0.113.1 user=jdoe"), out.get(1));
        assertTrue(out.get(1).contains("identityFlags=3"), out.get(1));
        assertEquals("not recognised", out.get(2));
    }

    @Test
    void messageIdOneTakesMessageAndNoteUser() throws Exception {
        List<String> out = DsmRunner.run(SonicWall.class.getName(), Arrays.asList(
            "<134>id=firewall sn=0017C5123456 time=\"2015-03-04 12:13:00\" fw=203.0.113.1 pri=6 c=1024 m=1 msg=\"Administrator login allowed\" n=1 src=192.168.1.10:51013:X0 dst=203.0.113.1:443:X1 note=\"admin logged in from GUI\""));
        // For message id 1 the msg text itself is the command, and the user is the first word of
        // note.
        assertTrue(out.get(0).contains("command=Administrator login allowed"), out.get(0));
        assertTrue(out.get(0).contains("user=admin"), out.get(0));
    }

    @Test
    void vpTimeWinsLdapLoginNamesUserAndVpnNoteIsSkipped() throws Exception {
        List<String> out = DsmRunner.run(SonicWall.class.getName(), Arrays.asList(
            "<134>id=firewall sn=0017C5123456 time=\"2015-03-04 12:14:00\" vp_time=\"2015-03-04 11:14:00 UTC\" fw=203.0.113.1 m=1079 msg=\"LDAP User bob login success\" src=203.0.113.51:0:X1 dst=203.0.113.1:443:X1 proto=udp/500",
            "<134>id=firewall sn=0017C5123456 time=\"2015-03-04 12:16:00\" fw=203.0.113.1 m=97 msg=\"Web site hit\"   src=10.0.0.5:3333:X0 note=\"VPN Policy: corp\""));
        // vp_time carries an explicit UTC zone and wins over time: 1425467640000 ms is 11:14:00
        // UTC on the logged day, an hour before the time key. udp/500 maps to 17, and the LDAP
        // login names its user from msg but, unlike the assignment line, sets no identity flags.
        assertTrue(out.get(0).contains("src=203.0.113.51 dst=203.0.113.1:443 user=bob protocol=17 deviceTime=1425467640000"), out.get(0));
        assertFalse(out.get(0).contains("identityFlags"), out.get(0));
        assertTrue(out.get(1).contains("command=97 qid="), out.get(1));
        // With no vp_time the time key gives 1425471360000, which is 12:16:00 read as UTC. A note
        // starting with VPN Policy yields no user, and the extra spaces before src do not break
        // the key parsing.
        assertTrue(out.get(1).contains("src=10.0.0.5:3333 deviceTime=1425471360000"), out.get(1));
        assertFalse(out.get(1).contains("user="), out.get(1));
    }

    @Test
    void emptyLastValue() throws Exception {
        List<String> out = DsmRunner.run(SonicWall.class.getName(), Arrays.asList(
            "<134>id=firewall sn=0017C5123456 time=\"2015-03-04 12:10:00\" fw=203.0.113.1 pri=6 c=1024 m=537 msg=\"Connection Closed\" src=192.168.1.10:51012:X0 dst=203.0.113.5:443:X1 proto=tcp/https rcvd="));
        // The line ends in rcvd= with no value, and the fields before it must still be read.
        assertTrue(out.get(0).contains("command=537"), out.get(0));
        assertTrue(out.get(0).contains("src=192.168.1.10:51012 dst=203.0.113.5:443 protocol=6"), out.get(0));
    }
}
