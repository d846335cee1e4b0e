/*
 * An identity group: a settable string id and an event id list with a getter only.
 */
package com.ixnotor.sem.dsm.build.gen;

import java.util.List;

public interface IdentityGroupType {

    public List getEventIdList();

    public String getId();

    public void setId(String value);

}
