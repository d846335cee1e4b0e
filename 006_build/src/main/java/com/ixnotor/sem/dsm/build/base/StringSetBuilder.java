/*
 * Collects strings into a set through chained add calls; duplicates collapse, and toSet returns
 * that live set.
 */
package com.ixnotor.sem.dsm.build.base;

import java.util.HashSet;
import java.util.Set;

public class StringSetBuilder
{
    private Set<String> set = new HashSet<String>();

    public Set<String> toSet()
    {
        return set;
    }

    public StringSetBuilder add(String id)
    {
        this.set.add(id);
        return this;
    }

}
