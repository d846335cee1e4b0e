/*
 * Declares the content of a dsm-build element as paired getters and setters for names, package
 * names, implementation names, device type ids, credibility, delimiters, description and a
 * traffic-analysis flag. The int and boolean properties are primitives, so none of them can be
 * null.
 */
package com.ixnotor.sem.dsm.build.gen;

import java.util.List;

public interface DsmBuildType {

    public String getOldDsmImplName();

    public void setOldDsmImplName(String value);

    public int getCredibility();

    public void setCredibility(int value);

    /**
     * The list is untyped and has no setter, so callers reach it only through this getter.
     */
    public List getQidmapFileList();

    public String getImplName();

    public void setImplName(String value);

    public int getDeviceTypeId();

    public void setDeviceTypeId(int value);

    public String getName();

    public void setName(String value);

    public String getDelimiters();

    public void setDelimiters(String value);

    public String getPackageName();

    public void setPackageName(String value);

    public boolean isUsedInTrafficAnalysis();

    public void setUsedInTrafficAnalysis(boolean value);

    public String getOldDsmPackageName();

    public void setOldDsmPackageName(String value);

    public int getQidmapDeviceTypeId();

    public void setQidmapDeviceTypeId(int value);

    public String getDescription();

    public void setDescription(String value);

    public List getLogFileList();

}
