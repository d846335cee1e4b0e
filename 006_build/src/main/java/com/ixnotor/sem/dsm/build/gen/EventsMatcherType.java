/*
 * Exposes identity-group and event-builder lists through getters only; no setters exist.
 */
package com.ixnotor.sem.dsm.build.gen;

import java.util.List;

public interface EventsMatcherType {

    public List getIdentityGroupList();

    public List getEventBuilderList();

}
