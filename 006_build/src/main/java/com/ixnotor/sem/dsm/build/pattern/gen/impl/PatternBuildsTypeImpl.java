/*
 * Maps a list of pattern-build entries to and from XML through the JAXB runtime. serializeBody
 * writes each list entry as its own pattern-build element and lets the entry supply its namespace
 * declarations, attributes and body. The inner Unmarshaller walks SAX events through a small state
 * machine and appends one PatternBuildTypeImpl to the same list for each pattern-build element it
 * reads. Both directions share only _PatternBuildList, and getPatternBuildList returns that field
 * itself, so callers edit the list that gets serialized.
 */
package com.ixnotor.sem.dsm.build.pattern.gen.impl;

import java.util.List;

public class PatternBuildsTypeImpl implements com.ixnotor.sem.dsm.build.pattern.gen.PatternBuildsType, com.sun.xml.bind.JAXBObject, com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.UnmarshallableObject, com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.XMLSerializable, com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.ValidatableObject
{

    /**
     * Entries stay in document order; serializeBody casts each one to JAXBObject, so any other
     * kind of entry fails with ClassCastException during serialization.
     */
    protected com.sun.xml.bind.util.ListImpl _PatternBuildList = new com.sun.xml.bind.util.ListImpl(new java.util.ArrayList());
    public final static java.lang.Class version = (com.ixnotor.sem.dsm.build.pattern.gen.impl.JAXBVersion.class);

    /**
     * Static, so it is filled on the first createRawValidator call and then reused by every
     * instance.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;

    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return com.ixnotor.sem.dsm.build.pattern.gen.PatternBuildsType.class;
    }

    public List getPatternBuildList() {
        return this._PatternBuildList;
    }

    public com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.UnmarshallingEventHandler createUnmarshaller(com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.UnmarshallingContext context) {
        return new PatternBuildsTypeImpl.Unmarshaller(context);
    }

    public void serializeBody(com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        // The size is read once before the loop and the loop runs until the index equals it, so
        // the list must not change while it is serialized; an empty list writes no element.
        int idx_2 = 0;
        int len_2 = this._PatternBuildList.size();
        while (idx_2 != len_2) {
            context.startElement("", "pattern-build");
            // idx_3 and idx_4 are throwaway copies, so one pass reads the same entry three times
            // and only idx_2++ below moves on; with two entries the passes use index 0, then index
            // 1.
            int idx_3 = idx_2;
            context.childAsURIs(((com.sun.xml.bind.JAXBObject) this._PatternBuildList.get(idx_3++)), "PatternBuildList");
            // Each part is closed before the next begins: namespace URIs first, then attributes,
            // then body content.
            context.endNamespaceDecls();
            int idx_4 = idx_2;
            context.childAsAttributes(((com.sun.xml.bind.JAXBObject) this._PatternBuildList.get(idx_4++)), "PatternBuildList");
            context.endAttributes();
            context.childAsBody(((com.sun.xml.bind.JAXBObject) this._PatternBuildList.get(idx_2++)), "PatternBuildList");
            context.endElement();
        }
    }

    public void serializeAttributes(com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        // Writes nothing per entry, because each entry's attributes are emitted inside its own
        // pattern-build element by serializeBody.
        int idx_5 = 0;
        int len_3 = this._PatternBuildList.size();
        while (idx_5 != len_3) {
            idx_5 += 1;
        }
    }

    public void serializeURIs(com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        // Likewise writes nothing, since serializeBody emits each entry's namespace URIs itself.
        int idx_7 = 0;
        int len_4 = this._PatternBuildList.size();
        while (idx_7 != len_4) {
            idx_7 += 1;
        }
    }

    public Class getPrimaryInterface() {
        return (com.ixnotor.sem.dsm.build.pattern.gen.PatternBuildsType.class);
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // Built lazily on first use and kept for later calls.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize((""));
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * States: 0 is the start, 1 is inside pattern-build and waiting for target-string, 2 means the
     * child was parsed and the end tag is awaited, and 3 means at least one entry is complete or
     * the event belongs to the parent.
     */
    public class Unmarshaller
        extends com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Lets a caller resume at a chosen state rather than at 0.
         */
        protected Unmarshaller(com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public Object owner() {
            return PatternBuildsTypeImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, org.xml.sax.Attributes __atts)
            throws org.xml.sax.SAXException
        {
            int action0 = -1;
            int action1 = -1;
            // States 0 and 3 may start another pattern-build; state 1 expects the child's first
            // element.
            switch (state) {
                case  3 :
                    action1 = 0;
                    break;
                case  0 :
                    action1 = 0;
                    break;
                case  1 :
                    action0 = 0;
                    break;
                case  2 :
                    super.enterElement(___uri, ___local, ___qname, __atts);
                    return ;
            }
            if (action1 == 0) {
                // Compares by reference, so this matches only when the parser passes the same
                // interned String instances as these literals.
                if (("pattern-build" == ___local)&&("" == ___uri)) {
                    context.pushAttributes(__atts, false);
                    state = 1;
                    return ;
                } else {
                    // Any other element ends the list; the state moves to 3 before the event is
                    // handed back to the parent handler.
                    state = 3;
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
                }
            }
            if (action0 == 0) {
                if (("target-string" == ___local)&&("" == ___uri)) {
                    // The child handler starts at target-string, and this handler resumes in state
                    // 2 when the child finishes; the new entry is appended at once.
                    _PatternBuildList.add(((com.ixnotor.sem.dsm.build.pattern.gen.impl.PatternBuildTypeImpl) spawnChildFromEnterElement((com.ixnotor.sem.dsm.build.pattern.gen.impl.PatternBuildTypeImpl.class), 2, ___uri, ___local, ___qname, __atts)));
                    return ;
                }
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws org.xml.sax.SAXException
        {
            int action2 = -1;
            int action3 = -1;
            switch (state) {
                case  3 :
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
                // Leaving in state 0 means no pattern-build was seen, so the list stays empty and
                // control returns to the parent.
                case  0 :
                    action3 = 0;
                    break;
                case  2 :
                    action2 = 0;
                    break;
            }
            if (action3 == 0) {
                state = 3;
                revertToParentFromLeaveElement(___uri, ___local, ___qname);
                return ;
            }
            if (action2 == 0) {
                if (("pattern-build" == ___local)&&("" == ___uri)) {
                    // Balances the pushAttributes done when the pattern-build element opened.
                    context.popAttributes();
                    state = 3;
                    return ;
                }
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws org.xml.sax.SAXException
        {
            // An attribute seen in state 0 or 3 belongs to the enclosing element, so it goes to
            // the parent.
            switch (state) {
                case  3 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
                case  0 :
                    state = 3;
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws org.xml.sax.SAXException
        {
            switch (state) {
                case  3 :
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
                case  0 :
                    state = 3;
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(String value)
            throws org.xml.sax.SAXException
        {
            int action4 = -1;
            try {
                // Text in state 0 or 3 also ends this list and is handed to the parent.
                switch (state) {
                    case  0 :
                        action4 = 0;
                        break;
                    case  3 :
                        revertToParentFromText(value);
                        break;
                }
                if (action4 == 0) {
                    state = 3;
                    revertToParentFromText(value);
                }
            } catch (java.lang.RuntimeException e) {
                // A RuntimeException thrown while handing text on goes to
                // handleUnexpectedTextException instead of escaping this method.
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
