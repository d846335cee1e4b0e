/*
 * Base for event builders that carry an id. The default doBuild reports a complete match, and
 * subclasses can dispatch to mapped sub-builders selected by the container's mapping key.
 */
package com.ixnotor.sem.dsm.build.base;

public abstract class AbstractEventBuilder implements IEventBuilder{

    private String id;

    public AbstractEventBuilder(String id){
        this.id = id;
    }

    @Override
    public BuildResult doBuild(BuildContainer container) throws Exception {
        return BuildResult.matchcomplete;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * returns overall build result
     */
    protected BuildResult callDoBuildOnMappedBuilders(final BuildContainer container, final MappedBuilder[] mappedBuilders, final Flags flags) throws Exception {
        // Builders run in array order. The first matchcomplete is returned at once, while any
        // other result is ignored and the loop continues.
        for(MappedBuilder mappedBuilder : mappedBuilders){
            if(mappedBuilder.checkDoBuild(container.getMappingKey())) {
                BuildResult result = mappedBuilder.getBuilder().doBuild(container);
                if(result == BuildResult.matchcomplete){
                    return result;
                }
            }
        }

        // With no completing builder, the outcome falls back to the flags, whose matchComplete
        // defaults to true.
        if(flags.isMatchComplete()){
            return BuildResult.matchcomplete;
        }
        //else
        return BuildResult.nomatch;
    }
}
