/*
 * Regenerates NevBuilderFieldEnum from a copy of dsm-base's etc directory and compares it with the
 * committed source after code() reduces both.
 */
package com.ixnotor.sem.dsm.build;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NevBuilderEnumGeneratorTest {

    /** The generated enum is the committed NevBuilderFieldEnum, comments and layout aside. */
    @Test
    void mainRegeneratesTheCommittedEnum(@TempDir File dir) throws Exception {
        // The generator reads etc and writes under src/com/ixnotor/sem/dsm/build/base relative to
        // its working directory, so both are set up in the temporary directory first.
        FileUtils.copyDirectory(new File(ToolRun.DSM_BASE, "etc"), new File(dir, "etc"));
        File base = new File(dir, "src/com/ixnotor/sem/dsm/build/base");
        base.mkdirs();
        ToolRun.java(dir, NevBuilderEnumGenerator.class.getName());

        assertEquals(code(new File("006_build/src/main/java/com/ixnotor/sem/dsm/build/base/NevBuilderFieldEnum.java")),
            code(new File(base, "NevBuilderFieldEnum.java")));
    }

    /**
     * Strips block comments, then line comments, then every whitespace run, so only tokens are
     * compared. For example, "int  x; // y" becomes "intx;".
     */
    private static String code(File java) throws Exception {
        return Files.readString(java.toPath()).replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("//[^\n]*", "").replaceAll("\\s+", "");
    }
}
