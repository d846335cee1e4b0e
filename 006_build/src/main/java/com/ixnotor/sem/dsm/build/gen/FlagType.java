/*
 * A named flag that carries a string value; both have setters.
 */
package com.ixnotor.sem.dsm.build.gen;

public interface FlagType {

    public String getValue();

    public void setValue(String value);

    public String getName();

    public void setName(String value);

}
