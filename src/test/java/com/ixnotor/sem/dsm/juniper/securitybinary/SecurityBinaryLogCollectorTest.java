/*
 * Runs LEEF lines from the Security Binary Log Collector through its parser and checks each output
 * by position. Flow events map to JuniperRouter with ports and protocol. IDP events with an
 * attack-name map to NetScreenIDP with that name as the command. Screen session-limit events take
 * their address from the message text, and other product names are refused.
 */
package com.ixnotor.sem.dsm.juniper.securitybinary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class SecurityBinaryLogCollectorTest {
    @Test
    void readsFlowAndIdpLines() throws Exception {
        // The flow line sets usrName=N/A, the IDP line sets attack-name, and the third line names
        // product SRX and must be refused.
        List<String> out = DsmRunner.run(SecurityBinaryLogCollector.class.getName(), Arrays.asList(
            "<14>Mar  4 10:00:00 blc01 LEEF:1.0|Juniper|Security Binary Log Collector|12.1|RT_FLOW_SESSION_CREATE|src=192.168.1.10\tdst=203.0.113.5\tsrcPort=51012\tdstPort=443\tproto=6\tusrName=N/A\tdevTime=Mar 04 2015 10:00:00",
            "<14>Mar  4 10:01:00 blc01 LEEF:1.0|Juniper|Security Binary Log Collector|12.1|IDP_ATTACK_LOG_EVENT|src=198.51.100.7\tdst=192.168.1.20\tsrcPort=40112\tdstPort=80\tproto=6\tattack-name=HTTP:SQL:INJ:GENERIC\tsev=4",
            "<14>Mar  4 10:02:00 blc01 LEEF:1.0|Juniper|SRX|12.1|RT_FLOW_SESSION_CREATE|src=192.168.1.10\tdst=203.0.113.5"));
        assertTrue(out.get(0).contains("category=JuniperRouter command=RT_FLOW_SESSION_CREATE"), out.get(0));
        // srcPort and dstPort attach to src and dst, and proto gives protocol.
        assertTrue(out.get(0).contains("src=192.168.1.10:51012 dst=203.0.113.5:443 protocol=6"), out.get(0));
        // usrName=N/A gives no user at all.
        assertFalse(out.get(0).contains("user="), out.get(0));
        // attack-name replaces the header event name as the command.
        assertTrue(out.get(1).contains("category=NetScreenIDP command=HTTP:SQL:INJ:GENERIC"), out.get(1));
        assertTrue(out.get(1).contains("src=198.51.100.7:40112 dst=192.168.1.20:80"), out.get(1));
        assertEquals("not recognised", out.get(2));
    }

    @Test
    void screenSessionLimitTakesAddressFromMessage() throws Exception {
        // The ip-address inside message goes to dst when the text says "destination" and to src
        // when it says "source".
        List<String> out = DsmRunner.run(SecurityBinaryLogCollector.class.getName(), Arrays.asList(
            "<14>Mar  4 10:02:00 blc01 LEEF:1.0|Juniper|Security Binary Log Collector|12.1|RT_SCREEN_SESSION_LIMIT|message=destination session limit exceeded ip-address=192.168.1.30 zone=trust",
            "<14>Mar  4 10:02:00 blc01 LEEF:1.0|Juniper|Security Binary Log Collector|12.1|RT_SCREEN_SESSION_LIMIT|message=source session limit exceeded ip-address=10.9.8.7 zone=untrust",
            "<14>Mar  4 10:03:00 blc01 LEEF:1.0|Juniper|Security Binary Log Collector|12.1|IDP_ATTACK_LOG_EVENT|src=198.51.100.7\tattack-name=null"));
        assertTrue(out.get(0).contains("command=RT_SCREEN_SESSION_LIMIT"), out.get(0));
        assertTrue(out.get(0).contains("dst=192.168.1.30"), out.get(0));
        // endsWith shows that nothing follows the source address.
        assertTrue(out.get(1).endsWith(" src=10.9.8.7"), out.get(1));
        // the literal attack name "null" keeps the generic Juniper mapping
        assertTrue(out.get(2).contains("category=JuniperRouter command=IDP_ATTACK_LOG_EVENT"), out.get(2));
    }
}
