/*
 * Supplies the fixed identity of the ACE variant to the shared firewall parsing in FirewallBase: a
 * name, a device type id, a qidmap device type and a prefix.
 */
package com.ixnotor.sem.dsm.cisco.firewall;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;

public class  ACE extends FirewallBase {

	private ILogger logger = FrameworksContext.getInstance().getLogger(ACE.class);
	
	public ACE() {
		// The guard skips building the message string when debug output is off.
		if (logger.isDebugEnabled()) {
			logger.debug(getName() + " dsm initialized");
		}
	}

	public	String getName() {
		return "ACE";
	}

	public int getDeviceTypeId() {
		return 194;
	}

	protected	int getQidmapDeviceType() {
		return	6;
	} 

    protected String getPrefix() {
        return "ACE";
    }


}
