/*
 * Holds the content of a patterns element: an optional name attribute and an ordered list of
 * pattern-token children, each held as a PatternTokenTypeImpl. serializeAttributes writes the
 * name, and serializeBody writes one pattern-token element per list entry, giving each entry's
 * URIs, attributes and body to the serializer in that order. The inner Unmarshaller fills the same
 * two fields from reading events. It first takes name from the attributes the enclosing element
 * pushed. It then accepts zero or more pattern-token elements, spawning a child for each, and
 * hands control back to its parent at the first event that fits neither.
 */
package com.ixnotor.sem.dsm.build.pattern.gen.impl;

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
import com.sun.xml.bind.util.ListImpl;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PatternsTypeImpl implements com.ixnotor.sem.dsm.build.pattern.gen.PatternsType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

	/**
	 * getPatternTokens returns this list itself, so callers' changes show up in later
	 * serialization. The unmarshaller appends to it in document order, and every entry must be a
	 * JAXBObject for serializeBody's casts.
	 */
	protected ListImpl _PatternTokens = new ListImpl(new ArrayList());
	/**
	 * Null means there is no name, and serializeAttributes then writes no name attribute.
	 */
	protected java.lang.String _Name;
	public final static java.lang.Class version = JAXBVersion.class;

	private static com.sun.msv.grammar.Grammar schemaFragment;

	private final static Class PRIMARY_INTERFACE_CLASS() {
		return com.ixnotor.sem.dsm.build.pattern.gen.PatternsType.class;
	}

	public List getPatternTokens() {
		return _PatternTokens;
	}

	public java.lang.String getName() {
		return _Name;
	}

	public void setName(java.lang.String value) {
		_Name = ((java.lang.String) value);
	}

	public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
		return new PatternsTypeImpl.Unmarshaller(context);
	}

	public void serializeBody(XMLSerializer context)
		throws SAXException
	{
		// Each pass writes one pattern-token element in the empty namespace. A list of two tokens
		// gives two elements, and an empty list writes nothing.
		int idx = 0;
		int len = _PatternTokens.size();
		while (idx!= len) {
			context.startElement("", "pattern-token");
			// idx_0 and idx_1 are copies, so only the final get advances idx. The URIs, attributes
			// and body in one pass therefore all come from the same entry.
			int idx_0 = idx;
			context.childAsURIs(((JAXBObject) _PatternTokens.get(idx_0++)), "PatternTokens");
			context.endNamespaceDecls();
			int idx_1 = idx;
			context.childAsAttributes(((JAXBObject) _PatternTokens.get(idx_1++)), "PatternTokens");
			context.endAttributes();
			context.childAsBody(((JAXBObject) _PatternTokens.get(idx++)), "PatternTokens");
			context.endElement();
		}
	}

	public void serializeAttributes(XMLSerializer context)
		throws SAXException
	{
		int idx = 0;
		int len = _PatternTokens.size();
		// A print conversion failure is passed to Util.handlePrintConversionException, and the
		// attribute is still closed afterwards.
		if (_Name!= null) {
			context.startAttribute("", "name");
			try {
				context.text(((String) _Name), "Name");
			} catch (Exception e) {
				Util.handlePrintConversionException(this, e, context);
			}
			context.endAttribute();
		}
		while (idx!= len) {
			idx += 1;
		}
	}

	public void serializeURIs(XMLSerializer context)
		throws SAXException
	{
		int idx = 0;
		int len = _PatternTokens.size();
		while (idx!= len) {
			idx += 1;
		}
	}

	public Class getPrimaryInterface() {
		return com.ixnotor.sem.dsm.build.pattern.gen.PatternsType.class;
	}

	public DocumentDeclaration createRawValidator() {
		// Builds the grammar lazily and caches it in the static field. Every call returns a new
		// REDocumentDeclaration over that grammar.
		if (schemaFragment == null) {
			schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
		}
		return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
	}

	/**
	 * States: 0 start, 1 inside the name attribute, 2 after its text, 3 before the first token, 4
	 * at a pattern-token start tag, 5 after a token child returns, 6 between tokens or after the
	 * last one. The while(true) loops let a state advance without consuming the event and then
	 * test the same event again, for example 0 to 3 to 6.
	 */
	public class Unmarshaller
		extends AbstractUnmarshallingEventHandlerImpl
	{


		public Unmarshaller(UnmarshallingContext context) {
			super(context, "-------");
		}

		protected Unmarshaller(UnmarshallingContext context, int startState) {
			this(context);
			state = startState;
		}

		public Object owner() {
			return PatternsTypeImpl.this;
		}

		public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
			throws SAXException
		{
			int $__ai = 0;
			while (true) {
				switch (state) {
					case  3 :
						// A pattern-token start tag pushes its attributes so they can be read
						// through the context, then moves to 4.
						if (("pattern-token" == ___local)&&("" == ___uri)) {
							context.pushAttributes(__atts, false);
							state = 4;
							return ;
						}
						// Any other element means there are no tokens; state 6 then passes the
						// event to the parent.
						state = 6;
						continue;
					case  4 :
						// The token's content is taken from its attributes, checked in the order
						// replacement-string, replacer-impl, id. The first one present is
						// consumed, and the event is sent on to whichever handler is current
						// afterwards.
						$__ai = context.getAttribute("", "replacement-string");
						if ($__ai >= 0) {
							context.consumeAttribute($__ai);
							context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
							return ;
						}
						$__ai = context.getAttribute("", "replacer-impl");
						if ($__ai >= 0) {
							context.consumeAttribute($__ai);
							context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
							return ;
						}
						$__ai = context.getAttribute("", "id");
						if ($__ai >= 0) {
							context.consumeAttribute($__ai);
							context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
							return ;
						}
						// When none of the three attributes is present, the event falls through to
						// the superclass.
						break;
					case  6 :
						// State 6 accepts another pattern-token, which is how several tokens are
						// read. Anything else ends the list and returns control to the parent.
						if (("pattern-token" == ___local)&&("" == ___uri)) {
							context.pushAttributes(__atts, false);
							state = 4;
							return ;
						}
						revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
						return ;
					case  0 :
						// Reads name straight from the attributes the parent pushed, when present,
						// instead of waiting for attribute events. With or without it, the machine
						// moves to 3 and retries the event.
						$__ai = context.getAttribute("", "name");
						if ($__ai >= 0) {
							String v = context.eatAttribute($__ai);
							eatText1(v);
							state = 3;
							continue;
						}
						state = 3;
						continue;
				}
				super.enterElement(___uri, ___local, ___qname, __atts);
				return ;
			}
		}

		/**
		 * Stores the name text in _Name. It is used both on the pushed-attribute path and after an
		 * attribute event, and conversion failures go to handleParseConversionException.
		 */
		private void eatText1(final String value)
			throws SAXException
		{
			try {
				_Name = ((java.lang.String)(value));
			} catch (Exception e) {
				handleParseConversionException(e);
			}
		}

		public void leaveElement(String ___uri, String ___local, String ___qname)
			throws SAXException
		{
			int $__ai = 0;
			while (true) {
				switch (state) {
					case  3 :
						// An end tag before any token means an empty list; passing through 6
						// returns control to the parent.
						state = 6;
						continue;
					case  4 :
						$__ai = context.getAttribute("", "replacement-string");
						if ($__ai >= 0) {
							context.consumeAttribute($__ai);
							context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
							return ;
						}
						$__ai = context.getAttribute("", "replacer-impl");
						if ($__ai >= 0) {
							context.consumeAttribute($__ai);
							context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
							return ;
						}
						$__ai = context.getAttribute("", "id");
						if ($__ai >= 0) {
							context.consumeAttribute($__ai);
							context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
							return ;
						}
						break;
					case  6 :
						revertToParentFromLeaveElement(___uri, ___local, ___qname);
						return ;
					case  5 :
						// State 5 is reached when a token child returns. Only the pattern-token
						// end tag is accepted there, and the pop balances the push made at its
						// start.
						if (("pattern-token" == ___local)&&("" == ___uri)) {
							context.popAttributes();
							state = 6;
							return ;
						}
						break;
					case  0 :
						$__ai = context.getAttribute("", "name");
						if ($__ai >= 0) {
							String v = context.eatAttribute($__ai);
							eatText1(v);
							state = 3;
							continue;
						}
						state = 3;
						continue;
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
					case  3 :
						state = 6;
						continue;
					case  4 :
						if (("replacement-string" == ___local)&&("" == ___uri)) {
							// Each of the three token attributes spawns a PatternTokenTypeImpl
							// child and appends it to the list, resuming in state 5 when that
							// child is done. Each pattern-token element thus adds exactly one
							// entry.
							PatternsTypeImpl.this._PatternTokens.add(((PatternTokenTypeImpl) spawnChildFromEnterAttribute((PatternTokenTypeImpl.class), 5, ___uri, ___local, ___qname)));
							return ;
						}
						if (("replacer-impl" == ___local)&&("" == ___uri)) {
							PatternsTypeImpl.this._PatternTokens.add(((PatternTokenTypeImpl) spawnChildFromEnterAttribute((PatternTokenTypeImpl.class), 5, ___uri, ___local, ___qname)));
							return ;
						}
						if (("id" == ___local)&&("" == ___uri)) {
							PatternsTypeImpl.this._PatternTokens.add(((PatternTokenTypeImpl) spawnChildFromEnterAttribute((PatternTokenTypeImpl.class), 5, ___uri, ___local, ___qname)));
							return ;
						}
						break;
					case  6 :
						revertToParentFromEnterAttribute(___uri, ___local, ___qname);
						return ;
					case  0 :
						// A name attribute event moves to 1, where handleText stores its value.
						// State 2 then waits for the end of that attribute.
						if (("name" == ___local)&&("" == ___uri)) {
							state = 1;
							return ;
						}
						state = 3;
						continue;
				}
				super.enterAttribute(___uri, ___local, ___qname);
				return ;
			}
		}

		public void leaveAttribute(String ___uri, String ___local, String ___qname)
			throws SAXException
		{
			int $__ai = 0;
			while (true) {
				switch (state) {
					case  2 :
						// Only the end of the name attribute is accepted in state 2; it leads to
						// 3, where tokens may start.
						if (("name" == ___local)&&("" == ___uri)) {
							state = 3;
							return ;
						}
						break;
					case  3 :
						state = 6;
						continue;
					case  4 :
						$__ai = context.getAttribute("", "replacement-string");
						if ($__ai >= 0) {
							context.consumeAttribute($__ai);
							context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
							return ;
						}
						$__ai = context.getAttribute("", "replacer-impl");
						if ($__ai >= 0) {
							context.consumeAttribute($__ai);
							context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
							return ;
						}
						$__ai = context.getAttribute("", "id");
						if ($__ai >= 0) {
							context.consumeAttribute($__ai);
							context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
							return ;
						}
						break;
					case  6 :
						revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
						return ;
					case  0 :
						$__ai = context.getAttribute("", "name");
						if ($__ai >= 0) {
							String v = context.eatAttribute($__ai);
							eatText1(v);
							state = 3;
							continue;
						}
						state = 3;
						continue;
				}
				super.leaveAttribute(___uri, ___local, ___qname);
				return ;
			}
		}

		public void handleText(final String value)
			throws SAXException
		{
			int $__ai = 0;
			try {
				while (true) {
					switch (state) {
						case  3 :
							state = 6;
							continue;
						case  1 :
							// Text in state 1 is the value of the name attribute.
							eatText1(value);
							state = 2;
							return ;
						case  4 :
							$__ai = context.getAttribute("", "replacement-string");
							if ($__ai >= 0) {
								context.consumeAttribute($__ai);
								context.getCurrentHandler().text(value);
								return ;
							}
							$__ai = context.getAttribute("", "replacer-impl");
							if ($__ai >= 0) {
								context.consumeAttribute($__ai);
								context.getCurrentHandler().text(value);
								return ;
							}
							$__ai = context.getAttribute("", "id");
							if ($__ai >= 0) {
								context.consumeAttribute($__ai);
								context.getCurrentHandler().text(value);
								return ;
							}
							// In state 4 with none of the token attributes present, the text is
							// ignored.
							return ;
						case  6 :
							revertToParentFromText(value);
							return ;
						case  0 :
							$__ai = context.getAttribute("", "name");
							if ($__ai >= 0) {
								String v = context.eatAttribute($__ai);
								eatText1(v);
								state = 3;
								continue;
							}
							state = 3;
							continue;
					}
					// Text in states 2 and 5 matches no case and is ignored.
					return ;
				}
			} catch (RuntimeException e) {
				// A RuntimeException raised while handling text is passed to
				// handleUnexpectedTextException instead of propagating.
				handleUnexpectedTextException(value, e);
			}
		}

	}

}
