/*
 * Checks that ISIM lines of KEY="value" pairs become events whose command is the ACTION followed
 * by the result. The category is ITIM_EVENT_CATEGORY when it is present, and the product name
 * otherwise. A line without ACTION is not recognised.
 */
package com.ixnotor.sem.dsm.ibm.securityidentitymanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class IBMSecurityIdentityManagerTest {
    @Test
    void readsActionLines() throws Exception {
        // The user is INITIATOR_NAME unless that holds the literal "null", in which case
        // ENTITY_NAME is used. The second TIMESTAMP, 10:22:33:123 EST, has a colon before the
        // milliseconds and becomes 1358263353123, which is 15:22:33.123 UTC.
        List<String> out = DsmRunner.run(IBMSecurityIdentityManager.class.getName(), Arrays.asList(
            "<14>Jan 15 10:22:33 isim01 ACTION=\"Add Person\" RESULT_SUMMARY=\"SUCCESS\" INITIATOR_NAME=\"itim manager\""
                + " TIMESTAMP=\"2013-01-15 10:22:33.123\" ITIM_EVENT_CATEGORY=\"Person Management\"",
            "<14>Jan 15 10:22:33 isim01 ACTION=\"Authenticate\" RESULT_SUMMARY=\"SUCCESS\" INITIATOR_NAME=\"null\""
                + " ENTITY_NAME=\"jdoe\" TIMESTAMP=\"2013-01-15 10:22:33:123 EST\"",
            "<14>Jan 15 10:22:33 isim01 RESULT_SUMMARY=\"SUCCESS\" INITIATOR_NAME=\"itim manager\""));
        assertTrue(out.get(0).startsWith("deviceType=295 category=Person Management command=Add Person SUCCESS"), out.get(0));
        assertTrue(out.get(0).contains("user=itim manager"), out.get(0));
        assertTrue(out.get(1).contains("category=IBMSecurityIdentityManager command=Authenticate SUCCESS"), out.get(1));
        assertTrue(out.get(1).endsWith("user=jdoe deviceTime=1358263353123 identityFlags=3"), out.get(1));
        assertEquals("not recognised", out.get(2));
    }

    /** Recertifications read RECERT_RESULT, PARTICIPANT_ID and COMPLETED; a "null" result and pool name shape the command. */
    @Test
    void readsRecertificationAndPoolLines() throws Exception {
        // For Recertify, the result comes from RECERT_RESULT, the user from PARTICIPANT_ID rather
        // than INITIATOR_NAME, and the time from COMPLETED (1358245353500 is 10:22:33.500 UTC). A
        // Lease whose result and POOL_NAME are both "null" expects the command "Lease -
        // STANDALONE".
        List<String> out = DsmRunner.run(IBMSecurityIdentityManager.class.getName(), Arrays.asList(
            "<14>Jan 15 10:22:33 isim01 ACTION=\"Recertify\" RECERT_RESULT=\"Approved\" PARTICIPANT_ID=\"auditor1\""
                + " INITIATOR_NAME=\"itim manager\" COMPLETED=\"2013-01-15 10:22:33.500\"",
            "<14>Jan 15 10:22:33 isim01 ACTION=\"Lease\" RESULT_SUMMARY=\"null\" INITIATOR_NAME=\"bob\" POOL_NAME=\"null\""));
        assertTrue(out.get(0).contains("command=Recertify Approved"), out.get(0));
        assertTrue(out.get(0).endsWith("user=auditor1 deviceTime=1358245353500"), out.get(0));
        assertTrue(out.get(1).contains("command=Lease - STANDALONE"), out.get(1));
        assertTrue(out.get(1).contains("user=bob"), out.get(1));
    }
}
