/*
 * Declares an event builder: a settable string id and builder type, plus flag, expected-format and
 * pattern lists that have getters only.
 */
package com.ixnotor.sem.dsm.build.gen;

import java.util.List;

public interface EventBuilderType {

    public String getBuilderType();

    public void setBuilderType(String value);

    public List getFlagList();

    public String getId();

    public void setId(String value);

    public List getExpectedFormatList();

    public List getPatternList();

}
