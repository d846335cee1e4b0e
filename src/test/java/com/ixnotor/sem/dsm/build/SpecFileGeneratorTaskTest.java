/*
 * Writes a dsm XML and one events XML into a temporary directory and runs the spec target with
 * that directory as workingDir. It compares the metadata file written there with the expected
 * lines.
 */
package com.ixnotor.sem.dsm.build;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpecFileGeneratorTaskTest {

    @Test
    void antTaskWritesTheMetadataFile(@TempDir File dir) throws Exception {
        Files.writeString(new File(dir, "fw-dsm.xml").toPath(), "<b:dsm-build xmlns:b=\"sem/dsm/build\" impl-name=\"Fw\""
            + " package-name=\"com.ixnotor.sem.dsm.acme.fw\" name=\"fw\" description=\"Acme Fw\" device-type-id=\"4242\"/>");
        Files.writeString(new File(dir, "fw-SYSLOG-events.xml").toPath(), "<b:events-build xmlns:b=\"sem/dsm/build\""
            + " impl-name=\"Fw_SYSLOG\" name=\"fw\" package-name=\"com.ixnotor.sem.dsm.acme.fw\" protocol-group=\"SYSLOG\">"
            + "<protocol>LogFileProtocol</protocol><protocol>syslog</protocol><matcher><event-builder builder-type=\"MatcherBuilder\""
            + " id=\"login\"/></matcher></b:events-build>");

        // Ant is started through ToolRun.java rather than ToolRun.ant so that branch and
        // dsmVersion come before the main class and become JVM system properties, not Ant
        // properties.
        ToolRun.java(dir, "-Dbranch=main", "-DdsmVersion=1.0", "org.apache.tools.ant.Main", "-f", ToolRun.BUILD_TOOLS.getPath(),
            "spec", "-Dvendor=acme", "-Dproduct=fw", "-Ddsm-base=" + ToolRun.DSM_BASE, "-DworkingDir=" + dir);

        // Version comes from dsmVersion and TmpDir from branch, and the two protocol elements give
        // ProtocolIds 0,15. The jar name is the package without its first segment, with dots
        // turned into underscores: com.ixnotor.sem.dsm.acme.fw gives ixnotor_sem_dsm_acme_fw.jar.
        // Everything from SupportedProtocols on is cut before comparing.
        assertEquals("Name=AcmeFw\nVersion=1.0\nDescription=Acme Fw DSM\nJar=ixnotor_sem_dsm_acme_fw.jar\n"
            + "DsmClass=com.ixnotor.sem.dsm.acme.fw.Fw\nDeviceTypeId=4242\nTmpDir=/store/tmp/main/acme_fw\nProtocolIds=0,15\n",
            Files.readString(new File(dir, "AcmeFw-metadata.txt").toPath()).replaceAll("SupportedProtocols=[\\s\\S]*", ""));
    }
}
