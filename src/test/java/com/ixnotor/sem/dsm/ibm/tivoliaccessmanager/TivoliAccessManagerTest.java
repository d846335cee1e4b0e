/*
 * Checks two Tivoli Access Manager record forms: audit XML event elements, and issue elements with
 * intruder and victim attributes. A web access log line is also checked; it is reported as a misc
 * event. Audit events become the event_id followed by Succeeded or Failed from the outcome, with
 * the user from principal and the source from user_location.
 */
package com.ixnotor.sem.dsm.ibm.tivoliaccessmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class TivoliAccessManagerTest {
    @Test
    void readsAuditXmlAndPamIpsLines() throws Exception {
        // The issue line reads intruder as the source and victim as the destination, both with
        // ports. start=1358263353 is in epoch seconds, multiplied by 1000 to give 1358263353000.
        List<String> out = DsmRunner.run(TivoliAccessManager.class.getName(), Arrays.asList(
            "<14>Jan 15 10:22:33 tam01 <event rev=\"1.2\"><date>2013-01-15-10:22:33.123-05:00I-----</date><outcome status=\"0\" reason=\"0\">0</outcome><originator blade=\"webseald\"><component rev=\"1.1\">authn</component><event_id>101</event_id></originator><accessor name=\"\"><principal auth=\"IV_LDAP_V3.0\" domain=\"Default\">jdoe</principal><user_location>10.1.1.50</user_location></accessor></event>",
            "<14>Jan 15 10:22:33 tam01 <issue id=\"2001234\" name=\"HTTP_Apache_Chunked_Encoding\" start=\"1358263353\" intruder=\"10.1.1.66:51000\" victim=\"10.1.1.5:80\">",
            "<14>Jan 15 10:22:33 tam01 webseald started"));
        // Audit events carry the product name as their category, while issue events carry
        // Proventia.
        assertTrue(out.get(0).contains("category=TivoliAccessManager command=101 - Succeeded"), out.get(0));
        assertTrue(out.get(0).contains("src=10.1.1.50 user=jdoe"), out.get(0));
        assertTrue(out.get(0).contains("identityFlags=3"), out.get(0));
        // "-05:00I-----" is cut to "-0500": 10:22:33.123 at -05:00 is 15:22:33.123 UTC
        assertTrue(out.get(0).contains("deviceTime=1358263353123"), out.get(0));
        // The command is the issue's name attribute, not its numeric id.
        assertTrue(out.get(1).contains("category=Proventia command=HTTP_Apache_Chunked_Encoding"), out.get(1));
        assertTrue(out.get(1).contains("src=10.1.1.66:51000 dst=10.1.1.5:80"), out.get(1));
        assertTrue(out.get(1).contains("deviceTime=1358263353000"), out.get(1));
        assertEquals("not recognised", out.get(2));
    }

    @Test
    void noIdentityWhenFailedOrWithoutSourceAndMiscEvent() throws Exception {
        // Outcome 1 gives Failed and no identity, even with a source present. The access log line
        // has no XML, yet it still becomes an event. An audit event lacking user_location has a
        // user but no identityFlags.
        List<String> out = DsmRunner.run(TivoliAccessManager.class.getName(), Arrays.asList(
            "<14>Jan 15 10:22:33 tam01 <event rev=\"1.2\"><date>2013-01-15-10:22:33.123-05:00I-----</date><outcome status=\"1\" reason=\"0\">1</outcome><originator blade=\"webseald\"><event_id>101</event_id></originator><accessor name=\"\"><principal auth=\"IV_LDAP_V3.0\" domain=\"Default\">jdoe</principal><user_location>10.1.1.50</user_location></accessor></event>",
            "10.1.1.7 - - [15/Jan/2013:10:22:33 -0500] \"GET /pkmslogin.form HTTP/1.1\" 200 512",
            "<14>Jan 15 10:22:33 tam01 <event rev=\"1.2\"><date>2013-01-15-10:22:33.123-05:00I-----</date><outcome status=\"0\" reason=\"0\">0</outcome><originator blade=\"webseald\"><event_id>101</event_id></originator><accessor name=\"\"><principal auth=\"IV_LDAP_V3.0\" domain=\"Default\">jdoe</principal></accessor></event>"));
        assertTrue(out.get(0).contains("command=101 - Failed"), out.get(0));
        assertFalse(out.get(0).contains("identityFlags"), out.get(0));
        assertTrue(out.get(1).contains("command=misc event"), out.get(1));
        assertTrue(out.get(2).contains("command=101 - Succeeded") && !out.get(2).contains("identityFlags"), out.get(2));
    }
}
