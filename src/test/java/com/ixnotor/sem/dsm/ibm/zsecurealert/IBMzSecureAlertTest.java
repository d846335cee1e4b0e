/*
 * Runs C2POLICE[...] alert lines through the zSecure Alert parser and checks each output by
 * position. The command is the alert id followed by whatDESC. For C2P0100, which has no whatDESC,
 * the expected suffix is Success. The user comes from whoUSERID or whoName, and only a whoUSERID
 * user carries identityFlags=3.
 */
package com.ixnotor.sem.dsm.ibm.zsecurealert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class IBMzSecureAlertTest {
    @Test
    void readsAlertPairs() throws Exception {
        List<String> out = DsmRunner.run(IBMzSecureAlert.class.getName(), Arrays.asList(
            "<14>Jan 15 10:22:33 zsec01 C2POLICE[C2P1101 whoUSERID=\"JDOE\" whatDESC=\"Logon success\" whereSYSTEM=\"SYS1\"]",
            "<14>Jan 15 10:22:33 zsec01 C2POLICE[C2P0100 whoName=\"SYSTEM PROG\" whatJOBNAME=\"BATCH1\"]",
            "<14>Jan 15 10:22:33 zsec01 C2POLICE[C2P1101]"));
        assertTrue(out.get(0).contains("command=C2P1101 Logon success"), out.get(0));
        // whoUSERID becomes the user and adds identityFlags=3.
        assertTrue(out.get(0).contains("user=JDOE identityFlags=3"), out.get(0));
        assertTrue(out.get(1).contains("command=C2P0100 Success"), out.get(1));
        // The quoted whoName keeps its inner space as the user name.
        assertTrue(out.get(1).contains("user=SYSTEM PROG"), out.get(1));
        // A user taken from whoName carries no identityFlags.
        assertFalse(out.get(1).contains("identityFlags"), out.get(1));
        // An alert id with no key="value" pairs is refused.
        assertEquals("not recognised", out.get(2));
    }

    @Test
    void prefersUserIdOverName() throws Exception {
        List<String> out = DsmRunner.run(IBMzSecureAlert.class.getName(), Arrays.asList(
            "<14>Jan 15 10:22:33 zsec01 C2POLICE[C2P1103 whoName=\"JOHN DOE\" whoUSERID=\"JD01\" whatDESC=\"Revoked\"]"));
        assertTrue(out.get(0).contains("command=C2P1103 Revoked"), out.get(0));
        // whoUSERID wins even though whoName comes before it in the line, and identityFlags is the
        // last field.
        assertTrue(out.get(0).endsWith("user=JD01 identityFlags=3"), out.get(0));
    }
}
