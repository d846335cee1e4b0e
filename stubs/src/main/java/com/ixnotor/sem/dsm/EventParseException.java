/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.sem.dsm;

public class EventParseException extends Exception {
    public EventParseException(String message) {
        super(message);
    }
}
