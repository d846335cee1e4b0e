package com.ixnotor.sem.dsm.build.gen.impl.runtime;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.helpers.PrintConversionEventImpl;
import javax.xml.bind.helpers.ValidationEventLocatorImpl;

import org.xml.sax.SAXException;

public class Util
{
	/**
	 * Turns a failure while printing a value into an ERROR event located at caller.
	 */
	public static void handlePrintConversionException( Object caller, Exception e, XMLSerializer serializer )
		throws SAXException
	{
		// A SAXException passes through unchanged; only other exceptions become conversion errors.
		if(e instanceof SAXException)
			throw (SAXException)e;
		// report an error to the event handler, which is also allowed to abort here.
		ValidationEvent ve = new PrintConversionEventImpl( ValidationEvent.ERROR, e.getMessage(), new ValidationEventLocatorImpl(caller) );
		serializer.reportError(ve);
	}
}
