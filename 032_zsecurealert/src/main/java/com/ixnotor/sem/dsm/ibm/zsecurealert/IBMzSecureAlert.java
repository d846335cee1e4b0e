package com.ixnotor.sem.dsm.ibm.zsecurealert;

import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;

import java.util.HashMap;
import java.util.HashSet;

public class IBMzSecureAlert extends NevBuilderDSM {

    //
    // constants
    private static final String DEVICE_CATEGORY = "zSecureAlert";
    private final static int DEVICE_TYPE = 293;

    //
    // fields we're interested in
    private static final String COMMAND_FIELD = "command";
    /**
     * whoUSERID is preferred over whoName when both are present.
     */
    private static final String USERNAME_FIELD = "whoUSERID";
    private static final String USERNAME_FIELD_2 = "whoName";
    private static final String RESULT_FIELD = "whatDESC";

    //
    // identity command set
    private static final HashSet<String> IDENTITY_COMMANDS = new HashSet<String>();
    //
    // fill the identity commands set
    static {
        IDENTITY_COMMANDS.add("C2P1101");
        IDENTITY_COMMANDS.add("C2P1102");
        IDENTITY_COMMANDS.add("C2P1103");
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    //
    // parse log entry into name-value event
    //
    @Override
    protected boolean populateNevBuilder(INevBuilder nb, int whereFrom) {
        //
        // set static fields
        nb.setDeviceCategory(DEVICE_CATEGORY);
        nb.setDeviceTypeID(DEVICE_TYPE);
        nb.setQidmapDeviceTypeID(DEVICE_TYPE);
        //
        // get the input string
        String payload = nb.buildPayloadString();
        //
        // only process those that have '[C2P' in the payload
        int pos = payload.indexOf("[C2P");
        if (pos < 0) {
            //
            // skip these
            return false;
        }
 
        // The substring starts at '[', which getFields skips as its first character.
        HashMap<String, String> fieldMap = this.getFields(payload.substring(pos));
        //
        // check fields
        if (null != fieldMap && fieldMap.containsKey(COMMAND_FIELD) && fieldMap.size() > 1) {
            //
            // put fields into the result
            nb.setCommand(fieldMap.get(COMMAND_FIELD) + " " +
                    (fieldMap.containsKey(RESULT_FIELD) ? fieldMap.get(RESULT_FIELD) : "Success"));
            //
            // some zSecureAlerts have a USERNAME
            if (fieldMap.containsKey(USERNAME_FIELD)) {
                // 
                // populate the username
                nb.setUsername(fieldMap.get(USERNAME_FIELD));
            } else if (fieldMap.containsKey(USERNAME_FIELD_2)) {
                //
                // populate with USERNAME FIELD 2
                nb.setUsername(fieldMap.get(USERNAME_FIELD_2));
            }
            //
            // if identity command, set identity flags
            if (IDENTITY_COMMANDS.contains(fieldMap.get(COMMAND_FIELD))) {
                //
                // 0x01 + 0x02
                nb.setIdentityFlags(3);
            }
            // Reached only when the command and at least one name/value pair were parsed; a
            // command alone returns false.
            return true;
        }
        return false;
    }

    /**
     * fill the field map
     */
    private HashMap<String, String> getFields(String payload) {
        HashMap<String, String> fieldMap = new HashMap<String, String>();
        //
        // pick the command name
        int i = 0;
        int holder;
        String field = "";
        String name = "";
        //
        // skip the opening bracket
        i++;
        // walk back from the first '=' to the preceding space
        for (holder = payload.indexOf('=', i); holder > 0 && payload.charAt(holder) != ' '; holder--) {
        }
        // holder stops at the space before the first '=', or at 0 or -1 if there is no such space
        // or no '=', so these payloads return null. Example: "[C2P1101 whoUSERID="AB"]" gives
        // command "C2P1101".
        if (holder > i) {
            // set field
            fieldMap.put(COMMAND_FIELD, payload.substring(i, holder));
            // continue after the command name
            i = holder;
            //
            // walk the name="value" pairs of the payload
            for (i++, holder = i, field = name = ""; i < payload.length(); i++) {
                if (payload.charAt(i) == '=') {
                    name = payload.substring(holder, i);
                    // Skips the '=' and the opening quote, so each value must follow '=' directly
                    // in double quotes.
                    holder = i = Math.min(i + 2, payload.length());
                    // The value runs to the next '"', or to the end of the payload if the quote is
                    // never closed.
                    for (; i < payload.length() && payload.charAt(i) != '"'; i++) {
                    }
                    field = payload.substring(holder, i);
                    //
                    // record it
                    fieldMap.put(name, field);
                    //
                    // move past quote and separator
                    i += 2;
                    // Skips the closing quote and exactly one separator; holder keeps the start of
                    // the next name.
                    holder = i;
                }
            }
            return fieldMap;
        }
        return null;
    }

    @Override
    public Delimiters getDelimiters() {
        return null;
    }
    
    @Override
    public int getDeviceTypeId() {
        return DEVICE_TYPE;
    }
}
