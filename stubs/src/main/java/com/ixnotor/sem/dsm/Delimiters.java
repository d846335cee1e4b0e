/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.sem.dsm;

/** The characters at which a payload splits into adaptive tokens. */
public class Delimiters {
    private final String chars;

    Delimiters(String chars) {
        this.chars = chars;
    }

    public String toString() {
        return chars;
    }
}
