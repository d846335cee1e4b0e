/*
 * Compiles the regex once when constructed and returns, for each input, a wrapper around that
 * pattern's AdaptiveMatcher. Every IMatcher call is forwarded unchanged, with startIndex and
 * endIndex mapped to the whole-match start() and end().
 */
package com.ixnotor.sem.dsm.build.base.pattern;

import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptiveString;

/**
 * Adapts the com.ixnotor.sem.dsm AdaptivePattern to IPattern. PatternFactory builds it through its
 * String constructor, by the name given in PatternType.
 */
public class AdaptivePattern implements IPattern
{
    private com.ixnotor.sem.dsm.AdaptivePattern pattern;

    public AdaptivePattern(String regex)
    {
        pattern = com.ixnotor.sem.dsm.AdaptivePattern.compile(regex);
    }

    @Override
    public IMatcher matcher(AdaptiveString input)
    {
        return new WrappedMatcher(pattern.matcher(input));
    }

    /**
     * Holds no state of its own, so indices and group text are whatever the wrapped matcher
     * reports after its most recent find.
     */
    private static class WrappedMatcher implements IMatcher
    {
        private AdaptiveMatcher m;
        public WrappedMatcher(AdaptiveMatcher aMatcher)
        {
            m = aMatcher;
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
        public boolean find(int startIndex)
        {

            return m.find(startIndex);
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
