/*
 * Marks the events-build root element, combining EventsBuildType with javax.xml.bind.Element.
 */
package com.ixnotor.sem.dsm.build.gen;

import javax.xml.bind.Element;

public interface EventsBuild extends Element, EventsBuildType {
}
