/*
 * Parses Windows event log records into an INevBuilder. It handles three payload shapes: LEEF
 * records that the LeefDsm parent accepts, agent records marked "AgentDevice=WindowsLog", and
 * Snare "MSWinEventLog" lines. populateNevBuilder sets the device ids and the default category,
 * then picks a path. The LEEF and agent paths build a field map whose Message, Source,
 * AgentLogFile and EventIDCode entries feed processMessageString, while Snare lines are parsed in
 * place by processSnareFormat. Between them the paths fill the command, category, device time,
 * addresses, ports, protocol and username, and may set identity flags 0x83 for successful identity
 * events. Usernames come from getUsername, which tries the UsernameEnum patterns, a general
 * "Account Name:" pattern and then French patterns, with isUsernameOK rejecting placeholder and
 * system names.
 */
package com.ixnotor.sem.dsm.microsoft.windowsauth;

import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.DelimitersFactory;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.templates.leef.LeefDsm;
import com.ixnotor.sem.types.ISourcePayload;
import com.ixnotor.sem.types.ProtocolIdReference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps no per-event fields: all state for one event lives in the INevBuilder passed through each
 * method, and the static sets, patterns and enums below are only read after class initialisation.
 */
public class WindowsAuthServer extends LeefDsm {

    /**
     * Appears only in the text built by getVersion.
     */
    private static final int VERSION = 5;

    /**
     * Serves as the device type id, as the device mapping id, and as both type ids written into
     * the builder.
     */
    private static final int DEVICE_TYPE = 12;

    /**
     * populateNevBuilder writes this value as the category first, and processSnareFormat treats a
     * category still equal to it as not yet classified, so changing either use alone breaks Snare
     * audit classification.
     */
    private static final String DEVICE_CATEGORY = "WindowsAuthServer";

    private static final String DEVICE_DESC = "MicrosoftWindows";

    private static final String DEVICE_VENDOR = "Microsoft";

    private static final String DEVICE_PRODUCT = "Windows";

    /**
     * Space, colon, equals and tab split text into tokens for every AdaptiveString built here,
     * both for the full event and for the message part.
     */
    private static final Delimiters DELIMITERS = DelimitersFactory.createDelimiters(" :=\t");

    /**
     * One or more whitespace characters between Snare fields, so tabs and runs of spaces both fit.
     */
    private static final String SNARE_DELIMITER = "\\s+";

    /**
     * Four dot-separated runs of one to three digits, captured as a single group.
     */
    private static final String IP = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})"; //note the group

    /**
     * Three to 44 characters of hex digits, dots and colons, so dotted IPv4 text also fits this
     * group.
     */
    private static final String IPV6 = "([0-9\\.:a-fA-F]{3,44})"; //note the group

    private static final String PORT = "(\\d{1,5})";

    /**
     * A first non-space run plus up to three more space-separated words, for names that contain
     * spaces.
     */
    private static final String USER = "(\\S+(?: \\S*){0,3})";

    // note this needs to be reluctant vs greedy
    private static final String USER_THEN_WHITESPACE = "\\s*(\\S*?)\\s+";

    /**
     * Group 1 is 14 digits, optionally followed by one character of any kind; group 2 is 10
     * digits. Only one of the two is set on a match.
     */
    private static final Pattern DATETIMEFORMAT = Pattern.compile("(?:(\\d{14}).?|(\\d{10}))");

    /**
     * An optional two- or three-letter weekday with an optional colon, then the captured month
     * name, day, hour, minute, second and four-digit year; the time parts may be separated by
     * colons or by spaces.
     */
    private static final String DATE_STRING = "(?:\\p{L}{2,3}:? |)(\\p{L}{2,3}\\s+\\d{1,2}\\s+\\d{1,2}[: ]\\d{1,2}[: ]\\d{1,2} \\d{4})";

    /**
     * Snare header: group 1 is the log type, group 2 is the date text from DATE_STRING and group 3
     * is the event id. The match ends after the whitespace that follows the id, and every later
     * Snare search starts from there.
     */
    private static final AdaptivePattern SNARE_ALL = AdaptivePattern.compile("MSWinEventLog" +
                                               SNARE_DELIMITER +
                                               "\\d{1,3}" +
                                               SNARE_DELIMITER +
                                               "([A-Za-z -_]+?)" +
                                               SNARE_DELIMITER +
                                               "[\\d-]+" +
                                               SNARE_DELIMITER +
                                               DATE_STRING +
                                               SNARE_DELIMITER +
                                               "(\\d{1,6})" +
                                               SNARE_DELIMITER
                                              );
    
    /**
     * Applied to the text starting at the first "Address:". Group 1 is set only for address-like
     * text; a host name matches through the uncaptured alternative and leaves group 1 null.
     */
    private static final Pattern PMS_STRICT_SOURCE_ADDRESS = Pattern.compile("Address:" + "\\s" + "*(?:" + IPV6 + "|[0-9a-zA-Z._-]+)(?:[\\s]|$)");

    /**
     * Group 1 is the destination IPv4 address and group 2 is the port that must follow it after
     * "Destination Port:".
     */
    private static final AdaptivePattern PMS_STRICT_DESTINATION_ADDRESS = AdaptivePattern.compile("Destination Address:" + "\\s" + "*" + IP + "\\s" + "+" +
       "Destination Port:" + "\\s" + "*" + PORT);

    /**
     * Used only after a "Port:" label follows the source address. It takes the first Source Port
     * or Client Port value anywhere in the message.
     */
    private static final AdaptivePattern PMS_STRICT_SOURCE_PORT = AdaptivePattern.compile("(?:Source|Client) Port:" + "\\s" + "*" + PORT);

    /**
     * A whitespace-led IPv4 address followed either by whitespace and an optional port or by the
     * end of the text; group 2 holds the port when one is present.
     */
    private static final AdaptivePattern PMS_SOURCE_IP = AdaptivePattern.compile("\\s" + IP + "(?:\\s" + PORT + "?|$)");

    /**
     * Matches "[CLIENT: " plus an address and "]" only at the end of the message, with trailing
     * whitespace allowed.
     */
    private static final Pattern SQL_SRC_IP = Pattern.compile("\\[CLIENT: " + IP + "\\]" + "\\s" + "*$");

    private static final Pattern SQL_SRC_IP2 = Pattern.compile("<address>" + IP + "</address>");

    /**
     * The first address after the word "from" becomes the source of a DNS Server log event.
     */
    private static final AdaptivePattern DNS_SRC_IP = AdaptivePattern.compile(" from " + IP);

    private static final Pattern PRINT_SRC_IP = Pattern.compile("IP_" + IP);

    /**
     * Requires whitespace on both sides of the address after the "Caller Workstation:" label.
     */
    private static final AdaptivePattern CALLER_WORKSTATION_SRC_IP = AdaptivePattern.compile("Caller Workstation:" + "\\s" + IP + "\\s");

    /**
     * Event ids whose source address is taken from the "Caller Workstation:" field instead of the
     * generic address search.
     */
    private static final Set<String> CallerWorkstationEvents = new HashSet<>();

    static {
        CallerWorkstationEvents.add("697");
    }

    /**
     * Fallback used when no address is found: a port labelled "Port:", "Source Port:", "Port
     * number:" or "Source Port number:".
     */
    private static final Pattern PMS_SOLE_SOURCE_PORT = Pattern.compile("(?:Source )?Port(?: number)?:" + "\\s" + "+" + PORT);

    /**
     * Omitting the first letter lets both "Protocol:" and "protocol:" match; group 1 is the
     * upper-case protocol name.
     */
    private static final Pattern PMS_PROTOCOL = Pattern.compile("rotocol: ([A-Z]+)");

    /**
     * The groups nest, so each later field counts only when every earlier one matched in sequence:
     * 1 is the source address, 2 the source port, 3 the destination address, 4 the destination
     * port and 5 the protocol number. The protocol number must follow "Protocol:" and exactly two
     * spaces.
     */
    private static final AdaptivePattern SNARE_IPS_PORTS = AdaptivePattern.compile("(?:Source(?:\\sNetwork)?|Network|Client) Address:" + "\\s" + "+" + "(\\S+)" +
            "(?:" + SNARE_DELIMITER + "(?:Source |Client |)Port:" + "\\s" + "+" + "(\\d+)" +
            "(?:" + SNARE_DELIMITER + "Destination Address:" + "\\s" + "+" + "(\\S+)" +
            "(?:" + SNARE_DELIMITER + "Destination Port:" + "\\s" + "+" + "(\\d+)" +
            "(?:" + SNARE_DELIMITER + "Protocol:" + "  " + "(\\d+)" +
            ")?" +
            ")?" +
            ")?" +
            ")?");

    /**
     * Captures a single word character after "Logon Type:", so a two-digit logon type gives no
     * match at that label.
     */
    private static final AdaptivePattern LOGON_TYPE = AdaptivePattern.compile("Logon Type:" + "\\s" + "(\\w)" + "\\s");

    /**
     * Logon types for which processWindowAgentFormat skips identity processing. "0", the default
     * when no logon type is read, is not in this set.
     */
    private static final Set<String> LogonTypeNoIdentity = new HashSet<>();

    static {
        LogonTypeNoIdentity.add("4");
        LogonTypeNoIdentity.add("5");
        LogonTypeNoIdentity.add("7");
    }

    /**
     * Event ids that qualify for identity flags in both formats. They also make an MSSQL
     * application event count as a success audit.
     */
    private static final Set<String> IdentityEvents = new HashSet<>();

    static {
        IdentityEvents.add("528");
        IdentityEvents.add("540");
        IdentityEvents.add("4624");
        IdentityEvents.add("672");
        IdentityEvents.add("4768");
        IdentityEvents.add("20158");
        IdentityEvents.add("18453");
        IdentityEvents.add("18454");
        IdentityEvents.add("18455");
    }

    /**
     * Snare security event ids classed as Failure Audit when the payload carries no Success Audit
     * or Failure Audit words; ids in neither audit set fall to Success Audit.
     */
    private static final Set<String> SnareFailureAuditEvents = new HashSet<>();

    static {
        SnareFailureAuditEvents.add("1108");
        SnareFailureAuditEvents.add("4625");
        SnareFailureAuditEvents.add("4652");
        SnareFailureAuditEvents.add("4653");
        SnareFailureAuditEvents.add("4654");
        SnareFailureAuditEvents.add("4695");
        SnareFailureAuditEvents.add("4712");
        SnareFailureAuditEvents.add("4766");
        SnareFailureAuditEvents.add("4771");
        SnareFailureAuditEvents.add("4772");
        SnareFailureAuditEvents.add("4773");
        SnareFailureAuditEvents.add("4775");
        SnareFailureAuditEvents.add("4777");
        SnareFailureAuditEvents.add("4888");
        SnareFailureAuditEvents.add("4957");
        SnareFailureAuditEvents.add("5031");
        SnareFailureAuditEvents.add("5032");
        SnareFailureAuditEvents.add("5035");
        SnareFailureAuditEvents.add("5037");
        SnareFailureAuditEvents.add("5038");
        SnareFailureAuditEvents.add("5050");
        SnareFailureAuditEvents.add("5057");
        SnareFailureAuditEvents.add("5060");
        SnareFailureAuditEvents.add("5141");
        SnareFailureAuditEvents.add("5152");
        SnareFailureAuditEvents.add("5157");
        SnareFailureAuditEvents.add("5159");
        SnareFailureAuditEvents.add("5378");
        SnareFailureAuditEvents.add("5459");
        SnareFailureAuditEvents.add("5461");
        SnareFailureAuditEvents.add("5462");
        SnareFailureAuditEvents.add("5466");
        SnareFailureAuditEvents.add("5467");
        SnareFailureAuditEvents.add("5472");
        SnareFailureAuditEvents.add("5474");
        SnareFailureAuditEvents.add("5477");
        SnareFailureAuditEvents.add("5480");
        SnareFailureAuditEvents.add("5483");
        SnareFailureAuditEvents.add("5484");
        SnareFailureAuditEvents.add("5485");
        SnareFailureAuditEvents.add("6145");
        SnareFailureAuditEvents.add("6400");
        SnareFailureAuditEvents.add("6401");
        SnareFailureAuditEvents.add("6402");
        SnareFailureAuditEvents.add("6403");
        SnareFailureAuditEvents.add("6404");
        SnareFailureAuditEvents.add("6408");
    }

    /**
     * Snare security ids whose outcome is read from a Result, Failure or Error Code field: "0x0"
     * means success, any other code means failure, and no code found means success. This set is
     * checked before SnareFailureAuditEvents, so 4768 is handled here.
     */
    private static final Set<String> SnareConditionalAuditEvents = new HashSet<>();

    static {
        SnareConditionalAuditEvents.add("4768");
        SnareConditionalAuditEvents.add("4769");
        SnareConditionalAuditEvents.add("4776");
        SnareConditionalAuditEvents.add("5168");
    }

    /**
     * Group 1 is the code text up to the next whitespace. The search begins seven characters
     * before " Code:" so that the longest label, "Failure", is still covered.
     */
    private static final AdaptivePattern RESULT_FAILURE_ERROR_CODE_PATTERN = AdaptivePattern.compile("(?:Result|Failure|Error) Code:" +
            "\\s" + "*(\\S+)" + "\\s");

    /**
     * Quoted user after "user" or "User". With a backslash, group 1 is the domain and group 2 is
     * the name; without one, group 1 is the whole name and group 2 is null. For 'CORP\svc', group
     * 1 is CORP and group 2 is svc.
     */
    private static final Pattern MSSQLUSER = Pattern.compile("[Uu]ser ['\\\"](.+?)(?:\\\\+(\\S+))?['\\\"]");

    /**
     * The leading digits of the message, optionally after "Error:" and whitespace, become the
     * MSSQL command.
     */
    private static final Pattern MSSQL_EVENT_ID = Pattern.compile("^(?:Error:\\s+)?(\\d+)");

    /**
     * ALL, AGENT and SNARE tag which parser a UsernameEnum pattern serves. AGENT is also compared
     * with the fromWhere argument in processWindowAgentFormat.
     */
    private static final int ALL = 0;

    private static final int AGENT = 1;

    private static final int SNARE = 2;

    /**
     * Order matters: processSnareFormat looks for any standalone Information first, then Warning,
     * then Error, and takes the first type it finds.
     */
    private static final String[] eventTypes = {"Information", "Warning", "Error"};

    /**
     * Maps agent EventType codes to category names; an unlisted code maps to null.
     */
    private static final HashMap<String, String> EventTypeMap = new HashMap<String, String>();

    static {
        EventTypeMap.put("16", "Failure Audit");
        EventTypeMap.put("8", "Success Audit");
        EventTypeMap.put("4", "Information");
        EventTypeMap.put("2", "Warning");
        EventTypeMap.put("1", "Error");
        EventTypeMap.put("0", "Success");
    }

    /**
     * Event ids whose "Account Name:" value replaces any username already set; the ids equal those
     * listed for UsernameEnum.SNARE_ACCOUNT_NAME.
     */
    private static final Set<String> MULTIPLE_USERNAME_PAYLOAD = new HashSet<>();

    static {
        MULTIPLE_USERNAME_PAYLOAD.add("1102");
        MULTIPLE_USERNAME_PAYLOAD.add("4647");
        MULTIPLE_USERNAME_PAYLOAD.add("4720");
        MULTIPLE_USERNAME_PAYLOAD.add("4722");
        MULTIPLE_USERNAME_PAYLOAD.add("4724");
        MULTIPLE_USERNAME_PAYLOAD.add("4725");
        MULTIPLE_USERNAME_PAYLOAD.add("4726");
        MULTIPLE_USERNAME_PAYLOAD.add("4731");
        MULTIPLE_USERNAME_PAYLOAD.add("4732");
        MULTIPLE_USERNAME_PAYLOAD.add("4733");
        MULTIPLE_USERNAME_PAYLOAD.add("4734");
        MULTIPLE_USERNAME_PAYLOAD.add("4738");
        MULTIPLE_USERNAME_PAYLOAD.add("4756");
        MULTIPLE_USERNAME_PAYLOAD.add("4761");
        MULTIPLE_USERNAME_PAYLOAD.add("4767");
        MULTIPLE_USERNAME_PAYLOAD.add("4778");
        MULTIPLE_USERNAME_PAYLOAD.add("4781");
    }

    /**
     * Group 1 is the reluctant text after "Account Name:" up to whitespace and the next known
     * field label, so it may include spaces.
     */
    private static final AdaptivePattern USER_GENERAL = AdaptivePattern.compile("Account Name:(?:\\s+)?(.*?)\\s+" +
            "(?:Additional Information|Account Domain|Domain Name|Service Information|SID History|Access Granted|Access Removed|Group|Display Name|Supplied Realm Name|Workstation):");

    /**
     * Takes the non-space run after the first "Account Name:" in the message.
     */
    private static final Pattern GENERAL_ACCOUNT_NAME_PATTERN = Pattern.compile("Account Name:\\s+([^ ]*)");

    /**
     * Gate for the French patterns: getUsername tries them only when one of these fragments
     * appears at or after its start position.
     */
    private static final AdaptivePattern FRENCH_CHECK = AdaptivePattern.compile("ouverture|tilisateur");

    /**
     * Event ids for which processMessageString skips the loose IPv4 and port scan when the message
     * has no "Address:" label.
     */
    private static Set<String> MessageHasVersionNotIPAddress = new HashSet<>();
    static {
        MessageHasVersionNotIPAddress.add("1001");
        MessageHasVersionNotIPAddress.add("5136");
        MessageHasVersionNotIPAddress.add("7036");
        MessageHasVersionNotIPAddress.add("0");
        MessageHasVersionNotIPAddress.add("560");
    }

    /**
     * getUsername tries these patterns in declaration order, and the first one whose capture
     * passes isUsernameOK wins, so moving an entry changes which field supplies the username.
     */
    public static enum UsernameEnum {
        // each entry: pattern, event ids it is limited to (null for all), and the format it applies to (ALL, AGENT or SNARE)
        SNARE_ACCOUNT_NAME(AdaptivePattern.compile("Account Name:" + SNARE_DELIMITER + "(.*?)" + "\\sAccount"), new String[] {"1102", "4647", "4720", "4722", "4724",
        	"4725", "4726", "4731", "4732", "4733", "4734", "4738", "4756", "4767", "4761", "4778", "4781"}, SNARE),
        CLIENT_DOMAIN(AdaptivePattern.compile("Client User Name:" + "\\s" + "*" + "(\\S+(?: \\S*){0,3})" + "\\s*" +
            "Client Domain:"), new String[] {"517"}, ALL),
        PRIMARY_DOMAIN(AdaptivePattern.compile("Primary User Name:" + "\\s" + "*" + "(\\S+(?: \\S*){0,3})" + "\\s*" +
                "Primary Domain:"), null, SNARE),
        CALLERUSERNAME_CALLERDOMAIN(AdaptivePattern.compile("(?:Caller User Name|Logon account|Target User Name|Security):" + "\\s" + "*" +
                "(\\S+(?: \\S*){0,3})\\s*(?:Caller Domain|Source|Target Domain|\\s*User\\s*Success)"), null, ALL),
        /**
         * Reluctant capture up to the first following domain, realm or user id label, so names
         * with spaces stay whole.
         */
        USER_NAME(AdaptivePattern.compile("User Name:" + "\\s" + "*" + "(.*?)(?:(?:Caller |Primary |)Domain|Supplied Realm Name|User(?: ID| Domain)):"), null, ALL),
        USERID(AdaptivePattern.compile("User ID:" + "\\s" + "*" + "(\\w+)(?:[\\\\]+(\\S+))?"), null,  AGENT),
        USERNAME(AdaptivePattern.compile("\\sUser \\(" + USER + "\\)"), null, SNARE),
        TARGET_ACCOUNT_NAME(AdaptivePattern.compile("Target Account Name:" + "\\s" + "*" + "(\\S+(?: \\S*){0,3})" + "\\s*" +
            "Target (?:Domain|Account ID):"), null, ALL),
        /**
         * Takes the non-space run before the word User, except where User is followed by " ID:" or
         * " Action".
         */
        SNARE_PATTERN(AdaptivePattern.compile("(\\S+)\\s+User(?! ID:| Action)"), null, SNARE),
        /**
         * Limited to events 680 and 4776. The capture is greedy, so it runs to the last "Source"
         * that can still follow.
         */
        EVENT4776(AdaptivePattern.compile("MICROSOFT_AUTHENTICATION_PACKAGE_V\\d+_\\d+\\s+Logon (?:a|A)ccount:\\s(.*)" + "\\s+Source"), new String[] {"680", "4776"}, ALL);

        private AdaptivePattern pattern;
        /**
         * Null means the pattern applies to every command; otherwise the builder's command must
         * equal one of these ids.
         */
        private String[] applicableEventIDs;
        /**
         * One of ALL, AGENT or SNARE; ALL patterns run for both formats.
         */
        private int type;

        UsernameEnum(AdaptivePattern pat, String[] applicableEventIDs, int type) {
            this.pattern = pat;
            this.applicableEventIDs = applicableEventIDs;
            this.type = type;
        }

        public AdaptivePattern getPattern() {
            return this.pattern;
        }

        /**
         * Gives the constant name, its numeric format tag and the pattern text.
         */
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("UsernameEnum[name=");
            sb.append(this.name());
            sb.append(" type=");
            sb.append(this.type);
            sb.append(" regEx=");
            sb.append(this.pattern);
            sb.append("]");
            return sb.toString();
        }
    }

    /**
     * French-language username patterns, tried in declaration order only after every English stage
     * has failed. Each group 1 is a reluctant non-space token that stops at the whitespace before
     * the following label.
     */
    public static enum FrenchPatterns {
        FRANCAIS_USERNAME0(AdaptivePattern.compile("Utilisateur.+?:" + "\\s" + "*(\\S*?)" + "\\s" + "+(?:Id. de l'utilisateur|(?:Nom de )?[dD]omaine)")),
        FRANCAIS_USERNAME1(AdaptivePattern.compile("(?:Nom )?(?:de l')?(?:utilisateur|utilisateur appelant\ufffd|" +
           "Utilisateur du client).+?:" + "\\s" + "*(\\S*?)" + "\\s" + "+Domaine")),
        FRANCAIS_USERNAME2(AdaptivePattern.compile("Nom (?:du compte|d'utilisateur cible).+?:" + "\\s" + "*(\\S*?)" + "\\s" + "+Domaine")),
        FRANCAIS_USERNAME3(AdaptivePattern.compile("Nom-Complet-Utilisateur.+?=" + "\\s" + "*(\\S*?)" + "\\s" + "+")),
        FRANCAIS_USERNAME4(AdaptivePattern.compile("MICROSOFT_AUTHENTICATION_PACKAGE_V1_0"  + "\\s" + "+Compte d'ouverture de session" +
                " :" + "\\s" + "*(\\S*?)" + "\\s" + "+"));

        private AdaptivePattern pattern;

        FrenchPatterns(AdaptivePattern pattern) {
            this.pattern = pattern;
        }

        public AdaptivePattern getPattern() {
            return this.pattern;
        }
    }

    /**
     * Suffixes that make isUsernameOK reject a name. Matching uses a case-sensitive endsWith, so
     * "NT AUTHORITY\SYSTEM" is rejected, and so is any name ending in "Account".
     */
    private static enum BadUsername {
        SYSTEM("SYSTEM"),
        System("System"),
        NETWORK("NETWORK"),
        DOMAIN("Domain:"),
        Service("Service"),
        Name("Name:"),
        LOGON("Logon"),
        Caller("Caller"),
        NULL("NULL"),
        Management("Management"),
        LOGINLOGOFF("Logon/Logoff"),
        ACCOUNT("Account"),
        Unknown("Unknown"),
        WITH("with"),
        NETWORKSERVICE("NETWORK SERVICE"),
        SYSTÈME("Syst\u00E8me");

        private String username;

        BadUsername(String username) {
            this.username = username;
        }
    }

    /**
     * Returns the same text as the default device category.
     */
    @Override
    public String getName() {
        return DEVICE_CATEGORY;
    }

    /** {@inheritDoc} */
    @Override
    protected boolean populateNevBuilder(INevBuilder nb, int fromWhere) {
        // The ids and default category are set before any parsing, so processSnareFormat can
        // detect an unclassified event by comparing its category with DEVICE_CATEGORY.
        nb.setDeviceTypeID(getDeviceTypeId());
        nb.setQidmapDeviceTypeID(getDeviceTypeId());
        nb.setDeviceCategory(DEVICE_CATEGORY);
        String event=nb.buildPayloadString();

        // When the parent accepts the payload as LEEF, the Windows-specific message parsing still
        // runs on the same text, and the result is true.
        if (super.populateNevBuilder(nb, fromWhere)) {
            processLeef(nb, event);
            return true;
        }

        AdaptiveString cbuf = new AdaptiveString(event, DELIMITERS);

        // Agent records can carry this marker anywhere in the text. Everything else is tried as
        // Snare, which returns false when no MSWinEventLog header is found.
        if (-1 < event.indexOf("AgentDevice=WindowsLog")) {
			return processWindowAgentFormat(nb, fromWhere, cbuf, event);
		} else {
			return processSnareFormat(nb, event, cbuf);
		}
    }

    /**
     * Cuts three LEEF values out of the raw text and passes them, together with the command the
     * parent already set, to processMessageString as if they were agent fields.
     */
    private void processLeef(INevBuilder nb, String event) {
        int ind = 0;
        // Each value runs from just past its key (12, 13 and 8 characters long) to the next tab,
        // character 9, and the message runs to the end of the text. The assignment in the first
        // argument happens before the second argument is evaluated, so the tab is searched after
        // the key. Each key is searched from where the previous value began, so application= must
        // precede AgentLogFile=, and AgentLogFile= must precede message=.
        String source =  event.substring(ind = event.indexOf("application=") + 12, ind = event.indexOf(9, ind));
        String agentLogFile = event.substring(ind = event.indexOf("AgentLogFile=", ind) + 13, event.indexOf(9, ind));
        String message = event.substring(event.indexOf("message=", ind) + 8, event.length());
        Map<String, String> messageField = new HashMap<>();
        messageField.put("Message", message);
        messageField.put("Source", source);
        messageField.put("EventIDCode", nb.getCommand());
        messageField.put("AgentLogFile", agentLogFile);
        // A username the parent set is dropped when isUsernameOK rejects it, so
        // processMessageString can fill it from the message.
        if(!isUsernameOK(nb.getUsername()))
            nb.setUsername(null);
        processMessageString(nb, messageField);
    }

    /**
     * Parses a Snare line in place: the header gives the log type, time and event id, and the log
     * type then decides how the command and category are filled. Returns false when no header is
     * found, or when a line that is neither Security nor DNS has no standalone event type word.
     */
    private boolean processSnareFormat(INevBuilder nb, String event, AdaptiveString cbuf) {
        int position = 0;
        String logType = null;
        String datetime = null;
        String eventId = null;

        AdaptiveMatcher m = SNARE_ALL.matcher(cbuf);
        if (m.find()) {
            logType = m.group(1);
            eventId = m.group(3);
            if (m.group(2) != null) {
            	// Colons become spaces so that both the "HH:mm:ss" and "HH mm ss" forms fit the
            	// single pattern below. The month name is parsed in English and the
            	// time in the default time zone. A parse failure only logs and leaves the device
            	// time unset.
            	datetime = m.group(2).replace(":", " ");
            	SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd HH mm ss yyyy", Locale.ENGLISH);
            	try {
            		Date date = dateFormat.parse(datetime);
            		nb.setDeviceTime(date.getTime());
            	} catch (Exception e) {
			if (logger.isDebugEnabled())
				logger.debug("Unable to parse Snare Datetime");
            	}
            }
            // skip over datetime to avoid processing it below
            position = m.end();
            // Only Security log types and log types containing "DNS" take the event id as command
            // and look for labelled addresses; every other log type goes to the event-type word
            // search.
            if (logType.equals("Security") || logType.contains("DNS")) {
                nb.setCommand(eventId);
                m = SNARE_IPS_PORTS.matcher(cbuf);
                // The search starts after the header. Group 1 is always set on a match, and each
                // later group is set only if every earlier field followed in order.
                if (m.find(position)) {
                    IpV6NbSetter.setSrcIp(nb, m.group(1));
                    if (null != m.group(2)) {
                        nb.setSrcPort(m.group(2));
                    }
                    if (null != m.group(3)) {
                        IpV6NbSetter.setDstIp(nb, m.group(3));
                    }
                    if (null != m.group(4)) {
                        nb.setDstPort(m.group(4));
                    }
                    if (null != m.group(5)) {
                    	// An unknown protocol number gives null and leaves the protocol untouched.
                    	Integer proto = ProtocolIdReference.parseProtocolID(m.group(5));
                    	if (proto != null) {
                    		nb.setProtocol(proto.shortValue());
                    	}
                    }
                }

                if (logType.equals("Security")) {
                    int tmpPos = position;
                    // Scans each " Audit" after the header and takes the first one whose seven
                    // preceding characters spell Success or Failure. Hits at index 7 or lower are
                    // skipped, and -1 from indexOf ends the loop.
                    int auditStringIndex = 0;
                    while (auditStringIndex != -1) {
                        auditStringIndex = event.indexOf(" Audit", tmpPos);
                        if (auditStringIndex > 7) {
                            String auditType = event.substring(auditStringIndex - 7, auditStringIndex);
                            if (auditType.equals("Success")) {
                                nb.setDeviceCategory("Success Audit");
                                break;
                            } else if (auditType.equals("Failure")) {
                                nb.setDeviceCategory("Failure Audit");
                                break;
                            }
                        }
                        tmpPos = auditStringIndex + (" Audit").length();
                    }

                    // A category still equal to the default means no audit word was found, so the
                    // event id decides: conditional ids by their code field, listed failure ids as
                    // Failure Audit, and any other id as Success Audit.
                    if (nb.getDeviceCategory().equals(DEVICE_CATEGORY)) {
                        if (SnareConditionalAuditEvents.contains(nb.getCommand())) {
                            m= RESULT_FAILURE_ERROR_CODE_PATTERN.matcher(cbuf);
                            if (m.find(event.indexOf(" Code:") - 7)) {
                                if (m.group(1).equals("0x0")) {
                                    nb.setDeviceCategory("Success Audit");
                                } else {
                                    nb.setDeviceCategory("Failure Audit");
                                }
                            } else {
                                nb.setDeviceCategory("Success Audit");
                            }
                        } else if (SnareFailureAuditEvents.contains(nb.getCommand())) {
                            nb.setDeviceCategory("Failure Audit");
                        } else {
                            nb.setDeviceCategory("Success Audit");
                        }
                    }
                } else {
                    // A DNS log keeps its event id as command and gets category DNS without audit
                    // classification.
                    nb.setDeviceCategory("DNS");
                }
            } else {
                // other log types: the command is the first standalone event type word
                int tmpPos = position;
                // For each type in array order, every occurrence after the header is checked until
                // one has a space on both sides or a tab on both sides. A mixed pair, such as a
                // space before and a tab after, does not count.
                for (String eventType : eventTypes) {
                    tmpPos = position;
                    int foundIndex = 0;
                    while (foundIndex != -1) {
                        foundIndex = event.indexOf(eventType, tmpPos);
                        if (foundIndex > 1) {
                            char before = event.charAt(foundIndex - 1);
                            char after = event.charAt(foundIndex + eventType.length());
                            if (before == ' ' && after == ' ' || before == '\t' && after == '\t') {

                                nb.setCommand(eventType);
                                break;
                            }
                            tmpPos = foundIndex + eventType.length();
                        }
                    }

                    // Stops at the first event type that produced a command, so Information
                    // outranks Warning and Warning outranks Error, wherever they appear.
                    if (nb.getCommand() != null) {
                        break;
                    }
                }

                if (nb.getCommand() == null) {
                    return false;
                }
            }

            // A username already present is kept; otherwise the SNARE and ALL patterns search from
            // the header end.
            if (null == nb.getUsername()) {
                String uname = getUsername(nb, event, cbuf, position, SNARE);
                if (uname != null) {
                    nb.setUsername(uname);
                }
            }

            // Identity flags need a Success Audit category, an identity event id, a username, and
            // a source that is neither "-1" nor "2130706433".
            if ("Success Audit".equals(nb.getDeviceCategory()) && IdentityEvents.contains(nb.getCommand()) && nb.getUsername() != null && !nb.getSrc().equals("-1") && !nb.getSrc().equals("2130706433")) {
                nb.setIdentityFlags(0x83);
            }
            return true;
        }
        return false;
    }

    /**
     * Fills time, command, category and message from the parsed agent fields. Unless fromWhere
     * equals AGENT, it then runs message parsing and identity checks. Returns false when the agent
     * fields cannot be parsed or when the text has no "Message=".
     */
    private boolean processWindowAgentFormat(INevBuilder nb, int fromWhere, AdaptiveString cbuf, String event) {

        //parse Agent fields
        Map<String, String> agentMap = super.parseAgent(event);
        if (agentMap == null) {
            return false;
        }

        String Datetime = agentMap.get("TimeGenerated");

        // handles a 14 digit yyyyMMddHHmmss timestamp or a 10 digit epoch seconds value
        if (Datetime != null) {
            Matcher m1 = DATETIMEFORMAT.matcher(Datetime);
            if (m1.find()) {
                if (m1.group(1) != null) {
                    // The 14 digits are cut at offsets 4, 6, 8, 10 and 12 into year, month, day,
                    // hour, minute and second, joined by spaces. The parse uses the default time
                    // zone and locale, and a failure leaves the device time unset.
                    Datetime = m1.group(1).substring(0, 4) + " " + m1.group(1).substring(4, 6) + " " + m1.group(1).substring(6, 8) + " " + m1.group(1).substring(8, 10) + " " + m1.group(1).substring(10, 12) + " " + m1.group(1).substring(12, 14);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MM dd HH mm ss");
                    try {
                        Date date = dateFormat.parse(Datetime);
                        nb.setDeviceTime(date.getTime());
                    } catch (Exception e) {
			if (logger.isDebugEnabled())
                            logger.debug("Unable to parse Datetime");
                    }
                } else if (m1.group(2) != null) {

                    // Appending three zeros turns ten digits of seconds into milliseconds, the
                    // same unit Date.getTime gives in the branch above.
                    nb.setDeviceTime(new Date(Long.parseLong(m1.group(2) + "000")).getTime());

                }
            }
        }

        // Everything after the first "Message=" becomes the message and replaces any Message value
        // from parseAgent. This has to happen before the command and message parsing below, which
        // both read it.
        int indexOfMessage = event.indexOf("Message=");
        if (0 > indexOfMessage) { return false; }
        agentMap.put("Message", event.substring(indexOfMessage + 8));

        // Sets the command and category and reports whether the event counts as a success audit.
        // It must run before processMessageString, which branches on the command.
        boolean successAudit = processAgentPopulateCommandAndGetSuccessAudit(agentMap, nb);

        // agent-only parsing stops here
        if (fromWhere == AGENT)
            return true;

        processMessageString(nb, agentMap);
        String logon_type = "0";
        // Only event 540 reads a logon type, and it searches the whole event. Any other command
        // keeps "0", which does not block identity.
        if ("540".equals(nb.getCommand())) {
            AdaptiveMatcher m = LOGON_TYPE.matcher(cbuf);
            if (m.find()) {
                logon_type = m.group(1);
            }
        }

        if (successAudit && !LogonTypeNoIdentity.contains(logon_type)) {
            processAgentIdentity(nb, agentMap, event);
        }

    	return true;
    }

    /**
     * Only the builder's command, username, source and identity source are consulted; the agent
     * map and event text are not read.
     */
    private void processAgentIdentity(INevBuilder nb, Map<String, String> agentMap, String event) {
        // needs a usable source address or an identity source
        if (IdentityEvents.contains(nb.getCommand()) && nb.getUsername() != null && (!nb.getSrc().equals("-1") && !nb.getSrc().equals("2130706433") || nb.getIdentitySrc() != null)) {
                nb.setIdentityFlags(0x83);
         }
    }

    // process msgString could come from any kind of message
    private void processMessageString(INevBuilder nb, Map<String, String> agentMap) {
        // Reads only the Message, Source, AgentLogFile and EventIDCode entries of the map. The
        // address branches below are exclusive and are chosen by source, log file and command, in
        // that order.
        String uname = "";
        String msgString = agentMap.get("Message");

        AdaptiveString msgstr = new AdaptiveString(msgString, DELIMITERS);

        // For MSSQL sources the two address forms are tried in turn, so an <address> element
        // overrides a trailing [CLIENT: ...] value.
        if (agentMap.get("Source") != null && agentMap.get("Source").startsWith("MSSQL")) {
            Matcher m1 = SQL_SRC_IP.matcher(msgString);
            if (m1.find()) {
                nb.setSrc(m1.group(1));
            }
            m1 = SQL_SRC_IP2.matcher(msgString);
            if (m1.find()) {
                nb.setSrc(m1.group(1));
            }
           // the domain name and user name might be in same group so there is a check for that
           m1 = MSSQLUSER.matcher(msgString);
            if (m1.find()) {
                String userOrDomain = m1.group(1);
                String domainUser = m1.group(2);
                // A bare name is used unless it is the literal "(null)". With a domain part, the
                // domain becomes the group name even when the user part is rejected.
                if (null != userOrDomain && !userOrDomain.equals("(null)") && domainUser == null) {
                    if (isUsernameOK(userOrDomain)) {
                        nb.setUsername(userOrDomain);
                    }
                } else if (domainUser != null) {
                    if (userOrDomain != null) {
                        nb.setGroupName(userOrDomain);
                    }
                    if (isUsernameOK(domainUser)) {
                        nb.setUsername(domainUser);
                    }
                }
            }
        } else if (agentMap.get("AgentLogFile").equals("DNS Server")) {
            AdaptiveMatcher m = DNS_SRC_IP.matcher(msgstr);
            if (m.find()) {
                nb.setSrc(m.group(1));
            }
        } else if (CallerWorkstationEvents.contains(nb.getCommand())) {
            AdaptiveMatcher m = CALLER_WORKSTATION_SRC_IP.matcher(msgstr);
            if (m.find()) {
                nb.setSrc(m.group(1));
            }
        } else if (agentMap.get("Source") != null && agentMap.get("Source").equals("Print")) {
            Matcher m1 = PRINT_SRC_IP.matcher(msgString);
            if (m1.find()) {
                nb.setSrc(m1.group(1));
            }
        } else {
            // Generic branch: the first "Address:" anywhere anchors the strict address search, and
            // it may belong to a label such as "Destination Address:" or "Network Address:".
            int addressIndex = msgString.indexOf("Address:");
            if (addressIndex > -1) { // the string might contain this and still not be the one
                // The matcher works on the substring that starts at the label, so its positions
                // are relative to addressIndex.
                Matcher m1 = PMS_STRICT_SOURCE_ADDRESS.matcher(msgString.substring(addressIndex));
                if (m1.find()) {
                    if (m1.group(1) != null) {
                        IpV6NbSetter.setSrcIp(nb, m1.group(1));
                    }
                    // this moves the addressIndex to the end of the matched string so we could search for port
                    addressIndex += m1.end();
                    // The port label only decides whether to search: the port matcher itself scans
                    // the whole message from its start and takes the first Source Port or Client
                    // Port.
                    addressIndex = msgString.indexOf("Port:", addressIndex);
                    if (addressIndex > -1) {
                        AdaptiveMatcher m = PMS_STRICT_SOURCE_PORT.matcher(msgstr);
                        if (m.find()) {
                            nb.setSrcPort(m.group(1));
                        }
                    }
                    // search for Destination Address from the current addressIndex
                    addressIndex = msgString.indexOf("Destination Address:", addressIndex);
                    if (addressIndex > -1) {
                        // When no "Port:" was found, addressIndex is -1, which String.indexOf
                        // treats as 0, so the destination label is searched from the start. The
                        // destination matcher also scans the whole message.
                        AdaptiveMatcher m = PMS_STRICT_DESTINATION_ADDRESS.matcher(msgstr);
                        if (m.find()) {
                            nb.setDst(m.group(1));
                            nb.setDstPort(m.group(2));
                        }
                    }
                }
            } else if (!MessageHasVersionNotIPAddress.contains(agentMap.get("EventIDCode"))) {
                AdaptiveMatcher m = PMS_SOURCE_IP.matcher(msgstr);
                if (m.find()) {
                    nb.setSrc(m.group(1));
                    if (m.group(2) != null) {
                        nb.setSrcPort(m.group(2));
                    }
                } else {
                    Matcher m1 = PMS_SOLE_SOURCE_PORT.matcher(msgString);
                    if (m1.find()) {
                        nb.setSrcPort(m1.group(1));
                    }
                }
            }
        }

        // The protocol is read from the message only while it is still 255, so a protocol set
        // earlier is kept.
        if (nb.getProtocol() == 255) {
            Matcher m1 = PMS_PROTOCOL.matcher(msgString);
            if (m1.find()) {
                Integer proto = ProtocolIdReference.parseProtocolID(m1.group(1));

                if (proto != null) {
                    nb.setProtocol(proto.shortValue());
                }
            }
        }

        // For these ids the first "Account Name:" value overrides any username already set,
        // without the isUsernameOK check.
        if (MULTIPLE_USERNAME_PAYLOAD.contains(nb.getCommand())) {
            Matcher m1 = GENERAL_ACCOUNT_NAME_PATTERN.matcher(msgString);
            if (m1.find()) {
                nb.setUsername(m1.group(1));
            }
        }

        // With no username yet, the agent User field is used if it passes isUsernameOK; otherwise
        // the AGENT and ALL patterns run over the message from its start.
        if (nb.getUsername() == null) {
            uname = agentMap.get("User");

            if (isUsernameOK(uname)) {
                nb.setUsername(uname);
            } else {
                uname = getUsername(nb, msgString, msgstr, 0, AGENT);
                if (uname != null) {
                    nb.setUsername(uname);
                }
            }
        }

        // Only the part after the first backslash is kept, so "DOMAIN\name" becomes "name".
        uname = nb.getUsername();
        if (uname != null && uname.contains("\\")) {
            nb.setUsername(uname.substring(uname.indexOf("\\") + 1));
        }
    }

    /**
     * Maps the log file name to command and category, with per-source rules for MSSQL, McLogEvent,
     * DhcpServer and Service Control Manager events. Returns true only for Security events of
     * EventType 8 and for MSSQL application events whose derived command is in IdentityEvents.
     */
    private boolean processAgentPopulateCommandAndGetSuccessAudit(Map<String, String> agentMap, INevBuilder nb) {
    	boolean successAudit = false;

        String logType = agentMap.get("AgentLogFile");
        String eventType = agentMap.get("EventType");
        String eventCat = EventTypeMap.get(eventType);
        String EventMessage = agentMap.get("Message");
        String EventIDCode = agentMap.get("EventIDCode");
        String sourcefield = agentMap.get("Source");

        if ("Security".equals(logType)) {
            // SQL audit records get their own category. Otherwise the EventType code chooses the
            // category, which is null for an unlisted code.
            if ("MSSQLSERVER$AUDIT".equals(sourcefield) || "33205".equals(EventIDCode)) {
                nb.setDeviceCategory("Misc SQL Audit");
            } else {

                nb.setDeviceCategory(eventCat);
            }

            nb.setCommand(EventIDCode);
            if ("8".equals(eventType)) {
                successAudit = true;
            }

        } else if ("Application".equals(logType)) {

            if (eventCat == null) { // lets not have null as the command
                nb.setCommand("Information");
            } else {
                nb.setCommand(eventCat);
            }

            // MSSQL events replace the category-based command. Leading digits of the message win,
            // so "Error: 1234 ..." gives "1234"; next come the two login phrases; failing all of
            // these, "MSSQL system event" stays.
            if (sourcefield != null && sourcefield.startsWith("MSSQL")) {

                nb.setCommand("MSSQL system event");
                Matcher m = MSSQL_EVENT_ID.matcher(EventMessage);
                if (m.find() && m.group(1) != null) {
                    nb.setCommand(m.group(1));
                } else {
                    if (EventMessage.startsWith("Login succeeded")) {
                        nb.setCommand("18453");
                    } else if (EventMessage.startsWith("Login failed")) {
                        nb.setCommand("77001");
                    }
                }

                if (IdentityEvents.contains(nb.getCommand())) {
                    successAudit = true;
                }

            } else if ("McLogEvent".equals(sourcefield)) {
                nb.setCommand(sourcefield);
            }

        } else if ("System".equals(logType)) {

            nb.setCommand(logType);
            if (agentMap.containsKey("Source")) {
                if ("DhcpServer".equals(agentMap.get("Source"))) {
                    nb.setCommand(EventIDCode);
                } else if ("Service Control Manager".equals(agentMap.get("Source"))) {
                    if ("7036".equals(EventIDCode)) {
                        // 7036 becomes Running unless the message contains "stopped". 7035 becomes
                        // Start unless it contains "stop", which also matches "stopped".
                        nb.setCommand("7036 Service Running");
                        if (EventMessage.contains("stopped")) {
                            nb.setCommand("7036 Service Stopped");
                        }
                    } else if ("7035".equals(EventIDCode)) {
                        nb.setCommand("7035 Service Start");
                        if (EventMessage.contains("stop")) {
                            nb.setCommand("7035 Service Stop");
                        }
                    }
                }
            }

        } else if ("DNS Server".equals(logType)) {

            nb.setCommand(EventIDCode);
            nb.setDeviceCategory("DNS");
        } else if ("File Replication Service".equals(logType)) {
            nb.setCommand(EventIDCode);
            nb.setDeviceCategory(logType);
            nb.setHostName(agentMap.get("Computer"));
        } else if ("Directory Service".equals(logType)) {
            nb.setCommand(EventIDCode);
            nb.setDeviceCategory(logType);
            nb.setHostName(agentMap.get("Computer"));
        } else if ("Setup".equals(logType)) {
            nb.setCommand(EventIDCode);
            nb.setDeviceCategory(logType);
        } else { // any other log file name becomes the command
            nb.setCommand(logType);
        }

        // A command of "0" is replaced by the category name when there is one; for example,
        // EventIDCode "0" with EventType "4" in the Setup log becomes "Information".
        if (nb.getCommand().equals("0") && eventCat != null) {
            nb.setCommand(eventCat);
        }

        return successAudit;
}

    /**
     * Searches from pos in three stages and stops at the first that yields a name: the
     * UsernameEnum patterns filtered by command and format, the general Account Name pattern from
     * the last such label, and the French patterns. The result is cut at "@", and a name ending in
     * "$" is dropped to null.
     */
    private String getUsername(INevBuilder nb, String event, AdaptiveString cbuf, int pos, int fromWhere) {
        String usernameFound = null;

        for (UsernameEnum pat : UsernameEnum.values()) {
           boolean processable = true;
           if( null != pat.applicableEventIDs) {
              processable = false;
              for (String s : pat.applicableEventIDs){
                 if(s.equals(nb.getCommand())){
                    processable = true;
                    break;
                 }
              }
            }

          // Format filter: ALL patterns run for both formats, others only when their tag equals
          // fromWhere.
          if (processable && (pat.type == ALL || pat.type == fromWhere)) {
             AdaptiveMatcher m = pat.pattern.matcher(cbuf);
               if (m.find(pos)) {
                   String username = m.group(1);
                   if (m.groupCount() > 2 && m.group(2) != null) {
                       username = m.group(2);
                       nb.setGroupName(m.group(1));
                   }
                  if( isUsernameOK(username)){
                     // Text from the first ")" onward is dropped, so a capture like "name) more"
                     // yields "name"; a ")" at index 0 is left in place.
                     int find = username.indexOf(")");
                     if (find > 0) {
                        usernameFound = username.substring(0, find).trim();
                     } else {
                        usernameFound = username.trim();
                     }
                     // A rejected capture does not end the loop; the next pattern is tried.
                     break;
                  }
               }
            }
         }

        //not the exact same field, but "Account Name" on a different line or further down
        if (usernameFound == null){
            // Uses the last label, and this value skips isUsernameOK. The index comes from the
            // String but is used on the AdaptiveString; the callers build both from the same text.
            int ind = event.lastIndexOf("Account Name:");
            if (ind > -1) {
               AdaptiveMatcher m = USER_GENERAL.matcher(cbuf);
                if (m.find(ind)) {
                    usernameFound = m.group(1);
                }
            }
        }

        // French language payloads
        if (usernameFound == null) {
            AdaptiveMatcher m = FRENCH_CHECK.matcher(cbuf);
            if (m.find(pos)) {
                for (FrenchPatterns pat : FrenchPatterns.values()) {
                    // Each French pattern is retried past its previous match until a capture
                    // passes isUsernameOK or no match remains. pos is not reset between patterns,
                    // so later patterns search only after the last match of earlier ones.
                    do {
                        m = pat.getPattern().matcher(cbuf);
                        if (m.find(pos)) {
                            pos = m.end();
                            if (isUsernameOK(m.group(1))) {
                                int find = m.group(1).indexOf(")");
                                if (find > 0) {
                                    usernameFound = m.group(1).substring(0, find).trim();
                                } else {
                                    usernameFound = m.group(1).trim();
                                }
                                break;
                            }
                        } else {
                            break;
                        }

                    } while (true);
                    if (usernameFound != null) {
                        break;
                    }
                }
            }
        }

        if (usernameFound != null) {
            // A realm suffix is dropped, so "name@REALM" becomes "name"; a name that then ends in
            // "$" yields null.
            int fpos = usernameFound.indexOf("@");
            if (fpos > -1) {
                usernameFound = usernameFound.substring(0, fpos);
            }
            if (usernameFound.endsWith("$")) {
                usernameFound = null;
            }
        }
        return usernameFound;
    }

	/**
	 * Accepts a name only when, after trimming, it has at least two characters, ends with no
	 * BadUsername text, contains no "$" or ":", and starts with neither "<" nor "-". For example,
	 * "NT AUTHORITY\SYSTEM" fails on its suffix and "-" fails on length. The trim affects only the
	 * check, not the value callers store.
	 */
	private boolean isUsernameOK(String s) {
		if (s != null) {
			s=s.trim();
			if (!s.equals("") && s.length()>1) {
				for (BadUsername badname : BadUsername.values()) {
					String bname = badname.username;
					if (s.endsWith(bname)) {
						return false;
					}
				}
				if (!s.contains("$") && !s.contains(":") && !s.startsWith("<") && !s.startsWith("-") ) {
					return true;
				}
			}
		}
		return false;
	 }


    /**
     * The payload is ignored; every payload maps to DEVICE_TYPE.
     */
    @Override
    public int getDeviceMappingId(ISourcePayload payload) {
        return DEVICE_TYPE;
    }

    /**
     * Yields "WindowsAuthServer v.5 - ".
     */
    public static String getVersion() {
        return DEVICE_CATEGORY + " v." + VERSION + " - ";
    }

    /**
     * Device specific delimiters
     *
     * @return delimiters
     */
    @Override
    public Delimiters getDelimiters() {
        return DELIMITERS;
    }

    /**
     * Return the device type id.
     *
     * @return  device type id
     */
    @Override
    public int getDeviceTypeId() { return DEVICE_TYPE;  }

    /**
     * The same constant that processSnareFormat treats as the unclassified category.
     */
    @Override
    public String getDeviceCategory() {
        return DEVICE_CATEGORY;
    }

    /**
     * Returns the device description
     *
     * @return   device description
     */
    @Override
    public String getDeviceDesc() { return DEVICE_DESC; }

    /**
     * Returns the device vendor
     *
     * @return   device vendor
     */
    @Override
    public String getDeviceVendor() { return DEVICE_VENDOR; }

    /**
     * Returns the device product
     *
     * @return   device product
     */
    @Override
    public String getDeviceProduct() { return DEVICE_PRODUCT; }

}
