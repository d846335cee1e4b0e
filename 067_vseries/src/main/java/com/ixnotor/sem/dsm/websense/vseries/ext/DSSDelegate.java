/*
 * Assigns source and destination addresses or a username to an event by reading the channel,
 * source and destinations fields out of its pipe-delimited payload text. A static table maps the
 * channel to a handling rule. ICAP sets the addresses and SMTP sets the username. HTTP, FTP and
 * any unlisted channel set the addresses only when the source contains an IPv4-like string, and
 * otherwise set the username.
 */
package com.ixnotor.sem.dsm.websense.vseries.ext;

import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.build.base.BuildContainer;
import com.ixnotor.sem.dsm.build.base.IMatcherDelegate;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DSSDelegate implements IMatcherDelegate {
	private static final Pattern IP_REGEX = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
	private static enum CHANNEL_TYPES { IP, USERNAME, BOTH }
	private static final HashMap<String, CHANNEL_TYPES> CHANNEL_MAP = new HashMap<String, CHANNEL_TYPES>();
	static {
		CHANNEL_MAP.put("SMTP", CHANNEL_TYPES.USERNAME);
		CHANNEL_MAP.put("HTTP", CHANNEL_TYPES.BOTH);
		CHANNEL_MAP.put("ICAP", CHANNEL_TYPES.IP);
		CHANNEL_MAP.put("FTP", CHANNEL_TYPES.BOTH);
	}
	/**
	 * Sets source and destination or username from the channel, source and destinations fields of the payload.
	 * 
	 * @param container The handle to the BuildContainer object
	 */
	@Override
	public void build(BuildContainer container) throws Exception {
		final INevBuilder nb = container.getNevBuilder();
		final String payload = nb.getPayload().generatePayloadString();
		int startIndex = payload.indexOf("channel=");
		int endIndex = payload.indexOf("|", startIndex);
		// Each value runs from just past its key to the next "|"; the offsets 8, 7 and 13 are the
		// key lengths, so "channel=FTP|" yields "FTP".
		final String channel = payload.substring(startIndex + 8, endIndex);
		startIndex = payload.indexOf("source=");
		endIndex = payload.indexOf("|", startIndex);
		final String source = payload.substring(startIndex + 7, endIndex);
		startIndex = payload.indexOf("destinations=");
		endIndex = payload.indexOf("|", startIndex);
		final String destination = payload.substring(startIndex + 13, endIndex);
		final CHANNEL_TYPES channelType = CHANNEL_MAP.get(channel);
		final Matcher m;
		switch (channelType == null ? CHANNEL_TYPES.BOTH : channelType) {
		case IP:
			nb.setSrc(source);
			nb.setDst(destination);
			break;
		case USERNAME:
			nb.setUsername(source);
			break;
		case BOTH:
			m = IP_REGEX.matcher(source);
			if (m.find()) {
				nb.setSrc(source);
				nb.setDst(destination);
			}
			else {
				nb.setUsername(source);
			}
			break;
		}
	}

}
