/*
 * Builds a JAXB context for the query-list schema and creates instances of its content interfaces.
 * Class initialization runs in textual order, so grammarInfo is built from the two maps first. The
 * static block then adds entries to those same map objects. One map pairs each content interface
 * with the name of its implementation class; the other pairs the root element name with its
 * interface. Every constructor passes the shared grammarInfo to the superclass. The create methods
 * instantiate implementation classes directly, while newInstance, getProperty and setProperty
 * forward to the superclass.
 */
package com.ixnotor.sem.ui.semservices.sensorDevice.querytype;

import com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryListImpl;
import com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryListTypeImpl;
import com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryTypeImpl;

import javax.xml.bind.JAXBException;
import javax.xml.bind.PropertyException;

public class ObjectFactory
    extends com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.DefaultJAXBContextImpl
{
    /**
     * Keys are content interface Class objects. Values are implementation class names held as
     * strings rather than Class objects.
     */
    private static java.util.HashMap defaultImplementations = new java.util.HashMap();
    /**
     * Maps an element's qualified name to the interface bound to it. Only QueryList, in the empty
     * namespace, is registered, so it is the only root element listed.
     */
    private static java.util.HashMap rootTagMap = new java.util.HashMap();
    /**
     * One instance is shared by every ObjectFactory. It receives the two maps while they are still
     * empty, before the static block below fills them.
     */
    public final static com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.GrammarInfo grammarInfo = new com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.runtime.GrammarInfoImpl(rootTagMap, defaultImplementations, com.ixnotor.sem.ui.semservices.sensorDevice.querytype.ObjectFactory.class);
    public final static java.lang.Class version = (com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.JAXBVersion.class);

    static {
        // Nested interfaces such as QueryListType.Query map to implementations nested inside the
        // matching outer Impl class.
        defaultImplementations.put((com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryListType.Query.class), "com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryListTypeImpl.QueryImpl");
        defaultImplementations.put((com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryType.class), "com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryTypeImpl");
        defaultImplementations.put((com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryType.Select.class), "com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryTypeImpl.SelectImpl");
        defaultImplementations.put((com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryType.Suppress.class), "com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryTypeImpl.SuppressImpl");
        defaultImplementations.put((com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryType.SuppressType.class), "com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryTypeImpl.SuppressTypeImpl");
        defaultImplementations.put((com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryList.class), "com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryListImpl");
        defaultImplementations.put((com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryListType.class), "com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryListTypeImpl");
        defaultImplementations.put((com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryType.SelectType.class), "com.ixnotor.sem.ui.semservices.sensorDevice.querytype.impl.QueryTypeImpl.SelectTypeImpl");
        // The empty namespace URI means the root element is matched by local name alone.
        rootTagMap.put(new javax.xml.namespace.QName("", "QueryList"), (com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryList.class));
    }

    public ObjectFactory() {
        super(grammarInfo);
    }

    /**
     * This method and the two property methods below pass their arguments unchanged to the
     * superclass and add no behaviour of their own.
     */
    public Object newInstance(Class javaContentInterface)
        throws JAXBException
    {
        return super.newInstance(javaContentInterface);
    }

    public Object getProperty(String name)
        throws PropertyException
    {
        return super.getProperty(name);
    }

    public void setProperty(String name, Object value)
        throws PropertyException
    {
        super.setProperty(name, value);
    }

    /**
     * Each create method constructs its implementation with new and does not look it up in
     * defaultImplementations.
     */
    public com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryListType.Query createQueryListTypeQuery()
        throws JAXBException
    {
        return new QueryListTypeImpl.QueryImpl();
    }

    public com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryType createQueryType()
        throws JAXBException
    {
        return new QueryTypeImpl();
    }

    public com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryType.Select createQueryTypeSelect()
        throws JAXBException
    {
        return new QueryTypeImpl.SelectImpl();
    }

    public com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryType.Suppress createQueryTypeSuppress()
        throws JAXBException
    {
        return new QueryTypeImpl.SuppressImpl();
    }

    public com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryType.SuppressType createQueryTypeSuppressType()
        throws JAXBException
    {
        return new QueryTypeImpl.SuppressTypeImpl();
    }

    public com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryList createQueryList()
        throws JAXBException
    {
        // QueryListImpl extends QueryListTypeImpl and also writes the enclosing QueryList element.
        // The object from createQueryListType has the same content but no element of its own.
        return new QueryListImpl();
    }

    public com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryListType createQueryListType()
        throws JAXBException
    {
        return new QueryListTypeImpl();
    }

    public com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryType.SelectType createQueryTypeSelectType()
        throws JAXBException
    {
        return new QueryTypeImpl.SelectTypeImpl();
    }

}
