/*
 * Checks the pattern-token library two ways: by running PatternEngine's main in dsm-base with
 * debug output, and by templating a pattern in-process with PatternLibrary.
 */
package com.ixnotor.sem.dsm.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.build.pattern.PatternEngine;
import com.ixnotor.sem.dsm.build.pattern.PatternLibrary;
import org.junit.jupiter.api.Test;

class PatternEngineTest {

    /** The main loads dsm-base/etc/patterns.xml; the library on the classpath (the same tokens) templates nested tokens. */
    @Test
    void mainLoadsTheTokenLibrary() throws Exception {
        // With dsm.debug=true the main's output lists each token it adds, and the absence of
        // "Exception" means loading logged no stack trace.
        String out = ToolRun.java(ToolRun.DSM_BASE, "-Ddsm.debug=true", PatternEngine.class.getName());
        assertTrue(out.contains("adding pattern token [IPV4]") && out.contains("adding pattern token [HOSTNAME]") && !out.contains("Exception"), out);

        PatternLibrary library = new PatternLibrary();
        library.init();
        // %IP% expands to a non-capturing group with an IPv4 branch and an IPv6 branch, and %PORT%
        // expands to one to five digits. The literal text around the tokens is kept as is.
        assertEquals("from (?:\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9A-Fa-f]{0,4}(?::[0-9A-Fa-f]{0,4}){2,7}):\\d{1,5}",
            library.templatePattern("from %IP%:%PORT%"));
    }
}
