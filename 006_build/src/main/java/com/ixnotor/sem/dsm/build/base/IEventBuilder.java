package com.ixnotor.sem.dsm.build.base;

/**
 * An implementation reports its outcome as a BuildResult. Exceptions propagate to the caller.
 */
public interface IEventBuilder {

    /**
     * try to do whatever the IEventBuilder is configured to do. Return a BuildResult which is completeness of successful
     * match or some negative indication, e.g. bail out.
     * @param container
     * @return
     */
    public BuildResult doBuild(BuildContainer container) throws Exception;

    public String getId();

}
