/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.frameworks.logging;

import java.io.PrintStream;

/**
 * Loggers that write to stderr. Debug output is on when the system property "dsm.debug" is "true".
 */
public class LoggerFactory {
    public static ILogger getLogger(Class<?> c) {
        return new StderrLogger(c.getSimpleName());
    }

    private static class StderrLogger implements ILogger {
        private final String name;

        StderrLogger(String name) {
            this.name = name;
        }

        public boolean isDebugEnabled() {
            return Boolean.getBoolean("dsm.debug");
        }

        public void debug(Object msg) {
            if (isDebugEnabled()) {
                log("DEBUG", String.valueOf(msg), null);
            }
        }

        public void debug(String msg, Throwable t) {
            if (isDebugEnabled()) {
                log("DEBUG", msg, t);
            }
        }

        public void debug(String format, Object... args) {
            if (isDebugEnabled()) {
                log("DEBUG", String.format(format, args), null);
            }
        }

        public void error(String msg) {
            log("ERROR", msg, null);
        }

        public void error(String msg, Throwable t) {
            log("ERROR", msg, t);
        }

        private void log(String level, String msg, Throwable t) {
            PrintStream err = System.err;
            err.println(level + " [" + name + "] " + msg);
            if (t != null) {
                t.printStackTrace(err);
            }
        }
    }
}
