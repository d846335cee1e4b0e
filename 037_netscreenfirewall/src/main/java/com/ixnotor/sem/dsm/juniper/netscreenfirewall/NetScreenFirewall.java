/*
 * Turns firewall log payloads into normalized event fields on an INevBuilder. populateNevBuilder
 * is the entry point: it sets the device type and category and, unless asked to stop early,
 * chooses between two paths. A payload with start_time, duration, policy_id and action is split
 * into name-value pairs, and the pairs and any translated NAT addresses are copied onto the
 * builder. Any other payload gets its command from getFields, its addresses, ports and user from
 * the ordered PatternEnum table in populateSRCDST, and a user from getUsername if none was found.
 * Afterwards the username is tidied, and the device time is taken from a time="..." field if still
 * unset.
 */
package com.ixnotor.sem.dsm.juniper.netscreenfirewall;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.DelimitersFactory;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.dsm.UnsupportedProtocolException;
import com.ixnotor.sem.dsm.templates.osservices.util.IpV6NbSetter;
import com.ixnotor.sem.types.ISourcePayload;
import com.ixnotor.sem.types.ProtocolIdReference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is an implementation of a DSM for Juniper NetScreen Firewalls
 */
public class NetScreenFirewall extends NevBuilderDSM 
{

    private ILogger logger = FrameworksContext.getInstance().getLogger(NetScreenFirewall.class);

    /**
     * Reported by getDSMVersion as the suffix after "NetScreenFW v.".
     */
    private static final int VERSION = 2;
    /**
     * Returned by getDeviceMappingId and getDeviceTypeId, and set by populateNevBuilder as both
     * the device type and the qidmap device type.
     */
    private static final int NETSCREENFW_DEVICE_TYPE = 5;

    private static final String DEVICE_CATEGORY = "NetScreen Firewall";
    
    /**
     * Layout read by parseDeviceTime; it fits the timestamps captured by TIME_STRING,
     * ADMIN_LOGIN_PATTERN and SESSION_VALID_SRC_DEST_DESTPORT.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * One capturing group holding a dotted quad; each octet is any one to three digits, so the
     * value is not range-checked here.
     */
    public static final String IP = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})";

    /**
     * One capturing group of one or more digits, with no upper bound on its value.
     */
    public static final String PORT = "(\\d+)";

    /**
     * Exactly one capturing group, so patterns built from it shift later group numbers by one.
     */
    public static final String USER = "([^ :\\(\\)/]+)"; // matches everything except " :()/"
    
    /**
     * Group 1 is the last "-word-5digits" piece before the colon, because \S+ is greedy and \w
     * cannot match a hyphen; for "system-warning-00515:" group 1 is "-warning-00515", and
     * getFields makes the command "-warning-00515:".
     */
    public static final String CMD_STRING  = "\\S+(-\\w+-\\d{5})(\\(.*\\))?:";
    private static final Pattern CMD_PATTERN= Pattern.compile(CMD_STRING);
    
    /**
     * Used by getUsername as a gate: the more specific user patterns are tried only if one of
     * these words occurs somewhere in the payload.
     */
    private static final Pattern USERNAME_ALL_PATTERN = Pattern
            .compile("(?:[Aa]dmin|[Uu]ser|login name|Modifier|Modifer|saved by)");

    /**
     * Group 1 is the user and group 2 the last repeated " logged in" or " has been accepted"
     * suffix, or null; getUsername marks identity flags 3 when group 2 is present.
     */
    public static final String USER_STRING = "(?:login name|[Uu]ser|by admin|Admin user)\\s"
                    + USER + "( logged in| has been accepted)*";
    
    public static final String MODIFIER_USER_STRING = "(?:Modifier|Modifer):\\s" + USER;
    
    /**
     * Group 1 is "authenticated A" or "a" and group 2 the user; for "authenticated Admin user bob"
     * group 1 is "authenticated A" and group 2 is "bob".
     */
    public static final String ADMIN_USER_STRING = "(authenticated A|a)dmin (?:user |)"+USER;
    /**
     * Group 1 is the user and group 2 the address after the last " host " reached by the greedy
     * .*; getUsername stores both.
     */
    public static final String SAVEDBY_USER_STRING = "saved by " + USER + ".* (?:host " + IP +")";

    /**
     * Group 1 is the quoted timestamp; the hour may have one or two digits. Used only as the last
     * fallback for the device time.
     */
    private static final String TIME_STRING = "time=\"(\\d{4}-\\d{2}-\\d{2} \\d{1,2}:\\d{2}:\\d{2})\"";
    private static final Pattern TIME_PATTERN= Pattern.compile(TIME_STRING);
    
    /**
     * Compiled as a literal pattern for ADMIN_CHANGE_PATTERN, whose match fixes the username to
     * "admin".
     */
    private static final String ADMIN_CHANGE = "changed by admin";
    
    /**
     * Group 1 is the login name up to the colon before "invalid".
     */
    public static final String FAILED_AUTHENTICATION_STRING = "authentication failed for login name "+USER+": invalid";
    private static final Pattern FAILED_AUTHENTICATION_PATTERN=Pattern.compile(FAILED_AUTHENTICATION_STRING);
    

    /**
     * Kept as plain text for FAILED_PATTERN, which is tested with String.contains on the event
     * rather than as a regex.
     */
    public static final String FAILED_STRING = "authentication failed for ";

    private static final Pattern MODIFIER_USER_PATTERN = Pattern
            .compile(MODIFIER_USER_STRING);

    private static final Pattern SAVEDBY_USER_PATTERN = Pattern
            .compile(SAVEDBY_USER_STRING);

    private static final Pattern USER_PATTERN = Pattern.compile(USER_STRING);

    /**
     * Group 1 is the name after "Admin user " or "Admin '" plus an optional double quote; it may
     * be empty and must be followed by a space or a quote.
     */
    private static final Pattern USERNAME_PATTERN = Pattern
            .compile("(?:Admin user |Admin ')(?:\"|)([a-zA-Z0-9._-]*)(?: |\"|')");

    /**
     * Group 2 is the twelve-hex-digit station address; when the DHCPDISCOVER alternative matched
     * instead, group 2 is null and the address, if any, is in group 4.
     */
    public static final String WIRELESS_EVENT_STRING = "(?:Wireless station event: (s|S)tation ([0-9a-f]{12})|DHCPDISCOVER (from ([0-9a-f]{12}))?)";

    /**
     * Groups: 1 user, 2 login suffix, 3 address, 4 " was successful" or null; populateSRCDST sets
     * identity flags 3 only on group 4.
     */
    public static final String USER_AT_IP_STRING = "(?:login name|[Uu]ser|by admin|Admin user)\\s"
                    + USER
                    + "( logged in| has been accepted)* at "
                    + IP + "( was successful)*";

    /**
     * Groups: 1 "out-of-scope" or null, 2 address, 3 "is" or "has been", 4 twelve-hex-digit MAC.
     */
    public static final String SRC_WITH_MAC_STRING = "(out-of-scope)?\\s*IP address " + IP + " (is|has been) assigned to ([0-9a-f]{12})";

    /**
     * Group 2 wraps PORT, so the port appears in both group 2 and group 3; populateSRCDST reads
     * group 2.
     */
    public static final String IPADDY_WITH_PORT_STRING = "IP address " + IP + ":(" + PORT + ")";

    /**
     * Group 1 wraps IP, so groups 1 and 2 hold the same address.
     */
    public static final String WEIRD_SRC_CASE1_STRING = "src=(" + IP + "),";

    /**
     * The trailing dot is a regex wildcard, so any one character after the address completes the
     * match.
     */
    public static final String WEIRD_SRC_CASE3_STRING = "src_ip (" + IP + ").";

    /**
     * Group 2 is the port number; getUsername reads it as the destination port of a successful
     * login.
     */
    public static final String LOGINDPORT_STRING = "(port (" + PORT + "))";

    private static final Pattern LOGINDPORT_PATTERN = Pattern
            .compile(LOGINDPORT_STRING);

    /**
     * Groups: 1 user, 2 "out" or "on", 3 source address, 4 source port.
     */
    public static final String USER_LOGOUT_FROM_STRING = "user " + USER + " has logged (out|on) via \\w+ from " + IP + ":" + PORT;

    /**
     * Group 1 is the quoted admin user and group 2 the address; the dot after "host" matches any
     * one character.
     */
    public static final String USER_AT_IP_PERIOD_STRING = "Password authentication failed for admin user "
                + "'" + USER + "' at host. " + IP;

    private static final Pattern USER_AT_IP_PERIOD_PATTERN = Pattern
            .compile(USER_AT_IP_PERIOD_STRING);

    /**
     * Groups: 1 the address after fw=, 2 the word before the colon, 3 the user, 4 the source
     * address. The class [\w+] also accepts a literal plus sign.
     */
    public static final String USER_FROM_IP_STRING = "fw=" + IP + ".*?([\\w+]*?): Primary authentication failed for " + USER +
        "/?[\\w]*? from " + IP;
    private static final Pattern USER_FROM_IP_PATTERN=Pattern.compile(USER_FROM_IP_STRING);
    /**
     * Groups: 1 user, 2 source address, 3 destination address, 4 destination port.
     */
    public static final String FROM_TO_STRING = "by ([^ :\\(\\)/]+) via .* " + IP + " to " + IP + ":" + PORT;
                  

    /**
     * Groups: 1 source, 2 destination, 3 destination port of up to five digits, 4 timestamp. The
     * dots inside the addresses are unescaped and match any character.
     */
    private static final String SESSION_VALID_SRC_DEST_DESTPORT = "Session \\(.*? src-ip (\\d{1,3}.\\d{1,3}.\\d{1,3}.\\d{1,3}) dst-ip (\\d{1,3}.\\d{1,3}.\\d{1,3}.\\d{1,3}) dst port (\\d{1,5})\\) route is valid. \\((\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2})\\)";
    
    /**
     * Two alternatives: "a(p)->b(q)" fills groups 1-4, and "a/p->b/q", "a:p->b:q" or "a:p and b:q"
     * fills groups 5-8; only one set is non-null per match.
     */
    private static final String SRC_DST_ARROW_STRING = "(?:(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})\\((\\d+)\\)->(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})\\((\\d+)\\)|(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})(?:/|:)(\\d+)(?:->| and )(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})(?:/|:)\\(?(\\d+)\\)?)";

    /**
     * Groups: 1 "port" or null, 2 the digits after it, 3 "from" or "host", 4 address, 5 port after
     * the colons, 6 user after "for ...admin".
     */
    public static final String FROM_IP_STRING = "(port)?\\s*(\\d+)*\\s*(from|host) "
                    + IP + ":*(\\d+)*(?: for \\w+admin " + USER + "|)";

    /*
     * Admin user admin successfully logged out for Web(http) management from 10.203.1.10:80 s
     * Admin user admin2U for Web(http) management (port 23553) from 10.48.34.36:50192 faied
     */
    public static final String ADMIN_MANPORT_IP_PORT_STRING = "Admin user "
                + USER
                + " (?:login attempt |logged out )for Web\\(\\w+\\) management \\(port " + PORT
                + "\\) from " + IP + ":"
                + PORT + "\\s?(failed)?";

    /**
     * Group 1 is the address and group 2 the single word it is assigned to or released from.
     */
    public static final String IP_ASSIGNED_RELEASED_STRING = "IP address " + IP
                + " is (?:assigned to|released from) (\\w+)";

    /**
     * Groups: 1 address, 2 port, 3 user whose session timed out.
     */
    public static final String FROM_IP_PORT_USER_TIMEOUT_STRING = "from "+ IP
                + ":" + PORT + " for \\S+ "+ USER+" has timed out";

    /**
     * Group 1 is the address inside the parentheses after "for L2TP".
     */
    public static final String L2TP_IP2_STRING = "for L2TP \\(" + IP + "\\)";

    /**
     * Group 1 is the address of the failed PPP session.
     */
    public static final String L2TP_IP_STRING = "L2TP at "
            + IP + " PPP failed";

    /**
     * Group 1 is the address after "at"; populateSRCDST stores it as the destination.
     */
    public static final String SERVER_AT_STRING = "(?:server |)at " + IP;

    /*
     * User admin at 10.246.132.191 is challenged by the Auth server at 10.246.132.135
     */
    public static final String USER_AT_IP_BY_SERVER_STRING = "[Uu]ser " + USER
            + "( \\w+)? at " + IP + " is (accepted|rejected|challenged)(?:\\/timed out)? (?:by|via|through)?\\s?the \\w+ server at "+IP;

    /**
     * Groups: 1 user, 2 client address, 3 server address; one non-space word must follow the user.
     */
    public static final String USER_AT_FROMSERVER_STRING = "User "+USER+" (?:\\S+ )at "+IP+" is (?:challenged|rejected) (?:by|through)\\s?the \\S+ server at "+IP;

    /**
     * Group 1 stops at the first colon after "system-", and group 2 runs to the end of the input;
     * getFields classifies group 2.
     */
    private static final Pattern SYSTEM_CONFIG_PATTERN = Pattern.compile("(system-.*?):(.*?)$");

    private static final String DHCPDISCOVER_PATTERN = "DHCPDISCOVER";

    /**
     * Tested against the description after the system-...: prefix; a hit makes the command "Admin
     * Login".
     */
    public static final String LOGIN_STRING = "(logged in|logged on|authentication successful)";

    private static final Pattern LOGIN_PATTERN = Pattern.compile(LOGIN_STRING);

    private static final String LOGOUT_PATTERN = "logged out";

    /**
     * The second alternative allows any text between "login attempt" and "failed", taking the
     * shortest span.
     */
    private static final Pattern LOGIN_FAILURE_PATTERN = Pattern
            .compile("(login failure|(?:login attempt.*?failed))");

    private static final String LOGIN_FAILURE_HOST_IP_STRING = "with host " + IP;

    /**
     * Groups: 1 F or f, 2 source, 3 optional source port, 4 destination, 5 optional destination
     * port, 6 the ", proto" clause, 7 protocol name; group 7 is null without that clause.
     */
    private static final String FROM_TO_IPS_PORTS_PROTO_STRING = "(F|f)rom " + IP
            + "[:/]?" + PORT + "? to " + IP + "[:/]?" + PORT + "?(, proto (\\w+))?";

    /**
     * Groups in order: 1 source, 2 destination, 3 source port, 4 destination port.
     */
    private static final String ALL_STRING = "src=" + IP + " dst=" + IP
            + " src_port=" + PORT + " dst_port=" + PORT;

    /**
     * Group 1 follows "src=", "src int " or "<"; group 2 is optional, so a match may leave the
     * destination null.
     */
    private static final String SRC_DST_STRING = "(?:src(?:=| int )|<)" + IP
            + "(?:(?:,)? dst(?:=| IP )|>(?: >> <)?)" + IP + "?(?:,|>)?";

    /**
     * These four strings are the commands set for system_warning_00515_2, chosen by direction and
     * by SSH or Telnet.
     */
    private static final String ADMIN_SSH_LOGIN_EVENTID = "admin ssh user logged on";

    private static final String ADMIN_TELNET_LOGIN_EVENTID = "admin telnet user logged on";

    private static final String ADMIN_SSH_LOGOUT_EVENTID = "admin ssh user logged out";

    private static final String ADMIN_TELNET_LOGOUT_EVENTID = "admin telnet user logged out";

    private static final String SSH = "SSH";
    private static final String TELNET = "Telnet";

    /**
     * Group 1 is the login name up to the first " (" followed by a timestamp, and group 2 is that
     * timestamp.
     */
    private static final Pattern ADMIN_LOGIN_PATTERN = Pattern
            .compile("admin authentication successful for login name (.*?) \\((\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2})\\)");

    /**
     * Group 1 is "src" or "dst", group 2 the translated address and group 3 the optional
     * translated port.
     */
    private static final AdaptivePattern NAT_IP_PORT = AdaptivePattern
            .compile("(src|dst)-xlated ip=" + IP + "(?: port=" + PORT + ")?");

    /**
     * Splits payload text into tokens for AdaptiveString matching and is also what getDelimiters
     * returns.
     */
    private static final Delimiters DELIMITERS = DelimitersFactory
            .createDelimiters(" .:=");

    // Tried in declaration order; the first match wins
    private enum PatternEnum {
        /**
         * Tried first; besides addresses and port it carries its own timestamp, which becomes the
         * device time.
         */
        system_notification_00625(
                Pattern
                        .compile(SESSION_VALID_SRC_DEST_DESTPORT)),
        system_warning_00515_2(
                Pattern
                        .compile("Admin user (\\S+) has logged (on|out) via (Telnet|SSH) from (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}):(\\d+)")),
        /**
         * Must stay before system_warning_00528_3: that entry's "user '(name)' at host" text also
         * occurs inside every "failed for admin user '(name)' at host" message, so swapping them
         * would report failures as authenticated.
         */
        system_warning_00528_2(
                Pattern
                        .compile("failed for admin user '(\\S+)' at host (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})")),
        system_warning_00528_3(
                Pattern
                        .compile("user '(\\S+)' at host (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})")),
        
        /**
         * Sets only the username and the device time, so a login message matched here gets no
         * addresses from the table.
         */
        ADMIN_LOGIN(ADMIN_LOGIN_PATTERN),
        FROM_TO_IPS_PORTS_PROTO(Pattern.compile(FROM_TO_IPS_PORTS_PROTO_STRING)),
        SRC_DST_ARROW_PATTERN(Pattern.compile(SRC_DST_ARROW_STRING)),
        ALL_PATTERN(Pattern.compile(ALL_STRING)),
        SRC_DST_PATTERN(Pattern.compile(SRC_DST_STRING)),
        /**
         * Built from a String, so it is matched with contains on the event and reads its fields
         * through three sub-patterns of its own.
         */
        FAILED_PATTERN(FAILED_STRING),
        
        
        FROM_TO_PATTERN(Pattern.compile(FROM_TO_STRING)),
        ADMIN_MANPORT_IP_PORT_PATTERN(Pattern
                .compile(ADMIN_MANPORT_IP_PORT_STRING)),
        USER_LOGOUT_FROM_PATTERN(
                Pattern
                        .compile(USER_LOGOUT_FROM_STRING)),
        USER_AT_IP_PATTERN(Pattern.compile(USER_AT_IP_STRING)),
        system_notification_00002(
                Pattern
                        .compile("Admin user (?:\")?(\\w+)(?:\")? logged in for Web\\(http\\) management \\(port (\\d+)\\) from (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}):(\\d+)")),
        /**
         * "dmin" covers both Admin and admin. A "user '(name)' at host" message is taken earlier
         * by system_warning_00528_3, so this entry decides only forms without "user " before the
         * quote.
         */
        system_warning_00528(Pattern
                .compile("dmin (?:user |)'(\\w+)' at host (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})")),
        system_warning_00515(Pattern
                .compile("admin (\\w+) via (\\w+) from (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}):(\\d+) has")),
        WEIRD_SRC_CASE1_PATTERN(Pattern.compile(WEIRD_SRC_CASE1_STRING)),
        SRC_WITH_MAC_PATTERN(Pattern.compile(SRC_WITH_MAC_STRING)),
        IPADDY_WITH_PORT_PATTERN(Pattern.compile(IPADDY_WITH_PORT_STRING)),
        WEIRD_SRC_CASE3_PATTERN(Pattern.compile(WEIRD_SRC_CASE3_STRING)),
        IP_ASSIGNED_RELEASED_PATTERN(Pattern
                .compile(IP_ASSIGNED_RELEASED_STRING)),
        USER_AT_FROMSERVER_PATTERN(Pattern.compile(USER_AT_FROMSERVER_STRING)),
        FROM_IP_PORT_USER_TIMEOUT_PATTERN(Pattern.compile(FROM_IP_PORT_USER_TIMEOUT_STRING)),
        USER_AT_IP_BY_SERVER_PATTERN(Pattern.compile(USER_AT_IP_BY_SERVER_STRING)),
        ADMIN_USER_PATTERN(Pattern.compile(ADMIN_USER_STRING)),
        WIRELESS_EVENT_PATTERN(Pattern.compile(WIRELESS_EVENT_STRING)),
        SERVER_AT_PATTERN(Pattern.compile(SERVER_AT_STRING)),
        LOGIN_FAILURE_HOST_IP_PATTERN(Pattern.compile(LOGIN_FAILURE_HOST_IP_STRING)),
        L2TP_IP_PATTERN(Pattern.compile(L2TP_IP_STRING)),
        L2TP_IP2_PATTERN(Pattern.compile(L2TP_IP2_STRING)),
        /**
         * Last in the table, so it applies only when no other entry matched the payload.
         */
        ADMIN_CHANGE_PATTERN(Pattern.compile(ADMIN_CHANGE));
 
        /**
         * Set only for regex entries; text is set only for contains entries, and isPattern records
         * which one is in use.
         */
        private Pattern pattern;
        private String text;

        private boolean isPattern;

        /**
         * Regex entry, matched with find against the payload copy.
         */
        PatternEnum(Pattern pat) {
            pattern = pat;
            isPattern = true;
        }

        /**
         * Literal entry, matched with contains against the event string.
         */
        PatternEnum(String pat) {
            text = pat;
            isPattern = false;
        }

        /**
         * For regex entries only "pat=" is printed, without the regex; literal entries include
         * their text.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("PatternEnum[");
            if (isPattern) {
                sb.append("pat=");
            } else {
                sb.append("str=");
                sb.append(text);
            }
            sb.append("]");
            return sb.toString();
        }
    }

    /**
     * Walks PatternEnum in declaration order, stops at the first entry that matches, and copies
     * that entry's groups onto the builder. Fields a case does not set keep whatever the builder
     * already held, such as the protocol parsed from proto=. Callers pass the same text as event
     * and cbuff.
     */
    private void populateSRCDST(INevBuilder nb, String event,
                String cbuff) {
        // For a literal entry m still holds the matcher of the previous regex entry; the
        // FAILED_PATTERN case builds its own matchers instead of reading m.
        Matcher m = null;
        boolean found = false;
        long time = 0;
        
        for (PatternEnum pat : PatternEnum.values()) {
            if (pat.isPattern) {
                m = pat.pattern.matcher(cbuff);
            }
            
            // Short-circuit order means find is called only on regex entries and contains only on
            // literal ones.
            if ((pat.isPattern && m.find())
                    || (!pat.isPattern && event.contains(pat.text))) {
                if (logger.isDebugEnabled()) {
                    logger.debug(" pat = "+pat.name());
                    nb.debugMatcher(m);
                }

                found = true;
                
                switch (pat) {
                    case system_notification_00625:
                        nb.setSrc(m.group(1));
                        nb.setDst(m.group(2));
                        nb.setDstPort(m.group(3));
                        
                        // parseDeviceTime returns 0 on failure, and the check keeps any device
                        // time already set.
                        time = parseDeviceTime(m.group(4));
                    if (time != 0)
                        nb.setDeviceTime(time);

                        break;

                    case ADMIN_LOGIN:
                        nb.setUsername(m.group(1));
                        time = parseDeviceTime(m.group(2));
                        if (time != 0)
                            nb.setDeviceTime(time);
                        break;

                    case SRC_DST_ARROW_PATTERN:
                        nb.setSrc(m.group(1));
                        nb.setSrcPort(m.group(2));
                        nb.setDst(m.group(3));
                        nb.setDstPort(m.group(4));
                        // Groups 1-4 are null whenever the second alternative matched; groups 5-8
                        // are copied only if src and dst then read back as "-1" and groups 5 and 7
                        // are present.
                        if ((nb.getSrc().equals("-1") && nb.getDst().equals("-1"))&&
                                        (m.group(5) != null && 
                                        m.group(7) != null)) {
                            nb.setSrc(m.group(5));
                            nb.setSrcPort(m.group(6));
                            nb.setDst(m.group(7));
                            nb.setDstPort(m.group(8));
                        }
                        break;

                    case ALL_PATTERN:
                        nb.setSrc(m.group(1));
                        nb.setDst(m.group(2));
                        nb.setSrcPort(m.group(3));
                        nb.setDstPort(m.group(4));
                        break;
                    case SRC_DST_PATTERN:
                        nb.setSrc(m.group(1));
                        nb.setDst(m.group(2));
                        break;
                    case LOGIN_FAILURE_HOST_IP_PATTERN:
                        nb.setSrc(m.group(1));
                        break;
                    case L2TP_IP_PATTERN:
                        nb.setSrc(m.group(1));
                        break;
                    case L2TP_IP2_PATTERN:
                        nb.setSrc(m.group(1));
                        break;
                    // Tries three sub-patterns in turn and stops at the first hit: quoted admin
                    // user at host, login name ending ": invalid", then the fw= primary
                    // authentication form.
                    case FAILED_PATTERN:
                            Matcher m1 = USER_AT_IP_PERIOD_PATTERN
                                            .matcher(cbuff);
                            if (m1.find()) {
                                       nb.setUsername(m1.group(1));
                                nb.setSrc(m1.group(2));
                        }
                        else {
                            m1 = FAILED_AUTHENTICATION_PATTERN.matcher(cbuff);
                            if(m1.find()) {
                               nb.setUsername(m1.group(1));
                            }
                            else {
                                m1 = USER_FROM_IP_PATTERN.matcher(cbuff);
                                if(m1.find()) {
                                    // Replaces the command getFields set earlier in
                                    // populateNevBuilder with the word before ": Primary
                                    // authentication failed".
                                    nb.setCommand(m1.group(2));
                                    nb.setUsername(m1.group(3));
                                    // The address after fw= becomes the destination and the
                                    // address after "from" the source.
                                    nb.setDst(m1.group(1));
                                    nb.setSrc(m1.group(4));
                                }
                            }
                        }
                        break;
                    case FROM_TO_PATTERN:
                        nb.setUsername(m.group(1));
                        nb.setSrc(m.group(2));
                        nb.setDst(m.group(3));
                        nb.setDstPort(m.group(4));
                        break;
                    case ADMIN_MANPORT_IP_PORT_PATTERN:
                        nb.setUsername(m.group(1));
                        nb.setDstPort(m.group(2));
                        nb.setSrc(m.group(3));
                        nb.setSrcPort(m.group(4));
                        break;
                    case USER_LOGOUT_FROM_PATTERN:
                        nb.setUsername(m.group(1));
                        nb.setSrc(m.group(3));
                        nb.setSrcPort(m.group(4));
                        // Only a log-on gets identity flags 3; a log-out leaves the flags
                        // unchanged.
                        if("on".equals(m.group(2))) {
                            nb.setIdentityFlags(3);
                        }
                            break;

                    // Groups: 1 user, 2 optional word after the user with its leading space, 3
                    // client address, 4 outcome, 5 server address; only "accepted" sets identity
                    // flags 3.
                    case USER_AT_IP_BY_SERVER_PATTERN:
                        nb.setUsername(m.group(1));
                        nb.setGroupName(m.group(2));
                        nb.setSrc(m.group(3));
                        nb.setDst(m.group(5));
                        if("accepted".equals(m.group(4))) {
                            nb.setIdentityFlags(3);
                        }
                        break;
                        
                    case USER_AT_IP_PATTERN:
                        nb.setUsername(m.group(1));
                        nb.setSrc(m.group(3));
                        // Group 2 is the login suffix and is not consulted; only the " was
                        // successful" tail in group 4 marks the identity.
                        if(" was successful".equals(m.group(4))) {
                            nb.setIdentityFlags(3);
                        }
                        break;
                    case system_notification_00002:
                        nb.setUsername(m.group(1));
                        nb.setDstPort(m.group(2));
                        nb.setSrc(m.group(3));
                        nb.setSrcPort(m.group(4));
                        // The pattern requires "Web(http)", so the protocol is looked up from the
                        // fixed name rather than from a group.
                        Integer proto = ProtocolIdReference
                                .parseProtocolID("http");
                        if (proto != null) {
                            nb.setProtocol(proto.shortValue());
                        }
                        break;
                    case system_warning_00528:
                        nb.setUsername(m.group(1)); // Group(1) captures user
                                                    // name
                        nb.setSrc(m.group(2)); // Group(2) captures source IP
                        break;
                    case system_warning_00515:
                        nb.setUsername(m.group(1)); // Group(1) captures user
                                                    // name
                        nb.setSrc(m.group(3)); // Group(3) captures source IP
                        nb.setSrcPort(m.group(4)); // Group(4) captures source
                                                    // port
                        proto = ProtocolIdReference.parseProtocolID(m.group(2)); // Group(2)
                                                                                 // captures
                                                                                 // protocol
                        if (proto != null) {
                            nb.setProtocol(proto.shortValue());
                        }

                        break;
                    case system_warning_00515_2:
                        nb.setUsername(m.group(1)); // Group(1) captures user
                                                    // name
                        // AUTH_SUCCESS & AUTH_FAILURE
                        if ("out".equals(m.group(2))) {
                            if (m.group(3).equals(SSH)) {
                                nb.setCommand(ADMIN_SSH_LOGOUT_EVENTID);
                            } else if (m.group(3).equals(TELNET)) {
                                nb.setCommand(ADMIN_TELNET_LOGOUT_EVENTID);
                            }
                        } else {
                            if (m.group(3).equals(SSH)) {
                                nb.setCommand(ADMIN_SSH_LOGIN_EVENTID);
                            } else if (m.group(3).equals(TELNET)) {
                                nb.setCommand(ADMIN_TELNET_LOGIN_EVENTID);
                            }
                        }
                        nb.setSrc(m.group(4)); // Group(4) captures source IP
                        nb.setSrcPort(m.group(5)); // Group(5) captures source
                                                    // port
                        proto = ProtocolIdReference.parseProtocolID(m.group(3)); // Group(3)
                                                                                 // captures
                                                                                 // protocol
                        if (proto != null) {
                            nb.setProtocol(proto.shortValue());
                        }

                        break;
                    case system_warning_00528_2:
                        nb.setUsername(m.group(1)); // Group(1) captures user
                                                    // name
                        nb.setCommand("ssh user authentication failed");
                        nb.setSrc(m.group(2)); // Group(2) captures source IP
                        break;
                    case system_warning_00528_3:
                        nb.setUsername(m.group(1)); // Group(1) captures user
                                                    // name
                        nb.setCommand("ssh user authenticated");
                        nb.setSrc(m.group(2)); // Group(2) captures source IP
                        // Identity flags 3 mark this as a successful authentication, as in the
                        // other accepted-login cases.
                        nb.setIdentityFlags(3);
                        break;
                    // All three set the destination from group 1; for the two src cases group 1 is
                    // the outer group around the address, equal to the inner one.
                    case WEIRD_SRC_CASE1_PATTERN:
                    case WEIRD_SRC_CASE3_PATTERN:
                    case SERVER_AT_PATTERN:
                        nb.setDst(m.group(1));
                        break;
                    case SRC_WITH_MAC_PATTERN:
                        // An out-of-scope assignment records the MAC but neither the source
                        // address nor identity flags 10.
                        if (!"out-of-scope".equals(m.group(1))) {
                            nb.setSrc(m.group(2));
                            nb.setIdentityFlags(10);
                        }
                        nb.setSrcMac(m.group(4));
                        break;
                    case IPADDY_WITH_PORT_PATTERN:
                        nb.setSrc(m.group(1));
                        nb.setSrcPort(m.group(2));
                        break;
                    case IP_ASSIGNED_RELEASED_PATTERN:
                        nb.setSrc(m.group(1));
                        // Use the user as the src mac so that we can at least
                        // identify it in the src
                        nb.setSrcMac(m.group(2));
                        break;

                    case USER_AT_FROMSERVER_PATTERN:
                        nb.setUsername(m.group(1));
                        nb.setSrc(m.group(2));
                        nb.setDst(m.group(3));
                        break;
                    case FROM_IP_PORT_USER_TIMEOUT_PATTERN:
                        nb.setSrc(m.group(1));
                        nb.setSrcPort(m.group(2));
                        nb.setUsername(m.group(3));
                        break;
                    // When the first capture is "password" or "access", the search runs again from
                    // the end of that match. If a later match is found, the prefix checked below
                    // is that of the later match and not of the first one.
                    case ADMIN_USER_PATTERN:
                        // Example: in "admin password for authenticated Admin user bob" the first
                        // match gives "password" with prefix "a"; the search from its end then
                        // gives "bob" with prefix "authenticated A", so identity flags 3 are set.
                        nb.setUsername(m.group(2));
                        String adminPrefix = m.group(1);
                        if("password".equals(nb.getUsername()) ||
                                "access".equals(nb.getUsername())) {
                            int pos = m.end();
                            if(m.find(pos)) {
                                nb.setUsername(m.group(2));
                                adminPrefix = m.group(1);
                            }
                        }
                        if("authenticated A".equals(adminPrefix)) {
                            nb.setIdentityFlags(3);
                        }
                        break;
                    case ADMIN_CHANGE_PATTERN:
                        // The literal text carries no user name, so a fixed name is stored.
                        nb.setUsername("admin");
                        break;
                    case WIRELESS_EVENT_PATTERN:
                        nb.setSrcMac(m.group(2));
                        break;
                    case FROM_TO_IPS_PORTS_PROTO:
                        nb.setSrc(m.group(2));
                        nb.setSrcPort(m.group(3));
                        nb.setDst(m.group(4));
                        nb.setDstPort(m.group(5));
                        // A missing ", proto" clause passes null to getProtocolInt, which stores
                        // 255 and replaces any value parsed earlier from proto=.
                        nb.setProtocol(getProtocolInt(m.group(7)));
                        break;
                        
                }
                // Leaves the loop after the first matching entry, so later entries never overwrite
                // its fields.
                break;
            }
            if (found) {
                break;
            }
        }
    }

    /**
     * Fallback run by populateNevBuilder only when the table left no username. After the gate word
     * check it tries USER_PATTERN, USERNAME_PATTERN, MODIFIER_USER_PATTERN and
     * SAVEDBY_USER_PATTERN in that order, and the first hit wins.
     */
    private void getUsername(String cbuff, INevBuilder nb) {

        Matcher m = USERNAME_ALL_PATTERN.matcher(cbuff);
        if (m.find()) {
            m = USER_PATTERN.matcher(cbuff);
            if (m.find()) {
                if (logger.isDebugEnabled()) {
                    nb.debugMatcher(m);
                }
                nb.setUsername(m.group(1));
                if(" logged in".equals(m.group(2)) ||
                        " has been accepted".equals(m.group(2))) {
                    nb.setIdentityFlags(3);
                    // A successful login also takes the destination port from a "port N" phrase
                    // when one is present.
                    Matcher m2 = LOGINDPORT_PATTERN.matcher(cbuff);
                    if(m2.find()) {
                        nb.setDstPort(m2.group(2));
                    }
                }
            } else {
                m = USERNAME_PATTERN.matcher(cbuff);
                if (m.find()) {
                    nb.setUsername(m.group(1));
                } else {
                    m = MODIFIER_USER_PATTERN.matcher(cbuff);
                    if (m.find()) {
                        nb.setUsername(m.group(1));
                    } else {

                        m = SAVEDBY_USER_PATTERN.matcher(cbuff);
                        if (m.find()) {
                            nb.setUsername(m.group(1));
                            // The "saved by" address replaces any source set earlier by
                            // populateSRCDST.
                            nb.setSrc(m.group(2));
                        }

                    }
                }
            }
        }

    }
    

    /**
     * Extracts the event command from the payload.
     */
    public String getFields(INevBuilder nb, String event) {
        // Resolves the command in two stages: a hyphenated message id ending in five digits is
        // preferred, otherwise the text after a system-...: prefix is sorted into login, logout,
        // failed login or DHCPDISCOVER. A few ids are then mapped to plainer names. A null result
        // makes populateNevBuilder report the payload as not from this device.
        String command = null;
        
        Matcher m = CMD_PATTERN.matcher(event);
        if(m.find()) {
            // The colon is added back so the result compares against ids such as
            // "-information-00536:".
            command = m.group(1)+":";
        }
        else {

            m = SYSTEM_CONFIG_PATTERN.matcher(event);
            if (m.find()) {
                // Group 2 is the description after the system-...: prefix; the login, logout and
                // failure tests below look only at this text.
                String desc = new String(m.group(2));
                m = LOGIN_PATTERN.matcher(desc);
                if (m.find()) {
                    // Admin needs to log in
                    command = "Admin Login"; // Alternatively the event may have
                                                // a user name in the message
                                                // that we can get later
                    nb.setIdentityFlags(3);
                } else if (desc.indexOf(LOGOUT_PATTERN) > 0) {
                    // Taken only when "logged out" starts after the first character of the
                    // description, because the test is greater than zero.
                    command = "Admin Logout";
                } else {
                    m = LOGIN_FAILURE_PATTERN.matcher(desc);
                    if (m.find()) {
                        command = "Login Failed";
                    } else if (event.indexOf(DHCPDISCOVER_PATTERN) > 0) {
                        // Unlike the tests above, DHCPDISCOVER is searched in the whole event and
                        // must start after its first character.
                        command = "DHCPDISCOVER";
                    }

                }

            }
        }
        
        // The id 00536 is narrowed to the phrase found in the event; if none of the three phrases
        // occurs, the id itself stays the command.
        if ("-information-00536:".equals(command)) {
            if (event.contains("Completed Main mode negotiations"))
                command = "Completed Main mode negotiations";
            else if (event.contains("Completed negotiations"))
                command = "Completed negotiations";
            else if (event.contains("Negotiations have failed"))
                command = "Negotiations have failed";
        }
        else if("Tunnel".equals(command)) {
            // send all tunnel traffic as permit
            command = "Permit";
        }
        else if ("-warning-00515:".equals(command) && (event.indexOf("logged out") > -1))
            command = "ssh user logged out";

        return command;
    }

    @Override
    public int getDeviceMappingId(ISourcePayload payload) {
        // The payload is not inspected; every payload maps to the same device type.
        return NETSCREENFW_DEVICE_TYPE;
    }

    /**
     * Gets the Name of this parser.
     */
    public String getName() {
        return "NetScreenFirewall";
    }

    /**
     * fromWhere 2 returns after the device identifiers are set, and fromWhere 1 returns in the
     * name-value path once the command is set, even if no action field was found. Otherwise the
     * method returns false only when no command could be derived.
     */
    protected boolean populateNevBuilder(INevBuilder nb, int fromWhere) throws UnsupportedProtocolException {
        nb.setDeviceTypeID(getDeviceTypeId());
        nb.setQidmapDeviceTypeID(getDeviceTypeId());
        nb.setDeviceCategory(DEVICE_CATEGORY);
        if (fromWhere == 2) {
            return true;
        }
        String eventStr = nb.buildPayloadString();
        
        // Name-value pair traffic log
        
        if(eventStr.contains("start_time=") && eventStr.contains("duration=") && 
            eventStr.contains("policy_id=")&&eventStr.contains("action=")) {
                                    
            // Drops a trailing period so it does not end up in the last field's value.
            if(eventStr.endsWith(".")) {
                eventStr = eventStr.substring(0,eventStr.length()-1);
            }
                
            // Values are cut at the first space, and a repeated field name keeps its last value.
            Map<String, String> fields = parseNVPPayload(eventStr, " ", "=");
            String field;
            
            if ( (field = fields.get("action")) != null) {
                if("Tunnel".equals(field)) {
                    // Tunnel traffic is reported with the same command as permitted traffic.
                    field = "Permit";
                }
                nb.setCommand(field);
            }
            
            if (fromWhere == 1) {
                return true;
            }
            
            if ((field = fields.get("proto")) != null) {
                nb.setProtocol(getProtocolInt(field));
            }
            if ( (field = fields.get("src")) != null) {
                IpV6NbSetter.setSrcIp(nb, field);
            }
            if ( (field = fields.get("dst")) != null) {
                IpV6NbSetter.setDstIp(nb, field);
            }
            if ( (field = fields.get("src_port")) != null) {
                nb.setSrcPort(field);
            }
            if ( (field = fields.get("dst_port")) != null) {
                nb.setDstPort(field);
            }
            
            // NAT details are read from the first "src-xlated" or, failing that, "dst-xlated"
            // onward; a marker at the very start of the payload is not processed, since the test
            // is greater than zero.
            int indexof = eventStr.indexOf("src-xlated");
            if(indexof == -1) {
                indexof = eventStr.indexOf("dst-xlated");
            }
            
            if(indexof > 0) {
                //Adaptive String for event
                AdaptiveString cbuff = new AdaptiveString( eventStr.substring( indexof ), DELIMITERS );
                // Matching now runs on the substring, so the search restarts at its first
                // position.
                indexof = 0;
                AdaptiveMatcher m = NAT_IP_PORT.matcher( cbuff );
                
                while( m.find( indexof ) ) {
                    if("src".equals(m.group(1))) {
                        nb.setSrcPostNATIPAddress(m.group(2));
                        if(m.groupCount() == 4) {
                            nb.setSrcPostNATPort(m.group(3));
                        }
                    }
                    else {
                        nb.setDstPostNATIPAddress(m.group(2));
                        if(m.groupCount() == 4) {
                            nb.setDstPostNATPort(m.group(3));
                        }
                    }
                    // Continuing from the end of each match lets one payload fill both the source
                    // and the destination NAT pair; a later pair of the same kind overrides an
                    // earlier one.
                    indexof = m.end();
                }
            }

        }
        else {
            String cbuff = new String(eventStr);
            // The command is set before populateSRCDST, so table cases that set a command, such as
            // the failed primary authentication form, replace it.
            nb.setCommand(getFields(nb, eventStr));

            // Six characters skip "proto="; for "proto=17 zone=x" the value is "17", and without a
            // following space the rest of the payload is used.
            int position = eventStr.indexOf("proto=");
            if (position != -1) {
                int spaceIndex = eventStr.indexOf(' ', position);
                if (spaceIndex != -1) {
                    nb.setProtocol(getProtocolInt(eventStr.substring(position + 6, spaceIndex)));
                } else {
                    nb.setProtocol(getProtocolInt(eventStr.substring(position + 6)));
                }
            }

            populateSRCDST(nb, eventStr, cbuff);

            if (nb.getUsername() == null) {
                getUsername(cbuff, nb);
            }

        }

        // Both paths reach this check, so a name-value log without an action field is also
        // rejected here.
        if (nb.getCommand() == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Does not appear to be a " + getName() + " event ."+eventStr);
            }
            return false;
        }

        if (nb.getUsername() != null) {
            // A username starting with a quote loses its first and last characters, so 'bob'
            // becomes bob.
            if(nb.getUsername().charAt(0)=='\'' ||
                    nb.getUsername().charAt(0)=='"')  {
                nb.setUsername(nb.getUsername().substring(1,nb.getUsername().length()-1));
            }
            // These words are caught from phrases such as "user privilege" and are not user names,
            // so they are cleared.
            if("privilege".equals(nb.getUsername()) ||
                    "authentication".equals(nb.getUsername())) {
                nb.setUsername(null);
            }
            // The null check is needed because the step above may clear the name; "bob." becomes
            // "bob".
            if (nb.getUsername() != null && nb.getUsername().endsWith(".")) {
                String un = nb.getUsername();
                String nn = un.substring(0, un.length() - 1);

                if (logger.isDebugEnabled())
                    logger.debug("new " + nn);
                nb.setUsername(nn);
            }
        }

        // Reached only when no table case set a time; a time="..." field then supplies it.
        if (nb.getDeviceTime() == 0) {
            Matcher mat = TIME_PATTERN.matcher(eventStr);
            if(mat.find()) {
                long time = parseDeviceTime(mat.group(1));
                if (time != 0)
                    nb.setDeviceTime(time);
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(nb);
        }
        return true;
    }

    /**
     * A new formatter is built on each call and uses the JVM default time zone. The result is
     * epoch milliseconds, or 0 when parsing fails, so callers treat 0 as no time; trailing text
     * after a valid timestamp is ignored by parse.
     */
    private long parseDeviceTime(String dateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        Date date = null;
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Error parsing deviceTime [" + dateString +"] from payload", e);
                }
        }
        if (date == null) 
         return 0;
        else
            return date.getTime();
    }

    /**
     * Get the appropriate protocol that matches the string version
     */
    protected short getProtocolInt(String protocol) {
        // A null or unknown protocol name yields 255; a known name such as "tcp" yields its number
        // from ProtocolIdReference.
        Integer pro = null;
        if (protocol != null) {
            pro = ProtocolIdReference.parseProtocolID(protocol);
        }
        if (pro == null) {
            return 255;
        } else {
            return pro.shortValue();
        }
    }

    protected String getCategory() {
        // Same category string populateNevBuilder stores on every builder.
        return DEVICE_CATEGORY;
    }

    /**
     * Gets the device type ID of this parser.
     */
    public int getDeviceTypeId() 
    {
        // Same constant as getDeviceMappingId.
        return NETSCREENFW_DEVICE_TYPE;
    }

    /**
     * Gets the DSMDelimiters of this parser
     */
    public Delimiters getDelimiters() {
        return DELIMITERS;
    }
    
    public static String getDSMVersion() {
        // Combines the fixed prefix with VERSION.
        return "NetScreenFW v."+VERSION;
    }
    
    /**
     * Splits on any character of fieldSep, skipping empty tokens, and cuts each token at the first
     * pairSep. For "action=Permit x a=b=c" the map holds action=Permit and a="b=c"; "x" has no
     * separator and is dropped.
     */
    protected Map<String, String> parseNVPPayload(String payload,
            String fieldSep, String pairSep) 
    {
        Map<String, String> fields = new HashMap<String, String>();
        StringTokenizer tokens = new StringTokenizer(payload, fieldSep);
        int pairSepSize = pairSep.length();
        
        while (tokens.hasMoreTokens())
        {
            String token = tokens.nextToken();
            
            int splitIndex = token.indexOf(pairSep);
            
            if (splitIndex == -1)
                continue;

            String fieldName = token.substring(0, splitIndex);
            String fieldValue = token
                    .substring(splitIndex + pairSepSize);
            
            fields.put(fieldName, fieldValue);
        }
        // Logging only; the map is returned unchanged.
        showMap(fields);
        
        return fields;
    }
    
    // Logs the map contents when debug is enabled
    private void showMap(Map<String, String> map)
    {
        // Returns at once unless debug logging is on; keys print in HashMap iteration order, which
        // follows no particular sequence.
        if (!logger.isDebugEnabled())
            return;
        
        if (map == null)
            return;
      
        logger.debug("== Showing map ==");
        
        Iterator<String> iter = map.keySet().iterator();
        while (iter.hasNext())
        {
            String key = iter.next();
            String value = map.get(key);

            logger.debug("== key(" + key + ") value(" + value + ")");
        }
    }
    
}
