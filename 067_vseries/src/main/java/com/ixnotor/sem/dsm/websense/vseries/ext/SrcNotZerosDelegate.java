package com.ixnotor.sem.dsm.websense.vseries.ext;

import com.ixnotor.sem.dsm.build.base.BuildContainer;
import com.ixnotor.sem.dsm.build.base.IMatcherDelegate;
import com.ixnotor.sem.dsm.build.base.pattern.IMatcher;

public class SrcNotZerosDelegate implements IMatcherDelegate {
	/**
	 * Sets the source unless it is 0.0.0.0, and the username when it is longer than one character.
	 * 
	 * @param container The handle to the BuildContainer object
	 */
	public void build(BuildContainer container) throws Exception {
		IMatcher matcher = (IMatcher) container.getWidget();
		String foundSrc = matcher.group(1);
		if (foundSrc != null && !"0.0.0.0".equals(foundSrc)) {
			container.getNevBuilder().setSrc(foundSrc);
		}
		String authUser = matcher.group(3);
		// Group 3 holds the user; a one-character value such as "-" is not kept.
		if (authUser.length() > 1) {
			container.getNevBuilder().setUsername(authUser);
		}
	}
}
