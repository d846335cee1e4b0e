package com.ixnotor.sem.dsm.build.base;

/**
 * Provides two entry points: a full build and a lighter traffic-analysis build. Both return
 * whether the event was built.
 */
public interface IEvents {

    /**
     * Build the event and populate nevbuilder.
     *
     * @param container BuildContainer
     * @return boolean
     */
    public boolean build(BuildContainer container) throws Exception;


    /**
     * Build the event while being queried only for the basic event name / icon, + any overrides
     * in mapping table.
     *
     * @param container BuildContainer
     * @return boolean
     */
    public boolean buildForTrafficAnaylsis(BuildContainer container) throws Exception;
}
