/*
 * Turns audit log payloads into normalized event fields on a builder. populateNevBuilder first
 * calls parseCommand to get a name and a category, from a run of three bracketed tokens or else a
 * ziptie marker. If neither is found it returns false. Otherwise it extracts a user and source
 * address, applies overrides for categories ending in "Vis", and writes the results to the
 * builder. trimChars cleans user names that carry quote or angle characters.
 */
package com.ixnotor.sem.dsm.ixnotor.simaudit;

import com.ixnotor.frameworks.exceptions.FrameworksException;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.frameworks.logging.LoggerFactory;
import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.dsm.templates.osservices.util.IpV6NbSetter;

public class SIMAudit extends NevBuilderDSM {
    private static final int DEVICE_TYPE = 105;
    private static final AdaptivePattern IP_PATTERN = AdaptivePattern.compile("IP=\\\"(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})\\\"");
    private static final AdaptivePattern VIS_PORT_PATTERN = AdaptivePattern.compile("ports=\\\"([0-9]+)");
    /**
     * Group 1 and group 2 are joined to form the category, and group 3 is the name. For example, "
     * [a] [bVis] [Start] " yields category "abVis" and name "Start".
     */
    private static final AdaptivePattern SIMAudit_PATTERN = AdaptivePattern.compile(" \\[(\\S+)\\] \\[(\\S+)\\] \\[(\\S+)\\] ");
    /**
     * Group 1 is the user before '@'. Group 2 holds an IPv4 address. Group 3 holds eight
     * colon-separated groups, and whitespace may follow the first colon.
     */
    private static final AdaptivePattern USER_IP = AdaptivePattern.compile("(\\S+)@(?:(\\d+\\.\\d+\\.\\d+\\.\\d+)[ ]?|(\\w{1,4}:\\s?\\w{1,4}:\\w{1,4}:\\w{1,4}:\\w{1,4}:\\w{1,4}:\\w{1,4}:\\w{1,4}))");
    private static final AdaptivePattern MAPPED_USERNAME_PATTERN = AdaptivePattern.compile(" (username|user-name|userName)=(\\S+),");
    private static final AdaptivePattern ZIPTIE_PATTERN = AdaptivePattern.compile("\\[ziptie\\]");
    private ILogger logger = LoggerFactory.getLogger(SIMAudit.class);

    public SIMAudit() throws FrameworksException {
    }

    public String getName() {
        return "SIMAudit";
    }

    /**
     * Returns false only when parseCommand finds no recognizable marker. Every other path returns
     * true.
     */
    public boolean populateNevBuilder(INevBuilder nb, int fromWhere) {
        nb.setDeviceTypeID(this.getDeviceTypeId());
        nb.setQidmapDeviceTypeID(this.getDeviceTypeId());
        String event = nb.buildPayloadString();
        String event_name = "unknown";
        String event_category = "unknown";
        String srcip = null;
        String dstip = null;
        String dstport = null;
        String user = null;
        AdaptiveString cbuffer = new AdaptiveString(event);
        String[] parsedCommand = this.parseCommand(event);
        if (null == parsedCommand) {
            return false;
        } else {
            event_name = parsedCommand[0];
            event_category = parsedCommand[1];
            // The payload's sending host is the default destination, and it is replaced only for
            // Vis events.
            dstip = nb.getPayload().getSource().getHostAddress();
            // When fromWhere is 1, only the device type IDs have been set on the builder, and it
            // returns before anything else is written.
            if (fromWhere == 1) {
                return true;
            } else {
                AdaptiveMatcher m = USER_IP.matcher(cbuffer);
                if (m.find()) {
                    user = m.group(1);
                    if (null != m.group(2)) {
                        srcip = m.group(2);
                    } else if (null != m.group(3)) {
                        // Removes whitespace so that a split address such as "fe80: 0:..." becomes
                        // "fe80:0:...".
                        srcip = m.group(3).replaceAll("\\s+", "");
                    }
                } else {
                    // The key=value username is tried only when no user@address form is present.
                    m = MAPPED_USERNAME_PATTERN.matcher(cbuffer);
                    if (m.find()) {
                        user = m.group(2);
                    }
                }
                if (event_category.endsWith("Vis")) {
                    event_category = "vis";
                    // Lowercases only the first character, so "Start" becomes "start". Group 3 is
                    // non-empty, so substring(0, 1) has a character to take.
                    event_name = event_name.substring(0, 1).toLowerCase() + event_name.substring(1);
                    srcip = parsedCommand[2];
                    dstip = parsedCommand[2];
                    m = VIS_PORT_PATTERN.matcher(cbuffer);
                    if (m.find()) {
                        dstport = m.group(1);
                    }
                }
                if (null != user && !user.equals("N/A")) {
                    // Character 34 is '"'. Names containing it or '<' go through trimChars.
                    if (user.indexOf(34) <= -1 && user.indexOf("<") <= -1) {
                        nb.setUsername(user);
                    } else {
                        nb.setUsername(trimChars(user));
                    }
                }
                // A failure while setting an address or port is logged at debug level only.
                // Command and category are still written below.
                try {
                    if (srcip != null) {
                        IpV6NbSetter.setSrcIp(nb, srcip);
                    }
                    if (dstip != null) {
                        IpV6NbSetter.setDstIp(nb, dstip);
                    }
                    if (dstport != null) {
                        nb.setDstPort(dstport);
                    }
                } catch (Exception e) {
                    if (this.logger.isDebugEnabled()) {
                        this.logger.debug("DSM failure on " + cbuffer.toString(), e);
                    }
                }
                nb.setCommand(event_name);
                nb.setDeviceCategory(event_category);
                return true;
            }
        }
    }

    private String[] parseCommand(String event) {
        String[] parsedEvent = new String[]{"unknown", "unknown", "127.0.0.1"};
        AdaptiveString cbuffer = new AdaptiveString(event);
        int found = 0;
        AdaptiveMatcher m = SIMAudit_PATTERN.matcher(cbuffer);
        if (m.find()) {
            parsedEvent[0] = m.group(3);
            parsedEvent[1] = m.group(1) + m.group(2);
            if (parsedEvent[1].endsWith("Vis")) {
                // The IP attribute is looked up only for Vis categories.
                m = IP_PATTERN.matcher(cbuffer);
                if (m.find()) {
                    parsedEvent[2] = m.group(1);
                }
            }

            found = 1;
        } else {
            // Used only when the bracketed triple is absent, and it gives a fixed name and
            // category.
            m = ZIPTIE_PATTERN.matcher(cbuffer);
            if (m.find()) {
                parsedEvent[0] = "ZiptieInfo";
                parsedEvent[1] = "Ziptie";
                found = 1;
            }
        }

        return found == 0 ? null : parsedEvent;
    }

    public Delimiters getDelimiters() {
        return DELIMITERS;
    }

    public int getDeviceTypeId() {
        return DEVICE_TYPE;
    }

    // Strips leading and trailing '"' and '<' characters.
    public static String trimChars(String input) {
        // i advances past leading characters and l retreats past trailing ones. For "\"<bob\"",
        // i=2 and l=5, giving "bob". Input made only of these characters gives "". When nothing is
        // stripped, the same instance is returned.
        char[] chars = input.toCharArray();
        int i = 0;
        int l = input.length();
        int k = l;

        for(i = 0; i < l && (chars[i] == '"' || chars[i] == '<'); ++i) {
        }

        while(i < l && (chars[l - 1] == '"' || chars[l - 1] == '<')) {
            --l;
        }

        return i <= 0 && l >= k ? input : input.substring(i, l);
    }
}
