/*
 * Drives the event-class toolchain end to end in a temporary workspace. Ant's prepare target
 * scaffolds the acme-fw project beside a copy of dsm-base, and EventsWorkbook fills the scaffolded
 * spreadsheet with two events. XlsToXmlConverter turns the spreadsheet into events XML, and
 * MatcherEventsGenerator writes both an events class and its unit test from that XML. Both
 * generated sources are compiled in-process and the unit test methods are invoked reflectively, so
 * output that the next step cannot consume fails the test.
 */
package com.ixnotor.sem.dsm.build;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import javax.tools.ToolProvider;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Scaffold, spreadsheet, events XML, events class and its unit test: the generated classes compile and the test passes. */
class MatcherEventsChainTest {

    @Test
    void twoSpreadsheetEventsBecomeACompilingEventsClassAndUnitTest(@TempDir File ws) throws Exception {
        File dsmBase = new File(ws, "dsm-base");
        // prepare runs from ws, so dsm-base is copied in as a child of ws for the new project to
        // land beside it.
        FileUtils.copyDirectory(ToolRun.DSM_BASE, dsmBase);
        ToolRun.ant(ws, "prepare", "-Dvendor=acme", "-Dproduct=fw", "-DdeviceTypeId=4242");

        File etc = new File(ws, "acme-fw/etc/docs/acme/fw");
        File xls = new File(etc, "fw-events.xls");
        // The first row maps capture groups 1 and 2 to username and src and expects identityflags
        // 3 from identity=true. The second row uses @ as its template character and expects
        // command=deny. The last cell of each row is a sample line followed by the expected field
        // values.
        EventsWorkbook.fill(xls, new String[][] {
            {"login", "MatcherBuilder", "user U logged in from IP", "p1", "user (\\S+) logged in from (%IPV4%)",
                "username=1\nsrc=2", "identity=true", "user bob logged in from 10.0.0.1\nusername=bob\nsrc=10.0.0.1\nidentityflags=3"},
            {"deny", "MatcherBuilder", "deny IP:PORT", "p1", "deny (@IPV4@):(@PORT@)", "dst=1\ndstport=2", "templateCharacter=@",
                "deny 5.6.7.8:443\ndst=5.6.7.8\ndstport=443\ncommand=deny"}});
        // The converter is given the etc directory that holds the filled spreadsheet.
        ToolRun.java(ws, XlsToXmlConverter.class.getName(), etc.getPath());

        File src = new File(ws, "acme-fw/src/com/ixnotor/sem/dsm/acme/fw");
        File unittest = new File(ws, "acme-fw/unittest/com/ixnotor/sem/dsm/acme/fw");
        ToolRun.java(dsmBase, MatcherEventsGenerator.class.getName(), dsmBase.getPath(), etc.getPath(), src.getPath());
        // The extra unittest argument makes the same generator produce the test class under
        // unittest, which is where the compile step below looks for Fw_SYSLOG_UnitTest.java.
        ToolRun.java(dsmBase, MatcherEventsGenerator.class.getName(), dsmBase.getPath(), etc.getPath(), unittest.getPath(), "unittest");

        File classes = new File(ws, "classes");
        classes.mkdir();
        // javac returns 0 on success. The test classpath supplies the runtime base classes that
        // the generated code refers to.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-d", classes.getPath(),
            "-cp", System.getProperty("java.class.path"), new File(src, "Fw_SYSLOG.java").getPath(),
            new File(unittest, "Fw_SYSLOG_UnitTest.java").getPath()));
        // The loader's parent is the test's class loader, so the generated classes resolve the
        // same base classes. The test method names follow the event ids login and deny.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes.toURI().toURL()}, getClass().getClassLoader())) {
            Class<?> test = loader.loadClass("com.ixnotor.sem.dsm.acme.fw.Fw_SYSLOG_UnitTest");
            Object instance = test.getConstructor().newInstance();
            test.getMethod("test_login").invoke(instance);
            test.getMethod("test_deny").invoke(instance);
        }
    }
}
