package com.ixnotor.sem.dsm.cisco.firewall;

import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.DelimitersFactory;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.types.ProtocolIdReference;

/**
 * Base of the Cisco firewall DSMs (ASA, ACE, FWSM, Pix). They parse Cisco firewall syslog, where
 * the message carries a "%PREFIX-SEVERITY-MESSAGEID:" tag, e.g. "%ASA-6-302013:", with the
 * prefix from getPrefix(). The message id is the event id, so DSMs sharing a QID map (see
 * getQidmapDeviceType) share their event ids. The connection built/teardown and deny messages
 * give the addresses, ports and protocol.
 */
public abstract class FirewallBase extends CiscoFirewallDSM {

	private static final String DEVICE_CATEGORY = "Cisco Firewall";

	private static final Delimiters DELIMITERS = DelimitersFactory.createDelimiters(": .-/()=");

	private static final String IP = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})";
	/**
	 * An optional "interface:" before the address, then "address/port", then the optional mapped
	 * "(address/port)" and user "(LOCAL\\user)" of the built messages.
	 */
	private static final String ENDPOINT = "(?:[^\\s:]+:)?" + IP + "/(\\d{1,5})(?: \\(\\S+\\))?\\S*";

	/**
	 * Group 1 is the prefix, group 2 the severity digit and group 3 the message id.
	 */
	private static final AdaptivePattern CMD_PATTERN = AdaptivePattern.compile("%(\\w+)-(\\d)-(\\d{6})");
	/**
	 * "Built [inbound|outbound] TCP|UDP connection" (ACE writes no direction) and "Teardown TCP|UDP
	 * connection" (group 1 is the direction, group 2 the protocol), then "for A/p ... to B/p".
	 */
	private static final AdaptivePattern CONN_PATTERN = AdaptivePattern.compile(
			"(?:Built (?:(inbound|outbound) )?|Teardown )(\\w+) connection \\S+ for " + ENDPOINT + " to " + ENDPOINT);
	/**
	 * "Deny tcp src outside:A/p dst inside:B/p", "Deny inbound UDP from A/p to B/p" and
	 * "Inbound TCP connection denied from A/p to B/p"; group 1 or 2 is the protocol.
	 */
	private static final AdaptivePattern DENY_PATTERN = AdaptivePattern.compile(
			"(?:Deny (?:inbound |outbound )?(\\w+)|(\\w+) connection denied) (?:src|from) " + ENDPOINT + " (?:dst|to) " + ENDPOINT);

	protected abstract String getPrefix();

	/**
	 * The QID map device type; ACE and FWSM use Pix's.
	 */
	protected int getQidmapDeviceType() {
		return getDeviceTypeId();
	}

	protected int getQidmapDeviceTypeId() {
		return getQidmapDeviceType();
	}

	protected boolean populateNevBuilder(INevBuilder nb, int fromWhere) {
		nb.setDeviceTypeID(getDeviceTypeId());
		nb.setQidmapDeviceTypeID(getQidmapDeviceTypeId());
		nb.setDeviceCategory(DEVICE_CATEGORY);

		String payload = nb.buildPayloadString();
		AdaptiveString cbuff = new AdaptiveString(payload, DELIMITERS);
		AdaptiveMatcher m = CMD_PATTERN.matcher(cbuff);
		// A tag of another firewall family (e.g. %ASA- for Pix) is not this DSM's event.
		if (!m.find() || !getPrefix().equals(m.group(1))) {
			return false;
		}
		nb.setCommand(m.group(3));
		nb.setCommandPriority(Integer.parseInt(m.group(2)));
		int position = m.end();

		String proto = null;
		boolean outbound = false;
		m = CONN_PATTERN.matcher(cbuff);
		if (m.find(position)) {
			outbound = "outbound".equals(m.group(1));
			proto = m.group(2);
		} else {
			m = DENY_PATTERN.matcher(cbuff);
			if (!m.find(position)) {
				return true;
			}
			proto = m.group(1) != null ? m.group(1) : m.group(2);
		}
		// The groups after the protocol are address, port of the first ("for"/"src"/"from")
		// endpoint, then of the second.
		int first = 3;
		int second = 5;
		// An outbound connection is opened by the second ("to") endpoint.
		if (outbound) {
			first = 5;
			second = 3;
		}
		nb.setSrc(m.group(first));
		nb.setSrcPort(m.group(first + 1));
		nb.setDst(m.group(second));
		nb.setDstPort(m.group(second + 1));
		Integer protoInt = ProtocolIdReference.parseProtocolID(proto);
		if (protoInt != null) {
			nb.setProtocol(protoInt.shortValue());
		}
		return true;
	}

	public Delimiters getDelimiters() {
		return DELIMITERS;
	}
}
