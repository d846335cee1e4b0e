/*
 * Holds one event builder's id, pattern data, flags and mapped builders, all fixed at
 * construction.
 */
package com.ixnotor.sem.dsm.build.base;

public class EventBuilderData {

    private String id;
    private PatternData[] patternData;
    private Flags flags;
    private MappedBuilder[] mappedBuilders;

    public String getId() {
        return id;
    }

    public PatternData[] getPatternData() {
        return patternData;
    }


    public Flags getFlags() {
        return flags;
    }


    /**
     * The shorter constructors chain to the four-argument one and leave the missing arrays null,
     * so getPatternData and getMappedBuilders can return null.
     */
    public EventBuilderData(String id, Flags flags) {
        this(id, null, flags, null);
    }

    public EventBuilderData(String id, PatternData[] patternData, Flags flags){
        this(id, patternData, flags, null);
    }

    public EventBuilderData(String id, PatternData[] patternData, Flags flags, MappedBuilder[] mappedBuilders){
        this.id = id;
        this.patternData = patternData;
        this.flags = flags;
        this.mappedBuilders = mappedBuilders;
    }

    public MappedBuilder[] getMappedBuilders() {
        return mappedBuilders;
    }
}
