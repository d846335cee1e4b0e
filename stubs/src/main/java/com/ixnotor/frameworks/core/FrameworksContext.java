/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.frameworks.core;

import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.frameworks.logging.LoggerFactory;

public class FrameworksContext {
    private static final FrameworksContext INSTANCE = new FrameworksContext();

    public static FrameworksContext getInstance() {
        return INSTANCE;
    }

    public ILogger getLogger(Class<?> c) {
        return LoggerFactory.getLogger(c);
    }
}
