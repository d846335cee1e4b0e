/*
 * Element form of PreprocessingPatternsType, for the preprocessing-patterns root tag.
 */
package com.ixnotor.sem.dsm.build.pattern.gen;

public interface PreprocessingPatterns extends javax.xml.bind.Element, com.ixnotor.sem.dsm.build.pattern.gen.PreprocessingPatternsType {
    
}
