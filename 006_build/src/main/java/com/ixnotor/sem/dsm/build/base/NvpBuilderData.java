/*
 * Holds the configuration for one name-value-pair builder: an id, the pair and field separators,
 * the NvpData entries that tie keys to builder fields, mapped builders, flags, and groups of
 * identity event ids. NvpArrayBuilder collects NvpData entries in call order and turns them into
 * the array the constructor takes. The identity-event methods then answer membership queries over
 * the stored groups.
 */
package com.ixnotor.sem.dsm.build.base;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NvpBuilderData
{

    private String id;

    private String pairSep;

    private String fieldSep;

    private Flags flags;

    private MappedBuilder[] mappedBuilders;

    /**
     * The constructor replaces this empty list with its argument. A null argument therefore makes
     * hasIdentityEventsDefined and containsIdentityEvent throw NullPointerException.
     */
    private List<Set<String>> identityEvents = new ArrayList<Set<String>>();

    // array of key val pairs with indexes to set on the builder
    private NvpData[] nvpData;

    public NvpBuilderData(String id, String pairSep, String fieldSep, NvpData[] nvpData,
            MappedBuilder[] mappedBuilders, List<Set<String>> identityEvents, Flags flags)
    {
        this.id = id;
        this.pairSep = pairSep;
        this.fieldSep = fieldSep;
        this.nvpData = nvpData;
        this.flags = flags;
        this.mappedBuilders = mappedBuilders;
        this.identityEvents = identityEvents;
    }

    public List<Set<String>> getIdentityEvents()
    {
        return this.identityEvents;
    }

    public boolean hasIdentityEventsDefined()
    {
        return this.identityEvents.size() > 0;
    }

    /**
     * Returns true as soon as any group holds id, checking groups in list order. An empty list
     * gives false.
     */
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

    public MappedBuilder[] getMappedBuilders()
    {
        return mappedBuilders;
    }

    public final Flags getFlags()
    {
        return flags;
    }

    public String getId()
    {
        return id;
    }

    public String getPairSep()
    {
        return pairSep;
    }

    public String getFieldSep()
    {
        return fieldSep;
    }

    public NvpData[] getNvpData()
    {
        return nvpData;
    }
    
    public static class NvpData
    {
        private NevBuilderFieldEnum fieldToSet;

        // each tuple can contain 0+ key value pairs to check before proceeding
        private String expectedKey;
        private String[] unsetValues;

        public NvpData(NevBuilderFieldEnum fieldToSet, String data)
        {
            this.fieldToSet = fieldToSet;
            // Splitting on a single space makes the first token the key and every later token an
            // unset value. For example, "status - none" gives key "status" and unset values "-"
            // and "none". Two adjacent spaces yield an empty token.
            String[] parts = data.split(" ");
            this.expectedKey = parts[0];
            
            // With a lone key, unsetValues stays null rather than becoming an empty array.
            if (parts.length > 1)
            {
                this.unsetValues = new String[parts.length - 1];
                System.arraycopy(parts, 1, this.unsetValues, 0, parts.length - 1);
            }
        }

        public String getExpectedKey()
        {
            return expectedKey;
        }

        public NevBuilderFieldEnum getFieldToSet()
        {
            return fieldToSet;
        }

        public String[] getUnsetValues()
        {
            return unsetValues;
        }
        
    }
    
    public static class NvpArrayBuilder
    {
        private List<NvpData> setters = new ArrayList<NvpData>();

        public NvpArrayBuilder add(NevBuilderFieldEnum setter, String data)
        {
            this.setters.add(new NvpData(setter, data));
            return this;
        }

        public NvpData[] buildArray()
        {
            return setters.toArray(new NvpData[0]);
        }

    }
  
}
