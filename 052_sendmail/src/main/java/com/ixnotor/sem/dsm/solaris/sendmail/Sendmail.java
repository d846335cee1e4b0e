/*
 * Classifies mail-server syslog lines into event commands on an INevBuilder. populateNevBuilder
 * sets the device fields first and stops there when whereFrom is 2; otherwise it needs the payload
 * to match SENDMAIL_PATTERN. It splits the payload on commas into key=value attributes and picks a
 * command from milter text, the stat/from/mailer/STARTTLS attributes or two message phrases. When
 * none of these applies, parsePatterns tries the SendmailEnum entries in declaration order and
 * keeps the first hit. Finally it drops events containing "discard" and takes the source from a
 * dotted quad found at or after offset 35.
 */
package com.ixnotor.sem.dsm.solaris.sendmail;

import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.dsm.UnsupportedProtocolException;
import com.ixnotor.sem.types.ISourcePayload;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Sendmail extends NevBuilderDSM {

    /**
     * Returned by both getDeviceMappingId and getDeviceTypeId, so the mapping and type ids stay
     * equal.
     */
    private static final int SENDMAIL_DEVICE_TYPE = 29;

    /**
     * Gate for populateNevBuilder: either a "[ID n mail.facility]" tag or a "sendmail[pid]" /
     * "sm-mta[pid]" program tag anywhere in the line, or the event is rejected.
     */
    private static final AdaptivePattern SENDMAIL_PATTERN =
        AdaptivePattern.compile("\\[ID \\d+ mail\\.(\\w+)\\]|(?:sendmail|sm-mta)\\[\\d+\\]");
    private static final AdaptivePattern IP_PATTERN =
        AdaptivePattern.compile("\\b(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})\\b");

    /**
     * An IP address.
     */
    @SuppressWarnings("unused")
    private static final String IP = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})";

    /**
     * A regular expression to parse (heuristically) a user name.
     */
    @SuppressWarnings("unused")
    private static final String USER = "(\\S+)";

    /**
     * Device category set on every event built by this DSM.
     */
    private static final String DEVICE_CATEGORY = "Sendmail";

    public String getName() {
        return "Sendmail";
    }

    /**
     * Ordered rule table in which each entry is either a regex (isPattern true, indexOf null) or a
     * case-sensitive substring (isPattern false, pattern null). Declaration order is priority,
     * because parsePatterns stops at the first hit. For example, a line with both "does not exist"
     * and "error" gets "Message Failed - Connection Refused", since EXIST_PATTERN comes before
     * Message_Failed.
     */
    private static enum SendmailEnum {

        IMAP_Login(Pattern
                       .compile("Login: user=<(\\S+)>, method=PLAIN, rip=(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}), lip=(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})"),
                   "IMAP Login", true, null),
        IMAP_Logout(Pattern.compile("IMAP\\((\\S+)\\): Disconnected(?:: Logged out| for inactivity)"),
                    "IMAP Logout", true, null),
        Host_lookup(Pattern.compile("gethostbyaddr: [a-zA-Z0-9._-]+"), "Host Lookup", true,
                    null),
        EXIST_PATTERN(Pattern.compile("does not (exist|resolve)"),
                      "Message Failed - Connection Refused", true, null),
        /**
         * This broad case-insensitive alternation sits ahead of the later entries, so an "AUTH
         * warning" line that also says "denied" becomes "Message Failed" rather than auth_warning.
         */
        Message_Failed(Pattern
                           .compile("FAIL|error|denied|unavailable|notify|did not issue|lost input channel|Connection reset|Invalid route address|Cannot mail directly to| User unknown|invalid or unparsable|Host unknown|connection abort",
                                    Pattern.CASE_INSENSITIVE),
                       "Message Failed", true, null),
        Spam_Filter_Activity(null, "Spam Filter Activity", false, "spam"),
        Wiz_or_Debug_Command(Pattern.compile("(?:\"wiz\"|\"debug\") command from",
                                             Pattern.CASE_INSENSITIVE),
                             "Wiz or Debug Command", true, null),
        Misc_Sendmail_Status(Pattern
                                 .compile(" EXPN | VRFY | HELO |sleeping for retry|unable to qualify my own|queueing@|accepting connections again| restarting ",
                                          Pattern.CASE_INSENSITIVE),
                             "Misc Sendmail Status", true, null),
        General_Mail_Error(Pattern.compile(" SYSERR\\(\\w+\\): "), "General Mail Error", true,
                           null),
        GET_HOST_BY_NAME(null, "sm_gethostbyname", false, "sm_gethostbyname"),
        AUTH_WARNING(null, "auth_warning", false, "AUTH warning"),
        POSTSTATS(null, "poststats", false, "poststats"),
        SMTP_OUTGOING(null, "smtp_outgoing", false, "SMTP outgoing connect"),
        SMTP_UNKNOWN(Pattern.compile("makeconnection: service .*? unknown"), "SMTP Unknown", true,
                     null),
        MESSAGE_DONE(null, "message_done", false, "done;"),
        /**
         * The trailing lazy ".*?" matches nothing, so group 1 is just the non-space token after
         * "connect from".
         */
        NOQUEUE_CONNECT(Pattern.compile("NOQUEUE: connect from (\\S+).*?"), "noqueue_connect",
                        true, null),
        Command_Timeout(Pattern.compile("timeout waiting for input from .*? during server cmd read"),
                        "Command Timeout", true, null);

        private final Pattern pattern;
        private final String cmd;
        private final boolean isPattern;
        private final String indexOf;

        SendmailEnum(Pattern pat, String cmd, boolean isPattern, String indexOf) {
            this.pattern = pat;
            this.cmd = cmd;
            this.isPattern = isPattern;
            this.indexOf = indexOf;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("SendmailEnum[cmd=");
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
     * Walks values() and on the first hit sets cmd, copies capture groups for the three entries
     * that have them, and returns. If nothing matches, the command is left unset. The matcher
     * argument is overwritten for each regex entry before it is used, so callers can pass null.
     */
    private void parsePatterns(final INevBuilder nb, Matcher matcher, String event, int currentPos){
        SendmailEnum[] patterns = SendmailEnum.values();
        int count = patterns.length;
        int index = 0;

        while (index < count){
            SendmailEnum pat = patterns[index];
            // For substring entries the matcher still holds the previous entry's object, but the
            // short-circuiting condition below never calls it.
            if (pat.isPattern) {
                matcher = pat.pattern.matcher(event);
            }
            if ((pat.isPattern && matcher.find()) ||
                    (!pat.isPattern && event.contains(pat.indexOf))) {
                nb.setCommand(pat.cmd);
                switch (pat) {
                    case IMAP_Login:
                        nb.setUsername(matcher.group(1));
                        nb.setSrc(matcher.group(2));
                        nb.setDst(matcher.group(3));
                        nb.setIdentityFlags(3);
                        break;
                    case IMAP_Logout:
                        // Group 1 is the name inside "IMAP(...)", without the parentheses.
                        nb.setUsername(matcher.group(1));
                        break;
                    case NOQUEUE_CONNECT:
                        String username = matcher.group(1);
                        if (username != null) {
                            nb.setUsername(username);
                        }
                        break;
                }
                return;
            }
            index++;
        }
    }

    @Override
    protected boolean populateNevBuilder(final INevBuilder nb, int whereFrom)
        throws UnsupportedProtocolException {
        // The device fields are set before any check, so they are present even when the method
        // returns false.
        nb.setDeviceTypeID(getDeviceTypeId());
        nb.setQidmapDeviceTypeID(getDeviceTypeId());
        nb.setDeviceCategory(DEVICE_CATEGORY);

        // Only the device information is needed for this call origin
        if (whereFrom == 2) {
            return true;
        }

        // adaptiveEvent wraps the same text for AdaptivePattern matching and is reused for the IP
        // search at the end.
        String event = nb.buildPayloadString();
        AdaptiveString adaptiveEvent = new AdaptiveString(event);
        AdaptiveMatcher matcher = SENDMAIL_PATTERN.matcher(adaptiveEvent);
        if (!matcher.find()) {
            return false;
        }

        // currentPos ends up holding the '=' index of the last key=value token. That value is
        // passed to parsePatterns and then replaced by 35.
        String key = "";
        String value = "";
        String token = "";
        int currentPos = 0;

        // Example: "...: q1: to=<a@b>, delay=00:00:01, stat=Sent (ok)" yields to=<a@b>,
        // delay=00:00:01 and stat=Sent (ok). A key keeps only the text after its last space, and a
        // value is everything after the first '='. Tokens without '=' are ignored, and a repeated
        // key keeps its last value.
        StringTokenizer tokenizer = new StringTokenizer(event, ",");
        HashMap<String,String> attributes = new HashMap<String,String>();
        // When the line has no colon, indexOf returns -1 and substring(0) keeps the whole event.
        String message = event.substring(event.indexOf(":")+1).trim();
        while (tokenizer.hasMoreTokens()){
            token = tokenizer.nextToken().trim();
            currentPos = token.indexOf("=");
            if (currentPos > -1){
                key = token.substring(0, currentPos);
                value = token.substring(currentPos + 1);
                if (key.indexOf(" ") > -1) {
                    key = key.substring(key.lastIndexOf(" ") + 1);
                }
                attributes.put(key, value);
            }
        }

        // The check accepts only "Milter" or "milter", not other casings. A milter line that
        // mentions discard is rejected before any command is set.
        if (message.contains("Milter") || message.contains("milter")) {
            if (message.contains("discard")) {
                return false;
            }
            nb.setCommand("Spam Filter Activity");
        } else {
            // stat takes precedence over from, mailer and STARTTLS. For example, "stat=Deferred:
            // Connection refused by x" becomes Connection Refused. A stat value with an unlisted
            // prefix leaves the command unset, so parsePatterns decides.
            if (attributes.size() > 0) {
                if (attributes.containsKey("stat")) {
                    value = attributes.get("stat");
                    if (value.startsWith("Sent")) {
                        nb.setCommand("Message Received OK");
                    } else if (value.startsWith("Deferred")) {
                        if (value.contains("refused")) {
                            nb.setCommand("Message Failed - Connection Refused");
                        } else if (value.contains("timed out")) {
                            nb.setCommand("Message Failed - Connection Timeout");
                        } else {
                            nb.setCommand("Message Failed");
                        }
                    } else if (value.startsWith("User unknown")
                               || value.startsWith("Host unknown")) {
                        nb.setCommand("Message Failed");
                    }
                } else if (attributes.containsKey("from")) {
                    nb.setCommand("Message Received OK");
                } else if (attributes.containsKey("mailer")) {
                    nb.setCommand("Message Received OK");
                } else if (attributes.containsKey("STARTTLS")) {
                    // STARTTLS values other than client and server leave the command unset for the
                    // fallback.
                    if (attributes.get("STARTTLS").equals("client")) {
                        nb.setCommand("Client TLS Request");
                    } else if (attributes.get("STARTTLS").equals("server")) {
                        nb.setCommand("Server TLS Response");
                    }
                }
            } else {
                // With no key=value tokens, these two phrases are the only ones classified before
                // the fallback.
                if (message.contains("Cannot send message")) {
                    nb.setCommand("Message Placed in Mail Queue");
                } else if (message.contains("discarded")) {
                    nb.setCommand("Message Failed");
                }
            }
        }

        // The fallback runs only when no branch above chose a command.
        if (nb.getCommand() == null) {
            parsePatterns(nb, null, event, currentPos);
        }
        // A "discard" anywhere in the raw line drops the event even after it has been classified,
        // including by parsePatterns.
        if(event.contains("discard")){
            return false;
        }

        // The search starts 35 characters in, so an address before that offset is never taken. An
        // address found at or after it replaces any source set earlier, including IMAP_Login's
        // rip.
        currentPos = 35;

        // getSrc() is never null ("-1" when unset), so this always runs: the first dotted quad
        // found at or after offset 35 becomes the source, for example the relay's address.
        if (nb.getSrc() != null){
            matcher = IP_PATTERN.matcher(adaptiveEvent);
            // If no dotted quad occurs from offset 35 on, the source stays as it was.
            if(matcher.find(currentPos)){
                nb.setSrc(matcher.group(1));
            }
        }


        // Any tagged event that was not dropped is accepted, even when no command was set.
        return true;
    }

    @Override
    @SuppressWarnings("unused")
    public int getDeviceMappingId(ISourcePayload payload) {
        // The payload is not inspected, so every payload maps to the same id.
        return SENDMAIL_DEVICE_TYPE;
    }

    @Override
    public int getDeviceTypeId() {
        return SENDMAIL_DEVICE_TYPE;
    }

    @Override
    public Delimiters getDelimiters() {
        // DELIMITERS is not declared in this class, so it comes from NevBuilderDSM or one of its
        // supertypes.
        return DELIMITERS;
    }

}
