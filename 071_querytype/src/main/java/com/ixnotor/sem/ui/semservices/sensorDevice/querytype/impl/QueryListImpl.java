/*
 * Binds the root QueryList element to the content inherited from QueryListTypeImpl. Its
 * Unmarshaller is a state machine driven by SAX events. State 0 expects the QueryList start tag,
 * and state 1 hands a Query child to a QueryListTypeImpl unmarshaller, passing 2 as the state.
 * State 2 expects the QueryList end tag, and state 3 sends every later event back to the parent
 * handler. serializeBody wraps the superclass output in the QueryList element. createRawValidator
 * builds a validator from a schema grammar that all instances share.
 */
package com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl;

public class QueryListImpl
    extends com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryListTypeImpl
    implements com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryList, com.sun.xml.bind.RIElement, com.sun.xml.bind.JAXBObject, com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.UnmarshallableObject, com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.XMLSerializable, com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.ValidatableObject
{

    public final static java.lang.Class version = (com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.JAXBVersion.class);

    /**
     * This is an inner class, so each unmarshaller is tied to the QueryListImpl it fills, which
     * owner() returns.
     */
    public class Unmarshaller
        extends com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.UnmarshallingContext context) {
            super(context, "----");
        }

        protected Unmarshaller(com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.UnmarshallingContext context, int startState) {
            this(context);
            // The state is assigned after the one-argument constructor has run, so startState
            // overrides the initial state that constructor leaves.
            state = startState;
        }

        public Object owner() {
            return QueryListImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, org.xml.sax.Attributes __atts)
            throws org.xml.sax.SAXException
        {
            switch (state) {
                case  0 :
                    if (("QueryList" == ___local)&&("" == ___uri)) {
                        // These attributes are popped when the end tag arrives in state 2, which
                        // keeps the context's attribute stack balanced.
                        context.pushAttributes(__atts, false);
                        state = 1;
                        return ;
                    }
                    break;
                case  1 :
                    if (("Query" == ___local)&&("" == ___uri)) {
                        // The cast selects QueryListTypeImpl's own Unmarshaller, so the Query
                        // child is read into the fields this object inherits.
                        spawnHandlerFromEnterElement((((QueryListTypeImpl) QueryListImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    break;
                case  3 :
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
            }
            // Any unmatched start tag goes to the base handler. This includes a non-Query child in
            // state 1 and any element in state 2.
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws org.xml.sax.SAXException
        {
            switch (state) {
                case  2 :
                    if (("QueryList" == ___local)&&("" == ___uri)) {
                        context.popAttributes();
                        // State 3 marks this element as finished, so later events belong to the
                        // enclosing handler.
                        state = 3;
                        return ;
                    }
                    break;
                case  3 :
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
            }
            // End tags that do not match, such as one arriving in state 0 or 1, go to the base
            // handler.
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws org.xml.sax.SAXException
        {
            switch (state) {
                // Attribute events are returned to the parent only after the element has closed.
                // In every other state they go to the base handler.
                case  3 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
                default:
                    super.enterAttribute(___uri, ___local, ___qname);
                    return ;
            }
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws org.xml.sax.SAXException
        {
            switch (state) {
                case  3 :
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
                default:
                    super.leaveAttribute(___uri, ___local, ___qname);
                    return ;
            }
        }

        public void handleText(String value)
            throws org.xml.sax.SAXException
        {
            try {
                // Text acts only in state 3. In states 0 to 2 it is dropped here without reaching
                // the base class.
                switch (state) {
                    case  3 :
                        revertToParentFromText(value);
                        return ;
                }
            } catch (java.lang.RuntimeException e) {
                // A RuntimeException from handing text to the parent is reported through
                // handleUnexpectedTextException instead of propagating.
                handleUnexpectedTextException(value, e);
            }
        }

    }

    /**
     * This namespace and the local name below match the rootTagMap key registered in
     * ObjectFactory.
     */
    public java.lang.String ____jaxb_ri____getNamespaceURI() {
        return "";
    }

    public java.lang.String ____jaxb_ri____getLocalName() {
        return "QueryList";
    }

    public com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.UnmarshallingEventHandler createUnmarshaller(com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.UnmarshallingContext context) {
        return new QueryListImpl.Unmarshaller(context);
    }

    public void serializeBody(com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        // The order matters: namespace declarations must end before attributes are written, and
        // attributes must end before body content. The superclass serializeURIs and
        // serializeAttributes are called by name because this class's overrides are empty.
        context.startElement("", "QueryList");
        super.serializeURIs(context);
        context.endNamespaceDecls();
        super.serializeAttributes(context);
        context.endAttributes();
        super.serializeBody(context);
        context.endElement();
    }

    /**
     * This is empty so that inherited attributes are written only inside serializeBody, on the
     * QueryList element itself. Otherwise they would land on whatever element a caller is
     * currently writing.
     */
    public void serializeAttributes(com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
    }

    /**
     * This is empty for the same reason as serializeAttributes. The inherited namespace
     * declarations are emitted inside serializeBody.
     */
    public void serializeURIs(com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
    }

    public Class getPrimaryInterface() {
        // Reports QueryList rather than QueryListType, even though most content comes from the
        // superclass.
        return (com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryList.class);
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // schemaFragment is static, so it is deserialized once and reused across instances. Each
        // call still returns a new REDocumentDeclaration.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * This is null until the first createRawValidator call.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;
    private final static Class PRIMARY_INTERFACE_CLASS() {
        return (com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryList.class);
    }

}
