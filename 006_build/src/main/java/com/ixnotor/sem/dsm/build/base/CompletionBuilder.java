package com.ixnotor.sem.dsm.build.base;

/**
 * simple builder that always reports a complete match
 */
public class CompletionBuilder extends AbstractEventBuilder {

    public CompletionBuilder(String id) {
        super(id);
    }

    /**
     * Ignores the container. In a mapped-builder list, it ends the loop whenever its key check
     * passes.
     */
    @Override
    public BuildResult doBuild(BuildContainer container) throws Exception {
        return BuildResult.matchcomplete;
    }
}
