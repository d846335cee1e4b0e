/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.sem.dsm;

import java.util.regex.Pattern;

/** A compiled Java regular expression that matches AdaptiveStrings. */
public class AdaptivePattern {
    private final Pattern pattern;

    private AdaptivePattern(Pattern pattern) {
        this.pattern = pattern;
    }

    public static AdaptivePattern compile(String regex) {
        return new AdaptivePattern(Pattern.compile(regex));
    }

    /** @param flags java.util.regex.Pattern flags */
    public static AdaptivePattern compile(String regex, int flags) {
        return new AdaptivePattern(Pattern.compile(regex, flags));
    }

    public AdaptiveMatcher matcher(AdaptiveString input) {
        return new AdaptiveMatcher(pattern.matcher(input.toString()));
    }

    public String getRegex() {
        return pattern.pattern();
    }

    public String toString() {
        return pattern.pattern();
    }
}
