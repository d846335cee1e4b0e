package com.ixnotor.sem.dsm.cisco.ios;

import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.DelimitersFactory;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.types.ProtocolIdReference;

/**
 * Base of the Cisco IOS DSMs (IOS and the Series classes). They parse IOS syslog, where the
 * message carries a "%FACILITY-SEVERITY-MNEMONIC: text" tag; the subclasses give the name, the
 * category and the device type, which is also the QID map device type.
 */
public abstract class IOSBase extends NevBuilderDSM {

	private static final Delimiters DELIMITERS = DelimitersFactory.createDelimiters(": .-/()=");

	private final static String IP = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})";
	private final static String PORT = "(\\d{1,5})";
	private final static String SRC_STRING = "(?:[Ss]ource|src.net.|SRC)";
	private final static String DST_STRING = "(?:[Dd]estination|dst.net.|DST)";
	/**
	 * Group 1 is the whole tag without "%", and group 2 is its single severity digit. For example,
	 * "%SYS-5-CONFIG_I:" gives event id "SYS-5-CONFIG_I" and priority 5.
	 */
	private final static String IOS_CMD_STRING = "%(\\w+(?:[-_]\\w+)?-(\\d)-(\\w+))\\s?:?";
	/**
	 * The user name runs up to the next whitespace. For example, "user=admin" gives "admin".
	 */
	private final static String USER_STRING = "user(?: id | account:|\\s|:|=)(\\S+)";

	private static final AdaptivePattern IOS_CMD_PATTERN	= AdaptivePattern.compile(IOS_CMD_STRING);
	private static final AdaptivePattern SRC_IP_PATTERN	= AdaptivePattern.compile(SRC_STRING + "(?: (?:IP|ip):\\s?|ip-address=)" + IP);
	private static final AdaptivePattern SRC_PORT_PATTERN= AdaptivePattern.compile(SRC_STRING + "(?: [Pp]ort:\\s?|port=)" + PORT);
	private static final AdaptivePattern DST_IP_PATTERN	= AdaptivePattern.compile(DST_STRING + "(?: (?:IP|ip):\\s?|ip-address=)" + IP);
	private static final AdaptivePattern DST_PORT_PATTERN= AdaptivePattern.compile(DST_STRING + "(?: [Pp]ort:\\s?|port=)" + PORT);
	private static final AdaptivePattern USER_PATTERN	= AdaptivePattern.compile(USER_STRING);
	private static final AdaptivePattern PROTO_PATTERN	= AdaptivePattern.compile("protocol(?:: |=)\"?(\\w+)\"?");

	/**
	 * Package access: the subclasses declare it without a modifier.
	 */
	abstract String getCategory();

	protected boolean populateNevBuilder(INevBuilder nb, int fromWhere) {
		nb.setDeviceTypeID(getDeviceTypeId());
		nb.setQidmapDeviceTypeID(getDeviceTypeId());
		nb.setDeviceCategory(getCategory());

		String payload = nb.buildPayloadString();
		AdaptiveString cbuff = new AdaptiveString(payload, DELIMITERS);
		AdaptiveMatcher m = IOS_CMD_PATTERN.matcher(cbuff);
		if (!m.find()) {
			// Without a command tag, only the device type and category are set on the builder.
			return false;
		}
		nb.setCommand(m.group(1));
		nb.setCommandPriority(Integer.parseInt(m.group(2)));
		// Every field search starts just past the command tag and takes the first match after it.
		int position = m.end();

		short proto = -1;
		m = PROTO_PATTERN.matcher(cbuff);
		if (m.find(position)) {
			Integer protoInt = ProtocolIdReference.parseProtocolID(m.group(1));
			if (protoInt != null) {
				proto = protoInt.shortValue();
				nb.setProtocol(proto);
			}
		}
		m = SRC_IP_PATTERN.matcher(cbuff);
		if (m.find(position))
			nb.setSrc(m.group(1));
		m = DST_IP_PATTERN.matcher(cbuff);
		if (m.find(position))
			nb.setDst(m.group(1));
		// Protocol 1 (ICMP) has no ports
		if (proto != 1) {
			m = SRC_PORT_PATTERN.matcher(cbuff);
			if (m.find(position))
				nb.setSrcPort(m.group(1));
			m = DST_PORT_PATTERN.matcher(cbuff);
			if (m.find(position))
				nb.setDstPort(m.group(1));
		}
		m = USER_PATTERN.matcher(cbuff);
		if (m.find(position))
			nb.setUsername(m.group(1));
		return true;
	}

	public Delimiters getDelimiters() {
		return DELIMITERS;
	}
}
