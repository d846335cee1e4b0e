package com.ixnotor.sem.ui.semservices.sensorDevice.querytype;

import java.util.List;

public interface QueryType {


    /**
     * Obtains the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Long}
     */
    public long getId();

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Long}
     */
    public void setId(long value);

    /**
     * Obtains the value of the path property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.String}
     */
    public String getPath();

    /**
     * Sets the value of the path property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.String}
     */
    public void setPath(String value);

    /**
     * Gets the value of the selectOrSuppress property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the selectOrSuppress property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSelectOrSuppress().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * <ul>
     * <li>{@link com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryType.Suppress}
     * <li>{@link com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryType.Select}
     * </ul>
     * 
     * 
     */
    public List getSelectOrSuppress();

    public interface Select
        extends javax.xml.bind.Element, com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryType.SelectType
    {


    }

    public interface Suppress
        extends javax.xml.bind.Element, com.ixnotor.sem.ui.semservices.sensorDevice.querytype.QueryType.SuppressType
    {


    }

    public interface SuppressType {


        /**
         * Obtains the value of the path property.
         * 
         * @return
         *     possible object is
         *     {@link java.lang.String}
         */
        public String getPath();

        /**
         * Sets the value of the path property.
         * 
         * @param value
         *     allowed object is
         *     {@link java.lang.String}
         */
        public void setPath(String path);

        /**
         * Gets the value of the content property.
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the content property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getContent().add(newItem);
         * </pre>
         * 
         * 
         */
        public List getContent();

    }

    public interface SelectType {


        /**
         * Obtains the value of the path property.
         * 
         * @return
         *     possible object is
         *     {@link java.lang.String}
         */
        public String getPath();

        /**
         * Sets the value of the path property.
         * 
         * @param value
         *     allowed object is
         *     {@link java.lang.String}
         */
        public void setPath(String path);

        /**
         * Gets the value of the content property.
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the content property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getContent().add(newItem);
         * </pre>
         * 
         * 
         */
        public List getContent();

    }

}
