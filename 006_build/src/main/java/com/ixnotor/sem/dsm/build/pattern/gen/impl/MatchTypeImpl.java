/*
 * Holds one match record, made of a start index, an end index and a pattern token id, and moves it
 * to and from XML attributes through the JAXB runtime. The setters for the two int indices also
 * raise presence flags, and all three serialization passes check those flags to report a missing
 * index. The token id has no such flag. The inner Unmarshaller is a state machine driven by events
 * from an UnmarshallingContext. It takes the three attributes in the fixed order start-index,
 * end-index, pattern-token-id, either straight from the context's attribute list or through
 * attribute and text events, and hands control back to its parent once all three are read.
 */
package com.ixnotor.sem.dsm.build.pattern.gen.impl;

import com.ixnotor.sem.dsm.build.pattern.gen.MatchType;
import com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.UnmarshallableObject;
import com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.UnmarshallingContext;
import com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.UnmarshallingEventHandler;
import com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.ValidatableObject;
import com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.XMLSerializable;
import com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.XMLSerializer;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.WhiteSpaceProcessor;
import com.sun.xml.bind.serializer.Util;
import com.sun.xml.bind.validator.SchemaDeserializer;

import javax.xml.bind.DatatypeConverter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * All state lives in the protected fields below, which the inner Unmarshaller writes directly
 * instead of going through the setters.
 */
public class MatchTypeImpl implements com.ixnotor.sem.dsm.build.pattern.gen.MatchType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Stays 0 until set, so has_StartIndex is what tells a real 0 apart from a value never given.
     */
    protected int _StartIndex;
    protected boolean has_StartIndex;
    /**
     * Has no presence flag: null means not set, and serializeAttributes writes the attribute
     * whether or not it was set.
     */
    protected String _PatternTokenId;
    protected int _EndIndex;
    protected boolean has_EndIndex;
    public final static Class version = JAXBVersion.class;
    /**
     * Shared by all instances and filled lazily by createRawValidator, then reused on later calls.
     */
    private static Grammar schemaFragment;

    /**
     * Returns the same interface class as getPrimaryInterface.
     */
    private final static Class PRIMARY_INTERFACE_CLASS() {
        return MatchType.class;
    }

    public int getStartIndex() {
        return _StartIndex;
    }

    /**
     * Nothing in this class resets the flag, so once an index is set it counts as present from
     * then on.
     */
    public void setStartIndex(int value) {
        _StartIndex = value;
        has_StartIndex = true;
    }

    public String getPatternTokenId() {
        return _PatternTokenId;
    }

    /**
     * The cast has no effect, and null is stored as given.
     */
    public void setPatternTokenId(String value) {
        _PatternTokenId = ((String) value);
    }

    public int getEndIndex() {
        return _EndIndex;
    }

    public void setEndIndex(int value) {
        _EndIndex = value;
        has_EndIndex = true;
    }

    /**
     * Each call returns a new handler bound to this instance and starting in state 0, so the
     * parsed values land in this object.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new MatchTypeImpl.Unmarshaller(context);
    }

    /**
     * Writes no child content; it only repeats the missing-index checks, so an unset index can be
     * reported once per pass that the serializer runs.
     */
    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        if (!has_StartIndex) {
            context.reportError(Util.createMissingObjectError(this, "StartIndex"));
        }
        if (!has_EndIndex) {
            context.reportError(Util.createMissingObjectError(this, "EndIndex"));
        }
    }

    /**
     * If reportError returns, the attribute is still written with the field's current value, so a
     * never-set start index is emitted as start-index="0".
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        if (!has_StartIndex) {
            context.reportError(Util.createMissingObjectError(this, "StartIndex"));
        }
        if (!has_EndIndex) {
            context.reportError(Util.createMissingObjectError(this, "EndIndex"));
        }
        // Each attribute is bracketed by startAttribute and endAttribute, and the conversion error
        // is caught inside, so endAttribute still runs when printing fails.
        context.startAttribute("", "start-index");
        try {
            // printInt gives the decimal lexical form (42 becomes "42"); the second argument names
            // the property for error reports.
            context.text(DatatypeConverter.printInt(_StartIndex), "StartIndex");
        } catch (Exception e) {
            com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
        context.startAttribute("", "end-index");
        try {
            context.text(DatatypeConverter.printInt(_EndIndex), "EndIndex");
        } catch (Exception e) {
            com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
        context.startAttribute("", "pattern-token-id");
        try {
            // The token id is written as is, with no conversion or whitespace handling.
            context.text(((String) _PatternTokenId), "PatternTokenId");
        } catch (Exception e) {
            com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
    }

    /**
     * Declares nothing; it only repeats the missing-index checks.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
        if (!has_StartIndex) {
            context.reportError(Util.createMissingObjectError(this, "StartIndex"));
        }
        if (!has_EndIndex) {
            context.reportError(Util.createMissingObjectError(this, "EndIndex"));
        }
    }

    public Class getPrimaryInterface() {
        return MatchType.class;
    }

    /**
     * The grammar is deserialized once into the static field, and each call wraps it in a new
     * REDocumentDeclaration.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize((""));
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    // States: 0-2 start-index, 3-5 end-index, 6-8 pattern-token-id, 9 done.
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {

        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----------");
        }

        /**
         * Runs the public constructor first and then overrides its starting state, so a caller can
         * resume partway through the attribute sequence.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * The enclosing instance is the object that receives every value this handler parses.
         */
        public Object owner() {
            return MatchTypeImpl.this;
        }

        /**
         * At element start the attributes are already present in the context, so states 0, 3 and 6
         * each try to take the expected attribute straight from that list. The labeled continue
         * re-runs the switch, so one event can take all three: a full element goes from state 0 to
         * 3 to 6 to 9 and then reverts to the parent.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes attrs)
            throws SAXException
        {
            int attIdx;
            outer:
            while (true) {
                switch (state) {
                    case  0 :
                        // A non-negative index means the attribute is present; eatAttribute then
                        // takes it off the list so it is not handled twice.
                        attIdx = context.getAttribute("", "start-index");
                        if (attIdx >= 0) {
                            String v = context.eatAttribute(attIdx);
                            eatText1(v);
                            state = 3;
                            continue outer;
                        }
                        break;
                    case  3 :
                        attIdx = context.getAttribute("", "end-index");
                        if (attIdx >= 0) {
                            String v = context.eatAttribute(attIdx);
                            eatText3(v);
                            state = 6;
                            continue outer;
                        }
                        break;
                    case  6 :
                        attIdx = context.getAttribute("", "pattern-token-id");
                        if (attIdx >= 0) {
                            String v = context.eatAttribute(attIdx);
                            eatText2(v);
                            state = 9;
                            continue outer;
                        }
                        break;
                    case  9 :
                        // This object is complete, so the new element belongs to the parent
                        // handler and is passed back to it.
                        revertToParentFromEnterElement(___uri, ___local, ___qname, attrs);
                        return ;
                }
                // Reached when the expected attribute is absent or the state is one of 1, 2, 4, 5,
                // 7 or 8; the event then goes to the base class's handling.
                super.enterElement(___uri, ___local, ___qname, attrs);
                break;
            }
        }

        /**
         * Whitespace is collapsed before parsing, so "  12 " becomes "12" and then 12. The flag is
         * raised only after parseInt succeeds, so a bad value leaves has_StartIndex false and goes
         * to handleParseConversionException.
         */
        private void eatText1(String value)
            throws SAXException
        {
            try {
                _StartIndex = DatatypeConverter.parseInt(WhiteSpaceProcessor.collapse(value));
                has_StartIndex = true;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Stores the raw text without collapsing whitespace, so leading and trailing spaces are
         * kept in the token id.
         */
        private void eatText2(String value)
            throws SAXException
        {
            try {
                _PatternTokenId = ((String) value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Same handling as eatText1, for the end index and its flag.
         */
        private void eatText3(String value)
            throws SAXException
        {
            try {
                _EndIndex = DatatypeConverter.parseInt(WhiteSpaceProcessor.collapse(value));
                has_EndIndex = true;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Mirrors enterElement. Attributes not taken at element start, for example on an element
         * with no children, are taken here at element end, and state 9 hands the end event to the
         * parent.
         */
        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            outer:
            while (true) {
                switch (state) {
                    case  0 :
                        attIdx = context.getAttribute("", "start-index");
                        if (attIdx >= 0) {
                            String v = context.eatAttribute(attIdx);
                            eatText1(v);
                            state = 3;
                            continue outer;
                        }
                        break;
                    case  3 :
                        attIdx = context.getAttribute("", "end-index");
                        if (attIdx >= 0) {
                            String v = context.eatAttribute(attIdx);
                            eatText3(v);
                            state = 6;
                            continue outer;
                        }
                        break;
                    case  6 :
                        attIdx = context.getAttribute("", "pattern-token-id");
                        if (attIdx >= 0) {
                            String v = context.eatAttribute(attIdx);
                            eatText2(v);
                            state = 9;
                            continue outer;
                        }
                        break;
                    case  9 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                }
                super.leaveElement(___uri, ___local, ___qname);
                break;
            }
        }

        /**
         * Handles the path where attributes arrive as separate events: states 0, 3 and 6 move to
         * 1, 4 and 7, handleText then reads the value, and leaveAttribute closes the attribute. An
         * attribute that arrives out of order matches no case and goes to the base class.
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  0 :
                    // The == comparison is by reference, so it matches only when the caller passes
                    // the same String instance as these literals, as with interned names.
                    if (("start-index" == ___local)&&("" == ___uri)) {
                        state = 1;
                        return ;
                    }
                    break;
                case  3 :
                    if (("end-index" == ___local)&&("" == ___uri)) {
                        state = 4;
                        return ;
                    }
                    break;
                case  6 :
                    if (("pattern-token-id" == ___local)&&("" == ___uri)) {
                        state = 7;
                        return ;
                    }
                    break;
                case  9 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        /**
         * States 2, 5 and 8 close an attribute whose value came through handleText, advancing to
         * 3, 6 and 9. States 0, 3 and 6 again try to take pending attributes straight from the
         * list.
         */
        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            outer:
            while (true) {
                switch (state) {
                    case  0 :
                        attIdx = context.getAttribute("", "start-index");
                        if (attIdx >= 0) {
                            String v = context.eatAttribute(attIdx);
                            eatText1(v);
                            state = 3;
                            continue outer;
                        }
                        break;
                    case  2 :
                        if (("start-index" == ___local)&&("" == ___uri)) {
                            state = 3;
                            return ;
                        }
                        break;
                    case  3 :
                        attIdx = context.getAttribute("", "end-index");
                        if (attIdx >= 0) {
                            String v = context.eatAttribute(attIdx);
                            eatText3(v);
                            state = 6;
                            continue outer;
                        }
                        break;
                    case  5 :
                        if (("end-index" == ___local)&&("" == ___uri)) {
                            state = 6;
                            return ;
                        }
                        break;
                    case  6 :
                        attIdx = context.getAttribute("", "pattern-token-id");
                        if (attIdx >= 0) {
                            String v = context.eatAttribute(attIdx);
                            eatText2(v);
                            state = 9;
                            continue outer;
                        }
                        break;
                    case  8 :
                        if (("pattern-token-id" == ___local)&&("" == ___uri)) {
                            state = 9;
                            return ;
                        }
                        break;
                    case  9 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                }
                super.leaveAttribute(___uri, ___local, ___qname);
                break;
            }
        }

        /**
         * In states 1, 4 and 7 the text is the value of the attribute just entered; it is parsed
         * and the state moves to the closing states 2, 5 and 8. In states 0, 3 and 6, pending
         * attributes are taken first, and if the expected one is absent the text is dropped. A
         * SAXException from a parse propagates, while a RuntimeException goes to
         * handleUnexpectedTextException.
         */
        public void handleText(String value) throws SAXException {
            try {
                int attIdx;
                while (true) {
                    switch (state) {
                        case  0 :
                            attIdx = context.getAttribute("", "start-index");
                            if (attIdx >= 0) {
                                String v = context.eatAttribute(attIdx);
                                eatText1(v);
                                state = 3;
                                // Only one loop encloses this switch, so a plain continue re-runs
                                // it much as the labeled continue does in the other handlers.
                                continue;
                            }
                            return ;
                        case  1 :
                            eatText1(value);
                            state = 2;
                            return ;
                        case  3 :
                            attIdx = context.getAttribute("", "end-index");
                            if (attIdx >= 0) {
                                String v = context.eatAttribute(attIdx);
                                eatText3(v);
                                state = 6;
                                continue;
                            }
                            return ;
                        case  4 :
                            eatText3(value);
                            state = 5;
                            return ;
                        case  6 :
                            attIdx = context.getAttribute("", "pattern-token-id");
                            if (attIdx >= 0) {
                                String v = context.eatAttribute(attIdx);
                                eatText2(v);
                                state = 9;
                                continue;
                            }
                            return ;
                        case  7 :
                            eatText2(value);
                            state = 8;
                            return ;
                        case  9 :
                            // All three values are already read, so any further text belongs to
                            // the parent handler.
                            revertToParentFromText(value);
                            return ;
                        // Covers states 2, 5 and 8, where the attribute value was already read, so
                        // extra text there is ignored.
                        default:
                            return ;
                    }
                }
            } catch (RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
