package com.ixnotor.sem.ui.semservices;

import com.ixnotor.frameworks.session.ISessionContext;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the web UI's log-source (sensor device) form (the UI host is not available): the
 * protocol values by key, kept in the order they were first set, and the user's session.
 */
public class SensorDeviceForm {

    private final Map<String, String> values = new LinkedHashMap<String, String>();
    private final ISessionContext sessionContext;

    public SensorDeviceForm(ISessionContext sessionContext) {
        this.sessionContext = sessionContext;
    }

    public ISessionContext getSessionContext() {
        return sessionContext;
    }

    /** The value of key, or null when the form has none. */
    public String getString(String key) {
        return values.get(key);
    }

    /** The live backing map. */
    public Map<String, String> getValues() {
        return values;
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }
}
