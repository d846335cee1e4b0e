/*
 * Feeds Snare MSWinEventLog syslog lines, agent key=value lines and LEEF lines through
 * DsmRunner.run with WindowsAuthServer. The checks cover category, event-id command, source, user,
 * device time and identityFlags. A line from another program is expected to come back "not
 * recognised", and a non-security Snare log comes back as a generic event.
 */
package com.ixnotor.sem.dsm.microsoft.windowsauth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class WindowsAuthServerTest {
    @Test
    void readsSnareAndAgentEvents() throws Exception {
        List<String> out = DsmRunner.run(WindowsAuthServer.class.getName(), Arrays.asList(
            "<13>Mar  4 10:50:00 dc01 MSWinEventLog\t1\tSecurity\t1234\tWed Mar 04 10:50:00 2015\t4624\tMicrosoft-Windows-Security-Auditing\tN/A\tN/A\tSuccess Audit\tdc01.corp.example.com\tLogon\t\tAn account was successfully logged on.  Subject:  Security ID:  S-1-0-0  Account Name:  -  Account Domain:  -  Logon ID:  0x0  Logon Type:  3  New Logon:  Security ID:  S-1-5-21-1004  Account Name:  jdoe  Account Domain:  CORP  Logon ID:  0x1A2B3C  Network Information:  Workstation Name:  WS-0142  Source Network Address:  192.168.10.60  Source Port:  51234  Detailed Authentication Information:  Logon Process:  NtLmSsp\t5678",
            "AgentDevice=WindowsLog\tAgentLogFile=Security\tSource=Microsoft-Windows-Security-Auditing\tComputer=dc01.corp.example.com\tUser=\tDomain=\tEventIDCode=4625\tEventType=16\tEventCategory=12544\tRecordNumber=99\tTimeGenerated=1425466200\tTimeWritten=1425466200\tMessage=An account failed to log on.  Subject:  Security ID:  S-1-0-0  Account Name:  -  Account Domain:  -  Account For Which Logon Failed:  Security ID:  S-1-0-0  Account Name:  bob  Account Domain:  CORP  Network Information:  Workstation Name:  WS-0199  Source Network Address:  198.51.100.23  Source Port:  40022",
            "<13>Mar  4 10:53:00 web01 sshd[2231]: Accepted password for jdoe from 203.0.113.9 port 51514 ssh2"));
        // The category comes from the Snare audit-type column and the command from the event-id
        // column.
        assertTrue(out.get(0).contains("category=Success Audit command=4624"), out.get(0));
        // The user is the New Logon account name, not the Subject's "-". The port comes from
        // Source Port in the message text.
        assertTrue(out.get(0).contains("src=192.168.10.60:51234 user=jdoe"), out.get(0));
        // This logon carries Logon Type 3 and yields identityFlags=131. The LEEF logon below has
        // no Logon Type and yields 3.
        assertTrue(out.get(0).contains("identityFlags=131"), out.get(0));
        // On agent lines EventType=16 maps to Failure Audit.
        assertTrue(out.get(1).contains("category=Failure Audit command=4625"), out.get(1));
        assertTrue(out.get(1).contains("src=198.51.100.23:40022 user=bob"), out.get(1));
        // TimeGenerated is epoch seconds, so 1425466200 becomes 1425466200000 ms.
        assertTrue(out.get(1).contains("deviceTime=1425466200000"), out.get(1));
        // A failed logon (4625) carries no identityFlags at all.
        assertFalse(out.get(1).contains("identityFlags"), out.get(1));
        // An sshd syslog line is not accepted by this parser.
        assertEquals("not recognised", out.get(2));
    }

    @Test
    void leefEventReadsMessageFields() throws Exception {
        List<String> out = DsmRunner.run(WindowsAuthServer.class.getName(), Arrays.asList(
            "<13>Mar  4 10:53:00 dc01 LEEF:1.0|Microsoft|Windows|6.1|4624|src=192.168.10.61\tusrName=CORP\\alice\tidentSrc=192.168.10.61\tapplication=Microsoft-Windows-Security-Auditing\tAgentLogFile=Security\tmessage=An account was successfully logged on. Source Network Address:  192.168.10.61  Source Port:  50111"));
        // For LEEF lines the category is the fixed name WindowsAuthServer, and the command is the
        // header's event id.
        assertTrue(out.get(0).contains("category=WindowsAuthServer command=4624"), out.get(0));
        // The port 50111 is read from the message text, not from the src field, and the CORP\
        // prefix is removed from usrName.
        assertTrue(out.get(0).contains("src=192.168.10.61:50111 user=alice"), out.get(0));
        assertTrue(out.get(0).contains("identityFlags=3"), out.get(0));
    }

    @Test
    void readsTimeFormsCodesAndOtherLogs() throws Exception {
        // The five inputs cover a WMI-style TimeGenerated, a legacy 672 event, a Kerberos 4768
        // event with and without a result code, and a System log line.
        List<String> out = DsmRunner.run(WindowsAuthServer.class.getName(), Arrays.asList(
            "AgentDevice=WindowsLog\tAgentLogFile=Security\tSource=Microsoft-Windows-Security-Auditing\tUser=\tEventIDCode=4624\tEventType=8\tTimeGenerated=20150304105000.000000-000\tMessage=An account was successfully logged on.  Logon Type:  3  New Logon:  Account Name:  carol  Account Domain:  CORP  Network Information:  Source Network Address:  192.168.10.70  Source Port:  50000",
            "AgentDevice=WindowsLog\tAgentLogFile=Security\tSource=Security\tUser=\tEventIDCode=672\tEventType=8\tTimeGenerated=1425466200\tMessage=Authentication Ticket Request: User ID: CORP\\henry Supplied Realm Name: CORP Client Address: 192.168.10.85",
            "<13>Mar  4 10:56:00 dc01 MSWinEventLog\t1\tSecurity\t1236\tWed Mar 04 10:56:00 2015\t4768\tMicrosoft-Windows-Security-Auditing\tN/A\tN/A\tAudit\tdc01\tKerberos\t\tA Kerberos authentication ticket (TGT) was requested.  Account Information:  Account Name:  frank  Supplied Realm Name:  CORP  Network Information:  Client Address:  ::ffff:192.168.10.82  Client Port:  49200  Additional Information:  Result Code:  0x6  Ticket Encryption Type:  0xffffffff\t5680",
            "<13>Mar  4 10:56:00 dc01 MSWinEventLog\t1\tSecurity\t1237\tWed Mar 04 10:56:00 2015\t4768\tMicrosoft-Windows-Security-Auditing\tN/A\tN/A\tAudit\tdc01\tKerberos\t\tA Kerberos authentication ticket (TGT) was requested.  Account Name:  frank\t5681",
            "<13>Mar  4 10:55:00 dc01 MSWinEventLog\t1\tSystem\t1235\tWed Mar 04 10:55:00 2015\t7036\tService Control Manager\tN/A\tN/A\tInformation\tdc01\tNone\t\tThe Print Spooler service entered the running state.\t5679"));
        // The WMI form 20150304105000.000000-000 is read as 2015-03-04 10:50:00 with a zero
        // offset, giving 1425466200000.
        assertTrue(out.get(0).endsWith("src=192.168.10.70:50000 user=carol deviceTime=1425466200000 identityFlags=131"), out.get(0));
        // In the legacy event the user is taken from "User ID: CORP\henry" without the domain, and
        // src is the Client Address, which has no port.
        assertTrue(out.get(1).contains("command=672 qid=2 src=192.168.10.85 user=henry"), out.get(1));
        // The ::ffff: prefix is removed from the mapped IPv4 address. Result Code 0x6 turns the
        // plain Audit type into Failure Audit. The Snare date Wed Mar 04 10:56:00 2015 gives
        // 1425466560000.
        assertTrue(out.get(2).contains("category=Failure Audit command=4768 qid=3 src=192.168.10.82:49200 user=frank deviceTime=1425466560000"), out.get(2));
        // The same 4768 event without a Result Code is reported as Success Audit.
        assertTrue(out.get(3).startsWith("deviceType=12 category=Success Audit command=4768"), out.get(3));
        // In a System log line the command is the type column (Information), not the event id
        // 7036, and the category is the fixed name.
        assertTrue(out.get(4).endsWith("category=WindowsAuthServer command=Information qid=5 deviceTime=1425466500000"), out.get(4));
    }

    @Test
    void readsFourteenDigitTimeGenerated() throws Exception {
        List<String> out = DsmRunner.run(WindowsAuthServer.class.getName(), Arrays.asList(
            "AgentDevice=WindowsLog\tAgentLogFile=Security\tSource=Microsoft-Windows-Security-Auditing\tUser=\tEventIDCode=4624\tEventType=8\tTimeGenerated=20150304105000\tMessage=An account was successfully logged on.  Logon Type:  3  New Logon:  Account Name:  carol  Account Domain:  CORP  Network Information:  Source Network Address:  192.168.10.70  Source Port:  50000"));
        // A bare 14-digit TimeGenerated, with no fraction or offset, gives the same UTC
        // milliseconds as the form with them.
        assertTrue(out.get(0).endsWith("src=192.168.10.70:50000 user=carol deviceTime=1425466200000 identityFlags=131"), out.get(0));
    }
}
