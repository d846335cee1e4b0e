package com.ixnotor.sem.dsm.build.gen.impl.runtime;

import javax.xml.bind.UnmarshallerHandler;
import javax.xml.bind.ValidationEvent;

import org.xml.sax.SAXException;

/**
 * {@link UnmarshallerHandler} for SAX that can also handle validation events.
 * 
 * <p>
 * This interface is not meant to be implemented by applications.
 */
public interface SAXUnmarshallerHandler extends UnmarshallerHandler {

	/**
	 * Handles a validation event.
	 * 
	 * @param event
	 *            ValidationEvent that has to be handled.
	 * @param copyThrowable
	 *            If the event indicates an error, and if this flag is true,
	 *            then the internal copy of nested Throwable is also set. If
	 *            this flag is false, then it is not.
	 * @exception SAXException
	 *                if the error indicated by the argument is not recoverable.
	 */
	public void handleEvent( ValidationEvent event, boolean copyThrowable ) throws SAXException;
}
