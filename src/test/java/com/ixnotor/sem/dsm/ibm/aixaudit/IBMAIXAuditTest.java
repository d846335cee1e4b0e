/*
 * Checks that audit-trail lines become events whose command is the event name plus SUCCEEDED or
 * FAILED. These lines hold an event name, two name columns, a number, a status and a time with six
 * fractional digits. The fraction is cut to milliseconds, so 10:22:33.123456 keeps .123. A
 * syslog-framed sshd line is not recognised.
 */
package com.ixnotor.sem.dsm.ibm.aixaudit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class IBMAIXAuditTest {
    @Test
    void readsAuditTrailLines() throws Exception {
        List<String> out = DsmRunner.run(IBMAIXAudit.class.getName(), Arrays.asList(
            "USER_Login      jdoe     jdoe     1234 OK    15 Jan 2013 10:22:33.123456 login ",
            "FILE_Open       root     root     4321 FAIL  15 Jan 2013 10:22:35.654321 cat /etc/security/passwd",
            "<38>Jan 15 10:22:33 aix01 sshd[12345]: Accepted password for jdoe from 10.1.1.50 port 51234 ssh2"));
        // SimpleDateFormat keeps three fractional digits here, so the expected value stops at
        // .123, the milliseconds the parser must keep from .123456.
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse("2013-01-15 10:22:33.123").getTime();
        assertTrue(out.get(0).startsWith("deviceType=286 category=IBMAIXAudit command=USER_Login SUCCEEDED"), out.get(0));
        assertTrue(out.get(0).endsWith("user=jdoe deviceTime=" + time), out.get(0));
        assertTrue(out.get(1).contains("command=FILE_Open FAILED"), out.get(1));
        assertTrue(out.get(1).contains("user=root"), out.get(1));
        assertEquals("not recognised", out.get(2));
    }

    /** Only OK and FAIL make an event; the time keeps milliseconds of the microsecond field. */
    @Test
    void rejectsOtherStatusAndParsesFailTime() throws Exception {
        // UNKNOWN is neither OK nor FAIL, so that line yields no event. 1358245355654 is
        // 10:22:35.654 UTC in epoch milliseconds: the FAIL line's time with its last three digits
        // dropped.
        List<String> out = DsmRunner.run(IBMAIXAudit.class.getName(), Arrays.asList(
            "PROC_Create     root     root     99 UNKNOWN  15 Jan 2013 10:22:33.000000 ksh x",
            "FILE_Open       root     root     4321 FAIL  15 Jan 2013 10:22:35.654321 cat /etc/security/passwd"));
        assertEquals("not recognised", out.get(0));
        assertTrue(out.get(1).endsWith("user=root deviceTime=1358245355654"), out.get(1));
    }

    /** A line that ends with the time, with no trailing space, still gets its time. */
    @Test
    void readsTimeAsLastToken() throws Exception {
        // The time token ends the line, so the parser must not rely on a following space to find
        // where the time stops.
        List<String> out = DsmRunner.run(IBMAIXAudit.class.getName(), Arrays.asList(
            "USER_Login      jdoe     jdoe     1234 OK    15 Jan 2013 10:22:33.123456"));
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse("2013-01-15 10:22:33.123").getTime();
        assertTrue(out.get(0).endsWith("command=USER_Login SUCCEEDED qid=1 user=jdoe deviceTime=" + time), out.get(0));
    }
}
