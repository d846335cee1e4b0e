package com.ixnotor.sem.dsm.build.gen.impl.runtime;

import org.xml.sax.SAXException;

/**
 * Callback that listens to prefix mappings through {@link #onPrefixMapping(String,String)}.
 * 
 * <p>
 * Object that implements this interface can work as a callback for dynamic
 * marshalling (which is activated by starting prefix mapping manually), or
 * can be used as a filter to watch prefix mapping afters it gets reported.
 */
public interface PrefixCallback
{
	/**
	 * Throwing SAXException here lets the listener stop the marshalling or filtering that reported
	 * the mapping.
	 */
	public void onPrefixMapping( String prefix, String uri ) throws SAXException;
}
