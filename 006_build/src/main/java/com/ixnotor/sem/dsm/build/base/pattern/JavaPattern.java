/*
 * Implements IPattern with java.util.regex. The regex is compiled once in the constructor, and
 * each input is turned into text with toString before matching, so all indices refer to positions
 * in that text. The nested wrapper forwards each IMatcher call to the standard Matcher, with
 * startIndex and endIndex giving the whole-match bounds.
 */
package com.ixnotor.sem.dsm.build.base.pattern;

import com.ixnotor.sem.dsm.AdaptiveString;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JavaPattern implements IPattern
{
    private Pattern pattern;

    public JavaPattern(String regex)
    {
        // An invalid regex throws PatternSyntaxException here; when the pattern is built through
        // PatternFactory, that error ends in the factory's catch block.
        pattern = Pattern.compile(regex);
    }

    @Override
    public IMatcher matcher(AdaptiveString input)
    {
        Matcher m = pattern.matcher(input.toString());
        return new WrappedMatcher(m);
    }

    private static class WrappedMatcher implements IMatcher
    {

        private Matcher m;

        public WrappedMatcher(Matcher aMatcher)
        {
            m = aMatcher;
        }


        @Override
        public boolean find(int startIndex)
        {

            // Matcher.find(int) resets the matcher and searches from that index.
            return m.find(startIndex);
        }

        @Override
        public int startIndex()
        {
            return m.start();
        }

        @Override
        public int endIndex()
        {
            return m.end();
        }

        @Override
        public String group(int index)
        {
            return m.group(index);
        }

        @Override
        public int start(int index)
        {
            return m.start(index);
        }

        @Override
        public int end(int index)
        {
            return m.end(index);
        }

    }

}
