/*
 * A named list of pattern tokens, the same shape as PatternsType.
 */
package com.ixnotor.sem.dsm.build.pattern.gen;

public interface PreprocessingPatternsType {

    java.util.List getPatternTokens();

    /** Human readable name */
    String getName();

    void setName(String value);

}
