/*
 * Binds a list of Query elements to Java objects and back. When reading, the outer Unmarshaller
 * turns each Query start tag into a QueryImpl child handler and appends the finished object to
 * _Query. The first event that is not a Query hands control back to the parent. When writing, the
 * three serialize methods walk _Query in order and let each entry emit its own tag, attributes and
 * namespace URIs. QueryImpl wraps QueryTypeImpl as the named Query element and has its own
 * four-state handler: open tag, attributes and content given to QueryTypeImpl's handler, close
 * tag, then back to the parent.
 */
package com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl;

import com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryListType;
import com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.UnmarshallableObject;
import com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.UnmarshallingContext;
import com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.UnmarshallingEventHandler;
import com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.ValidatableObject;
import com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.XMLSerializable;
import com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.XMLSerializer;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.RIElement;
import com.sun.xml.bind.util.ListImpl;
import com.sun.xml.bind.validator.SchemaDeserializer;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class QueryListTypeImpl implements QueryListType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {
	/**
	 * Backing store for getQuery. Unmarshalling adds only QueryImpl objects, but serialization
	 * casts every entry to JAXBObject, so any other object put here fails with ClassCastException
	 * when it is written.
	 */
	protected ListImpl _Query = new ListImpl(new ArrayList());
	
	public final static Class version = JAXBVersion.class;
	/**
	 * Parsed on the first createRawValidator call and then reused by every instance of this class;
	 * QueryImpl keeps a separate one.
	 */
	private static Grammar schemaFragment;
	
	private final static Class PRIMARY_INTERFACE_CLASS() {return QueryListType.class;}
	
	/**
	 * Returns the live list, so callers add, remove or reorder Query entries in place and the
	 * serialize methods see the change.
	 */
	public List getQuery() {
		return _Query;
	}
	
	public UnmarshallingEventHandler createUnmarshaller( UnmarshallingContext context) {
		return new com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryListTypeImpl.Unmarshaller(context);
	}
	
	/**
	 * Writes each entry as a child named Query, in list order. len is read once, so the list must
	 * not change size while this runs. An empty list writes nothing.
	 */
	public void serializeBody(XMLSerializer context) throws SAXException {
		int idx = 0;
		final int len = (_Query.size());
		while( idx != len ) {
			context.childAsBody(((JAXBObject)(_Query.get(idx++))),"Query");
		}
	}
	
	/**
	 * Same walk as serializeBody, but collects each child's attributes; for QueryImpl entries this
	 * adds nothing, because QueryImpl's own serializeAttributes is empty.
	 */
	public void serializeAttributes(XMLSerializer context) throws SAXException {
		int idx = 0;
		final int len = (_Query.size());
		while( idx != len ) {
			context.childAsAttributes(((JAXBObject)(_Query.get(idx++))),"Query");
		}
	}
	
	public void serializeURIs(XMLSerializer context) throws SAXException {
		int idx = 0;
		final int len = (_Query.size());
		while( idx != len ) {
			context.childAsURIs(((JAXBObject)(_Query.get(idx++))),"Query");
		}
	}
	
	public Class getPrimaryInterface() {
		return com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryListType.class;
	}
	
	/**
	 * Builds a new declaration on every call, from the grammar cached in schemaFragment.
	 */
	public DocumentDeclaration createRawValidator() {
		if (schemaFragment == null) {
			schemaFragment = SchemaDeserializer.deserialize("");
		}
		return new REDocumentDeclaration(schemaFragment);
	}
	
	/**
	 * Two states: 0 before the first Query and 1 after at least one. In state 0 only a Query start
	 * tag is accepted and anything else goes to the base class. In state 1 another Query adds
	 * another entry, and any other event ends the list by reverting to the parent, which then
	 * handles that same event.
	 */
	public class Unmarshaller extends AbstractUnmarshallingEventHandlerImpl {
		public Unmarshaller(UnmarshallingContext context) {
			super(context, "--");
		}
		
		protected Unmarshaller(UnmarshallingContext context, int startState) {
			this(context);
			state = startState;
		}
		
		public Object owner() {
			return com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryListTypeImpl.this;
		}
		
		public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
			switch (state) {
			case  0:
				// Each Query start tag spawns a QueryImpl handler, with 1 as the state this
				// handler takes once that child is done; state 1 is what lets a second Query
				// follow.
				if (("Query" == ___local)
					&&("" == ___uri)) {
					_Query.add(((QueryImpl) spawnChildFromEnterElement((QueryImpl.class) , 1, ___uri, ___local, ___qname, __atts)));
					return ;
				}
				break;
			case  1:
				if (("Query" == ___local)
					&&("" == ___uri)) {
					_Query.add(((QueryImpl) spawnChildFromEnterElement((QueryImpl.class) , 1, ___uri, ___local, ___qname, __atts)));
					return ;
				}
				// Any other element after at least one Query closes the list, and the parent then
				// receives this element.
				revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
				return ;
			}
			super.enterElement(___uri, ___local, ___qname, __atts);
		}
		
		/**
		 * In state 0 an end tag means no Query has been seen yet, so it goes to the base class; in
		 * state 1 it belongs to the parent.
		 */
		public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
			switch (state) {
			case  1:
				revertToParentFromLeaveElement(___uri, ___local, ___qname);
				return ;
			}
			super.leaveElement(___uri, ___local, ___qname);
		}
		
		public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
			switch (state) {
			case  1:
				revertToParentFromEnterAttribute(___uri, ___local, ___qname);
				return ;
			}
			super.enterAttribute(___uri, ___local, ___qname);
		}
		
		public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
			switch (state) {
			case  1:
				revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
				return ;
			}
			super.leaveAttribute(___uri, ___local, ___qname);
		}
		
		/**
		 * Text in state 1 ends the list like any other event, while text in state 0 is dropped
		 * without error. A RuntimeException raised here goes to handleUnexpectedTextException
		 * instead of escaping.
		 */
		public void handleText(final String value)
            throws SAXException
        {
			try {
				switch (state) {
				case  1:
					revertToParentFromText(value);
					return ;
				}
			} catch (RuntimeException e) {
				handleUnexpectedTextException(value, e);
			}
		}
		
	}
	
	/**
	 * The Query element itself: QueryTypeImpl supplies the content and attributes, and this
	 * subclass adds the element name and its own handler.
	 */
	public static class QueryImpl extends com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryTypeImpl implements Query, RIElement, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {
		
		public final static Class version = JAXBVersion.class;
		private static Grammar schemaFragment;
		private final static Class PRIMARY_INTERFACE_CLASS() {return Query.class;}
		
		/**
		 * These two set the element name used on output. The local name must stay in step with the
		 * Query checks in both handlers.
		 */
		public String ____jaxb_ri____getNamespaceURI() {
			return "";
		}
		
		public String ____jaxb_ri____getLocalName() {
			return "Query";
		}
		
		public UnmarshallingEventHandler createUnmarshaller( UnmarshallingContext context) {
			return new com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryListTypeImpl.QueryImpl.Unmarshaller(context);
		}
		
		/**
		 * Writes one complete element, and the order is required: namespace URIs,
		 * endNamespaceDecls, attributes, endAttributes, then the body. Content cannot be written
		 * before the attributes are closed.
		 */
		public void serializeBody(XMLSerializer context) throws SAXException {
			context.startElement("", "Query");
			super.serializeURIs(context);
			context.endNamespaceDecls();
			super.serializeAttributes(context);
			context.endAttributes();
			super.serializeBody(context);
			context.endElement();
		}
		
		/**
		 * Empty because serializeBody already writes the attributes and URIs inside this element's
		 * own start tag, so a parent calling these adds nothing for this child.
		 */
		public void serializeAttributes(XMLSerializer context) throws SAXException {
		}
		
		public void serializeURIs(XMLSerializer context) throws SAXException {
		}
		
		public Class getPrimaryInterface() {
			return Query.class;
		}
		
		public DocumentDeclaration createRawValidator() {
			if (schemaFragment == null) {
				schemaFragment = SchemaDeserializer.deserialize("");
			}
			return new REDocumentDeclaration(schemaFragment);
		}
		
		/**
		 * States: 0 waits for the Query start tag; 1 is inside it with attributes pushed; 2 comes
		 * after QueryTypeImpl's handler has read the content; 3 comes after the end tag, where
		 * every further event reverts to the parent.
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
				return com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryListTypeImpl.QueryImpl.this;
			}
			
			public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
	            throws SAXException
	        {
				int attIdx;
				switch (state) {
				case  0:
					if (("Query" == ___local)
						&&("" == ___uri)) {
						// Pushes the tag's attributes so the Id and Path checks in state 1 can
						// find and consume them; popAttributes in state 2 undoes this.
						context.pushAttributes(__atts, false);
						state = 1;
						return ;
					}
					break;
				case  3:
					revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
					return ;
				// Before any child content, Id and then Path are consumed if still pending, and
				// the same event is replayed to whichever handler is current afterwards. Only when
				// neither remains is QueryTypeImpl's handler started for the event, with 2 as the
				// state to resume in.
				case  1:
					attIdx = context.getAttribute("", "Id");
					if (attIdx >= 0) {
						context.consumeAttribute(attIdx);
						context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
						return ;
					}
					attIdx = context.getAttribute("", "Path");
					if (attIdx >= 0) {
						context.consumeAttribute(attIdx);
						context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
						return ;
					}
					spawnHandlerFromEnterElement((((QueryTypeImpl) QueryImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
					return ;
				}
				super.enterElement(___uri, ___local, ___qname, __atts);
			}
			
			public void leaveElement(String ___uri, String ___local, String ___qname)
	            throws SAXException
	        {
				int attIdx;
				switch (state) {
				case  1:
					attIdx = context.getAttribute("", "Id");
					if (attIdx >= 0) {
						context.consumeAttribute(attIdx);
						context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
						return ;
					}
					attIdx = context.getAttribute("", "Path");
					if (attIdx >= 0) {
						context.consumeAttribute(attIdx);
						context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
						return ;
					}
					spawnHandlerFromLeaveElement((((QueryTypeImpl) QueryImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname);
					return ;
				case  3:
					revertToParentFromLeaveElement(___uri, ___local, ___qname);
					return ;
				// Only the matching Query end tag completes the element; any other end tag here
				// goes to the base class.
				case  2:
					if (("Query" == ___local)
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
					spawnHandlerFromEnterAttribute((((QueryTypeImpl) QueryImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname);
					return ;
				}
				super.enterAttribute(___uri, ___local, ___qname);
			}
			
			public void leaveAttribute(String ___uri, String ___local, String ___qname)
	            throws SAXException
	        {
				int attIdx;
				switch (state) {
				case  1:
					attIdx = context.getAttribute("", "Id");
					if (attIdx >= 0) {
						context.consumeAttribute(attIdx);
						context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
						return ;
					}
					attIdx = context.getAttribute("", "Path");
					if (attIdx >= 0) {
						context.consumeAttribute(attIdx);
						context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
						return ;
					}
					spawnHandlerFromLeaveAttribute((((QueryTypeImpl) QueryImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname);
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
				// Text in states 0 and 2 falls through to the final return and is ignored.
				try {
					int attIdx;
					switch (state) {
					case  3:
						revertToParentFromText(value);
						return ;
					case  1:
						attIdx = context.getAttribute("", "Id");
						if (attIdx >= 0) {
							context.consumeAttribute(attIdx);
							context.getCurrentHandler().text(value);
							return ;
						}
						attIdx = context.getAttribute("", "Path");
						if (attIdx >= 0) {
							context.consumeAttribute(attIdx);
							context.getCurrentHandler().text(value);
							return ;
						}
						spawnHandlerFromText((((QueryTypeImpl) QueryImpl.this).new Unmarshaller(context)), 2, value);
						return ;
					}
					return ;
				} catch (RuntimeException e) {
					handleUnexpectedTextException(value, e);
				}
			}
			
		}
		
	}
	
}
