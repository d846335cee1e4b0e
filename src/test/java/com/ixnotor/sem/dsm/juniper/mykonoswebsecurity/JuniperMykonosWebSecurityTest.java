/*
 * Runs Mykonos Web Security syslog lines through its parser and checks each output by position.
 * The bracketed tag after the level picks the format: mws-access lines carry comma-separated
 * fields after "session key:", and mws-security-alert lines carry MKS_ key="value" pairs. Other
 * mws- tags give a generic event, and lines with other or missing tags are refused.
 */
package com.ixnotor.sem.dsm.juniper.mykonoswebsecurity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class JuniperMykonosWebSecurityTest {
    @Test
    void readsAccessAndAlertLines() throws Exception {
        // The access line's request becomes the command and its client address the source. The
        // apache-access line is not an mws- tag and must be refused.
        List<String> out = DsmRunner.run(JuniperMykonosWebSecurity.class.getName(), Arrays.asList(
            "Mar 12 10:15:32 mws01 [info] [mws-access] session key:5f2a9c,GET /account/login,203.0.113.7,200,Mozilla/5.0",
            "Mar 12 10:16:01 mws01 [warn] [mws-security-alert] MKS_Severity=\"3\" MKS_Type=\"Directory Indexing\" MKS_ProfileName=\"Profile-4711\" MKS_SrcIP=\"198.51.100.23\"",
            "Mar 12 10:18:00 mws01 [info] [apache-access] GET /index.html 200"));
        assertTrue(out.get(0).contains("command=GET /account/login"), out.get(0));
        assertTrue(out.get(0).contains("src=203.0.113.7"), out.get(0));
        assertTrue(out.get(1).contains("command=Directory Indexing"), out.get(1));
        // MKS_SrcIP becomes src and MKS_ProfileName becomes user.
        assertTrue(out.get(1).contains("src=198.51.100.23 user=Profile-4711"), out.get(1));
        assertEquals("not recognised", out.get(2));
    }

    @Test
    void otherMwsTypesAndBracketSpacing() throws Exception {
        // The inputs are an mws-config tag, a level and tag with no space between them, an
        // mws-access line without "session key:", and a line with no tags.
        List<String> out = DsmRunner.run(JuniperMykonosWebSecurity.class.getName(), Arrays.asList(
            "Mar 12 10:17:00 mws01 [info] [mws-config] proxy configuration reloaded",
            "Mar 12 10:16:01 mws01 [warn][mws-security-alert] MKS_Type=\"Directory Indexing\" MKS_SrcIP=\"198.51.100.23\"",
            "Mar 12 10:17:00 mws01 [info] [mws-access] session without its marker",
            "Mar 12 10:17:00 mws01 webserver started"));
        // Any other mws- tag gives the fixed command "miscellaneous event".
        assertTrue(out.get(0).contains("command=miscellaneous event"), out.get(0));
        assertTrue(out.get(1).contains("command=Directory Indexing"), out.get(1));
        // Without MKS_ProfileName there is no user, so src ends the line. This also shows that
        // "[warn][mws-security-alert]" matches with no space.
        assertTrue(out.get(1).endsWith("src=198.51.100.23"), out.get(1));
        // An mws-access line missing its "session key:" marker is refused, not passed on.
        assertEquals("not recognised", out.get(2));
        assertEquals("not recognised", out.get(3));
    }
}
