/*
 * Writes a hand-made dsm XML and a SYSLOG events XML into a temporary workspace, then runs the
 * genevents Ant target from dsm-base against them. It inspects the generated Fw_SYSLOG source as
 * text and then compiles it. The events XML holds five builders: a MatcherBuilder with a mapping
 * key and a bailout flag, an NvpBuilder mapped to it, a LeefBuilder, a traffic-analysis
 * MatcherBuilder with a StringPattern, and a CompletionBuilder. The assertions check where each
 * builder is declared and called.
 */
package com.ixnotor.sem.dsm.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MatcherEventsGeneratorTaskTest {

    /** Every builder type, a mapped builder, a bailout and a traffic-analysis builder: the class compiles and calls each where it belongs. */
    @Test
    void antTaskWritesTheEventsClassOfEachBuilderType(@TempDir File ws) throws Exception {
        File etc = new File(ws, "acme-fw/etc/docs/acme/fw");
        etc.mkdirs();
        Files.writeString(new File(etc, "fw-dsm.xml").toPath(), "<b:dsm-build xmlns:b=\"sem/dsm/build\" impl-name=\"Fw\""
            + " package-name=\"com.ixnotor.sem.dsm.acme.fw\" name=\"fw\" device-type-id=\"4242\"/>");
        Files.writeString(new File(etc, "fw-SYSLOG-events.xml").toPath(), "<b:events-build xmlns:b=\"sem/dsm/build\" impl-name=\"Fw_SYSLOG\""
            + " name=\"fw\" package-name=\"com.ixnotor.sem.dsm.acme.fw\" protocol-group=\"SYSLOG\"><protocol>Syslog</protocol><matcher>"
            + "<event-builder builder-type=\"MatcherBuilder\" id=\"head\"><pattern id=\"p1\"><regex>fw (\\w+) </regex>"
            + "<flag name=\"mappingKeyCaptureGroupIndex\" value=\"1\"/><flag name=\"bailout\" value=\"true\"/></pattern></event-builder>"
            + "<event-builder builder-type=\"NvpBuilder\" id=\"kv\"><pattern id=\"p1\"><field-sep>|</field-sep><pair-sep>=</pair-sep>"
            + "<nev-builder-field field-name=\"username\" capture-data=\"user\"/></pattern><flag name=\"mappedToBuilder\" value=\"head\"/>"
            + "<flag name=\"mappedToBuilderKey\" value=\"kv\"/></event-builder>"
            + "<event-builder builder-type=\"LeefBuilder\" id=\"leef\"><flag name=\"leefDeviceVendor\" value=\"Acme\"/></event-builder>"
            + "<event-builder builder-type=\"MatcherBuilder\" id=\"ta\"><pattern id=\"p1\" type=\"StringPattern\"><regex>fw</regex></pattern>"
            + "<flag name=\"useInTrafficAnalysis\" value=\"true\"/></event-builder>"
            + "<event-builder builder-type=\"CompletionBuilder\" id=\"DONE\"/></matcher></b:events-build>");

        // basedir points Ant at the workspace, while the working directory and the build file stay
        // with dsm-base.
        ToolRun.ant(ToolRun.DSM_BASE, "genevents", "-Dbasedir=" + ws, "-Dvendor=acme", "-Dproduct=fw");

        File events = new File(ws, "acme-fw/src/com/ixnotor/sem/dsm/acme/fw/Fw_SYSLOG.java");
        String code = Files.readString(events.toPath());
        // The source is cut at the two method signatures so each assertion looks only at build or
        // only at buildForTrafficAnaylsis. The second name is searched exactly as spelled here.
        String build = code.substring(code.indexOf("boolean build("), code.indexOf("boolean buildForTrafficAnaylsis("));
        String ta = code.substring(code.indexOf("boolean buildForTrafficAnaylsis("));
        // kv must be declared ahead of head, which is mapped to it through new MappedBuilder("kv",
        // false, kv). The NvpBuilder data takes the pair separator = before the field separator |.
        assertTrue(code.indexOf("IEventBuilder kv =") < code.indexOf("IEventBuilder head =")
            && code.contains("new MappedBuilder(\"kv\", false, kv)") && code.contains("new NvpBuilder(new NvpBuilderData(\"kv\", \"=\", \"|\""), code);
        // build calls head, returns a bailout result for head's bailout pattern, and calls leef
        // and DONE. kv is reached through the mapping and ta belongs to traffic analysis, so
        // neither is called here.
        assertTrue(build.contains("head.doBuild") && build.contains("BuildResult.bailout") && build.contains("leef.doBuild")
            && build.contains("DONE.doBuild") && !build.contains("kv.doBuild") && !build.contains("ta.doBuild"), build);
        // The traffic-analysis method calls ta, which is flagged useInTrafficAnalysis, and not
        // head.
        assertTrue(ta.contains("ta.doBuild") && !ta.contains("head.doBuild"), ta);
        File classes = new File(ws, "classes");
        classes.mkdir();
        // Compiling shows that the class described by the text checks above is accepted by javac
        // against the test classpath.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-d", classes.getPath(),
            "-cp", System.getProperty("java.class.path"), events.getPath()));
    }
}
