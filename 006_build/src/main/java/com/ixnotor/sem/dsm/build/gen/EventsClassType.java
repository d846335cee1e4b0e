/*
 * Pairs a type string with an implementation name, both settable.
 */
package com.ixnotor.sem.dsm.build.gen;

public interface EventsClassType {

    public String getType();

    public void setType(String value);

    public String getImplName();

    public void setImplName(String value);

}
