package com.ixnotor.sem.dsm.apc.ups;

import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.DelimitersFactory;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.dsm.UnsupportedProtocolException;

/**
 * UPS device support module.
 */
public class APCUninterruptiblePowerSupply extends NevBuilderDSM
{
    /**
     * Group 1 is the label before the message colon and holds no digits or colons. Group 2 is the
     * message, ending at the first period, semicolon, comma, colon, digit or quote, so a following
     * address is never part of it.
     */
    private static final AdaptivePattern APC_PATTERN = AdaptivePattern.compile(":\\d{2}\\s+\\S+\\s+([^:0-9]+):\\s+([^\\.;\\,:\\d\\']+)");

    private static final AdaptivePattern USER_EVENT_PATTERN = AdaptivePattern.compile("(Web|FTP|Console) user '([^']*)' logged (in|out)");
    private static final AdaptivePattern ENVIRONMENT_EVENT_PATTERN = AdaptivePattern.compile("Environment:([^.]+)");
    private static final String OVERLOAD_MATCH = "Sensed a load greater than 100 percent of rated capacity";

    private static final AdaptivePattern IP_PATTERN = AdaptivePattern.compile("(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})");

    private static final Delimiters UPS_DELIMITERS =  DelimitersFactory.createDelimiters(": ");

    public static final String DEVICE_NAME = "APCUninterruptiblePowerSupply";
    public static final String DEVICE_CATEGORY = "APC UPS";
    public static final int DEVICE_TYPE = 0x110;
    public static final int QIDMAP_DEVICE_TYPE = 0x110;

    /**
     * Populates the NevBuilder object using the supplied payload and device
     * type information.
     *
     * @param nb The NevBuilder object to be populated.
     * @param whereFrom Where the event has come from.
     * @return true if the NevBuilder object was populated, false otherwise.
     * @throws UnsupportedProtocolException Declared by the base contract.
     */
    @Override
    protected boolean populateNevBuilder(final INevBuilder nb, final int whereFrom) 
        throws UnsupportedProtocolException {

        // These are set before matching, so they stay on nb even when false is returned.
        nb.setDeviceTypeID(getDeviceTypeId());
        nb.setQidmapDeviceTypeID(getDeviceTypeId());
        nb.setDeviceCategory(DEVICE_CATEGORY);

        final String cbuff = nb.getPayload().generatePayloadString();

        final AdaptiveString as = new AdaptiveString(cbuff, this.getDelimiters());

        AdaptiveMatcher m = APC_PATTERN.matcher(as);
        int pos = -1;

        if (m.find()) {
            final String commandmatch = m.group(1);

            String cleanmatch = m.group(2);

            /*
             * Sometimes the match ends with ' from ', followed by the source address.
             * Strip it off and remember where it ended so the address can be found
             * after it; otherwise just drop a single trailing space.
             */
            if (cleanmatch.endsWith(" from ")) {
                // The address search starts after the message. The next line removes " from ",
                // which is six characters long.
                pos = m.end(2);
                cleanmatch = cleanmatch.substring(0, cleanmatch.length() - 6);
            } else if (cleanmatch.endsWith(" ")) {
                cleanmatch = cleanmatch.substring(0, cleanmatch.length() - 1);
            }

            m = USER_EVENT_PATTERN.matcher(as);

            if (m.find()) {
                nb.setUsername(m.group(2));
                nb.setCommand(m.group(1) + " user logged " + m.group(3));
                // A login event moves the address search past "logged in" or "logged out", even
                // when no " from " was seen.
                pos = m.end(3);

            } else {

                m = ENVIRONMENT_EVENT_PATTERN.matcher(as);

                if (m.find()) {
                    // No separator is added, because group 1 starts right after "Environment:" and
                    // runs up to the first period.
                    nb.setCommand("Environment" + m.group(1));
                } else if (cbuff.indexOf(OVERLOAD_MATCH) > -1) {
                    nb.setCommand(OVERLOAD_MATCH);
                } else if (commandmatch.equals("UPS")) {
                    nb.setCommand(cleanmatch);
                } else {
                    final String command = commandmatch + " " + cleanmatch;
                    // For example, "UPS Alarm" plus "X" gives "UPS Alarm X", which is set as
                    // "Alarm X".
                    if (command.startsWith("UPS ")) {
                        nb.setCommand(command.substring(4));
                    } else {
                        nb.setCommand(command);
                    }
                }
            }

            if (pos != -1) {
                m = IP_PATTERN.matcher(as);

                if (m.find(pos)) {
                    nb.setSrc(m.group(1));
                }
            }

            // True whenever the first pattern matched, even if no source address was found.
            return true;

        } else {
            return false;
        }
    }

    /**
     * Returns the name of this DSM.
     *
     * @return The name of this DSM.
     */
    public String getName() {
        return DEVICE_NAME;
    }

    /**
     * Returns the delimiters used by this DSM.
     *
     * @return The delimiters used by this DSM.
     */
    public Delimiters getDelimiters() {
        return UPS_DELIMITERS;
    }

    /**
     * Returns the device type identifier for this DSM.
     *
     * @return The device type identifier for this DSM.
     */
    public int getDeviceTypeId() {
        return DEVICE_TYPE;
    }
}
