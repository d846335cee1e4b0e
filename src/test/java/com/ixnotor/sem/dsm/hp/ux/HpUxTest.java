/*
 * Checks three HP-UX syslog lines. A Sygate antivirus message takes Local as the source and User
 * as the user. A vmunix NFS message yields only a command. An unknown daemon is not recognised.
 */
package com.ixnotor.sem.dsm.hp.ux;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class HpUxTest {
    @Test
    void runnerTurnsHpUxLinesIntoEvents() throws Exception {
        // The whole output list is compared at once, so any extra field, such as identityFlags or
        // a domain, would fail the check.
        List<String> out = DsmRunner.run(HpUx.class.getName(), Arrays.asList(
            "<13>Jan 15 10:22:33 hpux01 Sygate,Antivirus Check Failed  Requirement: AV, Local: 10.1.2.3, Begin: 2013-01-15 10:22:30, User: jdoe, Domain: CORP",
            "<13>Jan 15 10:22:33 hpux01 vmunix: NFS server fs01 not responding still trying",
            "<13>Jan 15 10:22:33 hpux01 unknownd[12]: hello"));
        assertEquals(Arrays.asList(
            "deviceType=180 category=HpUx command=Sygate Message qid=1 src=10.1.2.3 user=jdoe",
            "deviceType=180 category=vmunix command=NFS Server Not Responding qid=2",
            "not recognised"), out);
    }
}
