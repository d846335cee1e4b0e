/*
 * Holds the pattern build list, returned as a raw, untyped List.
 */
package com.ixnotor.sem.dsm.build.pattern.gen;

public interface PatternBuildsType {
    
    java.util.List getPatternBuildList();
}
