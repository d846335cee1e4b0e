/*
 * Maps ASA events onto the event builder. Payloads that start with NSEL:: are split into
 * tab-separated name=value pairs and copied field by field onto the builder. Any other payload
 * goes to FirewallBase's own parsing. The class also supplies the ASA name, prefix and device type
 * id.
 */
package com.ixnotor.sem.dsm.cisco.firewall;

import com.ixnotor.core.dao.util.HostV6;
import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.INevBuilder;

import java.util.Map;

public class ASA extends FirewallBase {

	private ILogger logger = FrameworksContext.getInstance().getLogger(ASA.class);

	@Override
	protected boolean populateNevBuilder(INevBuilder nb, int fromWhere) {
		String payload = nb.buildPayloadString();
		
		//is this an NSEL line?
		if ("NSEL::".regionMatches(0, payload, 0, "NSEL::".length() )) {
			String commandNumber = null;
			String tempString = null;

			//Strip off the NSEL header and obtain all of our values.
			Map<String,String> nvps = parseNVPPayload(payload.substring("NSEL".length() +2), "\t", "=");
			
			//set the static values for our dsm
			nb.setDeviceTypeID(getDeviceTypeId());
			nb.setQidmapDeviceTypeID(getQidmapDeviceTypeId());
			// This default category stays unless a recognised extended event code replaces it
			// below.
			nb.setDeviceCategory("Cisco Firewall");
			//set the dynamic values
			
			//command
			commandNumber = nvps.get("NF_F_FW_EVENT");
			if (commandNumber != null && !"".equals(commandNumber)) {
				nb.setCommand(commandNumber);
				tempString = nvps.get("NF_F_FW_EXT_EVENT");
				if (tempString != null && !"".equals(tempString)) {
					// A non-numeric extended code makes parseInt throw NumberFormatException,
					// which is not caught here.
					int extendedCommandNumeric = Integer.parseInt(tempString);
					// Only codes 1001 to 1004 pass this bounds check; their text, for example
					// "1002", becomes the device category.
					if (extendedCommandNumeric > 1000 && extendedCommandNumeric < 1005) { //1001, 1002, 1003, 1004
						nb.setDeviceCategory(tempString);
					}
				}
			}
			//time
			tempString = nvps.get("NF_F_EVENT_TIME_MSEC");
			if (tempString != null && !"".equals(tempString)) {
				nb.setDeviceTime(Long.parseLong(tempString));
			}
			//src/dst
			nb.setSrc(nvps.get("NF_F_SRC_ADDR_IPV4"));
			nb.setDst(nvps.get("NF_F_DST_ADDR_IPV4"));
			//src/dst port
			nb.setSrcPort(nvps.get("NF_F_SRC_PORT"));
			nb.setDstPort(nvps.get("NF_F_DST_PORT"));
			//post/pre nat
			nb.setSrcPostNATIPAddress(nvps.get("NF_F_XLATE_SRC_ADDR_IPV4"));
			nb.setDstPreNATIPAddress(nvps.get("NF_F_XLATE_DST_ADDR_IPV4"));
			nb.setSrcPostNATPort(nvps.get("NF_F_XLATE_SRC_PORT"));
			nb.setDstPreNATPort(nvps.get("NF_F_XLATE_DST_PORT"));
			//username
			tempString = nvps.get("NF_F_USERNAME");
			if (tempString != null && !"".equals(tempString)) {
				nb.setUsername(tempString);
			}
			//protocol
			tempString = nvps.get("NF_F_PROTOCOL");
			if (tempString != null && !"".equals(tempString)) {
				nb.setProtocol(Short.parseShort(tempString));
			}
			//IPv6 addresses
			tempString = nvps.get("NF_F_SRC_ADDR_IPV6");
			if (tempString != null && !"".equals(tempString)) {
				nb.setSourceV6(HostV6.fromString(tempString));
			}
			tempString = nvps.get("NF_F_DST_ADDR_IPV6");
			if (tempString != null && !"".equals(tempString)) {
				nb.setDestinationV6(HostV6.fromString(tempString));
			}

			return true;
		} else {
			// Payloads without the NSEL header take the inherited path, and fromWhere is passed
			// through unchanged.
			return super.populateNevBuilder(nb, fromWhere);
		}
	}
	
	public String getName() {
		return "ASA";
	}

    protected String getPrefix() {
        return "ASA";
    }

    public int getDeviceTypeId() {
		return 41;
	}

}
