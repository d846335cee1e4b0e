/*
 * Runs Huawei AR router lines of the form "%%01MODULE/severity/MNEMONIC(l)[n]:" through DsmRunner.
 * The command is the module/severity/mnemonic path, and fields come from the parenthesised
 * Key=Value list. The header time carries an offset, so 10:22:33+08:00 gives 1358216553000, which
 * is 02:22:33 UTC.
 */
package com.ixnotor.sem.dsm.huawei.arseriesrouter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class ARSeriesRouterTest {
    @Test
    void readsShellAndHttpLines() throws Exception {
        // CMDRECORD reads Ip and User, while HTTP LOGINOK reads IPAddr and UserName and writes its
        // command as LOGIN_OK with an underscore. A line without the %% header is not recognised.
        List<String> out = DsmRunner.run(ARSeriesRouter.class.getName(), Arrays.asList(
            "<189>Jan 15 2013 10:22:33+08:00 AR2200 %%01SHELL/5/CMDRECORD(l)[12]:Recorded command information. (Task=VT0,"
                + " Ip=10.1.1.77, VpnName=, User=admin, AuthenticationMethod=\"Local-user\", Command=\"display version\")",
            "<187>Jan 15 2013 10:22:33+08:00 AR2200 %%01HTTP/6/LOGINOK(l)[3]:User login success. (UserName=admin, IPAddr=10.1.1.78)",
            "<187>Jan 15 2013 10:22:33+08:00 AR2200 just some text"));
        assertTrue(out.get(0).startsWith("deviceType=283 category=HuaweiARSeriesRouter command=SHELL/5/CMDRECORD"), out.get(0));
        assertTrue(out.get(0).endsWith("src=10.1.1.77 user=admin deviceTime=1358216553000"), out.get(0));
        assertTrue(out.get(1).contains("command=HTTP/6/LOGIN_OK"), out.get(1));
        assertTrue(out.get(1).contains("src=10.1.1.78 user=admin"), out.get(1));
        assertEquals("not recognised", out.get(2));
    }

    /** BFD sessions give a peer as destination; NETCONF login errors use the ", user X" form. */
    @Test
    void readsModuleSpecificFields() throws Exception {
        // For BFD, SourceIp becomes src and PeerIp becomes dst. NETCONF LOGINERR has no Key=Value
        // list, so the user and address come from the sentence text itself.
        List<String> out = DsmRunner.run(ARSeriesRouter.class.getName(), Arrays.asList(
            "<187>Jan 15 2013 10:22:33+08:00 AR2200 %%01BFD/4/CRTSESS(l)[4]:The BFD session has been created."
                + " (Discriminator=8192, PeerIp=10.2.2.2, SessionType=Static, SourceIp=10.2.2.1)",
            "<187>Jan 15 2013 10:22:33+08:00 AR2200 %%01NETCONF/4/LOGINERR(l)[5]:Failed to login, user bob from 10.1.1.88 failed."));
        assertTrue(out.get(0).contains("command=BFD/4/CRTSESS"), out.get(0));
        assertTrue(out.get(0).contains("src=10.2.2.1 dst=10.2.2.2"), out.get(0));
        assertTrue(out.get(1).contains("command=NETCONF/4/LOGINERR"), out.get(1));
        assertTrue(out.get(1).contains("src=10.1.1.88 user=bob"), out.get(1));
    }
}
