/*
 * Feeds "WebSphere::" lines of tab-separated KEY=value fields through the Websphere parser and
 * checks each output by position. EVENT_TYPE becomes the category. The command and user come
 * either from EVENT_ID or from the RAW_EVENT text. The second test traces EVENT_TIME into epoch
 * milliseconds across time zones, and also covers a slash-wrapped address with a port and a line
 * with no EVENT_TYPE.
 */
package com.ixnotor.sem.dsm.ibm.websphere;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class WebsphereTest {
    @Test
    void readsWebSphereFields() throws Exception {
        // The third line lacks the WebSphere:: prefix and is expected to be refused.
        List<String> out = DsmRunner.run(Websphere.class.getName(), Arrays.asList(
            "WebSphere::EVENT_TYPE=Security\tEVENT_ID=SECJ0118E:\tEVENT_TIME=01/15/13 10:22:33:123 EST\tRAW_EVENT=[1/15/13 10:22:33:123 EST] 0000002a LTPAServerObj E   SECJ0118E: Authentication error during authentication for user jdoe",
            "WebSphere::EVENT_TYPE=Audit\tEVENT_ID=null\tEVENT_TIME=01/15/13 10:22:33:123 EST\tRAW_EVENT=User 'jdoe' has logged on from address 10.1.1.50 via console",
            "<14>Jan 15 10:22:33 was01 SystemOut O hello"));
        assertTrue(out.get(0).contains("category=Security command=SECJ0118E:"), out.get(0));
        // The user is taken from "for user jdoe" at the end of RAW_EVENT.
        assertTrue(out.get(0).contains("user=jdoe"), out.get(0));
        // EVENT_ID=null does not become the command. Instead, the "has logged on" text in
        // RAW_EVENT maps to User Login, with the quoted name as user and the address as src.
        assertTrue(out.get(1).contains("category=Audit command=User Login"), out.get(1));
        assertTrue(out.get(1).contains("src=10.1.1.50 user=jdoe"), out.get(1));
        assertTrue(out.get(1).contains("identityFlags=3"), out.get(1));
        assertEquals("not recognised", out.get(2));
    }

    @Test
    void readsLogoutFailedLoginAddressAndTime() throws Exception {
        List<String> out = DsmRunner.run(Websphere.class.getName(), Arrays.asList(
            "WebSphere::EVENT_TYPE=Security\tEVENT_ID=CWLAA5058I:\tEVENT_TIME=01/15/13 10:22:33:5 UTC\tRAW_EVENT=CWLAA5058I: user wasadmin logging out",
            "WebSphere::EVENT_TYPE=Audit\tEVENT_ID=null\tEVENT_TIME=01/15/13 10:22:33:123 EST\tRAW_EVENT=Bad username/password from someone claiming to be 'mallory' from address 10.1.1.66",
            "WebSphere::EVENT_TYPE=Connection\tEVENT_ID=SRVE0255E:\tEVENT_TIME=bad time\tRAW_EVENT=request from address /10.1.1.77/34567/ rejected",
            "WebSphere::EVENT_ID=SECJ0118E:\tRAW_EVENT=no type"));
        assertTrue(out.get(0).contains("command=CWLAA5058I:"), out.get(0));
        // 2013-01-15 10:22:33 UTC is 1358245353 seconds. The ":5" fraction counts as 5 ms, not
        // 500, which gives 1358245353005.
        assertTrue(out.get(0).endsWith("user=wasadmin deviceTime=1358245353005"), out.get(0));
        assertTrue(out.get(1).contains("command=Login Fail"), out.get(1));
        // An EST stamp is five hours behind UTC: 1358245353 + 18000 = 1358263353 seconds, plus 123
        // ms. "Bad username/password" maps to Login Fail.
        assertTrue(out.get(1).endsWith("src=10.1.1.66 user=mallory deviceTime=1358263353123"), out.get(1));
        assertTrue(out.get(2).endsWith("src=10.1.1.77:34567"), out.get(2));
        // A line without EVENT_TYPE is refused even though EVENT_ID and RAW_EVENT are present.
        assertEquals("not recognised", out.get(3));
    }
}
