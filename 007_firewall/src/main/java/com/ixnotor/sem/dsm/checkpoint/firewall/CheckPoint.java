/*
 * Turns one firewall log payload into normalized event fields on a builder supplied by the base
 * class. populateNevBuilder first reads the device time. It then branches on whether a "product:"
 * field is present. Without one, it tries a bracketed LOG_ level form and then the SysEnum table.
 * With one, it tries the SmartDefense/IPS, audit, identity and system alert parsers, then the
 * CpEnum table, then a few SysEnum fallbacks. A chain of regex searches then fills in addresses,
 * ports, protocol, NAT, MAC, IPv6 and user name, most of them searching forward from a shared
 * cursor. getQIDsFromPayload runs the same steps in a mode that skips table entries whose inTA
 * flag is false.
 */
package com.ixnotor.sem.dsm.checkpoint.firewall;

import com.ixnotor.core.dao.util.Host;
import com.ixnotor.core.dao.util.HostV6;
import com.ixnotor.core.shared.qidmap.ISemEventQidMap;
import com.ixnotor.core.types.event.NormalizedEvent;
import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.DelimitersFactory;
import com.ixnotor.sem.dsm.EventParseException;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.dsm.UnsupportedProtocolException;
import com.ixnotor.sem.dsm.build.base.ServiceLookup;
import com.ixnotor.sem.types.ISourcePayload;
import com.ixnotor.sem.types.ProtocolIdReference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckPoint extends NevBuilderDSM {
    /**
     * When a captured user name "Access" directly follows this rule-name text, it is rejected as a
     * user name.
     */
    private static final String EXTRANET_PROXY_USER_RULE = "rule_name: Extranet Proxy User ";
    private static final int CHECKPOINT_DEVICE_TYPE = 3;
    private static final String DEVICE_CATEGORY = "CheckPoint";
    /**
     * Stays null if ServiceLookup setup fails in the constructor; parsePort then skips
     * service-name lookup and goes straight to the protocol-id parse.
     */
    private ServiceLookup lookUp = null;

    /**
     * Four groups of one to three digits with no range check, so any dotted digit quad is accepted
     * as an address.
     */
    private static final String IP = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})";
    /**
     * Three alternatives, tried in order: plain digits; word, hyphen, digits, with the digits in
     * an inner group (for "xyz-1024" the outer group is "xyz-1024" and the inner group is "1024");
     * or a run of letters and hyphens taken as a service name, such as "domain-udp".
     */
    private static final String PORT = "(\\d{1,5}|\\w+-(\\d{1,5})|[A-Za-z-]+)";

    /**
     * Day of one or two digits, three-letter month and four-digit year with no separators, then a
     * space and the time; parsed below in populateNevBuilder.
     */
    private static final Pattern EVENT_DATETIME = Pattern.compile("(\\d{1,2}\\w{3}\\d{4} \\d{2}:\\d{2}:\\d{2})\\s");
    private static final Pattern PROTO_PATTERN = Pattern.compile("proto:[ ]{0,5}(\\S+?);");
    private static final Pattern PROTO_PATTERN_2 = Pattern.compile("IPP:(\\d{1,2})");
    private static final Pattern SRC_PATTERN = Pattern.compile("[s|S]rc:[ ]{0,5}" + IP + "[;]?");
    private static final Pattern SRC_IPV6_PATTERN = Pattern.compile("ipv6_src: ([^;]+)");
    private static final Pattern SRCPOSTNAT_PATTERN = Pattern.compile("xlatesrc:[ ]{0,5}" + IP + "[;]?");
    private static final Pattern SRCPOSTNAT_PORT_PATTERN = Pattern.compile("xlatesport:[ ]{0,5}" + PORT + "[;]?");
    /**
     * Accepts either "s_port:" or "SPort:" with up to five spaces before the port.
     */
    private static final Pattern SRC_PORT = Pattern.compile("(?:s_port|SPort):[ ]{0,5}" + PORT + "[;]?");
    private static final Pattern DST_PATTERN = Pattern.compile("[d|D]st:[ ]{0,5}" + IP + "[;]?");
    private static final Pattern DST_IPV6_PATTERN = Pattern.compile("ipv6_dst: ([^;]+)");
    private static final Pattern DSTPOSTNAT_PATTERN = Pattern.compile("xlatedst:[ ]{0,5}" + IP + "[;]?");
    private static final Pattern DSTPOSTNAT_PORT_PATTERN = Pattern.compile("xlatedport:[ ]{0,5}" + PORT + "[;]?");
    /**
     * Accepts either "service:" or "DPort:", but with at most two spaces before the port, unlike
     * the other field patterns.
     */
    private static final Pattern DST_PORT = Pattern.compile("(?:service|DPort):[ ]{0,2}" + PORT + "[;]?");
    /**
     * Six pairs of lowercase hex digits, each optionally followed by a colon; the whole address is
     * group 1.
     */
    private static final Pattern SRC_MAC_PATTERN = Pattern.compile("source mac ((:?[0-9a-f]{2}:?){6})");
    private static final Pattern DST_MAC_PATTERN = Pattern.compile("dest mac ((:?[0-9a-f]{2}:?){6})");
    /**
     * Only consulted at the end of populateNevBuilder when the command is still "unknown"; the
     * captured service name then becomes the command.
     */
    private static final Pattern RADIUS_COMMAND_PATTERN = Pattern.compile("Service_name:\\s+([\\d\\w\\s]+);");
    private static final Pattern LOG_LEVEL_PATTERN = Pattern.compile("\\[(LOG_\\w+)\\]");
    /**
     * Group 1 decides direction: "to server" fills destination fields, while "from" fills source
     * fields. Group 3, the port, is optional.
     */
    private static final Pattern LOG_LEVEL_IP_PATTERN = Pattern.compile("(to server|from) (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})(?:(?: port )(\\d{1,5}))?");
    private static final Pattern LOG_LEVEL_USER_PATTERN = Pattern.compile("(?:password for|user:?) (\\w+)");
    private static final Pattern NEW_SRC_PATTERN = Pattern.compile("new IP: (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})");
    private static final Pattern NEW_SRC_PORT_PATTERN = Pattern.compile("new port: (\\d{1,5}|\\w+-(\\d{1,5})|[A-Za-z-]+)");
    /**
     * The (?s) flag lets the product value span line breaks, and the reluctant group stops at the
     * first semicolon. Whether this matches picks the main branch of populateNevBuilder.
     */
    private static final Pattern CHECKPOINT_PATTERN = Pattern.compile("(?s)product:\\s*(.*?);");
    private static final String AUDIT_LOG_DETECTION_STRING = " audit/";
    /**
     * Groups used by parseAuditLog: 1 origin address, 2 optional second address, 3 administrator,
     * 4 optional audit status, 5 machine, 6 operation.
     */
    private static final Pattern AUDIT_LOG = Pattern.compile("(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}) product: [a-zA-Z\\s:;_]+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})?[\\w\\s:;]+Administrator:\\s*([^;]+);(?:Audit Status:\\s*([^;]+)|).*Machine:\\s*([^;]+);.*Operation:\\s*([^;]+);Operation Number:\\s*\\d+;\\s*Subject:\\s*([^;]+)");
    /**
     * Group 1 is the word just before the address and product field; parseIdentityLogging uses it
     * as the command.
     */
    private static final Pattern IDENTITY_LOGGING_PATTERN = Pattern.compile("(\\w+) (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}) product:");
    /**
     * Group 1 is the address before the product field and group 2 the address after "orig:"; they
     * become source and destination.
     */
    private static final Pattern SYS_MONITOR = Pattern.compile("(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}) product[\\w\\s:;]+orig: (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})");
    /**
     * Checked in two places: the SysEnum fallback for product events, and the final "unknown"
     * command check.
     */
    private static final String FWD_ERROR_STRING = "failed to write log";
    
    // For vpn_user User:
    // For user xxx[,|;|]
    // For Smart Defense: user xxx;
    // " as (\w+)$" - username given at the end of the event
    private static final Pattern USERNAME_PATTERN = Pattern.compile("(?:vpn_)?[ ]?[uU]ser[:]? (?:CN=|Email=)?([\\S]+)[,|;|]| as ([\\w]+)$");
    /**
     * Used only when USERNAME_PATTERN finds nothing anywhere in the event.
     */
    private static final Pattern PS_USERNAME_PATTERN = Pattern.compile("PS: User ([\\S]+)");
    
    /**
     * Returned by getDelimiters; the set of separators is colon, semicolon, space, dot, hyphen and
     * slash.
     */
    private static final Delimiters DELIMITERS = DelimitersFactory.createDelimiters(":; .-/");

    // Options for different EnumSets
    //
    private enum SysEnum {
        USER_AUTH_PATTERN("User Auth", "User Auth", false),
        CLIENT_AUTH_PATTERN("Client Auth", "Client Auth", false),
        SESSION_AUTH_PATTERN("Session Auth", "Session Auth", false),
        CLIENT_ENCRYPT_PATTERN("Client Encrypt", "Client Encrypt", true),
        CONFIGURATION_PATTERN("Configuration", "Configuration", false),
        SESSION_OPENED_PATTERN("session opened", "session opened", false),
        SESSION_CLOSED_PATTERN("session closed", "session closed", false),
        NOKIA_LOGOUT_PATTERN("logout", "logout", false),
        NOKIA_LOGIN_PATTERN("login", "login", false),
        IPSTCL_PATTERN("ipstcl", "ipstcl", true),
        SYS_ACCEPT_PATTERN("accept", Pattern.compile(" Accepted (Out|In)bound packet "), true),
        SYS_REJECT_PATTERN("reject", Pattern.compile(" Rejected (Out|In)bound packet "), true),
        SYS_ENCRYPT_PATTERN("Encrypt", Pattern.compile(" Encrypted (Out|In)bound packet "), true),
        SYS_DECRYPT_PATTERN("Decrypt", Pattern.compile(" Decrypted (Out|In)bound packet "), true),
        SYS_DROP_PATTERN("drop", Pattern.compile(" Dropped (Out|In)bound packet "), true),
        /**
         * Gives the same "reject" command as SYS_REJECT_PATTERN, but matches by substring.
         */
        SYS_BLOCKED_PATTERN("reject", " Blocked non-IP packet ", true),
        SYS_PHASE_SUCCESS_PATTERN("IKE Phase2 Successful", " IKE Phase2: Completed successfully ", true),
        NTP_UPDATED("NTP updated", "<60093> NTP updated time by", true),
        ADMIN_LOGIN_FAIL_PATTERN("Administrator failed to log in","Administrator failed to log in",true),
        INCONSISTENCIES_EXIST("Inconsistencies exists between policies","Inconsistencies exists between policies",true),
        PERIMETER_LAYER_POLICY("permimeter_layer_policy","policy_name=Perimeter_Layer_Policy", true);
        private final Pattern pattern;
        private final String cmd;
        private final boolean isPattern;
        /**
         * The substring searched for when isPattern is false; null for pattern entries.
         */
        private final String indexOf;
        /**
         * When false, the entry is ignored while populateNevBuilder runs for getQIDsFromPayload.
         */
        private final boolean inTA;

        /**
         * Choosing this constructor makes the entry match by regex find; the substring is left
         * null.
         */
        private SysEnum(String cmd, Pattern pat, boolean inTA) {
            this.pattern = pat;
            this.cmd = cmd;
            this.isPattern = true;
            this.indexOf = null;
            this.inTA = inTA;
        }

        /**
         * Choosing this constructor makes the entry match by String.contains; the pattern is left
         * null.
         */
        private SysEnum(String cmd, String indexOf, boolean inTA) {
            this.pattern = null;
            this.cmd = cmd;
            this.isPattern = false;
            this.indexOf = indexOf;
            this.inTA = inTA;
        }

        /**
         * Shows cmd, the match mode, the pattern and the substring; inTA is not included.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("SysEnum[cmd=");
            sb.append(cmd);
            sb.append(", isAdaptivePat=");
            sb.append(isPattern);
            sb.append(", adaptivePat=");
            sb.append(pattern);
            sb.append(", indexOf=");
            sb.append(indexOf);
            sb.append("]");
            return sb.toString();
        }
    }

    /**
     * Scanned by parseCheckPointPatterns in declaration order with the first hit winning. Example:
     * an event holding both " accept " and "out of state:" gets "accept", because ACCEPT_PATTERN
     * is declared before OUT_OF_STATE_PATTERN. Some entries carry capture groups that the scan
     * reads right after matching.
     */
    private enum CpEnum {
        IKE_DELETE_IPSEC("IKE Received Delete From Peer", "Informational Exchange Received Delete", true),
        IKE_FAILURE("IKE Failure", "IKE failure", false),
        ACCEPT_PATTERN("accept", Pattern.compile("( accept |audit/accept|action:accept)"), true),
        OUT_OF_STATE_PATTERN("Out Of State", "out of state:", true),
        DROP_PATTERN("drop", Pattern.compile("( \\d{1,2}:\\d{2}:\\d{2} drop |action:drop)"), true),
        AUTH_FAILURE("auth_failure", Pattern.compile("reject_category:\\s+SecureClient authentication failure"), true),
        REJECT_PATTERN("reject", Pattern.compile("\\s?\\d{2}:\\d{2}:\\d{2} reject "), true),
        AUTHORIZE_PATTERN("authorize", Pattern.compile("\\s?\\d{2}:\\d{2}:\\d{2} authorize "), false),
        VPN_ROUTE_PATTERN("vpnroute", "vpnroute", true),
        KEYINST_PATTERN("keyinst", "keyinst", true),
        ENCRYPT_PATTERN("Encrypt", Pattern.compile("\\d{2}:\\d{2}:\\d{2} [E|e]ncrypt"), true),
        SAM_PATTERN("SAM", "SAM", false),
        CTL_PATTERN("ctl", Pattern.compile("\\bctl\\b"), true),
        USER_EXPIRED_PATTERN("user auth expired", Pattern.compile("User Authentication expired.*user: (?:CN=)?([A-Za-z0-9\\._-]+)"), true),
        DECRYPT_PATTERN("Decrypt", Pattern.compile("\\d{2}:\\d{2}:\\d{2} [D|d]ecrypt "), true),
        AUTHCRYPT_PATTERN("Authcrypt", Pattern.compile("[A|a]uthcrypt"), true),
        BYPASS_PATTERN("bypass", " bypass ", false),
        /**
         * Maps to "reject" like REJECT_PATTERN, but matches any " Blocked " substring. It is
         * reached only if none of the earlier entries matched.
         */
        BLOCKED_PATTERN("reject", " Blocked ", false),
        REMOTE_ACCESS_CONFIG_PATTERN("Remote Access Config", "remote access", false),
        USER_LOGGED_IN("User Logged In", Pattern.compile("<60031> User (\\S+) logged in \\(Source IP: (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})\\)"), true),
        IKE_PHASE_TWO("IKE Phase2 Successful", Pattern.compile("<60076> IKE Phase2: Completed (\\w+)"), true),
        USER_MODIFIED("User Modified", Pattern.compile("<60026> User ([A-Za-z0-9\\.,_-]+).*?(deleted|saved|added)"), true),
        potential_buffer_overflow("potential buffer overflow","potential buffer overflow", true),
        /**
         * Two entries give the same "logs suppressed" command for two wordings of the message.
         */
        LOGS_SUPPRESSED("logs suppressed","Connections table capacity logs have been suppressed ", true),
        LOGS_SUPPRESSED2("logs suppressed","Connections table capacity logs are suppressed", true),
        CAPACITY_EXCEEDED("capacity exceeded", "Connections table capacity has exceeded ", true),
        CAPACITY_DECREASED("capacity decreased","Connections table capacity has decreased ", true),
        URL_FILTERING("url filtering","URL Filtering", false),
        APPLICATION_CONTROL("application control","Application Control", false),
        EDGE_UPDATE("edge update","Edge AV Signature Update", true),
	MONITOR_PATTERN("monitor", " monitor ", false),
	ALLOW_PATTERN("allow", " allow ", false),
	/**
	 * The user group is optional, so a bare "logout" still matches and group 1 is then null.
	 */
	LOGOUT_PATTERN("logout", Pattern.compile("logout(?:.*?user: ([A-Za-z0-9\\._-]+))?"), false),
	DEAUTHORIZE_PATTERN("deauthorize", "deauthorize", false),
	UPDATE_PATTERN("update", Pattern.compile("update(?:.*?user: ([A-Za-z0-9\\._-]+))?"), false),
	/**
	 * Declared last, so it is only chosen when no other entry matched.
	 */
	DEFAULT_DEVICE_MESSAGE("INFO","rule: ;default_device_message:", false);
        private final Pattern pattern;
        private final String cmd;
        private final boolean isPattern;
        private final String indexOf;
        private boolean inTA;

        private CpEnum(String cmd, Pattern pat, boolean TA) {
            this.pattern = pat;
            this.cmd = cmd;
            this.isPattern = true;
            this.indexOf = null;
            this.inTA = TA;
        }

        private CpEnum(String cmd, String indexOf, boolean TA) {
            this.pattern = null;
            this.cmd = cmd;
            this.isPattern = false;
            this.indexOf = indexOf;
            this.inTA = TA;
        }
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("CpEnum[cmd=");
            sb.append(cmd);
            sb.append(", isAdaptivePat=");
            sb.append(isPattern);
            sb.append(", adaptivePat=");
            sb.append(pattern);
            sb.append(", indexOf=");
            sb.append(indexOf);
            sb.append("]");
            return sb.toString();
        }
    }

    /**
     * Obtained once per instance from the framework context.
     */
    private ILogger logger = FrameworksContext.getInstance().getLogger(CheckPoint.class);

    /**
     * A failure to initialise or fetch ServiceLookup is swallowed and logged only at debug level.
     * Construction still succeeds, with lookUp left null.
     */
    public CheckPoint() {
        super();
        try {
            ServiceLookup.init();
            lookUp = ServiceLookup.get();
        } catch (Exception e) {
            if (logger.isDebugEnabled()) {
                logger.debug("Initialization of ServiceLookup failed: " + e);
            }
        }
    }

    @Override
    public String getName() {
        return DEVICE_CATEGORY;
    }

    @Override
    protected boolean populateNevBuilder(INevBuilder nb, int fromWhere) {
        nb.setDeviceTypeID(getDeviceTypeId());
        // QID Map: bypassing the internal devicetype ID lookup
        nb.setQidmapDeviceTypeID(getDeviceTypeId());
        nb.setDeviceCategory(DEVICE_CATEGORY);

        // Ports are held as raw strings until the end, where parsePort turns digits or service
        // names into numbers.
        String srcport = null;
        String dstport = null;

        String event = nb.buildPayloadString();
        int currentPos = 0;
        // Records where a port search started, so the destination and protocol searches can retry
        // from that earlier position when nothing is found after currentPos.
        int previousPos = 0; //for cases that appear to have dst information twice

        Matcher m;
        Date deviceDate = null;
        // Searched from the start of the event; the first date-time match is the one used.
        m = EVENT_DATETIME.matcher(event);
        if (m.find()) {
            // The date format is created per call, not shared. The pattern expects day,
            // three-letter month and four-digit year with no separators, then the time. It parses
            // with English month names in the JVM default time zone, and a parse failure just leaves the device
            // time unset.
            SimpleDateFormat formatDeviceTime = new SimpleDateFormat("ddMMMyyyy HH:mm:ss", Locale.ENGLISH);
            try {
                deviceDate = formatDeviceTime.parse(m.group(1));
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Could not format the following string to date :");
                }
            }
            if (deviceDate != null) {
                nb.setDeviceTime(deviceDate.getTime());
            }
        }
        m = CHECKPOINT_PATTERN.matcher(event);
        // No product field: try the bracketed LOG_ level form, then the SysEnum table.
        if (!m.find()) {
            //Check if the event is a log firewall log
            m = LOG_LEVEL_PATTERN.matcher(event);
            if (m.find()) {
                // In QID mode this form yields no QID, because the method returns false.
                if (fromWhere != FROM_GETQIDSFROMPAYLOAD) {
                    nb.setCommand(m.group(1));
                    // The user search starts after the level tag, and the address search starts
                    // after the user if one was found. Example: "[LOG_ERR] ... password for ops
                    // from" an address, then "port 22" sets command LOG_ERR, user "ops", the
                    // source address and source port 22.
                    currentPos = m.end();
                    m = LOG_LEVEL_USER_PATTERN.matcher(event);
                    if (m.find(currentPos)) {
                        nb.setUsername(m.group(1));
                        currentPos = m.end();
                    }
                    m = LOG_LEVEL_IP_PATTERN.matcher(event);
                    if (m.find(currentPos)) {
                        if (m.group(1).equals("to server")) {
                            nb.setDst(m.group(2));
                            if (m.group(3) != null)
                                nb.setDstPort(m.group(3));
                        } else {
                            nb.setSrc(m.group(2));
                            if (m.group(3) != null)
                                nb.setSrcPort(m.group(3));
                        }
                    }
                    // Returns at once, so none of the shared field searches below run for this
                    // form.
                    return true;
                } else {
                    return false;
                }
            }
            //No product found check the sys Enum
            for (SysEnum pat : SysEnum.values()) {
                // m is only rebuilt for pattern entries. For substring entries the short-circuit
                // below never calls find on it.
                if (pat.isPattern) {
                    m = pat.pattern.matcher(event);
                }
                if ((pat.isPattern && m.find()) || (!pat.isPattern && event.contains(pat.indexOf))) {
                    // An entry whose inTA is false is skipped in QID mode, and the loop goes on to
                    // later entries.
                    if (pat.inTA || fromWhere != FROM_GETQIDSFROMPAYLOAD) {
                        nb.setCommand(pat.cmd);
                        if (pat.isPattern) {
                            // Only pattern entries move the cursor, so the source search below
                            // starts after the matched phrase.
                            currentPos = m.end();
                        }
                        // The three authentication entries also set identity flags to 3.
                        if (pat == SysEnum.SESSION_AUTH_PATTERN || pat == SysEnum.CLIENT_AUTH_PATTERN
                                || pat == SysEnum.USER_AUTH_PATTERN)
                            nb.setIdentityFlags(3);
                        break;
                    }
                }
            }
            // Nothing in the table matched (or all hits were skipped in QID mode), so the event is
            // not handled.
            if (null == nb.getCommand()) {
                return false;
            }
        } else {
            // Text of the product field, up to the first semicolon.
            String product = m.group(1);
            // parseSmartDefense sets the device category to "SmartDefense" even when it finds no
            // attack name and returns false; parsing then goes on with the checks below.
            if (product.indexOf("SmartDefense") > -1 || product.indexOf("IPS-1") > -1) {
                    if(parseSmartDefense(nb, event))
                        return true;
                }

            // Each special parser returns true only when its own full pattern matches; otherwise
            // the generic handling continues.
            if (event.indexOf(AUDIT_LOG_DETECTION_STRING) > -1) {
                if (parseAuditLog(nb, m, event))
                    return true;
            }

            if (event.indexOf("Identity Logging") > -1) {
                if (parseIdentityLogging(nb, m, event))
                    return true;
            }

            // Sets a command but does not return, so a later CpEnum match in
            // parseCheckPointPatterns replaces it.
            if (event.indexOf("System Alert message") > -1) {
                m = SYS_MONITOR.matcher(event);
                if (m.find()) {
                    nb.setCommand("System Alert message");
                    nb.setSrc(m.group(1));
                    nb.setDst(m.group(2));
                }
            }

            // currentPos is still 0 here. The returned srcport carries a port found by the
            // remote-access case, or the incoming value unchanged.
            srcport = parseCheckPointPatterns(nb, m, event, currentPos, srcport, fromWhere);
            // Fallback when no CpEnum entry applied. This loop has no break, so later matches
            // overwrite earlier ones in declaration order. Example: an event with both "failed to
            // write log" and "Administrator failed to log in" ends with the administrator command,
            // because the last FWD_Error check runs on NTP_UPDATED, which is declared before
            // ADMIN_LOGIN_FAIL_PATTERN.
            if (null == nb.getCommand()) {
                 for (SysEnum pat : SysEnum.values()) {
                        if (pat.isPattern) {
                            if (pat == SysEnum.SYS_ACCEPT_PATTERN || pat == SysEnum.SYS_DROP_PATTERN) {
                                m = pat.pattern.matcher(event);
                                if (m.find()) {
                                    nb.setCommand(pat.cmd);
                                }
                            }
                        } else {
                            if (pat == SysEnum.ADMIN_LOGIN_FAIL_PATTERN) {
                                if (event.indexOf(pat.indexOf) > -1) {
                                    nb.setCommand(pat.cmd);
                                }
                            } else if (pat == SysEnum.INCONSISTENCIES_EXIST) {
                                if (event.indexOf(pat.indexOf) > -1) {
                                    nb.setCommand(pat.cmd);
                                }
                            } else if (pat == SysEnum.PERIMETER_LAYER_POLICY){
                                if (event.indexOf(pat.indexOf) > -1) {
                                    nb.setCommand(pat.cmd);
                                }
                            } else if (event.indexOf(FWD_ERROR_STRING) > -1) {
                                nb.setCommand("FWD_Error");
                            }
                        }
                 }
            }
        }
        // Only searched when the builder reports the source as "-1", so a source set by a branch
        // above is kept.
        if ("-1".equals(nb.getSrc())) {
            m = SRC_PATTERN.matcher(event);
            if (m.find(currentPos)) {
                    nb.setSrc(m.group(1));
                    currentPos = m.end();
            }
        }
        m = SRC_PORT.matcher(event);
        // The source-port match does not move currentPos. For "s_port: xyz-1024" the inner group
        // replaces the raw value with "1024".
        if (m.find(currentPos)) {
            srcport = m.group(1);
            previousPos = currentPos;
                if (m.group(2) != null) {
                    srcport = m.group(2);
                }
        }
        m = DST_PATTERN.matcher(event);
        // Retries from previousPos so a destination placed before the source port can still be
        // found.
        if (m.find(currentPos) || m.find(previousPos)) {
            nb.setDst(m.group(1));
            currentPos = m.end();
        }
        m = DST_PORT.matcher(event);
        // Like the source port, the inner digit group wins over the whole token when present.
        if (m.find(currentPos)) {
            dstport = m.group(1);
            previousPos = currentPos;
            currentPos = m.end();
            if (m.group(2) != null) {
                dstport = m.group(2);
            }
        }
        m = PROTO_PATTERN.matcher(event);
        // Example: with "proto: tcp; service: 80;" the service match moved currentPos past the
        // protocol, so the first find fails. The retry from previousPos, saved before the service
        // search, then finds "tcp".
        if (m.find(currentPos) || m.find(previousPos)) {
            setProtocol(nb, m.group(1));
            currentPos = m.end();
        } else {
            // The IPP form is only searched after currentPos, with no retry.
            m = PROTO_PATTERN_2.matcher(event);
            if (m.find(currentPos)) {
                setProtocol(nb, m.group(1));
                currentPos = m.end();
            }
        }
        // The four NAT fields are each searched after the previous match, in the order xlatedport,
        // xlatedst, xlatesport, xlatesrc. A field that appears before an earlier match in this
        // chain is not found.
        m = DSTPOSTNAT_PORT_PATTERN.matcher(event);
        if (m.find(currentPos)) {
            // Stored as the whole matched token, without parsePort conversion, so "xyz-1024" is
            // kept as written.
            nb.setDstPostNATPort(m.group(1));
            currentPos = m.end();
        }
        m = DSTPOSTNAT_PATTERN.matcher(event);
        if (m.find(currentPos)) {
            nb.setDstPostNATIPAddress(m.group(1));
            currentPos = m.end();
        }
        m = SRCPOSTNAT_PORT_PATTERN.matcher(event);
        if (m.find(currentPos)) {
            nb.setSrcPostNATPort(m.group(1));
            currentPos = m.end();
        }
        m = SRCPOSTNAT_PATTERN.matcher(event);
        if (m.find(currentPos)) {
            nb.setSrcPostNATIPAddress(m.group(1));
            currentPos = m.end();
        }
        // MAC searches continue from the cursor left by the NAT searches.
        m = SRC_MAC_PATTERN.matcher(event);
        if (m.find(currentPos)) {
            nb.setSrcMac(m.group(1));
            currentPos = m.end();
        }
        m = DST_MAC_PATTERN.matcher(event);
        if (m.find(currentPos)) {
            nb.setDstMac(m.group(1));
            currentPos = m.end();
        }

        // IPv6 fields ignore the cursor: each is searched from the first occurrence of its key. It
        // is set only when Host.fromString yields a HostV6.
        int ipv6pos = event.indexOf("ipv6_src: ");
        if (ipv6pos > -1) {
            m = SRC_IPV6_PATTERN.matcher(event);
            if (m.find(ipv6pos)) {
                Host host = Host.fromString(m.group(1));
                if (host instanceof HostV6) {
                    nb.setSourceV6((HostV6) host);
                }
            }
        }
        ipv6pos = event.indexOf("ipv6_dst: ");
        if (ipv6pos > -1) {
            m = DST_IPV6_PATTERN.matcher(event);
            if (m.find(ipv6pos)) {
                Host host = Host.fromString(m.group(1));
                if (host instanceof HostV6) {
                    nb.setDestinationV6((HostV6) host);
                }
            }
        }

        // Skipped when a branch above already set a user name.
        if (null == nb.getUsername()) {
            m = USERNAME_PATTERN.matcher(event);
            if (m.find()) {
                String username = m.group(1);
                boolean doSetUsername = true;
                currentPos = m.end();
                // Example: "rule_name: Extranet Proxy User Access;" matches USERNAME_PATTERN with
                // "Access" as group 1. The text before it ends with
                // EXTRANET_PROXY_USER_RULE, so it is skipped.
                if ("Access".equals(username)) {
                    // "Access" right after the "Extranet Proxy User " rule name is not a username
                    int usernameStartIndex = m.start(1);
                    String eventPrefix = event.substring(0, usernameStartIndex);
                    boolean isExtranetProxyRule = eventPrefix.endsWith(EXTRANET_PROXY_USER_RULE);
                    if (isExtranetProxyRule) {
                        doSetUsername = false;
                    }
                }
                if (doSetUsername) {
                    nb.setUsername(username);
                }
            } else {
                // Only reached when USERNAME_PATTERN found no match at all; a rejected "Access"
                // match does not fall back here.
                m = PS_USERNAME_PATTERN.matcher(event);
                if (m.find()) {
                    nb.setUsername(m.group(1));
                }
            }
        }

        // A null or unresolvable port string leaves the builder's port untouched.
        Integer srcPort = parsePort(srcport);
        if (srcPort != null) {
            nb.setSrcPort(srcPort.intValue());
        }
        Integer dstPort = parsePort(dstport);
        if (dstPort != null) {
            nb.setDstPort(dstPort.intValue());
        }
        
        // Last-chance commands for an event whose command is "unknown": the RADIUS service name,
        // which also sets identity flags to 3, or else the write-log failure marker.
        if ("unknown".equals(nb.getCommand())) {
            m = RADIUS_COMMAND_PATTERN.matcher(event);
            if (m.find()) {
                nb.setCommand(m.group(1));
                nb.setIdentityFlags(3);
            } else if (event.indexOf(FWD_ERROR_STRING) > -1) {
                nb.setCommand("FWD_Error");
            }
        }
        
        return true;
    }
    
    /**
     * Returns null for null input. An all-digit string is parsed directly. Otherwise the
     * lowercased name is looked up as a service, and if that gives nothing it is parsed as a
     * protocol id. Example: "domain-udp" is looked up as "domain-udp"; "80" returns 80.
     */
    private Integer parsePort(String port) {
        Integer portVal = null;
        if (port != null) {
            if (is_digit(port)) {
                portVal = Integer.parseInt(port);
            } else {
                Integer sport = lookUp != null ? lookUp.getPortFromService(port.toLowerCase()) : null;
                if (sport != null) {
                    portVal = sport;
                } else {
                    Integer i = ProtocolIdReference.parseProtocolID(port);
                    if (i != null) {
                        portVal = i;
                    }
                }
            }
        }
        return portVal;
    }

    /**
     * The m parameter is replaced for every pattern entry, and group reads in the switch always
     * refer to the pattern of the matching entry. Only pattern entries reach those reads.
     * currentPos is a copy, so nothing here moves the caller's cursor.
     */
    private String parseCheckPointPatterns(INevBuilder nb, Matcher m, String event, int currentPos, String srcport, int fromWhere) {
        for (CpEnum pat : CpEnum.values()) {
            if (pat.isPattern) {
                m = pat.pattern.matcher(event);
            }
            if ((pat.isPattern && m.find()) || (!pat.isPattern && event.contains(pat.indexOf))) {
                // In QID mode an entry whose inTA is false is skipped, and the scan goes on to
                // later entries.
                if (pat.inTA || fromWhere != FROM_GETQIDSFROMPAYLOAD) {
                    nb.setCommand(pat.cmd);
                    switch (pat) {
                        case AUTHCRYPT_PATTERN :
                            nb.setIdentityFlags(3);
                            break;
                        case CTL_PATTERN:
                            // A ctl match is refined by the first of these phrases found; with
                            // none, the command stays "ctl".
                            if (event.indexOf("is down") > -1) {
                                nb.setCommand("Interface Down");
                            } else if (event.indexOf("was removed") > -1) {
                                nb.setCommand("Interface Removed");
                            } else if (event.indexOf("was added") > -1) {
                                nb.setCommand("Interface Added");
                            }
                            break;
                        case USER_LOGGED_IN:
                            nb.setUsername(m.group(1));
                            nb.setIdentityFlags(3);
                            nb.setSrc(m.group(2));
                            break;
                        case IKE_PHASE_TWO:
                            // "Completed successfully" keeps the table command; any other word
                            // after "Completed" turns it into "IKE Phase2 Failed".
                            if (!"successfully".equals(m.group(1))) {
                                nb.setCommand("IKE Phase2 Failed");
                            }
                            break;
                        case REMOTE_ACCESS_CONFIG_PATTERN:
                            // The new address and port are searched from the cursor the caller
                            // passed in. The port string goes back to the caller through the
                            // return value.
                            m = NEW_SRC_PATTERN.matcher(event);
                            if (m.find(currentPos)) {
                                nb.setSrc(m.group(1));
                            }
                            m = NEW_SRC_PORT_PATTERN.matcher(event);
                            if (m.find(currentPos)) {
                                srcport = m.group(1);
                            }
                            break;
                        case USER_MODIFIED:
                            nb.setUsername((m.group(1)));
                            // Group 2 picks one of three commands and replaces the table command
                            // "User Modified".
                            if ("saved".equals(m.group(2))) {
                                nb.setCommand("User Saved");
                            } else if ("added".equals(m.group(2))) {
                                nb.setCommand("User Added");
                            } else if ("deleted".equals(m.group(2))) {
                                nb.setCommand("User Deleted");
                            } else {
                                nb.setCommand("Unknown User Modification");
                            }
                            break;
                        case USER_EXPIRED_PATTERN:
                            nb.setUsername(m.group(1));
                            break;
			case LOGOUT_PATTERN:
			    // The user group is optional in both patterns, so the name is only set when it was
			    // captured.
			    if(m.group(1) != null)
				nb.setUsername(m.group(1));
			    break;
			case UPDATE_PATTERN:
			    if(m.group(1) != null)
				nb.setUsername(m.group(1));
			    break;
                        default: break;
                    }
                    // First match wins; later entries are not tested.
                    break;
                }
            }
        }
        return srcport;
    }

    @Override    
    public int getDeviceMappingId(ISourcePayload payload) {
        return getDeviceTypeId();
    }

    @Override    
    public int getDeviceTypeId() {
        return CHECKPOINT_DEVICE_TYPE;
    }

    @Override
    public Delimiters getDelimiters() {
        return DELIMITERS;
    }

    /**
     * True only when every character is an ASCII digit; an empty string returns true because no
     * character fails.
     */
    private boolean is_digit(String port) {
        for (int i=0; i < port.length(); i++) {
            if (port.charAt(i) < '0' || port.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Digit strings are cast to short, so "6" gives 6. Names go through ProtocolIdReference. An
     * unknown name or null leaves the protocol unchanged.
     */
    private void setProtocol(INevBuilder nb, String group) {
        if (group != null) {
            if (is_digit(group)) {
                nb.setProtocol((short)Integer.parseInt(group));
            } else {
                Integer proto = ProtocolIdReference.parseProtocolID(group);
                if (proto != null) {
                    nb.setProtocol(proto.shortValue());
                }
            }
        }
    }

    /**
     * The passed matcher is replaced. Any status other than "Failure", including a missing one,
     * counts as success. On success, a "Log In" operation also sets identity flags to 35 and the
     * identity source to the origin address. Returns false when the full pattern does not match.
     */
    protected boolean parseAuditLog(INevBuilder nb, Matcher m, String event) {
        m = AUDIT_LOG.matcher(event);
        if (m.find()) {
            nb.setSrc(m.group(1));
            nb.setDst(m.group(2));
            nb.setUsername(m.group(3));
            nb.setHostName(m.group(5));
            nb.setCommand(m.group(6));
            if ("Failure".equals(m.group(4))) {
                nb.setDeviceCategory("CheckPointAuditFail");
            } else {
                nb.setDeviceCategory("CheckPointAuditSuccess");
                if ("Log In".equals(nb.getCommand())) {
                    nb.setIdentityFlags(35);
                    nb.setIdentitySrc(m.group(1));
                }
            }
            return true;
        }
        return false; 
    }

    protected boolean parseIdentityLogging(INevBuilder nb, Matcher m, String event) {
        m = IDENTITY_LOGGING_PATTERN.matcher(event);
        if (m.find()) {
            // The lowercase "authcrypt" word is mapped to the same "Authcrypt" command used by
            // CpEnum. Other words are used as they are.
            if (m.group(1).equals("authcrypt")) 
                nb.setCommand("Authcrypt");
            else 
                nb.setCommand(m.group(1));
            
            // Fields are read as semicolon-separated name:value pairs. "Src" is applied after
            // "src", so the capitalised key wins when both exist.
            Map<String, String> fieldMap = parseNVPPayload(event, ";", ":");
                    
            if (mapCheck(fieldMap, "src")) {
                nb.setSrc(fieldMap.get("src").trim());
            }
            if (mapCheck(fieldMap, "Src")) {
                nb.setSrc(fieldMap.get("Src").trim());
            }
            if (mapCheck(fieldMap, "s_port")) {
                nb.setSrcPort(fieldMap.get("s_port").trim());
            }
            if (mapCheck(fieldMap, "dst")) {
                nb.setDst(fieldMap.get("dst").trim());
            }
            if (mapCheck(fieldMap, "service")) {
                nb.setDstPort(fieldMap.get("service").trim());
            }
            if (mapCheck(fieldMap, "proto")) {
                Integer proto = ProtocolIdReference.parseProtocolID(
                        fieldMap.get("proto").trim());
                if (proto != null) {
                    nb.setProtocol(proto.shortValue());
                }
            }
            if (mapCheck(fieldMap, "user")) {
                nb.setUsername(fieldMap.get("user").trim());
            }
            // Returns true whenever the header matched, even if none of the fields were present.
            return true;
        }
        return false;

    }

    protected boolean parseSmartDefense(INevBuilder nb, String event) {
        // The command comes from the first non-blank key among "attack", "Attack Info" and
        // "Attack", in that order.
        Map<String, String> fieldMap = parseNVPPayload(event, ";", ":");
        if (mapCheck(fieldMap, "attack")) {
            nb.setCommand(fieldMap.get("attack").trim());
        } else if (mapCheck(fieldMap, "Attack Info")) {
            nb.setCommand(fieldMap.get("Attack Info").trim());
        } else if (mapCheck(fieldMap, "Attack")) {
            nb.setCommand(fieldMap.get("Attack").trim());
        }
        nb.setDeviceCategory("SmartDefense");
        // With no attack name, the caller continues with its other checks; the category change
        // above stays in place.
        if (null == nb.getCommand() || "".equals(nb.getCommand().trim())) {
            return false;
        } else {
            if (mapCheck(fieldMap, "src")) {
                nb.setSrc(fieldMap.get("src").trim());
            }
            if (mapCheck(fieldMap, "s_port")) {
                nb.setSrcPort(fieldMap.get("s_port").trim());
            }
            if (mapCheck(fieldMap, "dst")) {
                nb.setDst(fieldMap.get("dst").trim());
            }
            if (mapCheck(fieldMap, "service")) {
                nb.setDstPort(fieldMap.get("service").trim());
            }
            if (mapCheck(fieldMap, "proto")) {
                Integer proto = ProtocolIdReference.parseProtocolID(
                        fieldMap.get("proto").trim());
                if (proto != null) {
                    nb.setProtocol(proto.shortValue());
                }
            }
            return true;
        }
    }

    /**
     * True only when the key is present with a value that is not null and not blank after
     * trimming.
     */
    protected boolean mapCheck(Map<String, String> fieldMap, String key) {
        return ((fieldMap.containsKey(key)) && (fieldMap.get(key) != null)
                && (!"".equals(fieldMap.get(key).trim())));
    }
   
    /**
     * Each character of fieldSep is a separator, and empty runs between separators produce no
     * token. Each token is split at the first pairSep, so "a: b: c" gives key "a" and value "b:
     * c". Tokens without pairSep are dropped, and a repeated key keeps its last value. Example:
     * "service: 80; proto: tcp;" gives {service=80, proto=tcp}.
     */
    protected Map<String, String> parseNVPPayload(String payload, String fieldSep, String pairSep) {
        Map<String, String> fields = new HashMap<String, String>();
        StringTokenizer tokens = new StringTokenizer(payload, fieldSep);
        String token;
        int pairSepSize = pairSep.length();

        while (tokens.hasMoreTokens()){
            token = tokens.nextToken();
            int splitIndex = token.indexOf(pairSep);
            if (splitIndex == -1) {
                continue;
            }
            String fieldName = token.substring(0, splitIndex);
            String fieldValue = token.substring(splitIndex + pairSepSize);

            if (fieldName != null) {
                fieldName = fieldName.trim();
            }
            if (fieldValue != null) {
                fieldValue = fieldValue.trim();
            }

            fields.put(fieldName, fieldValue);
        }

        return fields;
    }
    /**
     * Returns the QIDs that might be returned when the given payload is parsed
     *
     * @param qidMap the ISemEventQidMap
     * @param payload the ISourcePayload that will be parsed
     * @return a List of QIDs (as Integers) that correspond to the info provided in the payload
     * @throws UnsupportedProtocolException
     * @throws EventParseException
     */
    @Override    
    public List<Integer> getQIDsFromPayload(ISemEventQidMap qidMap, ISourcePayload payload)
    throws UnsupportedProtocolException, EventParseException {
        // Stays null when the payload is not recognised or no normalized event is built.
        List<Integer> arrQIDs = null;

          // Create and populate a builder
        INevBuilder nb = super.createNevBuilder(qidMap, 0l, payload);
        // QID mode skips table entries whose inTA is false and rejects the LOG_ level form.
        boolean found = populateNevBuilder(nb, FROM_GETQIDSFROMPAYLOAD);
        if (found) {
            NormalizedEvent nev = nb.buildNormalizedEvent();
            inspectNevBuilder(nb);

            // At most one QID is returned, the one on the built event.
            if (nev != null) {                arrQIDs = new ArrayList<Integer>();
                arrQIDs.add(nev.getQid());
            }
        }

        return arrQIDs;
    }

    /**
     * Passed as fromWhere to mark QID mode; any other value means normal parsing.
     */
    static final int FROM_GETQIDSFROMPAYLOAD = 2001;
}
