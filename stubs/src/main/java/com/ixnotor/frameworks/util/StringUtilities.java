/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.frameworks.util;

public class StringUtilities {
    /** Returns s with pad put in front of it n times. */
    public static String paddFront(String s, char pad, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(pad);
        }
        return sb.append(s).toString();
    }
}
