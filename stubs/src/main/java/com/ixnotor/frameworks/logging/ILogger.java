/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.frameworks.logging;

public interface ILogger {
    boolean isDebugEnabled();

    void debug(Object msg);

    void debug(String msg, Throwable t);

    /** Logs String.format(format, args). */
    void debug(String format, Object... args);

    void error(String msg);

    void error(String msg, Throwable t);
}
