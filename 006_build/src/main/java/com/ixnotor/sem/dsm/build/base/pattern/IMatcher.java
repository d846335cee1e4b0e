/*
 * Matcher contract: find locates a match, then the other methods report its bounds and group text.
 */
package com.ixnotor.sem.dsm.build.base.pattern;

public interface IMatcher
{
    public boolean find(int startIndex);
    public int startIndex();
    public int endIndex();
    public String group(int index);
    public int start(int index);
    public int end(int index);

}
