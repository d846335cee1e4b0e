/*
 * Names the implementation class for each pattern kind and sets how its regex text is escaped. The
 * default escape handles slashes and then quotes, while StringPattern overrides it to escape
 * quotes only.
 */
package com.ixnotor.sem.dsm.build.base.pattern;

import com.ixnotor.sem.dsm.build.base.Utils;

public enum PatternType
{
    JavaPattern("com.ixnotor.sem.dsm.build.base.pattern.JavaPattern"), AdaptivePattern(
            "com.ixnotor.sem.dsm.build.base.pattern.AdaptivePattern"), StringPattern("com.ixnotor.sem.dsm.build.base.pattern.StringPattern")
    {
        @Override
        public String escape(String s) throws Exception
        {
            return Utils.escapeQuotes(s);
        }
    };

    private String impl;

    PatternType(String anImpl)
    {
        impl = anImpl;
    }

    public String getImpl()
    {
        return impl;
    }
    
    public String escape(String s) throws Exception
    {
        s = Utils.escapeSlashes(s);
        return Utils.escapeQuotes(s);
    }

}
