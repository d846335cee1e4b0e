/*
 * Checks how the switch DSM names events from the MODULE/level/TAG field after the host, takes a
 * source address from the message text, and reads the header time together with its year. The same
 * line with no year in the header is not recognised.
 */
package com.ixnotor.sem.dsm.threecom.switch8800;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class Threecom8800SeriesSwitchTest {
    @Test
    void readsModuleAndSource() throws Exception {
        List<String> out = DsmRunner.run(Threecom8800SeriesSwitch.class.getName(), Arrays.asList(
            "<188>Mar  4 13:00:00 2015 SW8800 MSTP/4/PFWD: Instance 0's port GigabitEthernet2/0/1 received superior message from 10.1.1.2.",
            "<190>Mar  4 13:05:00 2015 SW8800 SHELL/5/LOGIN: admin logged in from 192.168.1.77 (VTY 0)",
            "<190>Mar  4 13:06:00 SW8800 SHELL/5/LOGIN: admin logged in from 192.168.1.77 (VTY 0)"));
        // Level 4 under MSTP gives MSTP_ERROR, and the address at the end of the text becomes src.
        // The level 5 SHELL line keeps the bare module name.
        assertTrue(out.get(0).contains("command=MSTP_ERROR"), out.get(0));
        assertTrue(out.get(0).contains("src=10.1.1.2"), out.get(0));
        assertTrue(out.get(1).contains("command=SHELL"), out.get(1));
        assertTrue(out.get(1).contains("src=192.168.1.77"), out.get(1));
        assertEquals("not recognised", out.get(2));
    }

    @Test
    void mapsDeviceModulesAndErrorWords() throws Exception {
        List<String> out = DsmRunner.run(Threecom8800SeriesSwitch.class.getName(), Arrays.asList(
            "<187>Dec 31 23:59:59 2014 SW8800 DEV/3/BOARD: Board 3 failed to start",
            "<187>Jan  1 00:00:01 2015 SW8800 VFS/5/FILE: file saved",
            "<187>Feb 10 08:00:00 2015 SW8800 FTPS/4/LOGIN: User ftp (10.5.5.5) login failed"));
        // qid is stripped because it sits between command and deviceTime. DEV and VFS both map to
        // DEV_LOG, the level 3 line gains _ERROR, and 1420070399000 is 23:59:59 UTC, so the
        // header's year is used.
        assertTrue(out.get(0).replaceAll(" qid=\\d+", "").contains("command=DEV_LOG_ERROR deviceTime=1420070399000"), out.get(0));
        assertTrue(out.get(1).contains("command=DEV_LOG qid="), out.get(1));
        // FTPS at level 4 gives FTPS_ERROR, the bracketed address becomes src, and 1423555200000
        // is 08:00:00 UTC.
        assertTrue(out.get(2).replaceAll(" qid=\\d+", "").contains("command=FTPS_ERROR src=10.5.5.5 deviceTime=1423555200000"), out.get(2));
    }
}
