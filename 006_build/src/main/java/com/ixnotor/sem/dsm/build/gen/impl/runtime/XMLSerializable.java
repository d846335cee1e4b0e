package com.ixnotor.sem.dsm.build.gen.impl.runtime;

import org.xml.sax.SAXException;

/**
 * Content piece that can be serialized as XML.
 * 
 * <p>
 * An object that can be serialized as an element should
 * have the three kind of events (attribute URIs, attributes, and the body).
 */
public interface XMLSerializable extends com.sun.xml.bind.JAXBObject
{
	/** serialize a body of XML document. */
	void serializeBody( XMLSerializer target ) throws SAXException;
	/** serialize attributes of the element. */
    void serializeAttributes( XMLSerializer target ) throws SAXException;
    /** serialize namespace URI declarations by manually calling startPrefixMapping method of the target. */
    void serializeURIs( XMLSerializer target ) throws SAXException;
}
