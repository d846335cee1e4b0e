/*
 * Turns one IBM AIX log event into normalized fields on an INevBuilder. It first stamps the fixed
 * device type and category, then tries each CommandEnum pattern in declaration order against the
 * payload text. The first pattern that matches decides the command, username, source, destination,
 * ports and protocol. Some matches run a second stage: ssh-server-g3 lines walk
 * SSHServerMessagesEnum in the same first-match way, accepted ssh logins go through setSshIPs, and
 * AIX_AUDIT lines feed buildDeviceTime. The class declares no instance fields, and every pattern
 * is a static constant compiled once when the class loads.
 */
package com.ixnotor.sem.dsm.ibm.aix;

import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.types.ISourcePayload;
import com.ixnotor.sem.types.ProtocolIdReference;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Custom NevBuilder for IBM AIX Server.
 */
public class IBMAIXServer extends NevBuilderDSM {
    
    /**
     * Read only by getVersion, which yields "IBMAIXServer v10".
     */
    private final static int    VERSION             = 10;

    /**
     * Adds exactly one capture group to any pattern that embeds it, so it shifts the group numbers
     * read in populateNevBuilder. Each octet accepts any one to three digits, so values up to 999
     * per octet match.
     */
    private final static String IP                  = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})";
    /**
     * One capture group of one to five digits, so a value such as 99999 also matches.
     */
    private final static String PORT                = "(\\d{1,5})";
    /**
     * One capture group over word characters only (letters, digits, underscore), so a name like
     * "svc.app" is captured as just "svc".
     */
    private final static String USER                = "(\\w+)";
    
    /**
     * Returned by both getDeviceMappingId and getDeviceTypeId. populateNevBuilder writes it as
     * both the device type id and the qidmap device type id.
     */
    private final static int    AIXSERVER_DEVICE_TYPE  = 85;
    private final static String DEVICE_CATEGORY         = "IBM AIX";

    /**
     * These two commands replace the generic labels whenever the account is root or an SU record
     * is parsed; they are used by the SU_LOG, LOGIN_SUCCESS, FAILED_AUTHENTICATION,
     * FAILED_AUTHENTICATION2 and AUTHENTICATION cases.
     */
    private final static String ROOT_LOGIN_FAILED_STRING = "Root Login Failed";
    private final static String ROOT_LOGIN_OK_STRING     = "Root Login Succeeded";
    
    /**
     * Static, so it can be read without an instance; the result depends only on VERSION.
     */
    public static String getVersion()
    {
        return "IBMAIXServer v" + VERSION;
    }
    
    /*
     *  ssh patterns
     */
    private static final AdaptivePattern SSH_ACCEPTED_PATTERN = AdaptivePattern.compile("(?:Accepted publickey|Accepted password)");
    /**
     * Group 1 is the user, group 2 the address and group 3 the port. The optional "illegal user"
     * or "invalid user" words are skipped without capture. For example, "Failed password for
     * invalid user guest from <addr> port 2222" gives guest, the address and 2222.
     */
    private static final AdaptivePattern SSH_FAILED_PASSWORD_PATTERN = AdaptivePattern.compile("Failed (?:password|none) for\\s+(?:(?:illegal|invalid)\\s+user\\s+|)" + USER + "\\s+from\\s+" + IP + "\\s+port\\s+" + PORT );
    /**
     * Case-insensitive, and the empty alternative lets a bare "Invalid user" match with both
     * groups null, which is why the SSH_INVALID_USER case checks each group for null.
     */
    private static final AdaptivePattern SSH_INVALID_USER_PATTERN = AdaptivePattern.compile("Invalid user (?:" + USER + " from " + IP + "|)", Pattern.CASE_INSENSITIVE);
    /**
     * The outer parentheses wrap USER's own group, so groups 1 and 2 both hold the account name;
     * the case reads group 1.
     */
    public static final String SSH_REMOTE_ACCESSS_DENIED_STRING = "Remote login for account (" + USER + ") is not allowed";
    private static final AdaptivePattern SSH_REMOTE_ACCESSS_DENIED_PATTERN = AdaptivePattern.compile(SSH_REMOTE_ACCESSS_DENIED_STRING );
    /**
     * Has no capture group, so callers read the matched address through group 0.
     */
    private static final AdaptivePattern IP_PATTERN = AdaptivePattern.compile("(?:\\d{1,3}\\.){3}\\d{1,3}"); 
    /**
     * Group 1 is the whole address and group 2 the port that follows "from <address> port".
     * setSshIPs uses it to fill source and source port.
     */
    private static final AdaptivePattern SRC_PATTERN = AdaptivePattern.compile("from (" + IP_PATTERN + ") port (\\d{1,5})");
    /**
     * Picks the first "port N" anywhere in the text.
     */
    private static final AdaptivePattern PORT_PATTERN = AdaptivePattern.compile("port (\\d{1,5})");
    
    /**
     * Any "ssh2" or "sshd" in the text makes the callers set protocol 6, the IP protocol number
     * for TCP.
     */
    private static final AdaptivePattern SSH_PATTERN = AdaptivePattern.compile("ssh2|sshd");
    
    /*
     *  sudo logging patterns
     */
    private static final AdaptivePattern SUDO_LOG_PATTERN = AdaptivePattern.compile("sudo:\\s+(\\w+)\\s+:\\s+(?!TTY)");
    /**
     * Pairs with SUDO_LOG_PATTERN, whose negative lookahead (?!TTY) rejects the same prefix when
     * it is followed by TTY. The two are therefore disjoint. For example, "sudo: admin :
     * TTY=pts/0" becomes "sudo success", while "sudo: admin : 3 incorrect password attempts"
     * becomes "sudo failed". Group 1 is the user in both.
     */
    private static final AdaptivePattern SUDO_SUCCESS_PATTERN = AdaptivePattern.compile("sudo:\\s+(\\w+)\\s+:\\s+TTY");
    
    /*
     *  su log pattern
     */
    private static final AdaptivePattern SU_LOG_PATTERN = AdaptivePattern.compile("SU (\\d{1,2})/(\\d{1,2}) (\\d{1,2}):(\\d{1,2}) ([+-]) (\\w+)/(\\d) (\\w+)");
    
    /*
     * user login successful
     */
    private static final AdaptivePattern LOGIN_SUCCEEDED = AdaptivePattern.compile("USER_Login\\s+" + USER + "\\s+\\d+\\s+\\d+\\s+OK");
    
    /*
     * su messages
     */
    private static final AdaptivePattern SU_MESSAGE_PATTERN = AdaptivePattern.compile("(su|SU):( BAD SU)? from " + USER + " to "  + USER);
    
    /**
     * Needs a leading space and then a space or '=' after the keyword. The captured name may
     * contain dots, dashes and '$', and it may be empty because of the '*'.
     */
    private static final AdaptivePattern USER_NAME_PATTERN = AdaptivePattern.compile(" (?:USER|user|ruser|for user|for invalid user)[ =]([\\w\\.\\-\\$]*)");
    /**
     * Fallback used by setSshIPs when the first username pattern finds nothing. For example,
     * "Accepted publickey for root from" has no " user" keyword but matches here as root.
     */
    private static final AdaptivePattern USER_NAME_PATTERN1 = AdaptivePattern.compile(" (?:for account|for)[ =]([\\w\\.\\-\\$]*)");
    /**
     * Group 1 is one of three keywords found anywhere after "syslog:" or "syslog[pid]:"; the
     * SYSLOG case maps that keyword to the command.
     */
    private static final AdaptivePattern SYSLOG_PATTERN = AdaptivePattern.compile("syslog(?:\\[\\d+\\])?:(?:.*(ifconfig|CLSLog\\.Handler\\.File|Group Policy Apply))");

    /**
     * Group 1 is any non-space token after "for"; group 2 is the optional "from <address>" and is
     * null when that part is absent.
     */
    public static final String LOGIN_FAILED_STRING = "failed\\s+login\\s+attempt\\s+for\\s+(\\S+)(?: from "+IP+")?";
    private final static AdaptivePattern LOGIN_FAILED_PATTERN = AdaptivePattern.compile(LOGIN_FAILED_STRING);
    /**
     * No groups; the LOGIN_TIMEOUT case sets only a fixed command.
     */
    private static final AdaptivePattern LOGIN_TIMEOUT_PATTERN = AdaptivePattern.compile("Login timed out after \\d+ seconds");
    /**
     * The signal alternative leaves both groups null. The disconnect alternative fills group 1
     * with the address and group 2 with the number after the colon, which the case stores as the
     * source port.
     */
    private final static AdaptivePattern SSH_TERMINATED_PATTERN = AdaptivePattern.compile("sshd\\[\\d+\\]: Received (?:signal \\d+; terminating.|disconnect from " + IP + ": (\\d+): Terminating connection)");
    /**
     * This pattern and USER_LOGOUT both produce the command "user logout", with group 1 as the
     * user.
     */
    private static final AdaptivePattern USER_EXIT = AdaptivePattern.compile("USER_Exit\\s+" + USER + "\\s+\\d+\\s+\\d+\\s+OK");
    private static final AdaptivePattern USER_LOGOUT = AdaptivePattern.compile("User " + USER + " logged out on");

    /**
     * No groups; the PASSWORD_TIMEOUT case sets only a fixed command.
     */
    private static final AdaptivePattern PASSWORD_TIMEOUT_PATTERN = AdaptivePattern.compile("Password read timed out");
    /*
     * aix pattern
     */
    private static final AdaptivePattern AIX_MESSAGES_PATTERN = AdaptivePattern.compile("(?:"
            + "Message formatting failed with a return code of -\\d+"
            + "|librmad\\[\\d+\\]: librmad \\w+"
            + "|last message repeated \\d+ times"
            + "|TSM: write to /\\w+/"
            + "|syslogd: Good Bye"
            + "|sshd\\[\\d+\\]: Server listening on " + IP + " port " + PORT + ")"
            + "|: DRMGR: "
            + "| SPN: STATUS="
            + "| (?:SCCsh|sccssh)(?:\\(\\d+\\))?: (?:(.*?)\\s+LOGGED IN ON)?"
            );
            
    /**
     * Group 1 is the process name, and a prefix of letters, dots or underscores may come before
     * it. For example, " in.ftpd[12]: " backtracks so that group 1 is "ftpd", which the
     * RANDOM_GARBAGE case labels as FTP.
     */
    private static final AdaptivePattern RANDOM_GARBAGE_PROCESS_PATTERN = AdaptivePattern.compile(" [A-Za-z._]*(rcp|sendmail|bootpd|ftp|ftpd)\\[\\d+\\]: ");
    
    /**
     * Group 1 holds the remote address only when the peer was written as a dotted quad. A host
     * name matches the second alternative and leaves group 1 null. Group 2 is the local user.
     */
    private static final AdaptivePattern FAILED_AUTHENTICATION_PATTERN =  AdaptivePattern.compile("Failed \\w+ authentication from (?:"
            + IP
            + "|[A-Za-z0-9._-]+) for local user (\\S+)");
    /**
     * Same "USER_Login" layout as LOGIN_SUCCEEDED but ending in FAIL_AUTH; group 1 is the user.
     */
    private final static AdaptivePattern FAILED_AUTHENTICATION_PATTERN2 = AdaptivePattern.compile("USER_Login\\s+" + USER + "\\s+\\d+\\s+\\d+\\s+FAIL_AUTH");

    /**
     * Group 1 is the bracketed outcome word and group 2 the user. The AUTHENTICATION case treats
     * "failed" as a failed login, "ignored" as an ignored login, and any other word as a success.
     */
    private final static AdaptivePattern AUTHENTICATION_PATTERN = AdaptivePattern.compile("Authentication <(\\w+)> for .*? user: <" + USER + ">");
    private final static AdaptivePattern LOGIN_WRITE_FAILED_PATTERN = AdaptivePattern.compile("Writing login record failed for " + USER);
    
    /**
     * Group 1 is the first "<address> port N" address and group 2 its port. For example, "Server
     * listening on <addr> port 22" gives the address and 22.
     */
    private static final AdaptivePattern SRC_NO_FROM_PATTERN = AdaptivePattern.compile(IP + " port (\\d{1,5})");
    /**
     * The lazy group takes the shortest text between "sccssh: " and the whitespace before "LOGGED
     * IN ON".
     */
    private static final AdaptivePattern SSC_USERNAME_PATTERN = AdaptivePattern.compile("sccssh: (.*?)\\s+LOGGED IN ON");

    /**
     * Groups are the user, the address and the port, in that order.
     */
    private final static AdaptivePattern FAILED_PUBLICKEY_PATTERN = AdaptivePattern.compile("sshd\\[\\d+\\]: Failed publickey for " + USER + " from " + IP + " port " + PORT);
    /**
     * Group 1 is the user.
     */
    private final static AdaptivePattern LOGIN_RESTRICTED_PATTERN = AdaptivePattern.compile("sshd\\[\\d+\\]: Login restricted for " + USER);
    
    /**
     * Group 1 may contain spaces or dots because it is lazy ".*?", unlike USER; groups 2 and 3 are
     * the address and port.
     */
    private static final AdaptivePattern ACCEPTED_KEYBOARD_PATTERN = AdaptivePattern.compile("sshd\\[\\d+\\]: Accepted keyboard-interactive/pam for (.*?) from " + IP + " port " + PORT);
    
    /*
     * Random aix audit parses
     */
    private static final AdaptivePattern AIX_AUDIT_PATTERN = AdaptivePattern.compile("AIX_AUDIT: .*?(\\S+)\\s+" + USER + "\\s+(\\w{3})\\s(\\w{3})\\s(\\d{2})\\s(\\d{2}):(\\d{2}):(\\d{2})\\s(\\d{4})(?:.*user: "+USER+")?");
    /**
     * A shorter audit form in which only the user after "audit: user:" is captured.
     */
    private static final AdaptivePattern ODD_AIX_AUDIT_PATTERN = AdaptivePattern.compile("audit:\\s+user:\\s+"+USER+"\\s+tty:");

    /*
     * inetd
     */
    private static final AdaptivePattern INETD_PATTERN = AdaptivePattern.compile("inetd\\[\\d+\\]: ");   

    /*
     * xntpd
     */
    private static final AdaptivePattern XNTPD_GENERAL_PATTERN = AdaptivePattern.compile("xntpd\\[\\d+\\]:");
    /**
     * Searched only from the end of the xntpd prefix, so an address earlier in the line is
     * ignored.
     */
    private static final AdaptivePattern XNTPD_IP_PATTERN = AdaptivePattern.compile("to " + IP);
    
    /**
     * The process id in brackets is optional.
     */
    private static final AdaptivePattern SECLDAPCLNTD_GENERAL_PATTERN = AdaptivePattern.compile("secldapclntd(?:\\[\\d+\\])?:");
    
    /**
     * An optional "(...):" may sit between "sshd" and the pid. Group 1 is the severity word, or
     * null when absent. The match end marks where the follow-up address searches begin.
     */
    private static final AdaptivePattern SSHD_GENERAL_PATTERN = AdaptivePattern.compile("sshd(?:\\(.*?\\):)?\\[\\d+\\]: ?(error|fatal|warning)?");
    /**
     * Group 1 is the first address after "from" or "for".
     */
    private static final AdaptivePattern SSHD_IP_PATTERN = AdaptivePattern.compile("(?:from|for) " + IP);
    /**
     * Group 1 is the port and group 2 the address, in the order "port N on <address>".
     */
    private static final AdaptivePattern SSHD_IP_PORT_PATTERN = AdaptivePattern.compile("port " + PORT + " on " + IP);
    /**
     * Group 1 is the address and group 2 the port, joined by a dash as in "<address>-22".
     */
    private static final AdaptivePattern SSHD_IP_PORT_PATTERN2 = AdaptivePattern.compile(IP + "-" + PORT);
    
    /**
     * Matches three fixed audit-database phrases after a bracketed number.
     */
    private static final AdaptivePattern MISC_AUDIT_DB_MESSAGE_PATTERN = AdaptivePattern.compile("\\[\\d+\\]:\\s+(?:The Audit DB|Starting collection for database|Collection against database)");

    
    /**
     * Second-stage table used only after SSH_SERVER_MESSAGES matches. Its constants are tried in
     * declaration order and the first match wins. The numeric codes (400, 401, 402, 410, 412, 420,
     * 421) are part of each pattern, and MISC_SSH_SERVER_MESSAGE is placed last because it matches
     * almost any "<digits> <word>," record.
     */
    private enum SSHServerMessagesEnum
    {
        /**
         * Groups 1 and 2 are the source and destination addresses, and groups 3 and 4 their ports;
         * DISCONNECT uses the same layout.
         */
        CONNECT (AdaptivePattern.compile("400\\s+Connect,.*?Src IP:\\s+"+IP+",.*?Dst IP:\\s+"+IP+",\\s+Src Port:\\s+"+PORT+",\\s+Dst Port:\\s+"+PORT+",")),
        /**
         * Only ports are captured: group 1 is the source port and group 2 the destination port.
         */
        CONNECTION_DENIED (AdaptivePattern.compile("401\\s+Connection_denied,.*?Src Port:\\s+" + PORT + ",\\s+Dst Port:\\s+" + PORT + ",")),
        DISCONNECT (AdaptivePattern.compile("402\\s+Disconnect,.*?Src IP:\\s+"+IP+",.*?Dst IP:\\s+"+IP+",\\s+Src Port:\\s+"+PORT+",\\s+Dst Port:\\s+"+PORT+",")),
        /**
         * Group 1 is the user, followed by source and destination addresses and ports in groups 2
         * to 5; LOGOUT uses the same layout.
         */
        LOGIN (AdaptivePattern.compile("410\\s+Login_success,\\s+Username:\\s+"+USER+",.*?Src IP:\\s+"+IP+",.*?Dst IP:\\s+"+IP+",\\s+Src Port:\\s+"+PORT+",\\s+Dst Port:\\s+"+PORT+",")),
        LOGOUT (AdaptivePattern.compile("412\\s+Logout,\\s+Username:\\s+"+USER+",.*?Src IP:\\s+" +IP +",.*?Dst IP:\\s+"+IP+",\\s+Src Port:\\s+"+PORT+",\\s+Dst Port:\\s+"+PORT+",")),
        SESSION_CHANNEL_OPEN (AdaptivePattern.compile("420\\s+Session_channel_open,\\s+Username:\\s+"+USER+",")),
        SESSION_CHANNEL_CLOSE (AdaptivePattern.compile("421\\s+Session_channel_close,\\s+Username:\\s+"+USER+",")),
        MISC_TCP_LISTEN_MESSAGE (AdaptivePattern.compile("ssh_tcp_listen_callback:")),
        /**
         * The empty alternative lets "Sft_server_" match without a username, in which case group 1
         * is null.
         */
        MISC_SFT_SERVER_MESSAGE (AdaptivePattern.compile("\\d+\\s+Sft_server_(?:.*?Username:\\s+"+USER+",|)")),
        /**
         * Groups 1 to 3 (user, source address, port) come from the first alternative and group 4
         * from the second, so at most one user group is set. The empty alternative means any
         * "<digits> <word>," text matches with every group null.
         */
        MISC_SSH_SERVER_MESSAGE (AdaptivePattern.compile("\\d+\\s+\\w+,\\s+(?:Username:\\s+"+USER+".*?Src IP:\\s+" + IP+",\\s+Src Port:\\s+" + PORT + ",|(?:Username:\\s+"+USER+",)|).*?"));
        
        /**
         * Read directly by populateNevBuilder's inner loop.
         */
        private final AdaptivePattern pattern;
        
        private SSHServerMessagesEnum (AdaptivePattern pat)
        {
            this.pattern = pat;
        }
    };
    
    /**
     * The declaration order is the priority order, because populateNevBuilder stops at the first
     * constant whose pattern finds a match. For example, SSH_TERMINATED precedes SSH_DISCONNECT,
     * so "Received disconnect ... Terminating connection" becomes TerminatedConnection.
     * AIX_MESSAGES precedes SSHD_GENERAL, so "Server listening on" is labelled AIX messages. The
     * broad SSHD_MISC, MISC_SLP_MESSAGE and similar patterns sit after their specific forms.
     */
    private enum CommandEnum
    {
        SSH_ACCEPTED               (SSH_ACCEPTED_PATTERN),
        LOGIN_FAILED               (LOGIN_FAILED_PATTERN),
        SYSLOG_FAILED_LOGIN        (AdaptivePattern.compile("syslog: pts/\\d+: failed login attempt for " + USER + " from ")),
        LOGIN_SUCCESSFUL           (AdaptivePattern.compile("Login successful for (\\S+)")),
        SSH_FAILED_PASSWORD        (SSH_FAILED_PASSWORD_PATTERN),
        SSH_INVALID_USER           (SSH_INVALID_USER_PATTERN),
        SSH_REMOTE_ACCESSS_DENIED  (SSH_REMOTE_ACCESSS_DENIED_PATTERN),
        /**
         * Matching this prefix triggers the SSHServerMessagesEnum second stage.
         */
        SSH_SERVER_MESSAGES         (AdaptivePattern.compile("ssh-server-g3(?:\\[\\d+\\]:|:)")),
        ACCESS_MANAGER             (AdaptivePattern.compile(IP + " - " +USER + "(?:@\\S+|) \\[\\d+/\\w+/\\d+:\\d{2}:\\d{2}:\\d{2} [+-]\\d+\\]\\s")),
        /**
         * The bracketed timestamp is followed directly by the client address in group 1.
         */
        REQ_MANAGER                (AdaptivePattern.compile("\\[\\d+/\\w+/\\d+:\\d{2}:\\d{2}:\\d{2} [+-]\\d+\\]\\s"+IP)),
        SU_LOG                     (SU_LOG_PATTERN),
        LOGIN_SUCCESS              (LOGIN_SUCCEEDED),
        /**
         * Group 1 is the I:/O: address, groups 2 and 3 are the S: and D: addresses, group 4 is the
         * protocol token, and groups 5 and 6 are the source and destination ports.
         */
        IP_SEC                     (AdaptivePattern.compile("ipsec_logd: #:\\d+ R:\\w+  (?:I|O):"+IP+"(?:\\.|) S:"+IP+" D:"+IP+"\\s+P:(\\w+)(?:/\\w+|) SP:(\\d{1,5}) DP:(\\d{1,5})")),
        BPF                        (AdaptivePattern.compile("bpf: ")),
        SUDO_LOG                   (SUDO_LOG_PATTERN),
        SERVICE_RESTART            (AdaptivePattern.compile("syslogd: restart")),
        SYSLOG                     (SYSLOG_PATTERN),
        SU_MESSAGE                 (SU_MESSAGE_PATTERN),
        FAILED_AUTHENTICATION      (FAILED_AUTHENTICATION_PATTERN),
        FAILED_AUTHENTICATION2     (FAILED_AUTHENTICATION_PATTERN2),
        AUTHENTICATION             (AUTHENTICATION_PATTERN),
        LOGIN_WRITE_FAILED         (LOGIN_WRITE_FAILED_PATTERN),
        LOGIN_TIMEOUT              (LOGIN_TIMEOUT_PATTERN),
        SSH_TERMINATED             (SSH_TERMINATED_PATTERN),
        USER_EXITED                (USER_EXIT),
        USER_LOGGED_OUT            (USER_LOGOUT),
        PASSWORD_TIMEOUT           (PASSWORD_TIMEOUT_PATTERN),
        SSH_DISCONNECT             (AdaptivePattern.compile("sshd\\[\\d+\\]: Received disconnect from " + IP + ":\\s*(\\d{1,5})")),
        /**
         * Expects an "[ID n facility.level]" tag after the sshd pid. Groups are the user, the
         * address and the port.
         */
        SSH_ACCEPTED_KEYBOARD_INTER(AdaptivePattern.compile("sshd\\[\\d+\\]: \\[ID \\d+ \\w+\\.\\w+\\] Accepted keyboard-interactive for " + USER + " from " + IP + " port " + PORT + " ssh2")),
        AIX_MESSAGES               (AIX_MESSAGES_PATTERN),
        RANDOM_GARBAGE             (RANDOM_GARBAGE_PROCESS_PATTERN),
        AIX_AUDIT                  (AIX_AUDIT_PATTERN),
        ODD_AIX_AUDIT              (ODD_AIX_AUDIT_PATTERN),
        SUDO_SUCCESS               (SUDO_SUCCESS_PATTERN),
        FAILED_PUBLICKEY           (FAILED_PUBLICKEY_PATTERN),
        LOGIN_RESTRICTED           (LOGIN_RESTRICTED_PATTERN),
        AUDIT_TRANSACTION          (AdaptivePattern.compile("AUDIT - user " + USER + " - transaction")),
        BAD_FAN                    (AdaptivePattern.compile("Chassis fan.*?is bad")),
        INETD                      (INETD_PATTERN),
        ACCEPTED_KEYBOARD          (ACCEPTED_KEYBOARD_PATTERN),
        SSHD_GENERAL               (SSHD_GENERAL_PATTERN),
        XNTPD_GENERAL              (XNTPD_GENERAL_PATTERN),
        SECLDAPCLNTD_GENERAL       (SECLDAPCLNTD_GENERAL_PATTERN),
        /**
         * Catch-all for any "ssh:" or "sshd:" that the more specific sshd constants above did not
         * take.
         */
        SSHD_MISC                  (AdaptivePattern.compile("ssh(?:d)?:")),
        AUTOMOUNTD_MISC            (AdaptivePattern.compile("automountd\\[\\d+\\]:")),
        SYSLOGD_SIGTERM            (AdaptivePattern.compile("syslogd: going down on signal 15: errno = 4")),
        SNMPD_AUTH_ERROR_PATTERN   (AdaptivePattern.compile("snmpd\\[\\d+\\]:.*?authentication error")),
        PAM_OPEN_SESSION_ERROR     (AdaptivePattern.compile("PAM:\\s+pam_open_session:\\s+error")),
        PAM_SET_CRED_ERROR         (AdaptivePattern.compile("PAM:\\s+pam_setcred:\\s+error")),
        /**
         * The address group is filled only by the "received from" alternative; the other
         * alternative leaves group 1 null. The registration and acknowledge constants below follow
         * the same rule.
         */
        SLP_SERVICE_REQUEST        (AdaptivePattern.compile("slp:\\s+\\[\\d+\\].*?SERVICE REQUEST.*?(?:received from\\s+" + IP + "|succesfully computed)")),
        SLP_SERVICE_REGISTRATION   (AdaptivePattern.compile("slp:\\s+\\[\\d+\\].*?SERVICE REGISTRATION.*?(?:received from\\s+" + IP + "|succesfully computed)")),
        SLP_SERVICE_REGISTRATION_ERROR (AdaptivePattern.compile("slp:\\s+\\[\\d+\\].*?Decode SERVICE REGISTRATION.*?returned\\s+")),
        SLP_SERVICE_ACKNOWLEDGE    (AdaptivePattern.compile("slp:\\s+\\[\\d+\\].*?SERVICE ACKNOWLEDGE.*?(?:received from\\s+" + IP + "|succesfully computed)")),
        /**
         * Placed after the specific slp constants so it takes only the slp lines they did not
         * match.
         */
        MISC_SLP_MESSAGE           (AdaptivePattern.compile("slp:.*?\\[\\d+\\]")),
        MISC_TIMED_MESSAGE         (AdaptivePattern.compile("timed\\[\\d+\\]:")),
        MISC_AUDIT_DB_MESSAGE      (MISC_AUDIT_DB_MESSAGE_PATTERN);

        /**
         * Read directly by populateNevBuilder's outer loop.
         */
        private final AdaptivePattern pattern;
        
        private CommandEnum(AdaptivePattern pat)
        {
            this.pattern = pat;
        }
    }
    
    /**
     * Returns a fixed identifier that does not depend on any payload.
     */
    @Override
    public String getName() {
        return "IBMAIXServer";
    }   
    
    /**
     * Fills nb from its payload and returns true when some pattern or substring check assigned a
     * command, or false when nothing matched. When fromWhere is 2 it returns true right after
     * setting the device fields, without parsing the payload. Callers must supply a builder whose
     * payload can be rendered with buildPayloadString.
     */
    protected boolean populateNevBuilder(INevBuilder nb, int fromWhere)
    {
        // These three fields are set before the fromWhere check, so every call receives them,
        // including the early return.
        nb.setDeviceTypeID(getDeviceTypeId());
        nb.setQidmapDeviceTypeID(getDeviceTypeId());
        nb.setDeviceCategory(DEVICE_CATEGORY);

        if(fromWhere == 2)
            return true;

        // The payload is rendered once. cbuff feeds every regex matcher, and event serves the
        // plain substring checks near the end of the loop.
        String event = nb.buildPayloadString();
        AdaptiveString cbuff = new AdaptiveString(event);
        
        boolean found = false;
        
        //find the pattern we're looking for
        for (CommandEnum pat:CommandEnum.values())
        {
            // find() searches anywhere in the text; no pattern here is anchored to the line start.
            AdaptiveMatcher m = pat.pattern.matcher(cbuff);
            if(m.find())
            {
                // By default the command is the whole matched text. Cases that set their own label
                // overwrite it, and a path that sets none keeps it, such as an ssh-server-g3 line
                // matching no SSHServerMessagesEnum constant.
                nb.setCommand(m.group(0));
                found = true;
                
                // Holds the offset where a prefix match ended, so the follow-up matcher searches
                // only the text after it.
                int end = 0; //used to keep track of the end of a group, so we can try another pattern (that is used for the same purpose)
                
                switch(pat)
                {
                    case AIX_AUDIT:    
                        // Group 1 is the token just before the user. For "USER_Login" records the
                        // user is taken from the trailing "user:" group 10, which is null when
                        // that tail is absent.
                        nb.setCommand(m.group(1));
                        if(nb.getCommand().equals("USER_Login"))
                            nb.setUsername(m.group(10));
                        else
                            nb.setUsername(m.group(2));
                        
                        // Groups 4 to 9 hold the month name, day, hour, minute, second and year;
                        // group 3, the weekday, is not used.
                        Long deviceTime = buildDeviceTime(m.group(4),m.group(5),m.group(6),m.group(7),m.group(8),m.group(9));
                        if (deviceTime != null)
                            nb.setDeviceTime(deviceTime);
                        break;
                    case ODD_AIX_AUDIT:
                        nb.setCommand("AIX_AUDIT");
                        nb.setUsername(m.group(1));
                        break;
                    case SU_LOG:
                        // Group 5 is the sign after the time: "+" marks a successful SU to root
                        // and anything else ("-") a failed one.
                        if ("+".equals(m.group(5)))
                        {
                            nb.setCommand(ROOT_LOGIN_OK_STRING);
                        }
                        else
                            nb.setCommand(ROOT_LOGIN_FAILED_STRING);
                        break;
                    case LOGIN_SUCCESS:
                        nb.setUsername(m.group(1));
                        // Group 1 always takes part in this match, so the username is non-null
                        // here.
                        if(nb.getUsername().equals("root"))
                            nb.setCommand(ROOT_LOGIN_OK_STRING);
                        else
                            nb.setCommand("UserLogin");
                        break;
                    case IP_SEC:
                        nb.setCommand("IP Sec");
                        // Group 1, the I:/O: address, is not stored.
                        nb.setSrc(m.group(2));
                        nb.setDst(m.group(3));
                        // When the protocol token is not resolved, the protocol is left unset;
                        // otherwise the integer is narrowed to short.
                        Integer proto = ProtocolIdReference.parseProtocolID(m.group(4));
                        if(proto != null)
                        {
                            nb.setProtocol((short)proto.intValue());
                        }
                        
                        nb.setSrcPort(m.group(5));
                        nb.setDstPort(m.group(6));
                        
                        break;
                    case SSH_TERMINATED:
                        nb.setCommand("TerminatedConnection");
                        // Protocol 6 is TCP. The source fields are filled only by the "disconnect
                        // from" alternative.
                        nb.setProtocol((short)6);
                        if(m.group(1) != null)
                        {
                            nb.setSrc(m.group(1));
                            nb.setSrcPort(m.group(2));
                        }
                        break;
                    case USER_EXITED:
                        nb.setCommand("user logout");
                        nb.setUsername(m.group(1));
                        break;
                    case USER_LOGGED_OUT:
                        nb.setCommand("user logout");
                        nb.setUsername(m.group(1));
                        break;
                    case SSH_REMOTE_ACCESSS_DENIED:
                        nb.setCommand("Remote login rejected");
                        nb.setUsername(m.group(1));
                        break;
                    case SSH_SERVER_MESSAGES:
                        // Reuses m for the inner matches; the outer match is no longer needed
                        // because the command has already been taken from it.
                        SSHServerMessagesEnum[] patterns = SSHServerMessagesEnum.values();
                        for (SSHServerMessagesEnum pattern : patterns)
                        {
                            m = pattern.pattern.matcher(cbuff);
                            if(m.find())
                            {
                                switch(pattern)
                                {
                                    case CONNECT:
                                        nb.setCommand("ssh-server connect");
                                        nb.setSrc(m.group(1));
                                        nb.setDst(m.group(2));
                                        nb.setSrcPort(m.group(3));
                                        nb.setDstPort(m.group(4));
                                        break;
                                    case CONNECTION_DENIED:
                                        nb.setCommand("ssh-server connection denied");
                                        nb.setSrcPort(m.group(1));
                                        nb.setDstPort(m.group(2));
                                        break;
                                    case DISCONNECT:
                                        nb.setCommand("ssh-server disconnect");
                                        nb.setSrc(m.group(1));
                                        nb.setDst(m.group(2));
                                        nb.setSrcPort(m.group(3));
                                        nb.setDstPort(m.group(4));
                                        break;
                                    case LOGIN:
                                        nb.setCommand("ssh-server login success");
                                        nb.setUsername(m.group(1));
                                        nb.setSrc(m.group(2));
                                        nb.setDst(m.group(3));
                                        nb.setSrcPort(m.group(4));
                                        nb.setDstPort(m.group(5));
                                        nb.setIdentityFlags(5);
                                        break;
                                    case LOGOUT:
                                        nb.setCommand("ssh-server logout");
                                        nb.setUsername(m.group(1));
                                        nb.setSrc(m.group(2));
                                        nb.setDst(m.group(3));
                                        nb.setSrcPort(m.group(4));
                                        nb.setDstPort(m.group(5));
                                        nb.setIdentityFlags(5);
                                        break;
                                    case SESSION_CHANNEL_OPEN:
                                        nb.setCommand("ssh-server session open");
                                        nb.setUsername(m.group(1));
                                        break;
                                    case SESSION_CHANNEL_CLOSE:
                                        nb.setCommand("ssh-server session close");
                                        nb.setUsername(m.group(1));
                                        break;
                                    case MISC_TCP_LISTEN_MESSAGE:
                                        nb.setCommand("ssh-server misc tcp listen message");
                                        break;
                                    case MISC_SFT_SERVER_MESSAGE:
                                        nb.setCommand("ssh-server misc sftp server message");
                                        nb.setUsername(m.group(1));
                                        break;
                                    // Group 1 and group 4 come from different alternatives, so
                                    // they never both set the username. The case falls through
                                    // into default, which only breaks.
                                    case MISC_SSH_SERVER_MESSAGE:
                                        nb.setCommand("ssh-server misc message");
                                        if (m.group(1) != null)
                                            nb.setUsername(m.group(1));
                                        if (m.group(2) != null)
                                            nb.setSrc(m.group(2));
                                        if (m.group(3) != null)
                                            nb.setSrcPort(m.group(3));
                                        if (m.group(4) != null)
                                            nb.setUsername(m.group(4));
                                    default:
                                        break;
                                }
                                // Stops the inner loop at the first SSHServerMessagesEnum match.
                                break;
                            }
                        }
                        break;
                    case SUDO_LOG:
                        nb.setCommand("sudo failed");
                        nb.setUsername(m.group(1));
                        break;
                    case SUDO_SUCCESS:
                        nb.setCommand("sudo success");
                        nb.setUsername(m.group(1));
                        break;
                    case SSH_FAILED_PASSWORD:
                        nb.setUsername(m.group(1));
                        nb.setCommand("FailedPassword");
                        if(m.group(2) != null)
                            nb.setSrc(m.group(2));
                        if(m.group(3) != null)
                            nb.setSrcPort(m.group(3));
                        break;
                    case SU_MESSAGE:
                        // Group 2 is present only for "BAD SU" lines, which selects between the
                        // two commands.
                        if(m.group(2) == null)
                            nb.setCommand("SU event");
                        else
                            nb.setCommand("Bad SU event");
                        // Group 3 is the user after "from", not the target user after "to".
                        nb.setUsername(m.group(3));
                        break;
                    case LOGIN_FAILED:
                        nb.setCommand("FailedLogin");
                        nb.setUsername(m.group(1));
                        // Group 2 is stored only when the whole group is an address.
                        if(m.group(2) != null && m.group(2).matches(IP))
                            nb.setSrc(m.group(2));
                        break;
                    case SYSLOG_FAILED_LOGIN:
                        nb.setCommand("FailedLogin");
                        nb.setUsername(m.group(1));
                        break;
                    case LOGIN_SUCCESSFUL:
                        nb.setCommand("LoginSuccessful");
                        nb.setUsername(m.group(1));
                        break;
                    case LOGIN_TIMEOUT:
                        nb.setCommand("LoginTimeout");
                        break;
                    case PASSWORD_TIMEOUT:
                        nb.setCommand("PasswordReadTimeout");
                        break;
                    case AIX_MESSAGES:
                        nb.setCommand("AIX messages");
                        // The three follow-up searches are independent and each scans the whole
                        // text: an sccssh login name, the first "<address> port N", and an ssh
                        // marker that sets TCP.
                        m = SSC_USERNAME_PATTERN.matcher(cbuff);
                        if (m.find())
                        {
                            nb.setUsername(m.group(1));
                        }
                        m = SRC_NO_FROM_PATTERN.matcher(cbuff);
                        if (m.find())
                        {
                            nb.setSrc(m.group(1));
                            nb.setSrcPort(m.group(2));
                        }
                        m = SSH_PATTERN.matcher(cbuff);
                        if (m.find())
                        {
                            nb.setProtocol((short)6);
                        }
                        break;
                    case SSH_INVALID_USER:
                        nb.setCommand("InvalidUser");
                        if(m.group(1) != null)
                            nb.setUsername(m.group(1));
                        if(m.group(2) != null)
                            nb.setSrc(m.group(2));
                        break;
                    case SSH_ACCEPTED_KEYBOARD_INTER:
                        nb.setCommand("AcceptedPublickey");
                        nb.setIdentityFlags(3);
                        nb.setUsername(m.group(1));
                        nb.setSrc(m.group(2));
                        nb.setSrcPort(m.group(3));
                        break;
                    case SSH_ACCEPTED:
                        nb.setCommand("AcceptedPublickey");
                        nb.setIdentityFlags(3);
                        // setSshIPs fills the source, port, protocol and username, then returns
                        // the same builder.
                        nb = setSshIPs(nb, cbuff);
                        break;
                    case ACCESS_MANAGER:
                        nb.setCommand("AccessManager");
                        nb.setSrc(m.group(1));
                        nb.setUsername(m.group(2));
                        // The command becomes "AccessManager - Unauth" when the captured user is
                        // exactly "Unauth".
                        if("Unauth".equals(nb.getUsername()))
                            nb.setCommand(nb.getCommand() + " - Unauth");
                        break;
                    case REQ_MANAGER:
                        nb.setCommand("ReqManager");
                        nb.setSrc(m.group(1));
                        break;
                    case SYSLOG:
                        // Any keyword other than ifconfig or Group Policy Apply, which here means
                        // CLSLog.Handler.File, becomes SYSTEM_INFORMATION.
                        if ("ifconfig".equals(m.group(1)))
                            nb.setCommand("IfconfigChange");
                        else if ("Group Policy Apply".equals(m.group(1)))
                            nb.setCommand("group policy");
                        else
                            nb.setCommand("SYSTEM_INFORMATION");
                        break;
                    case SSH_DISCONNECT:
                        nb.setCommand("SSH Disconnect");
                        nb.setSrc(m.group(1));
                        nb.setSrcPort(m.group(2));
                        break;
                    case SERVICE_RESTART:
                        nb.setCommand("Service Restart");
                        break;
                    case BPF:
                        nb.setCommand("BPF");
                        break;
                    case RANDOM_GARBAGE:
                        nb.setCommand("AIX messages");
                        // Group 1 always participates, so contains() needs no null check; both
                        // "ftp" and "ftpd" qualify.
                        if(m.group(1).contains("ftp"))
                            nb.setCommand("FTP AIX messages");
                        // A case-sensitive substring test runs before the regex, so only lowercase
                        // "user" triggers the username lookup. One trailing dot is then stripped,
                        // so "user=admin." gives admin.
                        if(cbuff.toString().contains("user"))
                        {
                            m = USER_NAME_PATTERN.matcher(cbuff);
                            if(m.find())
                                if(m.group(1).endsWith("."))
                                    nb.setUsername(m.group(1).substring(0,m.group(1).length()-1));
                                else
                                    nb.setUsername(m.group(1));
                        }
                        break;
                    case FAILED_AUTHENTICATION:
                        // A host-name peer leaves group 1 null, and the source is then left unset.
                        if (m.group(1) != null)
                            nb.setSrc(m.group(1));
                        nb.setUsername(m.group(2));
                        if(nb.getUsername().equals("root"))
                            nb.setCommand(ROOT_LOGIN_FAILED_STRING);
                        else
                            nb.setCommand("FailedLogin");
                        break;
                    case FAILED_AUTHENTICATION2:
                        nb.setUsername(m.group(1));
                        if(nb.getUsername().equals("root"))
                            nb.setCommand(ROOT_LOGIN_FAILED_STRING);
                        else
                            nb.setCommand("FailedLogin");
                        break;
                    case AUTHENTICATION:
                        nb.setUsername(m.group(2));
                        // The outcome word is compared exactly and case-sensitively; for example,
                        // "Failed" with a capital letter falls to the success branches.
                        if (m.group(1).equals("failed"))
                        {
                            if(nb.getUsername().equals("root"))
                                nb.setCommand(ROOT_LOGIN_FAILED_STRING);
                            else
                                nb.setCommand("FailedLogin");
                        }
                        else if (m.group(1).equals("ignored"))
                        {
                            nb.setCommand("IgnoredLogin");
                        }
                        else if(nb.getUsername().equals("root"))
                        {
                            nb.setCommand(ROOT_LOGIN_OK_STRING);
                        }
                        else
                            nb.setCommand("UserLogin");
                        break;
                    case FAILED_PUBLICKEY:
                        nb.setCommand("Failed publickey");
                        nb.setUsername(m.group(1));
                        nb.setSrc(m.group(2));
                        nb.setSrcPort(m.group(3));
                        break;
                    case LOGIN_RESTRICTED:
                        nb.setCommand("Login restricted");
                        nb.setUsername(m.group(1));
                        break;
                    case LOGIN_WRITE_FAILED:
                        nb.setUsername(m.group(1));
                        nb.setCommand("Failed to Write Login");
                        break;
                    case AUDIT_TRANSACTION:
                        nb.setCommand("AuditTransaction");
                        nb.setUsername(m.group(1));
                        break;
                    case BAD_FAN:
                        nb.setCommand("Bad fan");
                        break;
                    case INETD:
                        nb.setCommand("inetd");
                        break;
                    case XNTPD_GENERAL:
                        nb.setCommand("xntpd info");
                        // The "to <address>" search starts at this offset, after the xntpd prefix.
                        end = m.end();
                        m = XNTPD_IP_PATTERN.matcher(cbuff);
                        if (m.find(end))
                        {
                            nb.setSrc(m.group(1));
                        }
                        break;
                    case ACCEPTED_KEYBOARD:
                        nb.setCommand("AcceptedPublickey");
                        nb.setUsername(m.group(1));
                        nb.setSrc(m.group(2));
                        nb.setSrcPort(m.group(3));
                        nb.setIdentityFlags(3);
                        break;
                    case SECLDAPCLNTD_GENERAL:
                        nb.setCommand("secldapclntd info");
                        break;
                    case SSHD_GENERAL:
                        if (m.group(1) != null)
                            nb.setCommand("sshd " + m.group(1));
                        else
                            nb.setCommand("sshd info");
                        
                        end = m.end();
                        m = SSHD_IP_PATTERN.matcher(cbuff);
                        if (m.find(end) && !m.group(1).equals("0.0.0.0"))
                        {
                            nb.setSrc(m.group(1));
                        }
                        m = SSHD_IP_PORT_PATTERN.matcher(cbuff);
                        if (m.find(end))
                        {
                            nb.setSrcPort(m.group(1));
                            if (!m.group(2).equals("0.0.0.0"))
                                nb.setSrc(m.group(2));
                        }
                        m = SSHD_IP_PORT_PATTERN2.matcher(cbuff);
                        if (m.find(end))
                        {
                            if (!m.group(1).equals("0.0.0.0"))
                                nb.setSrc(m.group(1));                            
                            nb.setSrcPort(m.group(2));
                        }
                        break;
                    case SSHD_MISC:
                        nb.setCommand("SSH MISC");
                        break;
                    case AUTOMOUNTD_MISC:
                        nb.setCommand("automountd misc");
                        break;
                    case SYSLOGD_SIGTERM:
                        nb.setCommand("syslogd sigterm received");
                        break;
                    case SNMPD_AUTH_ERROR_PATTERN:
                        nb.setCommand("snmpd auth error");
                        break;
                    case PAM_OPEN_SESSION_ERROR:
                        nb.setCommand("pam open session error");
                        break;
                    case PAM_SET_CRED_ERROR:
                        nb.setCommand("pam set cred error");
                        break;
                    case SLP_SERVICE_REQUEST: 
                        nb.setCommand("slp service request");
                        if (m.group(1) != null)
                            nb.setSrc(m.group(1));
                        break;
                    case SLP_SERVICE_REGISTRATION:
                        nb.setCommand("slp service registration");
                        if (m.group(1) != null)
                            nb.setSrc(m.group(1));
                        break;
                    case SLP_SERVICE_REGISTRATION_ERROR:
                        nb.setCommand("slp service registration error");
                        break;
                    case SLP_SERVICE_ACKNOWLEDGE:
                        nb.setCommand("slp service acknowledge");
                        if (m.group(1) != null)
                            nb.setSrc(m.group(1));
                        break;
                    case MISC_SLP_MESSAGE:
                        nb.setCommand("misc slp message");
                        break;
                    case MISC_TIMED_MESSAGE:
                        nb.setCommand("misc time daemon message");
                        break;
                    case MISC_AUDIT_DB_MESSAGE:
                        nb.setCommand("misc audit db message");
                        break;
                    default:
                        break;
                }
                
                // Inside this branch found is already true, so the loop always ends at the first
                // matching constant.
                if(found)
                    break;
            }
            
            // Runs after each constant that did not match, as long as no command has been set. A
            // later constant that does match still overwrites the label chosen here. The indexOf
            // test counts the phrase only when it does not start at index 0.
            if(nb.getCommand() == null)
            {
                if(event.contains("Modifying variable"))
                {
                    nb.setCommand("Modifying variable");
                    found = true;
                }
                if(event.contains("pbforwarder.pl"))
                {
                    nb.setCommand("pbforwarder logging");
                    found = true;
                }
                if(event.indexOf("All possible term settings tried unsuccessfully") > 0)
                {
                    nb.setCommand("PossibleTermSettings");
                    found = true;
                }
            }
        }
        
        // False tells the caller that no pattern or substring check recognised the event.
        if(!found)
            return false;
        
        return true;
    }

    /**
     * Converts the audit timestamp parts into epoch milliseconds, using the JVM's default time
     * zone.
     */
    private Long buildDeviceTime(String monthName, String dayText, String hourText, String minuteText, String secondText,
            String yearText)
    {
        Long deviceTime = null;
        
        // Calendar months count from 0, so "Mar" maps to 2. A name outside the twelve listed stays
        // at 0, which is January.
        int month = 0;
        if (monthName.equals("Jan"))
            month = 0;
        else if (monthName.equals("Feb"))
            month = 1;
        else if (monthName.equals("Mar"))
            month = 2;
        else if (monthName.equals("Apr"))
            month = 3;
        else if (monthName.equals("May"))
            month = 4;
        else if (monthName.equals("Jun"))
            month = 5;
        else if (monthName.equals("Jul"))
            month = 6;
        else if (monthName.equals("Aug"))
            month = 7;
        else if (monthName.equals("Sep"))
            month = 8;
        else if (monthName.equals("Oct"))
            month = 9;
        else if (monthName.equals("Nov"))
            month = 10;
        else if (monthName.equals("Dec"))
            month = 11;
        
        // The regex captures only digits for these fields, with two digits each and four for the
        // year, so parseInt receives numeric text from the AIX_AUDIT match.
        int second = Integer.parseInt(secondText);
        int minute = Integer.parseInt(minuteText);
        int hour   = Integer.parseInt(hourText);
        int day    = Integer.parseInt(dayText);
        int year   = Integer.parseInt(yearText);
        
        Calendar calendarDate = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so the result depends only on the six
        // values set next. Calendar is lenient by default, so an out-of-range value such as hour
        // 24 rolls into the next day.
        calendarDate.clear();
        
        calendarDate.set(year, month, day, hour, minute, second );
        
        deviceTime = calendarDate.getTime().getTime();

        return deviceTime;
    }

    /**
     * Fills the source address and port, the TCP protocol and the username from free-form sshd
     * text, and returns the same builder it was given.
     */
    private INevBuilder setSshIPs(INevBuilder nb, AdaptiveString cbuff)
    {
            AdaptiveMatcher m = SRC_PATTERN.matcher(cbuff);
            if(m.find())
            {
                nb.setSrc(m.group(1));
                nb.setSrcPort(m.group(2));
            }
            // For these two command labels, the first address and first "port N" anywhere in the
            // text replace the values taken from "from ... port".
            if("Failed password".equals(nb.getCommand()) || "Invalid User".equals(nb.getCommand()))
            {
                m = IP_PATTERN.matcher(cbuff);
                if(m.find())
                    nb.setSrc(m.group(0));
                m = PORT_PATTERN.matcher(cbuff);
                if(m.find())
                    nb.setSrcPort(m.group(1));
            }
            m = SSH_PATTERN.matcher(cbuff);
            if(m.find())
                nb.setProtocol((short)6);
            // Tries the keyword form first (" user ", " ruser=" and so on), then falls back to "
            // for <name>". For example, "Accepted password for root from" matches only the
            // fallback and yields root.
            m = USER_NAME_PATTERN.matcher(cbuff);
            if(m.find())
                nb.setUsername(m.group(1));
            else
            {
                m = USER_NAME_PATTERN1.matcher(cbuff);
                if(m.find())
                    nb.setUsername(m.group(1));
            }
        return nb;
    }

    /**
     * Returns the same category for every payload; the payload is ignored.
     */
    @Override
    public String getCategory(ISourcePayload payload) {
        return DEVICE_CATEGORY;
    }

    /**
     * Returns the same id for every payload, equal to getDeviceTypeId.
     */
    @Override
    public int getDeviceMappingId(ISourcePayload payload) {
        return AIXSERVER_DEVICE_TYPE;
    }

    @Override
    public int getDeviceTypeId() {
        return AIXSERVER_DEVICE_TYPE;
    }    
    /**
     * Returns a DELIMITERS value that is not declared in this class and is not statically
     * imported, so it comes from a parent type.
     */
    public Delimiters getDelimiters() {
        return  DELIMITERS;
    }
}
