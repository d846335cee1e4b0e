/*
 * Runs NormalizedEventEnumGenerator in a temporary directory holding dsm-base's etc files. It
 * checks the NormalizedEventFieldEnum source written under src/com/ixnotor/sem/dsm/build/base.
 */
package com.ixnotor.sem.dsm.build;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NormalizedEventEnumGeneratorTest {

    @Test
    void mainWritesOneConstantAField(@TempDir File dir) throws Exception {
        FileUtils.copyDirectory(new File(ToolRun.DSM_BASE, "etc"), new File(dir, "etc"));
        File base = new File(dir, "src/com/ixnotor/sem/dsm/build/base");
        base.mkdirs();
        ToolRun.java(dir, NormalizedEventEnumGenerator.class.getName());

        String code = Files.readString(new File(base, "NormalizedEventFieldEnum.java").toPath());
        // Each constant carries a field type and a display name. username ends in a semicolon, so
        // it is the last constant, while devicetime and qid are followed by commas.
        assertTrue(code.contains("public enum NormalizedEventFieldEnum") && code.contains("devicetime(FieldType.Long, \"DeviceTime\"),")
            && code.contains("qid(FieldType.Integer, \"Qid\"),") && code.contains("username(FieldType.String, \"Username\");"), code);
    }
}
