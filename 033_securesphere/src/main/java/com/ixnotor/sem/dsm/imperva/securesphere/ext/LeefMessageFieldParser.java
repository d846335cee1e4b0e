/*
 * Lets LEEF events reuse the base parser's message handling, taking the "Message" field from the
 * LEEF widget.
 */
package com.ixnotor.sem.dsm.imperva.securesphere.ext;

import com.ixnotor.sem.dsm.build.base.BuildContainer;
import com.ixnotor.sem.dsm.templates.leef.LEEFEvent;

public class LeefMessageFieldParser extends MessageFieldParser {

	@Override
	public void build(BuildContainer c) throws Exception {
		// Unlike the base build, this one does not check for a login command, so every LEEF
		// message is scanned.
		LEEFEvent leefEvent = (LEEFEvent)c.getWidget();
		String message = leefEvent.getAllFields().get("Message");
		this.processMessageField(c, message);
	}

}
