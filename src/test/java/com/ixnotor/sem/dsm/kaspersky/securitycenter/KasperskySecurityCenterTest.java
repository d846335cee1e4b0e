/*
 * Runs Kaspersky Security Center rows written as Key: "value" pairs through its parser and checks
 * each output by position. SourceInt is an integer form of the host address. wstrPar fields supply
 * the result, user, protocol, attacker address and port depending on the event id. A row without
 * EventId is refused.
 */
package com.ixnotor.sem.dsm.kaspersky.securitycenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class KasperskySecurityCenterTest {
    @Test
    void readsJdbcRows() throws Exception {
        List<String> out = DsmRunner.run(KasperskySecurityCenter.class.getName(), Arrays.asList(
            "EventId: \"GNRL_EV_VIRUS_FOUND\" EventDesc: \"Virus found: EICAR-Test-File\" DeviceTime: \"2015-03-04 10:00:00.000\" SourceInt: \"3232235786\" wstrPar1: \"C:\\Users\\jdoe\\eicar.com\" wstrPar2: \"EICAR-Test-File\" wstrPar8: \"Deleted\"",
            "EventId: \"KLAUD_EV_SERVERCONNECT\" EventDesc: \"Connected to Administration Server\" DeviceTime: \"2015-03-04 10:05:00.000\" SourceInt: \"167837962\" wstrPar3: \"CORP\\jdoe\"",
            "Event: \"GNRL_EV_VIRUS_FOUND\" Computer: \"WS-0142\""));
        // For a virus found event, wstrPar8 is appended to the event id as the command.
        assertTrue(out.get(0).contains("command=GNRL_EV_VIRUS_FOUND Deleted"), out.get(0));
        assertTrue(out.get(0).contains("src=192.168.1.10 deviceTime=1425463200000"), out.get(0));
        assertTrue(out.get(1).contains("command=KLAUD_EV_SERVERCONNECT"), out.get(1));
        // wstrPar3 becomes the user, with its domain and backslash kept.
        assertTrue(out.get(1).contains("src=10.1.1.10 user=CORP\\jdoe"), out.get(1));
        // That user adds identityFlags=3.
        assertTrue(out.get(1).contains("identityFlags=3"), out.get(1));
        // A row keyed Event: and Computer: instead of EventId: is refused.
        assertEquals("not recognised", out.get(2));
    }

    @Test
    void attackTakesSourceAndProtocolFromParameters() throws Exception {
        List<String> out = DsmRunner.run(KasperskySecurityCenter.class.getName(), Arrays.asList(
            "EventId: \"GNRL_EV_ATTACK_DETECTED\" EventDesc: \"Attack\" DeviceTime: \"2015-03-04 10:05:00.000\" SourceInt: \"167837962\" wstrPar1: \"x\" wstrPar2: \"TCP\" wstrPar3: \"3405803777\" wstrPar4: \"4444\""));
        assertTrue(out.get(0).contains("command=GNRL_EV_ATTACK_DETECTED"), out.get(0));
        assertTrue(out.get(0).contains("src=203.0.113.1:4444 protocol=6"), out.get(0));
    }

    @Test
    void unquotedValueIsItsOwn() throws Exception {
        List<String> out = DsmRunner.run(KasperskySecurityCenter.class.getName(), Arrays.asList(
            "EventId: \"KLAUD_EV_SERVERCONNECT\" EventDesc: \"Connected to Administration Server\" DeviceTime: \"2015-03-04 10:05:00.000\" SourceInt: \"167837962\" wstrPar3: jdoe"));
        // An unquoted value still becomes the user.
        assertTrue(out.get(0).contains("src=10.1.1.10 user=jdoe"), out.get(0));
    }
}
