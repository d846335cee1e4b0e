/*
 * Pairs a pattern with the builder fields to fill, each given with an integer, of the kind
 * SetterArrayBuilder produces. It also holds flags and groups of identity event ids.
 */
package com.ixnotor.sem.dsm.build.base;

import com.ixnotor.frameworks.util.Pair;
import com.ixnotor.sem.dsm.build.base.pattern.IPattern;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PatternData
{
    private IPattern pattern;

    private Flags flags;

    private Pair<NevBuilderFieldEnum, Integer> [] setters;

    private List<Set<String>> identityEvents = new ArrayList<Set<String>>();

    public PatternData(IPattern pattern, Pair<NevBuilderFieldEnum, Integer> [] setting, List<Set<String>> identityEvents, Flags flags)
    {
        this.pattern = pattern;
        this.setters = setting;
        // This replaces the default empty list, so passing null makes both identity-event methods
        // throw NullPointerException. containsIdentityEvent is true if any group holds the id.
        this.identityEvents = identityEvents;
        this.flags = flags;
    }

    public boolean hasIdentityEventsDefined()
    {
        return this.identityEvents.size() > 0;
    }

    public boolean containsIdentityEvent(String id)
    {
        for (Set<String> identityEventsGroup : this.identityEvents)
        {
            if (identityEventsGroup.contains(id))
            {
                return true;
            }
        }

        return false;
    }

    public IPattern getPattern()
    {
        return pattern;
    }

    public Flags getFlags()
    {
        return flags;
    }

    public Pair<NevBuilderFieldEnum, Integer> [] getSetting()
    {
        return setters;
    }
}
