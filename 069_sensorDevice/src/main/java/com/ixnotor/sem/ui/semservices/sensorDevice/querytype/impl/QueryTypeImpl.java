/*
 * Holds a query made of an optional numeric Id, an optional Path and an ordered list of Select and
 * Suppress entries, and converts it between XML events and objects. Writing happens in three
 * passes: serializeURIs, serializeAttributes and serializeBody, the same order SelectImpl and
 * SuppressImpl use on their own content types. The query writes Id and Path, then each Select or
 * Suppress child writes its own complete element. Reading goes through the nested Unmarshaller
 * classes, which are state machines fed enter/leave/text events. Each one takes its attributes
 * first, spawns a handler for each nested element and hands control back to its parent once an
 * event no longer fits. SelectTypeImpl and SuppressTypeImpl carry a Path and a list of text
 * pieces, and SelectImpl and SuppressImpl wrap them as named elements.
 */
package com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl;

import com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryType;
import com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.UnmarshallableObject;
import com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.UnmarshallingContext;
import com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.UnmarshallingEventHandler;
import com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.Util;
import com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.ValidatableObject;
import com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.XMLSerializable;
import com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.XMLSerializer;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.RIElement;
import com.sun.xml.bind.WhiteSpaceProcessor;
import com.sun.xml.bind.util.ListImpl;
import com.sun.xml.bind.validator.SchemaDeserializer;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The query object. Its Unmarshaller writes _Id, has_Id and _Path directly and adds to
 * _SelectOrSuppress, and the serialize methods read the same fields, so setters and parsing share
 * one state.
 */
public class QueryTypeImpl implements QueryType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {
	/**
	 * Unmarshalling adds SelectImpl and SuppressImpl objects here in document order. Serializing
	 * casts every entry to JAXBObject outside any try block, so any other object added through
	 * getSelectOrSuppress makes a ClassCastException reach the caller.
	 */
	protected ListImpl _SelectOrSuppress = new ListImpl(new ArrayList());
	
	protected String _Path;
	/**
	 * A long defaults to 0, so this flag is what separates "Id given as 0" from "no Id". It is set
	 * by setId and by a successful parse, is never cleared, and decides whether the Id attribute
	 * is written.
	 */
	protected boolean has_Id;
	protected long _Id;
	
	private final static Class PRIMARY_INTERFACE_CLASS() {return QueryType.class;}
	
	/**
	 * Returns the field itself, so adds and removes made through the returned list change what is
	 * serialized.
	 */
	public List getSelectOrSuppress() {
		return _SelectOrSuppress;
	}
	
	public String getPath() {
		return _Path;
	}
	
	public void setPath(String value) {
		_Path = value;
	}
	
	public long getId() {
		return _Id;
	}
	
	/**
	 * Any value, 0 included, marks the Id as present, so serializeAttributes will write it from
	 * now on.
	 */
	public void setId(long value) {
		_Id = value;
		has_Id = true;
	}
	
	public UnmarshallingEventHandler createUnmarshaller( UnmarshallingContext context) {
		return new com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryTypeImpl.Unmarshaller(context);
	}
	
	/**
	 * Writes only the children, because Id and Path are written by serializeAttributes. SelectImpl
	 * and SuppressImpl produce a complete element, start and end tag included, from their
	 * serializeBody.
	 */
	public void serializeBody(XMLSerializer context) throws SAXException {
		int idx = 0;
		// The size is read once before the loop, so the list must not change during serialization.
		// A removal would make get run past the end, and an addition would be left out.
		final int len = (_SelectOrSuppress.size());
		while( idx != len ) {
			// each child is a Select or Suppress element and serializes itself
			context.childAsBody(((JAXBObject)(_SelectOrSuppress.get(idx++))),"SelectOrSuppress");
		}
	}
	
	/**
	 * Id is written before Path. Example: after setId(42) and setPath("a/b") the attributes come
	 * out as Id="42" then Path="a/b". With has_Id false and _Path null, neither attribute is
	 * written.
	 */
	public void serializeAttributes(XMLSerializer context) throws SAXException {
		int idx = 0;
		final int len = (_SelectOrSuppress.size());
		if( has_Id ) {
			context.startAttribute("", "Id");
			try {
				// printLong gives the decimal form, such as -5 as "-5". A failure is passed to
				// Util.handlePrintConversionException instead of propagating from here, and
				// endAttribute still runs.
				context.text(javax.xml.bind.DatatypeConverter.printLong(_Id), "");
			} catch (Exception e) {
				Util.handlePrintConversionException(this, e, context);
			}
			context.endAttribute();
		}
		// A null Path means the attribute is absent, so nothing is written for it.
		if( _Path != null ) {
			context.startAttribute("", "Path");
			try {
				context.text(_Path, "Path");
			} catch (Exception e) {
				Util.handlePrintConversionException(this, e, context);
			}
			context.endAttribute();
		}
		while( idx != len ) {
			context.childAsAttributes(((JAXBObject)(_SelectOrSuppress.get(idx++))),"SelectOrSuppress");
		}
	}
	
	/**
	 * Namespace pass over the children, using the same single size read as the other passes.
	 * SelectImpl and SuppressImpl override serializeURIs with an empty body.
	 */
	public void serializeURIs(XMLSerializer context) throws SAXException {
		int idx = 0;
		final int len = (_SelectOrSuppress.size());
		while( idx != len ) {
			context.childAsURIs(((JAXBObject)(_SelectOrSuppress.get(idx++))),"SelectOrSuppress");
		}
	}
	
	public Class getPrimaryInterface() {
		return com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryType.class;
	}
	
	/**
	 * States: 0 looks for Id, 1 takes the Id text, 2 waits for the Id attribute to end, 3 looks
	 * for Path, 4 takes the Path text, 5 waits for the Path attribute to end, 6 requires a first
	 * Select or Suppress, and 7 accepts more of them or returns control to the parent. Every value
	 * is stored on the enclosing QueryTypeImpl returned by owner().
	 */
	public class Unmarshaller extends AbstractUnmarshallingEventHandlerImpl {
		public Unmarshaller(UnmarshallingContext context) {
			super(context, "--------");
		}
		
		/**
		 * Starts the machine at a given state instead of 0. The rest of construction is the same
		 * as the public constructor.
		 */
		protected Unmarshaller(UnmarshallingContext context, int startState) {
			this(context);
			state = startState;
		}
		
		public Object owner() {
			return com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryTypeImpl.this;
		}
		
		/**
		 * The first child's start tag is what causes the attributes to be read. States 0 and 3
		 * take Id and Path from the context, then the loop continues until state 6 or 7 can match
		 * the element. Example: Id=" 42 ", Path="x  y", then a Select tag. State 0 parses 42 and
		 * sets has_Id, state 3 stores "x y", and state 6 spawns a SelectImpl whose handler resumes
		 * this one at state 7.
		 */
		public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
			int attIdx;
			while( true ) {
				switch (state) {
				// eatAttribute removes the attribute from the context, so it is not read twice.
				// Without the attribute the state still becomes 3, so Id is optional.
				case  0:
					attIdx = context.getAttribute("", "Id");
					if (attIdx >= 0) {
						final String v = context.eatAttribute(attIdx);
						eatText2(v);
						state = 3;
					} else {
						state = 3;
					}
					continue;
				case  3:
					attIdx = context.getAttribute("", "Path");
					if (attIdx >= 0) {
						final String v = context.eatAttribute(attIdx);
						eatText1(v);
						state = 6;
					} else {
						state = 6;
					}
					continue;
				// Names are compared with ==, which works only when the context passes interned
				// strings. Both names must be in no namespace. Any element other than Select or
				// Suppress breaks out to super.enterElement, so at least one of them must come
				// first.
				case  6:
					if (("Select" == ___local)
						&&("" == ___uri)) {
						// The child object is added to the list when its start tag is seen, before
						// its content is read. Control comes back here in state 7 when the child's
						// handler finishes.
						_SelectOrSuppress.add(((SelectImpl) spawnChildFromEnterElement((SelectImpl.class) , 7, ___uri, ___local, ___qname, __atts)));
						return ;
					}
					if (("Suppress" == ___local)
						&&("" == ___uri)) {
						_SelectOrSuppress.add(((SuppressImpl) spawnChildFromEnterElement((SuppressImpl.class) , 7, ___uri, ___local, ___qname, __atts)));
						return ;
					}
					break;
				case  7:
					if (("Select" == ___local)
						&&("" == ___uri)) {
						_SelectOrSuppress.add(((SelectImpl) spawnChildFromEnterElement((SelectImpl.class) , 7, ___uri, ___local, ___qname, __atts)));
						return ;
					}
					if (("Suppress" == ___local)
						&&("" == ___uri)) {
						_SelectOrSuppress.add(((SuppressImpl) spawnChildFromEnterElement((SuppressImpl.class) , 7, ___uri, ___local, ___qname, __atts)));
						return ;
					}
					// Any other element ends the query. The event is replayed to the parent
					// handler so that the parent processes it instead of losing it.
					revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
					return ;
				}
				break;
			}
			// Reached from state 6 with no matching element, and from states 1, 2, 4 and 5, which
			// have no case here. The base class deals with the unexpected event.
			super.enterElement(___uri, ___local, ___qname, __atts);
		}
		
		/**
		 * Collapses whitespace before storing: the ends are trimmed and inner runs become one
		 * space, so "  a   b " becomes "a b". A failure goes to handleParseConversionException and
		 * leaves _Path unchanged.
		 */
		private void eatText1(final String value)
            throws SAXException
        {
			try {
				_Path = WhiteSpaceProcessor.collapse(value);
			} catch (Exception e) {
				handleParseConversionException(e);
			}
		}
		
		/**
		 * Collapses first, so " 7 " parses as 7. Text such as "abc", or a number above
		 * Long.MAX_VALUE, throws. has_Id is then left as it was, because it is set only after a
		 * successful parse.
		 */
		private void eatText2(final String value)
            throws SAXException
        {
			try {
				_Id = DatatypeConverter.parseLong(WhiteSpaceProcessor.collapse(value));
				has_Id = true;
			} catch (Exception e) {
				handleParseConversionException(e);
			}
		}
		
		/**
		 * Only state 7 returns control to the parent on an end tag. A query that closes in state
		 * 6, with no child at all, reaches super.leaveElement after states 0 and 3 have still read
		 * Id and Path.
		 */
		public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
			int attIdx;
			while( true ) {
				switch (state) {
				case  7:
					revertToParentFromLeaveElement(___uri, ___local, ___qname);
					return ;
				case  0:
					attIdx = context.getAttribute("", "Id");
					if (attIdx >= 0) {
						final String v = context.eatAttribute(attIdx);
						eatText2(v);
						state = 3;
					} else {
						state = 3;
					}
					continue;
				case  3:
					attIdx = context.getAttribute("", "Path");
					if (attIdx >= 0) {
						final String v = context.eatAttribute(attIdx);
						eatText1(v);
						state = 6;
					} else {
						state = 6;
					}
					continue;
				}
				break;
			}
			super.leaveElement(___uri, ___local, ___qname);
		}
		
		/**
		 * An Id attribute in state 0 moves to state 1 to receive its value. Any other attribute
		 * skips Id and is checked as Path in state 3, and a non-Path falls to state 6, which has
		 * no case here. State 7 passes the event to the parent.
		 */
		public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
			while( true ) {
				switch (state) {
				case  7:
					revertToParentFromEnterAttribute(___uri, ___local, ___qname);
					return ;
				case  0:
					if (("Id" == ___local)
						&&("" == ___uri)) {
						state = 1;
						return ;
					}
					state = 3;
					continue;
				case  3:
					if (("Path" == ___local)
						&&("" == ___uri)) {
						state = 4;
						return ;
					}
					state = 6;
					continue;
				}
				break;
			}
			super.enterAttribute(___uri, ___local, ___qname);
		}
		
		/**
		 * States 2 and 5 close the Id and Path attributes whose value was just read. A name that
		 * does not match breaks out to super.leaveAttribute.
		 */
		public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
			int attIdx;
			while( true ) {
				switch (state) {
				case  0:
					attIdx = context.getAttribute("", "Id");
					if (attIdx >= 0) {
						final String v = context.eatAttribute(attIdx);
						eatText2(v);
						state = 3;
					} else {
						state = 3;
					}
					continue;
				case  7:
					revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
					return ;
				// The Id value was taken in state 1, so the end of the attribute only moves on to
				// the Path check.
				case  2:
					if (("Id" == ___local)
						&&("" == ___uri)) {
						state = 3;
						return ;
					}
					break;
				case  3:
					attIdx = context.getAttribute("", "Path");
					if (attIdx >= 0) {
						final String v = context.eatAttribute(attIdx);
						eatText1(v);
						state = 6;
					} else {
						state = 6;
					}
					continue;
				case  5:
					if (("Path" == ___local)
						&&("" == ___uri)) {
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
		 * Text in states 1 and 4 is an attribute value being delivered. Text in state 6 has no
		 * case and is dropped silently, while in state 7 it belongs to the parent. A
		 * RuntimeException from any branch becomes handleUnexpectedTextException.
		 */
		public void handleText(final String value)
            throws SAXException
        {
			try {
				while( true ) {
					int attIdx;
					switch (state) {
					case  0:
						attIdx = context.getAttribute("", "Id");
						if (attIdx >= 0) {
							final String v = context.eatAttribute(attIdx);
							eatText2(v);
							state = 3;
						} else {
							state = 3;
						}
						continue;
					// State 1 is entered only from enterAttribute with Id, so this text is the Id
					// value. It goes through the same parsing as an attribute read from the
					// context.
					case  1:
						eatText2(value);
						state = 2;
						return ;
					case  7:
						revertToParentFromText(value);
						return ;
					case  3:
						attIdx = context.getAttribute("", "Path");
						if (attIdx >= 0) {
							final String v = context.eatAttribute(attIdx);
							eatText1(v);
							state = 6;
						} else {
							state = 6;
						}
						continue;
					// State 4 follows a Path attribute start, so this text is stored as the
					// collapsed Path.
					case  4:
						eatText1(value);
						state = 5;
						return ;
					}
					return ;
				}
			} catch (RuntimeException e) {
				handleUnexpectedTextException(value, e);
			}
		}
		
	}
	
	/**
	 * The Suppress element: the Path and text content come from SuppressTypeImpl, and this class
	 * adds the element name, local name Suppress in no namespace, around them.
	 */
	public static class SuppressImpl extends com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryTypeImpl.SuppressTypeImpl implements Suppress, RIElement, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {
		
		public final static Class version = JAXBVersion.class;
		private static Grammar schemaFragment;
		private final static Class PRIMARY_INTERFACE_CLASS() {return Suppress.class;}
		
		public String ____jaxb_ri____getNamespaceURI() {
			return "";
		}
		
		public String ____jaxb_ri____getLocalName() {
			return "Suppress";
		}
		
		public UnmarshallingEventHandler createUnmarshaller( UnmarshallingContext context) {
			return new com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryTypeImpl.SuppressImpl.Unmarshaller(context);
		}
		
		/**
		 * Writes the whole element in the order the tag needs. First the start tag, the type's
		 * namespace URIs and endNamespaceDecls. Then the type's Path attribute and endAttributes,
		 * since attributes belong in the start tag. Last the text content and the end tag.
		 */
		public void serializeBody(XMLSerializer context) throws SAXException {
			context.startElement("", "Suppress");
			super.serializeURIs(context);
			context.endNamespaceDecls();
			super.serializeAttributes(context);
			context.endAttributes();
			super.serializeBody(context);
			context.endElement();
		}
		
		/**
		 * Empty, so nothing from this element is added at this level. Its Path goes inside its own
		 * tag from serializeBody.
		 */
		public void serializeAttributes(XMLSerializer context) throws SAXException {
		}
		
		public void serializeURIs(XMLSerializer context) throws SAXException {
		}
		
		public Class getPrimaryInterface() {
			return Suppress.class;
		}
		
		/**
		 * The grammar is deserialized on the first call and kept in a static field that every
		 * SuppressImpl shares. Each call wraps it in a new REDocumentDeclaration.
		 */
		public DocumentDeclaration createRawValidator() {
			if (schemaFragment == null) {
				schemaFragment = SchemaDeserializer.deserialize("");
			}
			return new REDocumentDeclaration(schemaFragment);
		}
		
		/**
		 * States: 0 expects the Suppress start tag, 1 is inside it before the content type has
		 * run, 2 waits for the matching end tag, and 3 is done and passes every event to the
		 * parent.
		 */
		public class Unmarshaller extends AbstractUnmarshallingEventHandlerImpl {
			public Unmarshaller(UnmarshallingContext context) {
				super(context, "----");
			}
			
			protected Unmarshaller(UnmarshallingContext context, int startState) {
				this(context);
				state = startState;
			}
			
			public Object owner() {
				return com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryTypeImpl.SuppressImpl.this;
			}
			
			public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
	            throws SAXException
	        {
				switch (state) {
				case  0:
					if (("Suppress" == ___local)
						&&("" == ___uri)) {
						// Makes the tag's attributes visible to getAttribute for the Path checks
						// in state 1. The popAttributes in leaveElement state 2 undoes it, so
						// every push must be matched by that end tag.
						context.pushAttributes(__atts, true);
						state = 1;
						return ;
					}
					break;
				case  3:
					revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
					return ;
				// A Path still unconsumed means the type's handler has not run yet. It is
				// consumed, and the event goes to the context's current handler instead of being
				// handled here, because enterAttribute in state 1 spawns that handler. Without a
				// Path, the type's handler is spawned directly and returns here in state 2.
				case  1:
					final int attIdx = context.getAttribute("", "Path");
					if (attIdx >= 0) {
						context.consumeAttribute(attIdx);
						context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
						return ;
					}
					// The cast selects SuppressTypeImpl's Unmarshaller, which this class's own
					// Unmarshaller name hides. Both handlers fill the same object.
					spawnHandlerFromEnterElement((((SuppressTypeImpl) SuppressImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
					return ;
				}
				super.enterElement(___uri, ___local, ___qname, __atts);
			}
			
			public void leaveElement(String ___uri, String ___local, String ___qname)
	            throws SAXException
	        {
				switch (state) {
				case  1:
					final int attIdx = context.getAttribute("", "Path");
					if (attIdx >= 0) {
						context.consumeAttribute(attIdx);
						context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
						return ;
					}
					spawnHandlerFromLeaveElement((((SuppressTypeImpl) SuppressImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname);
					return ;
				case  3:
					revertToParentFromLeaveElement(___uri, ___local, ___qname);
					return ;
				// Only the matching Suppress end tag closes the element. It pops the attributes
				// pushed in state 0 and moves to state 3.
				case  2:
					if (("Suppress" == ___local)
						&&("" == ___uri)) {
						context.popAttributes();
						state = 3;
						return ;
					}
					break;
				}
				super.leaveElement(___uri, ___local, ___qname);
			}
			
			/**
			 * In state 1 both branches spawn the same type handler with return state 2, so the
			 * start of any attribute hands over to SuppressTypeImpl's Unmarshaller.
			 */
			public void enterAttribute(String ___uri, String ___local, String ___qname)
	            throws SAXException
	        {
				switch (state) {
				case  3:
					revertToParentFromEnterAttribute(___uri, ___local, ___qname);
					return ;
				case  1:
					if (("Path" == ___local)
						&&("" == ___uri)) {
						spawnHandlerFromEnterAttribute((((SuppressTypeImpl) SuppressImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname);
						return ;
					}
					spawnHandlerFromEnterAttribute((((SuppressTypeImpl) SuppressImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname);
					return ;
				}
				super.enterAttribute(___uri, ___local, ___qname);
			}
			
			/**
			 * As in the other events, a leftover Path is consumed first and the event is forwarded
			 * to the current handler. Otherwise the type's handler is spawned to take it.
			 */
			public void leaveAttribute(String ___uri, String ___local, String ___qname)
	            throws SAXException
	        {
				switch (state) {
				case  1:
					final int attIdx = context.getAttribute("", "Path");
					if (attIdx >= 0) {
						context.consumeAttribute(attIdx);
						context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
						return ;
					}
					spawnHandlerFromLeaveAttribute((((SuppressTypeImpl) SuppressImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname);
					return ;
				case  3:
					revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
					return ;
				}
				super.leaveAttribute(___uri, ___local, ___qname);
			}
			
			/**
			 * Text in state 1 starts the content type in the same way as the other events. Text in
			 * states 0 and 2 has no case and is ignored.
			 */
			public void handleText(final String value)
	            throws SAXException
	        {
				try {
					switch (state) {
					case  3:
						revertToParentFromText(value);
						return ;
					case  1:
						final int attIdx = context.getAttribute("", "Path");
						if (attIdx >= 0) {
							context.consumeAttribute(attIdx);
							context.getCurrentHandler().text(value);
							return ;
						}
						spawnHandlerFromText((((SuppressTypeImpl) SuppressImpl.this).new Unmarshaller(context)), 2, value);
						return ;
					}
					return ;
				} catch (RuntimeException e) {
					handleUnexpectedTextException(value, e);
				}
			}
			
		}
		
	}
	
	/**
	 * The Select element has the same structure as SuppressImpl, with local name Select and
	 * SelectTypeImpl as its content type.
	 */
	public static class SelectImpl extends com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryTypeImpl.SelectTypeImpl implements Select, RIElement, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {
		
		public final static Class version = JAXBVersion.class;
		private static Grammar schemaFragment;
		private final static Class PRIMARY_INTERFACE_CLASS() {return Select.class;}
		
		public String ____jaxb_ri____getNamespaceURI() {
			return "";
		}
		
		public String ____jaxb_ri____getLocalName() {
			return "Select";
		}
		
		public UnmarshallingEventHandler createUnmarshaller( UnmarshallingContext context) {
			return new com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryTypeImpl.SelectImpl.Unmarshaller(context);
		}
		
		/**
		 * Same write order as SuppressImpl.serializeBody: namespaces, then attributes, then
		 * content, and only the tag name differs.
		 */
		public void serializeBody(XMLSerializer context) throws SAXException {
			context.startElement("", "Select");
			super.serializeURIs(context);
			context.endNamespaceDecls();
			super.serializeAttributes(context);
			context.endAttributes();
			super.serializeBody(context);
			context.endElement();
		}
		
		/**
		 * Empty for the same reason as in SuppressImpl: the Path is written inside this element's
		 * own tag.
		 */
		public void serializeAttributes(XMLSerializer context) throws SAXException {
		}
		
		public void serializeURIs(XMLSerializer context) throws SAXException {
		}
		
		public Class getPrimaryInterface() {
			return Select.class;
		}
		
		/**
		 * Static grammar cache, shared by every SelectImpl and filled on the first call.
		 */
		public DocumentDeclaration createRawValidator() {
			if (schemaFragment == null) {
				schemaFragment = SchemaDeserializer.deserialize("");
			}
			return new REDocumentDeclaration(schemaFragment);
		}
		
		/**
		 * Same four states as SuppressImpl's handler, matching Select tags instead.
		 */
		public class Unmarshaller extends AbstractUnmarshallingEventHandlerImpl {
			public Unmarshaller(UnmarshallingContext context) {
				super(context, "----");
			}
			
			protected Unmarshaller(UnmarshallingContext context, int startState) {
				this(context);
				state = startState;
			}
			
			public Object owner() {
				return com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryTypeImpl.SelectImpl.this;
			}
			
			public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
	            throws SAXException
	        {
				switch (state) {
				case  0:
					if (("Select" == ___local)
						&&("" == ___uri)) {
						// The push here pairs with popAttributes on the Select end tag in state 2.
						context.pushAttributes(__atts, true);
						state = 1;
						return ;
					}
					break;
				case  3:
					revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
					return ;
				case  1:
					final int attIdx = context.getAttribute("", "Path");
					if (attIdx >= 0) {
						context.consumeAttribute(attIdx);
						context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
						return ;
					}
					// The cast selects SelectTypeImpl's Unmarshaller, so the inherited Path and
					// content of this same object are filled.
					spawnHandlerFromEnterElement((((SelectTypeImpl) SelectImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
					return ;
				}
				super.enterElement(___uri, ___local, ___qname, __atts);
			}
			
			public void leaveElement(String ___uri, String ___local, String ___qname)
	            throws SAXException
	        {
				switch (state) {
				case  1:
					final int attIdx = context.getAttribute("", "Path");
					if (attIdx >= 0) {
						context.consumeAttribute(attIdx);
						context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
						return ;
					}
					spawnHandlerFromLeaveElement((((SelectTypeImpl) SelectImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname);
					return ;
				case  3:
					revertToParentFromLeaveElement(___uri, ___local, ___qname);
					return ;
				// Only the Select end tag closes the element. Another name falls to
				// super.leaveElement.
				case  2:
					if (("Select" == ___local)
						&&("" == ___uri)) {
						context.popAttributes();
						state = 3;
						return ;
					}
					break;
				}
				super.leaveElement(___uri, ___local, ___qname);
			}
			
			public void enterAttribute(String ___uri, String ___local, String ___qname)
	            throws SAXException
	        {
				switch (state) {
				case  3:
					revertToParentFromEnterAttribute(___uri, ___local, ___qname);
					return ;
				case  1:
					if (("Path" == ___local)
						&&("" == ___uri)) {
						spawnHandlerFromEnterAttribute((((SelectTypeImpl) SelectImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname);
						return ;
					}
					spawnHandlerFromEnterAttribute((((SelectTypeImpl) SelectImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname);
					return ;
				}
				super.enterAttribute(___uri, ___local, ___qname);
			}
			
			public void leaveAttribute(String ___uri, String ___local, String ___qname)
	            throws SAXException
	        {
				switch (state) {
				case  1:
					final int attIdx = context.getAttribute("", "Path");
					if (attIdx >= 0) {
						context.consumeAttribute(attIdx);
						context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
						return ;
					}
					spawnHandlerFromLeaveAttribute((((SelectTypeImpl) SelectImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname);
					return ;
				case  3:
					revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
					return ;
				}
				super.leaveAttribute(___uri, ___local, ___qname);
			}
			
			public void handleText(final String value)
	            throws SAXException
	        {
				try {
					switch (state) {
					case  3:
						revertToParentFromText(value);
						return ;
					case  1:
						final int attIdx = context.getAttribute("", "Path");
						if (attIdx >= 0) {
							context.consumeAttribute(attIdx);
							context.getCurrentHandler().text(value);
							return ;
						}
						spawnHandlerFromText((((SelectTypeImpl) SelectImpl.this).new Unmarshaller(context)), 2, value);
						return ;
					}
					return ;
				} catch (RuntimeException e) {
					handleUnexpectedTextException(value, e);
				}
			}
			
		}
		
	}
	
	/**
	 * Content type with an optional Path attribute and an ordered list of text pieces. Its handler
	 * accepts no nested elements.
	 */
	public static class SelectTypeImpl implements SelectType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {
		protected String _Path;
		/**
		 * serializeBody casts each entry to String. A non-String added through getContent causes a
		 * ClassCastException, which is caught and passed to handlePrintConversionException.
		 */
		protected ListImpl _Content = new ListImpl(new ArrayList());
		
		private final static Class PRIMARY_INTERFACE_CLASS() {return SelectType.class;}
		
		public String getPath() {
			return _Path;
		}
		
		public void setPath(String value) {
			_Path = value;
		}
		
		public List getContent() {
			return _Content;
		}
		
		public UnmarshallingEventHandler createUnmarshaller( UnmarshallingContext context) {
			return new com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryTypeImpl.SelectTypeImpl.Unmarshaller(context);
		}
		
		/**
		 * Writes each text piece in list order, exactly as stored, and reads the size once.
		 */
		public void serializeBody(XMLSerializer context) throws SAXException {
			int idx = 0;
			final int len = (_Content.size());
			while( idx != len ) {
				try {
					context.text(((String)_Content.get(idx++)), "Content");
				} catch (Exception e) {
					Util.handlePrintConversionException(this, e, context);
				}
			}
		}
		
		public void serializeAttributes(XMLSerializer context) throws SAXException {
			int idx = 0;
			final int len = (_Content.size());
			// Path is written only when non-null, and it is written to the tag of the enclosing
			// element.
			if( _Path != null ) {
				context.startAttribute("", "Path");
				try {
					context.text(_Path, "Path");
				} catch (Exception e) {
					Util.handlePrintConversionException(this, e, context);
				}
				context.endAttribute();
			}
			while( idx != len ) {
				try {
					idx += 1;
				} catch (Exception e) {
					Util.handlePrintConversionException(this, e, context);
				}
			}
		}
		
		public void serializeURIs(XMLSerializer context) throws SAXException {
			int idx = 0;
			final int len = (_Content.size());
			while( idx != len ) {
				try {
					idx += 1;
				} catch (Exception e) {
					Util.handlePrintConversionException(this, e, context);
				}
			}
		}
		
		public Class getPrimaryInterface() {
			return com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryType.SelectType.class;
		}
		
		/**
		 * States: 0 looks for Path, 1 takes the Path text, 2 waits for the Path attribute to end,
		 * 3 takes the first text, and 4 takes more text. An element start in state 3 or 4 ends
		 * this handler, so nested elements are never part of the content.
		 */
		public class Unmarshaller extends AbstractUnmarshallingEventHandlerImpl {
			public Unmarshaller(UnmarshallingContext context) {
				super(context, "-----");
			}
			
			protected Unmarshaller(UnmarshallingContext context, int startState) {
				this(context);
				state = startState;
			}
			
			public Object owner() {
				return com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryTypeImpl.SelectTypeImpl.this;
			}
			
			public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
	            throws SAXException
	        {
				while( true ) {
					switch (state) {
					case  0:
						final int attIdx = context.getAttribute("", "Path");
						if (attIdx >= 0) {
							final String v = context.eatAttribute(attIdx);
							eatText1(v);
							state = 3;
						} else {
							state = 3;
						}
						continue;
					// State 3 does nothing of its own for an element. It moves to 4, which replays
					// the event to the parent.
					case  3:
						state = 4;
						continue;
					case  4:
						revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
						return ;
					}
					break;
				}
				super.enterElement(___uri, ___local, ___qname, __atts);
			}
			
			/**
			 * Path is whitespace-collapsed, so "p   q " is stored as "p q".
			 */
			private void eatText1(final String value)
	            throws SAXException
	        {
				try {
					_Path = WhiteSpaceProcessor.collapse(value);
				} catch (Exception e) {
					handleParseConversionException(e);
				}
			}
			
			public void leaveElement(String ___uri, String ___local, String ___qname)
	            throws SAXException
	        {
				while( true ) {
					switch (state) {
					case  4:
						revertToParentFromLeaveElement(___uri, ___local, ___qname);
						return ;
					case  0:
						final int attIdx = context.getAttribute("", "Path");
						if (attIdx >= 0) {
							final String v = context.eatAttribute(attIdx);
							eatText1(v);
							state = 3;
						} else {
							state = 3;
						}
						continue;
					case  3:
						state = 4;
						continue;
					}
					break;
				}
				super.leaveElement(___uri, ___local, ___qname);
			}
			
			/**
			 * A Path attribute start in state 0 waits in state 1 for its value. Any other
			 * attribute skips to 3 and then 4, which passes it to the parent.
			 */
			public void enterAttribute(String ___uri, String ___local, String ___qname)
	            throws SAXException
	        {
				while( true ) {
					switch (state) {
					case  4:
						revertToParentFromEnterAttribute(___uri, ___local, ___qname);
						return ;
					case  0:
						if (("Path" == ___local)
							&&("" == ___uri)) {
							state = 1;
							return ;
						}
						state = 3;
						continue;
					case  3:
						state = 4;
						continue;
					}
					break;
				}
				super.enterAttribute(___uri, ___local, ___qname);
			}
			
			public void leaveAttribute(String ___uri, String ___local, String ___qname)
	            throws SAXException
	        {
				while( true ) {
					switch (state) {
					case  4:
						revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
						return ;
					case  0:
						final int attIdx = context.getAttribute("", "Path");
						if (attIdx >= 0) {
							final String v = context.eatAttribute(attIdx);
							eatText1(v);
							state = 3;
						} else {
							state = 3;
						}
						continue;
					case  2:
						if (("Path" == ___local)
							&&("" == ___uri)) {
							state = 3;
							return ;
						}
						break;
					case  3:
						state = 4;
						continue;
					}
					break;
				}
				super.leaveAttribute(___uri, ___local, ___qname);
			}
			
			/**
			 * Text in states 3 and 4 is appended without whitespace processing, unlike Path. Each
			 * text event adds its own entry, so the events "ab" and " cd" give the two entries
			 * "ab" and " cd".
			 */
			public void handleText(final String value)
	            throws SAXException
	        {
				try {
					while( true ) {
						switch (state) {
						case  4:
							eatText2(value);
							state = 4;
							return ;
						case  0:
							final int attIdx = context.getAttribute("", "Path");
							if (attIdx >= 0) {
								final String v = context.eatAttribute(attIdx);
								eatText1(v);
								state = 3;
							} else {
								state = 3;
							}
							continue;
						case  3:
							eatText2(value);
							state = 4;
							return ;
						// State 1 is entered only after a Path attribute start, so this text is
						// the Path value.
						case  1:
							eatText1(value);
							state = 2;
							return ;
						}
						return ;
					}
				} catch (RuntimeException e) {
					handleUnexpectedTextException(value, e);
				}
			}
			
			/**
			 * Stores the text unchanged. The catch passes any failure from add to
			 * handleParseConversionException.
			 */
			private void eatText2(final String value)
	            throws SAXException
	        {
				try {
					_Content.add(value);
				} catch (Exception e) {
					handleParseConversionException(e);
				}
			}
			
		}
		
		public final static Class version = JAXBVersion.class ;
 // package JAXB ver
		private static Grammar schemaFragment;
		
		/**
		 * Grammar cached in a static field on the first call and shared by all SelectTypeImpl
		 * instances. Each call returns a new declaration.
		 */
		public DocumentDeclaration createRawValidator() {
			if (schemaFragment == null) {
				schemaFragment = SchemaDeserializer.deserialize("");
			}
			return new REDocumentDeclaration(schemaFragment);
		}
		
	}
	
	/**
	 * Mirrors SelectTypeImpl for Suppress content: optional Path and a list of raw text pieces.
	 */
	public static class SuppressTypeImpl implements SuppressType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {
		protected String _Path;
		protected ListImpl _Content = new ListImpl(new ArrayList());
		
		private final static Class PRIMARY_INTERFACE_CLASS() {return SuppressType.class;}
		
		public String getPath() {
			return _Path;
		}
		
		public void setPath(String value) {
			_Path = value;
		}
		
		public List getContent() {
			return _Content;
		}
		
		public UnmarshallingEventHandler createUnmarshaller( UnmarshallingContext context) {
			return new com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryTypeImpl.SuppressTypeImpl.Unmarshaller(context);
		}
		
		/**
		 * Writes the stored strings in order. A non-String entry is caught as a conversion
		 * failure.
		 */
		public void serializeBody(XMLSerializer context) throws SAXException {
			int idx = 0;
			final int len = (_Content.size());
			while( idx != len ) {
				try {
					context.text(((String)_Content.get(idx++)), "Content");
				} catch (Exception e) {
					Util.handlePrintConversionException(this, e, context);
				}
			}
		}
		
		public void serializeAttributes(XMLSerializer context) throws SAXException {
			int idx = 0;
			final int len = (_Content.size());
			if( _Path != null ) {
				context.startAttribute("", "Path");
				try {
					context.text(_Path, "Path");
				} catch (Exception e) {
					Util.handlePrintConversionException(this, e, context);
				}
				context.endAttribute();
			}
			while( idx != len ) {
				try {
					idx += 1;
				} catch (Exception e) {
					Util.handlePrintConversionException(this, e, context);
				}
			}
		}
		
		public void serializeURIs(XMLSerializer context) throws SAXException {
			int idx = 0;
			final int len = (_Content.size());
			while( idx != len ) {
				try {
					idx += 1;
				} catch (Exception e) {
					Util.handlePrintConversionException(this, e, context);
				}
			}
		}
		
		public Class getPrimaryInterface() {
			return com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryType.SuppressType.class;
		}
		
		/**
		 * Same five-state layout as SelectTypeImpl's handler. The Path is collapsed, the text is
		 * kept raw, and an element start returns control to the parent.
		 */
		public class Unmarshaller extends AbstractUnmarshallingEventHandlerImpl {
			public Unmarshaller(UnmarshallingContext context) {
				super(context, "-----");
			}
			
			protected Unmarshaller(UnmarshallingContext context, int startState) {
				this(context);
				state = startState;
			}
			
			public Object owner() {
				return com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryTypeImpl.SuppressTypeImpl.this;
			}
			
			public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
	            throws SAXException
	        {
				while( true ) {
					switch (state) {
					case  0:
						final int attIdx = context.getAttribute("", "Path");
						if (attIdx >= 0) {
							final String v = context.eatAttribute(attIdx);
							eatText1(v);
							state = 3;
						} else {
							state = 3;
						}
						continue;
					case  3:
						state = 4;
						continue;
					case  4:
						revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
						return ;
					}
					break;
				}
				super.enterElement(___uri, ___local, ___qname, __atts);
			}
			
			/**
			 * Trims and folds whitespace runs before storing Path. A failure leaves the previous
			 * value.
			 */
			private void eatText1(final String value)
	            throws SAXException
	        {
				try {
					_Path = WhiteSpaceProcessor.collapse(value);
				} catch (Exception e) {
					handleParseConversionException(e);
				}
			}
			
			public void leaveElement(String ___uri, String ___local, String ___qname)
	            throws SAXException
	        {
				while( true ) {
					switch (state) {
					case  4:
						revertToParentFromLeaveElement(___uri, ___local, ___qname);
						return ;
					case  0:
						final int attIdx = context.getAttribute("", "Path");
						if (attIdx >= 0) {
							final String v = context.eatAttribute(attIdx);
							eatText1(v);
							state = 3;
						} else {
							state = 3;
						}
						continue;
					case  3:
						state = 4;
						continue;
					}
					break;
				}
				super.leaveElement(___uri, ___local, ___qname);
			}
			
			public void enterAttribute(String ___uri, String ___local, String ___qname)
	            throws SAXException
	        {
				while( true ) {
					switch (state) {
					case  4:
						revertToParentFromEnterAttribute(___uri, ___local, ___qname);
						return ;
					case  0:
						if (("Path" == ___local)
							&&("" == ___uri)) {
							state = 1;
							return ;
						}
						state = 3;
						continue;
					case  3:
						state = 4;
						continue;
					}
					break;
				}
				super.enterAttribute(___uri, ___local, ___qname);
			}
			
			public void leaveAttribute(String ___uri, String ___local, String ___qname)
	            throws SAXException
	        {
				while( true ) {
					switch (state) {
					case  4:
						revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
						return ;
					case  0:
						final int attIdx = context.getAttribute("", "Path");
						if (attIdx >= 0) {
							final String v = context.eatAttribute(attIdx);
							eatText1(v);
							state = 3;
						} else {
							state = 3;
						}
						continue;
					case  2:
						if (("Path" == ___local)
							&&("" == ___uri)) {
							state = 3;
							return ;
						}
						break;
					case  3:
						state = 4;
						continue;
					}
					break;
				}
				super.leaveAttribute(___uri, ___local, ___qname);
			}
			
			/**
			 * States 3 and 4 append each text event unchanged, and state 1 takes the Path value.
			 * Text in states 2 or others has no case and is ignored.
			 */
			public void handleText(final String value)
	            throws SAXException
	        {
				try {
					while( true ) {
						switch (state) {
						case  4:
							eatText2(value);
							state = 4;
							return ;
						case  0:
							final int attIdx = context.getAttribute("", "Path");
							if (attIdx >= 0) {
								final String v = context.eatAttribute(attIdx);
								eatText1(v);
								state = 3;
							} else {
								state = 3;
							}
							continue;
						case  3:
							eatText2(value);
							state = 4;
							return ;
						case  1:
							eatText1(value);
							state = 2;
							return ;
						}
						return ;
					}
				} catch (RuntimeException e) {
					handleUnexpectedTextException(value, e);
				}
			}
			
			/**
			 * Appends the raw text as one more content entry.
			 */
			private void eatText2(final String value)
	            throws SAXException
	        {
				try {
					_Content.add(value);
				} catch (Exception e) {
					handleParseConversionException(e);
				}
			}
			
		}
		
		public final static Class version = JAXBVersion.class ;
 // package JAXB ver
		private static Grammar schemaFragment;
		
		/**
		 * Static grammar cache for SuppressTypeImpl, filled once and wrapped anew on each call.
		 */
		public DocumentDeclaration createRawValidator() {
			if (schemaFragment == null) {
				schemaFragment = SchemaDeserializer.deserialize("");
			}
			return new REDocumentDeclaration(schemaFragment);
		}
		
	}
	
	public final static Class version = JAXBVersion.class ;
 // package JAXB ver
	private static Grammar schemaFragment;
	
	/**
	 * The query's own grammar, deserialized on the first call, kept in a static field shared by
	 * every QueryTypeImpl and wrapped in a new REDocumentDeclaration each time.
	 */
	public DocumentDeclaration createRawValidator() {
		if (schemaFragment == null) {
			schemaFragment = SchemaDeserializer.deserialize("");
		}
		return new REDocumentDeclaration(schemaFragment);
	}
	
}
