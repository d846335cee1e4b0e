/*
 * Checks the NAC DSM on syslog lines whose text after the process tag names a module and a
 * message. Each expected command is a CCA- number picked from the module and the message wording,
 * and addresses and users are taken from brackets, parentheses or trailing words.
 */
package com.ixnotor.sem.dsm.cisco.nac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class NACTest {
    @Test
    void readsAuthenticationAndAdministrationLines() throws Exception {
        List<String> out = DsmRunner.run(NAC.class.getName(), Arrays.asList(
            "<134>Jan 15 10:22:33 cam01 Perfigo: Authentication:[00:11:22:33:44:55 ## 10.1.1.50] jdoe - Successfully logged in,"
                + " Provider: LDAP-AD, L2 MAC address: 00:11:22:33:44:55, Role: Employee, OS: Windows 7",
            "<134>Jan 15 10:22:33 cam01 Perfigo: Administration:Admin user session is created, login succeeded."
                + " (User: admin, IP: 10.1.1.77)",
            "<134>Jan 15 10:22:36 cam01 Perfigo: Administration:Admin user session is created (User: admin, IP: 10.1.1.9)",
            "<134>Jan 15 10:22:33 cam01 Perfigo: Unknown:something happened"));
        // The bracketed MAC and IP pair gives the source, and the name before " - " the user.
        assertTrue(out.get(0).startsWith("deviceType=95 category=CiscoNAC command=CCA-1422"), out.get(0));
        assertTrue(out.get(0).contains("src=10.1.1.50 user=jdoe identityFlags=11"), out.get(0));
        assertTrue(out.get(1).contains("command=CCA-1100"), out.get(1));
        assertTrue(out.get(1).contains("src=10.1.1.77 user=admin"), out.get(1));
        // Without "login succeeded" the same session message maps elsewhere, so that phrase
        // decides between CCA-1100 and CCA-1000.
        assertTrue(out.get(2).contains("command=CCA-1000"), out.get(2));
        // An unknown module name is not recognised.
        assertEquals("not recognised", out.get(3));
    }

    /** A load factor over 500 overrides the server message id; admin-user changes match by regex. */
    @Test
    void appliesLoadFactorAndAdminPatterns() throws Exception {
        List<String> out = DsmRunner.run(NAC.class.getName(), Arrays.asList(
            "<134>Jan 15 10:22:33 cam01 Perfigo: CleanAccessServer:Clean Access Server 10.1.1.9 Load factor 620",
            "<134>Jan 15 10:22:33 cam01 Perfigo: CleanAccessServer:Clean Access Server 10.1.1.9 Load factor 400",
            "<134>Jan 15 10:22:33 cam01 Perfigo: Administration:admin user created successfully (User: bob)"));
        // 620 is above the 500 limit, so CCA-1301 replaces the server message id; 400 keeps
        // CCA-1300.
        assertTrue(out.get(0).contains("command=CCA-1301"), out.get(0));
        assertTrue(out.get(1).contains("command=CCA-1300"), out.get(1));
        assertTrue(out.get(1).contains("src=10.1.1.9"), out.get(1));
        assertTrue(out.get(2).contains("command=CCA-1510"), out.get(2));
        // The user is taken from "(User: ...)" even with no IP given.
        assertTrue(out.get(2).contains("user=bob"), out.get(2));
    }

    /** The failed-login regex (no identity flags), the Client logout request and the ", going to logout user" form. */
    @Test
    void readsFailedLoginClientAndSwitchLines() throws Exception {
        List<String> out = DsmRunner.run(NAC.class.getName(), Arrays.asList(
            "<134>Jan 15 10:22:33 cam01 Perfigo: Authentication:Unable to login user bob from 10.1.1.51",
            "<134>Jan 15 10:22:33 cam01 Perfigo: Client:Logout request from 10.1.1.54 (00:11:22:33:44:77 )",
            "<134>Jan 15 10:22:33 cam01 Perfigo: SW_Management:Kicked OOB user 00:11:22:33:44:88 at switch 10.2.2.2,"
                + " going to logout user dave"));
        assertTrue(out.get(0).contains("command=CCA-1430 qid=") && out.get(0).contains("src=10.1.1.51"), out.get(0));
        // A failed login carries no identity flags, unlike the successful one in the first test.
        assertFalse(out.get(0).contains("identityFlags"), out.get(0));
        // The Client module's logout request takes its source from the address after "from".
        assertTrue(out.get(1).contains("command=CCA-1441") && out.get(1).contains("src=10.1.1.54"), out.get(1));
        // The switch address becomes the source and the name after ", going to logout user" the
        // user.
        assertTrue(out.get(2).contains("command=CCA-1446") && out.get(2).contains("src=10.2.2.2 user=dave"), out.get(2));
    }
}
