/*
 * Turns one proxy log line into event fields on an INevBuilder. populateNevBuilder first drops a
 * syslog header. It then reads a "Bluecoat|" key=value line into a map. Otherwise it tries, in
 * order, ProxySG system-log messages keyed by their ID token, an NCSA common log line, squid lines
 * led by an epoch timestamp, and space-delimited layouts told apart by field count and the shape
 * of a few fields. The chosen event id becomes the command, and unless whereFrom is 1 the time,
 * protocol, addresses, ports and user are set too. The static MISC_COMMANDS list, filled by the
 * constructor, is the only mutable state shared between instances.
 */
package com.ixnotor.sem.dsm.bluecoat.bluecoat;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.types.ISourcePayload;
import com.ixnotor.sem.types.ProtocolIdReference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Bluecoat extends NevBuilderDSM {
	/**
	 * Goes to setQidmapDeviceTypeID through getQidmapDeviceTypeId, and getDeviceMappingId returns
	 * it for any payload.
	 */
	private static final int WEBPROXY_DEVICE_TYPE = 46;
	/**
	 * Returned by getDeviceTypeId and set as the device type of every event before any parsing.
	 */
	private static final int BLUECOAT_DEVICE_TYPE = 103;
	
	public static final String DEVICE_CATEGORY = "Bluecoat";
	/**
	 * Set as the device category of every event, and returned by getCategory whatever the payload.
	 */
	public static final String QIDMAP_DEVICE_CATEGORY = "WebProxy";
	private ILogger logger = FrameworksContext.getInstance().getLogger(Bluecoat.class);
	/**
	 * A payload starting with this text after any syslog header takes the key=value branch. Its
	 * length is also the offset where generateMapFromCustomFormat starts reading keys.
	 */
	private static final String customFormatIdentifier = "Bluecoat|";

  // field counts of the different event formats
	private static final int CIFS_COUNT = 17;
	private static final int MAPI_COUNT = 20; 
	private static final int IM_COUNT = 24;
	private static final int MAIN_OR_BCREPORTERMAIN_COUNT = 25;
	private static final int P2P_COUNT = 13;
	private static final int SMARTREPORTER_COUNT = 8;
	private static final int SSL_COUNT = 21;
	/**
	 * The 51- and 53-field streaming counts share one branch and the same field indexes.
	 */
	private static final int STREAMING_COUNT = 51;
	private static final int STREAMING_COUNT_5331 = 53;
	/**
	 * 26 fields is claimed twice: a line goes to bcreporterssl when field 10 is a word and field 9
	 * is digits or '-', and to the 26-field main layout only when that test fails.
	 */
	private static final int BCREPORTERSSL_COUNT = 26;
	private static final int BCREPORTERCIFS_COUNT = 29;
	/**
	 * 27 fields goes through the same branch as 25, so both must keep the action at index 5, the
	 * client at 3 and the other indexes read there.
	 */
	private static final int MAIN_PLUS_SOCIAL_NETWORKING = 27;


        //NUMERICAL
        private static final String NUMERICAL = "(?:\\d+|-)";
	//ALPHANUM
	private static final String ALPHANUM = "(?:\\w+|-)";
	//NONSPACE is anything that isn't a space
	private static final String NONSPACE = "(?:\\S+|-)";
	//LOCALTIME is shown as follows
	//[29/Jul/2011:14:51:53+0000]
	//[29/Jul/2011:14:51:53 +0000]
	//[29/Jul/2011:14:51:53%20-0000]
	private static final String LOCALTIME = "\\[\\d{2}/[A-Za-z]{3}/\\d{4}:\\d{2}:\\d{2}:\\d{2}(?:\\+|%20| )[+-]\\d{4}\\]"; 
	//GMTTIME is shown as follows
	//[08/12/2001:05:41:25 GMT] 
	private static final String GMTTIME = "\\[\\d{2}/\\d{2}/\\d{4}:\\d{2}:\\d{2}:\\d{2}(?:\\+|%20| )GMT\\]";
	//IP is shown as follows
	//255.255.255.255
	private static final String IP = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|-)"; 
    //IP_OR_SERIAL is an IP, a dash or 'serial'
    private static final String IP_OR_SERIAL = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|-|serial)";
	/**
	 * Java reads the inner bracket as a union inside the outer class, so the class matches
	 * letters, digits, '-', '+' and '.'. HOSTNAME is a run of those followed by two or three word
	 * characters.
	 */
	private static final String HOSTNAME = "[[a-zA-Z0-9-]+\\.]+" + "\\w{2,3}";
	//IP_OR_HOSTNAME
	private static final String IP_OR_HOSTNAME = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|-)|" + HOSTNAME;
	//PORT is one to five digits
	private static final String PORT = "(\\d{1,5})"; 	
	//EVENTID are lumps of one or more alphanumeric characters 
	private static final String EVENTID = "(\\w+)"; 
	//USER is any string lacking spaces
	private static final String USER = "(\\S+|-)"; 
        //QUOTE_USER is any string include spaces and ends with single quote
        private static final String QUOTE_USER = "'(.+?)'";
	//DATETIME cifs
	private static final String DATE_STRING = "\\d{4}-\\d{2}-\\d{2}";
	/**
	 * DATE_STRING and TIME_STRING are used with String.matches, which anchors them, so together
	 * they admit exactly 'yyyy-MM-dd HH:mm:ss'. That is the 19-character form parseTime slices by
	 * position.
	 */
	private static final String TIME_STRING = "\\d{2}:\\d{2}:\\d{2}";
	
	//To check for high-level structure of event		
	private static final AdaptivePattern NCSA_PATTERN = 
          AdaptivePattern.compile(IP + " - "+ USER + " " + "(" + LOCALTIME + "|" + GMTTIME + "|-)" + " " + "\"(?:\\S+|-) (?:\\S+|-) (?:\\S+|-)\"" + " " + "("+NUMERICAL+")" + " " + NUMERICAL);
        /**
         * In these patterns each IP, IP_OR_SERIAL, USER, QUOTE_USER, EVENTID and PORT piece is a
         * capturing group and the other building blocks are not, so group numbers count only
         * those. Here group 1 is the client address and group 2 the id before the first slash.
         */
        private static final AdaptivePattern SQUID1_PATTERN = 
          AdaptivePattern.compile("\\d+\\.\\d+"+"\\s+"+ NUMERICAL+" "+ IP +" "+ EVENTID + "/" + NUMERICAL+"/"+ NONSPACE + " " + NUMERICAL + " "+ ALPHANUM +" "+NONSPACE);
	private static final AdaptivePattern SQUID11_PATTERN = 
          AdaptivePattern.compile("\\d+\\.\\d+"+"\\s+"+ NUMERICAL+" "+ IP +" "+ EVENTID + "/"+ NUMERICAL+" "+ NUMERICAL+ " "+ ALPHANUM +" "+ NONSPACE + " "+USER+" "+NONSPACE+"/"+ "("+ NONSPACE + ")" + " " + NONSPACE);
        /**
         * Group 1 is the leftmost word run from which the rest can match. Group 2 is an address,
         * '-' or 'serial', and group 3 the text inside a later single-quoted span. The lazy '.+?'
         * pieces take the first such address and quote that allow a match.
         */
        private static final AdaptivePattern LOGIN_PATTERN = 
          AdaptivePattern.compile(EVENTID + ".+?" + IP_OR_SERIAL + "," + "?" + ".+?" + QUOTE_USER);
        /**
         * Group 2 is the first dotted address or '-' after the leftmost word run, because IP also
         * accepts a dash.
         */
        private static final AdaptivePattern CONNECTION_CLOSED_PATTERN =
          AdaptivePattern.compile(EVENTID + ".+?" + IP);
        /**
         * Like LOGIN_PATTERN, but the quoted user must follow the address after exactly one
         * whitespace character. Group 3 may hold comma-separated values, and the caller keeps only
         * the first.
         */
        private static final AdaptivePattern CONFIG_PATTERN =
          AdaptivePattern.compile(EVENTID + ".+?" + IP + "\\s" + QUOTE_USER);
        /**
         * Groups: 1 client address, 2 client port, 3 an optional word status such as ALLOWED, 4
         * the address or host after ' ftp ', 5 its port. Later IP groups must match but are not
         * read.
         */
        private static final AdaptivePattern FTP_LOG_PATTERN =
          AdaptivePattern.compile(IP +" "+ PORT+" "+ EVENTID+"? .*? ftp "+ "((?:\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})|(?:" + HOSTNAME + "))" +" "+ PORT +".*?"+IP+"? .*? PROXIED .*?"+ IP);
	/**
	 * The day is either a space and one digit or two digits. '<134>Jul 29 14:51:53 ' is exactly 21
	 * characters, the length checkForSyslog cuts before matching.
	 */
	private static final AdaptivePattern SYSLOGHEADER_PATTERN = 
          AdaptivePattern.compile("<"+"\\d{1,3}"+">"+"[A-Za-z]{3}"+" "+"( "+"\\d|\\d{2}) \\d{2}:\\d{2}:\\d{2} ");
        /**
         * Group 1 is the address, or a '-', right after the first 'from '.
         */
        private static final AdaptivePattern NULL_CHARACTER_PATTERN = 
          AdaptivePattern.compile("from "+IP);


	//LocalTime pattern 
	private static final Pattern LOCALTIME_PATTERN = Pattern.compile("("+"\\d{2}\\/"+"[A-Za-z]{3}"+"\\/"+"\\d{4}"+":"+"\\d{2}"+":"+"\\d{2}"+":"+"\\d{2})");
	//miscellaneous commands
	private static List<String> MISC_COMMANDS = new ArrayList<String>();

        //Bluecoat events we care about
    private enum ProxySGEvent {
        ADMIN_LOGIN("26001E"),
        USER_LOGIN_ATTEMPT("260017"),
        SECURITY_EVENT("26001F"),
        CONFIGURATION_EVENT("160002"),
        EVENT_VIEWED("60003"),
        SESSION_CLOSED("46000C"),
        SESSION_OPENED("E0000"),
        TRANSFER("46000C"),
        SYSTEM_EVENT("9000"),
        FTP_LOG("3C0002"),
        NULL_CHARACTER("80404");

        /**
         * Each constant stores an ID, but fromString compares literal keys instead of reading it,
         * so a new constant needs its own branch there.
         */
        private final String ID;

        private ProxySGEvent(String ID) {
            this.ID = ID;
        }

        /**
         * Keys for 46000C carry the following token as well: '46000CConnection' and
         * '46000CClosing' give SESSION_CLOSED, and '46000CTransferred:' gives TRANSFER. Plain
         * 'E0000' also gives SESSION_CLOSED.
         */
        public static ProxySGEvent fromString(String s) {
            if(s.equals("26001E")) {
                return ADMIN_LOGIN;
            } else if (s.equals("260017")) {
                return USER_LOGIN_ATTEMPT;
            } else if (s.equals("26001F")) { 
                return SECURITY_EVENT;
            } else if (s.equals("160002")) {
                return CONFIGURATION_EVENT;
            } else if( s.equals("46000CConnection")) {
                return SESSION_CLOSED;
            } else if (s.equals("46000CClosing")) {
                return SESSION_CLOSED;
            } else if (s.equals("E0000")) {
                return SESSION_CLOSED;
            } else if (s.equals("46000CTransferred:")) {
                return TRANSFER;
            } else if (s.equals("90000")) {
                return SYSTEM_EVENT;
            } else if (s.equals("60003")) {
                return EVENT_VIEWED;
            } else if (s.equals("3C0002")) {
                return FTP_LOG;
            } else if (s.equals("80404")) {
                return NULL_CHARACTER;
            } else {
                // Null marks an unknown key. The caller then uses the key itself as the command
                // and returns at once.
                return null;
            }
        }
    }

	
	public Bluecoat() {
		// The list is static and filled once, by the first instance, under its lock. Only
		// contains() reads it.
		synchronized (MISC_COMMANDS) {
			if (MISC_COMMANDS.isEmpty()) {
				MISC_COMMANDS.add("POST");
				MISC_COMMANDS.add("GET");
				MISC_COMMANDS.add("HEAD");
				MISC_COMMANDS.add("CONNECT");
			}
		}
	    if (logger.isDebugEnabled()) {
	      logger.debug("Bluecoat DSM initialized");
	    }
	}
	
	/**
	 * Returns the name of this DSM.
	 */
	public String getName() {
	    return "Bluecoat";
	}
	
	/**
	 * Take the data, do what you need with it and fill out the PreNevent structure.
	 * 
	 *@param nb the NevBuilder to fill with useful data
	 *@param whereFrom the context; possible values are defaultParse and preprocess
	 *@return false if the event is not processed otherwise return true
	 */
	protected boolean populateNevBuilder(INevBuilder nb, int whereFrom) {
	    
	    
		// The ids and category are set before any parsing, so they stay on nb whichever branch
		// returns. Every true return leaves a command set. False means no layout claimed the line.
		nb.setDeviceTypeID(getDeviceTypeId());
		nb.setQidmapDeviceTypeID(getQidmapDeviceTypeId());
		nb.setDeviceCategory(QIDMAP_DEVICE_CATEGORY);
		
		//we need to fill out these fields
		String eventId = "0";
		String src = null;
		String srcport = null;
		String dst = null;
		String dstport = null;
		String protoStr = null;
		String user = null;
		// username is for the ProxySG cases, which pass it straight to processUsername. user is
		// applied once, at the end.
		String username	= null;
		// datetime holds 'yyyy-MM-dd HH:mm:ss' for parseTime and timestamp holds epoch
		// milliseconds. datetime wins when both are set.
		String datetime = null;
		long timestamp = 0;

		String event = nb.buildPayloadString();
		// An empty payload makes charAt throw. The character is taken from the raw payload, before
		// any syslog header is removed.
		char firstChar = event.charAt(0);
		if (logger.isDebugEnabled()) {
			logger.debug("Bluecoat called to parse " + event);
		}
		
		// possible syslog header
		AdaptiveString cbuff = checkForSyslog(event);

		// The prefix test runs on cbuff, so a key=value line may follow a syslog header.
		if(cbuff.toString().startsWith(customFormatIdentifier)){ //check for an constant field-value pair field 
			Map<String, String> fields = generateMapFromCustomFormat(cbuff.toString());
			// Without a usable s-action, cs-method gives 'Misc <method> Request' for any method,
			// not only the MISC_COMMANDS ones. Otherwise sc-status decides: '200' gives DIRECT and
			// '404' gives ERR_*. With neither field the line is not processed.
			if (!(checkField(fields, "s-action"))) {
			    if (!checkField(fields,"cs-method") && !checkField(fields,"sc-status")) {
			        return false;
			    }else {
	                if (checkField(fields,"cs-method")) {
	                    eventId = "Misc "+ fields.get("cs-method") +" Request";
	                } 
			        else {
			            String scStatus = fields.get("sc-status");
			            if (scStatus.startsWith("1") || scStatus.startsWith("2") || scStatus.startsWith("3")) {
			                eventId = "DIRECT";
			            }else {
			                eventId = "ERR_*";
			            }
			        }
			    }
			} else {
			    eventId = fields.get("s-action");
			}
			
			// Each value is taken only when its key is present and the value is not '-'.
			if (checkField(fields,"src")) {
			    src = fields.get("src");
			}
			if (checkField(fields,"srcport")) {
			    srcport = fields.get("srcport");
			}
			if (checkField(fields,"dst")) {
			    dst = fields.get("dst");
			}
			if (checkField(fields,"dstport")) {
			    dstport = fields.get("dstport");
			}
			if (checkField(fields,"username")) {
			    user = fields.get("username");
			}
			if (checkField(fields,"devicetime")) {
			    //"[08/12/2001:05:41:25 GMT]" or epoch seconds with milliseconds
			    try {
			        String devicetime = fields.get("devicetime");
			        // Bracketed values are parsed by SimpleDateFormat in English after the
			        // brackets are cut off. Other values are read as epoch seconds with a 3-digit
			        // fraction: '1311951113.123' takes chars 0-9 and 11-13, giving 1311951113123
			        // ms. Any failure, including a value too short, is caught and leaves timestamp
			        // at 0.
			        if (devicetime.charAt(0)=='[') { //"[08/12/2001:05:41:25 GMT]"
			            SimpleDateFormat format = null;
			            String formatString = null;
			            if (devicetime.endsWith("GMT]")) {
			                //[08/12/2001:05:41:25 GMT]
			                formatString = "dd/MM/yyyy:HH:mm:ss zzz";
			            } else {
			                //[29/Jul/2011:14:51:53+0000]
			                //[29/Jul/2011:14:51:53 +0000]
			                //[29/Jul/2011:14:51:53%20-0000]
			                formatString = "dd/MMM/yyyy:HH:mm:ss Z";
			                // '[29/Jul/2011:14:51:53+0000]' becomes '29/Jul/2011:14:51:53 +0000'
			                // once the regex puts a space between the last seconds digit and the
			                // sign. In the %20 form the first replace already leaves a space, so
			                // the regex finds nothing.
			                devicetime = devicetime.replace("%20", " ").replaceFirst("(\\d)([+-]\\d)", "$1 $2");
			            }
			            format = new SimpleDateFormat(formatString, Locale.ENGLISH);
			            Date parsed = format.parse(devicetime.substring(1, devicetime.length()-1));
			            timestamp = parsed.getTime();
			        } else {
			            //epoch seconds with milliseconds, e.g. "1311951113.123"
			            timestamp = Long.parseLong(devicetime.substring(0,10)+devicetime.substring(11,14));
			        }
			    }
			    catch (Exception e) {
			     //did not successfully parse	 
			    }
			} 
		}else { // events that not contain constant field-value pair
		    AdaptiveMatcher m;//shared by the pattern checks below
            //do we have a weird line that we need to handle?
            if (eventId.equals("0")) {
                // Checked on the raw payload: a line starting with '#' is accepted as a header
                // with no other fields set.
                if (firstChar == '#') {
                    nb.setCommand("header ");
                    return true;
                }
                
                // The offset is into the raw payload, and +9 skips 'ProxySG: '. If no token
                // follows, or '46000C' is the last token, nextToken throws.
                int proxySG = event.indexOf("ProxySG: ");
                if (proxySG > -1) { //looking for the start of the payload, needed for different tokens
                    // Any ProxySG line takes 'systemlog' as its id, which stops the NCSA, squid
                    // and field-count checks below. A command set in the switch is kept at the
                    // end.
                    eventId = "systemlog";
                    StringTokenizer tokenizer = new StringTokenizer(event.substring(proxySG+9));
                    String idToken = tokenizer.nextToken();
                    String key = idToken;
                    //many possible tokenizer states, just get the token we need
                    if (idToken.equals("46000C")) {
                        key += tokenizer.nextToken();
                    }
                    // Unknown keys return at once, so such lines get no time, address or user.
                    if(ProxySGEvent.fromString(key) == null) {
                        nb.setCommand(key);
                        return true;
                    }

                    switch(ProxySGEvent.fromString(key) ) {
                        case ADMIN_LOGIN:
                            // The command is group 1, the leftmost word run where a full match can
                            // begin, which need not be the key. This case is the only one that
                            // sets identity flags.
                            m = LOGIN_PATTERN.matcher(cbuff);
                            if (m.find()) {
                                nb.setCommand(m.group(1));
                                nb.setSrc(m.group(2));
                                nb.setIdentityFlags(3);
                                username = m.group(3);
                                processUsername(nb, username);
                            }
                            break;
                        case USER_LOGIN_ATTEMPT:
                            m = LOGIN_PATTERN.matcher(cbuff);
                            if (m.find()) {
                                // Unlike the other login cases, the command here is the key
                                // itself.
                                nb.setCommand(key);
                                nb.setSrc(m.group(2));
                                username = m.group(3);
                                processUsername(nb, username);
                            }
                            break;
                        case SECURITY_EVENT:
                            m = LOGIN_PATTERN.matcher(cbuff);
                            if (m.find()) {
                                nb.setCommand(m.group(1));
                                nb.setSrc(m.group(2));
                                username = m.group(3);
                                processUsername(nb, username);
                            }
                            break;
                        case CONFIGURATION_EVENT:
                            m = CONFIG_PATTERN.matcher(cbuff);
                            if (m.find()) {
                                nb.setCommand(m.group(1));
                                nb.setSrc(m.group(2));
                                username = m.group(3);
                                // Only the part of the quoted value before the first comma is kept
                                // as the user.
                                processUsername(nb, username.split(",")[0]);
                            }
                            break;
                        case EVENT_VIEWED:
                            // This case uses LOGIN_PATTERN, not CONFIG_PATTERN, but cuts the user
                            // at the first comma in the same way.
                            m = LOGIN_PATTERN.matcher(cbuff);
                            if (m.find()) {
                                nb.setCommand(m.group(1));
                                nb.setSrc(m.group(2));
                                username = m.group(3);
                                username = username.split(",")[0];
                                processUsername(nb, username);
                            }
                            break;
                        case SESSION_CLOSED:
                            m = CONNECTION_CLOSED_PATTERN.matcher(cbuff);
                            if (m.find()) {
                                // idToken still holds the bare ID, so a '46000C' here means the
                                // Connection or Closing forms and anything else is E0000.
                                // 'accepted' is searched for in the whole raw payload.
                                if (idToken.contains("46000C")) {
                                    nb.setCommand("46000C_Session_Close");
                                }
                                else {
                                    if (event.indexOf("accepted") > -1) {
                                        nb.setCommand("E0000_accepted");
                                    }else {
                                        nb.setCommand("E0000");
                                    }
                                }
                                nb.setSrc(m.group(2));
                            }
                            break;
                        case TRANSFER:
                            //need more information for group
                            nb.setCommand("46000C_Transfer");
                            break;
                        case SYSTEM_EVENT:
                            //possible levels, no identifying info: Logged to Access Log/System Diagnostic: Level xx
                            nb.setCommand(key);
                            break;
                        case FTP_LOG:
                            //FTP Log
                            m = FTP_LOG_PATTERN.matcher(cbuff);
                            // The search starts at the offset of "ProxySG: " in cbuff (from its start
                            // when the syslog header took it off); proxySG is an offset into event.
                            if (m.find(cbuff.toString().indexOf("ProxySG: "))) {
                                // When the optional status group is absent, the command is the
                                // bare key. ALLOWED and TUNNELED get a suffix. Any other status
                                // sets no command here, so the command becomes 'systemlog ' at the
                                // end. Addresses and ports are set whenever the pattern matches.
                                String status = m.group(3);
                                if (status != null) {
                                    if (status.equals("ALLOWED")) { 
                                        nb.setCommand(key+"_ALLOWED");
                                    }
                                    else if (status.equals("TUNNELED")) {
                                        nb.setCommand(key+"_TUNNELED");
                                    }
                                }
                                else {
                                    nb.setCommand(key);
                                }
                                nb.setSrc(m.group(1));
                                nb.setSrcPort(m.group(2));
                                nb.setDst(m.group(4));
                                nb.setDstPort(m.group(5));
                            }
                            break;			        	
                        case NULL_CHARACTER:
                            //Warning: Null Character(s) Departed from [IP] to [IP]
                            nb.setCommand(key);
                            // The command is set even when no 'from' address is found.
                            m = NULL_CHARACTER_PATTERN.matcher(cbuff);
                            if (m.find()) {
                                nb.setSrc(m.group(1)); 
                            }
                        default:
                            break;
                    }
                }
            }
			
			// check for an NCSA common log line
                	String firstField = "";
                	String secondField = "";
                	String cstr = cbuff.toString();
                	// The first two space-separated tokens decide between the NCSA and squid
                	// checks below.
                	int firstSpace = cstr.indexOf(" ");
                	// The two cuts below need at least two spaces in the payload. With fewer, a payload
                	// fits no layout and is not processed, but a ProxySG event named above goes on.
                	if (firstSpace < 0 || cstr.indexOf(" ", firstSpace + 1) < 0) {
                		if (eventId.equals("0")) {
                			return false;
                		}
                	} else {
                		firstField = cstr.substring(0, firstSpace);
                		String headChomped = cstr.substring(firstSpace + 1);
                		secondField = headChomped.substring(0, headChomped.indexOf(" "));
                	}
                	if(eventId.equals("0") && secondField.equals("-") && !firstField.contains("/")) {
                		// NCSA needs the ident field '-' second and no '/' in the first token. The
                		// pattern then checks the rest, with groups client (1), user (2),
                		// bracketed time or '-' (3) and status (4).
                		m = NCSA_PATTERN.matcher(cbuff);
                		//if so then the event is NCSA format
                		if (m.find()) {
                			if (logger.isDebugEnabled()) {
                				logger.debug("event is in NCSA format");
                			}
                			// Status traces: '-' or '99' keep HTTP_REQUEST_ERROR, '200' gives
                			// DIRECT, '404' gives ERR_*. A 3-digit status such as '600' leaves the
                			// id at '0', so the field-count layouts still get a try.
                			if (m.group(4).length() < 3) {
                			    eventId = "HTTP_REQUEST_ERROR";
                			}
                			if (m.group(4).startsWith("1") || m.group(4).startsWith("2") || m.group(4).startsWith("3")) {
                				eventId = "DIRECT";
                			}    		
                			else if (m.group(4).startsWith("4") || m.group(4).startsWith("5")) {
                				eventId = "ERR_*";
                			}
                			if (!m.group(1).equals("-")) {
                				src = m.group(1);
                			}
                			if (!m.group(2).equals("-")) {
                				user = m.group(2);
                			}
                			// Only the dd/Mon/yyyy form yields a time. A GMT bracket such as
                			// [08/12/2001:05:41:25 GMT] has no month name and sets none.
                			findTheTime(nb, m.group(3)); 
                		}
				}

			// Check for a firstField timestamp, which indicates an event using some version of squid       	
			if(eventId.equals("0") && firstField.indexOf(".")==10) {
				// A '.' at index 10 of the first token marks a 10-digit epoch-seconds field.
				// SQUID-1.1 is tried before SQUID-1.
				if (logger.isDebugEnabled()) {
					logger.debug("First field is a timestamp, the event uses some version of SQUID format.");
				}
				AdaptiveMatcher m1 = SQUID11_PATTERN.matcher(cbuff);
    			if (m1.find()) {
	    			if (logger.isDebugEnabled()) {
	    				logger.debug("event is in SQUID-1.1 format");
	    			}	    			
	    			eventId = m1.group(2);
    				if (!m1.group(1).equals("-")) {
    					src = m1.group(1);
    				}
    				if (!m1.group(3).equals("-")) {
    					user = m1.group(3);
    				}
    				String suppliername = m1.group(4);
    				// IP also accepts '-', hence the extra test. A group 4 that is not a dotted
    				// address leaves dst unset.
    				if((suppliername).matches(IP) && !suppliername.equals("-")) {
    					dst = suppliername;
    				}
    				// Same slicing as the custom format, but fewer than 3 digits after the dot
    				// make substring throw, and nothing here catches it.
    				timestamp = Long.parseLong((firstField).substring(0,10)+ (firstField).substring(11, 14));
    			} else {
    				m1 = SQUID1_PATTERN.matcher(cbuff);
        			if (m1.find()) {
                		if (logger.isDebugEnabled()) {
                			logger.debug("event is in SQUID-1 format");
                		}
                		eventId = m1.group(2);
                		if (!m1.group(1).equals("-")) {
                			src = m1.group(1);
                		}
                		timestamp = Long.parseLong((firstField).substring(0,10)+ (firstField).substring(11, 14));
        			}
        		}
			}
            // Check for the different possible space-delimited event formats.
	    if (eventId.equals("0")) {
	            // A quoted value with spaces counts as one field, so every index below treats it
	            // that way.
	            String[] fields = swapSpacesForPercent20(cbuff.toString());
			   	if (logger.isDebugEnabled()) {
			        logger.debug("fields.len="+fields.length+"/"+MAIN_OR_BCREPORTERMAIN_COUNT + "; "+showFields(fields));
			    }
                
				// 25 or 27 fields: a leading quote in field 8 picks bcreportermain_v1 over main.
				if (fields.length == MAIN_OR_BCREPORTERMAIN_COUNT || fields.length == MAIN_PLUS_SOCIAL_NETWORKING) { //main or bcreportermain_v1
				    // Fields are never empty: each token is non-empty and is followed by exactly
				    // one separator, so charAt(0) cannot fail.
				    char first = fields[8].charAt(0);
					if (first != '\"') {
						if (logger.isDebugEnabled()) {
							logger.debug("event is in main format");
						}
						// Besides the listed methods, an action of '-' with a method such as PUT
						// stays '-' as the id.
						eventId = fields[5].trim();
					    // An action of "0" or "-" becomes "Misc <field 8> Request" only when
					    // field 8 is POST, GET, HEAD or CONNECT.
					    if (("0".equals(eventId) || "-".equals(eventId)) && null != fields[8] && !fields[8].trim().equals("-") && MISC_COMMANDS.contains(fields[8].trim())) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("event id discounted as it was " + eventId + " setting to " + fields[8]);
                            } 
                            eventId = "Misc " + fields[8].trim() + " Request";
		                }
						if (!fields[3].equals("-")) {
							src = fields[3];
						}
						if (!fields[14].equals("-")) {
							user = fields[14];
						}
						// dst prefers field 23, then field 17 or the trimmed field 24 when either
						// is a dotted address. The '-' tests are needed because IP also matches a
						// dash.
						if (!fields[23].equals("-")) {
							dst = fields[23];
						}
                        else if ((fields[17].matches(IP)) && (!fields[17].equals("-"))) {
                            dst = fields[17];
                        }
                        else if ((fields[24].trim().matches(IP) && !fields[24].equals("-"))) {
                            dst = fields[24].trim();
                        }
						if (!fields[11].equals("-")) {
							dstport = fields[11];
						}
						
						// The pair is kept only when both fields have the exact shapes. Otherwise
						// this layout supplies no device time.
						if (fields[0].matches(DATE_STRING) && fields[1].matches(TIME_STRING)) {
							datetime = fields[0] + " " + fields[1];
						}
					}
					else if ((fields[11].matches(EVENTID) || (fields[11].equals("-")))){ //alphastuff or dash
						// Here an id of '-' becomes 'Misc <field 12> Request' for any value of
						// field 12, with no MISC_COMMANDS check.
						if (logger.isDebugEnabled()) {
							logger.debug("event is in bcreportermain_v1 format looking at field 11="+fields[11]+" and field 12="+fields[12]);
						}
						if (!fields[11].equals("-")) {
							eventId = fields[11];
							// FAILED gets '_' and field 12 appended unless that field is '-'.
							if ("FAILED".equals(eventId) && fields[12] != null && !"-".equals(fields[12]) && fields.length < 30) {
							    eventId += "_" + fields[12];
							}
						}
						else {
							eventId = "Misc " + fields[12] + " Request";
						}
						if (!fields[3].equals("-")) {
							src = fields[3];
						}
						if (!fields[4].equals("-")) {
							user = fields[4];
						}
						if (!fields[21].equals("-")) {
							dst = fields[21];
						}
						if (!fields[16].equals("-")) {
							dstport = fields[16];
						}
						if (fields[0].matches(DATE_STRING) && fields[1].matches(TIME_STRING)) {
							datetime = fields[0] + " " + fields[1];
						}

					}
					else {
					if (logger.isDebugEnabled()) {
						logger.debug("event is not in a recognized Bluecoat format");
					}
					return false;
					}
				}
				else if (fields.length == CIFS_COUNT && fields[13].matches(EVENTID)) {
					if (logger.isDebugEnabled()) {
						logger.debug("event is in cifs format");
					}
					eventId = fields[13];
					if (!fields[2].equals("-")) {
						src = fields[2];
					}
					if (!fields[14].equals("-")) {
						user = fields[14];
					}
					if (!fields[16].equals("-")) {
						dst = fields[16];
					}
					if (fields[0].matches(DATE_STRING) && fields[1].matches(TIME_STRING)) {
						datetime = fields[0] + " " + fields[1];
					}					
				}
				else if (fields.length == MAPI_COUNT && (fields[16].matches(EVENTID))) {
					if (logger.isDebugEnabled()) {
						logger.debug("event is in mapi format");
					}
					eventId = fields[16];
                    // An all-digit field 16 with a non-blank field 11 switches to field 11 as the
                    // id and swaps fields 2 and 3: field 3 is then the client address and field 2
                    // its port. No user or dst is read in that case.
                    if (isNumeric(eventId) && fields[11] != null && fields[11].trim().length()>0) {
                        eventId = fields[11];
                        if (!fields[3].equals("-")) {
                            src = fields[3];
                        }
                        if (!fields[2].equals("-")) {
                            srcport = fields[2];
                        }
                    }
                    else {
                        if (!fields[2].equals("-")) {
                            src = fields[2];
                        }
                        if (!fields[3].equals("-")) {
                            srcport = fields[3];
                        }
                        if (!fields[17].equals("-")) {
                            user = fields[17];
                        }
                        if (!fields[19].equals("-")) {
                            dst = fields[19];
                        }
                    }
					if (fields[0].matches(DATE_STRING) && fields[1].matches(TIME_STRING)) {
						datetime = fields[0] + " " + fields[1];
					}
				}
				else if (fields.length == IM_COUNT) {
					//24 fields: im, alternate bcreportermain_v1 or another layout
				    if (fields[23].matches(EVENTID) && fields[1].matches(TIME_STRING)) {
				        if (logger.isDebugEnabled()) {
                            logger.debug("event is in im format");
                        }
                        eventId = fields[23];
                        if (!fields[2].equals("-")) {
                            src = fields[2];
                        }
                        if (!fields[3].equals("-")) {
                            user = fields[3];
                        }
                        if (fields[0].matches(DATE_STRING) && fields[1].matches(TIME_STRING)) {
                            datetime = fields[0] + " " + fields[1];
                        }
				    }
                    else if (fields[1].matches("\\d+")) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("event is in alternate bcreportermain_v1 format");
                        }

                        if (!fields[10].equals("-")) {
                            eventId = fields[10];
                        }
                        else {
                            eventId = "Misc "+fields[11]+" Request";
                        }
                        if (!fields[2].equals("-")) {
                            src = fields[2];
                        }
                        if (!fields[3].equals("-")) {
                            user = fields[3];
                        }
                        if (!fields[20].equals("-")) {
                            dst = fields[20];
                        }
                        if (!fields[15].equals("-")) {
                            dstport = fields[15];
                        }
                        // A time is set only when field 0 contains a dd/Mon/yyyy:HH:mm:ss run.
                        findTheTime(nb, fields[0]);
                    }
                    else {
                        eventId = fields[12];
                        if (!fields[2].equals("-")) {
                            src = fields[2];
                        }
                        if (!fields[3].equals("-")) {
                            user = fields[3];
                        }
                        if (!fields[15].equals("-")) {
                            dstport = fields[15];
                        }
                        if (fields[0].matches(DATE_STRING) && fields[1].matches(TIME_STRING)) {
                            datetime = fields[0] + " " + fields[1];
                        }
				    }
				}
				else if (fields.length == P2P_COUNT && fields[12].trim().matches(EVENTID)) {
					if (logger.isDebugEnabled()) {
						logger.debug("event is in P2P format");
					}
					eventId = fields[12].trim();
					if (!fields[2].equals("-")) {
						src = fields[2];
					}
					if (!fields[4].equals("-")) {
						user = fields[4];
					}
					if (fields[0].matches(DATE_STRING) && fields[1].matches(TIME_STRING)) {
						datetime = fields[0] + " " + fields[1];
					}										
				}
				else if (fields.length == SMARTREPORTER_COUNT)
				{
					if (logger.isDebugEnabled()) {
						logger.debug("event is in smart reporter format");
					}
					// Every 8-field line is accepted with id DIRECT, whatever its fields hold.
					eventId = "DIRECT";
					if (!fields[2].equals("-")) {
						src = fields[2];
					}
					if (!fields[6].equals("-")) {
						user = fields[6];
					}
					findTheTime(nb, fields[0]); 
				}
				else if (fields.length == SSL_COUNT && fields[4].matches(EVENTID)) 
				{
					if (logger.isDebugEnabled()) {
						logger.debug("event is in SSL format");
					}
					eventId = fields[4];
					if (!fields[3].equals("-")) {
						src = fields[3];
					}
					if (!fields[19].equals("-")) {
						dst = fields[19];
					}
                    else if ((fields[9].matches(IP)) && (!fields[9].equals("-"))) {
                        dst = fields[9];
                    }
					if (fields[0].matches(DATE_STRING) && fields[1].matches(TIME_STRING)) {
						datetime = fields[0] + " " + fields[1];
					}
				}
				else if ((fields.length == STREAMING_COUNT) || (fields.length == STREAMING_COUNT_5331))
				{	
					// Lines whose first field starts with these AgentDevice markers are refused.
					// All other 51- and 53-field lines are accepted as DIRECT. Date and time sit
					// in fields 1 and 2 here because field 0 holds the client.
					if (fields[0].startsWith("AgentDevice=NetApp") || (fields[0].startsWith("AgentDevice=WindowsLog"))) {
						return false;
					}	
					if (logger.isDebugEnabled()) {
						logger.debug("event is in streaming format");
					}
					eventId = "DIRECT";
					if (!fields[0].equals("-")) {
						src = fields[0];
					}
					if (!fields[27].equals("-")) {
						// Only this layout supplies a protocol string. All others fall back to the
						// TCP/UDP prefix of the id.
						protoStr = fields[27];
					}
					if (!fields[44].equals("-")) {
						dst = fields[44];
					}
					if (!fields[48].equals("-")) {
						user = fields[48];
					}
					if (!fields[6].equals("-")) {
						dstport = fields[6];
					}

					if (fields[1].matches(DATE_STRING) && fields[2].matches(TIME_STRING)) {
						datetime = fields[1] + " " + fields[2];
					}					  
				}
				else if (fields.length == BCREPORTERSSL_COUNT && fields[10].matches(EVENTID) && fields[9].matches(NUMERICAL)) 
				{
					// Checked before the 26-field main layout, so a line meeting both tests is
					// read as bcreporterssl.
					if (logger.isDebugEnabled()) {
						logger.debug("event is in bcreporterssl format");
					}
					eventId = fields[10];
					if (!fields[3].equals("-")) {
						src = fields[3];
					}
					if (!fields[4].equals("-")) {
						user = fields[4];
					}
					if (!fields[18].equals("-")) {
						dst = fields[18];
					}
					if (!fields[15].equals("-")) {
						dstport = fields[15];
					}
					if (fields[0].matches(DATE_STRING) && fields[1].matches(TIME_STRING)) {
						datetime = fields[0] + " " + fields[1];
					}					
				}
				else if (fields.length == BCREPORTERCIFS_COUNT && fields[24].matches(EVENTID)){
					if (logger.isDebugEnabled()) {
						logger.debug("event is in bcreportercifs format");
					}
					eventId = fields[24];
					if (!fields[2].equals("-")) {
						src = fields[2];
					}
					if (!fields[3].equals("-")) {
					    srcport = fields[3];
					}
					if (!fields[26].equals("-")) {
						user = fields[26];
					}
					if (!fields[28].equals("-")) {
				        dst = fields[28];
					}
					if (fields[0].matches(DATE_STRING) && fields[1].matches(TIME_STRING)) {
						datetime = fields[0] + " " + fields[1];
					}	
				}
				else if (fields.length == BCREPORTERSSL_COUNT && fields[5].matches(EVENTID) && fields[7].matches(NUMERICAL)) {
					// Reached only when the bcreporterssl test failed. When fields 0 and 1 are not
					// a date and time, field 1 is searched for a dd/Mon/yyyy time instead.
					if (logger.isDebugEnabled()) {
						logger.debug("event is in main format (26 field version)");
					}
					eventId = fields[5];
					if (!fields[3].equals("-")) {
						src = fields[3];
					}
					if (!fields[14].equals("-")) {
						user = fields[14];
					}
					if (!fields[24].equals("-")) {
						dst = fields[24];
					}
					else if ((fields[17].matches(IP)) && (!fields[17].equals("-"))) {
					    dst = fields[17];
					}
                    else if ((fields[25].trim().matches(IP) && !fields[25].trim().equals("-"))) {
                        dst = fields[25].trim();
                    }
					if (!fields[11].equals("-")) {
						dstport = fields[11];
					}
					if (fields[0].matches(DATE_STRING) && fields[1].matches(TIME_STRING)) {
						datetime = fields[0] + " " + fields[1];
					}
					else {
						findTheTime(nb, fields[1]);
					}
				}
				else {
					if (logger.isDebugEnabled()) {
						logger.debug("event is not in a recognized Bluecoat format");
					}
					return false;
				}
            }
        }

		//Post processing
		//if there's a connection event it's just combining the protocol and the connector, starts with TCP/UDP
		eventId += " ";
		// The appended space stays part of the command, so the ids compared here and the ones set
		// end in a space. For example TCP_NC_MISS becomes 'TCP_MISS '.
		if (eventId.equals("TCP_NC_MISS ") || eventId.equals("TCP_PARTIAL_MISS ") || eventId.equals("TCP_SPLASHED ")) {
			eventId = "TCP_MISS ";
		}
		else if (eventId.equals("TCP_TUNNELED ") || eventId.equals("TUNNELED ") || eventId.equals("ALLOWED ")) {
			eventId = "DIRECT ";
		} 

		// A command already set by the ProxySG switch is kept. Otherwise the id becomes the
		// command, e.g. 'DIRECT ' for an NCSA line with status 200.
		if(nb.getCommand() == null) {
			nb.setCommand(eventId);
		}
		//if we are in preprocess, just return now that we have an eventId, otherwise, continue on
		if (whereFrom == 1) {
		    // With whereFrom 1 only the command is produced. Time, protocol, addresses, user and
		    // ports are skipped.
		    if (logger.isDebugEnabled()) {
		        logger.debug(getName() + " from getCommand, returning "+nb.getCommand());
		    }
		    return true;
		}
 
		//real time
		if (datetime != null) {
			// A failed parseTime returns 0, and that 0 is still set as the device time.
			nb.setDeviceTime(parseTime(datetime));
		}
		else if (timestamp != 0) {
			nb.setDeviceTime(timestamp);
		}
		
		if (protoStr != null) {
			// A null result from parseProtocolID leaves the protocol unset.
			Integer proto = ProtocolIdReference.parseProtocolID(protoStr);
			if (proto != null) {
				nb.setProtocol(proto.shortValue());
			}
		}
		else {
			// The trailing space does not affect these prefix tests. 6 and 17 are the IANA
			// protocol numbers for TCP and UDP.
			if (eventId.startsWith("TCP")) {
				nb.setProtocol((short)6);
			}
			else if (eventId.startsWith("UDP")) {
				nb.setProtocol((short)17);
			}
		}
		

		if (src != null)
		    nb.setSrc(src);
		    // This is a separate statement, not nested under the src test, because that if has no
		    // braces.
		    if (dst != null)
			nb.setDst(dst);

		// processUsername may still set nothing, for example for an empty name or 'null'.
		if(user != null) {
		    processUsername(nb, user);
		}
		if (dstport != null)
	          nb.setDstPort(dstport);
		if (srcport != null)
	          nb.setSrcPort(srcport);

		
		if (logger.isDebugEnabled()) {
			logger.debug(getVersion()+" " + nb);
		}
		return true;
	}

	/**
	 * True only when every character is a digit 0-9. Null gives false, and an empty string gives
	 * true.
	 */
	private boolean isNumeric(String s) {
		if(s==null){
			return false;
		}
		for(int i=0;i<s.length();i++){
			char ch=s.charAt(i);
			if(!(ch<'0'||ch>'9')){
				continue;
			}else{
				return false;
			}
		}
		return true;
	}	



	/**
	 * Formats the fields as 'index:value; ' pairs for debug output. Null input gives null.
	 */
	private String showFields( String[] fields )
	{
		StringBuilder sb = new StringBuilder();
		if (fields == null) {
			return null;
		}

		for(int i=0;i<fields.length;i++) {
			sb.append(i+":"+fields[i]+"; ");
		}
		return sb.toString();
	}

	/**
	 * Sets the device time from the first dd/Mon/yyyy:HH:mm:ss run found anywhere in timeField,
	 * and sets nothing when there is none. '[29/Jul/2011:14:51:53 +0000]' yields
	 * '29/Jul/2011:14:51:53', so the zone offset is not used.
	 */
	private void findTheTime(INevBuilder nb, String timeField) {
		Matcher m = LOCALTIME_PATTERN.matcher(timeField);
		if (m.find()) {
            nb.setDeviceTime(parseLocalTime(m.group(1)));
		}
	}
	

	/*
	 * split the event into fields; a quoted value containing spaces stays one field, its spaces replaced by %20
	 */
	private String[] swapSpacesForPercent20(String event) 
	{
		StringBuffer  stringbuff = new StringBuffer(""); 
		// StringTokenizer skips runs of spaces, so repeated spaces never produce empty fields.
		StringTokenizer fieldTokens = new StringTokenizer(event, " ");
		// Trace for 'a "b c" d': 'a' gets a space, '"b' opens a quote and gets %20, 'c"' closes it
		// and gets a space. The result 'a "b%20c" d ' splits into a, "b%20c" and d.
		boolean openFlag = false;
		String token = "";
		while (fieldTokens.hasMoreTokens()) {
			token = fieldTokens.nextToken();
			stringbuff.append(token);
			if (!openFlag) {
				if (token.startsWith("\"")) {
					openFlag = true;
				}
				else {
					stringbuff.append(" ");
				}
			}
			// A token that both starts and ends with a quote opens and closes in one pass. An
			// unclosed quote joins the rest of the line into the last field, ending in %20.
			if (openFlag) {
				if (token.endsWith("\"")) {
					openFlag = false;
					stringbuff.append(" ");
				}
				else {
					stringbuff.append("%20");
				}
			}
		}
		// split drops the trailing empty string left by the final space.
		String[] fields = stringbuff.toString().split(" ");
		return fields;
	}
 
	@Override
	public String getCategory(ISourcePayload payload) {
	    return QIDMAP_DEVICE_CATEGORY;
	}

	@Override
	public int getDeviceMappingId(ISourcePayload payload) {
	    return WEBPROXY_DEVICE_TYPE;
	}  
	
    /**
     * Strips a '<pri>Mon dd HH:mm:ss ' header and the token after it. '<134>Jul 29 14:51:53 host
     * ProxySG: x' leaves 'ProxySG: x'. Any other payload is returned whole.
     */
    private AdaptiveString checkForSyslog(String event){
    	AdaptiveString cbuff = null;
        if(event.charAt(0)=='<'){
    		 // A payload starting with '<' must be at least 21 characters long, or substring
    		 // throws.
    		 String priorityDateTime = event.substring(0, 21);
    		 AdaptiveString pDTAdaptive = new AdaptiveString(priorityDateTime);
    		 AdaptiveMatcher m = SYSLOGHEADER_PATTERN.matcher(pDTAdaptive);
    		 if(m.find()){
    			 // m.end() is an offset into the 21-character prefix and so also into event. With
    			 // no space after the header, indexOf gives -1 and the whole rest is kept.
    			 String cbuffNoPDT = event.substring(m.end());
        		 String cbuffnoheader = cbuffNoPDT.substring(cbuffNoPDT.indexOf(" ")+1);
        		 cbuff = new AdaptiveString(cbuffnoheader);
    		 }  
       	 }
         if (cbuff == null) {
         	cbuff = new AdaptiveString(event);
    	 }
        return cbuff;
    }
 
    @Override
    public Delimiters getDelimiters()
    {
        return DELIMITERS;
    }  
    
    public int getDeviceTypeId(){
    	return BLUECOAT_DEVICE_TYPE;
    }
    public int getQidmapDeviceTypeId(){
    	return WEBPROXY_DEVICE_TYPE;
    }

	/**
	 * Reads 'yyyy-MM-dd HH:mm:ss' by fixed positions. '2009-05-04 20:07:28' gives year 2009, month
	 * index 4 (May, since Calendar months start at 0), day 4 and 20:07:28. Its only caller passes
	 * a value already checked against DATE_STRING and TIME_STRING.
	 */
	protected long parseTime(String datetime) {
		long sourceTime = 0;
		// The calendar uses the default time zone and is lenient, so the result is local wall time
		// and out-of-range values roll over. For example, 2009-13-01 becomes January 2010.
		Calendar cal = Calendar.getInstance();	
		//2009-05-04 20:07:28
		try {
		int year = Integer.parseInt(datetime.substring(0,4));
		int month = Integer.parseInt(datetime.substring(5,7))-1;
		int day = Integer.parseInt(datetime.substring(8,10));
		int hour = Integer.parseInt(datetime.substring(11,13));
		int minute = Integer.parseInt(datetime.substring(14,16));
		int second = Integer.parseInt(datetime.substring(17,19));
		if (logger.isDebugEnabled()) {
			logger.debug("year:"+year+" month:"+month+" day:"+day+" hour:"+hour+" minute:"+minute+" second:"+second);
		}
		//time should always clear before setting to prevent date bleeding
		cal.clear();	
		cal.set(year, month, day, hour, minute, second);
		}catch(NumberFormatException nfe){
    		if (logger.isDebugEnabled()) {
    			logger.debug("parseTime failed for timestamp "+datetime+": " + nfe);
    		}
    		return 0;
    	} catch(NullPointerException npe) {
    		if (logger.isDebugEnabled()) {
    			logger.debug("parseTime failed for timestamp "+datetime+": " + npe);
    		}
    		return 0;
    	}
		sourceTime = cal.getTimeInMillis();
		return sourceTime;
	}
	

	/**
	 * Reads 'dd/Mon/yyyy:HH:mm:ss' by fixed positions. '29/Jun/2011:15:41:14' gives day 29, month
	 * index 5, year 2011 and 15:41:14 in the default time zone. LOCALTIME_PATTERN guarantees the
	 * 20-character shape.
	 */
	protected long parseLocalTime(String localtime) {
		long sourceTime = 0;
		Calendar cal = Calendar.getInstance();	
		//29/Jun/2011:15:41:14
		try {
		int year = Integer.parseInt(localtime.substring(7,11));
		String monthString = localtime.substring(3,6);
		int month;
		if (monthString.equals("Jan")){
			month = 0;
		}
		else if (monthString.equals("Feb")){
			month = 1;
		}
		else if (monthString.equals("Mar")){
			month = 2;
		}
		else if (monthString.equals("Apr")){
			month = 3;
		}
		else if (monthString.equals("May")){
			month = 4;
		}
		else if (monthString.equals("Jun")){
			month = 5;
		}
		else if (monthString.equals("Jul")){
			month = 6;
		}
		else if (monthString.equals("Aug")){
			month = 7;
		}
		else if (monthString.equals("Sep")){
			month = 8;
		}
		else if (monthString.equals("Oct")){
			month = 9;
		}
		else if (monthString.equals("Nov")){
			month = 10;
		}
		else {
			// Any other text, including a month name in lower case, lands here as December.
			month = 11;
		}
		int day = Integer.parseInt(localtime.substring(0,2));
		int hour = Integer.parseInt(localtime.substring(12,14));
		int minute = Integer.parseInt(localtime.substring(15,17));
		int second = Integer.parseInt(localtime.substring(18,20));
		if (logger.isDebugEnabled()) {
			logger.debug("year:"+year+" month:"+month+" day:"+day+" hour:"+hour+" minute:"+minute+" second:"+second);
		}
		//time should always clear before setting to prevent date bleeding
		cal.clear();	
		cal.set(year, month, day, hour, minute, second);
		}catch(NumberFormatException nfe){
    		if (logger.isDebugEnabled()) {
    			logger.debug("parseLocalTime failed for timestamp "+localtime+": " + nfe);
    		}
    		return 0;
    	} catch(NullPointerException npe) {
    		if (logger.isDebugEnabled()) {
    			logger.debug("parseLocalTime failed for timestamp "+localtime+": " + npe);
    		}
    		return 0;
    	}
		sourceTime = cal.getTimeInMillis();
		return sourceTime;
	}
	
    /*
     * pieces together the username strings and sets it in nb
     */
    private void processUsername(INevBuilder nb, String user) {
        // Everything up to and including the first backslash is dropped, so 'DOMAIN\name' keeps
        // 'name'. With no backslash, indexOf gives -1 and the whole value is kept.
        String userName = user.substring(user.indexOf('\\')+1);
        userName = userName.replace("%20", " ");
        
        // After %20 becomes a space, '%22web%20user%22' sets 'web user'. Exactly '%22%22' sets
        // nothing. A trailing %22 alone is cut off, and a leading one alone is kept.
        if (userName.length()>=6 && userName.substring(0,3).equals("%22") && userName.substring(userName.length()-3).equals("%22")){
            if (userName.length()>=7) {
                nb.setUsername(userName.substring(3,userName.length()-3));
            }
        }    
        else if (userName.length()>3 && userName.substring(userName.length()-3).equals("%22")) {
            nb.setUsername(userName.substring(0,userName.length()-3));
        }
        else if (userName.length()>0 && !userName.toLowerCase().equals("null")){//default
            // Empty names and 'null' in any case set nothing.
            nb.setUsername(userName);
        }
    }
    
    private Map<String, String> generateMapFromCustomFormat(String event) {
		Map<String,String> fields = new HashMap<String, String>();
		
		int currentPosition = customFormatIdentifier.length();
		while(currentPosition < event.length()) {
			
			String key = getNextToken(event, currentPosition, '=');
			int keylength = key!=null?key.length():0;
			currentPosition += keylength+1;
			
			String value = getNextToken(event, currentPosition, '|');
			int valuelength = value!=null?value.length():0;
			currentPosition += (valuelength+1);
			
			// Pairs with a blank key or value are dropped, so later lookups never see null values.
			// A repeated key keeps its last value.
			if(key!=null && !key.trim().equals("") && value!=null && !value.trim().equals("")) {
				fields.put(key, value);
			}		
		}
		return fields;
	}    
    
    /**
     * Returns the text from currentPosition up to, not including, the next delimiter, or to the
     * end when none follows. Null means the position is already past the end, which ends the
     * caller's loop.
     */
    private String getNextToken(String event, int currentPosition, char nextDelimiter) {
		if(currentPosition >= event.length()) {
			return null;
		}
		int startIndex = currentPosition;
		char currentChar;
		// find the next key delimiter and return the word ahead of it
		while (currentPosition < event.length()) {
			currentChar = event.charAt(currentPosition++);
			if (currentChar == nextDelimiter) {
				break;
			}
		}
		int endIndex = currentPosition - 1;
		// Reaching the end without the delimiter keeps the last character: in 'k=v' the value
		// starts at 2 and the result is 'v', not an empty string.
		if(currentPosition == event.length() && event.charAt(currentPosition - 1) != nextDelimiter) 
			endIndex = currentPosition;
		return event.substring(startIndex, endIndex);
	}
	
	/**
	 * True only when the key is present and its value is not '-'.
	 */
	private boolean checkField(Map<String, String> fields, String key){
	    if(fields.containsKey(key) && !fields.get(key).equals("-")){
	        return true;
	    }else
	        return false;
	}
}
