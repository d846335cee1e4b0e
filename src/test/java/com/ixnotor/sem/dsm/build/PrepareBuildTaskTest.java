/*
 * Runs Ant's prepare target in a workspace holding a copy of dsm-base, for vendor acme, product fw
 * and device type 4242. It checks what the target scaffolds: the src and unittest package
 * directories, a copy of the spreadsheet template, the dsm XML and a build file.
 */
package com.ixnotor.sem.dsm.build;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.build.base.Utils;
import com.ixnotor.sem.dsm.build.gen.DsmBuild;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PrepareBuildTaskTest {

    @Test
    void antTaskScaffoldsAProjectBesideDsmBase(@TempDir File ws) throws Exception {
        FileUtils.copyDirectory(ToolRun.DSM_BASE, new File(ws, "dsm-base"));
        ToolRun.ant(ws, "prepare", "-Dvendor=acme", "-Dproduct=fw", "-DdeviceTypeId=4242");

        File etc = new File(ws, "acme-fw/etc/docs/acme/fw");
        assertTrue(new File(ws, "acme-fw/src/com/ixnotor/sem/dsm/acme/fw").isDirectory());
        assertTrue(new File(ws, "acme-fw/unittest/com/ixnotor/sem/dsm/acme/fw").isDirectory());
        // The events spreadsheet must be a byte-for-byte copy of dsm-base's template.events.xls.
        assertArrayEquals(Files.readAllBytes(new File(ToolRun.DSM_BASE, "etc/docs/build/template.events.xls").toPath()),
            Files.readAllBytes(new File(etc, "fw-events.xls").toPath()));
        DsmBuild dsm = Utils.getDsmBuild(new File(etc, "fw-dsm.xml"));
        // Names are derived from vendor and product. fw gives the impl name Fw, and acme with fw
        // gives the description Acme Fw and the qidmap file AcmeFwImportRules.csv.
        assertEquals("Fw com.ixnotor.sem.dsm.acme.fw 4242 Acme Fw [AcmeFwImportRules.csv]", dsm.getImplName() + " "
            + dsm.getPackageName() + " " + dsm.getDeviceTypeId() + " " + dsm.getDescription() + " " + new ArrayList<>(dsm.getQidmapFileList()));
        String build = Files.readString(new File(etc, "fw-build.xml").toPath());
        // The build file names the project acme-fw and gives the etc location relative to the
        // workspace.
        assertTrue(build.contains("<project name=\"acme-fw\"") && build.contains("location=\"acme-fw/etc/docs/acme/fw\""), build);
    }
}
