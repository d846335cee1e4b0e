package com.ixnotor.sem.ui.semservices.sensorDevice.querytype;

/**
 * Root QueryList element: a QueryListType that is also a JAXB Element.
 */
public interface QueryList
    extends javax.xml.bind.Element, com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryListType
{


}
