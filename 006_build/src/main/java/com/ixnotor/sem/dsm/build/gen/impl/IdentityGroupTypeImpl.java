/*
 * Reads and writes an element carrying an "id" attribute and a sequence of "event-id" child
 * elements, keeping the attribute in _Id and the child texts in _EventIdList. Serialization goes
 * through serializeAttributes for the attribute and serializeBody for the children. Parsing goes
 * through the inner Unmarshaller, a numbered state machine that fills the enclosing instance and
 * hands control back to its parent handler when an event no longer fits. Validation uses a grammar
 * cached in a static field shared by all instances.
 */
package com.ixnotor.sem.dsm.build.gen.impl;

import com.ixnotor.sem.dsm.build.gen.IdentityGroupType;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallableObject;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallingContext;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallingEventHandler;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.Util;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.ValidatableObject;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.XMLSerializable;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.XMLSerializer;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.util.ListImpl;
import com.sun.xml.bind.validator.SchemaDeserializer;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Implementation of IdentityGroupType.
 */
public class IdentityGroupTypeImpl implements com.ixnotor.sem.dsm.build.gen.IdentityGroupType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Holds the event-id texts in document order; filled by the unmarshaller and read back by
     * serializeBody.
     */
    protected ListImpl _EventIdList;
    /**
     * Set during parsing from the "id" attribute, either taken directly from the context or from
     * attribute text events; written out by serializeAttributes.
     */
    protected String _Id;
    public static final Class version = JAXBVersion.class;
    /**
     * Static cache shared by every instance, filled on the first createRawValidator call.
     */
    private static Grammar schemaFragment;

    private final static Class PRIMARY_INTERFACE_CLASS()
    {
        return IdentityGroupType.class;
    }

    /**
     * Returns the field itself rather than a copy, so adding to the returned list changes what
     * serializeBody writes.
     */
    public List getEventIdList() {
        return _EventIdList;
    }

    public String getId() {
        return _Id;
    }

    public void setId(String value) {
        _Id = value;
    }

    public IdentityGroupTypeImpl() {
        // Created here so the getter, the unmarshaller and serializeBody never see a null list.
        _EventIdList = new ListImpl(new ArrayList());
    }

    /**
     * Create an instance of the unmarshaller.
     *
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new IdentityGroupTypeImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        {
            int idx1 = 0;
            // The size is read once before the loop, so it is taken before any element is written.
            final int len1 = _EventIdList.size();
            while (idx1 != len1) {
                context.startElement("", "event-id");
                context.endNamespaceDecls();
                context.endAttributes();
                try {
                    // The index advances inside the get call, before the cast and text output, so
                    // a failing entry is still skipped and the loop ends; a non-String entry's
                    // ClassCastException is handed to the print-conversion handler.
                    context.text(((String) _EventIdList.get(idx1 ++)), "EventIdList");
                } catch (Exception _x) {
                    Util.handlePrintConversionException(this, _x, context);
                }
                context.endElement();
            }
        }
    }

    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {

        // The id attribute is written on every call, with no check on whether _Id was set.
        context.startAttribute("", "id");
        try {
            context.text(_Id, "");
        } catch (Exception _x) {
            Util.handlePrintConversionException(this, _x, context);
        }
        context.endAttribute();
    }

    /**
     * Nothing to declare, since every element and attribute written here uses the empty namespace
     * URI.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    { }

    public Class getPrimaryInterface() {
        return IdentityGroupType.class;
    }

    public DocumentDeclaration createRawValidator() {
        // The first call fills the static grammar; later calls reuse it, but each call still wraps
        // it in a new declaration.
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * States: 0 waits for id, 1 and 2 are inside the id attribute, 3 and 6 are ready for an
     * event-id child, 4 and 5 are inside one. Example for id="a" with children e1 and e2: 0 to 3
     * by eating id, then 4, 5, 6 for e1, then 4, 5, 6 for e2, leaving _Id "a" and the list [e1,
     * e2].
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "-------");
        }

        protected Unmarshaller(UnmarshallingContext context, int startState) {
            // Lets a caller resume parsing at a given state instead of state 0.
            this(context);
            state = startState;
        }

        public Object owner() {
            // The enclosing instance is the object whose fields the handler fills.
            return IdentityGroupTypeImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            int attIdx;
            while (true) {
                switch (state) {
                    case  0 :
                        // In state 0, each event first tries to take "id" from the context's
                        // pending attributes; eating it stops it being handled again, and continue
                        // re-runs the same event in state 3.
                        attIdx = context.getAttribute("", "id");
                        if (attIdx >= 0) {
                            final String v = context.eatAttribute(attIdx);
                            try {
                                _Id = ((String) v);
                            } catch (Exception e) {
                                handleParseConversionException(e);
                            }
                            state = 3;
                            continue ;
                        }
                        break ;
                    case  3 :
                        if (("event-id" == ___local)&&("" == ___uri)) {
                            // Attributes are pushed on entering event-id and popped on leaving it
                            // in state 5, keeping the context balanced.
                            context.pushAttributes(__atts, true);
                            state = 4;
                            return ;
                        }
                        // Anything other than a first event-id moves to state 6, and continue lets
                        // state 6 decide on the same event.
                        state = 6;
                        continue ;
                    case  6 :
                        if (("event-id" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 4;
                            return ;
                        }
                        // Any element other than event-id ends this object, so the event is handed
                        // back to the parent handler.
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return ;
                }
                // Reached by break: the event fits no state, so the base class handles it.
                super.enterElement(___uri, ___local, ___qname, __atts);
                return ;
            }
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            while (true) {
                switch (state) {
                    case  0 :
                        attIdx = context.getAttribute("", "id");
                        if (attIdx >= 0) {
                            final String v = context.eatAttribute(attIdx);
                            try {
                                _Id = ((String) v);
                            } catch (Exception e) {
                                handleParseConversionException(e);
                            }
                            state = 3;
                            continue ;
                        }
                        break ;
                    case  3 :
                        // Leaving while still in state 3 means no event-id was seen, so an element
                        // with only an id ends with an empty list.
                        state = 6;
                        continue ;
                    case  5 :
                        // Closing an event-id returns to state 6, ready for another sibling or for
                        // the parent's end tag.
                        if (("event-id" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 6;
                            return ;
                        }
                        break ;
                    case  6 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                }
                super.leaveElement(___uri, ___local, ___qname);
                return ;
            }
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            while (true) {
                switch (state) {
                    case  0 :
                        // Attribute-event path for id: state 1 waits for its text.
                        if (("id" == ___local)&&("" == ___uri)) {
                            state = 1;
                            return ;
                        }
                        break ;
                    case  3 :
                        state = 6;
                        continue ;
                    case  6 :
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                }
                super.enterAttribute(___uri, ___local, ___qname);
                return ;
            }
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            while (true) {
                switch (state) {
                    case  0 :
                        attIdx = context.getAttribute("", "id");
                        if (attIdx >= 0) {
                            final String v = context.eatAttribute(attIdx);
                            try {
                                _Id = ((String) v);
                            } catch (Exception e) {
                                handleParseConversionException(e);
                            }
                            state = 3;
                            continue ;
                        }
                        break ;
                    case  2 :
                        // Closing the id attribute moves to state 3, where children may follow.
                        if (("id" == ___local)&&("" == ___uri)) {
                            state = 3;
                            return ;
                        }
                        break ;
                    case  3 :
                        state = 6;
                        continue ;
                    case  6 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                }
                super.leaveAttribute(___uri, ___local, ___qname);
                return ;
            }
        }

        public void handleText(String value)
            throws SAXException
        {
            try {
                int attIdx;
                while (true) {
                    switch (state) {
                        case  1 :
                            // Text in state 1 is the id value; state 2 then waits for the
                            // attribute to close.
                            try {
                                _Id = ((String) value);
                            } catch (Exception e) {
                                handleParseConversionException(e);
                            }
                            state = 2;
                            return ;
                        case  0 :
                            attIdx = context.getAttribute("", "id");
                            if (attIdx >= 0) {
                                final String v = context.eatAttribute(attIdx);
                                try {
                                    _Id = ((String) v);
                                } catch (Exception e) {
                                    handleParseConversionException(e);
                                }
                                state = 3;
                                continue ;
                            }
                            // With no pending id, text in state 0 is dropped.
                            return ;
                        case  3 :
                            state = 6;
                            continue ;
                        case  4 :
                            try {
                                // Text in state 4 is one event-id value, appended in arrival
                                // order.
                                _EventIdList.add(value);
                            } catch (Exception e) {
                                handleParseConversionException(e);
                            }
                            state = 5;
                            return ;
                        case  6 :
                            revertToParentFromText(value);
                            return ;
                        default:
                            // Text in states 2 and 5 falls through here and is ignored.
                            return ;
                    }
                }
            } catch (RuntimeException e) {
                // Any runtime failure while handling text is reported together with the text that
                // caused it.
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
