/*
 * Holds the two string attributes of one XML element, impl-name and type, and carries them between
 * XML and Java through the JAXB runtime interfaces it implements. Marshalling writes both values
 * as attributes, impl-name first, and writes no element content. Unmarshalling goes through the
 * inner Unmarshaller, a small state machine that fills impl-name first, then type, and then gives
 * the event stream back to its parent handler. Validation builds one grammar on the first call and
 * keeps it in a static field that every instance shares.
 */
package com.ixnotor.sem.dsm.build.gen.impl;

public class EventsClassTypeImpl implements com.ixnotor.sem.dsm.build.gen.EventsClassType, com.sun.xml.bind.JAXBObject, com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallableObject, com.ixnotor.sem.dsm.build.gen.impl.runtime.XMLSerializable, com.ixnotor.sem.dsm.build.gen.impl.runtime.ValidatableObject
{

    /**
     * Value of the type attribute; the unmarshaller sets it through eatText1.
     */
    protected String _Type;
    /**
     * Value of the impl-name attribute; the unmarshaller sets it through eatText2.
     */
    protected String _ImplName;
    public final static java.lang.Class version = (com.ixnotor.sem.dsm.build.gen.impl.JAXBVersion.class);

    /**
     * Each call returns a new handler bound to this instance, so parsed values land in this
     * object's fields.
     */
    public com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallingEventHandler createUnmarshaller(com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallingContext context) {
        return new com.ixnotor.sem.dsm.build.gen.impl.EventsClassTypeImpl.Unmarshaller(context);
    }

    public java.lang.String getType() {
        return _Type;
    }

    public void setType(java.lang.String value) {
        _Type = value;
    }

    public java.lang.String getImplName() {
        return _ImplName;
    }

    public void setImplName(java.lang.String value) {
        _ImplName = value;
    }

    /**
     * Left empty because the element carries only attributes and has no child content.
     */
    public void serializeBody(com.ixnotor.sem.dsm.build.gen.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
    }

    /**
     * Writes impl-name before type, the same order in which the unmarshaller expects them. A
     * failure while printing one value goes to the runtime's conversion handler, and the attribute
     * is still closed afterwards.
     */
    public void serializeAttributes(com.ixnotor.sem.dsm.build.gen.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        context.startAttribute("", "impl-name");
        try {
            context.text(_ImplName, "ImplName");
        } catch (java.lang.Exception e) {
            com.ixnotor.sem.dsm.build.gen.impl.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
        context.startAttribute("", "type");
        try {
            context.text(_Type, "Type");
        } catch (java.lang.Exception e) {
            com.ixnotor.sem.dsm.build.gen.impl.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
    }

    /**
     * Left empty because both attributes use the empty namespace, so there is no URI to declare.
     */
    public void serializeURIs(com.ixnotor.sem.dsm.build.gen.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
    }

    public java.lang.Class getPrimaryInterface() {
        return (com.ixnotor.sem.dsm.build.gen.EventsClassType.class);
    }

    /**
     * Builds the schema fragment on the first call and reuses it afterwards, but returns a new
     * declaration wrapper on every call.
     */
    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize((""));
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * Static, so one grammar serves every instance once the first validator has built it.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;
    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return (com.ixnotor.sem.dsm.build.gen.EventsClassType.class);
    }

    /**
     * Inner class, so its eat methods write directly into the enclosing instance's fields. The
     * state field means: 0 expects impl-name, 1 is inside impl-name, 2 has read its text, 3
     * expects type, 4 is inside type, 5 has read its text, and 6 is finished.
     */
    public class Unmarshaller
        extends com.ixnotor.sem.dsm.build.gen.impl.runtime.AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallingContext context) {
            super(context, "-------");
        }

        /**
         * Lets a caller resume parsing at a given state instead of starting at 0.
         */
        protected Unmarshaller(com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallingContext context, int state) {
            this(context);
            this.state = state;
        }

        public java.lang.Object owner() {
            return (com.ixnotor.sem.dsm.build.gen.impl.EventsClassTypeImpl.this);
        }

        /**
         * A SAX event can arrive while this handler still holds attributes it has not read. States
         * 0 and 3 therefore take the matching attribute straight from the context and loop. For
         * example, with impl-name="A" and type="B", the loop goes from state 0 to 3 to 6 and then
         * hands this same child-element event to the parent.
         */
        public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, org.xml.sax.Attributes __atts)
            throws org.xml.sax.SAXException
        {
            int attIdx;
            OUTER:
            while (true) {
                switch (state) {
                    case  0 :
                        attIdx = context.getAttribute("", "impl-name");
                        if (attIdx >= 0) {
                            final String $value$ = context.eatAttribute(attIdx);
                            eatText2($value$);
                            state = 3;
                            continue OUTER;
                        }
                        // If impl-name is missing, control falls through to the base handler,
                        // which decides how an unexpected element is treated.
                        break;
                    case  3 :
                        attIdx = context.getAttribute("", "type");
                        if (attIdx >= 0) {
                            final String $value$ = context.eatAttribute(attIdx);
                            eatText1($value$);
                            state = 6;
                            continue OUTER;
                        }
                        break;
                    // Both attributes are consumed, so the event belongs to the parent handler and
                    // is passed back unchanged.
                    case  6 :
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return;
                }
                break;
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        /**
         * Stores the type text. A failure goes to handleParseConversionException rather than
         * escaping to the caller.
         */
        private void eatText1(final String value)
            throws org.xml.sax.SAXException
        {
            try {
                _Type = value;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Stores the impl-name text, with the same handling of failures as eatText1.
         */
        private void eatText2(final String value)
            throws org.xml.sax.SAXException
        {
            try {
                _ImplName = value;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Works like enterElement, so an element that ends with no child still has its pending
         * attributes read before control returns to the parent.
         */
        public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int attIdx;
            OUTER:
            while (true) {
                switch (state) {
                    case  0 :
                        attIdx = context.getAttribute("", "impl-name");
                        if (attIdx >= 0) {
                            final String $value$ = context.eatAttribute(attIdx);
                            eatText2($value$);
                            state = 3;
                            continue OUTER;
                        }
                        break;
                    case  3 :
                        attIdx = context.getAttribute("", "type");
                        if (attIdx >= 0) {
                            final String $value$ = context.eatAttribute(attIdx);
                            eatText1($value$);
                            state = 6;
                            continue OUTER;
                        }
                        break;
                    case  6 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return;
                }
                break;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        /**
         * Reports an attribute as explicit events. Entering impl-name in state 0 or type in state
         * 3 moves to the matching inside state, where handleText takes the value.
         */
        public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            switch (state) {
                case  0 :
                    // Only names in the empty namespace match. Any other attribute, or the right
                    // one in the wrong state, goes to the base handler.
                    if ((("impl-name" == ___local)&&("" == ___uri))) {
                        state = 1;
                        return ;
                    }
                    break;
                case  6 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return;
                case  3 :
                    if ((("type" == ___local)&&("" == ___uri))) {
                        state = 4;
                        return ;
                    }
                    break;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        /**
         * Closes an attribute that was read as explicit events. It also drains any attributes
         * still pending in the context, as the element events do.
         */
        public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int attIdx;
            OUTER:
            while (true) {
                switch (state) {
                    case  0 :
                        attIdx = context.getAttribute("", "impl-name");
                        if (attIdx >= 0) {
                            final String $value$ = context.eatAttribute(attIdx);
                            eatText2($value$);
                            state = 3;
                            continue OUTER;
                        }
                        break;
                    case  6 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return;
                    // The impl-name value has been read, so its end moves the machine on to expect
                    // type.
                    case  2 :
                        if ((("impl-name" == ___local)&&("" == ___uri))) {
                            state = 3;
                            return ;
                        }
                        break;
                    case  3 :
                        attIdx = context.getAttribute("", "type");
                        if (attIdx >= 0) {
                            final String $value$ = context.eatAttribute(attIdx);
                            eatText1($value$);
                            state = 6;
                            continue OUTER;
                        }
                        break;
                    // The type value has been read, so its end marks the element as finished.
                    case  5 :
                        if ((("type" == ___local)&&("" == ___uri))) {
                            state = 6;
                            return ;
                        }
                        break;
                }
                break;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        /**
         * Text in state 1 or 4 is an attribute value. In states 0 and 3 the context's pending
         * attributes are read first. Any RuntimeException is reported together with the offending
         * text.
         */
        public void handleText(final java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                int attIdx;
                OUTER:
                while (true) {
                    switch (state) {
                        case  0 :
                            attIdx = context.getAttribute("", "impl-name");
                            if (attIdx >= 0) {
                                final String $value$ = context.eatAttribute(attIdx);
                                eatText2($value$);
                                state = 3;
                                continue OUTER;
                            }
                            // If impl-name is absent, the text is dropped here instead of being
                            // passed to the base handler.
                            return ;
                        // This text is the impl-name value. State 2 then waits for the attribute
                        // to end.
                        case  1 :
                            eatText2(value);
                            state = 2;
                            return ;
                        case  6 :
                            revertToParentFromText(value);
                            return ;
                        case  3 :
                            attIdx = context.getAttribute("", "type");
                            if (attIdx >= 0) {
                                final String $value$ = context.eatAttribute(attIdx);
                                eatText1($value$);
                                state = 6;
                                continue OUTER;
                            }
                            return ;
                        // This text is the type value. State 5 then waits for the attribute to
                        // end.
                        case  4 :
                            eatText1(value);
                            state = 5;
                            return ;
                    }
                    break;
                }
            } catch (java.lang.RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
