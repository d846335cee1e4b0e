/*
 * Holds the binding version string that ObjectFactory and QueryListImpl reference.
 */
package com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl;

public class JAXBVersion {
    final static public String version = "1.0.2";
}
