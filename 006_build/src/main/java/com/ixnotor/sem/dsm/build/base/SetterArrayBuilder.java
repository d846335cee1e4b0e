/*
 * Collects pairs of a builder field and an integer through chained addSetter calls, and returns
 * them as an array in the order added.
 */
package com.ixnotor.sem.dsm.build.base;

import com.ixnotor.frameworks.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class SetterArrayBuilder
{
    private List<Pair<NevBuilderFieldEnum, Integer>> setters = new ArrayList<Pair<NevBuilderFieldEnum, Integer>>();

    public SetterArrayBuilder addSetter(NevBuilderFieldEnum setter, Integer captureGroupIndex)
    {
        this.setters.add(new Pair<NevBuilderFieldEnum, Integer>(setter, captureGroupIndex));
        return this;
    }

    public Pair<NevBuilderFieldEnum, Integer>[] buildArray()
    {
        return setters.toArray(new Pair[0]);
    }

}
