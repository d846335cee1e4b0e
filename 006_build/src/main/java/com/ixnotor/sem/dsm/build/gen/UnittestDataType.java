/*
 * A settable data string paired with a list of tests that has a getter only.
 */
package com.ixnotor.sem.dsm.build.gen;

import java.util.List;

public interface UnittestDataType {

    public List getTestList();

    public String getData();

    public void setData(String value);

}
