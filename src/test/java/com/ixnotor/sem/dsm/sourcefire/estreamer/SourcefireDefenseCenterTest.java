/*
 * Feeds tab-separated key=value records to the DSM and checks the category, command and network
 * fields built for each record type. Intrusion records become Snort events named generator:rule,
 * and other records keep their recordType as the command under eStreamer. Each record type reads
 * its addresses, ports, user and time from its own keys. A record whose DeviceType is not
 * Estreamer is refused.
 */
package com.ixnotor.sem.dsm.sourcefire.estreamer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class SourcefireDefenseCenterTest {
    @Test
    void readsIntrusionAndUserRecords() throws Exception {
        // The third record says DeviceType=Snort and is answered with "not recognised".
        List<String> out = DsmRunner.run(SourcefireDefenseCenter.class.getName(), Arrays.asList(
            "DeviceType=Estreamer\tDeviceAddress=192.168.50.5\trecordType=INTRUSION_EVENT_RECORD_7\ttimestamp=04 Mar 2015 12:40:00\tgeneratorId=1\truleId=2003\tsourceAddress=198.51.100.23\tdestinationAddress=192.168.1.20\tsourcePortOrICMPType=40112\tdestinationPortOrICMPCode=445\tipV4Protocol=6",
            "DeviceType=Estreamer\tDeviceAddress=192.168.50.5\trecordType=RUA_USER_RECORD\ttimestamp=04 Mar 2015 12:41:00\tuserLoginInformation.hostAddress=192.168.1.60\tuserLoginInformation.userName=jdoe\tprotocolRef=710",
            "DeviceType=Snort\tDeviceAddress=192.168.50.5\trecordType=INTRUSION_EVENT_RECORD_7\tgeneratorId=1\truleId=2003"));
        assertTrue(out.get(0).contains("category=Snort command=1:2003"), out.get(0));
        assertTrue(out.get(0).contains("src=198.51.100.23:40112 dst=192.168.1.20:445 protocol=6"), out.get(0));
        assertTrue(out.get(1).contains("category=eStreamer command=RUA_USER_RECORD"), out.get(1));
        // A user record has no destination key, so dst is DeviceAddress, and protocolRef supplies
        // the protocol value.
        assertTrue(out.get(1).contains("src=192.168.1.60 dst=192.168.50.5 user=jdoe protocol=710"), out.get(1));
        assertEquals("not recognised", out.get(2));
    }

    @Test
    void readsRecordSpecificKeysAndTimestamp() throws Exception {
        List<String> out = DsmRunner.run(SourcefireDefenseCenter.class.getName(), Arrays.asList(
            "DeviceType=Estreamer\tDeviceAddress=192.168.50.5\trecordType=RNA_FLOW_STATISTICS\ttimestamp=15 Dec 2011 20:14:51\tflowStatistics.initiatorAddress=10.1.1.1\tflowStatistics.responderAddress=10.2.2.2\tflowStatistics.initiatorPort=1234\tflowStatistics.responderPort=80\tipV4Protocol=17",
            "DeviceType=Estreamer\tDeviceAddress=192.168.50.5\trecordType=COMPLIANCE_EVENT\tsourceAddress=0.0.0.0\tdestinationAddress=10.3.3.3\tdestinationPort=22\tuserName=alice",
            "DeviceType=Estreamer\tDeviceAddress=192.168.50.5\trecordType=INTRUSION_EVENT_RECORD_9\trule.generatorId=129\trule.ruleId=12\tipAddress=10.9.9.9\ttimestamp=4 Foo 2012 01:02:03"));
        // Flow statistics take the initiator as source and the responder as destination.
        // 1323980091000 is 20:14:51 UTC on the timestamp's day, so the timestamp is read as UTC in
        // these runs.
        assertTrue(out.get(0).contains("src=10.1.1.1:1234 dst=10.2.2.2:80 protocol=17 deviceTime=1323980091000"), out.get(0));
        assertTrue(out.get(1).contains("command=COMPLIANCE_EVENT qid="), out.get(1));
        assertTrue(out.get(1).contains("dst=10.3.3.3:22 user=alice"), out.get(1));
        assertFalse(out.get(1).contains("src="), out.get(1));
        // Version 9 intrusion records read their ids under rule., and a timestamp whose month does
        // not parse only drops deviceTime; the record itself is still recognised.
        assertTrue(out.get(2).contains("category=Snort command=129:12"), out.get(2));
        assertFalse(out.get(2).contains("deviceTime"), out.get(2));
    }
}
