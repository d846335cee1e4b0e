package com.ixnotor.sem.dsm.build.gen.impl.runtime;

import com.sun.msv.grammar.Grammar;

import javax.xml.bind.JAXBException;

/**
 * Describes a set of generated classes to the runtime: which root elements it recognizes, how to
 * unmarshal them, their default implementations and their grammar.
 */
public interface GrammarInfo
{
	
	/**
	 * Creates a new UnmarshallingEventHandler that will unmarshal the specified element.
	 * 
	 * @param	uri		namespace URI of the element
	 * @param name local part of the element name.
	 * @param context
	 * 		interface to the unmarshaller which executing
	 * 
	 * @return		null if the created event handler is ignorable.
	 */
	UnmarshallingEventHandler createUnmarshaller( String uri, String name, UnmarshallingContext context );
	
	/**
	 * Obtains a java class that represents an element.
	 * 
	 * @param uri
	 * @param local
	 * @return null
	 *      if the element is not found
	 */
	Class getRootElement( String uri, String local );

	String[] getProbePoints();
	
	/**
	 * Tests whether a root element is recognizable or not.
	 * @return
	 *      true if the element is recognizable.
	 */
	boolean recognize( String namespaceUri, String localName );
	
	/**
	 * Obtains a default implementation of an interface.
	 */
	Class getDefaultImplementation( Class theInterface );
	
	/**
	 * Obtains a Grammar object for this set of class.
	 * <p>
	 * Its implementation often involve parsing of a grammar
	 * and building of a grammar object, so the computation may be expensive.
	 * This operation should be made thread-safe as it may get called from
	 * multiple threads.
	 * 
	 * @return
	 *		always non-null valid object.
	 */
	Grammar getGrammar() throws JAXBException;
	
	
	/**
	 * Views an arbitrary object through the runtime's serialization and validation interfaces.
	 */
	XMLSerializable castToXMLSerializable(Object o);
	ValidatableObject castToValidatableObject(Object o);
}
