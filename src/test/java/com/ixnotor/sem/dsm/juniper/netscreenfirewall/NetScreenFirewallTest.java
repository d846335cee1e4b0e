/*
 * Runs NetScreen device syslog lines through the NetScreen Firewall parser. The first test
 * compares whole outputs for a traffic record, an admin SSH logon and a foreign sshd line. The
 * second checks that a warning line without the admin-user text still yields an event.
 */
package com.ixnotor.sem.dsm.juniper.netscreenfirewall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class NetScreenFirewallTest {
    @Test
    void runnerTurnsNetScreenLinesIntoEvents() throws Exception {
        List<String> out = DsmRunner.run(NetScreenFirewall.class.getName(), Arrays.asList(
            "Mar  4 05:06:07 10.1.1.1 ns5gt: NetScreen device_id=ns5gt  [Root]system-notification-00257(traffic): start_time=\"2015-03-04 05:06:07\" duration=0 policy_id=2 service=http proto=6 src zone=Trust dst zone=Untrust action=Permit sent=0 rcvd=0 src=192.168.1.10 dst=203.0.113.5 src_port=51012 dst_port=80 src-xlated ip=198.51.100.2 port=1234 dst-xlated ip=203.0.113.5 port=80 session_id=0 reason=Creation",
            "Mar  4 05:07:10 10.1.1.1 ns5gt: NetScreen device_id=ns5gt  [Root]system-warning-00515: Admin user netadmin has logged on via SSH from 10.1.1.20:51022 (2015-03-04 05:07:10)",
            "Mar  4 05:09:00 10.1.1.1 sshd[2231]: Accepted password for root from 10.0.0.1 port 22 ssh2"));
        // The action Permit is the command. src_port and "src-xlated ip/port" give src and its
        // nat, and dst_port and "dst-xlated" give dst and its nat. start_time 2015-03-04 05:06:07
        // read as UTC is 1425445567 seconds.
        assertEquals(Arrays.asList(
            "deviceType=5 category=NetScreen Firewall command=Permit qid=1 src=192.168.1.10:51012 nat=null:0/198.51.100.2:1234"
                + " dst=203.0.113.5:80 nat=null:0/203.0.113.5:80 protocol=6 deviceTime=1425445567000",
            "deviceType=5 category=NetScreen Firewall command=admin ssh user logged on qid=2 src=10.1.1.20:51022 user=netadmin",
            "not recognised"), out);
    }

    /** "admin password" with no later admin user match is read, not thrown on. */
    @Test
    void readsAdminPasswordLineWithoutLaterUser() throws Exception {
        List<String> out = DsmRunner.run(NetScreenFirewall.class.getName(), Arrays.asList(
            "Mar  4 05:07:10 10.1.1.1 ns5gt: NetScreen device_id=ns5gt  [Root]system-warning-00525: The new admin password has been set"));
        // Without a known message, the command falls back to the header text after "system",
        // ending with the colon.
        assertTrue(out.get(0).startsWith("deviceType=5 category=NetScreen Firewall command=-warning-00525:"), out.get(0));
    }
}
