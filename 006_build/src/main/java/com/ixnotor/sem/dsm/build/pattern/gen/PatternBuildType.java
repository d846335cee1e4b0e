/*
 * Describes one build: a target string and its list of matches.
 */
package com.ixnotor.sem.dsm.build.pattern.gen;

public interface PatternBuildType {

    void setTargetString(String targetString);

    String getTargetString();

    java.util.List getMatchList();

}
