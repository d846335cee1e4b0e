/*
 * Checks BarracudaWebFilter on http_scan traffic lines and web-interface login lines, with one
 * output per input line in order.
 */
package com.ixnotor.sem.dsm.barracuda.webfilter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class BarracudaWebFilterTest {
    @Test
    void readsTrafficAndLoginLines() throws Exception {
        List<String> out = DsmRunner.run(BarracudaWebFilter.class.getName(), Arrays.asList(
            "<134>Jan 15 10:22:33 bwf01 http_scan[1234]: 1358263353 1 10.1.1.50 93.184.216.34 text/html 10.1.1.50"
                + " http://example.com/ 1024 BYF ALLOWED CLEAN 2 0 0 0 0 0 0 - 0 - 0 example.com 1 [CORP:jdoe] http://example.com/",
            "<134>Jan 15 10:22:33 bwf01 web[221]:[10.1.1.77] LOGIN SUCCESS (admin)",
            "<134>Jan 15 10:22:33 bwf01 kernel: eth0 link up"));
        assertTrue(out.get(0).startsWith("deviceType=300 category=BarracudaWebFilter command=ALLOWED CLEAN"), out.get(0));
        // The epoch seconds field 1358263353 becomes deviceTime 1358263353000, and the user is
        // taken from [CORP:jdoe] without the domain.
        assertTrue(out.get(0).contains("src=10.1.1.50 dst=93.184.216.34 user=jdoe deviceTime=1358263353000"), out.get(0));
        assertTrue(out.get(1).contains("command=LOGIN SUCCESS"), out.get(1));
        // The address comes from the brackets after web[221]: and the user from the parentheses.
        assertTrue(out.get(1).contains("src=10.1.1.77 user=admin"), out.get(1));
        // Kernel lines give no event.
        assertEquals("not recognised", out.get(2));
    }

    /** An optional "<name> FOUND" pair may follow the action; the user may come without brackets. */
    @Test
    void readsBlockedLineWithFoundPair() throws Exception {
        List<String> out = DsmRunner.run(BarracudaWebFilter.class.getName(), Arrays.asList(
            "<134>Jan 15 10:22:33 bwf01 http_scan[1234]: 1358263400 2 10.1.1.51 198.51.100.7 application/x-msdownload"
                + " 10.1.1.51 http://bad.example/x.exe 2048 BYF BLOCKED VIRUS Eicar-Test FOUND 2 0 0 0 0 0 0 - 0 - 0"
                + " bad.example 1 alice http://bad.example/x.exe"));
        // The Eicar-Test FOUND pair is skipped, so the command is just the action and reason, and
        // the later fields still line up: alice, without brackets, is read as the user.
        assertTrue(out.get(0).contains("command=BLOCKED VIRUS qid="), out.get(0));
        assertTrue(out.get(0).contains("src=10.1.1.51 dst=198.51.100.7 user=alice deviceTime=1358263400000"), out.get(0));
    }
}
