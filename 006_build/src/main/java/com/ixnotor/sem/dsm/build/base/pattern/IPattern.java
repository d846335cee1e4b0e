/*
 * Compiled pattern that yields an IMatcher for one AdaptiveString input.
 */
package com.ixnotor.sem.dsm.build.base.pattern;

import com.ixnotor.sem.dsm.AdaptiveString;

public interface IPattern
{
    public IMatcher matcher(AdaptiveString input);
}
