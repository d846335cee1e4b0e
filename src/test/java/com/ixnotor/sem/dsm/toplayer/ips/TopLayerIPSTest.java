/*
 * Checks the IPS DSM on syslog lines that carry a second timestamp followed by key=value pairs.
 * The command is the id, sometimes followed by @key_value taken from the pair that names the
 * event. cip/cprt become the source, sip/sprt the destination, and prot is turned into a protocol
 * number. A line with no id pair is not recognised.
 */
package com.ixnotor.sem.dsm.toplayer.ips;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class TopLayerIPSTest {
    @Test
    void readsAttackAndSystemEvents() throws Exception {
        List<String> out = DsmRunner.run(TopLayerIPS.class.getName(), Arrays.asList(
            "Mar  4 13:20:00 tl01 2015-03-04 13:20:00 id=060003 cip=198.51.100.23 cprt=40112 sip=192.168.1.20 sprt=80 prot=tcp atck=synflood",
            "Mar  4 13:21:00 tl01 2015-03-04 13:21:00 id=010002 state=down msg=\"Interface port3 changed state=down\" user=admin",
            "Mar  4 13:22:00 tl01 2015-03-04 13:22:00 Interface port3 changed state to down"));
        // For id 060003 the last digit becomes X and atck gives the suffix, so attacks with these
        // ids share a command for each atck value.
        assertTrue(out.get(0).contains("command=06000X@atck_synflood"), out.get(0));
        assertTrue(out.get(0).contains("src=198.51.100.23:40112 dst=192.168.1.20:80 protocol=6"), out.get(0));
        assertTrue(out.get(1).contains("command=010002@state_down"), out.get(1));
        assertTrue(out.get(1).contains("user=admin"), out.get(1));
        // The system event has no cip, so no src is printed, and its user comes from user=.
        assertFalse(out.get(1).contains("src="), out.get(1));
        assertEquals("not recognised", out.get(2));
    }

    @Test
    void namesFlowAndInterfaceEventsByTheirPairs() throws Exception {
        List<String> out = DsmRunner.run(TopLayerIPS.class.getName(), Arrays.asList(
            "Mar  4 13:23:00 tl01 2015-03-04 13:23:00 id=020007 cip=10.1.1.1 cprt=5353 sip=10.2.2.2 sprt=53 prot=udp term=timeout",
            "Mar  4 13:24:00 tl01 2015-03-04 13:24:00 id=050002 oper=\"up\" port=3",
            "Mar  4 13:25:00 tl01 2015-03-04 13:25:00 id=030001 cip=10.3.3.3 prot=icmp",
            "Mar  4 13:26:00 tl01 2015-03-04 13:26:00 id=000001 cip=10.4.4.4 prot=tcp"));
        // term names the flow event, udp gives 17, and 1425475380000 is 13:23:00 UTC on the logged
        // day.
        assertTrue(out.get(0).replaceAll(" qid=\\d+", "").contains("command=020007@term_timeout src=10.1.1.1:5353 dst=10.2.2.2:53 protocol=17 deviceTime=1425475380000"), out.get(0));
        // The quotes around the oper value are removed before it is joined to the command.
        assertTrue(out.get(1).contains("command=050002@oper_up qid="), out.get(1));
        // Id 030001 takes no suffix, icmp gives protocol 1, and a source with no cprt is printed
        // without a port.
        assertTrue(out.get(2).replaceAll(" qid=\\d+", "").contains("command=030001 src=10.3.3.3 protocol=1 deviceTime=1425475500000"), out.get(2));
        assertTrue(out.get(3).replaceAll(" qid=\\d+", "").contains("command=000001 src=10.4.4.4 protocol=6"), out.get(3));
    }
}
