package com.ixnotor.sem.dsm.barracuda.webfilter;

import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.DelimitersFactory;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;

/**
 * Parses user generated Barracuda Firewall logs
 * 
 */
public class BarracudaWebFilter extends NevBuilderDSM {

	private static final int WEBFILTER_DEVICE_TYPE = 300;

	/**
	 * String that identifies the device category to be used in the NevBuilder.
	 * This will be passed into the NevBuilder.
	 * <p>
	 * Will be assigned to be the same category as QIDMAP_DEVICE_CATEGORY.
	 * </p>
	 */
	public static final String DEVICE_CATEGORY = "BarracudaWebFilter";

	/**
	 * String denoting the name of the QIDMAP category, should be same as
	 * DEVICE_CATEGORY
	 */
	public static final String QIDMAP_DEVICE_CATEGORY = "BarracudaWebFilter";

	public static final String EPOCH_PATTERN = "\\d{10}"; // TODO: could be
															// tighter...
	public static final String IP = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";

	/**
	 * Pattern that matches the string content of a regular firewall log.
	 * Captures the following: 1: timestamp 2: source IP 3: destination IP
	 * 4: what the firewall did 6: username
	 */
	public static final AdaptivePattern FirewallEventPattern = AdaptivePattern
			.compile(":\\s("
					+ EPOCH_PATTERN
					+ ")\\s\\d\\s("
					+ IP
					+ ")\\s("
					+ IP
					+ ").*"
					+
					// 5: action
					"((ALLOWED|BLOCKED|DETECTED) \\S+)(?:\\s\\S+\\sFOUND)?\\s+(?:\\S+\\s){13}"
					+
					// username follows the 13 skipped fields
					"\\[?([^\\]\\s]+)\\]?");

	public static final AdaptivePattern LoginEventPattern = AdaptivePattern
			.compile(":\\[(" + IP + ")\\] (LOGIN [^\\(]*)"
					+ "\\((\\S+)\\)");

	private static final Delimiters BARRACUDA_DELIMITERS = DelimitersFactory
			.createDelimiters("| []");

	@Override
	public String getName() {
		return QIDMAP_DEVICE_CATEGORY;
	}

	/**
	 * Main processing method, populates NEB with information from the log
	 */
	@Override
	protected boolean populateNevBuilder(INevBuilder nb, int whereFrom) {

		nb.setDeviceTypeID(getDeviceTypeId());
		nb.setQidmapDeviceTypeID(getDeviceTypeId());
		// Sets the appropriate category string for the event category
		// (qidmapCategory)
		nb.setDeviceCategory(DEVICE_CATEGORY);

		String cbuff = nb.getPayload().generatePayloadString();
		AdaptiveString eventAdaptiveString = new AdaptiveString(cbuff,
				getDelimiters());

		AdaptiveMatcher m = FirewallEventPattern.matcher(eventAdaptiveString);

		if (m.find()) {
			// Epoch seconds are scaled to milliseconds, so 1300000000 becomes 1300000000000.
			nb.setDeviceTime(Long.parseLong(m.group(1)) * 1000);
			nb.setSrc(m.group(2));
			nb.setDst(m.group(3));
			// Group 4 holds the keyword plus the token after it, such as "BLOCKED x"; group 5
			// holds only the keyword and is not used.
			nb.setCommand(m.group(4));
			nb.setUsername(scrubUsername(m.group(6)));
		} else {
			// The login pattern is tried only when the firewall pattern fails; if neither matches,
			// the event is not populated.
			m = LoginEventPattern.matcher(eventAdaptiveString);
			if (!m.find())
				return false;
			nb.setSrc(m.group(1));
			// Group 2 runs up to the parenthesis and so ends with a space.
			nb.setCommand(m.group(2).trim());
			nb.setUsername(scrubUsername(m.group(3)));
		}
		return true;
	}

	private String scrubUsername(String user) {
		// Only the text after the first colon is kept, so "dom:alice" gives "alice"; a colon at
		// index 0 is left in place.
		if (user.indexOf(':') > 0)
			user = user.substring(user.indexOf(':') + 1);
		return user;
	}

	@Override
	public Delimiters getDelimiters() {
		return BARRACUDA_DELIMITERS;
	}

	@Override
	public int getDeviceTypeId() {
		return WEBFILTER_DEVICE_TYPE;
	}

}
