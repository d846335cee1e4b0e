package com.ixnotor.sem.dsm.build.base;

/**
 * Can be specified and registered optionally to allow the implementation of a delegating matcher pattern.
 * In mid-call during a doBuild() the invoked EventBuilder can delegate responsibility to this.
 */
public interface IMatcherDelegate {

    /**
     *
     * @param container
     * @throws Exception
     */
    void build(BuildContainer container) throws Exception;

}
