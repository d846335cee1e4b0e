/*
 * Creates the query-list binding objects and sets up the JAXB context that marshals and unmarshals
 * them. Construction passes the static grammarInfo to DefaultJAXBContextImpl. grammarInfo is built
 * during class initialization from two maps that the static block fills: one names the
 * implementation class for each of the eight content interfaces, and one binds the unqualified
 * QueryList root tag to the QueryList interface. Each create method instantiates its
 * implementation class directly with new, without consulting those maps. The newInstance and
 * property methods only forward to the superclass.
 */
package com.ixnotor.sem.ui.semservices.sensorDevice.querytype;

import com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryListImpl;
import com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryListTypeImpl;
import com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryTypeImpl;

import javax.xml.bind.JAXBException;

/**
 * <p>Provides new instances of schema derived classes.</p>
 * 
 * <p>
 * All content interfaces are created by using methods in this factory class.
 * </p>
 * 
 */
public class ObjectFactory
    extends com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.DefaultJAXBContextImpl
{

    /**
     * grammarInfo is a static final field, so class initialization has already built it before any
     * instance is constructed.
     */
    public ObjectFactory() {
        super(grammarInfo);
    }
    
    public Object newInstance(java.lang.Class javaContentInterface)
        throws javax.xml.bind.JAXBException
    {
        return super.newInstance(javaContentInterface);
    }
    
    public Object getProperty(java.lang.String name)
        throws javax.xml.bind.PropertyException
    {
        return super.getProperty(name);
    }
    
    public void setProperty(java.lang.String name, java.lang.Object value)
        throws javax.xml.bind.PropertyException
    {
        super.setProperty(name, value);
    }
    
    /**
     * Create a new object that implements the QueryList class.
     * 
     */
    public QueryList createQueryList()
        throws JAXBException
    {
        // These bodies never throw the declared JAXBException, and each call returns a new
        // instance.
        return new QueryListImpl();
    }
    
    /**
     * Create a new object that implements the QueryListType class.
     * 
     */
    public QueryListType createQueryListType()
        throws JAXBException
    {
        return new QueryListTypeImpl();
    }
    
    /**
     * Create a new object that implements the QueryListTypeQuery class.
     * 
     */
    public QueryListType.Query createQueryListTypeQuery()
        throws JAXBException
    {
        // Query is nested in QueryListType, so its implementation is the QueryImpl class nested in
        // QueryListTypeImpl.
        return new QueryListTypeImpl.QueryImpl();
    }
    
    /**
     * Create a new object that implements the QueryTypeSelectType class.
     * 
     */
    public QueryType.SelectType createQueryTypeSelectType()
        throws JAXBException
    {
        return new QueryTypeImpl.SelectTypeImpl();
    }
    
    /**
     * Create a new object that implements the QueryTypeSuppress class.
     * 
     */
    public QueryType.Suppress createQueryTypeSuppress()
        throws JAXBException
    {
        return new QueryTypeImpl.SuppressImpl();
    }
    
    /**
     * Create a new object that implements the QueryTypeSelect class.
     * 
     */
    public QueryType.Select createQueryTypeSelect()
        throws JAXBException
    {
        return new QueryTypeImpl.SelectImpl();
    }
    
    /**
     * Create a new object that implements the QueryType class.
     * 
     */
    public QueryType createQueryType()
        throws JAXBException
    {
        return new QueryTypeImpl();
    }
    
    /**
     * Create a new object that implements the QueryTypeSuppressType class.
     * 
     */
    public QueryType.SuppressType createQueryTypeSuppressType()
        throws JAXBException
    {
        return new QueryTypeImpl.SuppressTypeImpl();
    }
    
    
    /**
     * Keyed by content interface Class; each value is the fully qualified implementation class
     * name as a String, not a Class object.
     */
    private static java.util.HashMap defaultImplementations = new java.util.HashMap();
    /**
     * Maps an XML QName to the interface for that root element; the static block registers only
     * QueryList in the empty namespace.
     */
    private static java.util.HashMap rootTagMap = new java.util.HashMap();
    /**
     * Declared after both maps so they are already non-null when passed here. Static initializers
     * run in text order, so the static block below fills them only after this line runs.
     */
    public final static com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.GrammarInfo grammarInfo = new com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.GrammarInfoImpl(rootTagMap, defaultImplementations, com.ixnotor.sem.ui.semservices.sensorDevice.querytype.ObjectFactory.class);
    /**
     * Links the factory to JAXBVersion, whose version string is 1.0.2.
     */
    public final static java.lang.Class version = (com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.JAXBVersion.class);
    
    static {
        // There are eight entries, one per interface that has a create method above; adding a type
        // means updating both places.
        defaultImplementations.put(com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryList.class, "com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryListImpl");
        defaultImplementations.put(com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryListType.class, "com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryListTypeImpl");
        defaultImplementations.put(com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryListType.Query.class, "com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryListTypeImpl.QueryImpl");
        defaultImplementations.put(com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryType.SelectType.class, "com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryTypeImpl.SelectTypeImpl");
        defaultImplementations.put(com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryType.Suppress.class, "com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryTypeImpl.SuppressImpl");
        defaultImplementations.put(com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryType.Select.class, "com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryTypeImpl.SelectImpl");
        defaultImplementations.put(com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryType.class, "com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryTypeImpl");
        defaultImplementations.put(com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryType.SuppressType.class, "com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryTypeImpl.SuppressTypeImpl");
        // With the empty namespace, only an unqualified QueryList element is registered as a
        // document root.
        rootTagMap.put(new javax.xml.namespace.QName("", "QueryList"), com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryList.class);
    }
    
}
