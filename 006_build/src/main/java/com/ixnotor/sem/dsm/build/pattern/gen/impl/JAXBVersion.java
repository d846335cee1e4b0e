package com.ixnotor.sem.dsm.build.pattern.gen.impl;

/**
 * Referenced by ObjectFactory.version to identify the JAXB release behind these classes.
 */
public class JAXBVersion {

    /**
     * Version of JAXB used to generate this code
     */
    public final static String version = "1.0.2";

}
