/*
 * Holds one XML element's data (five string attributes, an ordered list of protocol strings and
 * one matcher child object) and converts it to and from XML. The nested Unmarshaller receives
 * parse events and advances a numbered state. It fills the outer object's fields in a fixed order:
 * impl-name, optional override-impl, name, package-name, protocol-group, then one or more protocol
 * elements, then a matcher element whose event-builder child is handed to a spawned
 * EventsMatcherTypeImpl handler. serializeAttributes and serializeBody write the same fields back
 * in that order, delegating the matcher's own output to the matcher object. createRawValidator
 * supplies a schema declaration whose grammar is cached in a static field shared by all instances.
 */
package com.ixnotor.sem.dsm.build.gen.impl;

import com.ixnotor.sem.dsm.build.gen.EventsBuildType;
import com.ixnotor.sem.dsm.build.gen.EventsMatcherType;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallableObject;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallingContext;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallingEventHandler;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.Util;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.ValidatableObject;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.XMLSerializable;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.XMLSerializer;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.util.ListImpl;
import com.sun.xml.bind.validator.SchemaDeserializer;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Implements the bean interface plus the unmarshalling, serialization and validation contracts;
 * each instance owns the fields that its inner Unmarshaller writes and that the serialize methods
 * read.
 */
public class EventsBuildTypeImpl implements EventsBuildType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * Value of the package-name attribute; set by eatText1 while unmarshalling and written by
     * serializeAttributes as a non-optional attribute.
     */
    protected String _PackageName;
    /**
     * Child object for the matcher element; assigned from the handler spawned when event-builder
     * appears inside matcher, and serialized by passing all three output phases to it.
     */
    protected EventsMatcherType _Matcher;
    /**
     * protocol-group attribute, set by eatText5; it is the last attribute the unmarshaller reads
     * before protocol elements are accepted.
     */
    protected String _ProtocolGroup;
    /**
     * Text of each protocol element in document order; created empty per instance, appended to by
     * eatText6 and returned as-is by getProtocols, so callers edit this very list.
     */
    protected ListImpl _Protocols = new ListImpl(new ArrayList());
    protected String _Name;
    protected String _ImplName;
    /**
     * Optional override-impl attribute; stays null when the attribute is absent, and
     * serializeAttributes writes nothing for it while it is null.
     */
    protected String _OverrideImpl;
    public final static Class version = JAXBVersion.class;
    /**
     * Grammar shared by every instance, filled on the first createRawValidator call and reused by
     * all later calls.
     */
    private static Grammar schemaFragment;

    private final static Class PRIMARY_INTERFACE_CLASS() {
        return EventsBuildType.class;
    }

    public String getPackageName() {
        return _PackageName;
    }

    public void setPackageName(String value) {
        _PackageName = value;
    }

    public EventsMatcherType getMatcher() {
        return _Matcher;
    }

    public void setMatcher(EventsMatcherType value) {
        _Matcher = value;
    }

    public String getProtocolGroup() {
        return _ProtocolGroup;
    }

    public void setProtocolGroup(String value) {
        _ProtocolGroup = value;
    }

    /**
     * Returns the backing list itself rather than a copy, so additions and removals by the caller
     * change what serializeBody writes; no setter exists for this property.
     */
    public List getProtocols() {
        return _Protocols;
    }

    public String getName() {
        return _Name;
    }

    public void setName(String value) {
        _Name = value;
    }

    public String getImplName() {
        return _ImplName;
    }

    public void setImplName(String value) {
        _ImplName = value;
    }

    public String getOverrideImpl() {
        return _OverrideImpl;
    }

    public void setOverrideImpl(String value) {
        _OverrideImpl = value;
    }

    /**
     * Each call builds a fresh handler bound to this object and starting at state 0, so
     * unmarshalled values land in this instance's fields.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new Unmarshaller(context);
    }

    /**
     * Writes the content phase: one protocol element per list entry, in list order, followed by
     * exactly one matcher element.
     */
    public void serializeBody(XMLSerializer context)
            throws SAXException {
        {
            int idx = 0;
            // Size is read once before the loop, so it writes the entries present when
            // serialization started.
            final int len = _Protocols.size();
            while (idx!= len) {
                // Each protocol element goes through the same sequence used for matcher below:
                // start element, end namespace declarations, end attributes, body text, end
                // element.
                context.startElement("","protocol");
                int idx_0 = idx;
                try {
                    idx_0 ++;
                } catch (Exception e) {
                    Util.handlePrintConversionException(this, e, context);
                }
                context.endNamespaceDecls();
                int idx_1 = idx;
                try {
                    idx_1 ++;
                } catch (Exception e) {
                    Util.handlePrintConversionException(this, e, context);
                }
                context.endAttributes();
                try {
                    // The cast expects every entry to be a String. Any exception from the cast or
                    // from text, such as a ClassCastException for another type, goes to
                    // Util.handlePrintConversionException. Because idx++ is evaluated before get,
                    // the index has already advanced, so if that handler returns the loop
                    // continues with the next entry.
                    context.text(((String) _Protocols.get(idx++)), "Protocols");
                } catch (Exception e) {
                    Util.handlePrintConversionException(this, e, context);
                }
                context.endElement();
            }
        }
        // The matcher element's namespace declarations, attributes and content all come from the
        // matcher object. childAsURIs runs before endNamespaceDecls and childAsAttributes before
        // endAttributes, so each contribution falls in its own phase.
        context.startElement("","matcher");
        context.childAsURIs(((JAXBObject) _Matcher), "Matcher");
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject) _Matcher), "Matcher");
        context.endAttributes();
        context.childAsBody(((JAXBObject) _Matcher), "Matcher");
        context.endElement();
    }

    /**
     * Writes the attributes in the same order the unmarshaller reads them: impl-name,
     * override-impl, name, package-name, protocol-group. Only override-impl is conditional; the
     * other four are always started, whatever their value.
     */
    public void serializeAttributes(XMLSerializer context)
            throws SAXException {
        {
            int idx = 0;
            final int len = _Protocols.size();
            context.startAttribute("", "impl-name");
            try {
                context.text(_ImplName, "ImplName");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
            // A null override-impl stands for an absent attribute, matching state 3 of the
            // unmarshaller, which treats this attribute as optional.
            if (_OverrideImpl!= null) {
                context.startAttribute("", "override-impl");
                try {
                    context.text(_OverrideImpl, "OverrideImpl");
                } catch (Exception e) {
                    Util.handlePrintConversionException(this, e, context);
                }
                context.endAttribute();
            }
            context.startAttribute("", "name");
            try {
                context.text(_Name, "Name");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
            context.startAttribute("", "package-name");
            try {
                context.text(_PackageName, "PackageName");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
            context.startAttribute("", "protocol-group");
            try {
                context.text(_ProtocolGroup, "ProtocolGroup");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
            while (idx!= len) {
                try {
                    ++idx;
                } catch (Exception e) {
                    Util.handlePrintConversionException(this, e, context);
                }
            }
        }
    }

    /**
     * Emits no namespace declarations of its own; it only steps through the protocol list without
     * writing anything.
     */
    public void serializeURIs(XMLSerializer context)
            throws SAXException {
        {
            int idx = 0;
            final int len = _Protocols.size();
            while (idx!= len) {
                try {
                    ++idx;
                } catch (Exception e) {
                    Util.handlePrintConversionException(this, e, context);
                }
            }
        }
    }

    /**
     * Reports the bean interface, not this class, as the type this object represents.
     */
    public Class getPrimaryInterface() {
        return EventsBuildType.class;
    }

    /**
     * The grammar is deserialized only while the static field is still null. Every call, including
     * the first, wraps it in a new REDocumentDeclaration.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize(
                            ""
            );
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * Event-driven reader for one element of this type. The inherited state field tracks progress.
     * States 0 to 14 consume the five attributes, 15 to 18 read protocol elements, 19 and 20 cover
     * the matcher element and its child, and 21 means finished, after which every event is handed
     * back to the parent handler.
     */
    public class Unmarshaller
            extends AbstractUnmarshallingEventHandlerImpl {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----------------------");
        }

        /**
         * Lets a caller resume reading at a given state instead of 0; the public constructor runs
         * first and the state is then overwritten.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * Identifies the object being filled: the enclosing instance whose fields the eatText
         * methods assign.
         */
        public Object owner() {
            return EventsBuildTypeImpl.this;
        }

        /**
         * Handles a child element start, first draining pending attributes from the context. For
         * example, entering protocol in state 0 with impl-name, name, package-name and
         * protocol-group present eats them through states 0, 3, 6, 9 and 12 and reaches 15. There
         * protocol matches and the state becomes 16.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
                throws SAXException {
            int idx;
            String value;
            // The labelled loop lets an attribute step change the state and re-dispatch the same
            // event with continue, rather than returning after one step.
            out:
            while (true) {
                switch (state) {
                    case  0 :
                        idx = context.getAttribute("", "impl-name");
                        if (idx >= 0) {
                            value = context.eatAttribute(idx);
                            eatText3(value);
                            state = 3;
                            continue out;
                        }
                        break;
                    // override-impl is optional, so state 3 moves to 6 whether or not it is
                    // present; the other attribute states break to the base handler when their
                    // attribute is missing.
                    case  3 :
                        idx = context.getAttribute("", "override-impl");
                        if (idx >= 0) {
                            value = context.eatAttribute(idx);
                            eatText4(value);
                            state = 6;
                            continue out;
                        }
                        state = 6;
                        continue out;
                    case  6 :
                        idx = context.getAttribute("", "name");
                        if (idx >= 0) {
                            value = context.eatAttribute(idx);
                            eatText2(value);
                            state = 9;
                            continue out;
                        }
                        break;
                    case  9 :
                        idx = context.getAttribute("", "package-name");
                        if (idx >= 0) {
                            value = context.eatAttribute(idx);
                            eatText1(value);
                            state = 12;
                            continue out;
                        }
                        break;
                    case  12 :
                        idx = context.getAttribute("", "protocol-group");
                        if (idx >= 0) {
                            value = context.eatAttribute(idx);
                            eatText5(value);
                            state = 15;
                            continue out;
                        }
                        break;
                    // At least one protocol element is needed: state 15 accepts only protocol, and
                    // matcher becomes acceptable only from state 18, after a protocol has closed.
                    case  15 :
                        if (("protocol" == ___local)&&("" == ___uri)) {
                            // The protocol element's attributes are pushed here and popped when it
                            // closes, in leaveElement state 17.
                            context.pushAttributes(__atts, true);
                            state = 16;
                            return ;
                        }
                        break;
                    // After a protocol closes, another protocol may start (back to 16, which
                    // appends another entry), or the matcher element may start.
                    case  18 :
                        if (("protocol" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 16;
                            return ;
                        }
                        if (("matcher" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 19;
                            return ;
                        }
                        break;
                    case  19 :
                        if (("event-builder" == ___local)&&("" == ___uri)) {
                            // The handler spawned for event-builder is told to return control at
                            // state 20. Its object becomes _Matcher at once, before that child's
                            // content has been read.
                            _Matcher = ((EventsMatcherTypeImpl) spawnChildFromEnterElement((com.ixnotor.sem.dsm.build.gen.impl.EventsMatcherTypeImpl.class), 20, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        break;
                    // State 21 means this element is complete, so the event belongs to the parent
                    // and is forwarded there.
                    case  21 :
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return ;
                }
                // Reached when no case matched, including when a non-optional attribute is
                // missing; the base class decides how to treat the unexpected event.
                super.enterElement(___uri, ___local, ___qname, __atts);
                return ;
            }
        }

        /**
         * Each eatText method stores one attribute's text unchanged, and the catch passes any
         * exception to handleParseConversionException. The mapping is eatText1 for package-name,
         * eatText2 for name, eatText3 for impl-name, eatText4 for override-impl and eatText5 for
         * protocol-group.
         */
        private void eatText1(String value)
                throws SAXException {
            try {
                _PackageName = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText2(String value)
                throws SAXException {
            try {
                _Name = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText3(String value)
                throws SAXException {
            try {
                _ImplName = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText4(String value)
                throws SAXException {
            try {
                _OverrideImpl = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText5(String value)
                throws SAXException {
            try {
                _ProtocolGroup = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Handles an element end. The attribute-draining cases repeat those in enterElement, so
         * pending attributes are consumed whichever event arrives first. State 17 closes a
         * protocol and state 20 closes the matcher.
         */
        public void leaveElement(String ___uri, String ___local, String ___qname)
                throws SAXException {
            int idx;
            String value;
            out:
            while (true) {
                switch (state) {
                    case  0 :
                        idx = context.getAttribute("", "impl-name");
                        if (idx >= 0) {
                            value = context.eatAttribute(idx);
                            eatText3(value);
                            state = 3;
                            continue out;
                        }
                        break;
                    case  3 :
                        idx = context.getAttribute("", "override-impl");
                        if (idx >= 0) {
                            value = context.eatAttribute(idx);
                            eatText4(value);
                            state = 6;
                            continue out;
                        }
                        state = 6;
                        continue out;
                    case  6 :
                        idx = context.getAttribute("", "name");
                        if (idx >= 0) {
                            value = context.eatAttribute(idx);
                            eatText2(value);
                            state = 9;
                            continue out;
                        }
                        break;
                    case  9 :
                        idx = context.getAttribute("", "package-name");
                        if (idx >= 0) {
                            value = context.eatAttribute(idx);
                            eatText1(value);
                            state = 12;
                            continue out;
                        }
                        break;
                    case  12 :
                        idx = context.getAttribute("", "protocol-group");
                        if (idx >= 0) {
                            value = context.eatAttribute(idx);
                            eatText5(value);
                            state = 15;
                            continue out;
                        }
                        break;
                    // State 17 means the protocol's text was read. Its end tag pops the attributes
                    // pushed on entry and moves to 18, where another protocol or the matcher may
                    // follow.
                    case  17 :
                        if (("protocol" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 18;
                            return ;
                        }
                        break;
                    // Being at 20 means the spawned matcher handler has returned. Closing matcher
                    // pops the attributes pushed when it opened and marks this element done.
                    case  20 :
                        if (("matcher" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 21;
                            return ;
                        }
                        break;
                    case  21 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                }
                super.leaveElement(___uri, ___local, ___qname);
                return ;
            }
        }

        /**
         * Handles attributes delivered as separate events rather than drained from the context.
         * For an attribute whose step starts at state n, entering it moves to n+1, handleText
         * stores its value and moves to n+2, and leaveAttribute moves to n+3. For override-impl
         * that is 3, 4, 5, then 6.
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
                throws SAXException {
            out:
            while (true) {
                switch (state) {
                    case  0 :
                        if (("impl-name" == ___local)&&("" == ___uri)) {
                            state = 1;
                            return ;
                        }
                        break;
                    case  3 :
                        if (("override-impl" == ___local)&&("" == ___uri)) {
                            state = 4;
                            return ;
                        }
                        // Any attribute other than override-impl at state 3 means the optional one
                        // is absent, so the event is re-dispatched from state 6.
                        state = 6;
                        continue out;
                    case  6 :
                        if (("name" == ___local)&&("" == ___uri)) {
                            state = 7;
                            return ;
                        }
                        break;
                    case  9 :
                        if (("package-name" == ___local)&&("" == ___uri)) {
                            state = 10;
                            return ;
                        }
                        break;
                    case  12 :
                        if (("protocol-group" == ___local)&&("" == ___uri)) {
                            state = 13;
                            return ;
                        }
                        break;
                    case  21 :
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                }
                super.enterAttribute(___uri, ___local, ___qname);
                return ;
            }
        }

        /**
         * Completes an attribute begun in enterAttribute. States 2, 5, 8, 11 and 14 advance to the
         * next attribute's starting state once the matching attribute closes, while the draining
         * cases consume attributes still pending in the context.
         */
        public void leaveAttribute(String ___uri, String ___local, String ___qname)
                throws SAXException {
            int idx;
            String value;
            out:
            while (true) {
                switch (state) {
                    case  0 :
                        idx = context.getAttribute("", "impl-name");
                        if (idx >= 0) {
                            value = context.eatAttribute(idx);
                            eatText3(value);
                            state = 3;
                            continue out;
                        }
                        break;
                    case  2 :
                        if (("impl-name" == ___local)&&("" == ___uri)) {
                            state = 3;
                            return ;
                        }
                        break;
                    case  3 :
                        idx = context.getAttribute("", "override-impl");
                        if (idx >= 0) {
                            value = context.eatAttribute(idx);
                            eatText4(value);
                            state = 6;
                            continue out;
                        }
                        state = 6;
                        continue out;
                    case  5 :
                        if (("override-impl" == ___local)&&("" == ___uri)) {
                            state = 6;
                            return ;
                        }
                        break;
                    case  6 :
                        idx = context.getAttribute("", "name");
                        if (idx >= 0) {
                            value = context.eatAttribute(idx);
                            eatText2(value);
                            state = 9;
                            continue out;
                        }
                        break;
                    case  8 :
                        if (("name" == ___local)&&("" == ___uri)) {
                            state = 9;
                            return ;
                        }
                        break;
                    case  9 :
                        idx = context.getAttribute("", "package-name");
                        if (idx >= 0) {
                            value = context.eatAttribute(idx);
                            eatText1(value);
                            state = 12;
                            continue out;
                        }
                        break;
                    case  11 :
                        if (("package-name" == ___local)&&("" == ___uri)) {
                            state = 12;
                            return ;
                        }
                        break;
                    case  12 :
                        idx = context.getAttribute("", "protocol-group");
                        if (idx >= 0) {
                            value = context.eatAttribute(idx);
                            eatText5(value);
                            state = 15;
                            continue out;
                        }
                        break;
                    case  14 :
                        if (("protocol-group" == ___local)&&("" == ___uri)) {
                            state = 15;
                            return ;
                        }
                        break;
                    case  21 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                }
                super.leaveAttribute(___uri, ___local, ___qname);
                return ;
            }
        }

        /**
         * Routes character data by state. States 1, 4, 7, 10 and 13 take an attribute's value,
         * state 16 takes a protocol element's text, and the draining states first consume pending
         * context attributes. Text arriving in any other state falls to the final return and is
         * not stored.
         */
        public void handleText(String value)
                throws SAXException {
            int idx;
            String attributeValue;
            try {
                out:
                while (true) {
                    switch (state) {
                        case  0 :
                            idx = context.getAttribute("", "impl-name");
                            if (idx >= 0) {
                                attributeValue = context.eatAttribute(idx);
                                eatText3(attributeValue);
                                state = 3;
                                continue out;
                            }
                            // With impl-name not pending, the text is not stored and the state
                            // stays at 0.
                            return ;
                        case  1 :
                            eatText3(value);
                            state = 2;
                            return ;
                        case  3 :
                            idx = context.getAttribute("", "override-impl");
                            if (idx >= 0) {
                                attributeValue = context.eatAttribute(idx);
                                eatText4(attributeValue);
                                state = 6;
                                continue out;
                            }
                            state = 6;
                            continue out;
                        case  4 :
                            eatText4(value);
                            state = 5;
                            return ;
                        case  6 :
                            idx = context.getAttribute("", "name");
                            if (idx >= 0) {
                                attributeValue = context.eatAttribute(idx);
                                eatText2(attributeValue);
                                state = 9;
                                continue out;
                            }
                            return ;
                        case  7 :
                            eatText2(value);
                            state = 8;
                            return ;
                        case  9 :
                            idx = context.getAttribute("", "package-name");
                            if (idx >= 0) {
                                attributeValue = context.eatAttribute(idx);
                                eatText1(attributeValue);
                                state = 12;
                                continue out;
                            }
                            return ;
                        case  10 :
                            eatText1(value);
                            state = 11;
                            return ;
                        case  12 :
                            idx = context.getAttribute("", "protocol-group");
                            if (idx >= 0) {
                                attributeValue = context.eatAttribute(idx);
                                eatText5(attributeValue);
                                state = 15;
                                continue out;
                            }
                            return ;
                        case  13 :
                            eatText5(value);
                            state = 14;
                            return ;
                        // Protocol text is appended to the list, then state 17 waits for the
                        // protocol end tag; a text event adds an entry only while the state is 16.
                        case  16 :
                            eatText6(value);
                            state = 17;
                            return ;
                        case  21 :
                            revertToParentFromText(value);
                            return ;
                    }
                    return ;
                }
            } catch (RuntimeException e) {
                // A RuntimeException raised while dispatching text is passed, together with the
                // text, to handleUnexpectedTextException.
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * Appends one protocol string to the list that getProtocols returns; the list keeps
         * duplicates, and its order follows the document.
         */
        private void eatText6(String value)
                throws SAXException {
            try {
                _Protocols.add(value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

    }

}
