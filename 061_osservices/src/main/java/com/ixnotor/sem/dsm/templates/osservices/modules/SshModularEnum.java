/*
 * Describes SSH log messages as a table of enum constants, each pairing a display command text
 * with one matcher: an AdaptivePattern, a plain java.util.regex Pattern, or a literal substring.
 * Each constant also lists the NBFieldEnum slots its capture groups fill, in group order, plus the
 * event category and an identity flag. The constructor chosen by each constant's argument types
 * records a type code of 1, 2 or 3. getPatternType exposes that code, and a caller uses it to pick
 * between getAdaptivePattern, getPattern and getIndexOf; for the constructors the constants use,
 * the two unused matchers are null. All constants share one static list of process names, and each
 * constant carries its own mutable traffic-analysis flag.
 */
package com.ixnotor.sem.dsm.templates.osservices.modules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The constants that match only root are declared directly before their general counterparts,
 * whose username classes would also match root.
 */
public enum SshModularEnum implements IModularEnum {
    SSHAccepted_Password_for_USER_ROOT("root login", AdaptivePattern.compile("(?:Accepted (?:password|publickey|keyboard-interactive/pam) for|User) (root)(?: from (?:::\\w+:)?(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+) port (\\d{1,5}) (\\S+)|'s \\w+ password accepted)"), new NBFieldEnum[] { NBFieldEnum.USERNAME, NBFieldEnum.SRC_IP, NBFieldEnum.SRC_PORT, NBFieldEnum.PROTOCOL }, getDefaultEventCategory(), 3),
    /**
     * Same shape as the root constant, but the name class uses *, so an empty username still
     * matches.
     */
    SSHAccepted_Password_for_USER("Accepted Password for User", AdaptivePattern.compile("(?:Accepted (?:password|publickey|keyboard-interactive/pam) for|User) ([A-Za-z0-9\\.@_-]*)(?: from (?:::\\w+:)?(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+) port (\\d{1,5}) (\\S+)|'s \\w+ password accepted)"), new NBFieldEnum[] { NBFieldEnum.USERNAME, NBFieldEnum.SRC_IP, NBFieldEnum.SRC_PORT, NBFieldEnum.PROTOCOL }, getDefaultEventCategory(), 3),
    /**
     * The port slot accepts digits or the literal word failed; with "failed", group 3 stays null,
     * and the trailing protocol group may be absent too. The address goes to SRC rather than
     * SRC_IP.
     */
    SSHFAILED_PATTERN_ROOT("root login failed", AdaptivePattern.compile("Failed (?:password|publickey|keyboard-interactive(?:/pam|)) for (root) from (\\S+) port (?:(\\d+)|failed)(?: (\\S+)|)"), new NBFieldEnum[] { NBFieldEnum.USERNAME, NBFieldEnum.SRC, NBFieldEnum.SRC_PORT, NBFieldEnum.PROTOCOL }, getDefaultEventCategory(), null),
    SSHFAILED_PATTERN("Failed password", AdaptivePattern.compile("Failed (?:password|publickey|keyboard-interactive(?:/pam|)) for (?:[I|i](?:nvalid|llegal) user )?(.*?) from (\\S+) port (?:(\\d+)|failed)(?: (\\S+)|)"), new NBFieldEnum[] { NBFieldEnum.USERNAME, NBFieldEnum.SRC, NBFieldEnum.SRC_PORT, NBFieldEnum.PROTOCOL }, getDefaultEventCategory(), null),
    /**
     * Covers the "none" authentication method; apart from that and the restricted name class, it
     * has the same group layout as the failed-password rule.
     */
    SSHFAILED_LOGIN_METHOD("Failed SSH Login Method", AdaptivePattern.compile("Failed none for (?:[I|i](?:nvalid|llegal) user )?([A-Za-z0-9\\.@_-]*) from (\\S+) port (?:(\\d+)|failed)(?: (\\S+)|)"), new NBFieldEnum[] { NBFieldEnum.USERNAME, NBFieldEnum.SRC_IP, NBFieldEnum.SRC_PORT, NBFieldEnum.PROTOCOL }, getDefaultEventCategory(), null),
    /**
     * Has no command text. Its single group captures whichever listed phrase appears, and that
     * phrase is stored as COMMAND, so one constant stands for a dozen informational lines.
     */
    SSHTRUE_MATCHES(null, AdaptivePattern.compile("(Agent forwarding requested|Send authentication request to server|Send to server successful|Recv from server successful|server requested password|Request is (?:accep|rejec)ted|subsystem request|Not using entry found in config file for service|Using entry found in config file for service|Do not do domain name info stripping|Using wild card source IP address by default|User child is on pid)"), new NBFieldEnum[] { NBFieldEnum.COMMAND }, getDefaultEventCategory(), null),
    /**
     * Three endings share one name group: "does not exist.", "is denied login", and "not allowed"
     * with an optional "'s login is" before it.
     */
    SSHMaster_Falure("Authentication failed", AdaptivePattern.compile("(?:authentication failed. Login to account|User) ([A-Za-z0-9\\.@_-]*)(?: does not exist.| is denied login|(?:'s login is)? not allowed)"), new NBFieldEnum[] { NBFieldEnum.USERNAME }, getDefaultEventCategory(), null),
    /**
     * Built with a plain Pattern, so it is type 2 and read through getPattern. The lazy \S+? lets
     * the address stop right before " port".
     */
    SSHAuthentication_failure2("Authentication failed", Pattern.compile("authentication for user ([A-Za-z0-9\\.@_-]*) failed \\(from (\\S+?) port (\\d+)\\)"), new NBFieldEnum[] { NBFieldEnum.USERNAME, NBFieldEnum.SRC, NBFieldEnum.SRC_PORT }, getDefaultEventCategory(), null),
    SSHAuthentication_failure3("Authentication failed", AdaptivePattern.compile("error retrieving information about user (\\w+)"), new NBFieldEnum[] { NBFieldEnum.USERNAME }, getDefaultEventCategory(), null),
    /**
     * Here the host comes before the user, so the field array lists HOSTNAME first to keep slots
     * aligned with group order.
     */
    SSHAUTH_FAILED_FROM_HOST("Authentication not allowed from a host", AdaptivePattern.compile("authentication failed. Connection from (\\S+) denied. Authentication as user ([A-Za-z0-9\\.@_-]*) was attempted."), new NBFieldEnum[] { NBFieldEnum.HOSTNAME, NBFieldEnum.USERNAME }, getDefaultEventCategory(), null),
    /**
     * Captures the unmapped address between parentheses, either dotted IPv4 or any non-space
     * token.
     */
    SSHAUTH_FAILED_UNABLE_TO_REVERSE_MAP_HOST("Authentication not allowed, unable to reverse map hostname", AdaptivePattern.compile("Login not allowed because host's IP address \\((\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)\\) could not be mapped to a host name and reverse mapping is required"), new NBFieldEnum[] { NBFieldEnum.SRC_IP }, getDefaultEventCategory(), null),
    SSHAUTH_FAILED_HOST_ON_DENY_LIST("Authentication not allowed, host is on the deny list", AdaptivePattern.compile("Login not allowed because the connecting host \\((\\S+)\\) is on the server's deny list."), new NBFieldEnum[] { NBFieldEnum.HOSTNAME }, getDefaultEventCategory(), null),
    SSHAUTH_FAILED_HOST_NOT_ON_ALLOW_LIST("Authentication not allowed, host is not on the allow list", AdaptivePattern.compile("Login not allowed because the connecting host \\((\\S+)\\) is not on the server's allow list."), new NBFieldEnum[] { NBFieldEnum.HOSTNAME }, getDefaultEventCategory(), null),
    SSHSESSION_CLOSED_ROOT("session close root", AdaptivePattern.compile("session closed for user (root)"), new NBFieldEnum[] { NBFieldEnum.USERNAME }, getDefaultEventCategory(), null),
    /**
     * Any non-space token after "for user" is taken as the name, including root, which the
     * constant above claims first.
     */
    SSHSESSION_CLOSED("Session Closed", AdaptivePattern.compile("session closed for user (\\S+)"), new NBFieldEnum[] { NBFieldEnum.USERNAME }, getDefaultEventCategory(), null),
    SSHSESSION_STARTED("Session Started", AdaptivePattern.compile("session started for user (\\S+)"), new NBFieldEnum[] { NBFieldEnum.USERNAME }, getDefaultEventCategory(), null),
    /**
     * Matches exactly the same text as SSHSESSION_CLOSED.
     */
    SSHSESSION_CLOSED2("Session Closed", AdaptivePattern.compile("session closed for user (\\S+)"), new NBFieldEnum[] { NBFieldEnum.USERNAME }, getDefaultEventCategory(), null),
    SSHSFTP_SUBSYSTEM_STARTING("Starting SFTP subsystem", AdaptivePattern.compile("Starting SFTP-subsystem for user '([A-Za-z0-9\\.@_-]*)'"), new NBFieldEnum[] { NBFieldEnum.USERNAME }, getDefaultEventCategory(), null),
    SSHSFTP_SUBSYSTEM_STOPPING("Stopping SFTP subsystem", AdaptivePattern.compile("Stopping SFTP-subsystem for user '([A-Za-z0-9\\.@_-]*)'"), new NBFieldEnum[] { NBFieldEnum.USERNAME }, getDefaultEventCategory(), null),
    /**
     * Both alternatives lead into the one group that captures the name.
     */
    SSHAUTHENTICATING_USER("Authenticating User", AdaptivePattern.compile("(?:Authenticating user: |Authentication <succeeded> for <[\\s\\w]+> user: <(?=[A-Za-z0-9\\.@_-]*>))([A-Za-z0-9\\.@_-]*)"), new NBFieldEnum[] { NBFieldEnum.USERNAME }, getDefaultEventCategory(), null),
    /**
     * Optional group 1 takes a word in optional parentheses before "session opened" and fills
     * PROTOCOL, and group 2 is root. The third group, the name after "by", is captured but given
     * no field slot, because the array lists only two fields.
     */
    SSHSession_opened_for_USER_ROOT("root login", AdaptivePattern.compile("\\(?(\\w+)?\\)? ?session opened for user (root) by ?([A-Za-z0-9\\.@_-]*)?\\(uid=\\d+\\)"), new NBFieldEnum[] { NBFieldEnum.PROTOCOL, NBFieldEnum.USERNAME }, getDefaultEventCategory(), 3),
    /**
     * Same as the root form but with a general name class; identity flag 3 as on the other
     * accepted and opened logins.
     */
    SSHSession_opened_for_USER("Session opened for user", AdaptivePattern.compile("\\(?(\\w+)?\\)? ?session opened for user ([A-Za-z0-9\\.@_-]*) by ?([A-Za-z0-9\\.@_-]*)?\\(uid=\\d+\\)"), new NBFieldEnum[] { NBFieldEnum.PROTOCOL, NBFieldEnum.USERNAME }, getDefaultEventCategory(), 3),
    SSHDid_not_receive_identification_string("Did not receive identification string", AdaptivePattern.compile("Did not receive identification string from\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)"), new NBFieldEnum[] { NBFieldEnum.SRC_IP }, getDefaultEventCategory(), null),
    SSHDone_with_connection("Done with connection", AdaptivePattern.compile("Received disconnect from (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+): (\\d{1,5})"), new NBFieldEnum[] { NBFieldEnum.SRC, NBFieldEnum.SRC_PORT }, getDefaultEventCategory(), null),
    /**
     * A null capture array means a match only classifies the line; no fields are taken.
     */
    SSHFound_matching_XXX_key("Found matching key", AdaptivePattern.compile("Found matching \\w+ key"), null, getDefaultEventCategory(), null),
    /**
     * Starting at "onnection" lets one pattern hit both "Connection from" and "connection from".
     * The quotes around the address and the port clause are optional, so SRC_PORT may be null.
     */
    SSHConnection_from("Connection from", AdaptivePattern.compile("onnection from \"?(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)\"?(?: port (\\d{1,5}))?"), new NBFieldEnum[] { NBFieldEnum.SRC_IP, NBFieldEnum.SRC_PORT }, getDefaultEventCategory(), null),
    /**
     * Either lead-in phrase leads to the same address group, and any IPv4-mapped prefix is skipped
     * as in the login rules.
     */
    SSHConnection_closed_by("Connection closed", AdaptivePattern.compile("(?:Closing connection to |Connection closed by )(?:::\\w+:)?(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)"), new NBFieldEnum[] { NBFieldEnum.SRC_IP }, getDefaultEventCategory(), null),
    REQUEST_IS_REJECTED("Request is rejected", AdaptivePattern.compile("refused connect from \\S+ \\((\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)\\)"), new NBFieldEnum[] { NBFieldEnum.SRC }, getDefaultEventCategory(), null),
    /**
     * The escaped \| matches a literal pipe between joined messages. Group 1 is the remote
     * address, and group 2 is the final reset or timeout phrase, stored as COMMAND.
     */
    SSHCONNECTION_TIMED_OUT_OR_RESET(null, AdaptivePattern.compile("(?:Read error from remote host (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+): Connection (?:timed out\\|fatal: Read from socket failed:|reset by peer\\|warning: can't get client address:)) (Connection reset by peer|Connection timed out)"), new NBFieldEnum[] { NBFieldEnum.SRC_IP, NBFieldEnum.COMMAND }, getDefaultEventCategory(), null),
    /**
     * The name is whatever non-space text sits inside the square brackets.
     */
    SSHauth_could_not_identify_password("Auth could not identify password", AdaptivePattern.compile("auth could not identify password for \\[(\\S+)\\]"), new NBFieldEnum[] { NBFieldEnum.USERNAME }, getDefaultEventCategory(), null),
    SSHDEPRECATED_MODULE("Deprecated module called from service", AdaptivePattern.compile("Deprecated \\S+ module called from service"), null, getDefaultEventCategory(), null),
    SSHTRANSFERRED("Transferred x bytes", AdaptivePattern.compile("Transferred: sent \\d+, received \\d+ bytes"), null, getDefaultEventCategory(), null),
    SSHSETTING_MODES_FAILED("Setting x modes failed", AdaptivePattern.compile("Setting \\S+ modes failed:"), null, getDefaultEventCategory(), null),
    SSHCANT_WRITE_IDENT("Could not write ident string to ip", AdaptivePattern.compile("Could not write ident string to (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)"), new NBFieldEnum[] { NBFieldEnum.SRC_IP }, getDefaultEventCategory(), null),
    SSHSEND_FILE_ERROR("Send File Error", AdaptivePattern.compile("(?:open failed: No such file or directory|error: ssh_msg_send:)"), null, getDefaultEventCategory(), null),
    SSHPOSTPONED_PUBLICKEY("postponed publickey", AdaptivePattern.compile("Postponed publickey for (\\w+) from (?:::\\w+:)?(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+) port (\\d{1,5})"), new NBFieldEnum[] { NBFieldEnum.USERNAME, NBFieldEnum.SRC_IP, NBFieldEnum.SRC_PORT }, getDefaultEventCategory(), null),
    SSHACCEPTED_HOSTBASED("Accepted hostbased", AdaptivePattern.compile("Accepted hostbased for (.*?) from (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+) port (\\d{1,5})"), new NBFieldEnum[] { NBFieldEnum.USERNAME, NBFieldEnum.SRC_IP, NBFieldEnum.SRC_PORT }, getDefaultEventCategory(), 3),
    /**
     * Uses the four-argument constructor: a plain substring test of type 3, with no capture
     * fields.
     */
    SSHCERTIFICATE_VERIFICATION_FAILED("Certificate verification failed", "Certificate verification failed: search-state", getDefaultEventCategory(), null),
    SSHAgent_forwarding_request_has_been_denied("Agent forwarding request has been denied", "Agent forwarding request denied in configuration.", getDefaultEventCategory(), null),
    SSHForwarding_an_agent_connection("Forwarding an agent connection", "Opening an agent forwarding channel", getDefaultEventCategory(), null),
    SSHClosing_an_agent_connection("Closing an agent connection", "Closing an agent forwarding channel", getDefaultEventCategory(), null),
    SSHHOSTS_FILE_PROBLEM("Hosts files problem", "warning: /etc/hosts", getDefaultEventCategory(), null),
    /**
     * Accepts either "bad username" or an invalid/illegal user phrase. As in the failed-password
     * rule, the lazy group ends at the first " from ".
     */
    SSHBAD_USERNAME("Bad Username", AdaptivePattern.compile("(?:bad username|[I|i](?:nvalid|llegal) user) (.*?) from (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)"), new NBFieldEnum[] { NBFieldEnum.USERNAME, NBFieldEnum.SRC }, getDefaultEventCategory(), null),
    CHECK_PASS_PAT("Check password", AdaptivePattern.compile("check pass; user (\\w+)"), new NBFieldEnum[] { NBFieldEnum.USERNAME }, getDefaultEventCategory(), null),
    MAX_RETRIES_PAT("ignoring max retries", "ignoring max retries;", getDefaultEventCategory(), null),
    /**
     * Matches only when the whole phrase is wrapped in parentheses; the lazy group stops at the
     * closing one.
     */
    TOO_MANY_AUTH_FAILURES("Too many auth failures", AdaptivePattern.compile("\\(Too many authentication failures for (.*?)\\)"), new NBFieldEnum[] { NBFieldEnum.USERNAME }, getDefaultEventCategory(), null),
    SSHKEEPALIVE_INVALID_ARGUMENT("Keep alive invalid argument", "SO_KEEPALIVE: Invalid argument", getDefaultEventCategory(), null),
    SSHCONNECTION_ABORTED("Software caused connection abort", "accept: Software caused connection abort", getDefaultEventCategory(), null),
    /**
     * When the source is the word UNKNOWN, the second alternative matches and group 1, SRC_IP, is
     * null.
     */
    SSHBAD_PROTOCOL_VERSION("bad protocol version", AdaptivePattern.compile("Bad protocol version identification \\S+ from (?:(?:::\\w+:)?(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)|UNKNOWN)"), new NBFieldEnum[] { NBFieldEnum.SRC_IP }, getDefaultEventCategory(), null),
    /**
     * A plain Pattern constant, so it is type 2.
     */
    SSHWRITING_LOGIN_RECORD_FAILED("writing login record failed", Pattern.compile("Writing login record failed for ([A-Za-z0-9\\.@_-]*)"), new NBFieldEnum[] { NBFieldEnum.USERNAME }, getDefaultEventCategory(), null),
    /**
     * Type 2 match on a debug level prefix such as "debug1: ". No fields are taken.
     */
    SSH_DEBUG("ssh debug message", Pattern.compile("debug\\d+:\\s"), null, getDefaultEventCategory(), null),
    SSH_MISC("misc system event", "setting umask", getDefaultEventCategory(), null),;

    /**
     * One list shared by every constant. Both getters return this same object, so an add or remove
     * by a caller changes it for all constants.
     */
    private static final List<String> acceptedProcesses = new LinkedList<String>();

    static {
    	// Seven names are added in this order, including a full path and a name with a
    	// parenthesised suffix.
    	acceptedProcesses.add("ssh");
    	acceptedProcesses.add("sshd");
    	acceptedProcesses.add("sshd2");
    	acceptedProcesses.add("sshd-x");
    	acceptedProcesses.add("sshd(pam_unix)");
    	acceptedProcesses.add("rssh");
    	acceptedProcesses.add("/usr/bin/ssh");
    };

    /**
     * Returns a literal, so every constant's initializer can call it and get "ssh" even though the
     * static list below is not yet filled when the constants are built.
     */
    public static String getDefaultEventCategory(){
        return "ssh";
    };

    /**
     * Static access to the shared process list.
     */
    public static List<String> getAcceptedProccesses() {
        return acceptedProcesses;
    }
    
    /**
     * Instance access to the same list, so callers holding only an interface reference can reach
     * it.
     */
    public List<String> getAcceptedProccessList() {
        return SshModularEnum.getAcceptedProccesses();
    }
    

    private final String cmd;
    private final String eventCategory;
    /**
     * The substring to search for. It is set only on type 3 constants and is null otherwise.
     */
    private final String indexOf;
    private final boolean isAdaptivePattern;
    private final boolean isPattern;
    private final AdaptivePattern adaptivepattern;
    private final Pattern pattern;

    /**
     * Set to 3 on the accepted-login, session-opened and hostbased constants and null on the rest.
     */
    private final Integer identityFlags;
    /**
     * Slot i names the field for capture group i+1. It is null where a match takes no fields.
     */
    private final NBFieldEnum[] captureFields;

    // 1 = adaptive pattern, 2 = regex pattern, 3 = indexOf match
    private int type;

    /**
     * Not called by any constant here. It chooses type 1 when isAdaptivePattern is true and type 3
     * otherwise, so it can never produce a type 2 constant.
     */
    SshModularEnum(AdaptivePattern pat, NBFieldEnum[] captureFields, String cmd, boolean isAdaptivePattern, String indexOf, String eventCategory, Integer identityFlags) {
        this.adaptivepattern = pat;
        this.pattern = null;
        this.cmd = cmd;
        this.isAdaptivePattern = isAdaptivePattern;
        this.isPattern = false;
        this.identityFlags = identityFlags;
        this.indexOf = indexOf;
        this.eventCategory = eventCategory;
        this.captureFields = captureFields;

        if (this.isAdaptivePattern) {
            this.type = 1;
        }
        else {
            this.type = 3;
        }
    }

    /**
     * Used for AdaptivePattern rules; type 1, with the plain pattern and substring left null.
     */
    SshModularEnum(String cmd, AdaptivePattern pat, NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags) {
        this.adaptivepattern = pat;
        this.pattern = null;
        this.cmd = cmd;
        this.isAdaptivePattern = true;
        this.isPattern = false;
        this.identityFlags = identityFlags;
        this.indexOf = null;
        this.eventCategory = eventCategory;
        this.captureFields = captureFields;
        this.type = 1;
    }

    /**
     * Used for plain regex rules; type 2, with isPattern true and the adaptive pattern left null.
     */
    SshModularEnum(String cmd, Pattern pat, NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags) {
        this.adaptivepattern = null;
        this.pattern = pat;
        this.cmd = cmd;
        this.isAdaptivePattern = false;
        this.isPattern = true;
        this.identityFlags = identityFlags;
        this.indexOf = null;
        this.eventCategory = eventCategory;
        this.captureFields = captureFields;
        this.type = 2;
    }

    /**
     * Used for substring rules. The capture array is forced to null because a substring test has
     * no groups.
     */
    SshModularEnum(String cmd, String indexOf, String eventCategory, Integer identityFlags) {
        this.adaptivepattern = null;
        this.pattern = null;
        this.cmd = cmd;
        this.isAdaptivePattern = false;
        this.isPattern = false;
        this.identityFlags = identityFlags;
        this.indexOf = indexOf;
        this.eventCategory = eventCategory;
        this.captureFields = null;
        this.type = 3;
    }

    /**
     * Returns the same device type id for every constant, taken from OSServicesIterator.
     */
    public int getQidmapLookupId() {
        return OSServicesIterator.getQidmapDeviceTypeID();
    }

    @Deprecated
    public boolean isAdaptivePattern() {
        return isAdaptivePattern;
    }

    /**
     * Non-null only on substring (type 3) constants.
     */
    public String getIndexOf() {
        return indexOf;
    }

    /**
     * Non-null only on type 1 constants.
     */
    public AdaptivePattern getAdaptivePattern() {
        return adaptivepattern;
    }

    /**
     * Null for SSHTRUE_MATCHES and SSHCONNECTION_TIMED_OUT_OR_RESET, which have no display text.
     */
    public String getCommand() {
        return cmd;
    }

    public String getEventCategory() {
        return eventCategory;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public NBFieldEnum[] getCaptureFields() {
        return captureFields;
    }

    @Override
    public String toString() {
        // Only display text changes; name() and valueOf still use the constant identifiers.
        return Patterns.toString(this);
    }

    @Deprecated
    public Integer getIdentityFlags() {
        return identityFlags;
    }

    /**
     * Returns null for every constant, meaning no timestamp format is supplied.
     */
    public String getSimpleDateFormat() { // no date

        return null;
    }

    /**
     * Builds the fallback command from the "ssh" category, so unmatched lines are grouped with the
     * rest of this module.
     */
    public String getUnknownCommand() {
        return OSServicesIterator.buildUnknownCommand(SshModularEnum.getDefaultEventCategory());
    }
    
    /**
     * Held per constant and starts true. Because each enum constant is a single instance, a change
     * through the setter lasts for every user of that constant.
     */
    private boolean contributesToTA = true;
    public void setContributesToTrafficAnalysis( boolean contributesToTrafficAnalysis )
    {
        this.contributesToTA = contributesToTrafficAnalysis;
    }
    public boolean contributesToTrafficAnalysis()
    {
        return contributesToTA;
    }

    /**
     * 1 means read getAdaptivePattern, 2 means read getPattern, and 3 means test getIndexOf as a
     * substring.
     */
    public int getPatternType() {
        return type;
    }

    @Deprecated
    public boolean isPattern() {
        return isPattern;
    }

    /**
     * Non-null only for type 2 constants: SSHAuthentication_failure2,
     * SSHWRITING_LOGIN_RECORD_FAILED and SSH_DEBUG.
     */
    public Pattern getPattern() {
        return pattern;
    }
}
