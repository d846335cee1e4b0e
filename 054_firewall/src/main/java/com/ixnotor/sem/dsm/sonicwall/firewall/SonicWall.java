/*
 * Turns a SonicWall log line of name=value pairs into normalized event fields. populateNevBuilder
 * sets the fixed category and type IDs, passes the payload text to customNVPParse to get a
 * name-to-value map, and stops when that map has no "m" key. Otherwise each SonicOSEnum constant
 * reads its own key from the map and writes to the builder. The constants run in declaration
 * order, so later ones can override earlier ones. The msg constant also runs the LDAP_Patterns
 * regexes over the message text of one event ID to pull out user names and addresses.
 */
package com.ixnotor.sem.dsm.sonicwall.firewall;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.dsm.UnsupportedProtocolException;
import com.ixnotor.sem.types.ISourcePayload;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Device Specific Module (DSM) for SonicWall
 */
public class SonicWall extends NevBuilderDSM {
    /**
     * One value serves as the QID-map device type, the device type and the mapping ID returned
     * below.
     */
    private static final int DEVICE_TYPE = 78;
    private static final String DEVICE_CATEGORY = "SonicWall";
    /**
     * Used only by the two time constants, to report a stamp that fails to parse.
     */
    private static ILogger logger = FrameworksContext.getInstance().getLogger(SonicWall.class);
    /**
     * The time parsers choose between these two patterns by length: a zoneless stamp is 19
     * characters, and only strings longer than 20 get the zoned pattern.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss z";
    private static final String ZONELESS_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String IP = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})";

    /**
     * Compared with the m value; only events with this ID go through the LDAP message patterns.
     */
    private static final String LDAP_EVENT_ID = "1079";

    /**
     * Each constant pairs a regex with the fields its capture groups fill, in group order, and a
     * flag for whether a match marks the event as an identity event.
     */
    public enum LDAP_Patterns {
        /**
         * User disconnect
         */
        USER_LOGOUT(AdaptivePattern.compile("User (\\S+) logout"), new ArrayList<NormalizedFields>() {
            {
                add(NormalizedFields.USERNAME);
            }
        }, false),
        /**
         * LDAP login message
         */
        LDAP_LOGIN(AdaptivePattern.compile("LDAP User (\\S+) login success"), new ArrayList<NormalizedFields>() {
            {
                add(NormalizedFields.USERNAME);
            }
        }, false),
        /**
         * Client assigned an IP address
         */
        ASSIGNED_IP(AdaptivePattern.compile("Client (\\S+) is assigned IP:" + IP), new ArrayList<NormalizedFields>() {
            {
                add(NormalizedFields.USERNAME);
                add(NormalizedFields.SRC_IP);
            }
        }, true);


        /**
         * Entry i names the field filled from capture group i + 1, so this order must match the
         * regex groups.
         */
        List<NormalizedFields> normalizedFields;
        AdaptivePattern pattern;
        /**
         * When true, a match sets the builder's identity flags to 3.
         */
        boolean identity;

        LDAP_Patterns(AdaptivePattern pattern, List<NormalizedFields> fields, boolean identity) {
            this.pattern = pattern;
            normalizedFields = fields;
            this.identity = identity;
        }

        public enum NormalizedFields {
            USERNAME, SRC_IP, DST_IP;

            /**
             * Casts the captured text to String and passes it to the builder setter that belongs
             * to this field.
             */
            public void evalNevB(INevBuilder nb, Object o) {
                switch (this) {
                    case USERNAME:
                        nb.setUsername((String) o);
                        break;
                    case SRC_IP:
                        nb.setSrc((String) o);
                        break;
                    case DST_IP:
                        nb.setDst((String) o);
                        break;
                }
            }
        }
    }

    public String getName() {
        return "SonicWall";
    }

    /**
     * Returns false when the parse yields no m key, with only the category and type IDs set;
     * otherwise every SonicOSEnum constant runs and the method returns true.
     */
    protected boolean populateNevBuilder(INevBuilder nb, int fromWhere) throws UnsupportedProtocolException {
        nb.setDeviceCategory(DEVICE_CATEGORY);
        nb.setQidmapDeviceTypeID(DEVICE_TYPE);
        nb.setDeviceTypeID(DEVICE_TYPE);
        
        String cbuff = nb.getPayload().generatePayloadString();
        Map<String, String> map = customNVPParse(cbuff);

        if (!map.containsKey("m")) {
            // There's been a parsing error, so don't even bother proceeding
            return false;
        }

        // values() is in declaration order, and that order sets precedence: usr, then user, then
        // note fill the username, and msg runs last, so an LDAP match overrides any username and
        // source set earlier.
        for (SonicOSEnum check : SonicOSEnum.values()) {
            check.setValue(map, nb);
        }

        return true;
    }

    protected enum SonicOSEnum {
        /**
         * m is known to be present here, so equals cannot hit null; when m is "1" the command
         * comes from msg, which may be absent and then passes null.
         */
        m {
            @Override
            public void setValue(Map<String, String> map, INevBuilder nb) {
                // Check for 1 and replace with MSG
                if (map.get(name()).equals("1")) {
                    nb.setCommand(map.get("msg"));
                } else {
                    nb.setCommand(map.get(name()));
                }
            }
        },
        src {
            @Override
            public void setValue(Map<String, String> map, INevBuilder nb) {
                if (map.containsKey(name())) {
                    String[] source = map.get(name()).split(":");
                    nb.setSrc(source[0]);

                    if (source.length > 1) {
                        nb.setSrcPort(source[1]);
                    }
                }
            }
        },
        dst {
            @Override
            public void setValue(Map<String, String> map, INevBuilder nb) {
                if (map.containsKey(name())) {
                    // Same split as src, applied to the destination.
                    String[] destination = map.get(name()).split(":");
                    nb.setDst(destination[0]);

                    if (destination.length > 1) {
                        nb.setDstPort(destination[1]);
                    }
                }
            }
        },
        proto {
            @Override
            public void setValue(Map<String, String> map, INevBuilder nb) {
                if (map.containsKey(name())) {
                    // Only the text before the first slash is looked up, so "tcp/https" tries
                    // "tcp". An empty first part, as in "/x", skips the lookup, and a null ID
                    // leaves the protocol unset.
                    String[] protocol = map.get(name()).split("/");
                    Integer protoID = null;

                    if (!protocol[0].equals("")) {
                        protoID = parseProtocolID(protocol[0]);
                    }

                    if (protoID != null) {
                        nb.setProtocol(protoID.shortValue());
                    }
                }
            }
        },
        time {
            @Override
            public void setValue(Map<String, String> map, INevBuilder nb) {
                if (map.containsKey(name()) && !map.containsKey("vp_time")) { // vp_time takes precedence when present
                    Date date = null;
                    SimpleDateFormat dateFormat = null;
                    String datestring = map.get(name());
                    // A zoneless stamp is 19 characters; adding a space and a zone name takes it
                    // past 20. A length of exactly 20 still uses the zoneless pattern.
                    if (datestring.length() > 20) {
                        // Each call builds a new formatter, because SimpleDateFormat instances
                        // hold parse state and are not safe to share across threads.
                        dateFormat = new SimpleDateFormat(DATE_PATTERN);
                    } else {
                        dateFormat = new SimpleDateFormat(ZONELESS_DATE_PATTERN);
                    }

                    try {
                        date = dateFormat.parse(datestring);
                        nb.setDeviceTime(date.getTime());
                    } catch (ParseException e) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Failed to parse time value " + map.get(name()));
                        }
                    }
                }
            }
        },
        vp_time { // Check vp_time
            @Override
            public void setValue(Map<String, String> map, INevBuilder nb) {
                // Parses the same way as time; time skips itself whenever this key exists, so in
                // that case only vp_time sets device time.
                if (map.containsKey(name())) {
                    Date date = null;
                    SimpleDateFormat dateFormat = null;
                    String datestring = map.get(name());
                    if (datestring.length() > 20) {
                        dateFormat = new SimpleDateFormat(DATE_PATTERN);
                    } else {
                        dateFormat = new SimpleDateFormat(ZONELESS_DATE_PATTERN);
                    }

                    try {
                        date = dateFormat.parse(datestring);
                        nb.setDeviceTime(date.getTime());
                    } catch (ParseException e) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Failed to parse time value " + map.get(name()));
                        }
                    }
                }
            }
        },

        usr {
            @Override
            public void setValue(Map<String, String> map, INevBuilder nb) {
                // Has no containsKey check, so a missing usr key sets a null username, which lets
                // note below still fill it in.
                nb.setUsername(map.get(name()));
            }
        },

        user {
            @Override
            public void setValue(Map<String, String> map, INevBuilder nb) {
                // Runs after usr and overrides it only when user is present.
                if (map.containsKey(name())) {
                    nb.setUsername(map.get(name()));
                }
            }
        },
        note {
            @Override
            public void setValue(Map<String, String> map, INevBuilder nb) {
                // Strip out the username from the note field
                // Only do this if no username has been set yet
                if (nb.getUsername() == null) {
                    if (map.containsKey(name())) {
                        String[] username = map.get(name()).split(" ");                        
                        // The first word becomes the username unless it is VPN in any case or the
                        // second word is exactly Policy:. "admin logged in" gives admin, and "VPN
                        // tunnel up" sets nothing.
                        if(!username[0].equalsIgnoreCase("VPN") && (username.length < 2 || !username[1].equals("Policy:"))){
                            nb.setUsername(username[0]);                            
                        }
                    }
                }
            }
        },

        /** LDAP event messages */
        msg {
            @Override
            public void setValue(Map<String, String> map, INevBuilder nb) {
                String msg = map.get("msg");

                // map.get("m") is non-null here because populateNevBuilder returns early
                // otherwise.
                if (map.get("m").equals(LDAP_EVENT_ID) && map.containsKey(name())) {
                    // Every pattern is tried, with no break after a match, so when several match,
                    // later constants overwrite fields set by earlier ones.
                    for (LDAP_Patterns pat : LDAP_Patterns.values()) {
                        AdaptiveMatcher m = pat.pattern.matcher(new AdaptiveString(msg));

                        // find searches anywhere in the text, so other words may come before the
                        // matched phrase.
                        if (m.find() && pat.normalizedFields != null) {
                            for (int i = 0; i < pat.normalizedFields.size(); i++) {
                                pat.normalizedFields.get(i).evalNevB(nb, m.group(i + 1));
                            }

                            if (pat.identity) {
                                nb.setIdentityFlags(3);
                            }
                        }
                    }
                }
            }
        };

        /**
         * Each constant looks up the key equal to its name(), so renaming a constant changes which
         * key it reads.
         */
        abstract void setValue(Map<String, String> map, INevBuilder nb);
    }

    /**
     * Special parsing for SonicWall
     * This handles DUBIOUS SPACES within normal NVPs gracefully  :)
     *
     * @param payload The log.
     * @return a map of all values, keyed by the same name that they have in the input.
     */
    protected Map<String, String> customNVPParse(String payload) {
        // A name that appears twice keeps its last value, because put overwrites.
        Map<String, String> fields = new HashMap<String, String>();

        // Scanning starts just after the space or '>' before the first '='. With no '=' at all, the
        // loop finds nothing and the map comes back empty.
        int equalsIndex = payload.indexOf('=');

        // For "<134>id=fw sn=1" there is no space before the first '=', so pos is 0 and the '>'
        // search below moves it to the i just after '>'.
        int pos = payload.lastIndexOf(' ', equalsIndex) + 1;

        if (pos < 1) {
            pos = payload.lastIndexOf('>', equalsIndex) + 1;

            if (pos < 0) {
                pos = 0;
            }
        }

        int nameStart = pos;
        int payloadLength = payload.length();

        // Characters are skipped until a '='; the text from nameStart up to that '=' becomes the
        // name.
        while (pos < payloadLength) {

            // Find the equals
            if (payload.charAt(pos++) != '=') {
                continue;
            }

            int nameEnd = pos - 1;

            // Handle quoted or non-quoted values
            if (pos < payloadLength && payload.charAt(pos) == '\"') {
                // Start with the character AFTER the quote
                pos++;

                int valueStart = pos;

                // Find the next quote
                while (payload.charAt(pos) != '\"') {
                    if (pos++ >= payloadLength - 1) {
                        break;
                    }
                }

                // populate the nvps
                fields.put(payload.substring(nameStart, nameEnd), payload.substring(valueStart, pos));

                // Skip past quote and space
                nameStart = pos + 2;

                // make sure it's not bogus
                if (nameStart < payloadLength - 1) {
                    // skip over any further spaces after a quoted string
                    if (payload.charAt(nameStart) == ' ') {
                        // Skip over the spaces
                        while (nameStart <= payloadLength - 1) {
                            if (payload.charAt(nameStart) != ' ') {
                                break;
                            }

                            nameStart++;
                        }
                    }
                }
            } else {
                // An unquoted value ends at the next space or at the payload end. So a=b=c stores
                // a as b=c, and "a= b=2" gives a an empty value before b gets 2.
                int valueStart = pos;

                // Find the next space
                while (pos < payloadLength && payload.charAt(pos) != ' ') {
                    // Stopping at the last character moves pos to the payload length, so the
                    // substring keeps that character.
                    if (pos++ >= payloadLength - 1) {
                        break;
                    }
                }

                // populate the nvps
                fields.put(payload.substring(nameStart, nameEnd), payload.substring(valueStart, pos));

                // Skip past space
                nameStart = pos + 1;

                // make sure it's not bogus
                if (nameStart < payloadLength - 1) {
                    // find and skip over any spaces
                    if (payload.charAt(nameStart) == ' ') {
                        // Skip over the spaces
                        while (nameStart <= payloadLength - 1) {
                            if (payload.charAt(nameStart) != ' ') {
                                break;
                            }

                            nameStart++;
                        }
                    }
                }
            }
        }

        return fields;
    }

    /**
     * Returns the same fixed category whatever the payload holds.
     */
    public String getCategory(ISourcePayload payload) {
        return DEVICE_CATEGORY;
    }

    /**
     * The payload is not inspected; every event maps to the one device type.
     */
    public int getDeviceMappingId(ISourcePayload payload) {
        return DEVICE_TYPE;
    }

    public int getDeviceTypeId() {
        return DEVICE_TYPE;
    }

    /**
     * DELIMITERS is inherited, not declared in this class.
     */
    public Delimiters getDelimiters() {
        return DELIMITERS;
    }
}
