package com.ixnotor.sem.dsm.build.gen.impl.runtime;

/** This interface is not an API. */
public interface UnmarshallableObject
{
	/**
	 * Returns the handler that receives the SAX events used to fill this object.
	 */
	UnmarshallingEventHandler createUnmarshaller( UnmarshallingContext context );
}
