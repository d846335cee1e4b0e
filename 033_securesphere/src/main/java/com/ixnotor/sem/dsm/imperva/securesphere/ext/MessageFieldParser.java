/*
 * Reads the free-text message of SecureSphere login and logout events and copies the user name
 * into the event being built, along with the source for logins. build works on name=value field
 * maps, and subclasses can feed other message sources to processMessageField.
 */
package com.ixnotor.sem.dsm.imperva.securesphere.ext;

import com.ixnotor.sem.dsm.build.base.BuildContainer;
import com.ixnotor.sem.dsm.build.base.IMatcherDelegate;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageFieldParser implements IMatcherDelegate {
	private static final Pattern LOGIN_PATTERN = Pattern.compile("^User (\\S+) logged in from (.*?)\\.$");
	private static final Pattern LOGOUT_PATTERN = Pattern.compile("^User (\\S+) logged out.*?$");

	public void build(BuildContainer c) throws Exception {
		@SuppressWarnings("unchecked")
		Map<String, String> fieldMap = (Map<String, String>) c.getWidget();

		String event = c.getNevBuilder().getCommand();
		// Only the commands "User Login" and "UserLogin" are processed. A null or other command
		// leaves the event unchanged.
		if (!this.isLoginEvent(event)) return;

		String message = fieldMap.get("m");
		this.processMessageField(c, message);
	}

	protected boolean isLoginEvent(String event) {
		if (null == event ) return false;
		if (event.equals("User Login") || event.equals("UserLogin")) return true;
		return false;
	}

	protected void processMessageField(BuildContainer c, String message) {
		if (null == message) return;

		Matcher m = LOGIN_PATTERN.matcher(message);
		if (m.find()) {
			c.getNevBuilder().setUsername(m.group(1));
			c.getNevBuilder().setSrc(m.group(2));
			c.getNevBuilder().setIdentityFlags(3);
			return;
		}
		m = LOGOUT_PATTERN.matcher(message);
		if (m.find()) {
			c.getNevBuilder().setUsername(m.group(1));
		}
	}
}
