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
        assertTrue(out.get(0).contains("command=7100"), out.get(0));
        assertTrue(out.get(0).contains("src=198.51.100.23:40112 dst=192.168.1.20:80 protocol=6"), out.get(0));
        assertTrue(out.get(0).contains("deviceTime=1425474600000"), out.get(0));
        assertTrue(out.get(1).contains("command=CLI Login"), out.get(1));
        assertTrue(out.get(1).contains("src=192.168.1.77 user=admin"), out.get(1));
        assertTrue(out.get(1).contains("identityFlags=3"), out.get(1));
        assertEquals("not recognised", out.get(2));
    }
}
