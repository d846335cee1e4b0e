package com.ixnotor.sem.dsm.build.gen.impl.runtime;

import com.sun.msv.verifier.DocumentDeclaration;

/**
 * Serializable content that can also be checked against the grammar, including outside the
 * framework through createRawValidator.
 */
public interface ValidatableObject extends XMLSerializable
{
	/**
	 * Creates a raw validator that can be used for validation outside
	 * this framework.
	 * 
	 * @return
	 * 		always a valid object.
	 */
	DocumentDeclaration createRawValidator();
	
	/**
	 * Every validatable object has a primary interface (a single interface
	 * that implements the validatable object), which can be obtained by
	 * this method.
	 */
	Class getPrimaryInterface();
}
