/*
 * Runs the Vseries DSM over syslog payloads through DsmRunner and compares each output line with
 * the expected normalized fields. The first test covers three payload kinds: a LEEF record, an
 * access-log line and a line the DSM does not know. The second test covers a DSS incident whose
 * source is not an address.
 */
package com.ixnotor.sem.dsm.websense.vseries;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixnotor.sem.dsm.DsmRunner;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class VseriesTest {
    @Test
    void readsTritonLeefAndAccessLogLines() throws Exception {
        // The output list has one line per payload, in input order, which the get(0), get(1) and
        // get(2) checks rely on. In the LEEF line, "CORP\jdoe" becomes user=jdoe, and proto=tcp
        // becomes protocol=6.
        List<String> out = DsmRunner.run(Vseries.class.getName(), Arrays.asList(
            "<159>Mar 04 13:50:00 wsg01 LEEF:1.0|Websense|Security|7.7|transaction:permitted|sev=1\tcat=76"
                + "\tusrName=CORP\\jdoe\tsrc=192.168.1.60\tsrcPort=51515\tdst=203.0.113.80\tdstPort=80\tdisposition=1026"
                + "\tproto=tcp",
            "192.168.1.60 - jdoe [04/Mar/2015:13:51:00 +0000] \"GET http://www.example.com/ HTTP/1.1\" 200 5120",
            "<13>Mar 04 13:53:00 wsg01 squid[221]: cache rebuild finished"));
        // the Triton delegate names the disposition and the category
        assertEquals("deviceType=198 category=Search Engines and Portals command=CATEGORY_NOT_BLOCKED qid=1"
            + " src=192.168.1.60:51515 dst=203.0.113.80:80 user=jdoe protocol=6", out.get(0));
        // The text carries its own +0000 offset, so the expected deviceTime is 1425477060000 in
        // any default time zone. The line has no port or destination, so src has no ":port" and
        // there is no dst field.
        assertEquals("deviceType=198 category=Websense vSeries command=200 qid=2 src=192.168.1.60 user=jdoe deviceTime="
            + new SimpleDateFormat("dd/MMM/yyyy:HH:mm:ss Z").parse("04/Mar/2015:13:51:00 +0000").getTime(), out.get(1));
        assertEquals("not recognised", out.get(2));
    }

    /** A DSS source that is no dotted IPv4 address is not stored as the source address. */
    @Test
    void dssSourceWithoutDotsIsNoAddress() throws Exception {
        List<String> out = DsmRunner.run(Vseries.class.getName(), Arrays.asList(
            "<13>Mar 04 13:52:00 dss01 DSS Incident|action=Blocked|source=1234567890|destinations=203.0.113.80|channel=HTTP|policy=PII"));
        // Because "1234567890" has no dots, it does not show up as src=. It shows up only as the
        // user.
        assertEquals("deviceType=198 category=Websense vSeries command=Blocked qid=1 dst=203.0.113.80 user=1234567890", out.get(0));
    }
}
