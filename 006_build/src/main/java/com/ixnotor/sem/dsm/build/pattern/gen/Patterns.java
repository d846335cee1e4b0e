/*
 * Element form of PatternsType, bound to the patterns root tag.
 */
package com.ixnotor.sem.dsm.build.pattern.gen;

public interface Patterns extends javax.xml.bind.Element, com.ixnotor.sem.dsm.build.pattern.gen.PatternsType {
    
}
