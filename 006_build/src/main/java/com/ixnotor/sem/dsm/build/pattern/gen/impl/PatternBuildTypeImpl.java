/*
 * Holds a target string and an ordered list of match objects. It maps them to XML as one
 * target-string element followed by one match element per list entry, all in the empty namespace.
 * The list is created in the constructor, and getMatchList returns that same list, so callers add
 * and remove entries directly. The Unmarshaller reads the same layout. It stores the target-string
 * text, then for each match element it starts a MatchTypeImpl child at the start-index attribute.
 * Each child is appended as it is created, so list order follows document order.
 */
package com.ixnotor.sem.dsm.build.pattern.gen.impl;

import com.ixnotor.sem.dsm.build.pattern.gen.PatternBuildType;
import com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.UnmarshallableObject;
import com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.UnmarshallingContext;
import com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.UnmarshallingEventHandler;
import com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.Util;
import com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.ValidatableObject;
import com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.XMLSerializable;
import com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.XMLSerializer;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.xml.bind.JAXBObject;

import org.xml.sax.Attributes;

public class PatternBuildTypeImpl implements com.ixnotor.sem.dsm.build.pattern.gen.PatternBuildType, com.sun.xml.bind.JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Set in the constructor to a ListImpl over an ArrayList and never replaced.
     */
    protected com.sun.xml.bind.util.ListImpl _MatchList;
    protected java.lang.String _TargetString;
    public final static java.lang.Class version = (JAXBVersion.class);

    /**
     * Returns the live list, not a copy.
     */
    public java.util.List getMatchList() {
        return _MatchList;
    }

    public java.lang.String getTargetString() {
        return _TargetString;
    }

    public void setTargetString(java.lang.String value) {
        _TargetString = value;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new PatternBuildTypeImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        // len is read once, so the list must not change while the body is being written.
        int idx = 0;
        int len = _MatchList.size();
        // target-string is written even when _TargetString is null. Text conversion failures are
        // passed to Util.handlePrintConversionException instead of propagating.
        context.startElement("", "target-string");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(_TargetString, "TargetString");
        } catch (java.lang.Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        // each list entry is written as one <match> element; the index only advances after its body
        while (idx!= len) {
            context.startElement("", "match");
            // Each entry must be a JAXBObject, and the cast fails otherwise. The entry supplies
            // its own namespace URIs, attributes and content inside its match element.
            context.childAsURIs(((JAXBObject) _MatchList.get(idx)), "MatchList");
            context.endNamespaceDecls();
            context.childAsAttributes(((JAXBObject) _MatchList.get(idx)), "MatchList");
            context.endAttributes();
            context.childAsBody(((JAXBObject) _MatchList.get(idx++)), "MatchList");
            context.endElement();
        }
    }

    /**
     * Writes nothing: the type has no attributes of its own, and each match's attributes go out
     * inside its element in serializeBody.
     */
    public void serializeAttributes(XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        int idx = 0;
        int len = _MatchList.size();
        while (idx!= len) {
            idx += 1;
        }
    }

    public void serializeURIs(XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        int idx = 0;
        int len = _MatchList.size();
        while (idx!= len) {
            idx += 1;
        }
    }

    public Class getPrimaryInterface() {
        return (PatternBuildType.class);
    }

    public DocumentDeclaration createRawValidator() {
        // The grammar is built on the first call and cached in the static field; each call returns
        // a new REDocumentDeclaration over it.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize(
                "");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * Creates the empty match list that getMatchList, serialization and the Unmarshaller all use
     * without a null check.
     */
    public PatternBuildTypeImpl() {
        super();
        _MatchList = new com.sun.xml.bind.util.ListImpl(new java.util.ArrayList());
    }

    private final static Class PRIMARY_INTERFACE_CLASS() {
        return (PatternBuildType.class);
    }

    private static com.sun.msv.grammar.Grammar schemaFragment;

    /**
     * State machine that reads a {@code target-string} element followed by any number of {@code match} elements.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "-------");
        }

        /**
         * Lets a caller start the machine at a given state instead of 0.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public Object owner() {
            return (PatternBuildTypeImpl.this);
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes attrs)
            throws org.xml.sax.SAXException
        {
            int ___attIdx;
            // The labeled loop lets a state change state and re-dispatch the same event. Breaking
            // out of it sends the event to the superclass handler instead.
            UnhandledEventLoop: while (true) {
                switch (state) {
                    case  0 :
                        // State 0 accepts only target-string. Its text arrives in state 1, and its
                        // closing tag in state 2 moves the machine to 3.
                        if (("target-string" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(attrs, true);
                            state = 1;
                            return ;
                        }
                        break;
                    case  6 :
                        // State 6 follows a finished match: another match element starts the next
                        // one. Anything else ends this object and goes back to the parent.
                        if (("match" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(attrs, false);
                            state = 4;
                            return ;
                        }
                        revertToParentFromEnterElement(___uri, ___local, ___qname, attrs);
                        return ;
                    case  3 :
                        if (("match" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(attrs, false);
                            state = 4;
                            return ;
                        }
                        // No match follows target-string, so the list stays empty and the event is
                        // retried in state 6, which hands it to the parent.
                        state = 6;
                        continue UnhandledEventLoop;
                    case  4 :
                        // Inside a match, start-index must be present. Consuming it leads to
                        // enterAttribute in state 4, which creates the child, and the event is
                        // then re-sent to whichever handler is now current.
                        ___attIdx = context.getAttribute("", "start-index");
                        if (___attIdx >= 0) {
                            context.consumeAttribute(___attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, attrs);
                            return ;
                        }
                        break;
                }
                break;
            }
            super.enterElement(___uri, ___local, ___qname, attrs);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws org.xml.sax.SAXException
        {
            int ___attIdx;
            UnhandledEventLoop: while (true) {
                switch (state) {
                    case  4 :
                        ___attIdx = context.getAttribute("", "start-index");
                        if (___attIdx >= 0) {
                            context.consumeAttribute(___attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  5 :
                        // Reached once the MatchTypeImpl child returns with state 5. Popping
                        // balances the push made at the match opening tag.
                        if (("match" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 6;
                            return ;
                        }
                        break;
                    case  2 :
                        if (("target-string" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 3;
                            return ;
                        }
                        break;
                    case  6 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                    case  3 :
                        state = 6;
                        continue UnhandledEventLoop;
                }
                break;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws org.xml.sax.SAXException
        {
            UnhandledEventLoop: while (true) {
                switch (state) {
                    case  4 :
                        if (("start-index" == ___local)&&("" == ___uri)) {
                            // The child is created and appended before it reads anything, and it
                            // resumes this handler in state 5 when done. Trace for a target-string
                            // with text abc and one match carrying start-index: states 0, 1, 2, 3,
                            // 4, then the child runs, then 5 and 6. The parent's next event is
                            // then passed back to the parent.
                            _MatchList.add(((MatchTypeImpl) spawnChildFromEnterAttribute((MatchTypeImpl.class), 5, ___uri, ___local, ___qname)));
                            return ;
                        }
                        break;
                    case  6 :
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                    case  3 :
                        state = 6;
                        continue UnhandledEventLoop;
                }
                break;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws org.xml.sax.SAXException
        {
            int ___attIdx;
            UnhandledEventLoop: while (true) {
                switch (state) {
                    case  4 :
                        ___attIdx = context.getAttribute("", "start-index");
                        if (___attIdx >= 0) {
                            context.consumeAttribute(___attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  6 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                    case  3 :
                        state = 6;
                        continue UnhandledEventLoop;
                }
                break;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(String value)
            throws org.xml.sax.SAXException
        {
            try {
                int ___attIdx;
                UnhandledEventLoop: while (true) {
                    switch (state) {
                        case  1 :
                            // Text in state 1 is the content of target-string.
                            eatText1(value);
                            state = 2;
                            return ;
                        case  4 :
                            ___attIdx = context.getAttribute("", "start-index");
                            if (___attIdx >= 0) {
                                context.consumeAttribute(___attIdx);
                                context.getCurrentHandler().text(value);
                                return ;
                            }
                            // Without start-index, text inside a match is dropped.
                            return ;
                        case  6 :
                            revertToParentFromText(value);
                            return ;
                        case  3 :
                            state = 6;
                            continue UnhandledEventLoop;
                    }
                    break;
                }
            } catch (RuntimeException e) {
                // A RuntimeException raised while handling text is reported together with the text
                // that caused it.
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * Stores the target-string text. Any exception is passed to handleParseConversionException
         * instead of being thrown on.
         */
        private void eatText1(String value)
            throws org.xml.sax.SAXException
        {
            try {
                _TargetString = value;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

    }

}
