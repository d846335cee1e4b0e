/*
 * Maps one XML element with `builder-type` and `id` attributes and three repeated children to
 * Java: `expected-format` text, `pattern` objects and `flag` objects. The outer class holds the
 * values in fields and live lists. Its serialize methods write them back in the order
 * `serializeURIs`, `serializeAttributes`, `serializeBody`. The inner `Unmarshaller` is a
 * numbered-state machine that the unmarshalling context drives with element, attribute and text
 * events. It fills those same fields and hands `pattern` and `flag` subtrees to child handlers
 * spawned for `PatternExt` and `FlagTypeImpl`.
 */
package com.ixnotor.sem.dsm.build.gen.impl;

import com.ixnotor.sem.dsm.build.ext.PatternExt;
import com.ixnotor.sem.dsm.build.gen.EventBuilderType;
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
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.util.ListImpl;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Exposes the data through `EventBuilderType` and plugs into the runtime through the `JAXBObject`,
 * unmarshalling, serializing and validation interfaces.
 */
public class EventBuilderTypeImpl implements EventBuilderType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject  {

    /**
     * Value of the `builder-type` attribute. It is stored as the raw string by `eatText2` and
     * written back unchanged by `serializeAttributes`.
     */
    protected java.lang.String _BuilderType;
    /**
     * Holds `FlagTypeImpl` children added by the unmarshaller in state 13. `serializeBody` casts
     * every entry to `JAXBObject`, so anything a caller adds must also be one.
     */
    protected ListImpl _FlagList = new ListImpl(new ArrayList());
    /**
     * Value of the `id` attribute, set by `eatText1` and written by `serializeAttributes`.
     */
    protected java.lang.String _Id;
    /**
     * Holds the text of each `expected-format` element in document order. `serializeBody` casts
     * each entry to `String`.
     */
    protected ListImpl _ExpectedFormatList = new ListImpl(new ArrayList());
    /**
     * Holds `PatternExt` children spawned in state 10. They are written back as `pattern` elements
     * through the `JAXBObject` child calls.
     */
    protected ListImpl _PatternList = new ListImpl(new ArrayList());

    /**
     * Links this class to the `JAXBVersion` class of the same package.
     */
    public final static java.lang.Class version = (com.ixnotor.sem.dsm.build.gen.impl.JAXBVersion.class);

    @Override
    public java.lang.String getBuilderType() {
        return _BuilderType;
    }

    @Override
    public void setBuilderType(java.lang.String value) {
        _BuilderType = value;
    }

    /**
     * Returns the field itself rather than a copy, so additions made through it are what
     * `serializeBody` later writes.
     */
    @Override
    public List getFlagList() {
        return _FlagList;
    }

    @Override
    public java.lang.String getId() {
        return _Id;
    }

    @Override
    public void setId(java.lang.String value) {
        _Id = value;
    }

    @Override
    public List getExpectedFormatList() {
        return _ExpectedFormatList;
    }

    @Override
    public List getPatternList() {
        return _PatternList;
    }

    /**
     * Each call returns a fresh handler whose `owner()` is this instance, so unmarshalled values
     * land directly in this object's fields.
     */
    @Override
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new EventBuilderTypeImpl.Unmarshaller(context);
    }

    /**
     * Writes the child elements in a fixed order: all `expected-format` elements, then all
     * `pattern` elements, then all `flag` elements. This matches the order the unmarshaller
     * accepts. With lists of 2, 1 and 0 entries the output is two `expected-format`, one `pattern`
     * and no `flag` element.
     */
    @Override
    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        int len = 0;
        int idx0_ = 0;
        int len0_ = 0;
        int idx1_ = 0;
        int len1_ = 0;
        // Sizes are read once before the loops, so each loop runs exactly as many times as its
        // list had entries on entry.
        len = _FlagList.size();
        len0_ = _ExpectedFormatList.size();
        len1_ = _PatternList.size();
        while (idx0_ != len0_) {
            // Each element goes through start, namespace declarations, attributes and body, in the
            // sequence the serializer's end calls close off.
            context.startElement("", "expected-format");
            {
                int idx_1 = idx0_;
                {
                    try {
                        {
                            idx_1 +=1;
                        }
                    } catch (java.lang.Exception exc) {
                        com.ixnotor.sem.dsm.build.gen.impl.runtime.Util.handlePrintConversionException(this, exc, context);
                    }
                }
                context.endNamespaceDecls();
            }
            {
                int idx_0 = idx0_;
                {
                    try {
                        {
                            idx_0 +=1;
                        }
                    } catch (java.lang.Exception exc) {
                        com.ixnotor.sem.dsm.build.gen.impl.runtime.Util.handlePrintConversionException(this, exc, context);
                    }
                }
                context.endAttributes();
                try {
                    {
                        // Post-increment advances the loop counter here. This is the only step in
                        // the `expected-format` loop that moves `idx0_` toward `len0_`.
                        context.text(((java.lang.String) _ExpectedFormatList.get(idx0_++)), "ExpectedFormatList");
                    }
                } catch (java.lang.Exception exc) {
                    // Conversion failures are reported through the runtime helper with this object
                    // as the source, instead of escaping as unchecked exceptions.
                    com.ixnotor.sem.dsm.build.gen.impl.runtime.Util.handlePrintConversionException(this,exc, context);
                }
            }
            context.endElement();
        }
        while (idx1_ != len1_) {
            context.startElement("", "pattern");
            {
                int idx_3 = idx1_;
                // The same entry is passed in turn to `childAsURIs`, `childAsAttributes` and
                // `childAsBody`. The local copies keep the first two calls from moving `idx1_`, so
                // only `childAsBody` advances to the next pattern.
                context.childAsURIs(((JAXBObject) _PatternList.get(idx_3++)), "PatternList");
                context.endNamespaceDecls();
            }
            {
                int idx_2 = idx1_;
                context.childAsAttributes(((JAXBObject) _PatternList.get(idx_2++)), "PatternList");
                context.endAttributes();
                // Only this call advances `idx1_`. For one pattern, `idx1_` goes from 0 to 1 here
                // and the loop ends.
                context.childAsBody(((JAXBObject) _PatternList.get(idx1_ ++)), "PatternList");
            }
            context.endElement();
        }
        // Flags are emitted last, mirroring states 12 to 15 of the unmarshaller, which accept
        // `flag` only after any patterns.
        while (idx != len) {
            context.startElement("", "flag");
            {
                int idx_5 = idx;
                // As with patterns, the copy `idx_5` lets the namespace pass read the current flag
                // without consuming it.
                context.childAsURIs(((JAXBObject) _FlagList.get(idx_5++)), "FlagList");
                context.endNamespaceDecls();
            }
            {
                int idx_4 = idx;
                context.childAsAttributes(((JAXBObject) _FlagList.get(idx_4++)), "FlagList");
                context.endAttributes();
                // The flag's own body is written by the `FlagTypeImpl` instance through
                // `childAsBody`, and the post-increment moves to the next flag.
                context.childAsBody(((JAXBObject) _FlagList.get(idx ++)), "FlagList");
            }
            context.endElement();
        }
    }

    /**
     * Writes both `builder-type` and `id` on every call, even when the field is null. What the
     * serializer does with a null value is up to `context.text` and the conversion handler.
     */
    @Override
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        int len = 0;
        int idx0_ = 0;
        int len0_ = 0;
        int idx1_ = 0;
        int len1_ = 0;
        len = _FlagList.size();
        len0_ = _ExpectedFormatList.size();
        len1_ = _PatternList.size();
        // `builder-type` is written before `id`, each wrapped in its own
        // `startAttribute`/`endAttribute` pair.
        context.startAttribute("", "builder-type");
        try {
            context.text(_BuilderType, "BuilderType");
        } catch (java.lang.Exception exc) {
            com.ixnotor.sem.dsm.build.gen.impl.runtime.Util.handlePrintConversionException(this, exc, context);
        }
        context.endAttribute();
        context.startAttribute("", "id");
        try {
            context.text(_Id, "");
        } catch (java.lang.Exception exc) {
            com.ixnotor.sem.dsm.build.gen.impl.runtime.Util.handlePrintConversionException(this, exc, context);
        }
        context.endAttribute();
        while (idx0_ != len0_) {
            try {
                idx0_ += 1;
            } catch (java.lang.Exception exc) {
                com.ixnotor.sem.dsm.build.gen.impl.runtime.Util.handlePrintConversionException(this, exc, context);
            }
        }
        while (idx1_ != len1_) {
            idx1_ += 1;
        }
        while (idx != len) {
            idx += 1;
        }
    }

    /**
     * Emits no namespace declarations for this element. Its loops only count through the three
     * list sizes.
     */
    @Override
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        int len = 0;
        int idx0_ = 0;
        int len0_ = 0;
        int idx1_ = 0;
        int len1_ = 0;
        len = _FlagList.size();
        len0_ = _ExpectedFormatList.size();
        len1_ = _PatternList.size();
        while (idx0_ != len0_) {
            try {
                idx0_ += 1;
            } catch (java.lang.Exception exc) {
                com.ixnotor.sem.dsm.build.gen.impl.runtime.Util.handlePrintConversionException(this, exc, context);
            }
        }
        while (idx1_ != len1_) {
            idx1_ += 1;
        }
        while (idx != len) {
            idx += 1;
        }
    }

    /**
     * Returns the same interface class as `getPrimaryInterface`.
     */
    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return EventBuilderType.class;
    }

    /**
     * Reports `EventBuilderType` as the type this implementation stands for, so callers can
     * identify the interface through this runtime hook.
     */
    @Override
    public Class getPrimaryInterface() {
        return EventBuilderType.class;
    }

    /**
     * Builds the validator from a grammar deserialized on first use and then kept in the static
     * field.
     */
    @Override
    public DocumentDeclaration createRawValidator() {
        // The grammar is created at most once in the normal single-threaded case. Later calls from
        // any instance reuse it.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        // A new declaration object is wrapped around the shared grammar on every call.
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * Shared by all instances and filled lazily by `createRawValidator`.
     */
    private static Grammar schemaFragment;

    /**
     * Event-driven parser for one element of this type. `state` runs from 0 to 15. States 0–5 read
     * the `builder-type` and `id` attributes, 6–8 read `expected-format`, 9–11 read `pattern`, and
     * 12–15 read `flag` and finally hand control back to the parent handler.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----------------");
        }

        /**
         * Lets a caller start the machine part-way through, for example when the element's start
         * has already been consumed elsewhere.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            // Overrides the state set by the superclass constructor, which runs first through
            // `this(context)`.
            state = startState;
        }

        @Override
        public java.lang.Object owner() {
            return EventBuilderTypeImpl.this;
        }

        /**
         * Called for each child start tag. The loop re-dispatches the same event whenever a state
         * switches to another and calls `continue`, which makes optional steps (6 to 9, 9 to 12,
         * 12 to 15) pass through without consuming anything.
         */
        @Override
        public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, org.xml.sax.Attributes __atts)
            throws org.xml.sax.SAXException
        {
            while (true) {
                int attIdx;
                switch (state) {
                    // Attributes may already sit in the context when the first child starts. Here
                    // they are pulled out directly instead of waiting for `enterAttribute` events.
                    // If `builder-type` is absent the event falls to the superclass.
                    case (0):
                        attIdx = context.getAttribute("", "builder-type");
                        if (attIdx >= 0) {
                            final java.lang.String v = context.eatAttribute(attIdx);
                            eatText2(v);
                            state = 3;
                            // After `builder-type` has been taken, the same start tag is rechecked
                            // in state 3 for `id`.
                            continue;
                        }
                        break;
                    case (3):
                        attIdx = context.getAttribute("", "id");
                        if (attIdx >= 0) {
                            final java.lang.String v = context.eatAttribute(attIdx);
                            eatText1(v);
                            state = 6;
                            continue;
                        }
                        break;
                    // `==` compares references, so these tests match only when the caller passes
                    // the very `String` instances used as literals, such as interned names.
                    case (6):
                        if ("expected-format" == ___local && "" == ___uri) {
                            context.pushAttributes(__atts, true);
                            state = 7;
                            return ;
                        }
                        // No `expected-format` here means the list is empty. The tag is retried as
                        // a possible `pattern` in state 9.
                        state = 9;
                        continue;
                    // Loops back to state 7 for each further `expected-format`. For example, two
                    // consecutive elements pass 9→7→8→9 twice before a `pattern` moves to 10.
                    case (9):
                        if ("expected-format" == ___local && "" == ___uri) {
                            context.pushAttributes(__atts, true);
                            state = 7;
                            return ;
                        }
                        if ("pattern" == ___local && "" == ___uri) {
                            context.pushAttributes(__atts, false);
                            state = 10;
                            return ;
                        }
                        state = 12;
                        continue;
                    // Inside a `pattern` start tag. The `id` attribute is what triggers
                    // `enterAttribute` in state 10, which spawns the `PatternExt` child. Without
                    // `id` the event goes to the superclass.
                    case (10):
                        attIdx = context.getAttribute("", "id");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            // Forwards the start tag to whichever handler is now current in the
                            // context, not necessarily this one.
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        break;
                    // `expected-format` is no longer accepted here. For example, an
                    // `expected-format` after a `pattern` passes 12→15 and is handed to the
                    // parent.
                    case (12):
                        if ("pattern" == ___local && "" == ___uri) {
                            context.pushAttributes(__atts, false);
                            state = 10;
                            return ;
                        }
                        if ("flag" == ___local && "" == ___uri) {
                            context.pushAttributes(__atts, false);
                            state = 13;
                            return ;
                        }
                        // Neither `pattern` nor `flag` remains, so the check moves on to state 15,
                        // where anything but `flag` ends this element.
                        state = 15;
                        continue;
                    // A `flag` child is started by either its `value` or its `name` attribute;
                    // `value` is checked first.
                    case (13):
                        attIdx = context.getAttribute("", "value");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        attIdx = context.getAttribute("", "name");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        break;
                    // The element may hold any number of flags. Each one cycles 15→13→14→15, and
                    // the first start tag that is not a `flag` returns control to the parent
                    // handler.
                    case (15):
                        if ("flag" == ___local && "" == ___uri) {
                            context.pushAttributes(__atts, false);
                            state = 13;
                            return ;
                        }
                        // Passes the unmatched start tag up so the parent handler can process it
                        // after this element's handler steps aside.
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return ;
                    default:
                        break;
                }
                // Any state with no matching branch, including 1, 2, 4, 5, 7, 8, 11 and 14, ends
                // up in the superclass, which decides how to treat the unexpected tag.
                super.enterElement(___uri, ___local, ___qname, __atts);
                return ;
            }
        }

        /**
         * Stores the `id` text as-is. No conversion takes place, and any exception is routed to
         * the parse-conversion handler.
         */
        private void eatText1(final java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                _Id = value;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Stores the `builder-type` text as-is, in the same way as `eatText1`.
         */
        private void eatText2(final java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                _BuilderType = value;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Handles end tags. The element's own end tag can also arrive in states 0 or 3, so the
         * attributes are still drained there before the state advances to 6 and on to 15.
         */
        @Override
        public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            while (true) {
                int attIdx;
                switch (state) {
                    case (0):
                        attIdx = context.getAttribute("", "builder-type");
                        if (attIdx >= 0) {
                            final java.lang.String v = context.eatAttribute(attIdx);
                            eatText2(v);
                            state = 3;
                            continue;
                        }
                        break;
                    case (3):
                        attIdx = context.getAttribute("", "id");
                        if (attIdx >= 0) {
                            final java.lang.String v = context.eatAttribute(attIdx);
                            eatText1(v);
                            state = 6;
                            continue;
                        }
                        break;
                    case (6):
                        state = 9;
                        continue;
                    // Closes an `expected-format` whose text was taken in state 7. Popping
                    // restores the attributes saved when that child started.
                    case (8):
                        if ("expected-format" == ___local && "" == ___uri) {
                            context.popAttributes();
                            state = 9;
                            return ;
                        }
                        break;
                    case (9):
                        state = 12;
                        continue;
                    // The end tag reached a `pattern` that is still waiting for its `id`. It is
                    // forwarded after the attribute is consumed, the same way as in
                    // `enterElement`.
                    case (10):
                        attIdx = context.getAttribute("", "id");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    // Reached after the `PatternExt` child finishes. This closing tag returns to
                    // state 12 so that further patterns or flags can follow.
                    case (11):
                        if ("pattern" == ___local && "" == ___uri) {
                            context.popAttributes();
                            state = 12;
                            return ;
                        }
                        break;
                    case (12):
                        state = 15;
                        continue;
                    case (13):
                        attIdx = context.getAttribute("", "value");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        attIdx = context.getAttribute("", "name");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    // Mirrors state 11 for flags. It closes the `flag` and goes back to state 15
                    // to accept another.
                    case (14):
                        if ("flag" == ___local && "" == ___uri) {
                            context.popAttributes();
                            state = 15;
                            return ;
                        }
                        break;
                    // The end tag that arrives here belongs to this element itself, so it is
                    // handed to the parent handler.
                    case (15):
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                    default:
                        break;
                }
                super.leaveElement(___uri, ___local, ___qname);
                return ;
            }
        }

        /**
         * Handles attributes delivered as separate events. The names are matched in states 0 and
         * 3, and states 1 and 4 then wait for the value text in `handleText`.
         */
        @Override
        public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            while (true) {
                switch (state) {
                    case (0):
                        // Entering `builder-type` moves to 1. Its value then arrives in
                        // `handleText` (1→2), and `leaveAttribute` completes it (2→3).
                        if ("builder-type" == ___local && "" == ___uri) {
                            state = 1;
                            return ;
                        }
                        break;
                    case (3):
                        if ("id" == ___local && "" == ___uri) {
                            state = 4;
                            return ;
                        }
                        break;
                    case (6):
                        state = 9;
                        continue;
                    case (9):
                        state = 12;
                        continue;
                    case (10):
                        if ("id" == ___local && "" == ___uri) {
                            // Spawns the child that parses this pattern starting at its `id`
                            // attribute. The child is added to the list at once, and state 11 is
                            // where control resumes once the child finishes.
                            _PatternList.add(((PatternExt) spawnChildFromEnterAttribute(PatternExt.class, 11, ___uri, ___local, ___qname)));
                            return ;
                        }
                        break;
                    case (12):
                        state = 15;
                        continue;
                    case (13):
                        if ("value" == ___local && "" == ___uri) {
                            // Either flag attribute spawns a `FlagTypeImpl` child with resume
                            // state 14. Because only one branch runs per event, each flag element
                            // is added once.
                            _FlagList.add(((FlagTypeImpl) spawnChildFromEnterAttribute(FlagTypeImpl.class, 14, ___uri, ___local, ___qname)));
                            return ;
                        }
                        if ("name" == ___local && "" == ___uri) {
                            _FlagList.add(((FlagTypeImpl) spawnChildFromEnterAttribute(FlagTypeImpl.class, 14, ___uri, ___local, ___qname)));
                            return ;
                        }
                        break;
                    // An attribute seen after all child lists are done does not belong to this
                    // element, so it is handed to the parent.
                    case (15):
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                    default:
                        break;
                }
                super.enterAttribute(___uri, ___local, ___qname);
                return ;
            }
        }

        /**
         * Closes attributes opened in `enterAttribute`. The drain branches in states 0 and 3 still
         * take attributes from the context when the events skip ahead.
         */
        @Override
        public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            while (true) {
                int attIdx;
                switch (state) {
                    case (0):
                        attIdx = context.getAttribute("", "builder-type");
                        if (attIdx >= 0) {
                            final java.lang.String v = context.eatAttribute(attIdx);
                            eatText2(v);
                            state = 3;
                            continue;
                        }
                        break;
                    // Completes `builder-type` after its text was stored in state 1 and moves on
                    // to look for `id`.
                    case (2):
                        if ("builder-type" == ___local && "" == ___uri) {
                            state = 3;
                            return ;
                        }
                        break;
                    case (3):
                        attIdx = context.getAttribute("", "id");
                        if (attIdx >= 0) {
                            final java.lang.String v = context.eatAttribute(attIdx);
                            eatText1(v);
                            state = 6;
                            continue;
                        }
                        break;
                    // Completes `id`. State 6 is where child elements begin.
                    case (5):
                        if ("id" == ___local && "" == ___uri) {
                            state = 6;
                            return ;
                        }
                        break;
                    case (6):
                        state = 9;
                        continue;
                    case (9):
                        state = 12;
                        continue;
                    case (10):
                        attIdx = context.getAttribute("", "id");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case (12):
                        state = 15;
                        continue;
                    case (13):
                        attIdx = context.getAttribute("", "value");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        attIdx = context.getAttribute("", "name");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case (15):
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                    default:
                        break;
                }
                super.leaveAttribute(___uri, ___local, ___qname);
                return ;
            }
        }

        /**
         * Routes character data by state: it can be the value of an attribute (states 1 and 4),
         * the body of an `expected-format` (state 7), or text forwarded to a pattern or flag
         * child. Runtime exceptions are turned into the context's unexpected-text handling.
         */
        @Override
        public void handleText(final java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                while (true) {
                    int attIdx;
                    switch (state) {
                        case (0):
                            attIdx = context.getAttribute("", "builder-type");
                            if (attIdx >= 0) {
                                final java.lang.String v = context.eatAttribute(attIdx);
                                eatText2(v);
                                state = 3;
                                continue;
                            }
                            return ;
                        // Text that is the value of a separately delivered `builder-type`
                        // attribute; storing it moves to state 2 to await `leaveAttribute`.
                        case (1):
                            eatText2(value);
                            state = 2;
                            return ;
                        case (3):
                            attIdx = context.getAttribute("", "id");
                            if (attIdx >= 0) {
                                final java.lang.String v = context.eatAttribute(attIdx);
                                eatText1(v);
                                state = 6;
                                continue;
                            }
                            return ;
                        // The same pattern for `id`: store the value, then wait in state 5 for the
                        // attribute to close.
                        case (4):
                            eatText1(value);
                            state = 5;
                            return ;
                        case (6):
                            state = 9;
                            continue;
                        // Each `expected-format` contributes its text once, and state 8 then
                        // expects only its end tag. For example,
                        // `<expected-format>abc</expected-format>` appends "abc".
                        case (7):
                            eatText3(value);
                            state = 8;
                            return ;
                        case (9):
                            state = 12;
                            continue;
                        case (10):
                            attIdx = context.getAttribute("", "id");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                                return ;
                            }
                            return ;
                        case (12):
                            state = 15;
                            continue;
                        case (13):
                            attIdx = context.getAttribute("", "value");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                                return ;
                            }
                            attIdx = context.getAttribute("", "name");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                                return ;
                            }
                            return ;
                        case (15):
                            revertToParentFromText(value);
                            return ;
                        // Text in any other state, such as 8, 11 or 14, is dropped without error.
                        default:
                            return ;
                    }
                }
            } catch (java.lang.RuntimeException e) {
                // Only `RuntimeException`s land here. `SAXException`s from the handlers above
                // propagate to the caller unchanged.
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * Appends the `expected-format` text rather than replacing it, so repeated elements keep
         * their document order.
         */
        private void eatText3(final java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                _ExpectedFormatList.add(value);
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

    }

}
