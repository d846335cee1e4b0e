package com.ixnotor.sem.dsm.symantec.endpointprotection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixnotor.sem.dsm.DsmRunner;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class EndpointprotectionTest {
    /** An admin logon takes the log source's address (the runner's is 127.0.0.1) as source. */
    @Test
    void readsLogonAndVirusLines() throws Exception {
        List<String> out = DsmRunner.run(Endpointprotection.class.getName(), Arrays.asList(
            "<54>Mar  4 12:50:00 SymantecServer sepm01: Site: HQ,Server: sepm01,Domain: Default,Admin: admin,"
                + "Administrator log on succeeded",
            "<54>Mar  4 12:55:00 SymantecServer sepm01: Virus found,IP Address: 192.168.1.60,Computer name: WS-0142,"
                + "Source: Real Time Scan,Risk name: EICAR Test String,Occurrences: 1,C:\\Users\\jdoe\\Downloads\\eicar.com,,"
                + "Actual action: Quarantined,Requested action: Cleaned,Secondary action: Quarantined,"
                + "Event time: 2015-03-04 12:54:58,Inserted: 2015-03-04 12:55:00,End: 2015-03-04 12:54:58,"
                + "Last update time: 2015-03-04 12:55:00,Domain: Default,Group: My Company\\Workstations,Server: sepm01,"
                + "User: jdoe,Source computer: ,Source IP: ,Disposition: Bad",
            "<54>Mar  4 12:58:00 web01 sshd[2231]: Accepted password for jdoe from 203.0.113.9 port 51514 ssh2"));
        assertEquals("deviceType=160 category=Symantec Endpoint Protection command=login qid=1 src=127.0.0.1 user=admin"
            + " identityFlags=3", out.get(0));
        assertEquals("deviceType=160 category=Symantec Endpoint Protection command=virus_found-quarantined qid=2"
            + " src=192.168.1.60 user=jdoe deviceTime="
            + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2015-03-04 12:54:58").getTime(), out.get(1));
        assertEquals("not recognised", out.get(2));
    }
}
