/*
 * Describes a log file by name and protocol, with three switches: reject unknowns, expected, and
 * TA test. The switches are primitive booleans, so none of them can be null.
 */
package com.ixnotor.sem.dsm.build.gen;

public interface LogFileType {

    public String getProtocol();

    public void setProtocol(String value);

    public boolean isRejectUnknowns();

    public void setRejectUnknowns(boolean value);

    public boolean isExpected();

    public void setExpected(boolean value);

    public String getName();

    public void setName(String value);

    public boolean isTaTest();

    public void setTaTest(boolean value);

}
