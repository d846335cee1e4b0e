/*
 * Checks that the JAXB bindings of the build schema and the pattern-support schema keep every
 * value through a read, write and read cycle. roundTrip runs that cycle with whichever
 * ObjectFactory is passed as the JAXBContext and asserts fragments of the written XML. It returns
 * the second reading, on which each test checks the attributes, child lists and flags of a
 * dsm-build, an events-build or a patterns document.
 */
package com.ixnotor.sem.dsm.build.gen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnotor.sem.dsm.build.pattern.gen.PatternTokenType;
import com.ixnotor.sem.dsm.build.pattern.gen.Patterns;
import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import javax.xml.bind.JAXBContext;
import org.junit.jupiter.api.Test;

/** Reads a document with the package's ObjectFactory, writes it back with its marshaller and reads the output again. */
class BindingRoundTripTest {

    /**
     * The written text is checked before it is read again, so a value lost in marshalling shows up
     * in the output itself. Each string in written must occur there, and the failure message is
     * the whole output.
     */
    static Object roundTrip(JAXBContext factory, String xml, String... written) throws Exception {
        Object read = factory.createUnmarshaller().unmarshal(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        StringWriter out = new StringWriter();
        // The output stays as characters in the StringWriter and is encoded as UTF-8 again for the
        // second unmarshal, the same way the input was.
        factory.createMarshaller().marshal(read, out);
        for (String part : written) {
            assertTrue(out.toString().contains(part), out.toString());
        }
        // Returning the second reading rather than the first means every later assertion checks
        // what survived the write.
        return factory.createUnmarshaller().unmarshal(new ByteArrayInputStream(out.toString().getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void dsmBuildKeepsItsValues() throws Exception {
        // The package's ObjectFactory serves directly as the JAXBContext. In the written form
        // qidmap-file carries xmlns="", so it is unqualified while dsm-build lies in
        // sem/dsm/build.
        DsmBuild b = (DsmBuild) roundTrip(new ObjectFactory(),
            "<b:dsm-build xmlns:b=\"sem/dsm/build\" impl-name=\"AcmeFw\" package-name=\"com.acme.fw\" device-type-id=\"42\""
                + " name=\"Acme FW\" credibility=\"5\"><log-file name=\"acme.conf\" protocol=\"Syslog\" expected=\"false\"/>"
                + "<qidmap-file>acme.qidmap</qidmap-file><qidmap-file>extra.qidmap</qidmap-file></b:dsm-build>",
            "<qidmap-file xmlns=\"\">acme.qidmap</qidmap-file>");
        // qidmap-device-type-id is absent from the input and reads back as -1.
        assertEquals("AcmeFw com.acme.fw 42 Acme FW 5 -1",
            b.getImplName() + " " + b.getPackageName() + " " + b.getDeviceTypeId() + " " + b.getName() + " "
                + b.getCredibility() + " " + b.getQidmapDeviceTypeId());
        // The log-file keeps its name, its protocol and expected="false".
        LogFileType log = (LogFileType) b.getLogFileList().get(0);
        assertEquals("acme.conf Syslog false", log.getName() + " " + log.getProtocol() + " " + log.isExpected());
        // The repeated qidmap-file elements come back as one list in document order.
        assertEquals("[acme.qidmap, extra.qidmap]", new ArrayList<>(b.getQidmapFileList()).toString());
    }

    @Test
    void eventsBuildKeepsItsValues() throws Exception {
        // The input has whitespace between elements and one flag each on the builder and on the
        // pattern. The written form must declare sem/dsm/build as the default namespace on an
        // unprefixed events-build, although the input used the prefix b.
        EventsBuild b = (EventsBuild) roundTrip(new ObjectFactory(),
            "<b:events-build xmlns:b=\"sem/dsm/build\" impl-name=\"Fw_SYSLOG\" name=\"fw\" package-name=\"com.acme.fw\" protocol-group=\"SYSLOG\">\n"
                + " <protocol>Syslog</protocol>\n <matcher>\n  <event-builder builder-type=\"MatcherBuilder\" id=\"login\">\n"
                + "   <expected-format>user bob logged in</expected-format>\n"
                + "   <pattern id=\"p1\" type=\"JavaPattern\"><regex>user ([a-z]+) logged in</regex><pair-sep>=</pair-sep>\n"
                + "    <nev-builder-field field-name=\"username\" capture-group=\"1\"/>\n"
                + "    <unittest-data><data>user bob logged in</data><test field-name=\"username\" expected-value=\"bob\"/></unittest-data>\n"
                + "    <flag name=\"identity\" value=\"true\"/><identity-group>logins</identity-group></pattern>\n"
                + "   <flag name=\"useInTrafficAnalysis\" value=\"false\"/>\n  </event-builder>\n"
                + "  <identity-group id=\"logins\"><event-id>login</event-id></identity-group>\n </matcher>\n</b:events-build>",
            "<events-build impl-name=\"Fw_SYSLOG\"", "xmlns=\"sem/dsm/build\"", "<pattern id=\"p1\"", "<pair-sep>=</pair-sep>");
        assertEquals("Fw_SYSLOG fw com.acme.fw SYSLOG [Syslog]",
            b.getImplName() + " " + b.getName() + " " + b.getPackageName() + " " + b.getProtocolGroup() + " " + new ArrayList<>(b.getProtocols()));
        // Builder flags are kept apart from pattern flags: the builder's first flag is
        // useInTrafficAnalysis and the pattern's is identity.
        EventBuilderType eb = (EventBuilderType) b.getMatcher().getEventBuilderList().get(0);
        FlagType ebFlag = (FlagType) eb.getFlagList().get(0);
        assertEquals("MatcherBuilder login [user bob logged in] useInTrafficAnalysis=false",
            eb.getBuilderType() + " " + eb.getId() + " " + new ArrayList<>(eb.getExpectedFormatList()) + " " + ebFlag.getName() + "=" + ebFlag.getValue());
        PatternType p = (PatternType) eb.getPatternList().get(0);
        NevBuilderFieldSetterType field = (NevBuilderFieldSetterType) p.getNevBuilderFieldList().get(0);
        UnittestDataType data = (UnittestDataType) p.getUnittestDataList().get(0);
        TestType test = (TestType) data.getTestList().get(0);
        FlagType flag = (FlagType) p.getFlagList().get(0);
        // One string covers the pattern's id, type, regex, pair separator, field setter, unit test
        // data and check, flag and identity groups, so any lost value shows in the failure
        // message.
        assertEquals("p1 JavaPattern user ([a-z]+) logged in = username/1 user bob logged in username=bob identity=true [logins]",
            p.getId() + " " + p.getType() + " " + p.getRegex() + " " + p.getPairSep() + " " + field.getFieldName() + "/"
                + field.getCaptureGroup() + " " + data.getData() + " " + test.getFieldName() + "=" + test.getExpectedValue() + " "
                + flag.getName() + "=" + flag.getValue() + " " + new ArrayList<>(p.getIdentityGroupList()));
        // The matcher's own identity group keeps its id and its event ids.
        IdentityGroupType group = (IdentityGroupType) b.getMatcher().getIdentityGroupList().get(0);
        assertEquals("logins [login]", group.getId() + " " + new ArrayList<>(group.getEventIdList()));
    }

    @Test
    void patternsKeepTheirTokens() throws Exception {
        // The pattern-support schema has its own ObjectFactory in another package, and its written
        // root must be unprefixed in the pattern-support namespace.
        Patterns p = (Patterns) roundTrip(new com.ixnotor.sem.dsm.build.pattern.gen.ObjectFactory(),
            "<p:patterns xmlns:p=\"pattern-support\" name=\"default\">\n <pattern-token id=\"IPV4\" regex=\"\\d+(?:\\.\\d+){3}\"/>\n"
                + " <pattern-token id=\"SRC\" regex=\"src=(%IPV4%)\" requires-templating=\"true\" token-character=\"#\"/>\n</p:patterns>",
            "<patterns name=\"default\" xmlns=\"pattern-support\">", "<pattern-token id=\"IPV4\"");
        assertEquals("default", p.getName());
        PatternTokenType ip = (PatternTokenType) p.getPatternTokens().get(0);
        PatternTokenType src = (PatternTokenType) p.getPatternTokens().get(1);
        // IPV4 has no requires-templating attribute and reads back as false, and its regex
        // backslashes arrive unchanged.
        assertEquals("IPV4 \\d+(?:\\.\\d+){3} false", ip.getId() + " " + ip.getRegex() + " " + ip.isRequiresTemplating());
        // SRC keeps %IPV4% literally in its regex text, along with requires-templating true and
        // the token character #.
        assertEquals("SRC src=(%IPV4%) true #", src.getId() + " " + src.getRegex() + " " + src.isRequiresTemplating() + " " + src.getTokenCharacter());
    }
}
