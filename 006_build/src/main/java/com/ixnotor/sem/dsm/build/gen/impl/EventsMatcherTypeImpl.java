/*
 * Holds a matcher made of two ordered lists, event builders and identity groups, and converts it
 * to and from XML. The constructor gives each list an empty ArrayList backing. The getters hand
 * out those same list objects, and serializeBody writes every event-builder element before every
 * identity-group element. The inner Unmarshaller is a state machine driven by parse callbacks. It
 * accepts event-builder elements first and then identity-group elements, spawning a child object
 * for each and appending it to the matching list, and it returns control to the parent handler
 * once neither element can follow.
 */
package com.ixnotor.sem.dsm.build.gen.impl;

import java.util.List;

public class EventsMatcherTypeImpl implements com.ixnotor.sem.dsm.build.gen.EventsMatcherType, com.sun.xml.bind.JAXBObject, com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallableObject, com.ixnotor.sem.dsm.build.gen.impl.runtime.XMLSerializable, com.ixnotor.sem.dsm.build.gen.impl.runtime.ValidatableObject
{

    /**
     * Identity groups in document order; each entry is cast to IdentityGroupTypeImpl when added
     * during unmarshalling, and serializeBody writes each one as an identity-group element.
     */
    protected com.sun.xml.bind.util.ListImpl _IdentityGroupList;
    /**
     * Event builders in document order; each entry is cast to EventBuilderTypeImpl when added, and
     * serializeBody writes them before any identity group.
     */
    protected com.sun.xml.bind.util.ListImpl _EventBuilderList;
    public final static java.lang.Class version = (com.ixnotor.sem.dsm.build.gen.impl.JAXBVersion.class);

    /**
     * Returns the field itself, so callers that add or remove entries change what serializeBody
     * writes.
     */
    public List getIdentityGroupList()
    {
        return _IdentityGroupList;
    }

    public List getEventBuilderList()
    {
        return _EventBuilderList;
    }

    /**
     * Each call builds a fresh state machine bound to this instance, so parsed children land in
     * this object's lists.
     */
    public com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallingEventHandler createUnmarshaller(com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallingContext context)
    {
        return new EventsMatcherTypeImpl.Unmarshaller(context);
    }

    /**
     * Writes one child element per list entry, all event-builder elements first and then all
     * identity-group elements, which is the order the Unmarshaller accepts.
     */
    public void serializeBody(com.ixnotor.sem.dsm.build.gen.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        // Both sizes are read once before the loops, so the lists must not change while
        // serialization runs.
        int idx_0 = 0;
        int len_0 = _IdentityGroupList.size();
        int idx_1 = 0;
        int len_1 = _EventBuilderList.size();
        // For each entry, the namespace URIs, then the attributes, then the body are written,
        // closing each phase before the next. Only idx_1 advances, once per element. For example,
        // with two builders, idx_1 goes 0, 1, 2 and the loop stops when it equals len_1.
        while (idx_1 != len_1) {
            context.startElement("", "event-builder");
            // idx_2 and idx_3 are throwaway copies, so the URI pass and the attribute pass read
            // the same entry the body pass reads.
            int idx_2 = idx_1;
            context.childAsURIs(((com.sun.xml.bind.JAXBObject) _EventBuilderList.get(idx_2 ++)), "EventBuilderList");
            context.endNamespaceDecls();
            int idx_3 = idx_1;
            context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _EventBuilderList.get(idx_3 ++)), "EventBuilderList");
            context.endAttributes();
            context.childAsBody(((com.sun.xml.bind.JAXBObject) _EventBuilderList.get(idx_1 ++)), "EventBuilderList");
            context.endElement();
        }
        // Same three-pass pattern for identity groups, with idx_4 and idx_5 as copies of idx_0.
        while (idx_0 != len_0) {
            context.startElement("", "identity-group");
            int idx_4 = idx_0;
            context.childAsURIs(((com.sun.xml.bind.JAXBObject) _IdentityGroupList.get(idx_4 ++)), "IdentityGroupList");
            context.endNamespaceDecls();
            int idx_5 = idx_0;
            context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _IdentityGroupList.get(idx_5 ++)), "IdentityGroupList");
            context.endAttributes();
            context.childAsBody(((com.sun.xml.bind.JAXBObject) _IdentityGroupList.get(idx_0 ++)), "IdentityGroupList");
            context.endElement();
        }
    }

    public void serializeAttributes(com.ixnotor.sem.dsm.build.gen.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        int idx_0 = 0;
        int len_0 = _IdentityGroupList.size();
        int len_1 = _EventBuilderList.size();
        int idx_1 = 0;
        while (idx_1 != len_1) {
            idx_1 += 1;
        }
        while (idx_0 != len_0) {
            idx_0 += 1;
        }
    }

    public void serializeURIs(com.ixnotor.sem.dsm.build.gen.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        int idx_0 = 0;
        int len_0 = _IdentityGroupList.size();
        int len_1 = _EventBuilderList.size();
        int idx_1 = 0;
        while (idx_1 != len_1) {
            idx_1 += 1;
        }
        while (idx_0 != len_0) {
            idx_0 += 1;
        }
    }

    /**
     * Returns the public interface type that this class implements, instead of the implementation
     * class.
     */
    public java.lang.Class getPrimaryInterface()
    {
        return (com.ixnotor.sem.dsm.build.gen.EventsMatcherType.class);
    }

    /**
     * Shared by all instances; it stays null until the first createRawValidator call fills it.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment = null;

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator()
    {
        // The grammar is deserialized only on the first call, and later calls reuse the cached
        // result.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * Both lists start empty rather than null, so the getters and the size() calls in the
     * serialize methods work on a freshly built object.
     */
    public EventsMatcherTypeImpl()
    {
        _IdentityGroupList = new com.sun.xml.bind.util.ListImpl(new java.util.ArrayList());
        _EventBuilderList = new com.sun.xml.bind.util.ListImpl(new java.util.ArrayList());
        return ;
    }

    private final static java.lang.Class PRIMARY_INTERFACE_CLASS()
    {
        return (com.ixnotor.sem.dsm.build.gen.EventsMatcherType.class);
    }

    // State machine reading event-builder elements followed by identity-group elements.
    public class Unmarshaller
        extends com.ixnotor.sem.dsm.build.gen.impl.runtime.AbstractUnmarshallingEventHandlerImpl
    {


        /**
         * The second argument to the superclass constructor is passed through unchanged.
         */
        public Unmarshaller(com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallingContext context)
        {
            super(context, "-------");
            return ;
        }

        /**
         * Delegates to the public constructor and then overrides the starting state, so parsing
         * can resume mid-sequence.
         */
        protected Unmarshaller(com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallingContext context, int startState)
        {
            this(context);
            state = startState;
            return ;
        }

        /**
         * Returns the enclosing EventsMatcherTypeImpl, the object whose lists this handler fills.
         */
        public Object owner()
        {
            return (com.ixnotor.sem.dsm.build.gen.impl.EventsMatcherTypeImpl.this);
        }

        /**
         * State 0 needs an event-builder and state 3 allows another event-builder or the first
         * identity-group. State 6 allows only identity-group, so a builder after any group is
         * handed back to the parent. The == tests on names match only when the caller passes the
         * same String instances as these literals.
         */
        public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, org.xml.sax.Attributes __atts)
            throws org.xml.sax.SAXException
        {
            int attIdx;
            _ContinueStateSwitch:
            while (true) {
                switch (state) {
                    case  0 : 
                        if (("event-builder" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 1;
                            return ;
                        }
                        break;
                    // Inside an event-builder start tag, a child event arrives before its
                    // builder-type attribute has been seen. The attribute is consumed from the
                    // pushed set and the event is forwarded to the handler the context now has as
                    // current.
                    case  1 : 
                        attIdx = context.getAttribute("", "builder-type");
                        if (attIdx>= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        break;
                    case  3 : 
                        if (("event-builder" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 1;
                            return ;
                        }
                        if (("identity-group" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 4;
                            return ;
                        }
                        // Anything other than the two known elements ends the builder phase; the
                        // loop re-runs the switch under state 6 with the same event.
                        state = 6;
                        continue _ContinueStateSwitch;
                    // Works like state 1, but keyed on the id attribute of an identity-group.
                    case  4 : 
                        attIdx = context.getAttribute("", "id");
                        if (attIdx>= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        break;
                    case  6 : 
                        if (("identity-group" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 4;
                            return ;
                        }
                        // An element that is not an identity-group is outside this matcher, so the
                        // event goes back to the parent handler.
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return ;
                }
                // Reached when a case breaks without handling the event; the superclass decides
                // what happens.
                super.enterElement(___uri, ___local, ___qname, __atts);
                return ;
            }
        }

        /**
         * States 2 and 5 close an event-builder or identity-group element, popping its pushed
         * attributes and moving to state 3 or 6. Closing the enclosing element from state 3 first
         * falls through to state 6, which passes the event to the parent.
         */
        public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int attIdx;
            _ContinueStateSwitch:
            while (true) {
                switch (state) {
                    case  1 : 
                        attIdx = context.getAttribute("", "builder-type");
                        if (attIdx>= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  2 : 
                        if (("event-builder" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 3;
                            return ;
                        }
                        break;
                    case  4 : 
                        attIdx = context.getAttribute("", "id");
                        if (attIdx>= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  5 : 
                        if (("identity-group" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 6;
                            return ;
                        }
                        break;
                    case  6 : 
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                    case  3 : 
                        state = 6;
                        continue _ContinueStateSwitch;
                }
                super.leaveElement(___uri, ___local, ___qname);
                return ;
            }
        }

        /**
         * Entering a builder-type attribute in state 1 or an id attribute in state 4 spawns the
         * child object that parses the rest of that element.
         */
        public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            _ContinueStateSwitch:
            while (true) {
                switch (state) {
                    case  4 : 
                        if (("id" == ___local)&&("" == ___uri)) {
                            // The spawned IdentityGroupTypeImpl is appended before its contents
                            // are parsed. Passing 5 selects the state whose leaveElement case
                            // closes identity-group.
                            _IdentityGroupList.add(((com.ixnotor.sem.dsm.build.gen.impl.IdentityGroupTypeImpl) spawnChildFromEnterAttribute((com.ixnotor.sem.dsm.build.gen.impl.IdentityGroupTypeImpl.class), 5, ___uri, ___local, ___qname)));
                            return ;
                        }
                        break;
                    case  6 : 
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                    case  1 : 
                        if (("builder-type" == ___local)&&("" == ___uri)) {
                            // Passing 2 selects the state whose leaveElement case closes
                            // event-builder, from which parsing moves on to state 3.
                            _EventBuilderList.add(((com.ixnotor.sem.dsm.build.gen.impl.EventBuilderTypeImpl) spawnChildFromEnterAttribute((com.ixnotor.sem.dsm.build.gen.impl.EventBuilderTypeImpl.class), 2, ___uri, ___local, ___qname)));
                            return ;
                        }
                        break;
                    case  3 : 
                        state = 6;
                        continue _ContinueStateSwitch;
                }
                super.enterAttribute(___uri, ___local, ___qname);
                return ;
            }
        }

        /**
         * Uses the same consume-and-forward steps as leaveElement for states 1 and 4, and the same
         * hand-back for states 3 and 6.
         */
        public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int attIdx;
            _ContinueStateSwitch:
            while (true) {
                switch (state) {
                    case  1 : 
                        attIdx = context.getAttribute("", "builder-type");
                        if (attIdx>= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  4 : 
                        attIdx = context.getAttribute("", "id");
                        if (attIdx>= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  6 : 
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                    case  3 : 
                        state = 6;
                        continue _ContinueStateSwitch;
                }
                super.leaveAttribute(___uri, ___local, ___qname);
                return ;
            }
        }

        /**
         * In states 1 and 4, text is forwarded only if the expected attribute is still pending;
         * otherwise, as in any other state except 3 and 6, the text is dropped without error.
         */
        public void handleText(java.lang.String value)
            throws org.xml.sax.SAXException
        {
            int attIdx;
            try {
                _ContinueStateSwitch:
                while (true) {
                    switch (state) {
                        case  1 : 
                            attIdx = context.getAttribute("", "builder-type");
                            if (attIdx>= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                            }
                            return ;
                        case  6 : 
                            revertToParentFromText(value);
                            return ;
                        case  4 : 
                            attIdx = context.getAttribute("", "id");
                            if (attIdx>= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                            }
                            return ;
                        case  3 : 
                            state = 6;
                            continue _ContinueStateSwitch;
                    }
                    return ;
                }
            }catch (java.lang.RuntimeException e) {
                // A RuntimeException raised while routing the text is passed, together with that
                // text, to the superclass handler rather than propagated unchanged.
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
