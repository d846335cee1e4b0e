/*
 * Checks that the DSM reads name: "value" records from a Linux variant and a Windows variant of a
 * mail filter, taking the user from the sender and deviceTime from the record's own timestamp. The
 * same record is refused when a syslog header comes before it.
 */
package com.ixnotor.sem.dsm.sophos.puremessage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixnotor.sem.dsm.DsmRunner;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class PuremessageTest {
    @Test
    void readsLinuxAndWindowsRows() throws Exception {
        List<String> out = DsmRunner.run(Puremessage.class.getName(), Arrays.asList(
            "application: \"Linux PureMessage\" name: \"spam\" m_date: \"2015-03-04 12:30:00.123\" h_from_local: \"alice\""
                + " h_from_domain: \"example.org\" m_subject: \"Cheap meds\"",
            "application: \"Windows PureMessage\" reason: \"8\" timecreated: \"2015-03-04 12:31:00.456\""
                + " sender: \"bob@example.net\" recipient: \"jdoe@corp.example.com\"",
            "<14>Mar  4 12:32:00 pm01 application: \"Linux PureMessage\" name: \"spam\" m_date: \"2015-03-04 12:32:00.000\""
                + " h_from_local: \"alice\" h_from_domain: \"example.org\""));
        // Expected times are parsed with the same pattern in the JVM default zone, so the
        // assertions hold in any zone; S reads .123 as 123 ms.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
        // The Linux row takes name as its command, and its user is only h_from_local, without the
        // domain.
        assertEquals("deviceType=226 category=Sophos PureMessage command=spam qid=1 user=alice deviceTime="
            + format.parse("2015-03-04 12:30:00.123").getTime(), out.get(0));
        // the delegate names reason 8
        assertEquals("deviceType=226 category=Sophos PureMessage command=Spam qid=2 user=bob@example.net deviceTime="
            + format.parse("2015-03-04 12:31:00.456").getTime(), out.get(1));
        // The Linux record behind a <14> syslog header is not recognised.
        assertEquals("not recognised", out.get(2));
    }
}
