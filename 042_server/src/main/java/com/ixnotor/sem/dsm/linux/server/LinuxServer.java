/*
 * Turns Linux server syslog payloads into normalized events. populateNevBuilder sets the device
 * constants and finds the process name with PROCESS_PATTERNS. It then hands the event to the
 * shared OSServicesIterator modules. If they fail, or leave the category as "Generic OSService",
 * it scans CommandEnum in declaration order and takes the first match to set the command,
 * username, source and port. getDeviceMappingId and getQIDsFromPayload each create an INevBuilder,
 * run populateNevBuilder on it and read back either the qidmap device type or the built event's
 * QID. All patterns and the iterator are static and shared by every instance.
 */
package com.ixnotor.sem.dsm.linux.server;

import com.ixnotor.core.shared.qidmap.ISemEventQidMap;
import com.ixnotor.core.types.event.NormalizedEvent;
import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.DelimitersFactory;
import com.ixnotor.sem.dsm.EventParseException;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.dsm.UnsupportedProtocolException;
import com.ixnotor.sem.dsm.linux.server.osmodule.SmbdModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.OSConfig;
import com.ixnotor.sem.types.ISourcePayload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Device support module for Linux servers.
 */
public class LinuxServer extends NevBuilderDSM {

    /**
     * Written as both the device type and the qidmap device type on every builder, and returned by
     * getDeviceTypeId.
     */
    private static final int DEVICE_TYPE = 11;
    private static final String DEVICE_CATEGORY = "Linux Auth Server";
    /**
     * Characters used to split the payload into tokens when it is wrapped in an AdaptiveString.
     */
    private static final Delimiters DELIMITERS = DelimitersFactory.createDelimiters(
            ": =o/.-\"");

    // Search patterns:
    private static final String IP = "(\\d{1,3}.\\d{1,3}.\\d{1,3}.\\d{1,3})";


    //PATTERN FOR port
    private static final AdaptivePattern PORT_PATTERN = AdaptivePattern
        .compile(" port (\\d{1,5})");
    //PATTERN FOR src
    private static final AdaptivePattern SRC_PATTERN = AdaptivePattern
        .compile("(?:to |time server |from |from=\\s?|FROM |Address |rhost=" +
                 "|Connection closed by \\:\\:\\w+\\:)(?::\\S+:)?("
                 + IP + ")");

    /**
     * First pattern tried by findUsername; group 1 is the token after the keyword and a space or
     * '=', e.g. " ruser=alice" yields "alice", and " user NOT in" yields "NOT", which findUsername
     * later replaces.
     */
    private static final AdaptivePattern USER_NAME_PATTERN =
        AdaptivePattern
        .compile(" (?:USER|user|ruser|for user|for invalid user|User|" +
                 "Invalid user|as| as| by|password changed for)[ =]([\\w\\.\\-\\$]+)");

    // It could be for (user) from

    // from x.y.z.a for (user)
    private static final AdaptivePattern USER_NAME_PATTERN1 =
    AdaptivePattern
    .compile("FROM (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+) FOR ([A-Za-z0-9\\.@_-]*)",
             Pattern.CASE_INSENSITIVE);
    

    // for (user) from x.y.z.a
    private static final AdaptivePattern USER_NAME_PATTERN5 =
    AdaptivePattern
    .compile("(?:BY|FOR) ([A-Za-z0-9\\.@_-]*) FROM (\\S+)",
             Pattern.CASE_INSENSITIVE);
    
    /**
     * Captures the single word between ") " and " on".
     */
    private static final AdaptivePattern USER_NAME_PATTERN2 =
        AdaptivePattern.compile("\\) (\\w+) on");
    
    /**
     * Captures the word before " : user NOT in", used only to replace a username of "NOT".
     */
    private static final AdaptivePattern USER_NAME_PATTERN3 =
        AdaptivePattern.compile("(\\w+) : user NOT in");

    /**
     * Each constant pairs a command label with either a regex or a literal substring, and
     * populateNevBuilder stops at the first constant that matches, so order decides ties. For
     * example, "authenticated" matches both ACCEPTED_PAT and AUTH_PAT, and ACCEPTED_PAT wins. The
     * literal entries are all checked before any regex entry.
     */
    public enum CommandEnum
    {
        SESSION_CLOSED_PAT("session closed", "session closed"),
        SESSION_OPENED_PAT("session opened", "session opened"),
        PWD_PAT("password changed", "password changed"),
        REQUEST_PATT("misc", "subsystem request"),
        LOGIN_ON_PAT("LOGIN", "LOGIN ON"),
        PAM1_PAT("misc", "PAM adding faulty module"),
        FOUND_MATCHING_DSA_KEY("Found matching DSA key", "Found matching DSA key"),
        COULD_NOT_SEARCH_PAT("could not search", "could not search LDAP server"),
        FAILED_TO_BIND_PAT("failed to bind", "failed to bind to LDAP server"),
        NSLCD_NO_LDAP_SERVER_FOUND("no available ldap server found", "no available LDAP server found"),

        AUTHENTICATION_FAILED_PAT2("Authentication failed", 
                                   AdaptivePattern.compile("(\\S+) failed login from (\\S+)\\(\\S+\\)")),
        AUTHENTICATION_FAILED_PAT("Authentication failed", 
                                  AdaptivePattern.compile("authentication (?:failure|refused)|" +
                                      "FAILED SU|check pass|failed login from|" +
                                      "failed login attempt for |Invalid credentials|" +
                                      "auth\\.error", Pattern.CASE_INSENSITIVE)),
        INVALID_PAT("invalid user", 
                    AdaptivePattern.compile("(?:Invalid|[Ii]llegal) user")),
        /**
         * Group 1 is filled only by the "authentication for user X accepted" alternative; for the
         * other alternatives it is null, which is why the switch checks it.
         */
        ACCEPTED_PAT("Accepted password", 
                     AdaptivePattern.compile("(?:Accepted \\S+ for |" +
                         "\\slogin from\\s|authentication " +
                         "for user (\\w+) accepted|authenticated)")),
        FAILED_PAT("Failed password", AdaptivePattern.compile("Failed \\S+ for ")),
        EXPIRED_PASSWORD_PAT("expired password", AdaptivePattern.compile("expired password for user (\\w+)")),
        ABORTED_LOGIN_PAT("aborted login", AdaptivePattern.compile(" Aborted login: user=<(\\w+)>")),
        /**
         * The trailing address group is optional, so group 1 can be null, e.g. for "Connection
         * closed by" with no address after it.
         */
        CONNECTION_CLOSED_PAT("session closed", AdaptivePattern.compile("(?:Closing connection|" +
            "connection lost|Connection closed by|disconnect from)" +
            "\\s?(\\d{1,3}.\\d{1,3}.\\d{1,3}.\\d{1,3})?",
                                                             Pattern.CASE_INSENSITIVE)),
        CONNECTION_OPENED_PAT("session opened", AdaptivePattern.compile("(?:Connection from|\\s+connect from|" +
                                "START: vmware-authd)")),
        SPOOFING_PAT("Possible Spoofing", AdaptivePattern.compile("(?:not map back to the address|not reverse map address)")),
        AUTH_PAT("Authorized to", 
                 AdaptivePattern.compile("Authorized to|authenticated")),
        PAM_PAT("PAM error", 
                AdaptivePattern.compile("PAM (?:unable to dlopen|\\[dlerror)")),
        /**
         * Groups are user, address and port; the optional "::word:" prefix lets an IPv4-mapped
         * IPv6 address still capture just the IPv4 part.
         */
        POSTPONED_CMD_PAT("postponed", 
                          AdaptivePattern.compile("Postponed publickey for (\\w+) from " +
                              "(?:::\\w+:)?(\\d{1,3}.\\d{1,3}.\\d{1,3}.\\d{1,3}) " +
                              "port (\\d{1,5})")),
        ID_PAT("no id", AdaptivePattern.compile("Did not receive identification string", Pattern.CASE_INSENSITIVE)),
        SSH_DEBUG_PAT("ssh debug message", AdaptivePattern.compile("sshd\\[\\d+\\]: debug\\d+:")),
        SSH_BAD_VERSION_PAT("ssh bad protocol version", AdaptivePattern.compile(
            "sshd\\[\\d+\\]: Bad protocol version " +
            "identification \\S+ from ::\\w+:" +
            "(\\d{1,3}.\\d{1,3}.\\d{1,3}.\\d{1,3})")),
        UNKNOWN_ACCOUNT_PAT("unknown account", AdaptivePattern.compile("account is unknown - account=(\\w+)")),
        MISC_PAT("misc", 
                 AdaptivePattern.compile("(?:Temperature changed|: (?:START|EXIT): [a-z]+ " +
                     "(?:status=\\d+ )?pid=|eject-prefetch-test:|" +
                     "lpstat\\[\\d+\\]:|msh\\[\\d+\\]:|sushi\\[\\d+\\]:|\\[ID \\d+ " +
                     "daemon.notice\\]|Waiting for filesystem)")),
        RUN_PARTS_EXEC_STATUS("run-parts execution status", AdaptivePattern.compile("run-parts\\(.*?\\).*?(?:starting|finished)")),
        CONVERSATION_FAILED("conversation failed", AdaptivePattern.compile("gdm-smartcard:auth.*?conversation failed")),
        ARGUMENT_NOT_SUPPORTED("argument not supported", AdaptivePattern.compile("argument.*?is not supported")),
        AUTH_ERROR("auth error", AdaptivePattern.compile("(?:couldn't get|error retrieving|Cannot determine).*?(?:user name|user's name)")),
        RSYSLOGD_STARTING("rsyslogd starting", AdaptivePattern.compile("rsyslogd:.*?start")),
        RSYSLOGD_EXITING("rsyslogd exiting", AdaptivePattern.compile("rsyslogd:.*?exiting")),
        RSYSLOGD_BEGINS_TO_DRP_MSGS("rsyslogd begins to drop msgs", AdaptivePattern.compile("rsyslogd-(?:\\d+):.*?begins to drop messages"));

        /**
         * Non-null only for regex entries; each call to matcher creates a fresh matcher for the
         * current payload.
         */
        AdaptivePattern pattern ;
        String cmd ;
        /**
         * Selects which of pattern or indexOf is used; exactly one of the two is non-null, as set
         * by the constructors.
         */
        boolean isPattern ;
        /**
         * Literal text searched for in the payload remaining after the process tag.
         */
        String indexOf ;
        
        /**
         * Flexible construct. Matches the event against a pattern.
         *
         */
        CommandEnum(String cmd, AdaptivePattern pat)
        {
            this.pattern = pat;
            this.cmd = cmd ;
            this.isPattern = true;
            this.indexOf = null;
        }

        /**
         * Flexible construct. If there is not a pattern, an indexOf needs to be
         * passed instead.
         *
         */
        CommandEnum(String cmd, String indexOf)
        {
            this.pattern = null;
            this.cmd = cmd ;
            this.isPattern = false;
            this.indexOf = indexOf;
        }

        public String getCmd()
        {
            return cmd;
        }

        public AdaptivePattern getPattern()
        {
            return pattern;
        }
        
        /**
         * Lists all four fields for debugging, printing null for whichever of pattern or indexOf
         * is unused.
         */
        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder() ;
            sb.append("CommandEnum[cmd=");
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
     * Fallback with a fixed list of names, tried only when PROCESS_STRING finds nothing; group 1
     * is the name without the colon.
     */
    static final String SU_PROCESS_STRING = "(sshd|syslog|kernel|sudo|su|su\\(pam_unix\\)):";


    /*
     * The process, A-Z0-9a-z_, search pattern can catch a lot that we don't 
     * really want to wind up as a process. # is invalid, but letters and some 
     * special characters probably are.
     */
    static final String PROCESS_STRING = "([\\(\\)a-z_A-Z0-9\\./-]+)(?:(?:\\[\\d+\\]:)|(?:\\s+\\d+\\s+- -))";
    /**
     * Group 1 is the process name followed by "[pid]:" or by whitespace, digits and " - -", e.g.
     * "sshd[812]:" yields "sshd".
     */
    static final AdaptivePattern PROCESS_PATTERN = 
        AdaptivePattern.compile(PROCESS_STRING);
    static final AdaptivePattern SU_PROCESS_PATTERN = 
        AdaptivePattern.compile(SU_PROCESS_STRING);
    /**
     * Order matters: the general process pattern is tried first, and the loop stops at the first
     * pattern that finds a match.
     */
    static final List<AdaptivePattern> PROCESS_PATTERNS = 
        Arrays.asList(new AdaptivePattern[]{PROCESS_PATTERN,
                                            SU_PROCESS_PATTERN});

    /**
     * Built once when the class loads and shared by all calls; holds every standard and common
     * module plus the custom smbd module.
     */
    static final OSServicesIterator osi;
    
    static
    {
        OSConfig osConfig = new OSConfig();
        osConfig.addAllModules();
        osConfig.addAllCommonModules();
        osConfig.addCustomModule(SmbdModularEnum.class);        
        osi = new OSServicesIterator(osConfig);        
    }

    // passed by getQIDsFromPayload to populateNevBuilder
	private static final int FROM_GETQIDSFROMPAYLOAD = 5;	

     /**
      * Returns false only when the fallback path runs and no CommandEnum entry matches; any
      * OS-service success outside "Generic OSService" returns true. fromWhere only matters through
      * its comparison with FROM_GETQIDSFROMPAYLOAD.
      */
     protected boolean populateNevBuilder(final INevBuilder b, int fromWhere) {

        // Set constants:
        b.setDeviceTypeID(this.getDeviceTypeId());
        b.setQidmapDeviceTypeID(this.getDeviceTypeId());
        b.setDeviceCategory(DEVICE_CATEGORY);

        // The AdaptiveString keeps the full payload, so every regex below sees the whole text even
        // after str is truncated.
        String str = b.buildPayloadString();
        AdaptiveString as = new AdaptiveString(str, DELIMITERS);

		// getDeviceMappingId passes 3, so this is false there and true only on the QID path.
		boolean fromQidPayload = (fromWhere == FROM_GETQIDSFROMPAYLOAD);

        // These will be reused:
        AdaptiveMatcher am = null;
        boolean success = false;

        // What is the server's process?
        for (AdaptivePattern processPat : PROCESS_PATTERNS)
        {
            am = processPat.matcher(as);
            if (am.find())
            {
                // The process name passed to the iterator; it is not written to the builder here.
                String process = am.group(1);

                // Truncate "process" from the string:
                str = str.substring(am.end());

                // The loop breaks after the first pattern that matches, even if processEvent
                // fails, so the SU pattern is never tried once PROCESS_PATTERN has matched.
                success = osi.processEvent(process, as, b, fromQidPayload);
                break;
            }
        }

        // Retries with the "kernel" module when the text contains "kernel:" but no process tag led
        // to a successful parse; it searches the untruncated payload.
        if(!success && b.buildPayloadString().indexOf("kernel:") > -1 )
        {
            success = osi.processEvent("kernel", as, b, fromQidPayload);
        }


        // Also runs after a successful module parse that only produced the generic category; a
        // CommandEnum match then overrides the command and resets the category to DEVICE_CATEGORY.
        if(!success || b.getDeviceCategory().equals("Generic OSService"))
        {
            boolean sendIdentity = false ;
            boolean findUsername = true ;
            // Need a big case statement to set up the various things...
            for(CommandEnum command : CommandEnum.values())
            {
                if(command.isPattern)
                {
                    am = command.pattern.matcher(as);
                }
                // Literal entries are tested against str, which is the text after the process tag
                // when a tag was found. Regex entries call find(), which must run before the
                // switch reads any groups from am.
                if( !(command.isPattern) && !str.contains(command.indexOf) ||
                    (command.isPattern && !am.find()) )
                {
                    continue;		    
                }
                // Written only for the first matching entry, because the loop breaks right after
                // the switch.
                b.setCommand(command.cmd);
                b.setQidmapDeviceTypeID(this.getDeviceTypeId());
                b.setDeviceCategory(DEVICE_CATEGORY);
		
                switch(command)
                {
                    // Sets the username only when the "for user X accepted" form matched, then
                    // falls through so that accepted logins also set the identity flag.
                    case ACCEPTED_PAT:
		    {		      
			if(am.group(1)!=null)
			    b.setUsername(am.group(1));
			
		    }
                    // fall through
                case LOGIN_ON_PAT:
                    sendIdentity=true;
                    break;
                    case CONNECTION_CLOSED_PAT:
		    {			
                        // Keeps any earlier source when the optional address group is absent.
                        if(am.group(1) != null )
                            b.setSrc( am.group(1));
			
		    }	
                    break;
                    case POSTPONED_CMD_PAT:
                    {
                        // setUser, setSrc, setSrcPort
                        b.setUsername(am.group(1));
                        b.setSrc( am.group(2));
                        b.setSrcPort( am.group(3));
                        break;
                    }
                    case SSH_BAD_VERSION_PAT:
                    {
                        if(am.group(1) != null )
                            b.setSrc( am.group(1));
                        break;
                    }
                    case AUTHENTICATION_FAILED_PAT2:
                    {
                        b.setUsername( am.group(1) );
                        b.setSrc( am.group(2) );
                        break;
                    }
                    case EXPIRED_PASSWORD_PAT:
                        b.setUsername( am.group(1) );
                        break;
                    case ABORTED_LOGIN_PAT:
                        b.setUsername( am.group(1) );
                        break;
                    case UNKNOWN_ACCOUNT_PAT:
                        b.setUsername( am.group(1) );
                        break;
                    case AUTH_ERROR:
                    {
                        // AUTH_ERROR text reports that the user name could not be determined, so
                        // the pattern search below is skipped and the username stays as it is.
                        findUsername = false;
                        break;
                    }
                    default:
                        break;
                }

                success = true;
                break;
            }

            if (!success)
                return false;


            // Only runs when the matched entry left no username, so captures from the switch take
            // priority over the generic user patterns.
            if(findUsername && (null == b.getUsername()) )
                findUsername(b, as);



            // The source is re-extracted only when the builder holds the literal string "-1", not
            // when it is null.
            if( b.getSrc() != null &&
                "-1".equals(b.getSrc() ))
            {
                // SRC_PATTERN group 1 is the outer group around IP, i.e. the full dotted address
                // after a keyword such as "from " or "rhost=".
                am = SRC_PATTERN.matcher(as);
                if(am.find())
                    b.setSrc( am.group(1) );

            }

            // Any " port N" found overwrites the source port, including the one set for
            // POSTPONED_CMD_PAT.
            am = PORT_PATTERN.matcher(as);

            if(am.find())
                b.setSrcPort( am.group(1));
	    
            // Set only for ACCEPTED_PAT and LOGIN_ON_PAT.
            if( sendIdentity )
                b.setIdentityFlags( 3 );

        }
        // Remove trailing period from username
        if(b.getUsername() != null &&
           b.getUsername().endsWith("."))
        {
            // Applies on both paths and strips one period only, e.g. "alice." becomes "alice" and
            // "bob.." becomes "bob.".
            String user = b.getUsername();
            b.setUsername(user.substring(0,user.length()-1));
        }
        return true;
    }


    /**
     * Tries USER_NAME_PATTERN, then 1, then 2, then 5, stopping at the first match; patterns 1 and
     * 5 also overwrite the source with their host capture, which may be a hostname rather than an
     * address.
     */
    private void findUsername( final INevBuilder b, AdaptiveString as)
    {
        AdaptiveMatcher am = USER_NAME_PATTERN.matcher(as);
        if(am.find())
            b.setUsername( am.group(1));
        else
        {
            am = USER_NAME_PATTERN1.matcher(as);

            if(am.find())
            {
                b.setSrc( am.group(1));
                b.setUsername( am.group(2));
            }
            else
            {
                am  = USER_NAME_PATTERN2.matcher(as);
                if(am.find())
                    b.setUsername( am.group(1));
                else
                {
			am = USER_NAME_PATTERN5.matcher(as);
						
			if(am.find())
			{
			    b.setUsername(am.group(1));
			    b.setSrc(am.group(2));
			}
                }
            }
        }
        // "user NOT in" can leave "NOT" as the username
        if(b.getUsername() != null &&
           b.getUsername().equals("NOT"))
        {
            // A username of exactly "NOT" comes from USER_NAME_PATTERN reading "user NOT in"; this
            // takes the word before " : user NOT in" instead, and keeps "NOT" if that word is
            // absent.
            am = USER_NAME_PATTERN3.matcher(as);

            if(am.find())
                b.setUsername(am.group(1));


        }

    }



    /**
     * @param ps - payload source
     */
    public int getDeviceMappingId(final ISourcePayload ps) {

        // Always overwritten below; the return value of populateNevBuilder is ignored, so an
        // unparsed payload still yields whatever qidmap type the builder holds.
        int deviceMappingId = -1;

        final INevBuilder b =
            this.createNevBuilder(null, 0L, ps);
        
	this.populateNevBuilder(b,3);
	
        // populateNevBuilder sets this to DEVICE_TYPE first, and a later step may set it again.
        deviceMappingId = b.getQidmapDeviceTypeID();

        return deviceMappingId;

    }

    public int getDeviceTypeId()
    {
        return DEVICE_TYPE;
    }
    
    public Delimiters getDelimiters() {
        
        return DELIMITERS;
        
    }

    public String getName() {
        
        return "LinuxServer";
        
    }

    /**
     * Returns null when parsing fails or no event is built; otherwise it returns a one-element
     * list holding that event's QID.
     */
    public List<Integer> getQIDsFromPayload(ISemEventQidMap qidMap,ISourcePayload ps) throws UnsupportedProtocolException, EventParseException {
        List<Integer> arrQIDs = null;

        
        // Unlike getDeviceMappingId, passes the qid map so the builder can resolve a QID.
        final INevBuilder b = super.createNevBuilder(qidMap,
                0L, ps);

		final boolean found = populateNevBuilder(b, FROM_GETQIDSFROMPAYLOAD);
        if (found) {
            final NormalizedEvent nev = b.buildNormalizedEvent();
            // Called only after a successful parse, once the event has been built.
            inspectNevBuilder(b);
            
            if (nev != null) {
                arrQIDs = new ArrayList<Integer>();
                arrQIDs.add(nev.getQid());
            }
            
        }
        
        return arrQIDs;
    }

}
