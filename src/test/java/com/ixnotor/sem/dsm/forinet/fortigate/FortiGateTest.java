/*
 * Runs FortiGate key=value log lines, separated by spaces or by commas, through DsmRunner and
 * checks command, addresses, NAT and device time. The device time comes from the date= and time=
 * fields: 2013-01-15 10:22:33 gives 1358245353000, which is that instant in UTC as epoch
 * milliseconds. A line carrying only devname, type and status is not recognised.
 */
package com.ixnotor.sem.dsm.forinet.fortigate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class FortiGateTest {
    @Test
    void readsTrafficAndEventLines() throws Exception {
        // The traffic line turns status=accept into the command and joins srcip/srcport and
        // dstip/dstport into host:port pairs. The admin event combines action and status into
        // login-failed, and takes the source from the address inside ui=https(...).
        List<String> out = DsmRunner.run(FortiGate.class.getName(), Arrays.asList(
            "<189>date=2013-01-15 time=10:22:33 devname=FGT60 devid=FGT60C3G10000001 logid=0000000013 type=traffic"
                + " subtype=forward level=notice vd=root srcip=10.1.1.50 srcport=51000 srcintf=\"internal\" dstip=93.184.216.34"
                + " dstport=443 dstintf=\"wan1\" sessionid=12345 status=accept proto=6 service=HTTPS",
            "<189>date=2013-01-15 time=10:22:33 devname=FGT60 devid=FGT60C3G10000001 logid=0100032002 type=event subtype=admin"
                + " level=alert vd=root user=\"admin\" ui=https(10.1.1.77) action=login status=failed reason=\"passwd_invalid\"",
            "<189>date=2013-01-15 time=10:22:33 devname=FGT60 type=traffic status=accept"));
        assertTrue(out.get(0).startsWith("deviceType=73 category=FortiGate command=accept"), out.get(0));
        assertTrue(out.get(0).endsWith("src=10.1.1.50:51000 dst=93.184.216.34:443 protocol=6 deviceTime=1358245353000"),
            out.get(0));
        assertTrue(out.get(1).contains("command=login-failed"), out.get(1));
        assertTrue(out.get(1).contains("src=10.1.1.77 user=admin"), out.get(1));
        assertEquals("not recognised", out.get(2));
    }

    /** Comma-separated virus logs take the log id suffix; tran_ip/tran_port give the source NAT. */
    @Test
    void readsVirusSuffixAndNat() throws Exception {
        List<String> out = DsmRunner.run(FortiGate.class.getName(), Arrays.asList(
            "<189>date=2013-01-15,time=10:22:33,devname=FGT60,device_id=FGT60C3G10000001,log_id=0100008960,type=virus,"
                + "src=10.1.1.50,dst=93.184.216.34,user=\"N/A\"",
            "<189>devid=FGT60C3G10000001 logid=0000000013 type=traffic status=accept src=10.1.1.50 src_port=5100"
                + " dst=93.184.216.34 dst_port=443 tran_ip=203.0.113.5 tran_port=6100"));
        assertTrue(out.get(0).contains("command=8960"), out.get(0));
        assertTrue(out.get(0).contains("src=10.1.1.50 dst=93.184.216.34 deviceTime="), out.get(0));
        assertTrue(out.get(1).contains("src=10.1.1.50:5100 nat=10.1.1.50:5100/203.0.113.5:6100 dst=93.184.216.34:443"),
            out.get(1));
    }

    /** A time without seconds leaves the device time unset; the event is still read. */
    @Test
    void readsLineWithShortTime() throws Exception {
        // time=10:22 has no seconds, so the expected text ends at protocol=6 with no deviceTime
        // field after it, while the rest of the event is still built.
        List<String> out = DsmRunner.run(FortiGate.class.getName(), Arrays.asList(
            "<189>date=2013-01-15 time=10:22 devname=FGT60 devid=FGT60C3G10000001 logid=0000000013 type=traffic"
                + " subtype=forward level=notice vd=root srcip=10.1.1.50 srcport=51000 dstip=93.184.216.34 dstport=443"
                + " status=accept proto=6"));
        assertTrue(out.get(0).endsWith("command=accept qid=1 src=10.1.1.50:51000 dst=93.184.216.34:443 protocol=6"), out.get(0));
    }
}
