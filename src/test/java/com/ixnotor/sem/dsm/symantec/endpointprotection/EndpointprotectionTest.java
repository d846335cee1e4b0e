/*
 * Runs comma-separated management-server syslog lines through the DSM. It pins the full event
 * strings for an admin logon and a virus detection, then checks a scan-status line's fields and
 * its time of day. A line from another program, such as an sshd login, is not recognised.
 */
package com.ixnotor.sem.dsm.symantec.endpointprotection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class EndpointprotectionTest {
    /** An admin logon takes the log source's address (the runner's is 127.0.0.1) as source; a scan, its header time. */
    @Test
    void readsLogonAndVirusLines() throws Exception {
        // The virus line carries several times. deviceTime comes from Event time, and the command
        // joins the event and its actual action in lower case, with underscores for spaces and a
        // hyphen between the two.
        List<String> out = DsmRunner.run(Endpointprotection.class.getName(), Arrays.asList(
            "<54>Mar  4 12:50:00 SymantecServer sepm01: Site: HQ,Server: sepm01,Domain: Default,Admin: admin,"
                + "Administrator log on succeeded",
            "<54>Mar  4 12:55:00 SymantecServer sepm01: Virus found,IP Address: 192.168.1.60,Computer name: WS-0142,"
                + "Source: Real Time Scan,Risk name: EICAR Test String,Occurrences: 1,C:\\Users\\jdoe\\Downloads\\eicar.com,,"
                + "Actual action: Quarantined,Requested action: Cleaned,Secondary action: Quarantined,"
                + "Event time: 2015-03-04 12:54:58,Inserted: 2015-03-04 12:55:00,End: 2015-03-04 12:54:58,"
                + "Last update time: 2015-03-04 12:55:00,Domain: Default,Group: My Company\\Workstations,Server: sepm01,"
                + "User: jdoe,Source computer: ,Source IP: ,Disposition: Bad",
            "<54>Mar  4 12:58:00 web01 sshd[2231]: Accepted password for jdoe from 203.0.113.9 port 51514 ssh2",
            "<54>Dec 16 12:30:05 SymantecServer sepm01: Scan ID: 1481234567,Begin: 2026-12-16 12:20:00,End: 2026-12-16 12:30:04,"
                + "Completed,Duration (seconds): 604,User1: jdoe,User2: SYSTEM,Scan started on selected drives and folders and all"
                + " extensions.,Scan Complete:  Risks: 0   Scanned: 10422   Files/Folders/Drives Omitted: 0,Command: Not a command"
                + " scan (),Threats: 0,Infected: 0,Total files: 10422,Omitted: 0,Computer: WKS-0042,IP Address: 10.20.30.40,"
                + "Domain: Default,Group: My Company\\Default,Server: sepm01"));
        // The logon carries no deviceTime and is marked identityFlags=3.
        assertEquals("deviceType=160 category=Symantec Endpoint Protection command=login qid=1 src=127.0.0.1 user=admin"
            + " identityFlags=3", out.get(0));
        assertEquals("deviceType=160 category=Symantec Endpoint Protection command=virus_found-quarantined qid=2"
            + " src=192.168.1.60 user=jdoe deviceTime="
            + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2015-03-04 12:54:58").getTime(), out.get(1));
        // The sshd line from another host and program is refused.
        assertEquals("not recognised", out.get(2));
        // The syslog header's time of day is on the 24-hour clock (the runs are in UTC).
        assertTrue(out.get(3).contains("command=scan_status qid=3 src=10.20.30.40 user=jdoe deviceTime="), out.get(3));
        // Only the time of day is compared, since the header has no year: 12:30:05 is 45005 s, and
        // 45005000 ms is what is left after reducing modulo the 86400000 ms in a day. User1 gives
        // the user and IP Address the source.
        assertEquals((12 * 3600 + 30 * 60 + 5) * 1000L, Long.parseLong(out.get(3).replaceAll(".*deviceTime=(\\d+).*", "$1")) % 86400000L);
    }
}
