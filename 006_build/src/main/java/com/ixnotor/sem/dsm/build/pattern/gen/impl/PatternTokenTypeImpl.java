/*
 * Holds one pattern token as six optional string or boolean properties and converts it to and from
 * an XML element whose data is held only in attributes. Writing goes through serializeAttributes,
 * which emits replacement-string, replacer-impl, id, regex, requires-templating and
 * token-character in that order, with no element body or namespace declarations. Reading goes
 * through the inner Unmarshaller, a state machine driven by SAX-style callbacks that walks the
 * same six attributes in the same order and stores each value straight into the outer object's
 * fields. The requires-templating flag is paired with a has-flag so that an absent attribute can
 * be told apart from an explicit false. createRawValidator builds a validator over a schema
 * grammar cached in a static field.
 */
package com.ixnotor.sem.dsm.build.pattern.gen.impl;

import com.ixnotor.sem.dsm.build.pattern.gen.PatternTokenType;
import com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.UnmarshallableObject;
import com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.UnmarshallingContext;
import com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.UnmarshallingEventHandler;
import com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.Util;
import com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.ValidatableObject;
import com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.XMLSerializable;
import com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.XMLSerializer;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.DatatypeConverterImpl;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.validator.SchemaDeserializer;

import javax.xml.bind.DatatypeConverter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Implements the bean interface plus the runtime hooks for unmarshalling, serializing and
 * validating; id is the only attribute the unmarshaller will not skip over.
 */
public class PatternTokenTypeImpl implements PatternTokenType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Each string property stays null until it is set or read from XML; serializeAttributes omits
     * null values, except for id.
     */
    protected String _TokenCharacter;
    protected String _ReplacementString;
    /**
     * Turns true once the flag is set by the setter or parsed from XML; while it is false,
     * _RequiresTemplating is ignored by both the getter and serializeAttributes.
     */
    protected boolean has_RequiresTemplating;
    protected boolean _RequiresTemplating;
    protected String _Regex;
    protected String _Id;
    protected String _ReplacerImpl;
    public static final Class version = JAXBVersion.class;
    /**
     * Shared by every instance, filled on the first createRawValidator call and then reused.
     */
    private static Grammar schemaFragment;

    private final static Class PRIMARY_INTERFACE_CLASS() {
        return PatternTokenType.class;
    }

    public String getTokenCharacter() {
        return _TokenCharacter;
    }

    public void setTokenCharacter(String value) {
        _TokenCharacter = value;
    }

    public String getReplacementString() {
        return _ReplacementString;
    }

    public void setReplacementString(String value) {
        _ReplacementString = value;
    }

    public boolean isRequiresTemplating() {
        // With no stored value, the default text "false" is parsed through DatatypeConverter, so a
        // new object, or one read without the attribute, reports false.
        if (!has_RequiresTemplating) {
            return ((boolean) DatatypeConverter.parseBoolean(DatatypeConverterImpl.installHook("false")));
        } else {
            return _RequiresTemplating;
        }
    }

    public void setRequiresTemplating(boolean value) {
        // The has-flag is set here as well, so even an explicit false is written back out by
        // serializeAttributes.
        _RequiresTemplating = value;
        has_RequiresTemplating = true;
    }

    public String getRegex() {
        return _Regex;
    }

    public void setRegex(String value) {
        _Regex = value;
    }

    public String getId() {
        return _Id;
    }

    public void setId(String value) {
        _Id = value;
    }

    public String getReplacerImpl() {
        return _ReplacerImpl;
    }

    public void setReplacerImpl(String value) {
        _ReplacerImpl = value;
    }

    /**
     * Each call returns a fresh state machine bound to this instance; the parsed values go into
     * this object's fields.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new Unmarshaller(context);
    }

    /**
     * Empty because every property maps to an attribute, so the element has no child content.
     */
    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
    }

    /**
     * Attribute order here matches the order the Unmarshaller checks them in. A conversion failure
     * in any one attribute is passed to Util.handlePrintConversionException, and that attribute is
     * still closed by endAttribute before the next one starts.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        if (_ReplacementString!= null) {
            context.startAttribute("", "replacement-string");
            try {
                context.text(_ReplacementString, "ReplacementString");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if (_ReplacerImpl!= null) {
            context.startAttribute("", "replacer-impl");
            try {
                context.text(_ReplacerImpl, "ReplacerImpl");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        // id is written with no null check, matching the unmarshaller, which has no path past
        // state 6 without an id.
        context.startAttribute("", "id");
        try {
            context.text(_Id, "");
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
        if (_Regex!= null) {
            context.startAttribute("", "regex");
            try {
                context.text(_Regex, "Regex");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        // Keyed on the has-flag rather than on the value. An unset flag produces no attribute,
        // while a flag set to false produces requires-templating with the printed form of false.
        if (has_RequiresTemplating) {
            context.startAttribute("", "requires-templating");
            try {
                context.text(DatatypeConverter.printBoolean(_RequiresTemplating), "RequiresTemplating");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if (_TokenCharacter!= null) {
            context.startAttribute("", "token-character");
            try {
                context.text(_TokenCharacter, "TokenCharacter");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
    }

    /**
     * There are no namespace URIs to declare, since every attribute is written in the empty
     * namespace.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
    }

    public Class getPrimaryInterface() {
        return PatternTokenType.class;
    }

    /**
     * The grammar is deserialized at most once per class while schemaFragment holds it. Each call
     * still wraps it in a new REDocumentDeclaration, so callers get separate validators over the
     * same grammar.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = ((Grammar) SchemaDeserializer.deserialize(""));
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * States come in threes per attribute. States 0, 3, 6, 9, 12 and 15 check for
     * replacement-string, replacer-impl, id, regex, requires-templating and token-character in
     * turn. The next state (1, 4, 7, 10, 13, 16) waits for that attribute's text, and the one
     * after (2, 5, 8, 11, 14, 17) waits for its end. State 18 means all attributes are handled.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {

        public Unmarshaller(UnmarshallingContext context) {
            super(context, "-------------------");
        }

        /**
         * Resumes the machine at a given state; state is assigned after this(context) so that it
         * replaces whatever value the base constructor left.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * The enclosing object, the one whose fields the eatText methods fill.
         */
        public Object owner() {
            return PatternTokenTypeImpl.this;
        }

        /**
         * Before a child element is handled, each pass pulls any matching attribute out of the
         * context with eatAttribute and advances, looping until state 18. Example with id="a" and
         * regex="x": 0 finds no replacement-string and goes to 3, 3 goes to 6, 6 stores "a" and
         * goes to 9, 9 stores "x" and goes to 12, and 12 and 15 find nothing, reaching 18.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            int attIdx;
            do {
                switch (state) {
                    case  0 :
                        attIdx = context.getAttribute("", "replacement-string");
                        if (attIdx >= 0) {
                            final String v = context.eatAttribute(attIdx);
                            eatText6(v);
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    case  3 :
                        attIdx = context.getAttribute("", "replacer-impl");
                        if (attIdx >= 0) {
                            final String v = context.eatAttribute(attIdx);
                            eatText3(v);
                            state = 6;
                            continue;
                        }
                        state = 6;
                        continue;
                    case  6 :
                        attIdx = context.getAttribute("", "id");
                        if (attIdx >= 0) {
                            final String v = context.eatAttribute(attIdx);
                            eatText2(v);
                            state = 9;
                            continue;
                        }
                        // A missing id stops the sweep; the break leaves the loop and the base
                        // class enterElement receives the event, because id has no skip path to
                        // state 9.
                        break;
                    case  9 :
                        attIdx = context.getAttribute("", "regex");
                        if (attIdx >= 0) {
                            final String v = context.eatAttribute(attIdx);
                            eatText5(v);
                            state = 12;
                            continue;
                        }
                        state = 12;
                        continue;
                    case  12 :
                        attIdx = context.getAttribute("", "requires-templating");
                        if (attIdx >= 0) {
                            final String v = context.eatAttribute(attIdx);
                            eatText1(v);
                            state = 15;
                            continue;
                        }
                        state = 15;
                        continue;
                    case  15 :
                        attIdx = context.getAttribute("", "token-character");
                        if (attIdx >= 0) {
                            final String v = context.eatAttribute(attIdx);
                            eatText4(v);
                            state = 18;
                            continue;
                        }
                        state = 18;
                        continue;
                    case  18 :
                        // All attributes are done, so the element is passed up through
                        // revertToParentFromEnterElement, and this handler returns without calling
                        // the base class.
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return;
                }
                // Reached from a state with no case in this switch, such as a text or
                // end-of-attribute state; the event then goes to the base implementation.
                break;
            } while (true);
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        /**
         * Runs the same attribute sweep as enterElement, so an element that closes with attributes
         * still pending stores them before handing control back at state 18.
         */
        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            do {
                switch (state) {
                    case  0 :
                        attIdx = context.getAttribute("", "replacement-string");
                        if (attIdx >= 0) {
                            final String v = context.eatAttribute(attIdx);
                            eatText6(v);
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    case  3 :
                        attIdx = context.getAttribute("", "replacer-impl");
                        if (attIdx >= 0) {
                            final String v = context.eatAttribute(attIdx);
                            eatText3(v);
                            state = 6;
                            continue;
                        }
                        state = 6;
                        continue;
                    case  6 :
                        attIdx = context.getAttribute("", "id");
                        if (attIdx >= 0) {
                            final String v = context.eatAttribute(attIdx);
                            eatText2(v);
                            state = 9;
                            continue;
                        }
                        break;
                    case  9 :
                        attIdx = context.getAttribute("", "regex");
                        if (attIdx >= 0) {
                            final String v = context.eatAttribute(attIdx);
                            eatText5(v);
                            state = 12;
                            continue;
                        }
                        state = 12;
                        continue;
                    case  12 :
                        attIdx = context.getAttribute("", "requires-templating");
                        if (attIdx >= 0) {
                            final String v = context.eatAttribute(attIdx);
                            eatText1(v);
                            state = 15;
                            continue;
                        }
                        state = 15;
                        continue;
                    case  15 :
                        attIdx = context.getAttribute("", "token-character");
                        if (attIdx >= 0) {
                            final String v = context.eatAttribute(attIdx);
                            eatText4(v);
                            state = 18;
                            continue;
                        }
                        state = 18;
                        continue;
                    case  18 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return;
                }
                break;
            } while (true);
            super.leaveElement(___uri, ___local, ___qname);
        }

        /**
         * Moves into the text-waiting state when the named attribute is the one expected here;
         * otherwise it skips forward past optional attributes. Example: in state 0, an
         * enterAttribute for regex skips to 3, then to 6, where the break sends it to the base
         * class because id must come before regex.
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            do {
                switch (state) {
                    case  0 :
                        if (("replacement-string" == ___local)&&("" == ___uri)) {
                            state = 1;
                            return;
                        }
                        state = 3;
                        continue;
                    case  3 :
                        if (("replacer-impl" == ___local)&&("" == ___uri)) {
                            state = 4;
                            return;
                        }
                        state = 6;
                        continue;
                    case  6 :
                        if (("id" == ___local)&&("" == ___uri)) {
                            state = 7;
                            return;
                        }
                        break;
                    case  9 :
                        if (("regex" == ___local)&&("" == ___uri)) {
                            state = 10;
                            return;
                        }
                        state = 12;
                        continue;
                    case  12 :
                        if (("requires-templating" == ___local)&&("" == ___uri)) {
                            state = 13;
                            return;
                        }
                        state = 15;
                        continue;
                    case  15 :
                        if (("token-character" == ___local)&&("" == ___uri)) {
                            state = 16;
                            return;
                        }
                        state = 18;
                        continue;
                    case  18 :
                        // Past the last attribute, any further attribute event is handed back to
                        // the parent handler.
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return;
                }
                break;
            } while (true);
            super.enterAttribute(___uri, ___local, ___qname);
        }

        /**
         * Besides the attribute sweep, the end-of-attribute states 2, 5, 8, 11, 14 and 17 close
         * the matching attribute and move to the check state of the next one. For instance, state
         * 8 goes to 9 after id.
         */
        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            do {
                switch (state) {
                    case  0 :
                        attIdx = context.getAttribute("", "replacement-string");
                        if (attIdx >= 0) {
                            final String v = context.eatAttribute(attIdx);
                            eatText6(v);
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    case  3 :
                        attIdx = context.getAttribute("", "replacer-impl");
                        if (attIdx >= 0) {
                            final String v = context.eatAttribute(attIdx);
                            eatText3(v);
                            state = 6;
                            continue;
                        }
                        state = 6;
                        continue;
                    case  6 :
                        attIdx = context.getAttribute("", "id");
                        if (attIdx >= 0) {
                            final String v = context.eatAttribute(attIdx);
                            eatText2(v);
                            state = 9;
                            continue;
                        }
                        break;
                    case  9 :
                        attIdx = context.getAttribute("", "regex");
                        if (attIdx >= 0) {
                            final String v = context.eatAttribute(attIdx);
                            eatText5(v);
                            state = 12;
                            continue;
                        }
                        state = 12;
                        continue;
                    case  12 :
                        attIdx = context.getAttribute("", "requires-templating");
                        if (attIdx >= 0) {
                            final String v = context.eatAttribute(attIdx);
                            eatText1(v);
                            state = 15;
                            continue;
                        }
                        state = 15;
                        continue;
                    case  15 :
                        attIdx = context.getAttribute("", "token-character");
                        if (attIdx >= 0) {
                            final String v = context.eatAttribute(attIdx);
                            eatText4(v);
                            state = 18;
                            continue;
                        }
                        state = 18;
                        continue;
                    // Only the attribute whose text was just read may end here; any other name
                    // breaks out to the base class.
                    case  2 :
                        if (("replacement-string" == ___local)&&("" == ___uri)) {
                            state = 3;
                            return;
                        }
                        break;
                    case  5 :
                        if (("replacer-impl" == ___local)&&("" == ___uri)) {
                            state = 6;
                            return;
                        }
                        break;
                    case  8 :
                        if (("id" == ___local)&&("" == ___uri)) {
                            state = 9;
                            return;
                        }
                        break;
                    case  11 :
                        if (("regex" == ___local)&&("" == ___uri)) {
                            state = 12;
                            return;
                        }
                        break;
                    case  14 :
                        if (("requires-templating" == ___local)&&("" == ___uri)) {
                            state = 15;
                            return;
                        }
                        break;
                    case  17 :
                        if (("token-character" == ___local)&&("" == ___uri)) {
                            state = 18;
                            return;
                        }
                        break;
                    case  18 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return;
                }
                break;
            } while (true);
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        /**
         * Text in states 1, 4, 7, 10, 13 and 16 is the value of the attribute just entered; it is
         * stored directly before moving to that attribute's end state. In the check states, the
         * remaining attributes are swept first. A RuntimeException raised anywhere in the walk is
         * passed to handleUnexpectedTextException together with the text.
         */
        public void handleText(String value)
            throws SAXException
        {
            try {
                int attIdx;
                do {
                    switch (state) {
                        case  0 :
                            attIdx = context.getAttribute("", "replacement-string");
                            if (attIdx >= 0) {
                                final String v = context.eatAttribute(attIdx);
                                eatText6(v);
                                state = 3;
                                continue;
                            }
                            state = 3;
                            continue;
                        case  1 :
                            eatText6(value);
                            state = 2;
                            return;
                        case  3 :
                            attIdx = context.getAttribute("", "replacer-impl");
                            if (attIdx >= 0) {
                                final String v = context.eatAttribute(attIdx);
                                eatText3(v);
                                state = 6;
                                continue;
                            }
                            state = 6;
                            continue;
                        case  4 :
                            eatText3(value);
                            state = 5;
                            return;
                        case  6 :
                            attIdx = context.getAttribute("", "id");
                            if (attIdx >= 0) {
                                final String v = context.eatAttribute(attIdx);
                                eatText2(v);
                                state = 9;
                                continue;
                            }
                            // With no id attribute the method returns here; the text is not stored
                            // and the state stays at 6.
                            return;
                        case  7 :
                            eatText2(value);
                            state = 8;
                            return;
                        case  9 :
                            attIdx = context.getAttribute("", "regex");
                            if (attIdx >= 0) {
                                final String v = context.eatAttribute(attIdx);
                                eatText5(v);
                                state = 12;
                                continue;
                            }
                            state = 12;
                            continue;
                        case  10 :
                            eatText5(value);
                            state = 11;
                            return;
                        case  12 :
                            attIdx = context.getAttribute("", "requires-templating");
                            if (attIdx >= 0) {
                                final String v = context.eatAttribute(attIdx);
                                eatText1(v);
                                state = 15;
                                continue;
                            }
                            state = 15;
                            continue;
                        case  13 :
                            eatText1(value);
                            state = 14;
                            return;
                        case  15 :
                            attIdx = context.getAttribute("", "token-character");
                            if (attIdx >= 0) {
                                final String v = context.eatAttribute(attIdx);
                                eatText4(v);
                                state = 18;
                                continue;
                            }
                            state = 18;
                            continue;
                        case  16 :
                            eatText4(value);
                            state = 17;
                            return;
                        case  18 :
                            // In state 18 the text belongs to the parent, so it is handed back
                            // through revertToParentFromText.
                            revertToParentFromText(value);
                            return;
                    }
                    break;
                } while (true);
            } catch (RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * Collapses whitespace before parsing, so surrounding spaces in the attribute do not
         * matter. The has-flag is set only after the assignment, so if parsing throws, both fields
         * keep their previous values and the exception goes to handleParseConversionException.
         */
        private void eatText1(final String value)
            throws SAXException
        {
            try {
                _RequiresTemplating = DatatypeConverter.parseBoolean(com.sun.xml.bind.WhiteSpaceProcessor.collapse(value));
                has_RequiresTemplating = true;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Keeps the attribute text exactly as given, including any surrounding spaces, unlike the
         * boolean flag, which is collapsed first.
         */
        private void eatText4(final String value)
            throws SAXException
        {
            try {
                _TokenCharacter = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Stores the regex text as given; it is checked in state 9, after id, so it is only
         * reached once id has been stored.
         */
        private void eatText5(final String value)
            throws SAXException
        {
            try {
                _Regex = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Storing the id here is what lets the machine move past state 6, the one attribute
         * position with no skip path.
         */
        private void eatText2(final String value)
            throws SAXException
        {
            try {
                _Id = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Stores the replacer-impl text as given; this attribute is checked in state 3, right
         * after replacement-string.
         */
        private void eatText3(final String value)
            throws SAXException
        {
            try {
                _ReplacerImpl = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Stores the replacement-string text as given; it is the first attribute in the walk,
         * checked in state 0.
         */
        private void eatText6(final String value)
            throws SAXException
        {
            try {
                _ReplacementString = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

    }

}
