/*
 * Runs three syslog lines through SymbolAP and compares each output with assertEquals, so field
 * order and field set are both pinned.
 */
package com.ixnotor.sem.dsm.motorola.symbolap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class SymbolAPTest {
    /** The last builder's empty pattern takes any line, so a foreign line is kept as misc_event. */
    @Test
    void readsLoginAndStationLinesAndKeepsOthersAsMiscEvents() throws Exception {
        List<String> out = DsmRunner.run(SymbolAP.class.getName(), Arrays.asList(
            "Mar  4 11:02:00 ap01 login: LOGIN ON ttyp0 BY admin FROM 192.168.20.15",
            "Mar  4 11:04:00 ap01 CC-5-ASSOC: Station 00-11-22-33-44-55 associated",
            "Mar  4 11:04:00 ap01 kernel: eth0 link up"));
        assertEquals("deviceType=158 category=Login command=success_login qid=1 src=192.168.20.15 user=admin", out.get(0));
        // The command ASSOC is the tag after CC-5-. The station MAC is not emitted as a field.
        assertEquals("deviceType=158 category=SymbolAP command=ASSOC qid=2", out.get(1));
        assertEquals("deviceType=158 category=SymbolAP command=misc_event qid=3", out.get(2));
    }
}
