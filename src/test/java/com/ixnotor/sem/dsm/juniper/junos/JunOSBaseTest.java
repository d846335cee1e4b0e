/*
 * Checks the Junos family parsers against shared sample lines. A parameterized test covers four
 * device types that differ only in deviceType. SRX and MX also accept "[FWNAT]:" NAT lines, and
 * further tests cover the branches of those lines and username filtering. run() builds each class
 * name from this package and strips qid and deviceTime, so expected strings depend on neither
 * numbering nor the clock.
 */
package com.ixnotor.sem.dsm.juniper.junos;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixnotor.sem.dsm.DsmRunner;

import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class JunOSBaseTest {

    private static final String FLOW = "<28>Jan 15 10:22:33 srx1 RT_FLOW: RT_FLOW_SESSION_CREATE: session created "
        + "10.1.1.50/51000->93.184.216.34/443 junos-https 203.0.113.5/61000->93.184.216.34/443 source rule r1 N/A 6";
    /**
     * The quoted user and host are expected to become user and src.
     */
    private static final String SSHD = "<38>Jan 15 10:22:34 ex4200 sshd[2231]: SSHD_LOGIN_FAILED: "
        + "Login failed for user 'root' from host '10.0.0.7'";
    /**
     * This line has no priority, and it carries a parenthesised slot and "{sset1}[FWNAT]:" before
     * its tag. The flow follows the "ge-1/0/0.0:" interface prefix, and the final translated pair
     * becomes the post-NAT side.
     */
    private static final String CGN = "Jan 15 10:22:36 mx960 (FPC Slot 1, PIC Slot 0) {sset1}[FWNAT]: "
        + "ASP_SFW_CREATE_ACCEPT_FLOW: proto 6 (TCP) application: any, ge-1/0/0.0:10.1.1.50:51000 -> 93.184.216.34:80, "
        + "creating forward or watch flow ; source address and port translate to 203.0.113.5:1024";
    /**
     * A non-Junos line that every parser here must refuse.
     */
    private static final String FOREIGN = "Mar  4 05:09:00 rtr1 123: %SYS-5-CONFIG_I: Configured from console by admin";

    /** The runner's output without the QID and device time, which the stand-in and the clock decide. */
    private static List<String> run(String dsm, String... lines) throws Exception {
        // The regex also removes the space before each stripped field, so the remaining fields
        // stay single-spaced.
        return DsmRunner.run("com.ixnotor.sem.dsm.juniper.junos." + dsm, List.of(lines)).stream()
            .map(l -> l.replaceAll(" (qid|deviceTime)=\\d+", "")).collect(Collectors.toList());
    }

    @ParameterizedTest
    @CsvSource({"JuniperEXSeries,139", "JuniperMSeries,118", "JuniperRouter,64", "JuniperTSeries,123"})
    void parsesJunosSyslog(String dsm, int type) throws Exception {
        assertEquals(List.of(
            "deviceType=" + type + " category=JuniperRouter command=RT_FLOW_SESSION_CREATE src=10.1.1.50:51000 dst=93.184.216.34:443",
            "deviceType=" + type + " category=JuniperRouter command=SSHD_LOGIN_FAILED src=10.0.0.7 user=root",
            "not recognised"), run(dsm, FLOW, SSHD, FOREIGN));
    }

    @Test
    void srxParsesSyslogAndCgnLines() throws Exception {
        assertEquals(List.of(
            "deviceType=150 category=JuniperRouter command=RT_FLOW_SESSION_CREATE src=10.1.1.50:51000 dst=93.184.216.34:443",
            "deviceType=150 category=JuniperRouter command=ASP_SFW_CREATE_ACCEPT_FLOW src=10.1.1.50:51000 "
                + "nat=null:0/203.0.113.5:1024 dst=93.184.216.34:80 protocol=6",
            "not recognised"), run("JuniperSRX", FLOW, CGN, FOREIGN));
    }

    @Test
    void mxFallsBackToBaseAndCgn() throws Exception {
        // MX also reads SSHD, a plain base syslog line.
        assertEquals(List.of(
            "deviceType=122 category=JuniperRouter command=SSHD_LOGIN_FAILED src=10.0.0.7 user=root",
            "deviceType=122 category=JuniperRouter command=ASP_SFW_CREATE_ACCEPT_FLOW src=10.1.1.50:51000 "
                + "nat=null:0/203.0.113.5:1024 dst=93.184.216.34:80 protocol=6",
            "not recognised"), run("JuniperMXSeries", SSHD, CGN, FOREIGN));
    }

    @Test
    void cgnPayloadBranches() throws Exception {
        // A port block record has no flow: the tag alone; [FWNAT]: without a tag is refused.
        assertEquals(List.of(
            "deviceType=150 category=JuniperRouter command=ASP_NAT_PORT_BLOCK_ALLOC",
            "not recognised"), run("JuniperSRX",
                "Jan 15 10:22:37 srx1 {sset1}[FWNAT]: ASP_NAT_PORT_BLOCK_ALLOC: 10.1.1.50 -> 203.0.113.5:1024-1279",
                "Jan 15 10:22:37 srx1 {sset1}[FWNAT]: natpool release"));
        // The base parser itself does not take [FWNAT]: lines; only SRX and MX route them.
        assertEquals(List.of("not recognised"), run("JuniperEXSeries", CGN));
        // The device time gets the current year.
        Calendar cal = Calendar.getInstance();
        // The expected time is the CGN stamp, Jan 15 10:22:36, placed in the current year.
        cal.set(cal.get(Calendar.YEAR), Calendar.JANUARY, 15, 10, 22, 36);
        // Calendar.getInstance carries the current milliseconds, which must be cleared to match a
        // whole-second stamp.
        cal.set(Calendar.MILLISECOND, 0);
        // DsmRunner is called directly instead of through run(), so that deviceTime survives.
        String out = DsmRunner.run(JuniperSRX.class.getName(), List.of(CGN)).get(0);
        // The substring runs to the end of the line, so deviceTime must be the last field.
        assertEquals(" deviceTime=" + cal.getTimeInMillis(), out.substring(out.indexOf(" deviceTime")));
    }

    @Test
    void usernameValidity() throws Exception {
        // An empty quoted user name.
        String empty = "Jan 15 10:22:35 ex4200 mgd[3301]: UI_COMMIT: User '' requested 'commit' operation";
        // The literal N/A as a user name.
        String na = "Jan 15 10:22:35 ex4200 mgd[3301]: UI_COMMIT: User 'N/A' requested 'commit' operation";
        // The base keeps neither an empty name nor N/A; MX's own rule drops only the empty one.
        assertEquals(List.of(
            "deviceType=139 category=JuniperRouter command=UI_COMMIT",
            "deviceType=139 category=JuniperRouter command=UI_COMMIT"), run("JuniperEXSeries", empty, na));
        // MX keeps N/A as a user but still drops the empty name.
        assertEquals(List.of(
            "deviceType=122 category=JuniperRouter command=UI_COMMIT",
            "deviceType=122 category=JuniperRouter command=UI_COMMIT user=N/A"), run("JuniperMXSeries", empty, na));
    }
}
