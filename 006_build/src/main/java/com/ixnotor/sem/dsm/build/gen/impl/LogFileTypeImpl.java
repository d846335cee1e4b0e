/*
 * Holds the settings of one log-file element (a protocol, a name and three boolean flags) and
 * moves them to and from XML attributes. Setters and the nested Unmarshaller both write the same
 * fields; each boolean has a has_ flag, so its getter can fall back to a default when the value
 * was never given and serializeAttributes can leave it out. The Unmarshaller reads attributes in a
 * fixed order (expected, name, reject-unknowns, protocol, ta-test) through states 0 to 15, storing
 * each value through an eatText method that writes straight into the enclosing instance.
 * serializeAttributes emits the same five attributes in that same order. createRawValidator builds
 * a validator from a grammar kept in a static field.
 */
package com.ixnotor.sem.dsm.build.gen.impl;

import com.ixnotor.sem.dsm.build.gen.LogFileType;

/** 
 * Implements a log-file element.
 *  
 */
public class LogFileTypeImpl implements LogFileType, com.sun.xml.bind.JAXBObject, com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallableObject, com.ixnotor.sem.dsm.build.gen.impl.runtime.XMLSerializable, com.ixnotor.sem.dsm.build.gen.impl.runtime.ValidatableObject {

    /**
     * Value of the protocol attribute. It is null until set or parsed, and serializeAttributes
     * writes it whether or not it was ever set.
     */
    protected java.lang.String _Protocol;
    /**
     * Presence flag for _RejectUnknowns. While false, isRejectUnknowns ignores the stored value
     * and returns its default, and serializeAttributes omits the reject-unknowns attribute.
     */
    protected boolean has_RejectUnknowns = false;
    protected boolean _RejectUnknowns;
    /**
     * Presence flag for _Expected, with the same effect on isExpected and serialization as
     * has_RejectUnknowns has for its field.
     */
    protected boolean has_Expected = false;
    protected boolean _Expected;
    /**
     * Value of the name attribute. Like _Protocol, it has no presence flag and is always
     * serialized.
     */
    protected java.lang.String _Name;
    /**
     * Presence flag for _TaTest, used by isTaTest and serializeAttributes in the same way as the
     * other has_ flags.
     */
    protected boolean has_TaTest = false;
    protected boolean _TaTest;
    public final static Class version = (com.ixnotor.sem.dsm.build.gen.impl.JAXBVersion.class);

    /**
     * Returns the same interface class as getPrimaryInterface, but from a static context.
     */
    private static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return com.ixnotor.sem.dsm.build.gen.LogFileType.class;
    }


    /** 
     * <p>
     * 
     * 								The name of the protocol associated with this file.
     * 							
     */
    public java.lang.String getProtocol() {
        return _Protocol;
    }

    /** 
     * <p>
     * 
     * 								The name of the protocol associated with this file.
     * 							
     */
    public void setProtocol(java.lang.String value) {
        _Protocol = value;
    }

    /** 
     * <p>
     * 
     * 								Set to true if this test should reject timeseries created from unknown field names. Defaults to true.
     * 							
     */
    public boolean isRejectUnknowns() {
        if (!has_RejectUnknowns) {
            // With the flag unset, the default comes from parseBoolean applied to the literal
            // "true" after passing it through installHook; a stored false only shows once the flag
            // is set.
            return javax.xml.bind.DatatypeConverter.parseBoolean(com.sun.xml.bind.DatatypeConverterImpl.installHook("true"));
        }
        return _RejectUnknowns;
    }

    /** 
     * <p>
     * 
     * 								Set to true if this test should reject timeseries created from unknown field names. Defaults to true.
     * 							
     */
    public void setRejectUnknowns(boolean value) {
        // The value is written before the flag; the flag is what makes the value visible. Writing
        // _RejectUnknowns alone would leave both the getter and serialization treating it as
        // absent.
        _RejectUnknowns = value;
        has_RejectUnknowns = true;
    }

    /** 
     * <p>
     * 
     * 								If false, the test case for this file is failed if it does create a protocol timeseries with the given protocol. 
     * 
     * 								Defaults to true.
     * 							
     */
    public boolean isExpected() {
        if (!has_Expected) {
            // Unset means default: the literal "true" is parsed the same way as in
            // isRejectUnknowns, so a fresh instance and a parsed element without an expected
            // attribute behave alike.
            return javax.xml.bind.DatatypeConverter.parseBoolean(com.sun.xml.bind.DatatypeConverterImpl.installHook("true"));
        }
        return _Expected;
    }

    /** 
     * <p>
     * 
     * 								If false, the test case for this file is failed if it does create a protocol timeseries with the given protocol. 
     * 
     * 								Defaults to true.
     * 							
     */
    public void setExpected(boolean value) {
        // Raising has_Expected also makes serializeAttributes write the expected attribute, even
        // when the value equals the default.
        _Expected = value;
        has_Expected = true;
    }

    /** 
     * <p>The name of the template or setting file within the "config" directory/path.</p>
     * 
     */
    public java.lang.String getName() {
        return _Name;
    }

    /** 
     * <p>The name of the template or setting file within the "config" directory/path.</p>
     * 
     */
    public void setName(java.lang.String value) {
        _Name = value;
    }


    /** 
     * <p>
     * 
     * 								Set to true if this ProfilLogFile should be used to verify that template override settings 
     * 								create a configuration that allows the data-source to operate successfully
     * 						   	
     */
    public boolean isTaTest() {
        if (!has_TaTest) {
            // Same default path as the other boolean getters: an unset flag yields the parsed
            // literal "true" instead of the stored field.
            return javax.xml.bind.DatatypeConverter.parseBoolean(com.sun.xml.bind.DatatypeConverterImpl.installHook("true"));
        }
        return _TaTest;
    }

    /** 
     * <p>
     * 
     * 								Set to true if this ProfilLogFile should be used to verify that template override settings 
     * 								create a configuration that allows the data-source to operate successfully
     * 						   	
     */
    public void setTaTest(boolean value) {
        // Setting the flag here is what causes serializeAttributes to emit ta-test.
        _TaTest = value;
        has_TaTest = true;
    }

    /**
     * Each call returns a new handler bound to this instance, so values it parses are stored in
     * this object's fields.
     */
    public com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallingEventHandler createUnmarshaller(com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallingContext context) {
        return new com.ixnotor.sem.dsm.build.gen.impl.LogFileTypeImpl.Unmarshaller(context);
    }

    /**
     * Writes nothing because every field of this type goes out as an attribute in
     * serializeAttributes.
     */
    public void serializeBody(com.ixnotor.sem.dsm.build.gen.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
    }

    /**
     * Attributes are written in the order the Unmarshaller expects to read them: expected, name,
     * reject-unknowns, protocol, ta-test.
     */
    public void serializeAttributes(com.ixnotor.sem.dsm.build.gen.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        // Optional booleans are written only when their has_ flag is set, so a flag left at its
        // default is omitted rather than written as true.
        if (has_Expected) {
            context.startAttribute("", "expected");
            try {
                context.text(javax.xml.bind.DatatypeConverter.printBoolean(_Expected), "Expected");
            } catch (java.lang.Exception e) {
                // A conversion failure is passed to Util.handlePrintConversionException, and
                // endAttribute still runs after it returns, which keeps each startAttribute paired
                // with an endAttribute.
                com.ixnotor.sem.dsm.build.gen.impl.runtime.Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        // name has no presence check and is always started and ended, whatever _Name holds.
        context.startAttribute("", "name");
        try {
            context.text(_Name, "Name");
        } catch (java.lang.Exception e) {
            com.ixnotor.sem.dsm.build.gen.impl.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
        if (has_RejectUnknowns) {
            context.startAttribute("", "reject-unknowns");
            try {
                context.text(javax.xml.bind.DatatypeConverter.printBoolean(_RejectUnknowns), "RejectUnknowns");
            } catch (java.lang.Exception e) {
                com.ixnotor.sem.dsm.build.gen.impl.runtime.Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        // protocol, like name, is written unconditionally.
        context.startAttribute("", "protocol");
        try {
            context.text(_Protocol, "Protocol");
        } catch (java.lang.Exception e) {
            com.ixnotor.sem.dsm.build.gen.impl.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
        if (has_TaTest) {
            context.startAttribute("", "ta-test");
            try {
                context.text(javax.xml.bind.DatatypeConverter.printBoolean(_TaTest), "TaTest");
            } catch (java.lang.Exception e) {
                com.ixnotor.sem.dsm.build.gen.impl.runtime.Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
    }

    /**
     * Writes nothing; this type adds no namespace URIs of its own.
     */
    public void serializeURIs(com.ixnotor.sem.dsm.build.gen.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
    }

    public java.lang.Class getPrimaryInterface() {
        return (com.ixnotor.sem.dsm.build.gen.LogFileType.class);
    }

    /**
     * Grammar shared by all instances. It is filled on the first createRawValidator call and
     * reused after that.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // Lazy load: the grammar is deserialized only while the field is still null, so later
        // calls skip that work and only wrap the cached grammar.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * Attribute state machine for this element. States 0, 3, 6, 9 and 12 wait for expected, name,
     * reject-unknowns, protocol and ta-test in turn, and 15 means all five are done. For each
     * attribute, an enter/text/leave event path uses the next two numbers: for expected,
     * enterAttribute moves 0 to 1, the text moves 1 to 2, and leaveAttribute moves 2 to 3.
     */
    public class Unmarshaller
        extends com.ixnotor.sem.dsm.build.gen.impl.runtime.AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallingContext context) {
            super(context, "----------------");
        }

        /**
         * Starts at a given state, overriding the state the one-argument constructor leaves. For
         * example, startState 9 begins at reading protocol and skips the three earlier attributes.
         */
        protected Unmarshaller(com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * The object being filled is the enclosing LogFileTypeImpl, not the handler itself.
         */
        public java.lang.Object owner() {
            return (com.ixnotor.sem.dsm.build.gen.impl.LogFileTypeImpl.this);
        }

        /**
         * Before a child element is handled, this loop drains pending attributes from the context.
         * Optional attributes (states 0, 6, 12) advance whether present or not; name (3) and
         * protocol (9) end the loop when missing. Example: at 0 with only name and protocol
         * present, 0 goes to 3, name is eaten and gives 6, 6 goes to 9, protocol is eaten and
         * gives 12, 12 goes to 15, and 15 passes the element on.
         */
        public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, org.xml.sax.Attributes __atts)
            throws org.xml.sax.SAXException
        {
            int attIdx;
            outer:
            while (true) {
                switch (state) {
                    case  15 :
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return ;
                    case  6 :
                        // getAttribute returns a negative index when the attribute is absent.
                        // eatAttribute takes the value out of the context, so a later event cannot
                        // apply it a second time.
                        attIdx = context.getAttribute("", "reject-unknowns");
                        if (attIdx >= 0) {
                            java.lang.String v = context.eatAttribute(attIdx);
                            eatText4(v);
                            state = 9;
                            continue outer;
                        }
                        // reject-unknowns is optional: with no such attribute the state still
                        // moves on to protocol, and the field keeps its unset default.
                        state = 9;
                        continue outer;
                    case  12 :
                        attIdx = context.getAttribute("", "ta-test");
                        if (attIdx >= 0) {
                            java.lang.String v = context.eatAttribute(attIdx);
                            eatText5(v);
                            state = 15;
                            continue outer;
                        }
                        state = 15;
                        continue outer;
                    case  3 :
                        attIdx = context.getAttribute("", "name");
                        if (attIdx >= 0) {
                            java.lang.String v = context.eatAttribute(attIdx);
                            eatText1(v);
                            state = 6;
                            continue outer;
                        }
                        // name is required: if it is missing, the loop ends and the element event
                        // goes to the superclass handler with the state left at 3.
                        break;
                    case  9 :
                        attIdx = context.getAttribute("", "protocol");
                        if (attIdx >= 0) {
                            java.lang.String v = context.eatAttribute(attIdx);
                            eatText3(v);
                            state = 12;
                            continue outer;
                        }
                        // protocol is required in the same way as name: if it is missing, the
                        // state stays 9 and the superclass gets the event.
                        break;
                    case  0 :
                        attIdx = context.getAttribute("", "expected");
                        if (attIdx >= 0) {
                            java.lang.String v = context.eatAttribute(attIdx);
                            eatText2(v);
                            state = 3;
                            continue outer;
                        }
                        state = 3;
                        continue outer;
                }
                break;
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
            return ;
        }

        /**
         * Stores the string as given, with no whitespace collapsing, unlike the three boolean
         * eatText methods.
         */
        private void eatText1(java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                _Name = value;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText2(java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                // Whitespace is collapsed first, so " true " parses as true. has_Expected is set
                // only after parseBoolean returns, so if the conversion throws, the flag keeps its
                // old value and the exception goes to handleParseConversionException.
                _Expected = javax.xml.bind.DatatypeConverter.parseBoolean(com.sun.xml.bind.WhiteSpaceProcessor.collapse(value));
                has_Expected = true;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText3(java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                // Protocol is stored as a raw string, in the same way as the name in eatText1.
                _Protocol = value;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText4(java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                // Same collapse-then-parse rule as eatText2. has_RejectUnknowns is raised only
                // after a successful parse.
                _RejectUnknowns = javax.xml.bind.DatatypeConverter.parseBoolean(com.sun.xml.bind.WhiteSpaceProcessor.collapse(value));
                has_RejectUnknowns = true;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText5(java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                // Parses ta-test the same way. The flag is raised only after a successful parse.
                _TaTest = javax.xml.bind.DatatypeConverter.parseBoolean(com.sun.xml.bind.WhiteSpaceProcessor.collapse(value));
                has_TaTest = true;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Runs the same attribute draining as enterElement when the element ends. This lets an
         * element with no content still have all its attributes applied before control passes on
         * at state 15.
         */
        public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int attIdx;
            outer:
            while (true) {
                switch (state) {
                    case  6 :
                        attIdx = context.getAttribute("", "reject-unknowns");
                        if (attIdx >= 0) {
                            java.lang.String v = context.eatAttribute(attIdx);
                            eatText4(v);
                            state = 9;
                            continue outer;
                        }
                        state = 9;
                        continue outer;
                    case  15 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                    case  12 :
                        attIdx = context.getAttribute("", "ta-test");
                        if (attIdx >= 0) {
                            java.lang.String v = context.eatAttribute(attIdx);
                            eatText5(v);
                            state = 15;
                            continue outer;
                        }
                        state = 15;
                        continue outer;
                    case  3 :
                        attIdx = context.getAttribute("", "name");
                        if (attIdx >= 0) {
                            java.lang.String v = context.eatAttribute(attIdx);
                            eatText1(v);
                            state = 6;
                            continue outer;
                        }
                        break;
                    case  9 :
                        attIdx = context.getAttribute("", "protocol");
                        if (attIdx >= 0) {
                            java.lang.String v = context.eatAttribute(attIdx);
                            eatText3(v);
                            state = 12;
                            continue outer;
                        }
                        break;
                    case  0 :
                        attIdx = context.getAttribute("", "expected");
                        if (attIdx >= 0) {
                            java.lang.String v = context.eatAttribute(attIdx);
                            eatText2(v);
                            state = 3;
                            continue outer;
                        }
                        state = 3;
                        continue outer;
                }
                break;
            }
            super.leaveElement(___uri, ___local, ___qname);
            return ;
        }

        /**
         * Follows per-attribute events instead of the context's attribute list. A matching
         * attribute moves to its text-waiting state (1, 4, 7, 10 or 13). A non-matching event
         * skips ahead and retries when the awaited attribute is optional, but ends the loop and
         * goes to the superclass when the awaited attribute is name or protocol.
         */
        public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            outer:
            while (true) {
                switch (state) {
                    case  9 :
                        if (("protocol" == ___local)&&("" == ___uri)) {
                            state = 10;
                            return ;
                        } else {
                            break outer;
                        }
                    case  15 :
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                    case  6 :
                        if (("reject-unknowns" == ___local)&&("" == ___uri)) {
                            state = 7;
                            return ;
                        }
                        // The awaited reject-unknowns did not arrive, so the event is retried
                        // against protocol in state 9.
                        state = 9;
                        continue outer;
                    case  3 :
                        if (("name" == ___local)&&("" == ___uri)) {
                            state = 4;
                            return ;
                        } else {
                            break outer;
                        }
                    case  12 :
                        if (("ta-test" == ___local)&&("" == ___uri)) {
                            state = 13;
                            return ;
                        }
                        state = 15;
                        continue outer;
                    case  0 :
                        if (("expected" == ___local)&&("" == ___uri)) {
                            state = 1;
                            return ;
                        }
                        state = 3;
                        continue outer;
                }
                break;
            }
            super.enterAttribute(___uri, ___local, ___qname);
            return ;
        }

        /**
         * States 2, 5, 8, 11 and 14 close the attribute whose text was just read and move to the
         * next waiting state. In the waiting states, this method drains attributes from the
         * context as enterElement does.
         */
        public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int attIdx;
            outer:
            while (true) {
                switch (state) {
                    case  2 :
                        if (("expected" == ___local)&&("" == ___uri)) {
                            state = 3;
                            return ;
                        } else {
                            break outer;
                        }
                    case  11 :
                        if (("protocol" == ___local)&&("" == ___uri)) {
                            state = 12;
                            return ;
                        } else {
                            break outer;
                        }
                    case  6 :
                        attIdx = context.getAttribute("", "reject-unknowns");
                        if (attIdx >= 0) {
                            java.lang.String v = context.eatAttribute(attIdx);
                            eatText4(v);
                            state = 9;
                            continue outer;
                        }
                        state = 9;
                        continue outer;
                    case  15 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                    case  8 :
                        if (("reject-unknowns" == ___local)&&("" == ___uri)) {
                            state = 9;
                            return ;
                        } else {
                            break outer;
                        }
                    case  12 :
                        attIdx = context.getAttribute("", "ta-test");
                        if (attIdx >= 0) {
                            java.lang.String v = context.eatAttribute(attIdx);
                            eatText5(v);
                            state = 15;
                            continue outer;
                        }
                        state = 15;
                        continue outer;
                    case  5 :
                        if (("name" == ___local)&&("" == ___uri)) {
                            state = 6;
                            return ;
                        } else {
                            break outer;
                        }
                    case  9 :
                        attIdx = context.getAttribute("", "protocol");
                        if (attIdx >= 0) {
                            java.lang.String v = context.eatAttribute(attIdx);
                            eatText3(v);
                            state = 12;
                            continue outer;
                        } else {
                            break outer;
                        }
                    case  3 :
                        attIdx = context.getAttribute("", "name");
                        if (attIdx >= 0) {
                            java.lang.String v = context.eatAttribute(attIdx);
                            eatText1(v);
                            state = 6;
                            continue outer;
                        } else {
                            break outer;
                        }
                    case  14 :
                        if (("ta-test" == ___local)&&("" == ___uri)) {
                            state = 15;
                            return ;
                        } else {
                            break outer;
                        }
                    case  0 :
                        attIdx = context.getAttribute("", "expected");
                        if (attIdx >= 0) {
                            java.lang.String v = context.eatAttribute(attIdx);
                            eatText2(v);
                            state = 3;
                            continue outer;
                        }
                        state = 3;
                        continue outer;
                }
                break;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
            return ;
        }

        /**
         * In the text-waiting states (1, 4, 7, 10, 13), the text is the current attribute's value;
         * it is stored, and the state moves to that attribute's leave state. In the waiting
         * states, attributes still in the context are drained first. Any RuntimeException raised
         * along the way goes to handleUnexpectedTextException along with the text.
         */
        public void handleText(java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                int attIdx;
                outer:
                while (true) {
                    switch (state) {
                        case  0 :
                            attIdx = context.getAttribute("", "expected");
                            if (attIdx >= 0) {
                                java.lang.String v = context.eatAttribute(attIdx);
                                eatText2(v);
                                state = 3;
                                continue outer;
                            }
                            state = 3;
                            continue outer;
                        case  15 :
                            revertToParentFromText(value);
                            return ;
                        case  10 :
                            // Text read while inside the protocol attribute becomes its value;
                            // state 11 then waits for leaveAttribute to confirm protocol and move
                            // to 12.
                            eatText3(value);
                            state = 11;
                            return ;
                        case  13 :
                            eatText5(value);
                            state = 14;
                            return ;
                        case  6 :
                            attIdx = context.getAttribute("", "reject-unknowns");
                            if (attIdx >= 0) {
                                java.lang.String v = context.eatAttribute(attIdx);
                                eatText4(v);
                                state = 9;
                                continue outer;
                            }
                            state = 9;
                            continue outer;
                        case  3 :
                            attIdx = context.getAttribute("", "name");
                            if (attIdx >= 0) {
                                java.lang.String v = context.eatAttribute(attIdx);
                                eatText1(v);
                                state = 6;
                                continue outer;
                            } else {
                                // name is not in the context, so the method returns without using
                                // the text and without moving the state, leaving 3 in place for a
                                // later event.
                                return ;
                            }
                        case  12 :
                            attIdx = context.getAttribute("", "ta-test");
                            if (attIdx >= 0) {
                                java.lang.String v = context.eatAttribute(attIdx);
                                eatText5(v);
                                state = 15;
                                continue outer;
                            }
                            state = 15;
                            continue outer;
                        case  9 :
                            attIdx = context.getAttribute("", "protocol");
                            if (attIdx >= 0) {
                                java.lang.String v = context.eatAttribute(attIdx);
                                eatText3(v);
                                state = 12;
                                continue outer;
                            } else {
                                // The same holds for a missing protocol: the text is not used and
                                // the state stays 9.
                                return ;
                            }
                        case  4 :
                            // Text inside the name attribute is stored as the name, and state 5
                            // awaits the matching leaveAttribute.
                            eatText1(value);
                            state = 5;
                            return ;
                        case  7 :
                            eatText4(value);
                            state = 8;
                            return ;
                        case  1 :
                            // Text inside the expected attribute is parsed as a boolean by
                            // eatText2; state 2 then waits for leaveAttribute on expected.
                            eatText2(value);
                            state = 2;
                            return ;
                    }
                    break;
                }
            } catch (java.lang.RuntimeException e) {
                // Any runtime failure while handling the text, including one raised inside an
                // eatText call or during draining, is routed here with the text that caused it.
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
