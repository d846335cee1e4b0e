/*
 * Holds a test item's field name and optional expected value, and moves them between XML
 * attributes and Java fields. serializeAttributes writes the two strings as the expected-value and
 * field-name attributes, while the body and namespace hooks write nothing. The inner Unmarshaller
 * is a state machine driven by SAX-style events from an UnmarshallingContext, and it stores parsed
 * text straight into the enclosing object's fields, so it is obtained through createUnmarshaller
 * on the instance it fills. createRawValidator wraps a lazily built grammar, shared by all
 * instances, in a new validator declaration on each call.
 */
package com.ixnotor.sem.dsm.build.gen.impl;

import com.ixnotor.sem.dsm.build.gen.TestType;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallableObject;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallingContext;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallingEventHandler;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.Util;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.ValidatableObject;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.XMLSerializable;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.XMLSerializer;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.xml.bind.validator.SchemaDeserializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TestTypeImpl implements TestType, com.sun.xml.bind.JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * Written as the field-name attribute by every serializeAttributes call, with no null check;
     * filled by eatText1 during unmarshalling.
     */
    protected java.lang.String _FieldName;
    /**
     * Optional: serializeAttributes leaves out the expected-value attribute while this is null;
     * filled by eatText2 during unmarshalling.
     */
    protected java.lang.String _ExpectedValue;

    public final static java.lang.Class version = (com.ixnotor.sem.dsm.build.gen.impl.JAXBVersion.class);

    /**
     * Grammar cache shared by every instance; stays null until the first createRawValidator call
     * builds it.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment = null;

    /**
     * Returns the same TestType class as getPrimaryInterface, but through a static call.
     */
    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return (TestType.class);
    }

    public java.lang.String getFieldName() {
        return _FieldName;
    }

    public void setFieldName(java.lang.String value) {
        _FieldName = value;
    }

    public java.lang.String getExpectedValue() {
        return _ExpectedValue;
    }

    public void setExpectedValue(java.lang.String value) {
        _ExpectedValue = value;
    }

    /**
     * The new handler starts in its initial state, and its owner is this instance, so parsed
     * values land in this object's fields.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new TestTypeImpl.Unmarshaller(context);
    }

    /**
     * Writes nothing: all of this type's data travels in attributes, with no child elements or
     * text.
     */
    public void serializeBody(XMLSerializer context)
            throws SAXException
    {
    }

    /**
     * Attribute order is fixed, expected-value first and then field-name; for example, with
     * _ExpectedValue null and _FieldName "id", only field-name="id" is written.
     */
    public void serializeAttributes(XMLSerializer context)
            throws SAXException
    {
        if (_ExpectedValue!= null) {
            context.startAttribute("", "expected-value");
            try {
                context.text(((String) _ExpectedValue), "ExpectedValue");
            } catch (Exception e) {
                // A failure while printing the value goes to Util.handlePrintConversionException
                // instead of propagating, and endAttribute below still closes the attribute.
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        context.startAttribute("", "field-name");
        try {
            context.text(((String) _FieldName), "FieldName");
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
    }

    /**
     * Both attributes use the empty namespace URI, so there is no namespace to declare.
     */
    public void serializeURIs(XMLSerializer context)
            throws SAXException
    {
    }

    public Class getPrimaryInterface() {
        return (TestType.class);
    }

    /**
     * The grammar is built once and kept in the static field, but each call still returns a new
     * REDocumentDeclaration over that shared grammar.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize(
                    (""));
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * States: 0 start, 1 inside expected-value awaiting text, 2 expected-value text read, 3
     * expected-value step done, 4 inside field-name awaiting text, 5 field-name text read, 6
     * finished. In state 6 every event is handed back to the parent handler through the
     * revertToParent methods.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "-------");
        }

        /**
         * Lets a caller resume partway through; for example, startState 3 skips the optional
         * expected-value step. The state is assigned after this(context), so startState replaces
         * whatever the base constructor set.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public Object owner() {
            return TestTypeImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes attributes)
            throws SAXException
        {
            int $attIdx;
            // The loop lets one event drive several transitions: state 0 moves to 3 whether or not
            // expected-value is present, state 3 may then reach 6, and the event is dispatched
            // again so that state 6 passes it to the parent.
            while (true) {
                switch (state) {
                    case  6 :
                        revertToParentFromEnterElement(___uri, ___local, ___qname, attributes);
                        return;
                    case  0 :
                        // Attributes are read from the context here, not only through
                        // enterAttribute events; the value eatAttribute returns is stored through
                        // eatText2.
                        $attIdx = (context).getAttribute("", "expected-value");
                        if ($attIdx >= 0) {
                            String v = (context).eatAttribute($attIdx);
                            eatText2(v);
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    case  3 :
                        $attIdx = (context).getAttribute("", "field-name");
                        if ($attIdx >= 0) {
                            String v = (context).eatAttribute($attIdx);
                            eatText1(v);
                            state = 6;
                            continue;
                        }
                        // If field-name is not found, the event falls through to the base class
                        // handler.
                        break;
                }
                super.enterElement(___uri, ___local, ___qname, attributes);
                return;
            }
        }

        /**
         * Stores field-name text in the owning object; any exception is routed to
         * handleParseConversionException.
         */
        private void eatText1(final String value)
            throws SAXException
        {
            try {
                TestTypeImpl.this._FieldName = ((java.lang.String) value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Stores expected-value text in the owning object; any exception is routed to
         * handleParseConversionException.
         */
        private void eatText2(final String value)
            throws SAXException
        {
            try {
                TestTypeImpl.this._ExpectedValue = ((java.lang.String) value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Repeats the attribute-reading steps of enterElement, so leaving the element still
         * collects attributes held in the context before control returns to the parent.
         */
        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int $attIdx;
            while (true) {
                switch (state) {
                    case  6 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return;
                    case  0 :
                        $attIdx = (context).getAttribute("", "expected-value");
                        if ($attIdx >= 0) {
                            String v = (context).eatAttribute($attIdx);
                            eatText2(v);
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    case  3 :
                        $attIdx = (context).getAttribute("", "field-name");
                        if ($attIdx >= 0) {
                            String v = (context).eatAttribute($attIdx);
                            eatText1(v);
                            state = 6;
                            continue;
                        }
                        break;
                }
                super.leaveElement(___uri, ___local, ___qname);
                return;
            }
        }

        /**
         * Starts a transition only for the attribute the current state expects. Any other
         * attribute in state 0 means expected-value is absent, so the state moves to 3 and
         * field-name is tried against the same event.
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            while (true) {
                switch (state) {
                    case  6 :
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return;
                    case  0 :
                        if (("expected-value" == ___local)&&("" == ___uri)) {
                            state = 1;
                            return;
                        }
                        state = 3;
                        continue;
                    case  3 :
                        if (("field-name" == ___local)&&("" == ___uri)) {
                            state = 4;
                            return;
                        }
                        break;
                }
                super.enterAttribute(___uri, ___local, ___qname);
                return;
            }
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int $attIdx;
            while (true) {
                switch (state) {
                    case  6 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return;
                    // States 2 and 5 close an attribute whose text has been read; any other name
                    // in those states goes to the base handler.
                    case  2 :
                        if (("expected-value" == ___local)&&("" == ___uri)) {
                            state = 3;
                            return;
                        }
                        break;
                    case  0 :
                        $attIdx = (context).getAttribute("", "expected-value");
                        if ($attIdx >= 0) {
                            String v = (context).eatAttribute($attIdx);
                            eatText2(v);
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    case  5 :
                        if (("field-name" == ___local)&&("" == ___uri)) {
                            state = 6;
                            return;
                        }
                        break;
                    case  3 :
                        $attIdx = (context).getAttribute("", "field-name");
                        if ($attIdx >= 0) {
                            String v = (context).eatAttribute($attIdx);
                            eatText1(v);
                            state = 6;
                            continue;
                        }
                        break;
                }
                super.leaveAttribute(___uri, ___local, ___qname);
                return;
            }
        }

        /**
         * Trace with attribute events for expected-value="a" and field-name="b": enterAttribute
         * 0->1, text "a" 1->2, leaveAttribute 2->3, enterAttribute 3->4, text "b" 4->5,
         * leaveAttribute 5->6.
         */
        public void handleText(final String value)
            throws SAXException
        {
            try {
                int $attIdx;
                while (true) {
                    switch (state) {
                        case  6 :
                            revertToParentFromText(value);
                            return;
                        case  0 :
                            $attIdx = (context).getAttribute("", "expected-value");
                            if ($attIdx >= 0) {
                                String v = (context).eatAttribute($attIdx);
                                eatText2(v);
                                state = 3;
                                continue;
                            }
                            state = 3;
                            continue;
                        case  1 :
                            eatText2(value);
                            state = 2;
                            return;
                        case  3 :
                            $attIdx = (context).getAttribute("", "field-name");
                            if ($attIdx >= 0) {
                                String v = (context).eatAttribute($attIdx);
                                eatText1(v);
                                state = 6;
                                continue;
                            }
                            // Unlike the other event methods, a missing field-name here returns
                            // without calling the base handler.
                            return;
                        case  4 :
                            eatText1(value);
                            state = 5;
                            return;
                        // Text arriving in states 2 and 5 is ignored.
                        default :
                            return;
                    }
                }
            } catch (RuntimeException e) {
                // A RuntimeException raised while handling text is reported through
                // handleUnexpectedTextException along with the text that caused it.
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
