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
}
