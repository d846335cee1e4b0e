package com.ixnotor.sem.dsm.symantec.endpointprotection.ext;

import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.build.base.BuildContainer;
import com.ixnotor.sem.dsm.build.base.IMatcherDelegate;

import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Refines Symantec Endpoint Protection events: sets the source for login events,
 * maps firewall events to block or allow, appends the actual action to detection
 * events and, when the source is -1, takes it from the IP address in the payload.
 */
public class EndpointProtectionDelegate implements IMatcherDelegate {
	//Patterns
	static final Pattern BLOCK = Pattern.compile("[bB]locked");
	static final Pattern ALLOW = Pattern.compile("[aA]llowed");
	static final Pattern IP_ADDRESS = Pattern.compile("IP Address: (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})");
	/**
	 * The lazy group stops at the first comma. For example, "Actual action: Quarantined, ..."
	 * captures "Quarantined", giving "virus_found-quarantined".
	 */
	static final Pattern ACTUAL_ACTION = Pattern.compile("Actual action:\\s+(.*?),");

	@Override
	public void build(BuildContainer container) throws Exception {
		INevBuilder nev = container.getNevBuilder();
		String hostName = nev.getHostName();
		String groupName = nev.getGroupName();
		// The original command is kept here because setCommand below changes the event name. Later
		// checks must still see "firewall" or the detection types.
		String eventType = nev.getCommand();
		String payload = nev.buildPayloadString();
		
		if(hostName.equals(groupName) && eventType.equals("login")) {
			InetAddress source = nev.getPayload().getSource();
			if(source != null) {
				String ip = source.getHostAddress();
				nev.setSrc(ip);
				nev.setIdentityFlags(3);
			}
		}
		
		// Blocked is tested first, so a payload containing both words becomes a block. If neither
		// word appears, the command is left unchanged.
		if(eventType.equals("firewall")) {
			Matcher m = BLOCK.matcher(payload);
			if(m.find()) {
				nev.setCommand("Firewall Block");
			} else {
				m = ALLOW.matcher(payload);
				if(m.find()) {
					nev.setCommand("Firewall Allow");
				}
			}
		}
		
		if(eventType.equals("virus_found") || eventType.equals("security_risk_found") || eventType.equals("commercial_application_detected")) {
			Matcher m = ACTUAL_ACTION.matcher(payload);
			if(m.find()) {
				nev.setCommand(eventType + EndpointProtectionActionsEnum.getAction(m.group(1)).commandString());
			}
			// A source of "-1" means none was set, so the first dotted address after "IP Address:
			// " is used.
			if(nev.getSrc().equals("-1")) {
				m = IP_ADDRESS.matcher(payload);
				if(m.find()) {
					nev.setSrc(m.group(1));
				}
			}
		}
	}

}
