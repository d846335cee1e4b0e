/*
 * Checks that the Securesphere parser reads both the pipe-separated DeviceType header form and the
 * LEEF form, comparing whole output lines, and refuses pairs that are separated only by spaces.
 */
package com.ixnotor.sem.dsm.imperva.securesphere;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixnotor.sem.dsm.DsmRunner;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class SecuresphereTest {
    @Test
    void readsHeaderPairsAndLeef() throws Exception {
        List<String> out = DsmRunner.run(Securesphere.class.getName(), Arrays.asList(
            "<14>DeviceType=ImpervaSecuresphere Alert|an=SQL Injection|at=Custom|sp=51000|s=10.1.1.66|d=10.1.1.5|dp=1433"
                + "|u=dbuser|g=DB Servers|t=2013-01-15 10:22:33",
            "<14>LEEF:1.0|Imperva|SecureSphere|10.0|User Login|cat=Audit\tusrName=admin"
                + "\tMessage=User admin logged in from 10.1.1.77.",
            "<14>DeviceType=ImpervaSecuresphere Alert an=X at=Y"));
        // The expected time is parsed in the JVM's default zone, so the assertion holds in any
        // zone only if t= is read in that zone too.
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2013-01-15 10:22:33").getTime();
        // sp and dp attach as ports to s and d, and the event name an comes out as the command.
        assertEquals("deviceType=154 category=Custom command=SQL Injection qid=1 src=10.1.1.66:51000 dst=10.1.1.5:1433"
            + " user=dbuser deviceTime=" + time, out.get(0));
        // In the LEEF line the source address is taken from "from 10.1.1.77." inside Message,
        // without the final period.
        assertEquals("deviceType=154 category=Audit command=User Login qid=2 src=10.1.1.77 user=admin identityFlags=3",
            out.get(1));
        // Pairs separated by spaces instead of pipes are refused.
        assertEquals("not recognised", out.get(2));
    }
}
