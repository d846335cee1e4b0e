/*
 * A named collection of pattern tokens, returned as a raw List.
 */
package com.ixnotor.sem.dsm.build.pattern.gen;

public interface PatternsType {

    java.util.List getPatternTokens();

    /** Human readable name */
    String getName();

    void setName(String value);

}
