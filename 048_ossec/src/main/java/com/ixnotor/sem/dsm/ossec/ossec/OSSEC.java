package com.ixnotor.sem.dsm.ossec.ossec;

import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.DelimitersFactory;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;

public class OSSEC extends NevBuilderDSM {
    public static final String DEVICE_NAME = "OSSEC";
    public static final String DEVICE_CATEGORY = "OSSEC";
    public static final int DEVICE_TYPE = 282;
    public static final int QIDMAP_DEVICE_TYPE = 282;
    private static final Delimiters OSSEC_DELIMITERS =
            DelimitersFactory.createDelimiters(";");
    // The payload must contain the following to be considered OSSEC.
    private static final String OSSEC_BAILOUT = " ossec: Alert Level: ";

    // REGULAR EXPRESSIONS FOR VARIABLE FIELDS
    private static final String IP = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
    /**
     * Only the digit count is limited here, so 99999 passes this pattern, and IP likewise accepts
     * any 1 to 3 digit octets.
     */
    private static final String PORT = "\\d{1,5}";
    // This regex is used to separate the log into sections and place it in proper fields.
    // 1. Resolve rules
    private static final AdaptivePattern RULES_PATTERN =
            AdaptivePattern.compile("Rule:\\s+(\\d+)");
    // 2. Parse off the source host
    private static final AdaptivePattern LOCATION_PATTERN =
            AdaptivePattern.compile("Location:.*\\s+(" + IP + ")[^\\d]*-\\>");

    // 3. Look for an IP address with the key "srcip"
    private static final AdaptivePattern SRCIP_PATTERN =
            AdaptivePattern.compile("srcip:\\s+(" + IP + ")");
    // 4. Look for a Port with the key "srcport"
    private static final AdaptivePattern SRCPORT_PATTERN =
            AdaptivePattern.compile("srcport:\\s+(" + PORT + ")");
    // 5. Look for an IP address with the key "dstip"
    private static final AdaptivePattern DSTIP_PATTERN =
            AdaptivePattern.compile("dstip:\\s+(" + IP + ")");
    // 6. Look for a Port with the key "dstport"
    private static final AdaptivePattern DSTPORT_PATTERN =
            AdaptivePattern.compile("dstport:\\s+(" + PORT + ")");
    // 7. Look for a user with the key "user"
    private static final AdaptivePattern USER_PATTERN =
            AdaptivePattern.compile("user:\\s+([^\\s;]+)");

    @Override
    protected boolean populateNevBuilder(final INevBuilder nb, final int whereFrom) {
        // First check to make sure the payload contains the bailout.
        String cbuff = nb.getPayload().generatePayloadString();
        // The match is exact text, including the surrounding spaces. A payload without it is not
        // claimed by this parser.
        if (cbuff.indexOf(OSSEC_BAILOUT) > -1) {
            // This is OSSEC!  Parse the message, please!
            nb.setDeviceTypeID(getDeviceTypeId());
            nb.setQidmapDeviceTypeID(getDeviceTypeId());
            nb.setDeviceCategory(DEVICE_CATEGORY);
            AdaptiveString as = new AdaptiveString(cbuff, getDelimiters());
            AdaptiveMatcher matcher = RULES_PATTERN.matcher(as);
            // A payload with the marker but no "Rule:" number is rejected.
            if (matcher.find()) {
                nb.setCommand(matcher.group(1));
                int pos = matcher.end(1);
                // Look for the srcip
                matcher = SRCIP_PATTERN.matcher(as);
                // Searches resume from the end of the previous match, so fields count only in the
                // order rule, source, source port, destination, destination port, user. A field
                // written before the last one found is skipped, and a missing field leaves the
                // position unchanged.
                if (matcher.find(pos)) {
                    // Found and now save the src
                    nb.setSrc(matcher.group(1));
                    pos = matcher.end(1);
                }
                // If the src wasn't found push the "Location" into the src.
                else {
                    // The Location address is used only when no srcip follows the rule. An
                    // explicit srcip always takes precedence.
                    matcher = LOCATION_PATTERN.matcher(as);
                    if (matcher.find(pos)) {
                        // Found the location.  Assume it's the src.
                        nb.setSrc(matcher.group(1));
                        pos = matcher.end(1);
                    }
                }
                matcher = SRCPORT_PATTERN.matcher(as);
                if (matcher.find(pos)) {
                    // Found and now save the src port
                    nb.setSrcPort(matcher.group(1));
                    pos = matcher.end(1);
                }
                // Look for the dstip
                matcher = DSTIP_PATTERN.matcher(as);
                if (matcher.find(pos)) {
                    // Found and now save the dst
                    nb.setDst(matcher.group(1));
                    pos = matcher.end(1);
                }
                matcher = DSTPORT_PATTERN.matcher(as);
                if (matcher.find(pos)) {
                    // Found and now save the dst port
                    nb.setDstPort(matcher.group(1));
                    pos = matcher.end(1);
                }
                // Look for potential usernames
                matcher = USER_PATTERN.matcher(as);
                // The name stops at whitespace or ';', so "user: root; x" yields "root".
                if (matcher.find(pos)) {
                    nb.setUsername(matcher.group(1));
                    pos = matcher.end(1);
                }
            } else {
                // The rules weren't found!
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    public String getName() {
        return DEVICE_NAME;
    }

    public Delimiters getDelimiters() {
        return OSSEC_DELIMITERS;
    }

    public int getDeviceTypeId() {
        return DEVICE_TYPE;
    }
}
