/*
 * Extends the generated pattern type so that getRegex returns the stored regex escaped by the
 * PatternType named in getType.
 */
package com.ixnotor.sem.dsm.build.ext;

import com.ixnotor.sem.dsm.build.base.pattern.PatternType;
import com.ixnotor.sem.dsm.build.gen.impl.PatternTypeImpl;

public class PatternExt extends PatternTypeImpl
{
    @Override
    public String getRegex()
    {
        try
        {
            PatternType type = PatternType.valueOf(getType());

            return type.escape(super.getRegex());
        }
        catch (Exception e)
        {
            // An unknown or null type name, or an escaping error, yields null instead of an
            // exception.
            return null;
        }
    }
}
