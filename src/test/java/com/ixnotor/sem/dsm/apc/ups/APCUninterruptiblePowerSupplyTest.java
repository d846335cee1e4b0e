/*
 * Feeds three UPS syslog lines through DsmRunner for APCUninterruptiblePowerSupply and checks one
 * output string per input line, in input order.
 */
package com.ixnotor.sem.dsm.apc.ups;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class APCUninterruptiblePowerSupplyTest {
    @Test
    void runnerTurnsUpsLinesIntoEvents() throws Exception {
        List<String> out = DsmRunner.run(APCUninterruptiblePowerSupply.class.getName(), Arrays.asList(
            "<12>Jan 15 10:22:33 ups01 UPS: On battery power in response to an input power problem.",
            "<14>Jan 15 10:22:33 ups01 System: Web user 'apc' logged in from 10.1.1.20.",
            "<14>Jan 15 10:22:33 ups01 apcupsd[123]: power failure"));
        // The device type and category come first, and the message's trailing period is dropped
        // from the command.
        assertTrue(out.get(0).startsWith("deviceType=272 category=APC UPS command=On battery power in response to an input power problem qid="), out.get(0));
        assertTrue(out.get(1).contains("command=Web user logged in"), out.get(1));
        // The quoted name becomes the user, and the address loses the sentence's final period.
        assertTrue(out.get(1).contains("src=10.1.1.20 user=apc"), out.get(1));
        // apcupsd lines are not among the recognised forms.
        assertEquals("not recognised", out.get(2));
    }
}
