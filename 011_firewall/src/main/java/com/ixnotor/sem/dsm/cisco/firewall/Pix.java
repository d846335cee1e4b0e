/*
 * Supplies the fixed identity of the Pix variant to FirewallBase: a name, a device type id and a
 * prefix.
 */
package com.ixnotor.sem.dsm.cisco.firewall;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;

public class  Pix extends FirewallBase {

	private ILogger logger = FrameworksContext.getInstance().getLogger(Pix.class);
	
	public Pix() {
		if (logger.isDebugEnabled()) {
			logger.debug(getName() + " dsm initialized");
		}
	}

	public	String getName() {
		return "Pix";
	}

	public int getDeviceTypeId() {
		return 6;
	}


	/**
	 * The prefix is upper-case PIX, whereas getName returns Pix.
	 */
	protected String getPrefix() {
		return "PIX";
	}

}
