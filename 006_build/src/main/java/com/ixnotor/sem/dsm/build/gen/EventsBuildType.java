/*
 * Declares the content of an events-build element: settable name, package, implementation,
 * override implementation and protocol group strings, one EventsMatcherType, and a protocol list
 * with a getter only.
 */
package com.ixnotor.sem.dsm.build.gen;

import java.util.List;

public interface EventsBuildType {

    public String getPackageName();

    public void setPackageName(String value);

    public EventsMatcherType getMatcher();

    public void setMatcher(EventsMatcherType value);

    public String getProtocolGroup();

    public void setProtocolGroup(String value);

    public List getProtocols();

    public String getName();

    public void setName(String value);

    public String getImplName();

    public void setImplName(String value);

    public String getOverrideImpl();

    public void setOverrideImpl(String value);

}
