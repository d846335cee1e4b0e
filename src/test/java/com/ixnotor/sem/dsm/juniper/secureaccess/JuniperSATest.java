/*
 * Checks the Juniper Secure Access parser on its legacy "Juniper: time - ive - [address]" form, on
 * the WELF id=firewall form and on an IDP sensor line. qid and deviceTime are stripped or computed
 * so the expected strings stay fixed. The tests show how the header address, the "from" address
 * and the bracketed hosts map to src, dst and nat.
 */
package com.ixnotor.sem.dsm.juniper.secureaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixnotor.sem.dsm.DsmRunner;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class JuniperSATest {

    /** A legacy "from" address is a pre-NAT source only where it differs from the header's. */
    @Test
    void parsesLegacyAndWelfLines() throws Exception {
        // The last two login lines differ only in their header address, which is how the pre-NAT
        // rule is tested.
        List<String> out = DsmRunner.run(JuniperSA.class.getName(), List.of(
            "Juniper: 2015-03-04 10:22:10 - ive - [10.0.0.1] System()[] - TCP connection to host [10.20.30.40] on port [443] succeeded",
            "Mar  4 10:21:00 ive01 Juniper: id=firewall time=\"2015-03-04 10:21:00\" user=jdoe src=203.0.113.50 dst=10.0.0.1 "
                + "msg=\"AUT24326: Secondary authentication successful for jdoe/ACE from 203.0.113.50\"",
            "Mar  4 10:23:00 ive01 sshd[2231]: Accepted password for root from 10.0.0.1 port 22 ssh2",
            "<134>Juniper: 2026-03-12 10:12:00 - ive - [198.51.100.23] jdoe(Users)[Users] - Login succeeded for jdoe/Users"
                + " (session:0a1b2c3d) from 198.51.100.23.",
            "<134>Juniper: 2026-03-12 10:12:00 - ive - [10.0.0.9] jdoe(Users)[Users] - Login succeeded for jdoe/Users"
                + " (session:0a1b2c3d) from 198.51.100.23."))
            .stream().map(l -> l.replaceAll(" (qid|deviceTime)=\\d+", "")).collect(Collectors.toList());
        // The bracketed host and port become src and the header address becomes dst. In the WELF
        // line the command is the message id before its colon, and the sshd line is refused.
        assertEquals(List.of(
            "deviceType=36 category=JuniperSA command=TCP connection to host succeeded src=10.20.30.40:443 dst=10.0.0.1 identityFlags=3",
            "deviceType=36 category=JuniperSA command=AUT24326 src=203.0.113.50 dst=10.0.0.1 user=jdoe identityFlags=3",
            "not recognised",
            "deviceType=36 category=JuniperSA command=JuniperSA Login Success src=198.51.100.23 user=jdoe identityFlags=3",
            "deviceType=36 category=JuniperSA command=JuniperSA Login Success src=10.0.0.9 nat=198.51.100.23:0/null:0 user=jdoe"
                + " identityFlags=3"), out);
    }

    /** An IDP sensor line without a user(realm)[role] part still parses. */
    @Test
    void parsesIdpSensorLineWithoutUserInfo() throws Exception {
        List<String> out = DsmRunner.run(JuniperSA.class.getName(), List.of(
            "Juniper: 2015-03-04 10:22:30 - ive - [10.0.0.1] - IDP Sensor [sensor1] [node1] resolved to node"));
        // The category switches to NetScreenIDP, and the bracketed sensor and node names are
        // dropped from the command. The time is compared in the JVM's default zone.
        assertEquals("deviceType=36 category=NetScreenIDP command=Sensor resolved to node qid=1 src=10.0.0.1 deviceTime="
            + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2015-03-04 10:22:30").getTime(), out.get(0));
    }
}
