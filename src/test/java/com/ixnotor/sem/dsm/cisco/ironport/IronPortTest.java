package com.ixnotor.sem.dsm.cisco.ironport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class IronPortTest {
    @Test
    void readsMailLogLines() throws Exception {
        List<String> out = DsmRunner.run(IronPort.class.getName(), Arrays.asList(
            "<22>Jan 15 10:22:33 esa01 mail_logs: Info: MID 123456 ICID 654321 From: <alice@example.com>",
            "<20>Jan 15 10:22:33 esa01 mail_logs: Warning: Connection Error: DCID 12 IP: 10.20.30.40 port: 25"
                + " details: timeout interface: 10.0.0.5 reason: network error",
            "<22>Jan 15 10:22:33 esa01 mail_logs: Info: Zzz quiet period"));
        assertTrue(out.get(0).startsWith("deviceType=179 category=IronPort command=mailserver_info"), out.get(0));
        assertTrue(out.get(0).contains("user=alice@example.com"), out.get(0));
        assertTrue(out.get(1).contains("category=IronPortWarning command=connection_timed_out"), out.get(1));
        assertTrue(out.get(1).contains("src=10.20.30.40:25 dst=10.0.0.5"), out.get(1));
        assertEquals("not recognised", out.get(2));
    }

    /** A parent node with no event id hands on to its children; a year in the header is used. */
    @Test
    void followsChildNodesAndHeaderYear() throws Exception {
        List<String> out = DsmRunner.run(IronPort.class.getName(), Arrays.asList(
            "<22>Jan 15 10:22:33 esa01 cli_logs: Info: User admin login from 10.1.1.77",
            "<22>Jan 15 10:22:33 2013 esa01 system_logs: Critical: Internal SMTP giving up on message to bob@example.com"));
        assertTrue(out.get(0).contains("category=IronPort command=user_login"), out.get(0));
        assertTrue(out.get(0).contains("user=admin"), out.get(0));
        assertTrue(out.get(1).contains("category=IronPortCritical command=SMTP_Critical"), out.get(1));
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2013-01-15 10:22:33").getTime();
        assertTrue(out.get(1).contains("user=bob@example.com deviceTime=" + time), out.get(1));
    }
}
