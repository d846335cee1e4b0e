package com.ixnotor.sem.dsm.build.gen.impl.runtime;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** This interface is not an API. */
public interface UnmarshallingEventHandler
{
	/**
	 * @return "this".
	 */
	Object owner();
	
	
	/** called when an element is being entered. */
	void enterElement(
		String namespaceUri, String localName, String qName, Attributes atts )
		throws SAXException;
	/** called when an element is being left. */
	void leaveElement(
		String namespaceUri, String localName, String qName )
		throws SAXException;
	
	/** called when a whitespace-normalized text token is received. */
	void text( String text )
		throws SAXException;
	
	/** called when an attribute is being entered. */
	void enterAttribute(
		String namespaceUri, String localName, String qName )
		throws SAXException;
	/** called when an attribute is being left. */
	void leaveAttribute(
		String namespaceUri, String localName, String qName )
		throws SAXException;
	
	/** called when a child has just been left. */
	void leaveChild( int nextState ) throws SAXException;
}
