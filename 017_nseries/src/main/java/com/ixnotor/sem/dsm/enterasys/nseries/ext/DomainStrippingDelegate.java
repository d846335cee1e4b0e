package com.ixnotor.sem.dsm.enterasys.nseries.ext;

import com.ixnotor.sem.dsm.build.base.BuildContainer;
import com.ixnotor.sem.dsm.build.base.IMatcherDelegate;

/**
 * Delegate which checks if there is a domain part in a username which is to be stripped.
 * Everything up to and including the last backslash is removed.
 */
public class DomainStrippingDelegate implements IMatcherDelegate {

    public void build(BuildContainer container) throws Exception {
        String user = container.getNevBuilder().getUsername();
        // A username without a backslash is left unchanged. Only the part after the last backslash
        // is kept, so "dom\sub\name" becomes "name".
        if (user.contains("\\")) {
        	container.getNevBuilder().setUsername(user.substring(user.lastIndexOf("\\") + 1));
        }
    }

}
