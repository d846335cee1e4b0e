/*
 * Normalizes IronPort log events into an INevBuilder, entered through populateNevBuilder. Payloads
 * arriving over LogFileProtocol are W3C records: tab-separated name=value pairs read by key into
 * user, addresses, ports and device time. Every other payload is matched against a static tree of
 * PatternNode objects that populateNodes builds once at class load. The header regex must match
 * first. traverseNodes then walks its children in list order, copying captured groups into the
 * builder through NormalizedFields, and stops at the first node that sets a command. After that,
 * device time comes from the header date and the category from the header severity.
 */
package com.ixnotor.sem.dsm.cisco.ironport;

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
import com.ixnotor.sem.types.DeviceProtocol;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps no per-instance state. The pattern tree, compiled patterns and delimiters are static, so
 * every instance shares one tree, which is only read after class loading.
 */
public class IronPort extends NevBuilderDSM {
    private static final ILogger logger = FrameworksContext.getInstance().getLogger(IronPort.class);
    /**
     * Returned by getDeviceTypeId. populateNevBuilder writes that value as both the device type
     * and the QID-map device type.
     */
    private static final int DEVICE_TYPE = 179;
    private static final int QIDMAP_DEVICE_TYPE = 179;
    /**
     * Looked up by name once at class load. populateNevBuilder compares the payload protocol to it
     * with equals to choose the W3C path.
     */
    private static DeviceProtocol LogFileProtocol = DeviceProtocol.getByName("LogFileProtocol");
    private static final String DEVICE_CATEGORY_W3C = "IronPort W3C";
    /**
     * Default category written for every payload. The W3C path replaces it, and setCategory
     * replaces it for Warning and Critical lines.
     */
    private static final String DEVICE_CATEGORY = "IronPort";
    /**
     * The tab between date and time matches how the W3C path joins the separate date and time
     * fields before parsing.
     */
    private static final String DATETIME_FORMATTER = "yyyy-MM-dd\tHH:mm:ss";
    /**
     * Carries no year, so a parsed value falls in 1970 until populateNevBuilder sets the year from
     * the line or from the current date.
     */
    private static final String DATETIME_FORMATTER2 = "MMM dd HH:mm:ss";
    /**
     * Checks only digit count, so a value such as 99999 is accepted; octets in IP are likewise not
     * range-checked.
     */
    private static final String PORT = "\\d{1,5}";
    private static final String IP = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
    /**
     * Month abbreviation, one or more spaces, a one- or two-digit day, then the time. As the first
     * capturing group of the header pattern it is read as group 1 in populateNevBuilder.
     */
    private static final String DATE = "(\\w{3}\\s+\\d{1,2}\\s+\\d{2}:\\d{2}:\\d{2})";
    private static final Pattern USER_PATTERN = Pattern.compile("([^\"\\s]+)");
    /**
     * Colon, space, angle brackets and square brackets. These split the payload for every adaptive
     * pattern and are also returned by getDelimiters.
     */
    private static final Delimiters DELIMITERS = DelimitersFactory.createDelimiters(": <>[]");

    /**
     * Each node lists these in the same order as its capture groups, because traverseNodes hands
     * group i+1 to the i-th entry.
     */
    public enum NormalizedFields {
        USERNAME, SRC_IP, DST_IP, SRC_PORT, DST_PORT, DATE;

        /**
         * The value is cast to String and may be null when an optional group took no part in the
         * match. USERNAME goes through scrubUsername, which ignores null; the address and port
         * cases pass the value straight to the builder.
         */
        public void evalNevB(INevBuilder nb, Object o) {
            switch (this) {
                case USERNAME:
                    scrubUsername(nb, (String) o);
                    break;
                case SRC_IP:
                    nb.setSrc((String) o);
                    break;
                case DST_IP:
                    nb.setDst((String) o);
                    break;
                case SRC_PORT:
                    nb.setSrcPort((String) o);
                    break;
                case DST_PORT:
                    nb.setDstPort((String) o);
                    break;
            }
        }
    }

    /**
     * Synthetic root whose only child is the header node. populateNevBuilder reads that child
     * directly, so the root itself is never matched.
     */
    private static PatternNode rootNode;

    /**
     * One step in the matching tree: a java regex, an adaptive pattern, or a plain substring when
     * isPattern is false. A null eventID means the node only extracts fields or gates its
     * children, leaving the command to children or later siblings.
     */
    private static class PatternNode {
        public String eventID;
        /**
         * Searched anywhere in the payload, case-sensitively, ignoring the start index that regex
         * nodes use.
         */
        public String indexOf;
        public boolean isPattern;
        public Pattern pattern;
        public AdaptivePattern adaptivePattern;
        /**
         * Null for leaves. When a list is set, its order is the order in which children are tried.
         */
        public ArrayList<PatternNode> childNodes;
        /**
         * May be null for regex and substring nodes, but traverseNodes reads it without a null
         * check for adaptive nodes, so every adaptive node must set it.
         */
        public ArrayList<NormalizedFields> fields;

        protected PatternNode(String eventID, Pattern pattern) {
            this.eventID = eventID;
            this.pattern = pattern;
            this.adaptivePattern = null;
            this.isPattern = true;
        }

        protected PatternNode(String eventID, AdaptivePattern adaptivePattern) {
            this.eventID = eventID;
            this.pattern = null;
            this.adaptivePattern = adaptivePattern;
            this.isPattern = true;
        }

        protected PatternNode(String eventID, String indexOf) {
            this.eventID = eventID;
            this.indexOf = indexOf;
            this.isPattern = false;
        }

        protected PatternNode(String eventID) {
            this.eventID = eventID;
            this.isPattern = false;
        }


        /**
         * Used only for the root: isPattern is false and indexOf is null.
         */
        protected PatternNode() {
        }

        /**
         * Replaces any earlier list instead of appending to it.
         */
        protected void addChildNodes(ArrayList<PatternNode> nodes) {
            this.childNodes = nodes;
        }
    }

    /**
     * Creates every node, sets the groups each one maps, then wires the child lists. Any change to
     * list order changes which event a line receives.
     */
    private static void populateNodes() {

        // Accepts an optional leading word and space or a <digits> priority, the date, an optional
        // four-digit year, an optional bare or bracketed IP, then lazily anything up to the first
        // Info, Warning or Critical followed by a colon. Group 1 is the date and group 2 the
        // severity. Lines without one of these severities never match. The match end becomes the
        // start index for regex children.
        PatternNode header = new PatternNode(null, Pattern.compile(
                "^(?:\\w+ |<\\d+>|)" + DATE + "(?:\\s+\\d{4})?\\s*" +
                        "(?:(?:\\[" + IP + "\\])|(?:" + IP + ")|).*?(Info|Warning|Critical):"));

        // After "message to", accepts either an address part ending in '@', which captures nothing
        // and leaves both fields null, or "host IP:port". Because any match sets SMTP_Info,
        // SMTP_INFO2 is reached only when this pattern fails, for example when no "message to"
        // follows.
        PatternNode SMTP_INFO = new PatternNode("SMTP_Info", Pattern.compile("Internal SMTP system.*?message to " +
                "(?:\\S+@|host (" + IP + "):(" + PORT + "))"));
        SMTP_INFO.fields = new ArrayList<NormalizedFields>() {{
            add(NormalizedFields.SRC_IP);
            add(NormalizedFields.SRC_PORT);
        }};

        PatternNode SMTP_INFO2 = new PatternNode("SMTP_Info", Pattern.compile("Internal SMTP system.*?to " +
                "([a-zA-Z0-9_\\.-]+@[a-zA-Z0-9_\\.-]+)"));
        SMTP_INFO2.fields = new ArrayList<NormalizedFields>() {{
            add(NormalizedFields.USERNAME);
        }};

        // The recipient branch needs characters on both sides of '@' and captures nothing; only
        // the host branch fills source IP and port.
        PatternNode SMTP_WARNING = new PatternNode("SMTP_Warning", Pattern.compile("Internal SMTP Error.*?message to " +
                "(?:\\S+@\\S+|host (" + IP + "):(" + PORT + "))"));
        SMTP_WARNING.fields = new ArrayList<NormalizedFields>() {{
            add(NormalizedFields.SRC_IP);
            add(NormalizedFields.SRC_PORT);
        }};

        PatternNode SMTP_CRITICAL = new PatternNode("SMTP_Critical", Pattern.compile("Internal SMTP giving up.*?to " +
                "([a-zA-Z0-9_\\.-]+@[a-zA-Z0-9_\\.-]+)"));
        SMTP_CRITICAL.fields = new ArrayList<NormalizedFields>() {{
            add(NormalizedFields.USERNAME);
        }};

        PatternNode FROM_TO = new PatternNode(null,
                Pattern.compile("from (" + IP + "):?(" + PORT + ")? \\w+ (" + IP + ")[a-zA-Z0-9\\._\\)\\(-]*:?" + "(" + PORT + ")?"));
        FROM_TO.fields = new ArrayList<NormalizedFields>() {{
            add(NormalizedFields.SRC_IP);
            add(NormalizedFields.SRC_PORT);
            add(NormalizedFields.DST_IP);
            add(NormalizedFields.DST_PORT);
        }};

        PatternNode SUBSCRIPTION = new PatternNode("Push_for_subscription", Pattern.compile("Push success for subscription.*?pushed to remote host (" + IP + ")"));
        SUBSCRIPTION.fields = new ArrayList<NormalizedFields>() {{
            add(NormalizedFields.DST_IP);
        }};

        // Captures the token after "User " as the username. The children then pick the command by
        // substring.
        PatternNode USER = new PatternNode(null, Pattern.compile("User (\\S+)"));
        USER.fields = new ArrayList<NormalizedFields>() {{
            add(NormalizedFields.USERNAME);
        }};

        // The IP in parentheses after the interface word goes to DST_IP and the IP after "address"
        // goes to SRC_IP, in the same order as the fields list.
        PatternNode REVERSE_DNS = new PatternNode("reverse_DNS_verified", Pattern.compile("SMTP ICID.*?\\s+(?:Public_IP|Internal|interface|Interface)\\s+.*" +
                "?\\((" + IP + ")\\).*?\\s+address\\s+(" + IP + ")\\s+reverse"));
        REVERSE_DNS.fields = new ArrayList<NormalizedFields>() {{
            add(NormalizedFields.DST_IP);
            add(NormalizedFields.SRC_IP);
        }};

        // The local interface IP is treated as the source, and the remote address and port as the
        // destination.
        PatternNode SMTP_DCID = new PatternNode("mailserver_info", Pattern.compile("SMTP DCID.*? interface (" + IP + ")" +
                " address (" + IP + ") port (" + PORT + ")"));
        SMTP_DCID.fields = new ArrayList<NormalizedFields>() {{
            add(NormalizedFields.SRC_IP);
            add(NormalizedFields.DST_IP);
            add(NormalizedFields.DST_PORT);
        }};

        // Only reached as a child of USER.
        PatternNode COMMIT_CHANGES = new PatternNode("commit_changes", "commit changes:");

        PatternNode USER_AUTH = new PatternNode(null, Pattern.compile("NTLM CRAP authentication for user " +
                "(\\[[a-zA-Z0-9-]+\\]\\\\\\[\\S+\\]) returned"));
        USER_AUTH.fields = new ArrayList<NormalizedFields>() {{
            add(NormalizedFields.USERNAME);
        }};

        PatternNode LOGIN_FAILED = new PatternNode("Login_Failed", AdaptivePattern.compile(
                "Login for user (\\[[a-zA-Z0-9-]*\\]\\\\\\[\\S*\\]@\\[[a-zA-Z0-9-]+\\]?) failed due to \\[(?:Wrong Password|No" +
                        " such user|Account locked out|Password expired)\\]"));
        LOGIN_FAILED.fields = new ArrayList<NormalizedFields>() {{
            add(NormalizedFields.USERNAME);
        }};

        // The address group is optional, so it may be null while the node still sets
        // mailserver_info. It sits ahead of most header children, so a line it matches takes this
        // event even when a later node would also fit.
        PatternNode MAILSERVER_INFO = new PatternNode("mailserver_info", AdaptivePattern.compile(
                "(?:from|From:|To:) <?([a-zA-Z0-9!#$%&\\'\\.\\*\\+/=\\?\\^_`\\{\\|\\}~-]+@.*?)?(?:>|\\s|$)"));
        MAILSERVER_INFO.fields = new ArrayList<NormalizedFields>() {{
            add(NormalizedFields.USERNAME);
        }};

        // The request IP goes to DST_IP and the user token to USERNAME. The GET and POST children
        // pick the command by substring.
        PatternNode GET_POST = new PatternNode(null, Pattern.compile("req:(" + IP + ") user:(\\S+) id:[a-zA-z0-9]+ \\d{3}"));
        GET_POST.fields = new ArrayList<NormalizedFields>() {{
            add(NormalizedFields.DST_IP);
            add(NormalizedFields.USERNAME);
        }};

        PatternNode ACCESS_ERROR = new PatternNode("access_error", Pattern.compile("Access error: [a-zA-Z0-9]+ from (" + IP + ")"));
        ACCESS_ERROR.fields = new ArrayList<NormalizedFields>() {{
            add(NormalizedFields.SRC_IP);
        }};

        PatternNode USER_EXPIRED = new PatternNode("user_expired", Pattern.compile("Session [a-zA-Z0-9]+ user:(\\S+) expired"));
        USER_EXPIRED.fields = new ArrayList<NormalizedFields>() {{
            add(NormalizedFields.USERNAME);
        }};

        // Requires a MID, ICID or DCID number of at least six digits before the SPF text.
        PatternNode MAILSERVER_INFO2 = new PatternNode("mailfrom_identity", Pattern.compile(
                "(?:MID|ICID|DCID) \\d{6,} SPF: mailfrom identity ([a-zA-Z0-9!#$%&\\'\\.\\*\\+/=\\?\\^_`\\{\\|\\}~-]+@\\S*)"));
        MAILSERVER_INFO2.fields = new ArrayList<NormalizedFields>() {{
            add(NormalizedFields.USERNAME);
        }};

        PatternNode INVALID_DNS_RESPONSE = new PatternNode("invalid_dns_response", Pattern.compile(
                "Received an invalid DNS Response.*? to IP (" + IP + ") looking up"));
        INVALID_DNS_RESPONSE.fields = new ArrayList<NormalizedFields>() {{
            add(NormalizedFields.SRC_IP);
        }};

        // The remote IP and port become the source and the local interface IP becomes the
        // destination.
        PatternNode CONNECTION_TIMED_OUT = new PatternNode("connection_timed_out", Pattern.compile(
                "Connection Error:.*? IP: (" + IP + ") port: (" + PORT + ").*? interface: (" + IP + ")"));
        CONNECTION_TIMED_OUT.fields = new ArrayList<NormalizedFields>() {{
            add(NormalizedFields.SRC_IP);
            add(NormalizedFields.SRC_PORT);
            add(NormalizedFields.DST_IP);
        }};

        PatternNode MESSAGE_ID = new PatternNode("message_id", AdaptivePattern.compile(
                "Message-ID '<?([a-zA-Z0-9!#$%&\\'\\.\\*\\+/=\\?\\^_`\\{\\|\\}~-]+@.*?)(?:>|\\s|$)'"));
        MESSAGE_ID.fields = new ArrayList<NormalizedFields>() {{
            add(NormalizedFields.USERNAME);
        }};

        PatternNode RESPONSE_OK = new PatternNode("response_ok", AdaptivePattern.compile(
                "Response 'OK: <?([a-zA-Z0-9!#$%&\\'\\.\\*\\+/=\\?\\^_`\\{\\|\\}~-]+@.*?)(?:>|\\s|$)'"));
        RESPONSE_OK.fields = new ArrayList<NormalizedFields>() {{
            add(NormalizedFields.USERNAME);
        }};

        // Takes an IP, optionally followed by '/' or '-' and up to five digits stored as SRC_PORT.
        // When this fails, ACCEPT_SG_WHITELIST2 later in the list still gives the same event id by
        // substring, without addresses.
        PatternNode ACCEPT_SG_WHITELIST = new PatternNode("accept_sg_whitelist", AdaptivePattern.compile(
                "ACCEPT SG WHITELIST.*?(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})[/-]?(\\d{1,5})?"));
        ACCEPT_SG_WHITELIST.fields = new ArrayList<NormalizedFields>() {{
            add(NormalizedFields.SRC_IP);
            add(NormalizedFields.SRC_PORT);
        }};

        PatternNode RELAY_SG_RELAYLIST = new PatternNode("relay_sg_relaylist", AdaptivePattern.compile(
                "RELAY SG RELAYLIST.*?(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})[/-]?(\\d{1,5})?"));
        RELAY_SG_RELAYLIST.fields = new ArrayList<NormalizedFields>() {{
            add(NormalizedFields.SRC_IP);
            add(NormalizedFields.SRC_PORT);
        }};

        PatternNode SENDER_REJECTED = new PatternNode("sender_rejected", AdaptivePattern.compile(
                "Address: <?([a-zA-Z0-9!#$%&\\'\\.\\*\\+/=\\?\\^_`\\{\\|\\}~-]+@.*?)>? sender rejected"));
        SENDER_REJECTED.fields = new ArrayList<NormalizedFields>() {{
            add(NormalizedFields.USERNAME);
        }};

        PatternNode RECIPIENT_MAPPED = new PatternNode("recipient_mapped", AdaptivePattern.compile(
                "recipient ([a-zA-Z0-9!#$%&\\'\\.\\*\\+/=\\?\\^_`\\{\\|\\}~-]+@.*?) mapped"));
        RECIPIENT_MAPPED.fields = new ArrayList<NormalizedFields>() {{
            add(NormalizedFields.USERNAME);
        }};

        // Requires a space after the address, so an identity at the very end of the payload does
        // not match.
        PatternNode IDENTITY = new PatternNode("identity", AdaptivePattern.compile(
                "identity ([a-zA-Z0-9!#$%&\\'\\.\\*\\+/=\\?\\^_`\\{\\|\\}~-]+@.*?) "));
        IDENTITY.fields = new ArrayList<NormalizedFields>() {{
            add(NormalizedFields.USERNAME);
        }};

        // The captured address runs to the end of the payload.
        PatternNode BOUNCE_QUERY = new PatternNode("bounce_query", AdaptivePattern.compile(
                "Bounce query.*?address ([a-zA-Z0-9!#$%&\\'\\.\\*\\+/=\\?\\^_`\\{\\|\\}~-]+@.*$)"));
        BOUNCE_QUERY.fields = new ArrayList<NormalizedFields>() {{
            add(NormalizedFields.USERNAME);
        }};

        // The alternation binds loosely, so this matches either the text MID anywhere after the
        // header or ICID followed by at least six digits. As the last header child it acts as the
        // fallback.
        PatternNode MAIL_INFO_CATCHALL = new PatternNode("mailserver_info",
                Pattern.compile("MID|ICID \\d{6,}"));
        PatternNode FLUSHED_CACHE = new PatternNode("flushed_cache",
                Pattern.compile("Flushed \\d+ entries from cache"));
        PatternNode VERSION_SN = new PatternNode("mailserver_info",
                Pattern.compile("Version: \\d{1,2}\\.\\d{1,2}\\.\\d{1,2}-\\d{1,4} SN:"));
        PatternNode INTERIM_VERDICT_CLEAN = new PatternNode("interim_verdict_clean",
                Pattern.compile("interim AV verdict.*? CLEAN"));

        // Each substring node fires when its text appears anywhere in the payload. Short texts
        // such as "login", "close", "lost", "start" or "entered" can fire on other words, so their
        // place in the child lists decides precedence.
        PatternNode FIREWALL_BLOCKED = new PatternNode("Firewall blocked", "Firewall blocked");
        PatternNode FIREWALL_GREYLISTED = new PatternNode("Firewall noted greylisted", "Firewall noted greylisted");
        PatternNode APPLICATION_FAULT = new PatternNode("Application_Fault", "An application fault occurred:");
        PatternNode VIRUS_CLEAN = new PatternNode("virus_clean", "Final verdict is CLEAN");
        PatternNode VIRUS_VIRAL = new PatternNode("virus_viral", "Final verdict is VIRAL");
        PatternNode DROPPED_ANTIVIRUS = new PatternNode("dropped_antivirus", "Dropped by antivirus");
        // The text holds two spaces before "File" and must appear exactly like that.
        PatternNode ANTIVIRUS_SCAN = new PatternNode("antivirus_scan", "Virus 'EICAR test file'  File");
        PatternNode ANTIVIRUS_POSITIVE = new PatternNode("antivirus_positive", "antivirus positive");
        PatternNode ANTIVIRUS_NEGATIVE = new PatternNode("antivirus_negative", "antivirus negative");
        PatternNode VIRUS_OUTBREAK = new PatternNode("virus_outbreak_info", "VOF Rule: OUTBREAK_");
        PatternNode BEGIN_LOGFILE = new PatternNode("mailserver_info", "Begin Logfile");
        PatternNode END_LOGFILE = new PatternNode("mailserver_info", "End Logfile");
        PatternNode TIME_OFFSET = new PatternNode("mailserver_info", "Time offset from UTC");
        PatternNode WRONG_PASSWORD = new PatternNode("Wrong_Password", "NT_STATUS_WRONG_PASSWORD");
        // As a prefix, this also matches longer text such as NT_STATUS_NO_SUCH_USER.
        PatternNode INVALID_USER = new PatternNode("Invalid_User", "NT_STATUS_NO_SUCH_USE");
        PatternNode ACCOUNT_LOCKED = new PatternNode("Account_Locked", "NT_STATUS_ACCOUNT_LOCKED_OUT");
        PatternNode PASSWORD_EXPIRED = new PatternNode("Password_Expired", "NT_STATUS_PASSWORD_EXPIRED");
        PatternNode ANTI_SPAM = new PatternNode("antispam", "antispam");
        PatternNode GET = new PatternNode("GET", "GET");
        PatternNode POST = new PatternNode("POST", "POST");
        PatternNode CONNECTION_BYPASSED = new PatternNode("Bypassed", "bypassed");
        PatternNode USER_LOGIN = new PatternNode("user_login", "login");
        PatternNode USER_LOGOUT = new PatternNode("user_logged_out", "logged out");
        PatternNode COMMAND_EXECUTED = new PatternNode("command_executed", "executed");
        PatternNode COMMAND_ENTERED = new PatternNode("command_entered", "entered");
        PatternNode AUTH_FAILED = new PatternNode("Authentication failed", "failed authentication");
        PatternNode AUTH_SUCCESS = new PatternNode("Authentication successful", "authenticated successfully");
        PatternNode LOGFILE_ROLLED = new PatternNode("logfile_rolled__over", "Logfile rolled over");
        PatternNode SHUTTING_DOWN_FIREWALL = new PatternNode("shutting_down_firewall", "shutting down firewall");
        PatternNode SHUTTING_DOWN_APPLIANCE = new PatternNode("shutting_down_appliance", "shutting down appliance");
        PatternNode SENDER_BASE_UPLOAD = new PatternNode("senderbase_upload", "SenderBase upload");
        PatternNode DATABASE_WATCHER = new PatternNode("slbl", "SLBL: Database watcher");
        PatternNode CACHE_STATUS = new PatternNode("cache_status", "CASE cache status");
        PatternNode QUARANTINED = new PatternNode("quarantined", "Quarantined");
        PatternNode MESSAGE_DONE = new PatternNode("mailserver_info", "Message done");
        PatternNode MESSAGE_FINISHED = new PatternNode("mailserver_info", "Message finished");
        PatternNode OUTBREAK_RULE = new PatternNode("outbreak_rule", "Outbreak Rule");
        PatternNode OUTBREAK_FILTER = new PatternNode("outbreak_filter", "Outbreak Filter");
        PatternNode MATCHED_RECIPIENTS = new PatternNode("matched_recipients", "matched all recipients");
        PatternNode ATTACHMENT = new PatternNode("attachment", "attachment");
        PatternNode QUEUED_FOR_DELIVERY = new PatternNode("queued_delivery", "queued for delivery");
        PatternNode QUEUED_FOR_DELIVERY2 = new PatternNode("queued_delivery", "Queued mail for delivery");
        PatternNode QUEUED_FOR_DELIVERY3 = new PatternNode("queued_delivery", "queued as");
        PatternNode SG_BLACKLIST_MATCHED_REJECT = new PatternNode("sg_blacklist_match_reject", "REJECT SG BLACKLIST match");
        PatternNode SG_REJECT_DROP = new PatternNode("sg_reject_drop", "REJECT SG DROP");
        PatternNode UNKNOWNLIST_MATCHED_ACCEPT = new PatternNode("unknownlist_match_accept", "ACCEPT SG UNKNOWNLIST match");
        PatternNode CLOSE = new PatternNode("mailserver_info", "close");
        PatternNode SUBJECT = new PatternNode("mailserver_info", "Subject");
        PatternNode LOST = new PatternNode("mailserver_info", "lost");
        PatternNode CASE_SPAM_NEGATIVE = new PatternNode("case_spam_negative", "CASE spam negative");
        PatternNode CASE_SPAM_POSITIVE = new PatternNode("case_spam_positive", "CASE spam positive");
        PatternNode START = new PatternNode("mailserver_info", "start");
        // Kept separate from START because the substring check is case-sensitive.
        PatternNode START2 = new PatternNode("mailserver_info", "Start");
        PatternNode ADD_FOOTER = new PatternNode("mailserver_info", "by add-footer filter");
        PatternNode USING_CACHED = new PatternNode("mailserver_info", "using cached verdict");
        PatternNode TOO_BIG = new PatternNode("too_big_for_scanning", "too big");
        PatternNode ACCEPT_SG_NONE = new PatternNode("accept_sg_none", "ACCEPT SG None");
        PatternNode ACCEPT_SG_SUSPECTLIST = new PatternNode("accept_sg_suspectlist", "ACCEPT SG SUSPECTLIST");
        PatternNode MESSAGE_ABORTED = new PatternNode("message_aborted", "Message aborted");
        PatternNode ACCEPT_SG_WHITELIST2 = new PatternNode("accept_sg_whitelist", "ACCEPT SG WHITELIST");
        PatternNode CASE_SPAM_SUSPECT = new PatternNode("case_spam_suspect", "CASE spam suspect");
        PatternNode MAX_MESSAGES_PER_CONNECTION = new PatternNode("max_messages_per_con", "maximum messages-per-connection limit");
        PatternNode RESPONSE = new PatternNode("mailserver_info", "Response");
        PatternNode CASE_COULD_NOT_BE_REACHED = new PatternNode("could_not_be_reached", "CASE could not be reached");
        PatternNode BOUNCED_BY_SERVER = new PatternNode("bounced_by_server", "Bounced by destination server");
        PatternNode ACCEPT_TLS_PARTNERS = new PatternNode("accept_tls_partners", "ACCEPT SG TLS_Partners");
        PatternNode GENERATED_FOR_BOUNCE = new PatternNode("generated_for_bounce", "generated for bounce of");

        // Gives the tree a single entry point whose first child is the header.
        rootNode = new PatternNode();
        rootNode.addChildNodes(new ArrayList<PatternNode>() {{
            add(header);
        }});

        // List order is precedence: the first child that sets a command wins. FROM_TO, USER,
        // USER_AUTH and GET_POST have no event id, so they can match, record fields and let the
        // walk continue, and later matches may overwrite those fields.
        header.addChildNodes(new ArrayList<PatternNode>() {{
            add(SMTP_INFO);
            add(SMTP_INFO2);
            add(SMTP_WARNING);
            add(SMTP_CRITICAL);
            add(FROM_TO);
            add(SUBSCRIPTION);
            add(USER);
            add(REVERSE_DNS);
            add(USER_AUTH);
            add(LOGIN_FAILED);
            add(MAILSERVER_INFO);
            add(GET_POST);
            add(VERSION_SN);
            add(FIREWALL_BLOCKED);
            add(FIREWALL_GREYLISTED);
            add(APPLICATION_FAULT);
            add(VIRUS_CLEAN);
            add(VIRUS_VIRAL);
            add(DROPPED_ANTIVIRUS);
            add(ANTIVIRUS_SCAN);
            add(ANTIVIRUS_POSITIVE);
            add(VIRUS_OUTBREAK);
            add(BEGIN_LOGFILE);
            add(END_LOGFILE);
            add(TIME_OFFSET);
            add(ANTI_SPAM);
            add(ACCESS_ERROR);
            add(FLUSHED_CACHE);
            add(USER_EXPIRED);
            add(LOGFILE_ROLLED);
            add(SHUTTING_DOWN_FIREWALL);
            add(SHUTTING_DOWN_APPLIANCE);
            add(INVALID_DNS_RESPONSE);
            add(SMTP_DCID);
            add(SENDER_BASE_UPLOAD);
            add(DATABASE_WATCHER);
            add(CONNECTION_TIMED_OUT);
            add(MAILSERVER_INFO2);
            add(CACHE_STATUS);
            add(QUARANTINED);
            add(MESSAGE_DONE);
            add(OUTBREAK_RULE);
            add(MATCHED_RECIPIENTS);
            add(ATTACHMENT);
            add(QUEUED_FOR_DELIVERY);
            add(ANTIVIRUS_NEGATIVE);
            add(QUEUED_FOR_DELIVERY2);
            add(SG_BLACKLIST_MATCHED_REJECT);
            add(UNKNOWNLIST_MATCHED_ACCEPT);
            add(CLOSE);
            add(SUBJECT);
            add(OUTBREAK_FILTER);
            add(CASE_SPAM_NEGATIVE);
            add(INTERIM_VERDICT_CLEAN);
            add(MESSAGE_FINISHED);
            add(LOST);
            add(SG_REJECT_DROP);
            add(MESSAGE_ID);
            add(START);
            add(START2);
            add(RESPONSE_OK);
            add(ACCEPT_SG_WHITELIST);
            add(RELAY_SG_RELAYLIST);
            add(TOO_BIG);
            add(ACCEPT_SG_NONE);
            add(ACCEPT_SG_SUSPECTLIST);
            add(CASE_SPAM_POSITIVE);
            add(MESSAGE_ABORTED);
            add(ACCEPT_SG_WHITELIST2);
            add(SENDER_REJECTED);
            add(CASE_SPAM_SUSPECT);
            add(MAX_MESSAGES_PER_CONNECTION);
            add(RECIPIENT_MAPPED);
            add(QUEUED_FOR_DELIVERY3);
            add(ADD_FOOTER);
            add(USING_CACHED);
            add(RESPONSE);
            add(CASE_COULD_NOT_BE_REACHED);
            add(BOUNCED_BY_SERVER);
            add(IDENTITY);
            add(GENERATED_FOR_BOUNCE);
            add(BOUNCE_QUERY);
            add(ACCEPT_TLS_PARTNERS);
            add(MAIL_INFO_CATCHALL);
        }});

        // Substring checks over the whole payload. "login" is tried before the others, so a line
        // containing it becomes user_login even if another listed text also appears.
        USER.addChildNodes(new ArrayList<PatternNode>() {{
            add(USER_LOGIN);
            add(USER_LOGOUT);
            add(COMMAND_EXECUTED);
            add(COMMAND_ENTERED);
            add(AUTH_FAILED);
            add(AUTH_SUCCESS);
            add(COMMIT_CHANGES);
        }});

        // Each child tests for one NT status text to name the outcome of the captured
        // authentication.
        USER_AUTH.addChildNodes(new ArrayList<PatternNode>() {{
            add(WRONG_PASSWORD);
            add(INVALID_USER);
            add(ACCOUNT_LOCKED);
            add(PASSWORD_EXPIRED);
        }});

        GET_POST.addChildNodes(new ArrayList<PatternNode>() {{
            add(GET);
            add(POST);
        }});

        // Only "bypassed" turns a from/to match into an event here; otherwise the walk continues
        // after FROM_TO.
        FROM_TO.addChildNodes(new ArrayList<PatternNode>() {{
            add(CONNECTION_BYPASSED);
        }});

    }

    static {
        // Builds the tree once at class load, before any instance can parse.
        populateNodes();
    }

    /**
     * Returns true for W3C records that carry cs-method, and for other lines whose tree walk sets
     * a command; otherwise it returns false. Type and category are written to the builder even
     * when false is returned.
     */
    protected boolean populateNevBuilder(INevBuilder nb, int whereFrom) throws UnsupportedProtocolException {
        nb.setDeviceTypeID(getDeviceTypeId());
        nb.setQidmapDeviceTypeID(getDeviceTypeId());
        nb.setDeviceCategory(getDeviceCategory());
        String payload = nb.buildPayloadString();

        // Iron Port W3C
        if (nb.getPayload().getProtocol().equals(LogFileProtocol)) {
            nb.setDeviceCategory(DEVICE_CATEGORY_W3C);
            // Splits the payload into name=value pairs separated by tabs. A missing key later
            // reads as null.
            HashMap<String, String> payloadMap = (HashMap) parseNVPPayload(payload, "\t", "=");

            String command = payloadMap.get("cs-method");
            if (command == null) return false;
            nb.setCommand(payloadMap.get("cs-method"));
            String username = payloadMap.get("cs-username");
            // A single "-" is the W3C placeholder for an empty field, so no username is set for
            // it.
            if (username != null && !username.equals("-")) {
                Matcher userMatcher = USER_PATTERN.matcher(username);
                if (userMatcher.find()) {
                    String user = userMatcher.group(1);
                    if (user.indexOf('@') > user.indexOf('\\'))
                        user = user.substring(user.lastIndexOf('\\', user.indexOf('@')) + 1, user.length());
                    nb.setUsername(user);
                }
            }
            // Server fields become the destination and client fields the source.
            nb.setDst(payloadMap.get("s-ip"));
            nb.setDstPort(payloadMap.get("s-port"));
            nb.setSrc(payloadMap.get("c-ip"));
            nb.setSrcPort(payloadMap.get("c-port"));
            String time = payloadMap.get("time");
            String timestamp = payloadMap.get("timestamp");
            String date = payloadMap.get("date");
            long deviceTime = 0;
            // An explicit timestamp field takes precedence over the date and time fields.
            if (timestamp == null) {
                // If date or time is missing, the joined text contains "null", parsing fails and
                // deviceTime stays 0.
                String dateTime = date + "\t" + time;
                try {
                    // SimpleDateFormat here uses the JVM default time zone and locale.
                    deviceTime = new SimpleDateFormat(DATETIME_FORMATTER).parse(dateTime).getTime();
                } catch (ParseException pe) {
                    if (logger.isDebugEnabled())
                        logger.debug("An error occurred parsing the date for payload: " + nb.getPayload().toString());
                }
            } else {
                // Dots are removed rather than parsed, so "12.345" becomes 12345. Every fraction
                // digit in the field therefore becomes part of the stored number.
                timestamp = timestamp.replace(".", "");
                try {
                    deviceTime = Long.parseLong(timestamp);
                } catch (NumberFormatException nfe) {
                    if (logger.isDebugEnabled())
                        logger.debug("Exception parsing Iron Port device time");
                }
            }
            // Always set, and 0 when both parse attempts failed.
            nb.setDeviceTime(deviceTime);
            return true;

        }
        // Normal Iron Port messages
        else {
            PatternNode node = rootNode.childNodes.get(0);
            Matcher nodeMatcher = node.pattern.matcher(payload);
            // A line the header does not match returns false before any node is tried.
            if (nodeMatcher.find()) {
                // The walk runs the header pattern again from index 0, and its children then
                // search from the header match end.
                traverseNodes(node, payload, 0, nb);
                String dateTime = nodeMatcher.group(1);
                Date date = null;
                if (dateTime != null) {
                    try {
                        // The format has no year, so the parsed Date falls in 1970 until the year
                        // is set below. Month names are read in English.
                        date = new SimpleDateFormat(DATETIME_FORMATTER2, Locale.ENGLISH).parse(dateTime);
                        // The search starts at dateIndex, the end of the date group, so digits
                        // before the date are ignored. The first space followed by four digits
                        // before a severity colon is taken as the year.
                        Matcher dateMatcher = Pattern.compile(" (\\d{4}).*(Info|Warning|Critical):").matcher(payload);
                        int dateIndex = nodeMatcher.end(1);
                        if (dateMatcher.find(dateIndex)) {
                            String year = dateMatcher.group(1);        // Check if time includes a year
                            // The Date year field counts from 1900, hence the subtraction.
                            date.setYear(Integer.parseInt(year) - 1900);
                        } else {
                            // With no year in the line, the current year from the default calendar
                            // is used.
                            SimpleDateFormat yearFormatter = new SimpleDateFormat("yyyy");      // Get current year
                            int currentYear = Integer.parseInt(yearFormatter.format(Calendar.getInstance().getTime()));
                            date.setYear(currentYear - 1900);
                        }
                        long deviceTime = date.getTime();
                        nb.setDeviceTime(deviceTime);
                    } catch (Exception e) {
                        if (logger.isDebugEnabled())
                            logger.debug("An error occurred parsing the date for Iron Port payload: " + nb.getPayload().toString());
                    }
                }
                // Only a walk that set a command counts as parsed. Group 2 is always present here,
                // since the header requires a severity.
                if (nb.getCommand() != null) {
                    setCategory(nodeMatcher.group(2), nb);
                    return true;
                } else return false;
            } else return false;
        }
    }

    /**
     * Searches a regex or adaptive node from index, or looks for a substring node anywhere. On a
     * match it copies captured groups into the builder, sets the node's event id, and recurses
     * into children using the end of this match as their start index.
     */
    private void traverseNodes(PatternNode node, String payload, int index, INevBuilder nb) {
        ArrayList<PatternNode> childNodes = node.childNodes;
        int nextIndex = 0;
        boolean matched = false;
        if (node.isPattern) {
            if (node.adaptivePattern != null) {
                // Wraps the whole payload afresh on each call, so adaptive nodes see the same
                // split text no matter where earlier nodes matched.
                AdaptiveString adaptiveString = new AdaptiveString(payload, DELIMITERS);
                AdaptiveMatcher adaptiveMatcher = node.adaptivePattern.matcher(adaptiveString);
                if (adaptiveMatcher.find(index)) {
                    nextIndex = adaptiveMatcher.end();
                    matched = true;
                    for (int i = 0; i < node.fields.size(); i++)
                        node.fields.get(i).evalNevB(nb, adaptiveMatcher.group(i + 1));
                }
            } else if (node.pattern != null) {
                Matcher matcher = node.pattern.matcher(payload);
                if (matcher.find(index)) {
                    // Only regex and adaptive matches move the start index. Children of a
                    // substring node search from 0.
                    nextIndex = matcher.end();
                    matched = true;
                    // The header and the plain catch-all regex nodes have no fields, so null is
                    // allowed here.
                    if (node.fields != null)
                        for (int i = 0; i < node.fields.size(); i++)
                            node.fields.get(i).evalNevB(nb, matcher.group(i + 1));
                }
            }
        } else {
            if (payload.indexOf(node.indexOf) > -1) matched = true;
        }
        if (matched) {
            // Set before the children are visited. Because the loop checks the command first, a
            // node that sets one never visits its own children, which is why every node with
            // children has a null event id.
            if (node.eventID != null) nb.setCommand(node.eventID);
            if (childNodes != null) {
                for (PatternNode nextNode : childNodes) {
                    // Each level tests the same builder, so once any descendant sets the command,
                    // the remaining siblings at every level above are skipped as the calls return.
                    if (nb.getCommand() != null) return;
                    traverseNodes(nextNode, payload, nextIndex, nb);

                }
            } else return;
        }
    }

    /**
     * Info lines keep the default category set at the start of populateNevBuilder.
     */
    private void setCategory(String level, INevBuilder nb) {
        if (level.equals("Warning")) {
            nb.setDeviceCategory("IronPortWarning");
        } else if (level.equals("Critical")) {
            nb.setDeviceCategory("IronPortCritical");
        }
    }

    /**
     * Removes square brackets, trims a backslash-separated domain ahead of an '@' as the W3C path
     * does, and stores the result.
     */
    private static void scrubUsername(INevBuilder nb, String username) {
        if (username != null) {
            username = username.replaceAll("(\\[|\\])", "");

            // Keep only the part after the last backslash that precedes the '@'
            if (username.indexOf('@') > username.indexOf('\\'))
                username = username.substring(username.lastIndexOf('\\', username.indexOf('@')) + 1, username.length());
            // Rejects values that begin with '@', such as "@host". A value with no '@' has index
            // -1 and is still stored.
            if (username.indexOf('@') != 0)
                nb.setUsername(username);
        }
    }

    public String getName() {
        // Yields the simple class name, so a subclass reports its own name.
        return this.getClass().getSimpleName();
    }

    public int getDeviceTypeId() {
        return DEVICE_TYPE;
    }


    /**
     * The same delimiter set the adaptive patterns use to split payloads.
     */
    public Delimiters getDelimiters() {
        return DELIMITERS;
    }

    public String getDeviceCategory() {
        return DEVICE_CATEGORY;
    }

}
