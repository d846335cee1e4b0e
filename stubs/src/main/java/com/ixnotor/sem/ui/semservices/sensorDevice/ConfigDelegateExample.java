package com.ixnotor.sem.ui.semservices.sensorDevice;

import com.ixnotor.frameworks.session.RecordingSessionContext;
import com.ixnotor.sem.ui.semservices.SensorDeviceForm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Does the web UI host's part for a protocol config delegate (the UI host is not available): it
 * lists the params, puts the defaults into a new form, fills in what the user typed, validates it
 * and prints the params, the resulting form values and each coded error.
 * Usage: ConfigDelegateExample DELEGATE-CLASS [NAME=VALUE ...]
 */
public class ConfigDelegateExample {

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: ConfigDelegateExample DELEGATE-CLASS [NAME=VALUE ...]");
            System.exit(2);
        }
        for (String line : run(args)) {
            System.out.println(line);
        }
    }

    public static List<String> run(String[] args) throws Exception {
        List<String> out = new ArrayList<String>();
        IProtocolConfigDelegate delegate = (IProtocolConfigDelegate)
            Class.forName(args[0]).getDeclaredConstructor().newInstance();
        RecordingSessionContext session = new RecordingSessionContext();
        SensorDeviceForm form = new SensorDeviceForm(session);

        // rendering the form: the fields, the page script, and the select lists (no servlet request here)
        for (Param param : delegate.getParams()) {
            out.add("param " + param.paramName + " " + param.type + " " + param.labelKey);
        }
        out.add("javascript=" + delegate.getJavaScript() + " onload=" + delegate.getOnload());
        delegate.populateCollections(null);

        // a new log source gets the defaults, then the user's input, then the check on save
        delegate.setDefaults(form);
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            form.setValue(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        delegate.validate(form);

        for (Map.Entry<String, String> value : form.getValues().entrySet()) {
            out.add("value " + value.getKey() + "=" + value.getValue());
        }
        for (int i = 0; i < session.getErrorCodes().size(); i++) {
            out.add("error " + session.getErrorCodes().get(i) + " " + session.getErrorMessages().get(i));
        }
        out.add(session.getErrorCodes().isEmpty() ? "accepted" : "rejected");
        return out;
    }
}
