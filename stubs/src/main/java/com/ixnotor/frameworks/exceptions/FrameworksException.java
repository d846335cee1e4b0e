/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.frameworks.exceptions;

public class FrameworksException extends Exception {
    public FrameworksException(String message) {
        super(message);
    }
}
