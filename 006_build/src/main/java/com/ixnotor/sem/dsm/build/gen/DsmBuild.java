/*
 * Marks the dsm-build root element, combining DsmBuildType with javax.xml.bind.Element.
 */
package com.ixnotor.sem.dsm.build.gen;

import javax.xml.bind.Element;

public interface DsmBuild extends Element, DsmBuildType {
}
