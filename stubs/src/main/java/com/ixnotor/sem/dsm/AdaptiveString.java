/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.sem.dsm;

/**
 * A payload text for AdaptivePattern. The platform tokenises it at its delimiters to match faster;
 * matching here runs on the text itself, which gives the same results and the text's offsets.
 */
public class AdaptiveString {
    private final String text;

    public AdaptiveString(String text) {
        this(text, null);
    }

    public AdaptiveString(String text, Delimiters delims) {
        this.text = text == null ? "" : text;
    }

    public String toString() {
        return text;
    }
}
