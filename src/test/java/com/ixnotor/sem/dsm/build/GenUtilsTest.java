/*
 * Runs each of the two GenUtils main classes as a separate JVM in one temporary directory. It
 * checks that both write etc/patterns.0.xml, reading the file back through the GenUtils of the
 * pattern package and counting its tokens.
 */
package com.ixnotor.sem.dsm.build;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixnotor.sem.dsm.build.pattern.GenUtils;
import com.ixnotor.sem.dsm.build.pattern.gen.Patterns;
import java.io.File;
import java.io.FileInputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenUtilsTest {

    /** Both copies write etc/patterns.0.xml, a patterns document with the two sample tokens. */
    @Test
    void mainsWriteASamplePatternsFile(@TempDir File dir) throws Exception {
        // The mains write etc/patterns.0.xml relative to their working directory, so etc is
        // created before either runs.
        new File(dir, "etc").mkdir();
        for (String main : new String[] {GenUtils.class.getName(), com.ixnotor.sem.dsm.build.base.pattern.GenUtils.class.getName()}) {
            File sample = new File(dir, "etc/patterns.0.xml");
            // Deleting the first main's output means the second main must write its own copy for
            // the read below to find one.
            sample.delete();
            ToolRun.java(dir, main);
            try (FileInputStream in = new FileInputStream(sample)) {
                Patterns patterns = GenUtils.unmarshalPatterns(in);
                assertEquals(2, patterns.getPatternTokens().size(), main);
            }
        }
    }
}
