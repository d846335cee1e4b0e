/*
 * Binds the pattern-builds element in the pattern-support namespace to a Java object: it reads the
 * element from SAX-style events, writes it back out, and checks it against a schema. The inner
 * Unmarshaller tracks the element with the int state: 0 before the start tag, 1 inside it, 2
 * waiting for the end tag, and 3 after it. The element's content is read by the
 * PatternBuildsTypeImpl handler, and written by that class's serialize methods, which
 * serializeBody calls between its own start and end tags.
 */
package com.ixnotor.sem.dsm.build.pattern.gen.impl;

public class PatternBuildsImpl
    extends com.ixnotor.sem.dsm.build.pattern.gen.impl.PatternBuildsTypeImpl
    implements com.ixnotor.sem.dsm.build.pattern.gen.PatternBuilds, com.sun.xml.bind.RIElement, com.sun.xml.bind.JAXBObject, com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.UnmarshallableObject, com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.XMLSerializable, com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.ValidatableObject
{

    public final static java.lang.Class version = (com.ixnotor.sem.dsm.build.pattern.gen.impl.JAXBVersion.class);

    /**
     * Gives the same interface as getPrimaryInterface, but as a static method.
     */
    private static final java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return (com.ixnotor.sem.dsm.build.pattern.gen.PatternBuilds.class);
    }

    public java.lang.String ____jaxb_ri____getNamespaceURI() {
        return "pattern-support";
    }

    public java.lang.String ____jaxb_ri____getLocalName() {
        return "pattern-builds";
    }

    public com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.UnmarshallingEventHandler createUnmarshaller(com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.UnmarshallingContext context) {
        return new PatternBuildsImpl .Unmarshaller(context);
    }

    public void serializeBody(com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        // The calls follow the serializer's order: open the tag, then namespace declarations, then
        // attributes, then content, then close the tag. The wrapper element is written here, so
        // the superclass methods only add what goes inside it.
        context.startElement("pattern-support", "pattern-builds");
        super.serializeURIs(context);
        context.endNamespaceDecls();
        super.serializeAttributes(context);
        context.endAttributes();
        super.serializeBody(context);
        context.endElement();
    }

    /**
     * Left empty so that a caller outside serializeBody writes nothing extra for this object. Its
     * attributes come only from the superclass call inside serializeBody.
     */
    public void serializeAttributes(com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
    }

    /**
     * Empty for the same reason as serializeAttributes: namespace declarations are written only
     * inside serializeBody.
     */
    public void serializeURIs(com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
    }

    public java.lang.Class getPrimaryInterface() {
        return (com.ixnotor.sem.dsm.build.pattern.gen.PatternBuilds.class);
    }

    /**
     * The grammar is built on the first call and cached in the static field, so all instances
     * share it. Each call still wraps it in a new document declaration.
     */
    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize((""));
        }

        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    private static com.sun.msv.grammar.Grammar schemaFragment;

    public class Unmarshaller
        extends com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Runs the public constructor first, then replaces the state it set, so the handler can
         * resume partway through the element.
         */
        protected Unmarshaller(com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * Lets the unmarshalling runtime reach the enclosing PatternBuildsImpl that this handler
         * fills in.
         */
        public java.lang.Object owner() {
            return PatternBuildsImpl.this;
        }

        /**
         * action0 picks the path: 0 handles the event here, 1 returns control to the parent
         * handler, 2 passes it to the superclass. action1 then picks the step within path 0.
         */
        public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, org.xml.sax.Attributes __atts)
            throws org.xml.sax.SAXException
        {
            int action0 = -1;
            int action1 = -1;
            switch (state) {
                // Only a pattern-builds start tag in the pattern-support namespace moves the
                // handler to state 1, after its attributes are pushed. Any other start tag goes to
                // the superclass.
                case  0 :
                    action0 = 2;
                    if ((("pattern-builds" == ___local)&&("pattern-support" == ___uri))) {
                        action0 = 0;
                        action1 = 0;
                    }
                    break;
                // Both branches set action1 to 1, so in state 1 every start tag is handed to a new
                // PatternBuildsTypeImpl handler.
                case  1 :
                    action0 = 0;
                    if ((("pattern-build" == ___local)&&("" == ___uri))) {
                        action1 = 1;
                    } else {
                        action1 = 1;
                    }
                    break;
                // In state 3 the element is finished, so a new start tag belongs to the parent.
                case  3 :
                    action0 = 1;
                    break;
                default:
                    action0 = 2;
                    break;
            }
            switch (action0) {
                case  0 :
                    switch (action1) {
                        case  0 :
                            context.pushAttributes(__atts, false);
                            state = 1;
                            break;
                        case  1 :
                            // The spawned handler reads the content. The argument 2 is the state
                            // in which this handler expects the closing tag.
                            spawnHandlerFromEnterElement((((PatternBuildsTypeImpl) PatternBuildsImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                            break;
                    }
                    break;
                case  1 :
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    break;
                case  2 :
                    super.enterElement(___uri, ___local, ___qname, __atts);
                    break;
            }
        }

        public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int action0 = -1;
            int action1 = -1;
            switch (state) {
                // A close in state 1 means the element had no child start tag. The content handler
                // is still spawned, so that it sees the close too.
                case  1 :
                    action0 = 0;
                    break;
                // Only the matching pattern-builds end tag pops the attributes pushed in
                // enterElement and moves the handler to state 3.
                case  2 :
                    action0 = 3;
                    if ((("pattern-builds" == ___local)&&("pattern-support" == ___uri))) {
                        action0 = 1;
                        action1 = 0;
                    }
                    break;
                case  3 :
                    action0 = 2;
                    break;
                default:
                    action0 = 3;
                    break;
            }
            switch (action0) {
                case  0 :
                    spawnHandlerFromLeaveElement((((PatternBuildsTypeImpl) PatternBuildsImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname);
                    break;
                case  1 :
                    switch (action1) {
                        case  0 :
                            context.popAttributes();
                            state = 3;
                            break;
                        case  1 :
                            break;
                    }
                    break;
                case  2 :
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    break;
                case  3 :
                    super.leaveElement(___uri, ___local, ___qname);
                    break;
            }
        }

        /**
         * Attributes seen inside the element go to the content handler. Once the element is
         * finished, they go back to the parent.
         */
        public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            switch (state) {
                case  1 :
                    spawnHandlerFromEnterAttribute((((PatternBuildsTypeImpl) PatternBuildsImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname);
                    break;
                case  3 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    break;
                default:
                    super.enterAttribute(___uri, ___local, ___qname);
                    break;
            }
        }

        /**
         * Follows the same routing as enterAttribute, so that each enter and leave pair reaches
         * the same handler.
         */
        public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            switch (state) {
                case  1 :
                    spawnHandlerFromLeaveAttribute((((PatternBuildsTypeImpl) PatternBuildsImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname);
                    break;
                case  3 :
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    break;
                default:
                    super.leaveAttribute(___uri, ___local, ___qname);
                    break;
            }
        }

        /**
         * Only states 1 and 3 act on text. In states 0 and 2 the text is dropped, because the
         * switch has no default.
         */
        public void handleText(java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                switch (state) {
                    case  1 :
                        spawnHandlerFromText((((PatternBuildsTypeImpl) PatternBuildsImpl.this).new Unmarshaller(context)), 2, value);
                        break;
                    case  3 :
                        revertToParentFromText(value);
                        break;
                }
            } catch (java.lang.RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
