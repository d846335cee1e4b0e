/*
 * Supplies the fixed identity of the FWSM variant to FirewallBase's shared parsing: a name, a
 * device type id, a prefix and a qidmap device type.
 */
package com.ixnotor.sem.dsm.cisco.firewall;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;

public class  FWSM extends FirewallBase {

	private ILogger logger = FrameworksContext.getInstance().getLogger(FWSM.class);
	
	public FWSM() {
		// The logger field is initialised before this body runs, so it is usable here.
		if (logger.isDebugEnabled()) {
			logger.debug(getName() + " dsm initialized");
		}
	}

	public	String getName() {
		return "FWSM";
	}

	public int getDeviceTypeId() {
		return 31;
	}

	protected String getPrefix() {
		return "FWSM";
	}

	protected	int getQidmapDeviceType() {
		return	6;
	} 


}
