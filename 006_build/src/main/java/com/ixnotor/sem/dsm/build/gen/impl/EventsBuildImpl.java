/*
 * Maps the events-build element in the sem/dsm/build namespace to an object whose content comes
 * from EventsBuildTypeImpl. Writing goes through serializeBody, which wraps the inherited
 * namespaces, attributes and body in that element. Reading goes through the inner Unmarshaller, a
 * state machine driven by SAX-style events: state 0 waits for the opening tag, state 1 waits for
 * the impl-name attribute and hands it to the parent type's handler, state 2 waits for the closing
 * tag, and state 3 returns control to the enclosing handler. createRawValidator builds a validator
 * from a schema fragment that is deserialized once and kept in a static field.
 */
package com.ixnotor.sem.dsm.build.gen.impl;

import com.ixnotor.sem.dsm.build.gen.EventsBuild;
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
import com.sun.xml.bind.RIElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EventsBuildImpl extends EventsBuildTypeImpl implements EventsBuild, RIElement, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * Holds JAXBVersion as a class reference; nothing in this class reads it.
     */
    public final static Class version = JAXBVersion.class;
    /**
     * Filled on the first createRawValidator call and reused by every later call on any instance.
     */
    private static Grammar schemaFragment;

    private static final Class PRIMARY_INTERFACE_CLASS() {
        return EventsBuild.class;
    }

    /**
     * This namespace and the local name below match the literals in serializeBody and the
     * Unmarshaller, so changing one without the others would make the written and the accepted
     * element names disagree.
     */
    public java.lang.String ____jaxb_ri____getNamespaceURI() {
        return "sem/dsm/build";
    }

    public java.lang.String ____jaxb_ri____getLocalName() {
        return "events-build";
    }

    /**
     * Each call makes a new handler bound to this instance, so parsed values land on the object
     * that created it.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new EventsBuildImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        // Namespace declarations are closed by endNamespaceDecls before any attribute is written,
        // and attributes are closed by endAttributes before content, so these calls must keep this
        // order.
        context.startElement("sem/dsm/build", "events-build");
        super.serializeURIs(context);
        context.endNamespaceDecls();
        super.serializeAttributes(context);
        context.endAttributes();
        super.serializeBody(context);
        context.endElement();
    }

    /**
     * Writes nothing, so the inherited attributes reach output only through serializeBody, inside
     * the events-build element.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
    }

    /**
     * Likewise writes nothing, because namespace URIs are emitted by the super call in
     * serializeBody.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
    }

    public Class getPrimaryInterface() {
        return PRIMARY_INTERFACE_CLASS();
    }

    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize(""
            );
        }
        // A new declaration wraps the shared grammar on every call.
        return new REDocumentDeclaration(schemaFragment);
    }

    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Runs the public constructor and then overwrites the state it set, so a handler can start
         * partway through the machine.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * Returns the enclosing EventsBuildImpl, the object this handler fills.
         */
        public java.lang.Object owner() {
            return EventsBuildImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            int attIdx;
            UnmarshallingEventHandler h;
            switch (state) {
                case  0 :
                    // In state 0 only the opening events-build tag is accepted; its attributes are
                    // pushed so that state 1 can look up impl-name, and they stay pushed until
                    // state 2 pops them.
                    if (("events-build" == ___local)&&("sem/dsm/build" == ___uri)) {
                        context.pushAttributes(__atts, false);
                        state = 1;
                        return ;
                    }
                    break;
                case  1 :
                    // In state 1 any event that arrives while impl-name is still pending first
                    // consumes that attribute and then replays the same event on whatever handler
                    // the context now reports as current, so the attribute is dealt with before
                    // the event goes on.
                    attIdx = context.getAttribute("", "impl-name");
                    if (attIdx >= 0) {
                        context.consumeAttribute(attIdx);
                        h = context.getCurrentHandler();
                        h.enterElement(___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    break;
                case  3 :
                    // Once the element has closed, every event belongs to the enclosing handler
                    // and is handed back to it here.
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
                default:
                    break;
            }
            // Events that no case above matched go to the base handler.
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            UnmarshallingEventHandler h;
            switch (state) {
                case  1 :
                    attIdx = context.getAttribute("", "impl-name");
                    if (attIdx >= 0) {
                        context.consumeAttribute(attIdx);
                        h = context.getCurrentHandler();
                        h.leaveElement(___uri, ___local, ___qname);
                        return ;
                    }
                    break;
                case  2 :
                    // The closing tag ends the element: the attributes pushed in state 0 are
                    // popped, and state 3 hands all later events back to the parent.
                    if (("events-build" == ___local)&&("sem/dsm/build" == ___uri)) {
                        context.popAttributes();
                        state = 3;
                        return ;
                    }
                    break;
                case  3 :
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
                default:
                    break;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  1 :
                    if (("impl-name" == ___local)&&("" == ___uri)) {
                        // The impl-name attribute is parsed by EventsBuildTypeImpl's own
                        // Unmarshaller, spawned here, and this handler resumes in state 2 when
                        // that one finishes; the cast selects the parent type's inner class rather
                        // than this one.
                        spawnHandlerFromEnterAttribute((((EventsBuildTypeImpl) EventsBuildImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname);
                        return ;
                    }
                    break;
                case  3 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
                default:
                    break;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            UnmarshallingEventHandler h;
            switch (state) {
                case  1 :
                    attIdx = context.getAttribute("", "impl-name");
                    if (attIdx >= 0) {
                        context.consumeAttribute(attIdx);
                        h = context.getCurrentHandler();
                        h.leaveAttribute(___uri, ___local, ___qname);
                        return ;
                    }
                    break;
                case  3 :
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
                default:
                    break;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(String value)
            throws SAXException
        {
            try {
                UnmarshallingEventHandler h;
                switch (state) {
                    case  3 :
                        revertToParentFromText(value);
                        return ;
                    case  1 :
                        // Text in state 1 triggers the same impl-name consumption as the other
                        // events; if no such attribute is left, or in states 0 and 2, the text is
                        // dropped without error.
                        int attIdx = context.getAttribute("", "impl-name");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            h = context.getCurrentHandler();
                            h.text(value);
                        }
                        return ;
                    default:
                        return ;
                }
            }
            catch (RuntimeException e) {
                // A RuntimeException raised while handling text, including one from the handler
                // the text was passed to, goes to handleUnexpectedTextException instead of
                // propagating.
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
