/*
 * Element form of PatternBuildsType, bound to the pattern-builds root tag.
 */
package com.ixnotor.sem.dsm.build.pattern.gen;

public interface PatternBuilds extends javax.xml.bind.Element, com.ixnotor.sem.dsm.build.pattern.gen.PatternBuildsType {
    
}
