package com.ixnotor.frameworks.session;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's session implementation (not available): it only keeps the coded
 * errors, in the order they were recorded.
 */
public class RecordingSessionContext implements ISessionContext {

    private final List<Short> errorCodes = new ArrayList<Short>();
    private final List<String> errorMessages = new ArrayList<String>();

    public void createErrorMessage(short errorCode, String message) {
        errorCodes.add(errorCode);
        errorMessages.add(message);
    }

    public List<Short> getErrorCodes() {
        return errorCodes;
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }
}
