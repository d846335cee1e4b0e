/*
 * Fills a copy of dsm-base's events spreadsheet template with EventsWorkbook and runs
 * XlsToXmlConverter's main on the directory holding it. The events XML it writes is read back
 * through Utils.getEventsBuild. The first test covers merging rows that share a builder id,
 * removal of an old events XML, and an identity group sheet. The second covers a blank line inside
 * a fields cell.
 */
package com.ixnotor.sem.dsm.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.build.base.Utils;
import com.ixnotor.sem.dsm.build.gen.EventBuilderType;
import com.ixnotor.sem.dsm.build.gen.EventsBuildType;
import com.ixnotor.sem.dsm.build.gen.IdentityGroupType;
import com.ixnotor.sem.dsm.build.gen.NevBuilderFieldSetterType;
import com.ixnotor.sem.dsm.build.gen.PatternType;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XlsToXmlConverterTest {

    @Test
    void mainTurnsTheFilledTemplateIntoEventsXml(@TempDir File dir) throws Exception {
        File xls = new File(dir, "fw-events.xls");
        FileUtils.copyFile(new File(ToolRun.DSM_BASE, "etc/docs/build/template.events.xls"), xls);
        // Each row gives id, builder type, expected format, pattern id, regex and one field setter
        // per line, then optional cells. Two rows share the id login. The extra array fills the
        // identity group sheet with group sessions listing login and logout.
        EventsWorkbook.fill(xls, new String[][] {
            {"login", "MatcherBuilder", "user U logged in from IP", "p1",
                "user ([a-z]+) logged in from ([0-9.]+)", "username=1\nsrc=2", "", "", "useInTrafficAnalysis=false"},
            {"logout", "MatcherBuilder", "user U logged out", "p2", "user ([a-z]+) logged out", "username=1"},
            {"login", "MatcherBuilder", "user U logged in via ssh", "p3", "user ([a-z]+) logged in via ssh", "username=1"}},
            new String[] {"sessions", "login\nlogout"});
        // an events XML left from an earlier run is deleted first
        FileUtils.touch(new File(dir, "old-events.xml"));

        String out = ToolRun.java(dir, XlsToXmlConverter.class.getName(), dir.getPath());

        // rows with one id merge into one builder, but each row counts as a line
        assertTrue(out.contains("Compiled 3 lines into 2 distinct event builders"), out);
        // Only the spreadsheet and the new fw-SYSLOG-events.xml remain, so old-events.xml was
        // removed. The TreeSet sorts the listing, whose order File.list does not fix.
        assertEquals("[fw-SYSLOG-events.xml, fw-events.xls]", new TreeSet<>(Arrays.asList(dir.list())).toString());
        EventsBuildType events = Utils.getEventsBuild(new File(dir, "fw-SYSLOG-events.xml"));
        assertEquals("Fw_SYSLOG com.ixnotor.sem.dsm.acme.fw [Syslog]",
            events.getImplName() + " " + events.getPackageName() + " " + new ArrayList<>(events.getProtocols()));
        // Builders follow the order in which their ids first appear: login at index 0 and logout
        // at 1. The third row's pattern p3 joins login instead of creating a builder.
        EventBuilderType login = (EventBuilderType) events.getMatcher().getEventBuilderList().get(0);
        EventBuilderType logout = (EventBuilderType) events.getMatcher().getEventBuilderList().get(1);
        PatternType p1 = (PatternType) login.getPatternList().get(0);
        // The setter at index 1 is src=2, from the second line of the fields cell, which names
        // capture group 2 of the regex.
        NevBuilderFieldSetterType src = (NevBuilderFieldSetterType) p1.getNevBuilderFieldList().get(1);
        assertEquals("login p1 user ([a-z]+) logged in from ([0-9.]+) src=2 logout",
            login.getId() + " " + p1.getId() + " " + p1.getRegex() + " " + src.getFieldName() + "=" + src.getCaptureGroup() + " " + logout.getId());
        IdentityGroupType group = (IdentityGroupType) events.getMatcher().getIdentityGroupList().get(0);
        // The group keeps its event ids in the order of the lines in its cell.
        assertEquals("sessions [login, logout]", group.getId() + " " + new ArrayList<>(group.getEventIdList()));
    }

    /** A blank line between the setters of a fields cell is skipped. */
    @Test
    void mainSkipsABlankLineInTheFieldsCell(@TempDir File dir) throws Exception {
        File xls = new File(dir, "fw-events.xls");
        FileUtils.copyFile(new File(ToolRun.DSM_BASE, "etc/docs/build/template.events.xls"), xls);
        EventsWorkbook.fill(xls, new String[][] {
            {"login", "MatcherBuilder", "user U logged in from IP", "p1", "user ([a-z]+) logged in from ([0-9.]+)", "username=1\n\nsrc=2"}});

        ToolRun.java(dir, XlsToXmlConverter.class.getName(), dir.getPath());

        EventBuilderType login = (EventBuilderType) Utils.getEventsBuild(new File(dir, "fw-SYSLOG-events.xml")).getMatcher().getEventBuilderList().get(0);
        // Two setters, not three: the empty line in username=1, blank, src=2 yields no setter.
        assertEquals(2, ((PatternType) login.getPatternList().get(0)).getNevBuilderFieldList().size());
    }
}
