/*
 * Holds one flag as two string attributes, name and value, and maps it to and from XML.
 * serializeAttributes writes value, only when it is set, and then name; the flag has no body. The
 * Unmarshaller reads value as optional and name as required, in that order. It takes them either
 * from the attributes the parent pushed on the context, when the next event arrives, or from
 * explicit attribute events. Both routes store through eatText1 and eatText2 into the fields that
 * the getters return.
 */
package com.ixnotor.sem.dsm.build.gen.impl;

import com.ixnotor.sem.dsm.build.gen.FlagType;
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

public class FlagTypeImpl implements FlagType, com.sun.xml.bind.JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * Both fields are null until set. The unmarshaller fills _Name from the name attribute and
     * _Value from the value attribute.
     */
    protected java.lang.String _Name;
    protected java.lang.String _Value;

    public final static java.lang.Class version = (com.ixnotor.sem.dsm.build.gen.impl.JAXBVersion.class);

    private static com.sun.msv.grammar.Grammar schemaFragment = null;

    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return (FlagType.class);
    }

    public java.lang.String getName() {
        return _Name;
    }

    public void setName(java.lang.String value) {
        _Name = value;
    }

    public java.lang.String getValue() {
        return _Value;
    }

    public void setValue(java.lang.String value) {
        _Value = value;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new FlagTypeImpl.Unmarshaller(context);
    }

    /**
     * Empty because a flag carries everything in its two attributes.
     */
    public void serializeBody(XMLSerializer context)
            throws SAXException
    {
    }

    public void serializeAttributes(XMLSerializer context)
            throws SAXException
    {
        // value is optional: a null _Value leaves the attribute out, while name is written whether
        // or not it is set.
        if (_Value!= null) {
            context.startAttribute("", "value");
            try {
                // Conversion failures go to Util.handlePrintConversionException instead of
                // propagating, and endAttribute still runs afterwards.
                context.text(((String) _Value), "Value");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        context.startAttribute("", "name");
        try {
            context.text(((String) _Name), "Name");
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
    }

    public void serializeURIs(XMLSerializer context)
            throws SAXException
    {
    }

    public Class getPrimaryInterface() {
        return (FlagType.class);
    }

    public DocumentDeclaration createRawValidator() {
        // The grammar is built on the first call and cached in the static field; each call returns
        // a new REDocumentDeclaration over it.
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize(
                    (""));
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * States: 0 is before value, 1 and 2 are inside a value attribute event, and 3 is before name.
     * 4 and 5 are inside a name attribute event. In 6 the flag is complete and every event is
     * handed back to the parent.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "-------");
        }

        /**
         * Lets a caller start the machine at a given state instead of 0.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public Object owner() {
            return FlagTypeImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes attributes)
            throws SAXException
        {
            int $attIdx;
            // The loop lets a state that consumed nothing change state and re-dispatch the same
            // event. For example, with no value attribute, state 0 moves to 3 and the event is
            // tried again for name.
            while (true) {
                switch (state) {
                    case  6 :
                        revertToParentFromEnterElement(___uri, ___local, ___qname, attributes);
                        return;
                    case  0 :
                        // Worked example: for a flag element carrying name="patternType"
                        // value="v", the first event here finds value in state 0. It stores "v" in
                        // _Value and moves to 3, then stores "patternType" in _Name and moves to
                        // 6. In 6 the same event goes back to the parent.
                        $attIdx = (context).getAttribute("", "value");
                        if ($attIdx >= 0) {
                            String v = (context).eatAttribute($attIdx);
                            eatText2(v);
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    case  3 :
                        // name is required: without it the loop breaks out and super.enterElement
                        // deals with the event.
                        $attIdx = (context).getAttribute("", "name");
                        if ($attIdx >= 0) {
                            String v = (context).eatAttribute($attIdx);
                            eatText1(v);
                            state = 6;
                            continue;
                        }
                        break;
                }
                super.enterElement(___uri, ___local, ___qname, attributes);
                return;
            }
        }

        /**
         * eatText1 feeds _Name and eatText2 feeds _Value. The cast to String leaves the text
         * unchanged, and any exception is passed to handleParseConversionException.
         */
        private void eatText1(final String value)
            throws SAXException
        {
            try {
                FlagTypeImpl.this._Name = ((java.lang.String) value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText2(final String value)
            throws SAXException
        {
            try {
                FlagTypeImpl.this._Value = ((java.lang.String) value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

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
                        $attIdx = (context).getAttribute("", "value");
                        if ($attIdx >= 0) {
                            String v = (context).eatAttribute($attIdx);
                            eatText2(v);
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    case  3 :
                        $attIdx = (context).getAttribute("", "name");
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

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            while (true) {
                switch (state) {
                    case  6 :
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return;
                    case  0 :
                        // Explicit attribute events take the other route. A value attribute opens
                        // state 1, handleText stores its text and moves to 2, and leaveAttribute
                        // in state 2 moves on to 3.
                        if (("value" == ___local)&&("" == ___uri)) {
                            state = 1;
                            return;
                        }
                        // Any other attribute means value is absent, so the event is retried in
                        // state 3 as a possible name.
                        state = 3;
                        continue;
                    case  3 :
                        if (("name" == ___local)&&("" == ___uri)) {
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
                    // Closes the value attribute that enterAttribute opened in state 0.
                    case  2 :
                        if (("value" == ___local)&&("" == ___uri)) {
                            state = 3;
                            return;
                        }
                        break;
                    case  0 :
                        $attIdx = (context).getAttribute("", "value");
                        if ($attIdx >= 0) {
                            String v = (context).eatAttribute($attIdx);
                            eatText2(v);
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    // Closes the name attribute, after which both fields are settled and the flag
                    // is complete.
                    case  5 :
                        if (("name" == ___local)&&("" == ___uri)) {
                            state = 6;
                            return;
                        }
                        break;
                    case  3 :
                        $attIdx = (context).getAttribute("", "name");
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
                            $attIdx = (context).getAttribute("", "value");
                            if ($attIdx >= 0) {
                                String v = (context).eatAttribute($attIdx);
                                eatText2(v);
                                state = 3;
                                continue;
                            }
                            state = 3;
                            continue;
                        // Text in state 1 is the value, and text in state 4 is the name, of an
                        // attribute event opened in enterAttribute.
                        case  1 :
                            eatText2(value);
                            state = 2;
                            return;
                        case  3 :
                            $attIdx = (context).getAttribute("", "name");
                            if ($attIdx >= 0) {
                                String v = (context).eatAttribute($attIdx);
                                eatText1(v);
                                state = 6;
                                continue;
                            }
                            // Without a name attribute, text arriving in state 3 is dropped rather
                            // than reported.
                            return;
                        case  4 :
                            eatText1(value);
                            state = 5;
                            return;
                        // Text in states 2 and 5 is ignored.
                        default :
                            return;
                    }
                }
            } catch (RuntimeException e) {
                // A RuntimeException raised while handling text is reported together with the text
                // that caused it.
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
