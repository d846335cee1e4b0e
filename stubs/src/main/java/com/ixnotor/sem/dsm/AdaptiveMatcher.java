/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.sem.dsm;

import java.util.regex.Matcher;

/** Works as java.util.regex.Matcher, but groupCount() counts group 0 as well. */
public class AdaptiveMatcher {
    private final Matcher matcher;

    AdaptiveMatcher(Matcher matcher) {
        this.matcher = matcher;
    }

    public boolean find() {
        return matcher.find();
    }

    /** Resets the matcher and searches from start; a start before the text searches all of it. */
    public boolean find(int start) {
        return matcher.find(Math.max(start, 0));
    }

    /** @return the group's text, or null when the group took no part in the match */
    public String group(int group) {
        return matcher.group(group);
    }

    public int start() {
        return matcher.start();
    }

    public int start(int group) {
        return matcher.start(group);
    }

    public int end() {
        return matcher.end();
    }

    public int end(int group) {
        return matcher.end(group);
    }

    /** @return the number of groups, group 0 included */
    public int groupCount() {
        return matcher.groupCount() + 1;
    }
}
