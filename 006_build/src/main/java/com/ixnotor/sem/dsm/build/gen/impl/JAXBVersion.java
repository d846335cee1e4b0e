/*
 * Holds the version string the generated classes refer to.
 */
package com.ixnotor.sem.dsm.build.gen.impl;

public class JAXBVersion {

    public static final String version = "1.0.2";

}
