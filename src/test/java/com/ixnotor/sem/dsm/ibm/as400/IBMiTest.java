/*
 * Runs IBM i lines through DsmRunner and checks command, addresses and user. The lines come in
 * several forms: PowerTech and PATownsend pipe headers, iSecurity text, and IBMiseries column
 * records. An iSecurity line without a "from" address still gets a user, but no identityFlags. A
 * plain QSYS line is not recognised.
 */
package com.ixnotor.sem.dsm.ibm.as400;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class IBMiTest {
    @Test
    void readsPowerTechAndISecurityLines() throws Exception {
        List<String> out = DsmRunner.run(IBMi.class.getName(), Arrays.asList(
            "<13>Jan 15 10:22:33 as400 PowerTech|INTERACT|1.0|CPF1107|Password not correct for user profile JDOE."
                + " src=10.1.1.50 spt=23 dst=10.1.1.5",
            "<13>Jan 15 10:22:33 as400 iSecurity: GRE7441 *SECURITY Accepted password for QSECOFR from 10.1.1.77 port 2222",
            "<13>Jan 15 10:22:33 as400 QSYS: job started"));
        assertTrue(out.get(0).startsWith("deviceType=148 category=as400 command=CPF1107"), out.get(0));
        assertTrue(out.get(0).contains("src=10.1.1.50:23 dst=10.1.1.5 user=JDOE"), out.get(0));
        assertTrue(out.get(1).contains("command=GRE7441"), out.get(1));
        assertTrue(out.get(1).contains("src=10.1.1.77:2222 user=QSECOFR"), out.get(1));
        assertTrue(out.get(1).endsWith("identityFlags=3"), out.get(1));
        assertEquals("not recognised", out.get(2));
    }

    /** PATownsend takes a two-letter command and suser=; the identity needs a source as well as a user. */
    @Test
    void readsPatownsendAndNeedsSourceForIdentity() throws Exception {
        List<String> out = DsmRunner.run(IBMi.class.getName(), Arrays.asList(
            "<13>Jan 15 10:22:33 as400 PATownsend|AUD-JRN|1.0|1|PW-Invalid password suser=BOB src=10.1.1.60 spt=4444 dst=10.1.1.6",
            "<13>Jan 15 10:22:33 as400 iSecurity: GRE7441 *SECURITY Accepted password for QSECOFR"));
        assertTrue(out.get(0).contains("command=PW"), out.get(0));
        assertTrue(out.get(0).contains("src=10.1.1.60:4444 dst=10.1.1.6 user=BOB"), out.get(0));
        assertTrue(out.get(1).contains("command=GRE7441"), out.get(1));
        assertTrue(out.get(1).contains("user=QSECOFR"), out.get(1));
        assertFalse(out.get(1).contains("identityFlags"), out.get(1));
    }

    /** IBMiseries records in both separators: the port is the column after the one-digit column; the body date wins. */
    @Test
    void readsIBMiseriesRecordsInBothSeparators() throws Exception {
        // Thirty-five filler columns, c0 to c34, sit between the user and the one-digit column.
        // The same record is then built once with '!' and once with '|' separators.
        StringBuilder bang = new StringBuilder();
        StringBuilder pipe = new StringBuilder();
        for (int i = 0; i < 35; i++) {
            bang.append("!c").append(i);
            pipe.append("|c").append(i);
        }
        List<String> out = DsmRunner.run(IBMi.class.getName(), Arrays.asList(
            "<13>Mar  1 01:02:03 as400 IBMiseries !PW !2013-01-15-10.22.33! JDOE" + bang + "! 3 ! 8470 ! ::ffff:10.1.1.90 !x",
            "IBMiseries |PW |2013-01-15-10.22.33| JDOE" + pipe + "| 3 | 8470 | ::ffff:10.1.1.90 |x"));
        // Both records must give identical event text, so the choice of separator must not change
        // any field.
        for (String line : out) {
            assertTrue(line.endsWith("command=PW qid=1 src=10.1.1.90:8470 user=JDOE deviceTime=1358245353000"), line);
        }
    }

    /** The user stops at the first '!' even when dash columns follow the address; '#' is part of a user. */
    @Test
    void readsIBMiseriesUserUpToDelimiter() throws Exception {
        StringBuilder bang = new StringBuilder();
        for (int i = 0; i < 35; i++) {
            bang.append("!c").append(i);
        }
        List<String> out = DsmRunner.run(IBMi.class.getName(), Arrays.asList(
            "IBMiseries !PW !2013-01-15-10.22.33! JDOE#1" + bang + "! 3 ! 8470 ! ::ffff:10.1.1.90 ! - ! - ! - !x"));
        // The user JDOE#1 keeps its '#', and the three dash columns after the address change
        // neither the source nor its port.
        assertTrue(out.get(0).endsWith("command=PW qid=1 src=10.1.1.90:8470 user=JDOE#1 deviceTime=1358245353000"), out.get(0));
    }
}
