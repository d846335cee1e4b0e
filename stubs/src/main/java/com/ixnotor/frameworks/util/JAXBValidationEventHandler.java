/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.frameworks.util;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;

/** Records the last validation error; warnings are let through, errors stop the (un)marshalling. */
public class JAXBValidationEventHandler implements ValidationEventHandler {
    private String error;

    public boolean handleEvent(ValidationEvent event) {
        if (event.getSeverity() == ValidationEvent.WARNING) {
            return true;
        }
        error = event.getMessage();
        if (event.getLocator() != null) {
            error += " (line " + event.getLocator().getLineNumber() + ")";
        }
        return false;
    }

    public String getError() {
        return error;
    }
}
