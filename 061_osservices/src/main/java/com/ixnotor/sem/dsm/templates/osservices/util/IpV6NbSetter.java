/*
 * Writes an address string into an INevBuilder as source or destination, choosing IPv4-mapped,
 * IPv6 or plain handling from its text.
 */
package com.ixnotor.sem.dsm.templates.osservices.util;

import com.ixnotor.core.dao.util.Host;
import com.ixnotor.core.dao.util.HostV6;
import com.ixnotor.sem.dsm.INevBuilder;

public class IpV6NbSetter {

	public static void setDstIp(INevBuilder nb, String ip) {
		// IpV6 Support
		if(ip.startsWith("::ffff:")) {
			nb.setDst(ip.substring(7));

		}
		else if (ip.contains(":")) {

			Host h = Host.fromString(ip);
			nb.setDestinationV6((HostV6) h);
		}
		else{
			nb.setDst(ip);
		}
	}
	
	public static void setSrcIp(INevBuilder nb, String ip) {
		// IpV6 Support
		if(ip.startsWith("::ffff:")) {
			nb.setSrc(ip.substring(7));
		}
		else if (ip.contains(":")) {
			Host h = Host.fromString(ip);
			nb.setSourceV6((HostV6) h);
		}
		else{
			nb.setSrc(ip);
		}
	}
}
