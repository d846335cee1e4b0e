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
        List<String> out = DsmRunner.run(Websphere.class.getName(), Arrays.asList(
            "WebSphere::EVENT_TYPE=Security\tEVENT_ID=SECJ0118E:\tEVENT_TIME=01/15/13 10:22:33:123 EST\tRAW_EVENT=[1/15/13 10:22:33:123 EST] 0000002a LTPAServerObj E   SECJ0118E: Authentication error during authentication for user jdoe",
            "WebSphere::EVENT_TYPE=Audit\tEVENT_ID=null\tEVENT_TIME=01/15/13 10:22:33:123 EST\tRAW_EVENT=User 'jdoe' has logged on from address 10.1.1.50 via console",
            "<14>Jan 15 10:22:33 was01 SystemOut O hello"));
        assertTrue(out.get(0).contains("category=Security command=SECJ0118E:"), out.get(0));
        assertTrue(out.get(0).contains("user=jdoe"), out.get(0));
        assertTrue(out.get(1).contains("category=Audit command=User Login"), out.get(1));
        assertTrue(out.get(1).contains("src=10.1.1.50 user=jdoe"), out.get(1));
        assertTrue(out.get(1).contains("identityFlags=3"), out.get(1));
        assertEquals("not recognised", out.get(2));
    }
}
