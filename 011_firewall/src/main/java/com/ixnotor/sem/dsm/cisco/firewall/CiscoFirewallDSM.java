/*
 * Abstract base for the Cisco firewall DSMs. It fixes the builder type to CiscoFirewallNevBuilder,
 * which carries a coalescing override. Subclasses supply the name, delimiters, device type id and
 * the payload-to-builder mapping.
 */
package com.ixnotor.sem.dsm.cisco.firewall;

import com.ixnotor.core.shared.qidmap.ISemEventQidMap;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.dsm.UnsupportedProtocolException;
import com.ixnotor.sem.types.ISourcePayload;

public abstract class CiscoFirewallDSM extends NevBuilderDSM {

	public abstract String getName();

	protected INevBuilder createNevBuilder(ISemEventQidMap qidMap, long stamp, ISourcePayload origSP) {
		return new CiscoFirewallNevBuilder(qidMap,stamp,origSP);
	}

	protected abstract boolean populateNevBuilder(INevBuilder nb, int whereFrom) throws UnsupportedProtocolException;

	public abstract Delimiters getDelimiters();

	public abstract int getDeviceTypeId();

}
