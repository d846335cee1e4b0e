/*
 * Maps one XML element with eleven attributes and two repeated child elements onto a Java object,
 * and back again. The getters and setters hold the values. serializeAttributes and serializeBody
 * write the values out. The inner Unmarshaller fills them from parse events. Unmarshalling is one
 * state machine shared by enterElement, leaveElement, enterAttribute, leaveAttribute and
 * handleText: the int state field says what the next event means, and each handler moves it
 * through the same attribute order, then log-file children, then qidmap-file children. Each int
 * and boolean value has a has_ flag, so "never set" can be told apart from a real value; getters
 * and serializers both read these flags.
 */
package com.ixnotor.sem.dsm.build.gen.impl;

import com.ixnotor.sem.dsm.build.gen.DsmBuildType;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallableObject;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallingContext;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallingEventHandler;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.ValidatableObject;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.XMLSerializable;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.XMLSerializer;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.DatatypeConverterImpl;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.WhiteSpaceProcessor;
import com.sun.xml.bind.serializer.Util;
import com.sun.xml.bind.util.ListImpl;
import com.sun.xml.bind.validator.SchemaDeserializer;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The instance is both the data holder behind DsmBuildType and the object the runtime marshals,
 * unmarshals and validates. The inner Unmarshaller writes straight into these fields rather than
 * building a separate result.
 */
public class DsmBuildTypeImpl implements DsmBuildType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * Null means absent: serializeAttributes writes old-dsm-impl-name only when this is non-null,
     * and unmarshalling sets it only when the attribute is found.
     */
    protected String _OldDsmImplName;
    /**
     * False until setCredibility runs or a credibility attribute parses successfully; nothing sets
     * it back to false. While false, getCredibility returns its fallback and serializeAttributes
     * omits the attribute.
     */
    protected boolean has_Credibility;
    protected int _Credibility;
    /**
     * Holds String entries. The unmarshaller appends one entry per qidmap-file text, and
     * serializeBody casts each entry back to String when writing.
     */
    protected ListImpl _QidmapFileList = new ListImpl(new ArrayList());
    protected String _ImplName;
    /**
     * device-type-id is required. While this flag is false, each of the three serialize methods
     * reports a missing-object error, and getDeviceTypeId has no fallback, so it returns the int
     * default 0.
     */
    protected boolean has_DeviceTypeId;
    protected int _DeviceTypeId;
    protected String _Name;
    /**
     * Stored as read: unlike the numeric attributes, no whitespace collapsing is applied on the
     * way in.
     */
    protected String _Delimiters;
    protected String _PackageName;
    /**
     * Guards _UsedInTrafficAnalysis the same way has_Credibility guards _Credibility: unset means
     * the getter's fallback is used and no attribute is written.
     */
    protected boolean has_UsedInTrafficAnalysis;
    protected boolean _UsedInTrafficAnalysis;
    protected String _OldDsmPackageName;
    /**
     * Lets serializeAttributes skip qidmap-device-type-id when it was never set. A parsed or set
     * value, even one equal to the fallback, is then always written.
     */
    protected boolean has_QidmapDeviceTypeId;
    protected int _QidmapDeviceTypeId;
    protected String _Description;
    /**
     * The unmarshaller adds LogFileTypeImpl children here. serializeBody casts each entry to
     * JAXBObject, so entries must be objects the serializer can walk.
     */
    protected ListImpl _LogFileList = new ListImpl(new ArrayList());
    public static final Class version = JAXBVersion.class;
    /**
     * A static cache shared by every instance. It stays null until the first createRawValidator
     * call fills it.
     */
    private static Grammar schemaFragment;

    @Override
    public String getOldDsmImplName() {
        return _OldDsmImplName;
    }

    @Override
    public void setOldDsmImplName(String value) {
        _OldDsmImplName = ((String) value);
    }

    /**
     * Falls back to a fixed value only when no credibility was ever set or parsed. For example, a
     * fresh object returns 8; after setCredibility(3) it returns 3. After setCredibility(8) it
     * also returns 8, but the attribute is now written on output because the flag is set.
     */
    @Override
    public int getCredibility() {
        if (!has_Credibility) {
            // The literal goes through installHook before DatatypeConverter.parseInt, so the
            // static converter is reached by the same call path as parsed attribute values; the
            // parsed literal is the fallback result.
            return DatatypeConverter.parseInt(DatatypeConverterImpl.installHook("8"));
        } else {
            return _Credibility;
        }
    }

    @Override
    public void setCredibility(int value) {
        _Credibility = ((int) value);
        has_Credibility = true;
    }

    /**
     * Returns the field itself, not a copy. Elements added to or removed from the returned list
     * are exactly what serializeBody later writes as qidmap-file elements.
     */
    @Override
    public List getQidmapFileList() {
        return _QidmapFileList;
    }

    @Override
    public String getImplName() {
        return _ImplName;
    }

    @Override
    public void setImplName(String value) {
        _ImplName = ((String) value);
    }

    /**
     * Unlike the other int getters there is no fallback here: before any set or parse, the result
     * is the int default 0.
     */
    @Override
    public int getDeviceTypeId() {
        return _DeviceTypeId;
    }

    /**
     * Setting the flag here is what stops the serializers from reporting DeviceTypeId as missing.
     */
    @Override
    public void setDeviceTypeId(int value) {
        _DeviceTypeId = ((int) value);
        has_DeviceTypeId = true;
    }

    @Override
    public String getName() {
        return _Name;
    }

    @Override
    public void setName(String value) {
        _Name = ((String) value);
    }

    @Override
    public String getDelimiters() {
        return _Delimiters;
    }

    @Override
    public void setDelimiters(String value) {
        _Delimiters = ((String) value);
    }

    @Override
    public String getPackageName() {
        return _PackageName;
    }

    @Override
    public void setPackageName(String value) {
        _PackageName = ((String) value);
    }

    /**
     * Reads as true whenever the value was never set or parsed, so a missing
     * used-in-traffic-analysis attribute behaves like an explicit true.
     */
    @Override
    public boolean isUsedInTrafficAnalysis() {
        if (!has_UsedInTrafficAnalysis) {
            return DatatypeConverter.parseBoolean(DatatypeConverterImpl.installHook("true"));
        } else {
            return _UsedInTrafficAnalysis;
        }
    }

    @Override
    public void setUsedInTrafficAnalysis(boolean value) {
        _UsedInTrafficAnalysis = ((boolean) value);
        has_UsedInTrafficAnalysis = true;
    }

    @Override
    public String getOldDsmPackageName() {
        return _OldDsmPackageName;
    }

    @Override
    public void setOldDsmPackageName(String value) {
        _OldDsmPackageName = ((String) value);
    }

    /**
     * Without a set or parsed value this returns -1, parsed from the literal; once set, the stored
     * value wins even if it is also -1.
     */
    @Override
    public int getQidmapDeviceTypeId() {
        if (!has_QidmapDeviceTypeId) {
            return DatatypeConverter.parseInt(DatatypeConverterImpl.installHook("-1"));
        } else {
            return _QidmapDeviceTypeId;
        }
    }

    @Override
    public void setQidmapDeviceTypeId(int value) {
        _QidmapDeviceTypeId = ((int) value);
        has_QidmapDeviceTypeId = true;
    }

    @Override
    public String getDescription() {
        return _Description;
    }

    @Override
    public void setDescription(String value) {
        _Description = ((String) value);
    }

    /**
     * Like getQidmapFileList, this hands out the backing list, so changes through it change what
     * is serialized.
     */
    @Override
    public List getLogFileList() {
        return _LogFileList;
    }

    /**
     * Each call creates a new handler bound to this instance, so all parsed values land in this
     * object's fields.
     */
    @Override
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new Unmarshaller(context);
    }

    /**
     * Writes the child elements: first every log-file entry, then every qidmap-file entry. This is
     * the same order the Unmarshaller accepts, since once a qidmap-file is read it only takes
     * further qidmap-file elements.
     */
    @Override
    public void serializeBody(XMLSerializer context)
            throws SAXException {
        int idx = 0;
        int len = this._LogFileList.size();
        int idx_1 = 0;
        int len_1 = this._QidmapFileList.size();
        // The error is reported but writing goes on, so the output still contains the children.
        if (!has_DeviceTypeId) {
            context.reportError(Util.createMissingObjectError(this, "DeviceTypeId"));
        }
        // Both loops are empty when the lists are empty, and then no child element is written. The
        // index is raised inside the first get call, so the next two calls use idx - 1 to reach
        // the same entry. With two entries: get(0) moves idx to 1 and the next calls read get(0);
        // the second pass reads get(1) and leaves idx at 2, which equals len.
        while (idx!= len) {
            context.startElement("", "log-file");
            // Each child is written in the fixed order namespace URIs, end of namespace
            // declarations, attributes, end of attributes, body. Each end call closes the step
            // before it, so reordering these calls breaks the element.
            context.childAsURIs(((JAXBObject) this._LogFileList.get(idx++)), "LogFileList");
            context.endNamespaceDecls();
            // The casts here sit outside any try, so a list entry that is not a JAXBObject throws
            // ClassCastException out of serializeBody.
            context.childAsAttributes(((JAXBObject) this._LogFileList.get((idx - 1))), "LogFileList");
            context.endAttributes();
            context.childAsBody(((JAXBObject) this._LogFileList.get((idx - 1))), "LogFileList");
            context.endElement();
        }
        // A qidmap-file element has no namespace declarations or attributes, so both are closed at
        // once and the entry is written as the element's text.
        while (idx_1!= len_1) {
            context.startElement("", "qidmap-file");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                // idx_1 is raised before the cast. A non-String entry throws inside the try, is
                // passed to handlePrintConversionException, and the loop still moves on to the
                // next entry.
                context.text(((String) _QidmapFileList.get((idx_1++))), "");
            } catch (Exception e) {
                com.ixnotor.sem.dsm.build.gen.impl.runtime.Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
    }

    /**
     * Writes attributes in the same order the Unmarshaller consumes them. impl-name, package-name,
     * device-type-id and name are always written. The other seven are written only when non-null,
     * or when their has_ flag is set.
     */
    @Override
    public void serializeAttributes(XMLSerializer context)
            throws SAXException {
        int idx = 0;
        int len = this._LogFileList.size();
        int idx_1 = 0;
        int len_1 = this._QidmapFileList.size();
        // Unlike the optional ints, device-type-id is still written below even when never set, so
        // its text is "0" after the error report.
        if (!has_DeviceTypeId) {
            context.reportError(Util.createMissingObjectError(this, "DeviceTypeId"));
        }
        // Each attribute follows the same pattern: startAttribute, text inside a try that sends
        // conversion failures to handlePrintConversionException, then endAttribute so the
        // attribute is always closed.
        context.startAttribute("", "impl-name");
        try {
            context.text(((String) this._ImplName), "ImplName");
        } catch (Exception e) {
            com.ixnotor.sem.dsm.build.gen.impl.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
        context.startAttribute("", "package-name");
        try {
            context.text(((String) this._PackageName), "PackageName");
        } catch (Exception e) {
            com.ixnotor.sem.dsm.build.gen.impl.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
        // A null description means no attribute at all; an empty string is still written.
        if (_Description!= null) {
            context.startAttribute("", "description");
            try {
                context.text(((String) this._Description), "Description");
            } catch (Exception e) {
                com.ixnotor.sem.dsm.build.gen.impl.runtime.Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        context.startAttribute("", "device-type-id");
        try {
            // printInt gives the lexical form of the int, for example -1 becomes "-1" and 0
            // becomes "0".
            context.text(((String) DatatypeConverter.printInt(((int) this._DeviceTypeId))), "DeviceTypeId");
        } catch (Exception e) {
            com.ixnotor.sem.dsm.build.gen.impl.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
        // Gated by the flag, not the value. An object whose qidmap id was never set produces no
        // attribute, and after re-reading it the getter still yields -1.
        if (has_QidmapDeviceTypeId) {
            context.startAttribute("", "qidmap-device-type-id");
            try {
                context.text(((String) DatatypeConverter.printInt(((int) this._QidmapDeviceTypeId))), "");
            } catch (Exception e) {
                com.ixnotor.sem.dsm.build.gen.impl.runtime.Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        context.startAttribute("", "name");
        try {
            context.text(((String) this._Name), "Name");
        } catch (Exception e) {
            com.ixnotor.sem.dsm.build.gen.impl.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
        // Written only after setCredibility or a parsed credibility attribute, so the fallback 8
        // is never written on its own.
        if (has_Credibility) {
            context.startAttribute("", "credibility");
            try {
                context.text(((String) DatatypeConverter.printInt(((int) this._Credibility))), "Credibility");
            } catch (Exception e) {
                com.ixnotor.sem.dsm.build.gen.impl.runtime.Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        // Same null rule as description: each of the three optional string attributes below is
        // written only when its field is non-null.
        if (_OldDsmImplName!= null) {
            context.startAttribute("", "old-dsm-impl-name");
            try {
                context.text(((String) this._OldDsmImplName), "OldDsmImplName");
            } catch (Exception e) {
                com.ixnotor.sem.dsm.build.gen.impl.runtime.Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if (_OldDsmPackageName!= null) {
            context.startAttribute("", "old-dsm-package-name");
            try {
                context.text(((String) this._OldDsmPackageName), "OldDsmPackageName");
            } catch (Exception e) {
                com.ixnotor.sem.dsm.build.gen.impl.runtime.Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if (_Delimiters!= null) {
            context.startAttribute("", "delimiters");
            try {
                context.text(((String) this._Delimiters), "Delimiters");
            } catch (Exception e) {
                com.ixnotor.sem.dsm.build.gen.impl.runtime.Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        // printBoolean gives "true" or "false"; the attribute appears only once the flag is set,
        // even if the value equals the getter's fallback.
        if (has_UsedInTrafficAnalysis) {
            context.startAttribute("", "used-in-traffic-analysis");
            try {
                context.text(((String) DatatypeConverter.printBoolean(((boolean) this._UsedInTrafficAnalysis))), "UsedInTrafficAnalysis");
            } catch (Exception e) {
                com.ixnotor.sem.dsm.build.gen.impl.runtime.Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        while (idx!= len) {
            idx++;
        }
        while (idx_1!= len_1) {
            idx_1++;
        }
    }

    /**
     * Adds no namespace URIs of its own. The one visible effect is the missing DeviceTypeId
     * report, so an unset id can be reported by each of the three serialize methods in one run.
     */
    @Override
    public void serializeURIs(XMLSerializer context)
            throws SAXException {
        int idx = 0;
        int len = this._LogFileList.size();
        int idx_1 = 0;
        int len_1 = this._QidmapFileList.size();
        if (!has_DeviceTypeId) {
            context.reportError(Util.createMissingObjectError(this, "DeviceTypeId"));
        }
        while (idx!= len) {
            idx++;
        }
        while (idx_1!= len_1) {
            idx_1++;
        }
    }

    @Override
    public Class getPrimaryInterface() {
        return DsmBuildType.class;
    }

    private static final Class PRIMARY_INTERFACE_CLASS() {
        return DsmBuildType.class;
    }

    /**
     * The grammar is built once and then reused, but each call wraps it in a new
     * REDocumentDeclaration, so validators do not share verifier state.
     */
    @Override
    public DocumentDeclaration createRawValidator() {
        // The null check lazily fills the static cache on the first call; later calls on any
        // instance reuse the same Grammar.
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * The state numbers follow one pattern. Each multiple of three from 0 to 30 means "look for
     * the next attribute"; one more means "inside that attribute, waiting for its text"; two more
     * means "text read, waiting for the attribute to end". States 33, 36 and 39 are the
     * child-element phases. 34 and 35 cover a log-file child, and 37 and 38 a qidmap-file child.
     */
    public class Unmarshaller
            extends AbstractUnmarshallingEventHandlerImpl {

        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----------------------------------------");
        }

        /**
         * Lets a handler start partway through the machine. For example, a startState of 15 skips
         * straight to looking for the name attribute. state is set after the public constructor
         * has run, so it overrides whatever that constructor set.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * The enclosing DsmBuildTypeImpl is the object every eatText method writes into, and the
         * object a parent receives for this element.
         */
        @Override
        public Object owner() {
            return DsmBuildTypeImpl.this;
        }

        /**
         * A child element's start event first drains this element's own attributes from the
         * context, in fixed order, before matching the child's name. Trace for an element with
         * impl-name, package-name, device-type-id and name followed by a log-file: 0, 3, then 6
         * with no description so 9, then 12 with no qidmap id so 15, then 18 through 30 skip to
         * 33, which matches log-file and stops at 34.
         */
        @Override
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
                throws SAXException {
            String attValue;
            int idx;
            // continue re-runs the switch with the new state, so one event can pass through many
            // states. break leaves the switch and hands the event to the superclass; return ends
            // handling.
            while (true) {
                switch (this.state) {
                    // impl-name is required: if it is not among the pending attributes, the state
                    // stays 0 and the event goes to the superclass handler instead of being
                    // skipped.
                    case  0 : {
                        idx = context.getAttribute("", "impl-name");
                        if (idx >= 0) {
                            // Attributes are looked up by name, not by position, so their order in
                            // the input does not matter; only the order of the checks here does.
                            // eatAttribute returns the value, which the matching eatText method
                            // stores.
                            attValue = context.eatAttribute(idx);
                            eatText8(attValue);
                            state = 3;
                            continue;
                        }
                        break;
                    }
                    case  3 : {
                        idx = context.getAttribute("", "package-name");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText1(attValue);
                            state = 6;
                            continue;
                        }
                        break;
                    }
                    // Optional attributes never stop the machine: with no description present the
                    // state moves to 9 and the next check runs in the same loop.
                    case  6 : {
                        idx = context.getAttribute("", "description");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText10(attValue);
                            state = 9;
                            continue;
                        }
                        state = 9;
                        continue;
                    }
                    // device-type-id is required like impl-name, so its absence falls to the
                    // superclass handler with the state left at 9.
                    case  9 : {
                        idx = context.getAttribute("", "device-type-id");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText9(attValue);
                            state = 12;
                            continue;
                        }
                        break;
                    }
                    case  12 : {
                        idx = context.getAttribute("", "qidmap-device-type-id");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText6(attValue);
                            state = 15;
                            continue;
                        }
                        state = 15;
                        continue;
                    }
                    case  15 : {
                        idx = context.getAttribute("", "name");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText5(attValue);
                            state = 18;
                            continue;
                        }
                        break;
                    }
                    case  18 : {
                        idx = context.getAttribute("", "credibility");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText3(attValue);
                            state = 21;
                            continue;
                        }
                        state = 21;
                        continue;
                    }
                    case  21 : {
                        idx = context.getAttribute("", "old-dsm-impl-name");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText4(attValue);
                            state = 24;
                            continue;
                        }
                        state = 24;
                        continue;
                    }
                    case  24 : {
                        idx = context.getAttribute("", "old-dsm-package-name");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText7(attValue);
                            state = 27;
                            continue;
                        }
                        state = 27;
                        continue;
                    }
                    case  27 : {
                        idx = context.getAttribute("", "delimiters");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText11(attValue);
                            state = 30;
                            continue;
                        }
                        state = 30;
                        continue;
                    }
                    case  30 : {
                        idx = context.getAttribute("", "used-in-traffic-analysis");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText2(attValue);
                            state = 33;
                            continue;
                        }
                        state = 33;
                        continue;
                    }
                    // After all attributes, a log-file start pushes the child's attributes onto
                    // the context and returns. The child's own events then arrive in state 34.
                    case  33 : {
                        // These are reference (==) comparisons, so they match only when the
                        // incoming String is the same instance as the literal, as with interned
                        // strings.
                        if (("log-file" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 34;
                            return;
                        } else {
                            state = 36;
                            continue;
                        }
                    }
                    // After one log-file the element may have another log-file or the first
                    // qidmap-file. The pushAttributes flag is false for log-file, whose content is
                    // handled by a child object, and true for qidmap-file, whose body is read as
                    // text.
                    case  36 : {
                        if (("log-file" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 34;
                            return;
                        }
                        if (("qidmap-file" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 37;
                            return;
                        } else {
                            state = 39;
                            continue;
                        }
                    }
                    // Once here, only qidmap-file is accepted. Any other start, including a
                    // log-file after a qidmap-file, is handed back to the parent through
                    // revertToParentFromEnterElement, which ends this element's part.
                    case  39 : {
                        if (("qidmap-file" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 37;
                            return;
                        }
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return;
                    }
                    // Covers the mid-attribute states and 35, 37 and 38. None of them expect a
                    // child start, so the event goes to the superclass handler.
                    default: {
                        break;
                    }
                    // The log-file's pushed attributes must include expected or name. Consuming
                    // either one triggers the attribute events that create the child, and this
                    // event is then passed to whatever handler the context now holds as current.
                    case  34 : {
                        idx = context.getAttribute("", "expected");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return;
                        }
                        idx = context.getAttribute("", "name");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return;
                        }
                        break;
                    }
                }
                super.enterElement(___uri, ___local, ___qname, __atts);
                return;
            }
        }

        /**
         * Strings are stored exactly as read, with no whitespace collapse. The cast cannot fail
         * for a String, so the catch handles conversion errors in the same shape as the numeric
         * eaters.
         */
        private void eatText1(String value)
                throws SAXException {
            try {
                _PackageName = ((String) value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Whitespace is collapsed before parsing. The flag is set only after parseBoolean returns,
         * so text it rejects leaves the flag unset and isUsedInTrafficAnalysis keeps its fallback.
         */
        private void eatText2(String value)
                throws SAXException {
            try {
                _UsedInTrafficAnalysis = ((boolean) DatatypeConverter.parseBoolean(WhiteSpaceProcessor.collapse(((String) value))));
                has_UsedInTrafficAnalysis = true;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Collapse trims leading and trailing whitespace, so " 12 " becomes "12" and parses to 12.
         * Text parseInt rejects, such as "abc", throws before the flag line and goes to
         * handleParseConversionException.
         */
        private void eatText3(String value)
                throws SAXException {
            try {
                _Credibility = ((int) DatatypeConverter.parseInt(WhiteSpaceProcessor.collapse(((String) value))));
                has_Credibility = true;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText4(String value)
                throws SAXException {
            try {
                _OldDsmImplName = ((String) value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText5(String value)
                throws SAXException {
            try {
                _Name = ((String) value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Same collapse-then-parse path as credibility. A rejected value leaves
         * has_QidmapDeviceTypeId false, so the getter still returns -1.
         */
        private void eatText6(String value)
                throws SAXException {
            try {
                _QidmapDeviceTypeId = ((int) DatatypeConverter.parseInt(WhiteSpaceProcessor.collapse(((String) value))));
                has_QidmapDeviceTypeId = true;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText7(String value)
                throws SAXException {
            try {
                _OldDsmPackageName = ((String) value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText8(String value)
                throws SAXException {
            try {
                _ImplName = ((String) value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * A successful parse sets has_DeviceTypeId, which clears the missing-object reports in all
         * three serialize methods; a failed parse leaves it unset.
         */
        private void eatText9(String value)
                throws SAXException {
            try {
                _DeviceTypeId = ((int) DatatypeConverter.parseInt(WhiteSpaceProcessor.collapse(((String) value))));
                has_DeviceTypeId = true;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText10(String value)
                throws SAXException {
            try {
                _Description = ((String) value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText11(String value)
                throws SAXException {
            try {
                _Delimiters = ((String) value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * An element with no children closes while attributes may still be pending, so this
         * handler repeats the same attribute draining before acting on the end. States 33 and 36
         * then go straight to 39 and hand the end back to the parent.
         */
        @Override
        public void leaveElement(String ___uri, String ___local, String ___qname)
                throws SAXException {
            String attValue;
            int idx;
            while (true) {
                switch (this.state) {
                    case  0 : {
                        idx = context.getAttribute("", "impl-name");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText8(attValue);
                            state = 3;
                            continue;
                        }
                        break;
                    }
                    case  3 : {
                        idx = context.getAttribute("", "package-name");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText1(attValue);
                            state = 6;
                            continue;
                        }
                        break;
                    }
                    case  6 : {
                        idx = context.getAttribute("", "description");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText10(attValue);
                            state = 9;
                            continue;
                        }
                        state = 9;
                        continue;
                    }
                    case  9 : {
                        idx = context.getAttribute("", "device-type-id");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText9(attValue);
                            state = 12;
                            continue;
                        }
                        break;
                    }
                    case  12 : {
                        idx = context.getAttribute("", "qidmap-device-type-id");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText6(attValue);
                            state = 15;
                            continue;
                        }
                        state = 15;
                        continue;
                    }
                    case  15 : {
                        idx = context.getAttribute("", "name");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText5(attValue);
                            state = 18;
                            continue;
                        }
                        break;
                    }
                    case  18 : {
                        idx = context.getAttribute("", "credibility");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText3(attValue);
                            state = 21;
                            continue;
                        }
                        state = 21;
                        continue;
                    }
                    case  21 : {
                        idx = context.getAttribute("", "old-dsm-impl-name");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText4(attValue);
                            state = 24;
                            continue;
                        }
                        state = 24;
                        continue;
                    }
                    case  24 : {
                        idx = context.getAttribute("", "old-dsm-package-name");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText7(attValue);
                            state = 27;
                            continue;
                        }
                        state = 27;
                        continue;
                    }
                    case  27 : {
                        idx = context.getAttribute("", "delimiters");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText11(attValue);
                            state = 30;
                            continue;
                        }
                        state = 30;
                        continue;
                    }
                    case  30 : {
                        idx = context.getAttribute("", "used-in-traffic-analysis");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText2(attValue);
                            state = 33;
                            continue;
                        }
                        state = 33;
                        continue;
                    }
                    // No child start is pending at an end event, so 33 and 36 skip straight
                    // through to 39.
                    case  33 : {
                        state = 36;
                        continue;
                    }
                    case  36 : {
                        state = 39;
                        continue;
                    }
                    // Reached when this element's own end arrives, or when it follows the last
                    // child. The end event is passed to the parent so it can continue.
                    case  39 : {
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return;
                    }
                    default: {
                        break;
                    }
                    // This element's end at 34 means a log-file's attributes are still pending.
                    // They are consumed so the child is created, and the end event is forwarded to
                    // that child.
                    case  34 : {
                        idx = context.getAttribute("", "expected");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return;
                        }
                        idx = context.getAttribute("", "name");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return;
                        }
                        break;
                    }
                    // When a log-file child has finished, its end event comes back here.
                    // popAttributes undoes the push made at 33 or 36, and state 36 allows another
                    // log-file or a qidmap-file.
                    case  35 : {
                        if (("log-file" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 36;
                            return;
                        }
                        break;
                    }
                    // Closing a qidmap-file pops its attributes and moves to 39, where only more
                    // qidmap-file elements or this element's end are accepted.
                    case  38 : {
                        if (("qidmap-file" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 39;
                            return;
                        }
                        break;
                    }
                }
                // Reached from the required-attribute states when the attribute is missing, from
                // 35 or 38 with a non-matching name, and from the mid-attribute states.
                super.leaveElement(___uri, ___local, ___qname);
                return;
            }
        }

        /**
         * Handles attributes that arrive as events rather than being looked up. A matching name
         * moves a look-for state X to X + 1, where handleText reads the value; optional states
         * skip ahead on any other name.
         */
        @Override
        public void enterAttribute(String ___uri, String ___local, String ___qname)
                throws SAXException {
            while (true) {
                switch (this.state) {
                    case  0 : {
                        // Worked trace: enterAttribute("impl-name") goes 0 to 1, text "core" goes
                        // 1 to 2 and stores _ImplName, then leaveAttribute("impl-name") goes 2 to
                        // 3.
                        if (("impl-name" == ___local)&&("" == ___uri)) {
                            state = 1;
                            return;
                        }
                        break;
                    }
                    case  3 : {
                        if (("package-name" == ___local)&&("" == ___uri)) {
                            state = 4;
                            return;
                        }
                        break;
                    }
                    // A non-matching name does not fail: the state moves past the optional
                    // description to 9, and the same name is tested again there.
                    case  6 : {
                        if (("description" == ___local)&&("" == ___uri)) {
                            state = 7;
                            return;
                        } else {
                            state = 9;
                            continue;
                        }
                    }
                    // A required attribute with a different name breaks out and goes to the
                    // superclass handler, keeping state 9.
                    case  9 : {
                        if (("device-type-id" == ___local)&&("" == ___uri)) {
                            state = 10;
                            return;
                        }
                        break;
                    }
                    case  12 : {
                        if (("qidmap-device-type-id" == ___local)&&("" == ___uri)) {
                            state = 13;
                            return;
                        } else {
                            state = 15;
                            continue;
                        }
                    }
                    case  15 : {
                        if (("name" == ___local)&&("" == ___uri)) {
                            state = 16;
                            return;
                        }
                        break;
                    }
                    case  18 : {
                        if (("credibility" == ___local)&&("" == ___uri)) {
                            state = 19;
                            return;
                        } else {
                            state = 21;
                            continue;
                        }
                    }
                    case  21 : {
                        if (("old-dsm-impl-name" == ___local)&&("" == ___uri)) {
                            state = 22;
                            return;
                        } else {
                            state = 24;
                            continue;
                        }
                    }
                    case  24 : {
                        if (("old-dsm-package-name" == ___local)&&("" == ___uri)) {
                            state = 25;
                            return;
                        } else {
                            state = 27;
                            continue;
                        }
                    }
                    case  27 : {
                        if (("delimiters" == ___local)&&("" == ___uri)) {
                            state = 28;
                            return;
                        } else {
                            state = 30;
                            continue;
                        }
                    }
                    case  30 : {
                        if (("used-in-traffic-analysis" == ___local)&&("" == ___uri)) {
                            state = 31;
                            return;
                        } else {
                            state = 33;
                            continue;
                        }
                    }
                    // An attribute event seen after this element's own attributes belongs to the
                    // parent, so 33 and 36 go on to 39, which reverts.
                    case  33 : {
                        state = 36;
                        continue;
                    }
                    case  36 : {
                        state = 39;
                        continue;
                    }
                    case  39 : {
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return;
                    }
                    default: {
                        break;
                    }
                    // Both expected and name on a log-file create the same LogFileTypeImpl child
                    // and append it to _LogFileList. 35 is passed as the state to resume in once
                    // the child is done, and leaveElement at 35 then pops the log-file.
                    case  34 : {
                        if (("expected" == ___local)&&("" == ___uri)) {
                            _LogFileList.add(((LogFileTypeImpl) spawnChildFromEnterAttribute((LogFileTypeImpl.class), 35, ___uri, ___local, ___qname)));
                            return;
                        }
                        if (("name" == ___local)&&("" == ___uri)) {
                            _LogFileList.add(((LogFileTypeImpl) spawnChildFromEnterAttribute((LogFileTypeImpl.class), 35, ___uri, ___local, ___qname)));
                            return;
                        }
                        break;
                    }
                }
                super.enterAttribute(___uri, ___local, ___qname);
                return;
            }
        }

        /**
         * Ends an attribute that was read through events. Each state X + 2 accepts only the end of
         * its own attribute and moves to the next look-for state. The look-for states still drain
         * any pending attributes first, as in the other handlers.
         */
        @Override
        public void leaveAttribute(String ___uri, String ___local, String ___qname)
                throws SAXException {
            String attValue;
            int idx;
            while (true) {
                switch (this.state) {
                    case  0 : {
                        idx = context.getAttribute("", "impl-name");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText8(attValue);
                            state = 3;
                            continue;
                        }
                        break;
                    }
                    // State 2 means the impl-name text was already stored by handleText; only the
                    // matching end moves on, and any other name goes to the superclass handler.
                    case  2 : {
                        if (("impl-name" == ___local)&&("" == ___uri)) {
                            state = 3;
                            return;
                        }
                        break;
                    }
                    case  3 : {
                        idx = context.getAttribute("", "package-name");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText1(attValue);
                            state = 6;
                            continue;
                        }
                        break;
                    }
                    case  5 : {
                        if (("package-name" == ___local)&&("" == ___uri)) {
                            state = 6;
                            return;
                        }
                        break;
                    }
                    case  6 : {
                        idx = context.getAttribute("", "description");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText10(attValue);
                            state = 9;
                            continue;
                        }
                        state = 9;
                        continue;
                    }
                    case  8 : {
                        if (("description" == ___local)&&("" == ___uri)) {
                            state = 9;
                            return;
                        }
                        break;
                    }
                    case  9 : {
                        idx = context.getAttribute("", "device-type-id");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText9(attValue);
                            state = 12;
                            continue;
                        }
                        break;
                    }
                    case  11 : {
                        if (("device-type-id" == ___local)&&("" == ___uri)) {
                            state = 12;
                            return;
                        }
                        break;
                    }
                    case  12 : {
                        idx = context.getAttribute("", "qidmap-device-type-id");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText6(attValue);
                            state = 15;
                            continue;
                        }
                        state = 15;
                        continue;
                    }
                    case  14 : {
                        if (("qidmap-device-type-id" == ___local)&&("" == ___uri)) {
                            state = 15;
                            return;
                        }
                        break;
                    }
                    case  15 : {
                        idx = context.getAttribute("", "name");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText5(attValue);
                            state = 18;
                            continue;
                        }
                        break;
                    }
                    case  17 : {
                        if (("name" == ___local)&&("" == ___uri)) {
                            state = 18;
                            return;
                        }
                        break;
                    }
                    case  18 : {
                        idx = context.getAttribute("", "credibility");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText3(attValue);
                            state = 21;
                            continue;
                        }
                        state = 21;
                        continue;
                    }
                    case  20 : {
                        if (("credibility" == ___local)&&("" == ___uri)) {
                            state = 21;
                            return;
                        }
                        break;
                    }
                    case  21 : {
                        idx = context.getAttribute("", "old-dsm-impl-name");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText4(attValue);
                            state = 24;
                            continue;
                        }
                        state = 24;
                        continue;
                    }
                    case  23 : {
                        if (("old-dsm-impl-name" == ___local)&&("" == ___uri)) {
                            state = 24;
                            return;
                        }
                        break;
                    }
                    case  24 : {
                        idx = context.getAttribute("", "old-dsm-package-name");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText7(attValue);
                            state = 27;
                            continue;
                        }
                        state = 27;
                        continue;
                    }
                    case  26 : {
                        if (("old-dsm-package-name" == ___local)&&("" == ___uri)) {
                            state = 27;
                            return;
                        }
                        break;
                    }
                    case  27 : {
                        idx = context.getAttribute("", "delimiters");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText11(attValue);
                            state = 30;
                            continue;
                        }
                        state = 30;
                        continue;
                    }
                    case  29 : {
                        if (("delimiters" == ___local)&&("" == ___uri)) {
                            state = 30;
                            return;
                        }
                        break;
                    }
                    case  30 : {
                        idx = context.getAttribute("", "used-in-traffic-analysis");
                        if (idx >= 0) {
                            attValue = context.eatAttribute(idx);
                            eatText2(attValue);
                            state = 33;
                            continue;
                        }
                        state = 33;
                        continue;
                    }
                    case  32 : {
                        if (("used-in-traffic-analysis" == ___local)&&("" == ___uri)) {
                            state = 33;
                            return;
                        }
                        break;
                    }
                    // As in the other handlers, with no child element in view, 33 and 36 move on
                    // to 39, which hands the event back to the parent.
                    case  33 : {
                        state = 36;
                        continue;
                    }
                    case  36 : {
                        state = 39;
                        continue;
                    }
                    case  39 : {
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return;
                    }
                    default: {
                        break;
                    }
                    // Same log-file forwarding as in enterElement: consuming expected or name
                    // creates the child, and the attribute end is then passed to the handler now
                    // current.
                    case  34 : {
                        idx = context.getAttribute("", "expected");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return;
                        }
                        idx = context.getAttribute("", "name");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return;
                        }
                        break;
                    }
                }
                super.leaveAttribute(___uri, ___local, ___qname);
                return;
            }
        }

        /**
         * Text events carry attribute values and qidmap-file bodies. In each X + 1 state the value
         * is stored and the state moves to X + 2 to wait for the attribute end. In 37 the text is
         * appended to _QidmapFileList.
         */
        @Override
        public void handleText(String value)
                throws SAXException {
            try {
                int idx;
                String attValue;
                while (true) {
                    switch (this.state) {
                        case  0 : {
                            idx = context.getAttribute("", "impl-name");
                            if (idx >= 0) {
                                attValue = context.eatAttribute(idx);
                                eatText8(attValue);
                                state = 3;
                                continue;
                            }
                            // With impl-name neither pending nor open, the text is not stored and
                            // the state stays 0. Unlike the other handlers, text never reaches the
                            // superclass handler here.
                            return;
                        }
                        // impl-name arrived as an event (state 1), so this text is its value; the
                        // next event must be its end.
                        case  1 : {
                            eatText8(value);
                            state = 2;
                            return;
                        }
                        case  3 : {
                            idx = context.getAttribute("", "package-name");
                            if (idx >= 0) {
                                attValue = context.eatAttribute(idx);
                                eatText1(attValue);
                                state = 6;
                                continue;
                            }
                            return;
                        }
                        case  4 : {
                            eatText1(value);
                            state = 5;
                            return;
                        }
                        case  6 : {
                            idx = context.getAttribute("", "description");
                            if (idx >= 0) {
                                attValue = context.eatAttribute(idx);
                                eatText10(attValue);
                                state = 9;
                                continue;
                            }
                            state = 9;
                            continue;
                        }
                        case  7 : {
                            eatText10(value);
                            state = 8;
                            return;
                        }
                        case  9 : {
                            idx = context.getAttribute("", "device-type-id");
                            if (idx >= 0) {
                                attValue = context.eatAttribute(idx);
                                eatText9(attValue);
                                state = 12;
                                continue;
                            }
                            return;
                        }
                        case  10 : {
                            eatText9(value);
                            state = 11;
                            return;
                        }
                        case  12 : {
                            idx = context.getAttribute("", "qidmap-device-type-id");
                            if (idx >= 0) {
                                attValue = context.eatAttribute(idx);
                                eatText6(attValue);
                                state = 15;
                                continue;
                            }
                            state = 15;
                            continue;
                        }
                        case  13 : {
                            eatText6(value);
                            state = 14;
                            return;
                        }
                        case  15 : {
                            idx = context.getAttribute("", "name");
                            if (idx >= 0) {
                                attValue = context.eatAttribute(idx);
                                eatText5(attValue);
                                state = 18;
                                continue;
                            }
                            return;
                        }
                        case  16 : {
                            eatText5(value);
                            state = 17;
                            return;
                        }
                        case  18 : {
                            idx = context.getAttribute("", "credibility");
                            if (idx >= 0) {
                                attValue = context.eatAttribute(idx);
                                eatText3(attValue);
                                state = 21;
                                continue;
                            }
                            state = 21;
                            continue;
                        }
                        case  19 : {
                            eatText3(value);
                            state = 20;
                            return;
                        }
                        case  21 : {
                            idx = context.getAttribute("", "old-dsm-impl-name");
                            if (idx >= 0) {
                                attValue = context.eatAttribute(idx);
                                eatText4(attValue);
                                state = 24;
                                continue;
                            }
                            state = 24;
                            continue;
                        }
                        case  22 : {
                            eatText4(value);
                            state = 23;
                            return;
                        }
                        case  24 : {
                            idx = context.getAttribute("", "old-dsm-package-name");
                            if (idx >= 0) {
                                attValue = context.eatAttribute(idx);
                                eatText7(attValue);
                                state = 27;
                                continue;
                            }
                            state = 27;
                            continue;
                        }
                        case  25 : {
                            eatText7(value);
                            state = 26;
                            return;
                        }
                        case  27 : {
                            idx = context.getAttribute("", "delimiters");
                            if (idx >= 0) {
                                attValue = context.eatAttribute(idx);
                                eatText11(attValue);
                                state = 30;
                                continue;
                            }
                            state = 30;
                            continue;
                        }
                        case  28 : {
                            eatText11(value);
                            state = 29;
                            return;
                        }
                        case  30 : {
                            idx = context.getAttribute("", "used-in-traffic-analysis");
                            if (idx >= 0) {
                                attValue = context.eatAttribute(idx);
                                eatText2(attValue);
                                state = 33;
                                continue;
                            }
                            state = 33;
                            continue;
                        }
                        case  31 : {
                            eatText2(value);
                            state = 32;
                            return;
                        }
                        case  33 : {
                            state = 36;
                            continue;
                        }
                        case  36 : {
                            state = 39;
                            continue;
                        }
                        // Only the first text event at 37 is stored; it moves to 38, where text
                        // falls to the default branch and is not added.
                        case  37 : {
                            eatText12(value);
                            state = 38;
                            return;
                        }
                        // Text after the last child belongs to the parent, so it is handed back
                        // with the value unchanged.
                        case  39 : {
                            revertToParentFromText(value);
                            return;
                        }
                        // Mid-attribute end states and 35 and 38 take no text, so it is dropped
                        // silently rather than passed on.
                        default: {
                            return;
                        }
                        // Text inside a log-file is sent to the child only after consuming one of
                        // its identifying attributes, which is what creates the child. Without
                        // either attribute the text is dropped.
                        case  34 : {
                            idx = context.getAttribute("", "expected");
                            if (idx >= 0) {
                                context.consumeAttribute(idx);
                                context.getCurrentHandler().text(value);
                                return;
                            }
                            idx = context.getAttribute("", "name");
                            if (idx >= 0) {
                                context.consumeAttribute(idx);
                                context.getCurrentHandler().text(value);
                                return;
                            }
                            return;
                        }
                    }
                }
            } catch (RuntimeException e) {
                // Catches any RuntimeException from the loop, including those thrown by a child
                // handler, and reports it along with the text that was being handled.
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * Each call appends one entry with no whitespace collapse and no duplicate check, so
         * repeated qidmap-file values are all kept, in document order.
         */
        private void eatText12(String value)
                throws SAXException {
            try {
                _QidmapFileList.add(((String) value));
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

    }

}
