/*
 * One expected check: a field name and the value that field should hold.
 */
package com.ixnotor.sem.dsm.build.gen;

public interface TestType {

    public String getFieldName();

    public void setFieldName(String value);

    public String getExpectedValue();

    public void setExpectedValue(String value);

}
