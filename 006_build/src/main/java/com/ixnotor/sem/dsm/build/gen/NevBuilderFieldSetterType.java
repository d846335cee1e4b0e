/*
 * Names a field and where its value comes from: an int capture group number and a capture data
 * string.
 */
package com.ixnotor.sem.dsm.build.gen;

public interface NevBuilderFieldSetterType {

    public String getCaptureData();

    public void setCaptureData(String value);

    public String getFieldName();

    public void setFieldName(String value);

    public int getCaptureGroup();

    public void setCaptureGroup(int value);

}
