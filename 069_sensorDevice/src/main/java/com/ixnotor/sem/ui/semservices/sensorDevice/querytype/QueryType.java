/*
 * Describes one query: a path, a long id and an ordered list mixing Select and Suppress entries,
 * each of which has its own path and content list.
 */
package com.ixnotor.sem.ui.semservices.sensorDevice.querytype;

public interface QueryType {

    public interface Suppress
            extends javax.xml.bind.Element, com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryType.SuppressType {


    }

    public interface Select
            extends javax.xml.bind.Element, com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryType.SelectType {


    }

    public interface SuppressType {

        java.lang.String getPath();

        void setPath(java.lang.String value);

        java.util.List getContent();

    }

    public interface SelectType {

        java.lang.String getPath();

        void setPath(java.lang.String value);

        java.util.List getContent();

    }

    /**
     * All lists here are raw, so element types are not checked at compile time, and callers must
     * cast the entries.
     */
    java.util.List getSelectOrSuppress();

    java.lang.String getPath();

    void setPath(java.lang.String value);

    long getId();

    void setId(long value);

}
