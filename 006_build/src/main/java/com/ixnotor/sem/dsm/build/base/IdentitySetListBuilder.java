/*
 * Collects identity sets fluently. toList returns the live internal list, so later add calls
 * appear in it, and duplicates or nulls are kept as added.
 */
package com.ixnotor.sem.dsm.build.base;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class IdentitySetListBuilder{

    private List<Set<String>> list = new ArrayList<Set<String>>();

    public List<Set<String>> toList(){
        return list;
    }

    public IdentitySetListBuilder add(Set<String> ids){
        this.list.add(ids);
        return this;
    }
}
