package com.ixnotor.sem.dsm.sourcefire.estreamer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class SourcefireDefenseCenterTest {
    @Test
    void readsIntrusionAndUserRecords() throws Exception {
        List<String> out = DsmRunner.run(SourcefireDefenseCenter.class.getName(), Arrays.asList(
            "DeviceType=Estreamer\tDeviceAddress=192.168.50.5\trecordType=INTRUSION_EVENT_RECORD_7\ttimestamp=04 Mar 2015 12:40:00\tgeneratorId=1\truleId=2003\tsourceAddress=198.51.100.23\tdestinationAddress=192.168.1.20\tsourcePortOrICMPType=40112\tdestinationPortOrICMPCode=445\tipV4Protocol=6",
            "DeviceType=Estreamer\tDeviceAddress=192.168.50.5\trecordType=RUA_USER_RECORD\ttimestamp=04 Mar 2015 12:41:00\tuserLoginInformation.hostAddress=192.168.1.60\tuserLoginInformation.userName=jdoe\tprotocolRef=710",
            "DeviceType=Snort\tDeviceAddress=192.168.50.5\trecordType=INTRUSION_EVENT_RECORD_7\tgeneratorId=1\truleId=2003"));
        assertTrue(out.get(0).contains("category=Snort command=1:2003"), out.get(0));
        assertTrue(out.get(0).contains("src=198.51.100.23:40112 dst=192.168.1.20:445 protocol=6"), out.get(0));
        assertTrue(out.get(1).contains("category=eStreamer command=RUA_USER_RECORD"), out.get(1));
        assertTrue(out.get(1).contains("src=192.168.1.60 dst=192.168.50.5 user=jdoe protocol=710"), out.get(1));
        assertEquals("not recognised", out.get(2));
    }
}
