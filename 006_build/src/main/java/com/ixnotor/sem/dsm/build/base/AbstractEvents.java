/*
 * Base for event sets: subclasses supply both the full build and the lighter traffic-analysis
 * build.
 */
package com.ixnotor.sem.dsm.build.base;

public abstract class AbstractEvents implements IEvents {

    @Override
    public abstract boolean build(BuildContainer container) throws Exception;

    @Override
    public abstract boolean buildForTrafficAnaylsis(BuildContainer container) throws Exception;
}
