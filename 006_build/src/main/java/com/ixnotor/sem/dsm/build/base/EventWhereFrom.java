package com.ixnotor.sem.dsm.build.base;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;

/**
 * Typed identification of where an event build request came from.
 */
public enum EventWhereFrom {

    /**
     * NULL (-1) is the fallback returned for unrecognized ints. It is a constant, not a Java null.
     */
    NULL(-1),
    FROM_PARSEINTERNAL(0),
    FROM_GETCOMMAND(1),
    FROM_GETCATEGORY(2),
    FROM_GETEVENTKEYS(3),
    FROM_GETDEVICEMAPPINGID(4),
    FROM_TRAFFIC_ANALYSIS(5);

    private int whereFrom;
    private static ILogger logger;

    static {
        // The logger is created in the static initializer so that get can report unknown ids.
        logger = FrameworksContext.getInstance().getLogger(EventWhereFrom.class);
    }

    /**
     * constructor
     * @param whereFrom int
     */
    private EventWhereFrom(int whereFrom){
        this.whereFrom = whereFrom;
    }

    /**
     * @return int
     */
    public int getWhereFrom(){
        return this.whereFrom;
    }


    /**
     * Returns the constant for the given integer id, or NULL if it is not recognized.
     * @param whereFrom int
     * @return EventWhereFrom
     */
    public static EventWhereFrom get(int whereFrom){
        // Ids are unique, so the first hit is the only possible match.
        for(EventWhereFrom ewf  : values()){
            if(ewf.getWhereFrom() == whereFrom) return ewf;
        }

        //else return NULL
        if(logger.isDebugEnabled()) logger.debug("ERROR: EventWhereFrom does not recognize ("+whereFrom+") returning NULL");
        // Callers always receive a non-null constant.
        return NULL;
    }
}
