/*
 * Converts Juniper Secure Access syslog payloads into normalized event fields on an INevBuilder,
 * accepting WELF key=value records marked by "id=firewall " or a legacy layout with a "- name -
 * [address]" header. populateNevBuilder detects the layout. For WELF it splits fields with
 * parseWelf and maps message codes to usernames, NAT addresses and identity flags; for legacy it
 * scans from the header end for addresses, MAC and user info, then walks ICSA_Enum in declaration
 * order to pick a command. Both paths then set the protocol and clear disallowed usernames.
 * getDeviceMappingId reruns this on a fresh builder to read the resulting qidmap device type.
 */
package com.ixnotor.sem.dsm.juniper.secureaccess.templates.sa;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.core.dao.util.Host;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.dsm.UnsupportedProtocolException;
import com.ixnotor.sem.types.ISourcePayload;
import com.ixnotor.sem.types.ProtocolIdReference;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base class for Juniper Secure Access
 */
public abstract class ICSABase extends NevBuilderDSM {

    /**
     * Reported by getVersion, which prefixes the debug messages, e.g. "ICSABase v.6 ".
     */
    private static final int VERSION = 6;
    private static final String DEVICE_CATEGORY = "JuniperSA";
    public static final int DEVICE_TYPE = 36;
    private static final String IP = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})";
    private static final String PORT = "(\\d{1,5})";
    private static final String bracket = "\\[([^\\[\\]]*)\\]";
    private static final String MAC = "((:?[0-9a-f]{2}:?){6})";
    private static final String COMMAND_AUT24326 = "AUT24326";
    private static final String COMMAND_NWC23464 = "NWC23464";
    private static final String COMMAND_NWC23465 = "NWC23465";
    private static final String COMMAND_NWC23508 = "NWC23508";
    private static final String COMMAND_NWC24328 = "NWC24328";
    private static final String COMMAND_NWC30477 = "NWC30477";
    private static final String CONFIG_COMMAND_STRING = "JuniperSA Configuration Change";

    /**
     * Written onto each builder at the start of populateNevBuilder and returned by
     * getDeviceMappingId unless IDP defaults replace it.
     */
    public int getQidmapDeviceTypeId() {
        return DEVICE_TYPE;
    }

    /**
     * Legacy command table tried in declaration order, where the first hit ends the search, so
     * order settles overlaps: a "Remote address for user ... changed from ... Access denied" line
     * is claimed by IP_ADDRESS_CHANGE before CONFIG_PATTERN_7 can match its " changed from " text.
     * Pattern entries are matched with find, String entries by plain containment; CONFIG_PATTERN_0
     * and CONFIG_PATTERN_9 are compiled, so " is created$" only hits at the very end of the
     * payload.
     */
    private static enum ICSA_Enum {
        IP_ADDRESS_CHANGE("", Pattern.compile("Remote address for user .* changed from .* Access (denied|)")),
        CONFIG_PATTERN_0(CONFIG_COMMAND_STRING, Pattern.compile(CONFIG_PATTERN0)),
        CONFIG_PATTERN_1(CONFIG_COMMAND_STRING, CONFIG_PATTERN1),
        CONFIG_PATTERN_2(CONFIG_COMMAND_STRING, CONFIG_PATTERN2),
        CONFIG_PATTERN_3(CONFIG_COMMAND_STRING, CONFIG_PATTERN3),
        CONFIG_PATTERN_4(CONFIG_COMMAND_STRING, CONFIG_PATTERN4),
        CONFIG_PATTERN_5(CONFIG_COMMAND_STRING, CONFIG_PATTERN5),
        CONFIG_PATTERN_6(CONFIG_COMMAND_STRING, CONFIG_PATTERN6),
        CONFIG_PATTERN_7(CONFIG_COMMAND_STRING, CONFIG_PATTERN7),
        CONFIG_PATTERN_8(CONFIG_COMMAND_STRING, CONFIG_PATTERN8),
        CONFIG_PATTERN_9(CONFIG_COMMAND_STRING, Pattern.compile(CONFIG_PATTERN9)),
        CONFIG_PATTERN_10(CONFIG_COMMAND_STRING, CONFIG_PATTERN10),
        NETWORK_CONNECT_PACKET("JuniperSA NC Packet", NETWORK_CONNECT_PACKET_PATTERN),
        LOGIN_SUCCESS("JuniperSA Login Success", LOGIN_SUCCEEDED_PATTERN),
        LOGIN_FAILURE("JuniperSA Login Failure", LOGIN_FAILED_PATTERN),
        LOGIN_REJECTED("JuniperSA Login Failure", LOGIN_REJECTED_PATTERN),
        LOGOUT_SUCCESS("JuniperSA Logout Success", LOGOUT_PATTERN),
        SESSION_STARTED("JuniperSA Session Started", SESSION_STARTED_PATTERN),
        SESSION_STATUS("JuniperSA Session Status", SESSION_STATUS_PATTERN),
        SESSION_ENDED("JuniperSA Session Ended", SESSION_ENDED_PATTERN),
        STARTING_SERVICES("JuniperSA Starting Services", STARTING_SERVICES_PATTERN),
        PASSWORD_REALM_RESTRICTION_FAILURE("JuniperSA Suspicious Password", PASSWORD_REALM_RESTRICTION_PATTERN[0]),
        PASSWORD_REALM_RESTRICTION_SUCCESSFUL("JuniperSA Password Successful", PASSWORD_REALM_RESTRICTION_PATTERN[1]),
        NETWORK_CONNECT_KEY("JuniperSA NC Key Exchange", NETWORK_CONNECT_KEY_PATTERN),
        WEB_REQUEST("JuniperSA Web Request", WEB_REQUEST_PATTERN),
        CACHE_STATUS("JuniperSA Cache Status", CACHE_STATUS_PATTERN),
        HOST_POLICY_CHANGE("", Pattern.compile("Host Checker policy '.*' (\\w+) on host")),
        PRIMARY_AUTHENTICATION("", Pattern.compile("Primary authentication (successful|failed) for .* (?:Local |)from \\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")),
        PRIMARY_AUTHENTICATION_MAC("", Pattern.compile("Primary authentication (successful|failed) for .* Local from (\\w{2}\\-\\w{2}\\-\\w{2}\\-\\w{2}\\-\\w{2}\\-\\w{2})")),
        ACCOUNT_DISABLED_BY_PASSWORD_MANAGEMENT("Account disabled by password management on auth server", "Account disabled by password management on auth server"),
        USER_ASSIGNED_TO_VLAN("User assigned to vlan", "User assigned to vlan"),
        AGENT_LOGIN_SUCCEEDED("Agent login succeeded", Pattern.compile("Agent login succeeded for .* from (\\w{2}-\\w{2}-\\w{2}-\\w{2}-\\w{2}-\\w{2}).")),
        AGENT_LOGIN_SUCCEEDED_IP("Agent login succeeded", Pattern.compile("Agent login succeeded for .* from (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})")),
        HEARTBEAT_ACK_FAILURE("Failed to received Heartbeat acknowledgement", "Failed to received Heartbeat acknowledgement"),
        SENSOR_RESOLVED_TO_NODE("Sensor resolved to node", Pattern.compile("Sensor \\[\\S+\\] \\[\\S+\\] resolved to node")),
        TCP_CONNECTION_TO_HOST("", Pattern.compile("TCP connection to host \\[(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})\\] on port \\[(\\d{1,5})\\] (succeeded|)")),
        STARTING_NTH_CONNECTION("Starting nth connection", "Starting nth connection"),
        NTH_CONNECTION_AUTHCODE_SENT("Nth Connection AuthCode sent", "Nth Connection AuthCode sent"),
        NEGOTIATING_TLS("Negotiating TLS", "Negotiating TLS"),
        AUTHCODE_RECIEVED("AuthCode received", Pattern.compile("AuthCode received \\[\\S+\\]")),
        USER_ACCOUNT_DISABLED("User account disabled", Pattern.compile("User account for \\[.*] disabled")),
        NTH_CONNECTION_DONE("Nth Connection done", "Nth Connection done.  Connection established."),
        SENDING_CONFIG_MESSAGE("Sending Config message", Pattern.compile("Sending Config message: \\[.*\\]")),
        USER_ACCOUNT_MODIFIED("user account modified", "User Accounts modified"),
        IDP_FORMAT("New Format", Pattern.compile("timestamp=" + "\\[([^\\[\\]]*)\\]" + " severity=" + "\\[([^\\[\\]]*)\\]" + " policyStr=" + "\\[([^\\[\\]]*)\\]" + " category=" + "\\[([^\\[\\]]*)\\]" + " protocol=" + "\\[([^\\[\\]]*)\\]" + " attackStr=" + "\\[([^\\[\\]]*)\\]" + " rulebaseStr=" + "\\[([^\\[\\]]*)\\]" + " rulebaseType=" + "\\[([^\\[\\]]*)\\]" + " srcAddr=" + "\\[([^\\[\\]]*)\\]" + " srcPort=" + "\\[([^\\[\\]]*)\\]" + " dstAddr=" + "\\[([^\\[\\]]*)\\]" + " dstPort=" + "\\[([^\\[\\]]*)\\]" + " action=" + "\\[([^\\[\\]]*)\\]" + " policyVersion=" + "\\[([^\\[\\]]*)\\]" + " ruleNumber=" + "\\[([^\\[\\]]*)\\]")),
        RESET("Reset", "- Reset"),
        INITIALIZATION_DONE("Initialization done", "- Initialization done"),
        PING_HOST("Ping Host", Pattern.compile("Ping host " + IP));

        /**
         * Exactly one of pattern and indexOf is non-null, selected by isPattern; the matching loop
         * reads only the field that the flag names.
         */
        private final Pattern pattern;
        /**
         * Corresponds to command in ICSA_Enum
         */
        private final String cmd;
        private final boolean isPattern;
        private final String indexOf;

        /**
         * Regex entry: matched with Matcher.find, so it may hit anywhere in the payload, and its
         * groups are read by the switch in populateNevBuilder.
         */
        private ICSA_Enum(String cmd, Pattern pat) {
            this.pattern = pat;
            this.cmd = cmd;
            this.isPattern = true;
            this.indexOf = null;
        }

        /**
         * Literal entry: matched with String.contains, so no regex metacharacters apply and no
         * groups are available to the switch.
         */
        private ICSA_Enum(String cmd, String indexOf) {
            this.pattern = null;
            this.cmd = cmd;
            this.isPattern = false;
            this.indexOf = indexOf;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("ICSA_Enum[cmd=").append(this.cmd).append(", isAdaptivePat=").append(this.isPattern).append(", adaptivePat=").append(this.pattern).append(", indexOf=").append(indexOf).append("]");
            return sb.toString();
        }
    }

    /**
     * WELF message codes that need extra parsing; each constant carries the code compared against
     * the msg text before its first colon.
     */
    private static enum CommandEnum {
        AUT24326(COMMAND_AUT24326),
        NWC23464(COMMAND_NWC23464),
        NWC23465(COMMAND_NWC23465),
        NWC23508(COMMAND_NWC23508),
        NWC24328(COMMAND_NWC24328),
        NWC30477(COMMAND_NWC30477);
        private final String command;

        private CommandEnum(String commandName) {
            this.command = commandName;
        }
    }
    /**
     * Marker for WELF payloads; key=value parsing starts right after it.
     */
    private static final String ID_PATTERN = "id=firewall ";
    /**
     * Accepts six hex pairs joined by colons, hyphens or nothing, after from, for or address,
     * optionally quoted: "from '00:1a:2b:3c:4d:5e'" gives 00:1a:2b:3c:4d:5e.
     */
    private static final Pattern MAC_PATTERN = Pattern.compile("(?:from|for|address) '?((?:[0-9a-fA-F]{2}[:-]?){6})'?");
    private static final Pattern SECONDARY_AUTH_PATTERN = Pattern.compile("Secondary authentication successful for (\\w+)(?:/\\S+)? from (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})");
    /**
     * Group 1 is the address ending in "] ", group 2 the username before "(realm)[roles]", with an
     * optional "Prefix::" part dropped.
     */
    private static final Pattern WEB_REQUEST_USER_PATTERN = Pattern.compile("(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})\\] (?:\\S+::)?([^\\(:]+)\\([^\\)]*\\)\\[[^\\]]*\\]");
    private static final Pattern LOGIN_SUCCEEDED_PATTERN = Pattern.compile("( Login succeeded | Connected to TUN-VPN )");
    private static final Pattern LOGIN_FAILED_PATTERN = Pattern.compile("( Login failed | Network Connect: No suitable pool | Network Connect: IP address cannot )");
    private static final Pattern LOGOUT_PATTERN = Pattern.compile("( Logout from | Closed connection to TUN-VPN | logged out from )");
    /**
     * Legacy header: group 1 is an optional timestamp with its trailing space, group 2 the
     * bracketed device address that becomes src.
     */
    private static final Pattern LEGACY_SRC_ADDRESS_PATTERN = Pattern.compile("(\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2} )?- [\\w\\-\\_]* - \\[([\\w\\.]+)\\]");
    /**
     * Group 1 is the address after "from ", "with IP " or "with NCIP ".
     */
    private static final Pattern FROM_ADDRESS_PATTERN = Pattern.compile("(?:from |with (?:NC)?IP )(\\d+\\.\\d+\\.\\d+\\.\\d+)");
    /**
     * Matches "connect", "connected" or "connection" followed by "to A port N", with a capital or
     * lowercase C; group 3 is the destination address and group 4 its port.
     */
    private static final Pattern FROM_ADDRESS_PATTERN2 = Pattern.compile("(C|c)onnect(ion|ed) to (\\d+\\.\\d+\\.\\d+\\.\\d+) port (\\d+)");
    private static final String SESSION_STARTED_PATTERN = " Network Connect: Session started ";
    private static final Pattern SESSION_ENDED_PATTERN = Pattern.compile("( Network Connect: Session ended | Session timed out | terminated)");
    private static final String STARTING_SERVICES_PATTERN = " Starting services: ";
    private static final String LOGIN_REJECTED_PATTERN = "User trying to login with a NULL password.  Login rejected.";
    /**
     * Index 0 holds the failure text and index 1 the success text; both feed ICSA_Enum as literal
     * entries.
     */
    private static final String PASSWORD_REALM_RESTRICTION_PATTERN[] = new String[2];
    static {
        PASSWORD_REALM_RESTRICTION_PATTERN[0] = " Password realm restrictions failed";
        PASSWORD_REALM_RESTRICTION_PATTERN[1] = " Password realm restrictions successfully";
    }
    private static final String SESSION_STATUS_PATTERN = " not authenticated yet ";
    private static final Pattern WEB_REQUEST_PATTERN = Pattern.compile("( WebRequest completed, (GET|POST) | WebRequest ok )");
    private static final Pattern CACHE_STATUS_PATTERN = Pattern.compile(" Cache Cleaner time out | Cache Cleaner is running ");
    private static final String NETWORK_CONNECT_KEY_PATTERN = "Key Exchange";
    /**
     * Groups: 1 protocol name, 2 destination address, 3 source port, 4 destination port; the name
     * is later turned into a numeric protocol id.
     */
    private static final Pattern NETWORK_CONNECT_PACKET_PATTERN = Pattern.compile("(?:TCP|UDP|ICMP)Pkt: PROT=(TCP|UDP|ICMP) DESTIP=([0-9\\.]*) SRCPORT=([0-9]*) DSTPORT=([0-9]*)");
    private static final String SERIAL_CONSOLE_USER_PATTERN = "serial-console";
    private static final String IS_IDP_PATTERN = " - IDP Sensor";
    private static final String CONFIG_PATTERN0 = " is created$";
    private static final String CONFIG_PATTERN1 = " - Added";
    private static final String CONFIG_PATTERN2 = " - Imported";
    private static final String CONFIG_PATTERN3 = " - System date modified";
    private static final String CONFIG_PATTERN4 = " - Time adjusted";
    private static final String CONFIG_PATTERN5 = " - Updated";
    private static final String CONFIG_PATTERN6 = " is modified from ";
    private static final String CONFIG_PATTERN7 = " changed from ";
    private static final String CONFIG_PATTERN8 = " setting from ";
    private static final String CONFIG_PATTERN9 = " is turned (?:'ON'|'OFF')";
    private static final String CONFIG_PATTERN10 = " software upgrade";
    /**
     * A MAC directly followed by "(", which is where legacy user info begins.
     */
    private static final Pattern LEGACY_MAC_PATTERN = Pattern.compile("((:?[0-9a-f]{2}:?){6})\\(");
    /**
     * A name(realm)[roles] block; group 1 is the username, trimmed before use.
     */
    private static final Pattern LEGACY_USER_INFO_PATTERN = Pattern.compile("([^:\\(\\)\\[\\]]*)\\(([^\\[\\]]*)\\)\\[([^\\[\\]]*)\\]");
    private static final String LOGIN_SUCCESS_COMMAND = "JuniperSA Login Success";
    private static final String SESSION_STARTED_COMMAND = "JuniperSA Session Started";
    private static final String NC_KEY_EXCHANGE_COMMAND = "JuniperSA NC Key Exchange";
    private ILogger logger = FrameworksContext.getInstance().getLogger(ICSABase.class);
    /**
     * Holds String hash codes of WELF command codes; lookup hashes the parsed command the same
     * way, so membership is decided by hash value.
     */
    private static final List<Integer> WELF_IDENTITY_EVENTS = new LinkedList<Integer>();
    /**
     * Legacy commands that get identity flags 3 after matching; the first three are ICSA_Enum
     * command texts and the last is set by the TCP_CONNECTION_TO_HOST case.
     */
    private static final List<String> LEGACY_IDENTITY_EVENTS = new LinkedList<String>();

    static {
        WELF_IDENTITY_EVENTS.add(COMMAND_AUT24326.hashCode());
        WELF_IDENTITY_EVENTS.add("PTR22787".hashCode());
        WELF_IDENTITY_EVENTS.add("PTR23344".hashCode());
        WELF_IDENTITY_EVENTS.add("ADM22668".hashCode());
        WELF_IDENTITY_EVENTS.add("ADM23452".hashCode());
        WELF_IDENTITY_EVENTS.add("AUT20890".hashCode());
        WELF_IDENTITY_EVENTS.add("AUT22669".hashCode());
        WELF_IDENTITY_EVENTS.add("AUT22670".hashCode());
        WELF_IDENTITY_EVENTS.add("AUT22869".hashCode());
        WELF_IDENTITY_EVENTS.add("AUT24412".hashCode());
        WELF_IDENTITY_EVENTS.add("AUT24414".hashCode());
        WELF_IDENTITY_EVENTS.add("EML20825".hashCode());
    }

    static {
        LEGACY_IDENTITY_EVENTS.add(LOGIN_SUCCESS_COMMAND);
        LEGACY_IDENTITY_EVENTS.add(SESSION_STARTED_COMMAND);
        LEGACY_IDENTITY_EVENTS.add(NC_KEY_EXCHANGE_COMMAND);
        LEGACY_IDENTITY_EVENTS.add("TCP connection to host succeeded");
    }
    /**
     * Exact, case-sensitive names that populateNevBuilder clears to null, as it does a null
     * username.
     */
    private static final List<String> INVALID_USERNAMES = new LinkedList<String>();

    static {
        INVALID_USERNAMES.add("System");
        INVALID_USERNAMES.add("Bad System");
    }

    public ICSABase() throws Exception {
    }

    public abstract String getName();

    /**
     * Populates the builder from the event payload, in either WELF or legacy
     * format. Returns false if the event is not recognized.
     *
     * @throws UnsupportedProtocolException
     *
     */
    @Override
    protected boolean populateNevBuilder(final INevBuilder nb, final int fromWhere) throws UnsupportedProtocolException {
        // Set before any parsing, so even the early false return leaves these on the builder; IDP
        // events may later overwrite the category and qidmap id.
        nb.setDeviceTypeID(getDeviceTypeId());
        nb.setQidmapDeviceTypeID(getQidmapDeviceTypeId());
        nb.setDeviceCategory(DEVICE_CATEGORY);

        String strProto = null;

        boolean isWelfFormat = false;
        Matcher m;
        int nCurrentPos = 0;
        String payloadString = nb.buildPayloadString();
        // Any occurrence of the marker selects WELF; nCurrentPos keeps its index for cutting out
        // the field list.
        if ((nCurrentPos = payloadString.indexOf(ID_PATTERN)) > -1) {
            isWelfFormat = true;
        } else {
            // Without the marker the legacy header is required; if it is missing the event is
            // rejected with false and only the device fields are set.
            m = LEGACY_SRC_ADDRESS_PATTERN.matcher(payloadString);
            if (!m.find()) {
                if (logger.isDebugEnabled()) {
                    logger.debug(getVersion() + " did not recognize event " + payloadString);
                }
                return false;
            }
            // Group 1 is optional; when it is absent the device time is not set here.
            if (m.group(1) != null) {
                nb.setDeviceTime(processDeviceTime(m.group(1).trim()));
            }
            nb.setSrc(m.group(2).trim());

            // Later legacy searches start here, so addresses or names inside the header are not
            // taken as message content.
            nCurrentPos = m.end();
        }
        if (isWelfFormat) {
            // Everything after "id=firewall " is split into pairs; keys not read below are
            // ignored.
            Map<String, String> fieldMap = parseWelf(payloadString.substring(nCurrentPos + ID_PATTERN.length()));
            if (fieldMap.containsKey("user")) {
                nb.setUsername(fieldMap.get("user"));
            }
            if (fieldMap.containsKey("time")) {
                nb.setDeviceTime(processDeviceTime(fieldMap.get("time")));
            }
            if (fieldMap.containsKey("proto")) {
                strProto = fieldMap.get("proto");
            }
            if (fieldMap.containsKey("src")) {
                nb.setSrc(fieldMap.get("src"));
            }
            // When src still reads "-1" after the fields are applied, the first address after
            // "from " or "with IP " in msg is used instead.
            if (nb.getSrc().equals("-1") && fieldMap.containsKey("msg")) {
                Matcher matcher = FROM_ADDRESS_PATTERN.matcher(fieldMap.get("msg"));
                if (matcher.find()) {
                    nb.setSrc(matcher.group(1));
                }
            }
            if (fieldMap.containsKey("dst")) {
                nb.setDst(fieldMap.get("dst"));
            }

            if (fieldMap.containsKey("msg")) {
                //find usernames for identity
                String msgValue = fieldMap.get("msg");
                // The command is the msg text before the first colon, or all of msg if it has
                // none: msg="NWC23464: ..." gives NWC23464.
                if (msgValue.indexOf(':') > -1) {
                    nb.setCommand(msgValue.substring(0, msgValue.indexOf(':')));
                } else {
                    nb.setCommand(msgValue);
                }
                // Finds the CommandEnum whose code equals the command; the trailing break stops
                // after the first match, and codes not listed are left as they are.
                for (final CommandEnum ce : CommandEnum.values()) {
                    if (!ce.command.equals(nb.getCommand())) {
                        continue;
                    }
                    switch (ce) {
                    case AUT24326:
                        // A match overrides the WELF user and src with the values named in the
                        // message, each only when non-blank.
                        m = SECONDARY_AUTH_PATTERN.matcher(fieldMap.get("msg"));
                        if (m.find()) {
                            if (!m.group(1).trim().isEmpty()) {
                                nb.setUsername(m.group(1));
                            }
                            if (!m.group(2).trim().isEmpty()) {
                                nb.setSrc(m.group(2));
                            }
                        }
                        break;
                    case NWC23464:
                    case NWC23465:
                    case NWC23508:
                    case NWC24328:
                    case NWC30477:
                        m = FROM_ADDRESS_PATTERN.matcher(msgValue);
                        if (m.find()) {
                            nb.setSrcPostNATIPAddress(m.group(1));
                            nb.setSrcPreNATIPAddress(fieldMap.get("src"));
                        }
                        break;
                    default:
                        break;
                    }
                    break;
                }
                // Searched over the whole payload, not only msg, and only when a msg field exists.
                m = MAC_PATTERN.matcher(payloadString);
                if (m.find()) {
                    nb.setSrcMac(m.group(1));
                }
            }

            //check if this command is one of the things that counts as an identity event
            if (nb.getCommand() != null && WELF_IDENTITY_EVENTS.contains(nb.getCommand().hashCode())) {
                // Applies whenever the command's hash is listed, whatever the CommandEnum switch
                // did.
                nb.setIdentityFlags(3);
            }
            if (logger.isDebugEnabled()) {
                logger.debug(getVersion() + " welf format");
            }
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("legacy pattern suspect");
            }
            m = FROM_ADDRESS_PATTERN.matcher(payloadString);
            // Only recorded as pre-NAT when it differs from the header address (an int string).
            if (m.find(nCurrentPos) && !m.group(1).equals(Host.fromInt(NevBuilder.getInt(nb.getSrc())).toString())) {
                nb.setSrcPreNATIPAddress(m.group(1));
            }
            // The first "connect... to A port P" after the header sets the destination address and
            // port.
            m = FROM_ADDRESS_PATTERN2.matcher(payloadString);
            if (m.find(nCurrentPos)) {
                nb.setDst(m.group(3));
                nb.setDstPort(m.group(4));
            }
            // A MAC found here moves nCurrentPos past it, so the user-info search begins after the
            // MAC.
            m = LEGACY_MAC_PATTERN.matcher(payloadString);
            if (m.find(nCurrentPos)) {
                nb.setSrcMac(m.group(1));
                nCurrentPos = m.end();
            }
            m = LEGACY_USER_INFO_PATTERN.matcher(payloadString);
            if (m.find(nCurrentPos)) {
                nb.setUsername(m.group(1).trim());
                nCurrentPos = m.end();
            }
            // Decided from the whole payload; the IDP defaults are applied only after the command
            // has been chosen.
            boolean isIDP = false;
            if (payloadString.indexOf(IS_IDP_PATTERN) > -1) {
                //event is coming from the IDP Sensor
                isIDP = true;
            }
            // Start by finding the command (what the event is, not what is
            // literally said by the event)
            if (nb.getUsername() == null || nb.getUsername().indexOf(SERIAL_CONSOLE_USER_PATTERN) <= -1) {
                if (logger.isDebugEnabled()) {
                    logger.debug(getVersion() + " legacy pattern ");
                }
                // Matching runs against the full payload, header included.
                String event = payloadString;
                ICSA_Enum[] patterns = ICSA_Enum.values();
                // Every switch case, including default, breaks out of the loop, so no later entry
                // can replace the command chosen by the first match.
                patternLoop: for (ICSA_Enum pat : patterns) {
                    if (pat.isPattern) {
                        m = pat.pattern.matcher(event);
                    }
                    // m is refreshed only for regex entries; the switch reads groups only in cases
                    // that belong to regex entries.
                    if ((pat.isPattern && m.find()) || (!pat.isPattern && event.contains(pat.indexOf))) {
                        // Set before the switch so that cases can replace it; every entry with an
                        // empty cmd has its command set in its case below.
                        nb.setCommand(pat.cmd);
                        switch (pat) {
                        case WEB_REQUEST:
                            // Takes the username from the web request text; without a match it
                            // becomes an empty string, which isUserNameOK still accepts.
                            m = WEB_REQUEST_USER_PATTERN.matcher(payloadString);
                            if (m.find()) {
                                nb.setUsername(m.group(2));
                            } else {
                                nb.setUsername("");
                            }
                            break patternLoop;
                        case NETWORK_CONNECT_PACKET:
                            // strProto is turned into a protocol id at the end of the method.
                            strProto = m.group(1);
                            nb.setDst(m.group(2));
                            nb.setSrcPort(m.group(3));
                            nb.setDstPort(m.group(4));
                            break patternLoop;
                        case IP_ADDRESS_CHANGE:
                            // Group 1 is "denied" or empty, which selects between the two IP
                            // Address Change commands.
                            if ("denied".equals(m.group(1))) {
                                nb.setCommand("IP Address Change Denied");
                            } else {
                                nb.setCommand("IP Address Change");
                            }
                            break patternLoop;
                        case HOST_POLICY_CHANGE:
                            // Group 1 is the word after the quoted policy name; only "passed"
                            // counts as passed, and any other word yields Failed.
                            if ("passed".equals(m.group(1))) {
                                nb.setCommand("Policy Checker Passed");
                            } else {
                                nb.setCommand("Policy Checker Failed");
                            }
                            break patternLoop;
                        case PRIMARY_AUTHENTICATION_MAC:
                            // Group 2 holds the hyphen-separated MAC; the case then falls through
                            // to share the success or failure handling.
                            nb.setSrcMac(m.group(2));
                            //fall thru
                        case PRIMARY_AUTHENTICATION:
                            // Only success sets identity flags 3; the failed command gets none
                            // from this step.
                            if ("successful".equals(m.group(1))) {
                                nb.setCommand("Primary authentication successful for");
                                nb.setIdentityFlags(3);
                            } else {
                                nb.setCommand("Primary authentication failed for");
                            }
                            break patternLoop;
                        case AGENT_LOGIN_SUCCEEDED_IP:
                            //fall thru
                        case AGENT_LOGIN_SUCCEEDED:
                            if (logger.isDebugEnabled()) {
                                logger.debug(getVersion() + "m.group(1) " + m.group(1));
                            }
                            // Only the MAC variant has a MAC in group 1; the IP variant's group 1
                            // is an address and is not stored.
                            if (pat == ICSA_Enum.AGENT_LOGIN_SUCCEEDED) {
                                nb.setSrcMac(m.group(1));
                            }
                            nb.setIdentityFlags(11);
                            if (logger.isDebugEnabled()) {
                                logger.debug(getVersion() + "m.group(1) " + m.group(1) + " identity flags=" + nb.getIdentityFlags());
                            }
                            break patternLoop;
                        case TCP_CONNECTION_TO_HOST:
                            // Group 3 is "succeeded" or empty; the succeeded command is also
                            // listed in LEGACY_IDENTITY_EVENTS.
                            if ("succeeded".equals(m.group(3))) {
                                nb.setCommand("TCP connection to host succeeded");
                                nb.setIdentityFlags(3);
                            } else {
                                nb.setCommand("TCP connection to host failed");
                            }
                            // The header address becomes the destination and the bracketed host
                            // becomes the source; dst must be copied before src is overwritten.
                            nb.setDst(nb.getSrc());
                            nb.setSrc(m.group(1));
                            nb.setSrcPort(m.group(2));
                            break patternLoop;
                        case IDP_FORMAT:
                            // Groups follow the IDP field order: group 6, attackStr, becomes the
                            // command, and groups 9 to 12 are the source and destination addresses
                            // and ports.
                            nb.setCommand(m.group(6));
                            nb.setSrc(m.group(9));
                            nb.setSrcPort(m.group(10));
                            nb.setDst(m.group(11));
                            nb.setDstPort(m.group(12));
                            break patternLoop;
                        case SENSOR_RESOLVED_TO_NODE:
                            // Sensor resolution events get the IDP category and qidmap id even
                            // without the IDP Sensor marker.
                            setIDPDefaults(nb);
                            break patternLoop;
                        default:
                            break patternLoop;
                        }
                    }
                }
            } else {
                // A username containing serial-console skips the table and is recorded as a
                // configuration change.
                nb.setCommand(CONFIG_COMMAND_STRING);
            }
            // Runs after matching, so any chosen command listed in LEGACY_IDENTITY_EVENTS gets
            // identity flags 3.
            if (LEGACY_IDENTITY_EVENTS.contains(nb.getCommand())) {
                nb.setIdentityFlags(3);
            }
            // No entry matched, so a generic command is used; the legacy path therefore never
            // leaves the command null.
            if (nb.getCommand() == null) {
                nb.setCommand("JuniperSA Misc System Event");
            }
            if (isIDP) {
                if (logger.isDebugEnabled()) {
                    logger.debug(getVersion() + " is IDP, setting idp defaults");
                }
                setIDPDefaults(nb);
            }
        }
        // Only a name that ProtocolIdReference resolves sets the protocol; otherwise it is left
        // unchanged.
        if (strProto != null) {
            final Integer proto = ProtocolIdReference.parseProtocolID(strProto);
            if (proto != null) {
                nb.setProtocol(proto.shortValue());
            }
        }
        // Null, "System" and "Bad System" end up as a null username on both paths.
        if (!isUserNameOK(nb.getUsername())) {
            if (logger.isDebugEnabled()) {
                logger.debug(getVersion() + "resetting username");
            }
            nb.setUsername(null);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(getVersion() + nb);
        }
        return true;
    }

    /**
     * This parses the welf (WebTrends Enhanced Log Format) log and separates
     * each key/value pair, putting them into a map.
     *
     * @param payload
     * @return a Map where the key is a string and the value is a string
     */
    private Map<String, String> parseWelf(String payload) {
        // Single left-to-right scan: '=' records the key since the last space, a space stores the
        // unquoted value since the '=', and '"' reads a quoted value. Example: msg="Login ok"
        // user=u1 yields msg mapped to Login ok (quotes dropped, inner space kept) and user mapped
        // to u1.
        Map<String, String> fieldMap = new HashMap<String, String>();

        int nameStart = 0;
        int fieldStart = 0;
        String fieldName = null;
        String fieldValue = null;
        boolean isSet = false;
        for (int i = 0; i < payload.length(); i++) {
            if (payload.charAt(i) == ' ') {
                if (!isSet) {
                    fieldValue = payload.substring(fieldStart, i);
                    fieldMap.put(fieldName, fieldValue);
                }
                // isSet stops the store when the value ended with a quote, since the quoted branch
                // already put it.
                nameStart = i + 1;
                isSet = false;
            } else if (payload.charAt(i) == '=') {
                fieldName = payload.substring(nameStart, i);
                fieldStart = i + 1;
            } else if (payload.charAt(i) == '"') {
                // quoteMatch toggles on each quote, and the value ends only at a quote that makes
                // the count odd and is followed by a space, so the inner pair in "say "hi" now"
                // stays in the value. With no such quote the scan runs to the last character,
                // which is dropped as if it were the closing quote.
                boolean quoteMatch = false;
                fieldStart = i + 1;
                for (i = i + 1; i + 1 < payload.length(); i++) {
                    if (payload.charAt(i) == '"') {
                        quoteMatch = !quoteMatch;
                        if (quoteMatch && payload.charAt(i + 1) == ' ') {
                            break;
                        }
                    }
                }
                // i stops on the closing quote, so the substring excludes it and the outer loop's
                // i++ lands on the following space.
                fieldValue = payload.substring(fieldStart, i);
                fieldMap.put(fieldName, fieldValue);
                isSet = true;
            }
        }
        // A final unquoted value has no space after it, so it is stored here.
        if (!isSet && fieldStart > nameStart) {
            fieldMap.put(fieldName, payload.substring(fieldStart));
        }
        return fieldMap;
    }

    private boolean isUserNameOK(String uname) {
        if (logger.isDebugEnabled()) {
            logger.debug(" checking uname=" + uname);
        }
        // Null or an exact entry of INVALID_USERNAMES gives false; an empty string passes.
        return uname != null && !INVALID_USERNAMES.contains(uname) ? true : false;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the JVM default time zone and returns epoch milliseconds; on
     * any parse failure it returns 0, which the callers still store as the device time.
     */
    private long processDeviceTime(String deviceTime) {
        long time = 0;
        DateFormat fd = null;
        try {
            // A new formatter per call means no formatter state is kept between calls.
            fd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = fd.parse(deviceTime).getTime();

        } catch (Exception e) {
            if (logger.isDebugEnabled()) {
                logger.debug("Failed to process the device time: " + e);
            }
        }
        return time;
    }

    /**
     * Replaces the category and qidmap id set at the start of populateNevBuilder with
     * "NetScreenIDP" and 17.
     */
    private void setIDPDefaults(final INevBuilder nb) {
        nb.setDeviceCategory("NetScreenIDP");
        nb.setQidmapDeviceTypeID(17);
    }

    public abstract int getDeviceTypeId();

    /**
     * Prefix for the debug messages of populateNevBuilder.
     */
    public static String getVersion() {
        return "ICSABase v." + VERSION + " ";
    }

    /**
     * getDeviceMappingId returns the qidmap device type id that results from
     * populating a builder with this event.
     */
    @Override
    public int getDeviceMappingId(ISourcePayload payload) {
        // Runs the full population on a throwaway builder and returns the qidmap id it ends with:
        // the value from getQidmapDeviceTypeId, or 17 after IDP defaults. An
        // UnsupportedProtocolException is only logged, and an unrecognized payload still returns
        // the id set before parsing.
        int deviceMappingId = -1;
        final INevBuilder nb = createNevBuilder(null, 0L, payload);
        try {
            populateNevBuilder(nb, 3);
        } catch (UnsupportedProtocolException e) {
            if (logger.isDebugEnabled()) {
                logger.debug(getName() + " Unsupported Protocol exception detected during getEventKeys.", e);
            }
        }
        deviceMappingId = nb.getQidmapDeviceTypeID();
        return deviceMappingId;
    }
}
