/*
 * Runs LEEF lines through DsmRunner for AppSecDbProtect and checks the rendered event for each
 * line, in input order. The LEEF event name becomes the command, and source, destination and user
 * come from the key=value part.
 */
package com.ixnotor.sem.dsm.appsec.dbprotect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class AppSecDbProtectTest {
    @Test
    void readsDbProtectLeefLines() throws Exception {
        List<String> out = DsmRunner.run(AppSecDbProtect.class.getName(), Arrays.asList(
            "<13>Jan 15 10:22:33 dbp01 LEEF:1.0|ASI|AR|3.2|Login attempt - failed|devTime=Jan 15 2013 10:22:33\tsev=5"
                + "\tusrName=sa\tdst=10.2.3.10\tdstPort=1433\tmsg=Login failed for user 'sa'. [CLIENT: 10.2.3.4]",
            "<13>Jan 15 10:22:33 dbp01 LEEF:1.0|ASI|AR|3.2|Audit Trail - Object Dropped|cat=Audit\tusrName=dbadmin"
                + "\tsrc=10.2.3.50\tdst=10.2.3.10",
            "<13>Jan 15 10:22:33 waf01 LEEF:1.0|Imperva|SecureSphere|10.0|Login|src=10.2.3.4"));
        assertTrue(out.get(0).startsWith("deviceType=280 category=DbProtect command=Login attempt - failed"), out.get(0));
        assertTrue(out.get(0).contains("src=10.2.3.4 dst=10.2.3.10:1433 user=sa"), out.get(0));
        // A cat key replaces the default DbProtect category.
        assertTrue(out.get(1).contains("category=Audit command=Audit Trail - Object Dropped"), out.get(1));
        assertTrue(out.get(1).contains("src=10.2.3.50 dst=10.2.3.10 user=dbadmin"), out.get(1));
        // A LEEF header from another vendor and product is not accepted.
        assertEquals("not recognised", out.get(2));
    }

    /** Only "Login attempt -" events take the source from msg's [CLIENT: ip]; a src field still overrides it. */
    @Test
    void takesClientAddressOnlyForLoginAttempts() throws Exception {
        List<String> out = DsmRunner.run(AppSecDbProtect.class.getName(), Arrays.asList(
            "LEEF:1.0|ASI|AR|3.2|Policy Violation|dst=10.2.3.10\tmsg=Denied [CLIENT: 10.9.9.9]",
            "LEEF:1.0|ASI|AR|3.2|Login attempt - failed|msg=Login failed [CLIENT: 10.2.3.4]\tsrc=10.2.3.99",
            "LEEF:1.0|ASI|AR|3.2|Login attempt - succeeded|usrName=sa",
            "LEEF:1.0|ASI|AR|3.2| |src=10.2.3.4"));
        // The CLIENT address in msg is ignored for a non-login event, so no src appears at all.
        assertTrue(out.get(0).contains("command=Policy Violation qid=") && out.get(0).contains(" dst=10.2.3.10")
            && !out.get(0).contains("src="), out.get(0));
        assertTrue(out.get(1).contains("src=10.2.3.99"), out.get(1));
        assertTrue(out.get(2).contains("command=Login attempt - succeeded") && !out.get(2).contains("src="), out.get(2));
        // An event name made of a single space yields no event.
        assertEquals("not recognised", out.get(3));
    }
}
