/*
 * Splits a LEEF payload into a LEEFEvent and copies its standard attributes onto an event builder.
 * parseFormat finds the first "LEEF:" marker and reads five header tokens split by the header
 * delimiter. It then alternates '='-terminated keys and delimiter-terminated values until the
 * payload ends, all through getNextToken moving the shared cursor currentPosition. payload,
 * currentPosition and event are instance fields reset by each parseFormat call, so one instance
 * handles one payload at a time. The static setStandardFields then turns recognized attributes
 * into builder calls, each except cat in its own try.
 */
package com.ixnotor.sem.dsm.templates.leef;

import com.ixnotor.core.dao.util.Host;
import com.ixnotor.core.dao.util.HostV6;
import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.DSMBase;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilder;
import com.ixnotor.sem.types.ProtocolIdReference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LEEF Parser. Parses Log Event Extended Format<br/>
 *
 */
public class LEEFParser implements IFormatParser {

    protected static ILogger logger = FrameworksContext.getInstance().getLogger(LEEFParser.class);
    /**
     * Group 1 is an optional three-digit fraction, group 2 an optional trailing three-letter zone,
     * and group 3 a 13-digit epoch-milliseconds value. setStandardFields picks a date pattern from
     * which groups matched, and because it uses find() the match need not cover the whole string.
     */
    protected static final Pattern DEFAULT_FORMATS_PATTERN = Pattern.compile("\\w{3} \\d{2} \\d{4} \\d{2}:\\d{2}:\\d{2}(\\.\\d{3})?( \\w{3})?|(\\d{13})");
    /**
     * Text before the first occurrence, such as a syslog prefix, is skipped by parseFormat.
     */
    private static final String HEADER_START_MARKER = "LEEF:";
    private static final char LEEF_DEFAULT_HEADER_DELIM = '|';
    private static final char LEEF_DEFAULT_BODY_DELIM = '\t';
    private int currentPosition = 0;
    private String payload;
    private LEEFEvent event;

    /**
     * Returns the text from currentPosition up to, but not including, the next nextDelimiter and
     * leaves the cursor just past it. With no delimiter left it returns the rest, and at the end
     * an empty string. For "LEEF:2.0|V|P|1|E7|" read from index 5 with '|', the first call returns
     * "2.0" and leaves the cursor at 9.
     */
    private String getNextToken(char nextDelimiter) {
        int startIndex = currentPosition;

        char currentChar;
        while (currentPosition < payload.length()) {
            currentChar = payload.charAt(currentPosition++);
            if (currentChar == nextDelimiter) {
                break;
            }
        }

        // The currentPosition == startIndex test must come first. With nothing left to read,
        // endIndex is one below startIndex, and if that character were the delimiter substring
        // would throw; the test yields an empty string instead. If the scan ended without meeting
        // the delimiter, the last character belongs to the token.
        int endIndex = currentPosition - 1;
        if (currentPosition == startIndex || payload.charAt(endIndex) != nextDelimiter) {
            endIndex = currentPosition;
        }

        return payload.substring(startIndex, endIndex);
    }

    /*
     * Header is of format Version|DeviceVendor|DeviceProduct|DeviceVersion|EventID|
     */
    @Override
    public IFormatEvent parseFormat(String payload) {

        // defaults
        return parseFormat(payload, LEEF_DEFAULT_BODY_DELIM, LEEF_DEFAULT_HEADER_DELIM);
    }

    public IFormatEvent parseFormat(String payload, char attributeDelimiter) {

        // defaults
        return parseFormat(payload, attributeDelimiter, LEEF_DEFAULT_HEADER_DELIM);
    }

    /**
     * Returns the filled event, or null when the marker is absent or any exception occurs. A null
     * payload also gives null, since indexOf then throws.
     */
    public IFormatEvent parseFormat(String payload, char attributeDelimiter, char headerDelimiter) {

        try {
            this.payload = payload;

            int headerIndex = this.payload.indexOf(HEADER_START_MARKER);
            if (headerIndex == -1) {
                // Not a valid LEEF
                return null;
            }

            // The cursor starts just after the marker, so for "host1 LEEF:2.0|V|P|1|E7|src=a" the
            // version token is "2.0". Each call creates a new LEEFEvent, so events returned
            // earlier are not altered by later parses.
            currentPosition = headerIndex + HEADER_START_MARKER.length();
            event = new LEEFEvent();
            // Header tokens are positional. An empty slot such as "||" gives an empty string, and
            // a payload that ends early leaves the remaining headers empty.
            event.setLEEFVersion(getNextToken(headerDelimiter));
            event.setDeviceVendor(getNextToken(headerDelimiter));
            event.setDeviceProduct(getNextToken(headerDelimiter));
            event.setDeviceVersion(getNextToken(headerDelimiter));
            event.setEventID(getNextToken(headerDelimiter));

            // Each pass takes a key up to '=' and a value up to the attribute delimiter, so a
            // value may contain '=' but not the delimiter. The last value needs no trailing
            // delimiter, so "src=a\tsev=5" yields src and sev. A final key without '=' swallows
            // the rest of the payload and gets an empty value, so it is dropped.
            while (currentPosition < payload.length()) {
                String key = getNextToken('=');
                String value = getNextToken(attributeDelimiter);
                // Empty or whitespace-only values are not stored, so getters return null for them
                // rather than a blank string. A repeated key overwrites the earlier value.
                if (value.isEmpty() || value.trim().equals("") || value.equals(null)) {
                    continue;
                }

                event.putField(key, value);
            }

            return event;
        } catch (Exception e) {
            if (logger.isDebugEnabled()) {
                logger.debug("LEEF parsing failed", e);
            }
        }
        return null;
    }

    /**
     * Set the standard fields in the event.
     *
     * @param inb event builder.
     * @param event parsed LEEF event
     */
    public static void setStandardFields(INevBuilder inb, LEEFEvent event) {
        // The cast sits outside every try block. A builder that is not a NevBuilder throws
        // ClassCastException to the caller before any field is set.
        NevBuilder nb = (NevBuilder) inb;
        if (event.getDeviceTime() != null) {
            try {
                String time = event.getDeviceTime();
                SimpleDateFormat format = null;
                // These SimpleDateFormat instances read month abbreviations in English; without
                // a zone the default time zone applies.
                String defaultFormatString = "MMM dd yyyy HH:mm:ss";
                // user specified
                if (event.getDeviceTimeFormat() != null) {
                    // An explicit devTimeFormat wins and the default patterns are not tried, so a
                    // value that fails it leaves the device time unset.
                    format = new SimpleDateFormat(event.getDeviceTimeFormat(), Locale.ENGLISH);
                    try {
                        Date parsed = format.parse(time);
                        nb.setDeviceTime(parsed.getTime());
                    } catch (Exception e) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("LEEFParser failed to parse time value " + time + " as specified format " + event.getDeviceTimeFormat());
                        }
                    }
                } // default observed formats.
                else {
                    // Pattern choice by matched groups: a fraction plus zone (groups 1 and 2) uses
                    // ".SSS zzz", and a fraction alone uses ".SSS". Neither uses the plain
                    // pattern, and 13 digits (group 3) are taken as epoch milliseconds.
                    Matcher m = DEFAULT_FORMATS_PATTERN.matcher(time);
                    if (m.find()) {
                        // The whole time string, not only the matched digits, goes to Long. Any
                        // extra text around the digits throws and is logged by the outer catch.
                        if (m.group(3) != null) {
                            // in milisecs, need no further processing
                            nb.setDeviceTime(new Long(time));
                        } else {
                            if (m.group(1) != null) {
                                if (m.group(2) != null) {
                                    format = new SimpleDateFormat(defaultFormatString + ".SSS zzz", Locale.ENGLISH);
                                } else {
                                    format = new SimpleDateFormat(defaultFormatString + ".SSS", Locale.ENGLISH);
                                }
                            } else if (m.group(2) != null || m.group(1) != null) {
                                // Only a zone without a fraction reaches here. format stays null,
                                // so the device time is left unset.
                                if (logger.isDebugEnabled()) {
                                    logger.debug("LEEFParser failed to parse time value " + time + " because it is in an unexpected format");
                                }
                            } else {
                                format = new SimpleDateFormat(defaultFormatString, Locale.ENGLISH);
                            }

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
                        // No default shape appears anywhere in the value, so the device time stays
                        // unset.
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
                // Parsed as a Java short: "5" gives 5. Non-numeric text or a value outside -32768
                // to 32767, such as "40000", throws and is only logged.
                nb.setSeverity(new Short(event.getSeverity()));
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("problem setting severity", e);
                }
            }
        }

        if (event.getProtocol() != null) {
            try {
                // The value is resolved through ProtocolIdReference, and its string form must then
                // parse as a short. Any exception along the way leaves the protocol unset.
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
                // A colon marks the value as IPv6: it goes through Host.fromString and is applied
                // only when the result is a HostV6. Other values reach setSrc as text.
                if (src.contains(":")) {
                    // parse with standard Qradar v6 support
                    Host host = Host.fromString(src);
                    if (host instanceof HostV6) {
                        nb.setSourceV6((HostV6) host);
                    }
                } else {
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
                // Same rule as the source address: a colon sends the value through
                // Host.fromString, and only a HostV6 result is kept.
                if (dst.contains(":")) {
                    // parse with standard Qradar v6 support
                    Host host = Host.fromString(dst);
                    if (host instanceof HostV6) {
                        nb.setDestinationV6((HostV6) host);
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

        // This call has no try block of its own. An exception here leaves setStandardFields and
        // leaves every later field, identity included, unset.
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

        if (event.getUsername() != null) {
            try {
                if (event.getUsername().indexOf("\\") > -1) {
                    nb.setUsername(event.getUsername().substring(event.getUsername().indexOf("\\") + 1, event.getUsername().length()));
                } else {
                    nb.setUsername(event.getUsername());
                }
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

        // identity flag bits: 1 username, 2 source ip, 4 destination ip, 8 source mac,
        // 0x10 destination mac, 0x20 hostname, 0x40 netbios name, 0x80 group name
        if (event.getIdentitySrc() != null) {
            // This block must stay after the username and MAC setters because it reads them back
            // from the builder. Identity is recorded only when identSrc equals the src or dst
            // attribute, DSMBase.parseIPAddress does not return -1 for it, and the builder holds a
            // username or that side's MAC.
            try {
                boolean identityYes = false;
                String identSrc = event.getIdentitySrc();
                // The source side is tested first. A value equal to the source address never
                // reaches the destination test, even when the source conditions fail.
                if (identSrc.equals(event.getSrcIp())) {
                    if (DSMBase.parseIPAddress(identSrc) != -1 && (nb.getUsername() != null || nb.getSrcMac() != null)) {
                        identityYes = true;
                        nb.setIdentitySrc(identSrc);
                        // The base flag is set as a plain value, not ORed with getIdentityFlags(),
                        // and later steps OR bits onto it. A source match with username, source
                        // MAC and identHostName gives 2|8|1|0x20 = 0x2B (43).
                        nb.setIdentityFlags(2);
                        if (nb.getSrcMac() != null) {
                            nb.setIdentityFlags(nb.getIdentityFlags() | 8);
                        }
                    }
                } else if (identSrc.equals(event.getDstIp())) {
                    if (DSMBase.parseIPAddress(identSrc) != -1 && (nb.getUsername() != null || nb.getDstMac() != null)) {
                        identityYes = true;
                        nb.setIdentityDst(identSrc);
                        // Destination counterpart: flag 4, plus 0x10 when a destination MAC was
                        // set.
                        nb.setIdentityFlags(4);
                        if (nb.getDstMac() != null) {
                            nb.setIdentityFlags(nb.getIdentityFlags() | 0x10);
                        }
                    }
                }
                // Username, hostname, NetBIOS and group bits are added only after an address side
                // matched. Otherwise identHostName, identNetBios and identGrpName are ignored.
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
}
