/*
 * Base class for DSMs that turn LEEF payloads into normalized events for one vendor and product
 * pair. populateNevBuilder stamps the subclass's device type and category on the builder. It
 * rejects payloads that lack the LEEF marker, that name another vendor or product, or that carry
 * no event ID. It then copies the parsed fields through setStandardFields and last applies any
 * identity flags registered for the event ID through setIdent. Subclasses supply the device
 * identity through the abstract getters and can register command-to-flag entries in identCommands,
 * which is read on every accepted event.
 */
package com.ixnotor.sem.dsm.templates.leef;

import com.ixnotor.core.dao.util.Host;
import com.ixnotor.core.dao.util.HostV6;
import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.DSMBase;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.types.ProtocolIdReference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A superclass for leef dsms.
 *
 */
public abstract class LeefDsm extends NevBuilderDSM {
    /**
     * Our logger
     */
    protected static ILogger logger = FrameworksContext.getInstance().getLogger(LeefDsm.class);

    /**
     * Matches either a text timestamp of the shape "three word chars, two digits, four digits,
     * hh:mm:ss" with optional ".mmm" millis (group 1) and optional " zone" (group 2), or a
     * 13-digit epoch-milliseconds value (group 3). find() is used on it, so a match anywhere in
     * the string counts.
     */
    protected static final Pattern DEFAULT_FORMATS_PATTERN = Pattern.compile("\\w{3} \\d{2} \\d{4} \\d{2}:\\d{2}:\\d{2}(\\.\\d{3})?( \\w{3})?|(\\d{13})");

    /**
     * Maps an event ID (the builder's command) to the identity flag value that setIdent stamps on
     * matching events; a second put for the same command replaces the earlier flags.
     */
    protected HashMap<String, Integer> identCommands = new HashMap<String, Integer>();

    //Implement these methods in subclasses

    /**
     * The deviceTypeID corresponding to this DSM
     *
     * @return the device type id
     */
    public abstract int getDeviceTypeId();

    /**
     * The category of this dsm.
     *
     * @return the device category
     */
    public abstract String getDeviceCategory();

    /**
     * Description of the device, used in log messages.
     *
     * @return the device description
     */
    public abstract String getDeviceDesc();

    /**
     * Compared with exact, case-sensitive equals against the vendor field of the parsed LEEF
     * header; a mismatch makes populateNevBuilder return false.
     */
    public abstract String getDeviceVendor();

    /**
     * Compared with exact, case-sensitive equals against the product field of the parsed LEEF
     * header, alongside the vendor check.
     */
    public abstract String getDeviceProduct();

    /**
     * Used here only to name the DSM in the debug message logged when the event ID is missing.
     */
    public abstract String getName();

    /**
     * Returns true only when the payload contains the LEEF marker, its vendor and product equal
     * this DSM's, and it has a non-blank event ID. The builder keeps the device type and category
     * set at the start even when false is returned.
     */
    protected boolean populateNevBuilder(INevBuilder nb, int whereFrom) {

        nb.setDeviceTypeID(getDeviceTypeId());
        nb.setQidmapDeviceTypeID(getDeviceTypeId());
        nb.setDeviceCategory(getDeviceCategory());

        // The whole payload is searched for the marker, so a LEEF header preceded by other text,
        // such as a syslog prefix, still passes this check.
        String event = nb.buildPayloadString();

        //check if this is an leef message
        if (!event.contains("LEEF:")) {
            return false;
        }

        LEEFParser parser = new LEEFParser();
        // The parse result is cast to LEEFEvent, so the header and attribute getters below come
        // from that type.
        LEEFEvent leefEvent = (LEEFEvent) parser.parseFormat(event);

        //if the vendor and product doesn't match what's defined return false
        if (!leefEvent.getDeviceVendor().equals(this.getDeviceVendor())
                || !leefEvent.getDeviceProduct().equals(this.getDeviceProduct())) {
            return false;
        }
        //if no command return false
        nb.setCommand(leefEvent.getEventID());
        // A command made only of whitespace counts as missing, the same as null.
        if (nb.getCommand() == null || nb.getCommand().trim().equals("")) {
            if (logger.isDebugEnabled()) {
                logger.debug("DSM " + this.getName() + " recognizes event '" + event +
                        "' as being from a " + this.getDeviceDesc() + " device, but no valid Event ID can be found in the LEEF header.");
            }
            return false;
        }

        // Standard fields are copied before setIdent so that a flag value registered for the
        // command is the identity flag value set last, after any flags computed from the identity
        // attributes.
        setStandardFields(nb, leefEvent);

        //set ident if needed
        setIdent(nb);

        return true;
    }

    /**
     * Looks up the current command in identCommands and, when present, stores its flags on the
     * builder; with no entry the builder's flags are left as they were.
     */
    protected void setIdent(INevBuilder nb) {
        if (identCommands.keySet().contains(nb.getCommand())) {
            nb.setIdentityFlags(identCommands.get(nb.getCommand()));
        }
    }

    /**
     * Adds or replaces the flags for a command; it takes effect on the next event whose event ID
     * equals the command exactly.
     */
    protected void addIdentCommand(String command, int flags) {
        identCommands.put(command, flags);
    }

    protected void removeIdentCommand(String command) {
        identCommands.remove(command);
    }

    /**
     * Returns the live map rather than a copy, so changes made through it affect setIdent
     * directly.
     */
    protected HashMap<String, Integer> getIdentCommands() {
        return identCommands;
    }

    /**
     * Copies each optional LEEF field to the builder independently: every field is null-checked
     * and wrapped in its own try/catch, so one malformed value is logged at debug level and
     * skipped without stopping the rest.
     */
    protected void setStandardFields(INevBuilder builder, LEEFEvent event) {
        // The builder must be a NevBuilder; any other INevBuilder makes this cast throw out of the
        // method.
        NevBuilder nb = (NevBuilder) builder;

        //set device time.
        if (event.getDeviceTime() != null) {
            try {
                String time = event.getDeviceTime();

                SimpleDateFormat format = null;
                String defaultFormatString = "MMM dd yyyy HH:mm:ss";

                if (event.getDeviceTimeFormat() != null) {
                    // An explicit time format from the event wins over the default patterns; the
                    // English locale lets month names such as "Jan" parse regardless of the JVM's
                    // default locale.
                    format = new SimpleDateFormat(event.getDeviceTimeFormat(), Locale.ENGLISH);

                    try {
                        Date parsed = format.parse(time);
                        nb.setDeviceTime(parsed.getTime());
                    } catch (Exception e) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("LEEFParser failed to parse time value " + time + " as specified format " + event.getDeviceTimeFormat());
                        }
                    }
                } else {
                    // Without an explicit format, the shape of the time string picks one of the
                    // fixed formats built from defaultFormatString.
                    Matcher m = DEFAULT_FORMATS_PATTERN.matcher(time);

                    if (m.find()) {
                        if (m.group(3) != null) {
                            // A 13-digit match is taken as epoch milliseconds, but the whole
                            // string is converted, so any text around the digits makes the Long
                            // conversion throw into the outer catch and leaves device time unset.
                            nb.setDeviceTime(new Long(time));
                        } else {
                            // Group 1 present means millis were found: with a zone the format
                            // becomes "MMM dd yyyy HH:mm:ss.SSS zzz", otherwise "MMM dd yyyy
                            // HH:mm:ss.SSS".
                            if (m.group(1) != null) {
                                if (m.group(2) != null) {
                                    format = new SimpleDateFormat(defaultFormatString + ".SSS zzz", Locale.ENGLISH);
                                } else {
                                    format = new SimpleDateFormat(defaultFormatString + ".SSS", Locale.ENGLISH);
                                }
                            } else {
                                // Group 1 is null on this branch, so this test is true only for a
                                // zone without millis; that shape is logged and gets no format,
                                // leaving device time unset. Neither group present selects the
                                // plain "MMM dd yyyy HH:mm:ss".
                                if (m.group(2) != null || m.group(1) != null) {
                                    if (logger.isDebugEnabled()) {
                                        logger.debug("LEEFParser failed to parse time value " + time + " because it is in an unexpected format");
                                    }
                                } else {
                                    format = new SimpleDateFormat(defaultFormatString, Locale.ENGLISH);
                                }
                            }

                            // format stays null only in the zone-without-millis case, where
                            // parsing is skipped.
                            if (format != null) {
                                try {
                                    Date parsed = format.parse(time);
                                    nb.setDeviceTime(parsed.getTime());
                                } catch (Exception e) {
                                    if (logger.isDebugEnabled()) {
                                        logger.debug("LEEFParser failed to parse time value " + time);
                                    }
                                }
                            }
                        }
                    } else {
                        if (logger.isDebugEnabled()) {
                            logger.debug("LEEFParser failed to parse time value " + time + " because it is in an unexpected format");
                        }
                    }
                }
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("problem setting device time", e);
                }
            }
        }

        if (event.getSeverity() != null) {
            try {
                // Severity must be a whole-number string within the short range; anything else
                // throws, is logged, and leaves severity unset.
                nb.setSeverity(new Short(event.getSeverity()));
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("problem setting severity", e);
                }
            }
        }

        if (event.getProtocol() != null) {
            try {
                // Any exception from the protocol lookup or the short conversion is caught below,
                // leaving protocol unset.
                String protocol = ProtocolIdReference.parseProtocolID(event.getProtocol()).toString();
                if (protocol != null) {
                    nb.setProtocol(new Short(protocol));
                }
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("problem setting protocol", e);
                }
            }
        }

        if (event.getSrcIp() != null) {
            try {
                String src = event.getSrcIp();

                // A colon marks an IPv6 form. If the parsed host is not a HostV6, no source is set
                // at all.
                if (src.contains(":")) {
                    Host host = Host.fromString(src);
                    if (host instanceof HostV6) {
                        //unmap ipv6 mapped ipv4 stuff
                        if (src.startsWith("::FFFF:") && (src.indexOf('.') > 7)) {
                            // An IPv4-mapped address written with the uppercase "::FFFF:" prefix
                            // and a dot after index 7 is stored as the plain dotted IPv4 text
                            // after the seven-character prefix; the lowercase prefix is kept as an
                            // IPv6 source.
                            nb.setSrc(src.substring(7));
                        } else {
                            nb.setSourceV6((HostV6) host);
                        }
                    }
                } else {
                    // Text without a colon is passed through as an IPv4 source as-is.
                    nb.setSrc(src);
                }
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("problem setting src ip", e);
                }
            }
        }

        if (event.getDstIp() != null) {
            try {
                String dst = event.getDstIp();

                // Same IPv6 handling and "::FFFF:" unmapping as the source address, applied to the
                // destination.
                if (dst.contains(":")) {
                    Host host = Host.fromString(dst);
                    if (host instanceof HostV6) {
                        //unmap ipv6 mapped ipv4 stuff
                        if (dst.startsWith("::FFFF:") && (dst.indexOf('.') > 7)) {
                            nb.setDst(dst.substring(7));
                        } else {
                            nb.setDestinationV6((HostV6) host);
                        }
                    }
                } else {
                    nb.setDst(dst);
                }
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("problem setting dst ip", e);
                }
            }
        }

        if (event.getSrcPort() != null) {
            try {
                nb.setSrcPort(event.getSrcPort());
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("problem setting src port", e);
                }
            }
        }

        // A category in the event replaces the category set from getDeviceCategory in
        // populateNevBuilder.
        if (event.getCat() != null) {
            nb.setDeviceCategory(event.getCat());
        }

        if (event.getDstPort() != null) {
            try {
                nb.setDstPort(event.getDstPort());
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("problem setting dst port", e);
                }
            }
        }

        if (event.getSrcPreNATIPAddress() != null) {
            try {
                nb.setSrcPreNATIPAddress(event.getSrcPreNATIPAddress());
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("problem setting src pre nat ip", e);
                }
            }
        }

        if (event.getDstPreNATIPAddress() != null) {
            try {
                nb.setDstPreNATIPAddress(event.getDstPreNATIPAddress());
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("problem setting dst pre nat ip", e);
                }
            }
        }

        if (event.getSrcPostNATIPAddress() != null) {
            try {
                nb.setSrcPostNATIPAddress(event.getSrcPostNATIPAddress());
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("problem setting src post nat ip", e);
                }
            }
        }

        if (event.getDstPostNATIPAddress() != null) {
            try {
                nb.setDstPostNATIPAddress(event.getDstPostNATIPAddress());
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("problem setting dst port nat ip", e);
                }
            }
        }

        // Username and MACs are set before the identity block, which reads them back from the
        // builder to decide whether identity applies.
        if (event.getUsername() != null) {
            try {
                nb.setUsername(event.getUsername());
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("problem setting username", e);
                }
            }
        }

        if (event.getSrcMac() != null) {
            try {
                nb.setSrcMac(event.getSrcMac());
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("problem setting src mac", e);
                }
            }
        }

        if (event.getDstMac() != null) {
            try {
                nb.setDstMac(event.getDstMac());
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("problem setting dst mac", e);
                }
            }
        }

        if (event.getSrcPreNATPort() != null) {
            try {
                nb.setSrcPreNATPort(event.getSrcPreNATPort());
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("problem setting src pre nat port", e);
                }
            }
        }

        if (event.getDstPreNATPort() != null) {
            try {
                nb.setDstPreNATPort(event.getDstPreNATPort());
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("problem setting dst pre nat port", e);
                }
            }
        }

        if (event.getSrcPostNATPort() != null) {
            try {
                nb.setSrcPostNATPort(event.getSrcPostNATPort());
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("problem setting src post nat port", e);
                }
            }
        }

        if (event.getDstPostNATPort() != null) {
            try {
                nb.setDstPostNATPort(event.getDstPostNATPort());
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("problem setting dst post nat port", e);
                }
            }
        }

        // Identity is recorded only when the identity address equals the raw source or destination
        // IP text, parses as an IP address, and the builder has a username or a MAC on that side.
        if (event.getIdentitySrc() != null) {
            try {
                boolean identityYes = false;

                String identSrc = event.getIdentitySrc();

                // The source check comes first, so an address equal to both source and destination
                // is treated as source. A failed source check does not fall through to the
                // destination branch.
                if (identSrc.equals(event.getSrcIp())) {
                    if ((DSMBase.parseIPAddress(identSrc) != -1) && ((nb.getUsername() != null) || (nb.getSrcMac() != null))) {
                        identityYes = true;
                        nb.setIdentitySrc(identSrc);
                        // Setting 2 outright replaces any earlier flags before further bits are
                        // ORed in.
                        nb.setIdentityFlags(2);

                        if (nb.getSrcMac() != null) {
                            nb.setIdentityFlags(nb.getIdentityFlags() | 8);
                        }
                    }
                } else if (identSrc.equals(event.getDstIp())) {
                    if ((DSMBase.parseIPAddress(identSrc) != -1) && ((nb.getUsername() != null) || (nb.getDstMac() != null))) {
                        identityYes = true;
                        nb.setIdentityDst(identSrc);
                        // Destination identity starts from 4 and adds 0x10 when a destination MAC
                        // is present.
                        nb.setIdentityFlags(4);

                        if (nb.getDstMac() != null) {
                            nb.setIdentityFlags(nb.getIdentityFlags() | 0x10);
                        }
                    }
                }

                // Bits are ORed onto the base value. For example, a source match with username,
                // source MAC and hostname gives 2 | 8 | 1 | 0x20 = 43.
                if (identityYes) {
                    if (nb.getUsername() != null) {
                        nb.setIdentityFlags(nb.getIdentityFlags() | 1);
                    }

                    if (event.getIdentityHostname() != null) {
                        nb.setHostName(event.getIdentityHostname());
                        nb.setIdentityFlags(nb.getIdentityFlags() | 0x20);
                    }

                    if (event.getIdentityNetbiosName() != null) {
                        nb.setNetBiosName(event.getIdentityNetbiosName());
                        nb.setIdentityFlags(nb.getIdentityFlags() | 0x40);
                    }

                    if (event.getIdentityGroupName() != null) {
                        nb.setGroupName(event.getIdentityGroupName());
                        nb.setIdentityFlags(nb.getIdentityFlags() | 0x80);
                    }
                }
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("problem setting identity", e);
                }
            }
        }
    }

    /**
     * Returns the DELIMITERS constant inherited from the superclass hierarchy, unchanged for every
     * LEEF DSM.
     */
    public Delimiters getDelimiters() {
        return DELIMITERS;
    }
}
