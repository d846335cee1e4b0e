package com.ixnotor.sem.dsm.build.gen.impl.runtime;

import javax.xml.namespace.NamespaceContext;

/**
 * Extended {@link NamespaceContext}.
 */
public interface NamespaceContext2 extends NamespaceContext {
	/**
	 * Declares a namespace binding.
	 * <p>
	 * If a specified prefix is already declared and mapped to the specified
	 * namespace URI, then the same prefix will be returned. If a specified
	 * prefix is already used for a different namespace, then some excessive
	 * prefix will be created and returned.
	 * 
	 * @param namespaceUri
	 *            Namespace URI to be bound. Must be a non-null valid object
	 *            though it can be empty String.
	 * @param suggestion
	 *            The prefix that the caller desires to bind to the namespace
	 *            URI. Can be null.
	 * @param requirePrefix
	 *            If true, a non-empty prefix will be created. If false
	 *            empty-prefix or no-prefix may be returned when the namespace
	 *            URI is strongly associated with the default namespace.
	 *            </p>
	 * 
	 * @return The actually declared prefix. null if the specified URI is not
	 *         declared (which is illegal), or "" (empty String) if it is bound
	 *         to no-prefix. The returned prefix can be always used as a prefix
	 *         of the namespace URI.
	 */
	public String declareNamespace(
		String namespaceUri, String suggestion, boolean requirePrefix);
}
