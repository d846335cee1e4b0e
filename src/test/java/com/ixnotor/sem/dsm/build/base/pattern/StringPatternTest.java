package com.ixnotor.sem.dsm.build.base.pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.AdaptiveString;
import org.junit.jupiter.api.Test;

class StringPatternTest {
    /** Group 0 of a literal found inside a longer line is the literal, not the whole line. */
    @Test
    void groupZeroIsTheMatchedText() throws Exception {
        PatternFactory.init();
        IMatcher m = PatternFactory.get().createPattern("logged in", PatternType.StringPattern)
            .matcher(new AdaptiveString("user bob logged in from 10.0.0.5"));
        assertTrue(m.find(0));
        assertEquals("logged in", m.group(0));
    }
}
