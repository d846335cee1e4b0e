package com.ixnotor.sem.dsm.ibm.tivoliendpointmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.DsmRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class IBMTivoliEndpointManagerTest {
    @Test
    void readsBigFixLeefLines() throws Exception {
        List<String> out = DsmRunner.run(IBMTivoliEndpointManager.class.getName(), Arrays.asList(
            "<14>Jan 15 10:22:33 tem01 LEEF:1.0|IBM|BigFix|8.2|User Login|usrName=jdoe\tsrc=10.1.1.50\tdevTime=Jan 15 2013 10:22:33",
            "<14>Jan 15 10:22:33 tem01 LEEF:1.0|IBM|BigFix|8.2|Action Stopped|cat=Action\tusrName=admin\tdst=10.1.1.20",
            "<14>Jan 15 10:22:33 tem01 LEEF:1.0|IBM|ISNP|8.2|User Login|usrName=jdoe"));
        assertTrue(out.get(0).contains("command=User Login"), out.get(0));
        assertTrue(out.get(0).contains("src=10.1.1.50 user=jdoe"), out.get(0));
        assertTrue(out.get(0).contains("identityFlags=3"), out.get(0));
        assertTrue(out.get(1).contains("category=Action command=Action Stopped"), out.get(1));
        assertTrue(out.get(1).contains("dst=10.1.1.20 user=admin"), out.get(1));
        assertFalse(out.get(1).contains("identityFlags"), out.get(1));
        assertEquals("not recognised", out.get(2));
    }
}
