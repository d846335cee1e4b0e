/*
 * Exercises the IPS DSM on three kinds of line: tab-separated alert and CLI audit records,
 * free-text management entries matched against a table of patterns, and firewall or VPN lines
 * tagged [fws] or [vpn]. Each test checks the command, addresses, user and deviceTime taken from
 * the line. Text that fits none of these forms is not recognised.
 */
package com.ixnotor.sem.dsm.tippingpoint.unityone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class UnityOneTest {
    @Test
    void readsAlertAndCliLogin() throws Exception {
        List<String> out = DsmRunner.run(UnityOne.class.getName(), Arrays.asList(
            "<36>Mar  4 13:10:00 sms01 8\t7\t00000001-0001-0001-0001-000000007100\t00000002-0002-0002-0002-000000007100\t7100: HTTP: SQL Injection Attempt\t7100\tTCP\t198.51.100.23\t40112\t192.168.1.20\t80\t1\t3\t3\tIPS01\t16842752\t1\t1\t1425474600000",
            "<37>Mar  4 13:11:00 ips01 CLI\t192.168.1.77\tLogin\tPASS\tadmin\tLogged into system",
            "<37>Mar  4 13:14:00 ips01 housekeeping job finished normally"));
        // The alert's signature number column becomes the command, TCP maps to protocol 6, and
        // deviceTime equals the trailing epoch-millisecond column.
        assertTrue(out.get(0).contains("command=7100"), out.get(0));
        assertTrue(out.get(0).contains("src=198.51.100.23:40112 dst=192.168.1.20:80 protocol=6"), out.get(0));
        assertTrue(out.get(0).contains("deviceTime=1425474600000"), out.get(0));
        // The CLI record joins its first and third columns as the command, takes the fifth column
        // as the user, and marks the login with identityFlags=3.
        assertTrue(out.get(1).contains("command=CLI Login"), out.get(1));
        assertTrue(out.get(1).contains("src=192.168.1.77 user=admin"), out.get(1));
        assertTrue(out.get(1).contains("identityFlags=3"), out.get(1));
        assertEquals("not recognised", out.get(2));
    }

    @Test
    void tableEntriesFillTheirFieldsInGroupOrder() throws Exception {
        List<String> out = DsmRunner.run(UnityOne.class.getName(), Arrays.asList(
            "<37>Mar  4 13:15:00 sms01 DBACONOPS-1 admin 3201415 -1  success Digital Vaccine 20.48.3348 Distribution 1444902477674",
            "<37>Mar  4 13:15:00 sms01 (10.1.1.1) System Log Notification (error): Starting MOM in DPORT 1,4-7 with 2 DAM VCs 1444902481602",
            "<37>Mar  4 13:15:00 sms01 Startup: services started 1444901541091"));
        // The distribution entry builds its command from words around the version number, and the
        // trailing number on the line is taken as epoch milliseconds.
        assertTrue(out.get(0).contains("command=Digital Vaccine Distribution"), out.get(0));
        assertTrue(out.get(0).contains("deviceTime=1444902477674"), out.get(0));
        // The bracketed address becomes src. The port list and the counts in the message fill no
        // fields.
        assertTrue(out.get(1).replaceAll(" qid=\\d+", "").contains("command=System Log src=10.1.1.1 deviceTime=1444902481602"), out.get(1));
        // A line that matches no specific entry falls to Misc Event but still keeps its trailing
        // time.
        assertTrue(out.get(2).replaceAll(" qid=\\d+", "").contains("command=Misc Event deviceTime=1444901541091"), out.get(2));
    }

    @Test
    void xSeriesTagsGiveFirewallAndVpnEvents() throws Exception {
        List<String> out = DsmRunner.run(UnityOne.class.getName(), Arrays.asList(
            "<37>Mar  4 13:16:00 fw01 [fws] 10.0.0.1:1234\t10.0.0.2:80\tTCP denies access User: bob",
            "<37>Mar  4 13:16:00 fw01 [vpn] IKE Established for alice/10.8.8.8, client_addr = 172.16.0.9"));
        // In [fws] lines the two ip:port columns become src and dst, TCP becomes 6, and the name
        // after User: becomes the user.
        assertTrue(out.get(0).replaceAll(" qid=\\d+", "").contains("command=Firewall Session Event src=10.0.0.1:1234 dst=10.0.0.2:80 user=bob protocol=6"), out.get(0));
        // In [vpn] lines the address after the slash is src, client_addr is dst, and the name
        // before the slash is the user.
        assertTrue(out.get(1).replaceAll(" qid=\\d+", "").contains("command=VPN Client Established src=10.8.8.8 dst=172.16.0.9 user=alice"), out.get(1));
    }
}
