/*
 * Declares a pattern: settable id, type, regex, pair separator and field separator strings, plus
 * flag, NevBuilder field, unittest data and identity group lists that have getters only.
 */
package com.ixnotor.sem.dsm.build.gen;

import java.util.List;

public interface PatternType {

    public String getPairSep();

    public void setPairSep(String value);

    public String getFieldSep();

    public void setFieldSep(String value);

    public String getRegex();

    public void setRegex(String value);

    public List getFlagList();

    public String getType();

    public void setType(String value);

    public String getId();

    public void setId(String value);

    public List getNevBuilderFieldList();

    public List getUnittestDataList();

    public List getIdentityGroupList();

}
