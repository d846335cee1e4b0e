/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.sem.dsm;

public class DelimitersFactory {
    /** @param delimiterChars each character is one delimiter */
    public static Delimiters createDelimiters(String delimiterChars) {
        return new Delimiters(delimiterChars == null ? "" : delimiterChars);
    }
}
