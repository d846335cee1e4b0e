/*
 * Drives the ACS DSM through DsmRunner with CSCOacs_ lines, CisACS_ lines and tab-separated agent
 * lines, and checks the command, addresses, user and time in each rendered event. Outputs come
 * back one per input line and in order, so each assertion indexes the line it fed. An unknown
 * CisACS_ number or a foreign AgentDevice must yield "not recognised".
 */
package com.ixnotor.sem.dsm.cisco.acs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class ACSTest {
    @Test
    void readsAcs5AndAcs4Lines() throws Exception {
        List<String> out = DsmRunner.run(ACS.class.getName(), Arrays.asList(
            "<181>Jan 15 10:22:33 acs01 CSCOacs_Passed_Authentications 0000012345 1 0 2013-01-15 10:22:33.461 -05:00"
                + " 0000123456 5200 NOTICE Passed-Authentication: Authentication succeeded, ACSVersion=acs-5.3.0.40-B.839,"
                + " ConfigVersionId=97, Device IP Address=10.10.10.1, DestinationIPAddress=10.0.0.5, DestinationPort=1812,"
                + " UserName=jdoe, Protocol=Radius, RequestLatency=12, NAS-IP-Address=10.10.10.1, NAS-Port=50112,"
                + " Calling-Station-Id=00-11-22-33-44-55, Remote-Address=10.1.1.50",
            "<181>Jan 15 10:22:33 acs01 CisACS_02_FailedAuth 1k2j3h4g 1 0 Message-Type=Authen failed,User-Name=baduser,"
                + "NAS-IP-Address=10.10.10.1,Caller-ID=10.1.1.60,NAS-Port=1,AAA Server=acs01",
            "<181>Jan 15 10:22:33 acs01 CisACS_09_Something 1k2j3h4g 1 0 User-Name=x"));
        // A passed authentication is renamed "Authen OK"; the message carries two destination
        // candidates, yet the expected output uses Device IP Address with NAS-Port, not
        // DestinationIPAddress with DestinationPort.
        assertTrue(out.get(0).startsWith("deviceType=90 category=ACS command=Authen OK"), out.get(0));
        assertTrue(out.get(0).contains("src=10.1.1.50 dst=10.10.10.1:50112 user=jdoe"), out.get(0));
        assertTrue(out.get(0).endsWith("identityFlags=139"), out.get(0));
        assertTrue(out.get(1).contains("command=Authen failed"), out.get(1));
        // In the CisACS_ failed form the source is Caller-ID and the NAS-Port number goes on the
        // source side, while NAS-IP-Address stays port-less as destination.
        assertTrue(out.get(1).contains("src=10.1.1.60:1 dst=10.10.10.1 user=baduser"), out.get(1));
        assertEquals("not recognised", out.get(2));
    }

    /** Accounting starts move the NAS side to the destination; failed attempts swap the ports. */
    @Test
    void standardisesSourceAndDestination() throws Exception {
        List<String> out = DsmRunner.run(ACS.class.getName(), Arrays.asList(
            "<181>Jan 15 10:22:33 acs01 CisACS_03_RADIUSAcc 1k2j3h4g 1 0 Date=01/15/2013,Time=10:22:33,User-Name=jdoe,"
                + "Acct-Status-Type=Start,NAS-IP-Address=10.10.10.1,NAS-Port=2001,Calling-Station-Id=10.1.1.99,"
                + "Framed-IP-Address=10.9.9.9",
            "<181>Jan 15 10:22:33 acs01 CSCOacs_Failed_Attempts 0000012345 1 0 2013-01-15 10:22:33.461 -05:00 0000123456"
                + " 5400 NOTICE Failed-Attempt: Authentication failed, Device IP Address=10.10.10.1, DestinationPort=1812,"
                + " UserName=bob, NAS-Port=50112, Remote-Address=10.1.1.51"));
        // An accounting Start record takes the framed address as source, puts the calling station
        // into the nat pair with zero ports and a null second address, and sends the NAS address
        // and port to the destination.
        assertTrue(out.get(0).contains("command=RADIUS Session Started"), out.get(0));
        assertTrue(out.get(0).contains("src=10.9.9.9 nat=10.1.1.99:0/null:0 dst=10.10.10.1:2001 user=jdoe"), out.get(0));
        assertTrue(out.get(1).contains("command=Failed Attempts"), out.get(1));
        // Compared with a passed authentication the ports are crossed: DestinationPort 1812 is
        // paired with the remote source and NAS-Port 50112 with the device.
        assertTrue(out.get(1).contains("src=10.1.1.51:1812 dst=10.10.10.1:50112 user=bob"), out.get(1));
    }

    /** Admin-audit names come from text-message; the agent form counts only with AgentDevice=CiscoACS. */
    @Test
    void namesAdminAuditAndAgentEvents() throws Exception {
        List<String> out = DsmRunner.run(ACS.class.getName(), Arrays.asList(
            "<181>Jan 15 10:22:33 acs01 CisACS_13_AdminAudit 1k2j3h4g 1 0 Date=01/15/2013 Time=10:22:33"
                + " browser-ip=10.1.1.5,text-message=Administrator 'eve' login failed",
            "AgentDevice=CiscoACS\tAgentLogFile=Administration Audit\tUser-Name=hal\tbrowser-ip=10.1.1.7"
                + "\ttext-message=Administration session finished",
            "AgentDevice=WindowsLog\tAgentLogFile=Administration Audit\tUser-Name=hal"));
        // The command is chosen from the wording of text-message, and the quoted name inside it
        // becomes the user.
        assertTrue(out.get(0).contains("command=Admin Login Failed"), out.get(0));
        // 1358245353000 is 15 Jan 2013 10:22:33 read as UTC, built from the separate Date and Time
        // fields.
        assertTrue(out.get(0).contains("src=10.1.1.5 user=eve deviceTime=1358245353000"), out.get(0));
        // The tab-separated line is accepted because AgentDevice is CiscoACS; its finished-session
        // message maps to "Session Ended".
        assertTrue(out.get(1).contains("command=Session Ended") && out.get(1).contains("src=10.1.1.7 user=hal"), out.get(1));
        assertEquals("not recognised", out.get(2));
    }

    /** An empty Remote-Address leaves the source to Calling-Station-Id. */
    @Test
    void passedAuthenticationWithEmptyRemoteAddress() throws Exception {
        List<String> out = DsmRunner.run(ACS.class.getName(), Arrays.asList(
            "<181>Jan 15 10:22:33 acs01 CSCOacs_Passed_Authentications 0000012345 1 0 2013-01-15 10:22:33.461 -05:00"
                + " 0000123456 5200 NOTICE Passed-Authentication: Authentication succeeded, Device IP Address=10.10.10.1,"
                + " UserName=jdoe, NAS-Port=50112, Calling-Station-Id=10.1.1.50, Remote-Address="));
        assertTrue(out.get(0).contains("command=Authen OK qid="), out.get(0));
        // Remote-Address is present but empty, so Calling-Station-Id fills the source instead.
        assertTrue(out.get(0).contains("src=10.1.1.50 dst=10.10.10.1:50112 user=jdoe"), out.get(0));
    }
}
