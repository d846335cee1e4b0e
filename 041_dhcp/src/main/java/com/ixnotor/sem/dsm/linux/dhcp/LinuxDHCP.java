/*
 * Turns the text of a DHCP log payload into normalized event fields. populateNevBuilder accepts
 * only payloads with a dhcp, dhcpd or dhcpmon tag. It then picks a command label, trying map
 * updates, Option 82 and ICMP Echo before generic message wording. Next it pulls the IP, MAC and
 * host name through a chain of patterns, where later matches overwrite earlier ones. For server
 * replies it moves the address and MAC to the destination side. The other methods return fixed
 * identity values for this device type.
 */
package com.ixnotor.sem.dsm.linux.dhcp;

import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.DelimitersFactory;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.types.ISourcePayload;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LinuxDHCP DSM.
 */
public class LinuxDHCP extends NevBuilderDSM {

    private static final int DEVICE_TYPE_ID = 58;
    private static final String DEVICE_CATEGORY = "Linux DHCP";
    private static final String DEVICE_NAME = "LinuxDHCP";

    /**
     * The tag may be bare or carry a bracketed number, as in "dhcpd[42]: ". Finding it anywhere is
     * the sole test for handling the payload.
     */
    private static final AdaptivePattern DHCP_PATTERN = AdaptivePattern
            .compile("(?:dhcp|DHCP)(?:d|mon)?(:?\\[\\d+\\])?:\\s?");
    private static final AdaptivePattern MESSAGE_PATTERN = AdaptivePattern
            .compile("\\[?.*?\\]? (\\w+) (of|from|on|to|for|lease|pool) ");
    /**
     * Checked after MESSAGE_PATTERN, so when both match, this keyword replaces the earlier
     * command.
     */
    private static final AdaptivePattern MESSAGE_PATTERN2 = AdaptivePattern
            .compile("\\[?.*?\\]? (Abandoning|Wrote|pool|peer|Reclaiming|client|Remove)");
    private static final AdaptivePattern MAC_PATTERN = AdaptivePattern
            .compile("[A-Z]* (?:for|on|of|lease) (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})(?: \\([\\.\\w-_]+\\))? (?:from|to|for client) ([abcdef|0-9|:]*) ");
    private static final AdaptivePattern MAC_PATTERN1 = AdaptivePattern
            .compile("(?:from|to) ([abcdef|0-9|:]*) (?:\\(?\\w*\\)?\\s*\\w*) (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})");
    private static final AdaptivePattern MACHINE_NAME_PATTERN = AdaptivePattern
            .compile("(?:from|to) (?:[A-Fa-f0-9\\:]*) \\(([\\w\\-]+)\\)\\s*");
    private static final AdaptivePattern SRC_PATTERN = AdaptivePattern
            .compile("(?:for|on|from|to|lease) (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})(?:\\.in-addr\\.arpa\\.)?");

    /**
     * The first letter is left off so that both "Reverse map" and "reverse map" match.
     */
    private static final String REVERSE_MAP_PATTERN = "everse map";
    private static final String FORWARD_MAP_PATTERN = "orward map";
    /**
     * Group 1 is the phrase ending in " map" or " map failure". Group 2, if "deferred" or
     * "refused" is present, is appended after a space.
     */
    private static final Pattern ALL_MAP_PATTERN = Pattern
            .compile(": ((?:.*) map(?: failure)?) (?:from|for|on).* (deferred|refused)?");

    private static final String OPTION_82_PATTERN = "Option 82";
    private static final String ICMP_ECHO_PATTERN = "ICMP Echo";
    private static final String IN_ADDR_ARPA_PATTERN = ".in-addr.arpa";

    /**
     * Holds lower-case entries because the lookup uses command.toLowerCase(). Any case of
     * "DHCPOFFER" therefore counts as server-sent.
     */
    private static final Set<String> SERVER_BROADCAST_MESSAGE = new HashSet<String>();
    static {
        SERVER_BROADCAST_MESSAGE.add("dhcpoffer");
        SERVER_BROADCAST_MESSAGE.add("dhcpack");
        SERVER_BROADCAST_MESSAGE.add("dhcpnak");
        SERVER_BROADCAST_MESSAGE.add("added reverse map");
    }

    private static final Delimiters DELIMITERS1;
    
    static {
        DELIMITERS1 = DelimitersFactory.createDelimiters(".: =o");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean populateNevBuilder(INevBuilder nb, int fromWhere) {
        // The same id is used for both the device type and the QID-map lookup.
        nb.setDeviceTypeID( getDeviceTypeId() );
        nb.setQidmapDeviceTypeID( getDeviceTypeId() );
        nb.setDeviceCategory( DEVICE_CATEGORY );

        ISourcePayload payload = nb.getPayload();
        String payloadString = payload.generatePayloadString();
        // The AdaptivePattern matchers scan this buffer. Plain indexOf checks and the
        // java.util.regex map pattern use payloadString instead.
        AdaptiveString adaptiveBuffer = new AdaptiveString( payloadString, DELIMITERS1 );
        AdaptiveMatcher matcher = null;
        nb.setDeviceTime( payload.getSourceTime() );
        String command = "";
        String src = null;
        String dst = null;
        String machineName = null;
        String macAddress = null;

        // only handle messages carrying a DHCP daemon tag
        matcher = DHCP_PATTERN.matcher( adaptiveBuffer );
        if ( matcher.find() ) {
            // Map-update messages take priority over every other command source.
            if ( payloadString.indexOf( REVERSE_MAP_PATTERN ) > -1 || payloadString.indexOf( FORWARD_MAP_PATTERN ) > -1 ) {
                Matcher mapMatcher = ALL_MAP_PATTERN.matcher( payloadString );
                if ( mapMatcher.find() ) {
                    if ( mapMatcher.group( 2 ) != null )
                        command = mapMatcher.group( 1 ) + " " + mapMatcher.group( 2 );
                    else
                        command = mapMatcher.group( 1 );
                }
            }
            else if ( payloadString.indexOf( OPTION_82_PATTERN ) > -1 ) {
                command = OPTION_82_PATTERN;
            }
            else if ( payloadString.indexOf( ICMP_ECHO_PATTERN ) > -1 ) {
                command = ICMP_ECHO_PATTERN;
            }
            else {
                matcher = MESSAGE_PATTERN.matcher( adaptiveBuffer );
                if ( matcher.find() )
                    command = matcher.group( 1 );

                matcher = MESSAGE_PATTERN2.matcher( adaptiveBuffer );
                if ( matcher.find() )
                    command = matcher.group( 1 );

                // Runs when neither message pattern matched, so every accepted payload ends up
                // with a non-empty command.
                if ( command.equals( "" ) )
                    command = "miscellaneous";
            }

            nb.setCommand( command );

            // This is a fallback address. If MAC_PATTERN or MAC_PATTERN1 matches, its IP replaces
            // this one, because that IP is paired with the MAC.
            matcher = SRC_PATTERN.matcher( adaptiveBuffer );
            if ( matcher.find() )
                src = matcher.group( 1 );

            matcher = MAC_PATTERN.matcher( adaptiveBuffer );
            if ( matcher.find() ) {
                src = matcher.group( 1 );
                macAddress = matcher.group( 2 );
            }
            else {
                // Handles the reverse word order, MAC first and then IP, so the group numbers are
                // swapped.
                matcher = MAC_PATTERN1.matcher( adaptiveBuffer );
                if ( matcher.find() ) {
                    src = matcher.group( 2 );
                    macAddress = matcher.group( 1 );
                }
            }

            matcher = MACHINE_NAME_PATTERN.matcher( adaptiveBuffer );
            if ( matcher.find() ) {
                machineName = matcher.group( 1 );
            }

            if ( src != null && payloadString.indexOf( IN_ADDR_ARPA_PATTERN ) > -1 )
                src = reverseIP( src );

            // If the DHCP msg is server broadcast, the src is the dst, mac
            // address
            // is the dst mac address
            if ( SERVER_BROADCAST_MESSAGE.contains( command.toLowerCase() ) ) {
                dst = src;
                src = null;
                if ( macAddress != null ) {
                    nb.setDstMac( macAddress );
                    macAddress = null;
                }
            }

            if ( src != null )
                nb.setSrc( src );

            if ( dst != null )
                nb.setDst( dst );

            if ( macAddress != null )
                nb.setSrcMac( macAddress );

            // Unlike the broadcast check, this needs the exact upper-case "DHCPACK". The swap
            // above has already filled dst and dst MAC. machineName is null when no bracketed host
            // name was found.
            if ( command.equals( "DHCPACK" ) && nb.getDst() != null && nb.getDstMac() != null ) {
                nb.setNetBiosName( machineName );
                nb.setIdentityFlags( 84 );
            }

            // Returns true once the tag matched, even if only the command was set.
            return true;
        }

        return false;
    }

    /**
     * Each caller passes a dotted-quad captured by a pattern, so the split always yields four
     * parts.
     */
    private String reverseIP( String IP ) {
        String[] splitIP = IP.split( "\\." );
        return splitIP[3] + "." + splitIP[2] + "." + splitIP[1] + "." + splitIP[0];
    }

    public String getName() {
        return DEVICE_NAME;
    }

    @Override
    public String getCategory( ISourcePayload payload ) {
        return DEVICE_CATEGORY;
    }

    @Override
    public int getDeviceMappingId( ISourcePayload sourcePayload ) {
        // The mapping id does not depend on the payload and is the same as the device type id.
        return DEVICE_TYPE_ID;
    }

    @Override
    public int getDeviceTypeId() {
        return DEVICE_TYPE_ID;
    }

    @Override
    public Delimiters getDelimiters() {
        return DELIMITERS;
    }
}
