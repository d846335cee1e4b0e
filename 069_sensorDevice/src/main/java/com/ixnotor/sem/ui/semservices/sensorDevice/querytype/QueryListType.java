/*
 * Content of a query list, exposed as a List of Query elements, each of which is also a QueryType.
 */
package com.ixnotor.sem.ui.semservices.sensorDevice.querytype;

public interface QueryListType {

    public interface Query
            extends javax.xml.bind.Element, QueryType {


    }

    java.util.List getQuery();

}
