/*
 * Each test passes tab-separated agent lines to DsmRunner.run with the MicrosoftExchange class
 * name and checks the returned strings, one output per input in the same order. The tests cover
 * W3C, message tracking, SMTP, NCSA and IIS lines, and they expect "not recognised" for a line the
 * parser rejects. Most checks use contains and pass the output as the failure message, so fields
 * outside the checked substring may change without failing a test.
 */
package com.ixnotor.sem.dsm.microsoft.exchange;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class MicrosoftExchangeTest {
    @Test
    void readsW3cAndMessageTrackingRecords() throws Exception {
        // The third input has AgentDevice=WindowsLog instead of WindowsExchange, and the test
        // expects "not recognised" for it.
        List<String> out = DsmRunner.run(MicrosoftExchange.class.getName(), Arrays.asList(
            "AgentDevice=WindowsExchange\tAgentLogFile=W3SVC1\tAgentLogFormat=W3C\tAgentLogProtocol=W3C\tdate=2015-03-04\ttime=10:40:00\ts-sitename=W3SVC1\ts-ip=192.168.10.5\tcs-method=POST\tcs-uri-stem=/owa/auth.owa\ts-port=443\tcs-username=CORP\\jdoe\tc-ip=203.0.113.9\tc-port=51515\tcs-version=HTTP/1.1\tsc-status=302",
            "AgentDevice=WindowsExchange\tAgentLogFile=MSGTRK\tAgentLogFormat=MSGTRK\tSourceIp=192.168.10.5\tdate-time=2015-03-04T10:45:00.000Z\tclient-ip=192.168.10.60\tclient-hostname=ws-0142.corp.example.com\tserver-ip=192.168.10.5\tevent-id=RECEIVE\tsender-address=alice@example.org\trecipient-address=jdoe@corp.example.com",
            "AgentDevice=WindowsLog\tAgentLogFile=Security\tAgentLogFormat=W3C\tcs-method=GET\tcs-version=HTTP/1.1"));
        // Both AgentLogFile and s-sitename say W3SVC1, yet the expected prefix is W3SVC2, so the
        // parser does not copy that prefix from either field.
        assertTrue(out.get(0).contains("command=W3SVC2::POST"), out.get(0));
        // The CORP\ domain is removed from cs-username, leaving user=jdoe. The date and time
        // fields are read as UTC: 2015-03-04 00:00 is 1425427200 seconds, plus 10:40 (38400 s),
        // gives 1425465600000 ms.
        assertTrue(out.get(0).contains("src=203.0.113.9:51515 dst=192.168.10.5:443 user=jdoe protocol=4 deviceTime=1425465600000"), out.get(0));
        assertTrue(out.get(1).contains("command=MSGTRK::RECEIVE"), out.get(1));
        // The user is the recipient-address, not the sender-address, for a RECEIVE event.
        assertTrue(out.get(1).contains("src=192.168.10.60 dst=192.168.10.5 user=jdoe@corp.example.com"), out.get(1));
        assertEquals("not recognised", out.get(2));
    }

    @Test
    void smtpCommandsReplyCodesAndInfo() throws Exception {
        List<String> out = DsmRunner.run(MicrosoftExchange.class.getName(), Arrays.asList(
            "AgentDevice=WindowsExchange\tAgentLogFile=SMTP\tAgentLogFormat=SMTP\tlocal-endpoint=192.168.10.5:25\tremote-endpoint=198.51.100.40:41122\tevent=<\tdata=MAIL FROM:<alice@example.org>",
            "AgentDevice=WindowsExchange\tAgentLogFile=SMTP\tAgentLogFormat=SMTP\tlocal-endpoint=192.168.10.5:25\tremote-endpoint=198.51.100.40:41122\tevent=>\tdata=250 2.0.0 OK",
            "AgentDevice=WindowsExchange\tAgentLogFile=SMTP\tAgentLogFormat=SMTP\tlocal-endpoint=192.168.10.5:25\tremote-endpoint=198.51.100.40:41122\tevent=*\tdata=SendConnector"));
        // For an event of "<", the command is the first word of data. Here "MAIL FROM:<...>" gives
        // MAIL, and the remote endpoint becomes src while the local endpoint becomes dst.
        assertTrue(out.get(0).contains("command=SMTP::MAIL"), out.get(0));
        assertTrue(out.get(0).contains("src=198.51.100.40:41122 dst=192.168.10.5:25"), out.get(0));
        // For an event of ">", the command is the reply code at the start of data.
        assertTrue(out.get(1).contains("command=SMTP::250"), out.get(1));
        // For an event of "*", the command is INFO, whatever the data says.
        assertTrue(out.get(2).contains("command=SMTP::INFO"), out.get(2));
    }

    @Test
    void ncsaIisTimesAndDeliverAddresses() throws Exception {
        List<String> out = DsmRunner.run(MicrosoftExchange.class.getName(), Arrays.asList(
            "AgentDevice=WindowsExchange\tAgentLogFormat=NCSA\tRemoteHost=203.0.113.10\tUsername=CORP\\bob\tTimestamp=04/Mar/2015:10:50:00 -0000\tMethod=GET\tProtocol=HTTP/1.1",
            "AgentDevice=WindowsExchange\tAgentLogFormat=IIS\tClientIP=203.0.113.11\tServerIP=192.168.10.5\tDate=03/04/15\tTime=10:55:00\tService=SMTPSVC1\tRequestType=EHLO",
            "AgentDevice=WindowsExchange\tAgentLogFormat=MSGTRK\tSourceIp=192.168.10.5\tclient-ip=192.168.10.60\tserver-ip=192.168.10.7\tevent-id=DELIVER\tsender-address=alice@example.org"));
        // For NCSA lines the domain is removed from Username. The timestamp 10:50:00 -0000 is
        // 1425427200 + 39000 s = 1425466200000 ms.
        assertTrue(out.get(0).contains("command=W3SVC2::GET") && out.get(0).contains("src=203.0.113.10 user=bob protocol=4 deviceTime=1425466200000"), out.get(0));
        // The IIS Date 03/04/15 is read as month/day/two-digit year. The SMTPSVC1 service gives
        // the SMTP prefix, and 10:55 UTC gives 1425466500000.
        assertTrue(out.get(1).contains("command=SMTP::EHLO") && out.get(1).contains("src=203.0.113.11 dst=192.168.10.5 protocol=4 deviceTime=1425466500000"), out.get(1));
        // With DELIVER and no recipient-address, the user falls back to sender-address. Both src
        // and dst are the SourceIp, not client-ip or server-ip.
        assertTrue(out.get(2).contains("src=192.168.10.5 dst=192.168.10.5 user=alice@example.org"), out.get(2));
    }

    @Test
    void ncsaTimestampOffsetIsApplied() throws Exception {
        List<String> out = DsmRunner.run(MicrosoftExchange.class.getName(), Arrays.asList(
            "AgentDevice=WindowsExchange\tAgentLogFormat=NCSA\tRemoteHost=203.0.113.10\tUsername=CORP\\bob\tTimestamp=04/Mar/2015:10:50:00 -0700\tMethod=GET\tProtocol=HTTP/1.1"));
        // The -0700 offset moves local 10:50 to 17:50 UTC: 1425427200 + 64200 s = 1425491400000
        // ms.
        assertTrue(out.get(0).contains("deviceTime=1425491400000"), out.get(0));
    }
}
