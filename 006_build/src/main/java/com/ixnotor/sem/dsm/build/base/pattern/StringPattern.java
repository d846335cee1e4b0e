/*
 * Matches a literal substring and treats only a leading ^ and a trailing $ as anchors; no other
 * regex syntax is interpreted. The constructor removes the anchors and records them as flags. Each
 * matcher receives the literal, the input's toString text and both flags, and find chooses an
 * exact, suffix, prefix or indexOf test from those flags.
 */
package com.ixnotor.sem.dsm.build.base.pattern;

import com.ixnotor.sem.dsm.AdaptiveString;

public class StringPattern implements IPattern
{
    private  String stringToMatch;
    private boolean doStartsWith = false;
    private boolean doEndsWith = false;

    public StringPattern(String aStringToMatch)
    {
        stringToMatch = aStringToMatch;
        if(aStringToMatch.startsWith( "^" ))
        {
            doStartsWith = true;
            stringToMatch =  stringToMatch.substring(1, stringToMatch.length());
        }

        // This check reads the original argument, so "^ab$" first becomes "ab$" and then "ab", and
        // "^$" ends as an empty literal with both flags set.
        if(aStringToMatch.endsWith( "$" ))
        {
            doEndsWith = true;
            stringToMatch =  stringToMatch.substring(0, stringToMatch.length() -1);
        }
    }

    @Override
    public IMatcher matcher(AdaptiveString input)
    {
        return new SimpleMatcher(stringToMatch,input.toString(), doStartsWith, doEndsWith);
    }

    private static class SimpleMatcher implements IMatcher
    {
        private String stringToMatch;
        private String stringToTest;
        private boolean match = false;
        /**
         * start and end stay -1 until the first successful find; a failed find does not reset
         * them, so they keep the previous match's bounds.
         */
        private int index = -1;
        private int end = -1;
        private int start = -1;
        private boolean doStartsWith = false;
        private boolean doEndsWith = false;

        public SimpleMatcher(String aStringToMatch, String aTestString, boolean doStartsWith, boolean doEndsWith)
        {
            stringToMatch = aStringToMatch;
            stringToTest = aTestString;
            this.doStartsWith = doStartsWith;
            this.doEndsWith = doEndsWith;
        }

        @Override
        public boolean find(int startIndex)
        {
            // When the end anchor is set it decides alone. Example: "^ab$" matches only "ab", giving start 0, end 2.
            match = false;
            if(doEndsWith)
            {
                match = doStartsWith ? stringToTest.equals(stringToMatch) : stringToTest.endsWith(stringToMatch);
                if(match)
                {
                    // Suffix case: literal "ab" on "xab" gives start 3 - 2 = 1 and end 3.
                    start = index = stringToTest.length() - stringToMatch.length();
                    end = stringToTest.length();
                }
            }
            if(!doEndsWith)
            {
                // Neither anchored branch reads startIndex, so repeated find calls with an anchor
                // keep reporting the same match.
                if(doStartsWith)
                {
                    match = stringToTest.startsWith(stringToMatch);
                    if(match)
                    {
                        start =  index = 0;
                        end = stringToMatch.length();
                    }
                }
                else
                {
                    // Only the unanchored search uses startIndex: literal "ab" in "xabab" gives
                    // bounds 1 to 3 for find(0) and 3 to 5 for find(3).
                    index = stringToTest.indexOf(stringToMatch, startIndex);
                    match = index != -1;

                    if(match)
                    {
                        start = index;
                        end = index + stringToMatch.length();
                    }
                }
            }

            return match;
        }

        @Override
        public int startIndex()
        {
            return start;
        }

        @Override
        public int endIndex()
        {
            return end;
        }

        /**
         * The group index is ignored; both end and start below return the whole-match bounds.
         */
        @Override
        public int end(int index)
        {
            return end;
        }

        @Override
        public int start(int index)
        {
            return start;
        }

        @Override
        public String group(int index)
        {
            // Only group 0 is accepted, and only after a successful find. It returns the matched
            // text.
            if(match && index == 0)
                return stringToTest.substring(start, end);
            throw new IllegalArgumentException("this pattern type does not support capture groups above '0'");
        }

    }
}
