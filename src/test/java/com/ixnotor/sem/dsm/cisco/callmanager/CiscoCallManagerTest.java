/*
 * Runs the CiscoCallManager DSM over alarm lines in two header styles and checks the command tag,
 * addresses and deviceTime it renders. With a %UC tag the bracketed key=value pairs are read,
 * otherwise the labelled "Name.:value" alarm fields; a year in the header, when present, sets the
 * year of deviceTime.
 */
package com.ixnotor.sem.dsm.cisco.callmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import org.junit.jupiter.api.Test;

class CiscoCallManagerTest {
    @Test
    void readsAlarmAndUcLines() throws Exception {
        List<String> out = DsmRunner.run(CiscoCallManager.class.getName(), Arrays.asList(
            "<187>143: cucm01: Jan 15 10:22:33.123 UTC :  %CCM_CALLMANAGER-CALLMANAGER-3-DeviceUnregistered: Device"
                + " unregistered. Device name.:SEP001122334455 Device IP address.:10.20.30.40 Device type. [Optional].:7"
                + " Device description [Optional].:1001 - John Smith Reason Code [Optional].:8 Device MAC address"
                + " [Optional].:001122334455 App ID:Cisco CallManager Cluster ID:StandAloneCluster Node ID:cucm01",
            "<187>143: cucm01: Jan 15 2013 10:22:33.123 UTC :  %UC_CALLMANAGER-3-DeviceUnregistered: %[DeviceName=SEP001122334455]"
                + "[IPAddress=10.20.30.40][Protocol=SCCP][DeviceType=7][ConnectingPort=2000][MACAddress=001122334455]"
                + "[AppID=Cisco CallManager][ClusterID=StandAloneCluster][NodeID=cucm01]: Device unregistered",
            "<187>143: cucm01: Jan 15 10:22:33 cucm01 kernel: link up"));
        assertTrue(out.get(0).startsWith(
            "deviceType=274 category=CiscoCallManager command=%CCM_CALLMANAGER-CALLMANAGER-3-DeviceUnregistered"), out.get(0));
        // The user is the name after " - " in the device description, with the leading extension
        // number dropped.
        assertTrue(out.get(0).contains("src=10.20.30.40 user=John Smith"), out.get(0));
        assertTrue(out.get(1).contains("command=%UC_CALLMANAGER-3-DeviceUnregistered"), out.get(1));
        // ConnectingPort becomes the port of the source address, and 1358245353123 is 15 Jan 2013
        // 10:22:33.123 UTC.
        assertTrue(out.get(1).contains("src=10.20.30.40:2000 deviceTime=1358245353123"), out.get(1));
        // A plain kernel line carries no percent tag, so it is not recognised.
        assertEquals("not recognised", out.get(2));
    }

    /** Without a year the current one is used; with a year but no %UC tag the alarm fields are read. */
    @Test
    void readsAlarmFieldsInOrderAndYears() throws Exception {
        List<String> out = DsmRunner.run(CiscoCallManager.class.getName(), Arrays.asList(
            "<189>12: cucm01: Feb 03 08:01:02.500 UTC :  %CCM_CALLMANAGER-CALLMANAGER-5-StationConnectionError: Connecting"
                + " Port:2000 Device IP address.:10.1.2.3 Device MAC address [Optional].:AABBCCDDEEFF NeighborIPv4Address.:10.9.9.9",
            "<190>14: cucm01: Mar 04 2014 09:10:11.222 UTC :  %CCM_CDR-CDRREP-4-CDRHWMExceeded: CDRRepositoryNodeAddress.:10.7.7.7"));
        // The header has no year, so the expected time is built from the current calendar year, in
        // UTC as the header states.
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS z")
            .parse(Calendar.getInstance().get(Calendar.YEAR) + "-02-03 08:01:02.500 UTC").getTime();
        // The Connecting Port label comes before the address label yet still becomes the source
        // port, and the neighbor address fills the destination.
        assertTrue(out.get(0).contains("src=10.1.2.3:2000 dst=10.9.9.9 deviceTime=" + time), out.get(0));
        assertTrue(out.get(1).contains("command=%CCM_CDR-CDRREP-4-CDRHWMExceeded"), out.get(1));
        // 1393924211222 is 4 Mar 2014 09:10:11.222 UTC, so the header year is used in place of the
        // current one.
        assertTrue(out.get(1).contains("src=10.7.7.7 deviceTime=1393924211222"), out.get(1));
    }
}
