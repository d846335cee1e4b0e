/*
 * Turns BigIP syslog payloads into normalized events by pulling an action, addresses, ports, user,
 * protocol and time out of the text and writing them into an INevBuilder. The constructor
 * registers the OS service modules with a shared OSServicesIterator and compiles the
 * AdaptivePatterns. populateNevBuilder calls parseMe, which tries those patterns in a fixed order
 * and fills a name/value map keyed by ACTION, SRC_IP, DST_IP, USER and similar names. When parseMe
 * finds no ACTION, populateNevBuilder tries the tmm rule pattern and then hands OS service lines
 * to the iterator. getDeviceMappingId and getQIDsFromPayload each build a fresh builder from a
 * payload and run populateNevBuilder, passing a caller code that decides whether the OS service
 * handlers run.
 */
package com.ixnotor.sem.dsm.f5.bigip;

import com.ixnotor.core.dao.util.Host;
import com.ixnotor.core.dao.util.HostV6;
import com.ixnotor.core.shared.qidmap.ISemEventQidMap;
import com.ixnotor.core.types.event.NormalizedEvent;
import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.DelimitersFactory;
import com.ixnotor.sem.dsm.EventParseException;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.dsm.UnsupportedProtocolException;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.modules.ApdModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.CronModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.HttpstkdModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.NtpModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.PwdChgModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.RhnsdModulerEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.SaslauthdModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.SmtpModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.SnmpModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.SshModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.SuModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.SyslogModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.common.PamAuthenticationCommonEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.OSConfig;
import com.ixnotor.sem.types.ISourcePayload;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * createNevBuilder, parseProtocolID and inspectNevBuilder are not declared here; they are
 * inherited through NevBuilderDSM.
 */
public class BigIP extends NevBuilderDSM
{

	/**
	 * Returned by both getDeviceTypeId and getQidmapDeviceTypeId, so populateNevBuilder gives the
	 * builder the same value for both IDs.
	 */
	private static final int DEVICE_TYPE = 49;
	private static final String DEVICE_EVENT_CATEGORY = "BigIP";

	/**
	 * Adds exactly one capture group wherever it is spliced in, which shifts the group numbers of
	 * everything after it in that pattern.
	 */
	private static final String IP_PATTERN = "(\\d{1,3}.\\d{1,3}.\\d{1,3}.\\d{1,3})";
	/**
	 * Accepts 3 to 44 characters drawn from hex digits, dots and colons.
	 */
	private static final String IPV6 = "([0-9\\.:a-fA-F]{3,44})";
	/**
	 * Adds three groups: the outer one holds whichever address matched, the second the IPv4 form
	 * and the third the IPv6 form. Users of this read the address from the outer group, and their
	 * own later groups start three places on.
	 */
	private static final String IP_OR_IPV6 = "(" + IP_PATTERN + "|" + IPV6 + ")";
	/**
	 * Skips the three-letter weekday after start=" and captures month, day, time and four-digit
	 * year in the order ParseDateTime expects.
	 */
	private static final String DATETIME = "start=\"\\w{3} (\\w{3}\\s+\\d{1,2} \\d{2}:\\d{2}:\\d{2} \\d{4})\"";

	/**
	 * Groups 1 and 2 are the remote address and port, 3 and 4 the local address and port, 5 the
	 * protocol word, and 6 the reason text before the final period.
	 */
	private static final String PACKET_REJECTED_PATTERN = "Packet rejected remote IP (\\d{1,3}.\\d{1,3}.\\d{1,3}.\\d{1,3}) port (\\d{1,5}) local IP (\\d{1,3}.\\d{1,3}.\\d{1,3}.\\d{1,3}) port (\\d{1,5}) proto (\\w+): ([A-Za-z0-9 ]+)\\.";

	/**
	 * Group 1 keeps the literal words "Pool member " so that parseMe can join them directly with
	 * the status word in group 4. The word between the port and "status" is not captured.
	 */
	private static final String POOL_MEMBER_STATUS_PATTERN = "(Pool member )(\\d+\\.\\d+\\.\\d+\\.\\d+):(\\d+) \\w+ status ((?:up)|(?:down)|(?:disabled)|(?:enabled))\\.";
	private static final String NODE_STATUS_PATTERN = "(Node )(\\d+.\\d+.\\d+.\\d+) monitor status (up|down)\\.";
	/**
	 * The leading and trailing spaces are part of the text; parseMe uses it both as a contains
	 * test and as the ACTION value.
	 */
	private static final String LIMITING_ICMP_PATTERN = " Limiting icmp unreach response ";
	private static final String AUDIT_OBJECT_PATTERN = "( AUDIT - )user (\\w+) - .* pool_member_addr (\\d+\\.\\d+\\.\\d+\\.\\d+) pool_member_port (\\d+) ";
	private static final String AUDIT_MISC_PATTERN = "( AUDIT - )user (\\w+) - ";
	private static final String EVWRITE_ERROR = "(evWrite ).*user (\\w+)";
	private static final String CONFIG_EVENT = "((?:Begin config )|(?:Completed config ))";
	private static final String DENIAL_VIP_PATTERN = "( denial vip )in maintenance mode: (\\d+\\.\\d+\\.\\d+\\.\\d+):(\\d+) -> (\\d+\\.\\d+\\.\\d+\\.\\d+):(\\d+)";
	private static final String IDLE_HTTP_PATTERN = "( idle_http_handle_packets_from_server):.*server: (\\d+\\.\\d+\\.\\d+\\.\\d+):(\\d+)";
	private static final String CLIENT_DATA_LOST_PATTERN = "( data from client )(\\d+\\.\\d+\\.\\d+\\.\\d+):(\\d+) lost .VIP: (\\d+\\.\\d+\\.\\d+\\.\\d+):(\\d+)";
	private static final String AUDIT_OLD_PATTERN = "( AUDIT -- ).* (\\d+\\.\\d+\\.\\d+\\.\\d+):(\\d+).*User: (\\w+)";
	private static final String HTTP_PARSE_PATTERN = "( http: parsed node )(\\d+\\.\\d+\\.\\d+\\.\\d+):(\\d+).* vip (\\d+\\.\\d+\\.\\d+\\.\\d+):(\\d+) .client (\\d+\\.\\d+\\.\\d+\\.\\d+):(\\d+)";
	private static final String HTTP_PARSE_DEVICE_PATTERN = "( http: parsed node )(\\d+\\.\\d+\\.\\d+\\.\\d+):(\\d+).* vip (\\d+\\.\\d+\\.\\d+\\.\\d+):(\\d+)";
	private static final String VIP_REDEF_PATTERN = "( VIP )(\\d+\\.\\d+\\.\\d+\\.\\d+):(\\d+) .*redefined.*";
	private static final String OLD_POOL_MEMBER_PATTERN = "( Pool ).* member (\\d+\\.\\d+\\.\\d+\\.\\d+):(\\d+) ..(\\w+)..";
	private static final String AUDIT_OLD_MISC_PATTERN = "( AUDIT -- ).* User: (\\w+)";
	private static final String SERVICE_PATTERN = "( Service detected )(\\w+) .* for (\\d+\\.\\d+\\.\\d+\\.\\d+):(\\d+)";
	private static final String REDIRECTION_PATTERN = "( Redirection )(\\w+) .*vip (\\d+\\.\\d+\\.\\d+\\.\\d+):(\\d+)";
	private static final String KERNEL_PATTERN = "kernel: Pool gsi_store_http";
	private static final String AUDIT_REDEFINED_PATTERN = " (Pool ).*(redefined)";

	/**
	 * Group 1 is the user, taken lazily and without any parenthesised suffix. Group 2 is the host
	 * IPv4 address and group 3 the DATETIME text.
	 */
	private static final String SSHDPAMAUDIT_PATTERN = "sshd\\(\\w+\\)\\[\\d+\\]: (?:U|u)ser=(.*?)(?:\\(.*?\\))? .*?host=" + IP_PATTERN
			+ ".*?" + DATETIME;
	private static final String PAM_DLOPEN_PATTERN = "PAM unable to dlopen";
	private static final String PAM_FAULTY_MODULE_PATTERN = "PAM adding faulty module";
	private static final String PAM_DLERROR_PATTERN = "PAM \\[dlerror";
	private static final String SYSTEM_COMMAND_PATTERN = "\\(\\w+\\) CMD \\(.+\\)";

	/**
	 * Groups 1 to 3 come from IP_OR_IPV6. Group 4 is the user word, and it is null when the field
	 * is a dash.
	 */
	private static final String SSL_ACC_PATTERN = "\\[ssl_acc\\]\\s*" + IP_OR_IPV6 + " \\- (?:-|(\\w+)) ";
	private static final String SSL_REQ_PATTERN = "\\[ssl_req\\]\\s*\\[\\d{1,2}/\\w+/\\d{4}:\\d{1,2}:\\d{2}:\\d{2} (?:\\-|\\+)\\d{4}\\] "
			+ IP_OR_IPV6 + " ";
	private static final String REQUEST_PATTERN = "Request violations:.*?source ip: " + IP_PATTERN + "";
	private static final String REQUESTBLOCKED_PATTERN = "Request blocked, violations:.*?source ip: " + IP_PATTERN + "";
	private static final String NO_ID_STRING_PATTERN = "Did not receive identification string from " + IP_PATTERN;
	/**
	 * Group 1 is REQUEST or RESPONSE. The address and port in groups 2 and 3 are optional, so both
	 * are null when no address follows.
	 */
	private static final String HTTP_REQUEST_RESPONSE_PATTERN = "<HTTP_(REQUEST|RESPONSE)>:\\s+(?:(\\d{1,3}.\\d{1,3}.\\d{1,3}.\\d{1,3}):(\\d{1,5}))?";
	private static final String SESSION_BASED_ATTACK_PATTERN = "Session based attack:.*client ip: (\\d{1,3}.\\d{1,3}.\\d{1,3}.\\d{1,3})";

	/**
	 * Group 1 is the user name, which may be empty, and group 2 is the source IPv4 address.
	 */
	private static final String USER_LOGIN = "User (.*?) logged on from " + IP_PATTERN;

	private static final String MCPD_PATTERN = "mcpd\\[\\d+\\]:(?:.*?user (\\w+))?";

	/**
	 * Either a bracketed word fills group 1, or a PAM style line fills group 2 (user), group 3
	 * (host IPv4) and group 4 (DATETIME). Only one of the two sets is ever non-null.
	 */
	private static final String HTTPD_STATUS_PATTERN = "httpd(?:.*?)?\\[\\d+\\](?::)? (?:\\[(\\w+)\\]|(?:User=(.*?) tty=.*?host=" + IP_PATTERN
			+ ").*?" + DATETIME + ")";

	// group 1: the four digits following a "0122" tmm message id; group 2: the rule name
	private static final String BIGIP_RULES_PATTERN = "tmm\\d?\\[\\d+\\]:\\s(?:0122(\\d{4}):)|(?:Rule \\S+ <(\\S+)>)";

	private static final String iCONTROLPORTAL_PATTERN = "iControlPortal.cgi\\[\\d+\\]:";
	private static final String asm_config_server_rpc_handler_PATTERN = "asm_config_server_rpc_handler.pl";

	private static final String BIGD_PATTERN = "bigd\\[\\d+\\]:\\s+\\d+:\\d:";
	private static final String TMSH_PATTERN = "tmsh\\[\\d+\\]:\\s+\\d+:\\d:";
	private static final String SYSTEM_LEVEL_STRING = "Per-invocation log rate exceeded; throttling";
	private static final String ASM_PATTERN = "ASM subsystem error";
	private static final String ASM_MISC_PATTERN = "ASM events saved";
	private static final String SYSTEM_LEVEL_RESUMINGLOG_STRING = "Resuming log processing at this invocation";

	private static final String DOS_ATTACK= "DoS attack: (Finished|Started). HTTP classifier:"; 
	/**
	 * Compiled once at class load from the iterator's process string. Group 1 is the process name
	 * that populateNevBuilder passes to osi.processEvent.
	 */
	private static final Pattern OSServices = Pattern.compile(OSServicesIterator.getProcessString());
	/**
	 * The alternation sits at the top level, so "Rule x <name>" text anywhere in the event matches
	 * without the tmm prefix, while the 0122 branch needs it.
	 */
	private static final Pattern BIGIP_RULES = Pattern.compile(BIGIP_RULES_PATTERN);
	private static final String FAILOVER_NOT_OPERATIONAL="network failover is not operational";
	private static final String APPLICATION_VERIFICATION_FAILURE="application verification failure";

	
	/**
	 * The separator characters that AdaptiveString uses to split payloads; getDelimiters returns
	 * the same instance.
	 */
	private static final Delimiters DELIMITERS = DelimitersFactory.createDelimiters(".: ()");
	/**
	 * Each pattern field is compiled in the constructor. If one compile throws, it and every field
	 * after it stay null, and parseMe throws when it reaches a null one.
	 */
	private AdaptivePattern poolMemberStatusPattern = null;
	private AdaptivePattern nodeStatusPattern = null;
	private AdaptivePattern auditObjectPattern = null;
	private AdaptivePattern auditMiscPattern = null;
	private AdaptivePattern evwriteError = null;
	private AdaptivePattern configEvent = null;
	private AdaptivePattern denialVipPattern = null;
	private AdaptivePattern idleHttpPattern = null;
	private AdaptivePattern clientDataLostPattern = null;
	private AdaptivePattern auditOldPattern = null;
	private AdaptivePattern httpParsePattern = null;
	private AdaptivePattern httpParseDevicePattern = null;
	private AdaptivePattern vipRedefPattern = null;
	private AdaptivePattern oldPoolMemberPattern = null;
	private AdaptivePattern auditOldMiscPattern = null;
	private AdaptivePattern servicePattern = null;
	private AdaptivePattern redirectionPattern = null;
	private AdaptivePattern auditRedefinedPattern = null;
	private AdaptivePattern pamFaultyModulePattern = null;
	private AdaptivePattern pamDlerrorPattern = null;
	private AdaptivePattern systemCommandPattern = null;
	private AdaptivePattern httpdStatusPattern = null;
	private AdaptivePattern sslAccPattern = null;
	private AdaptivePattern sslReqPattern = null;
	private AdaptivePattern requestPattern = null;
	private AdaptivePattern requestBlockedPattern = null;
	private AdaptivePattern noIDStringPattern = null;
	private AdaptivePattern mcpdPattern = null;
	private AdaptivePattern sshdPattern = null;
	private AdaptivePattern iControlportalPattern = null;
	private AdaptivePattern dosAttackPattern = null;
	private AdaptivePattern packetRejectedPattern = null;
	private AdaptivePattern httpRequestResponsePattern = null;
	private AdaptivePattern sessionBasedAttackPattern = null;
	private AdaptivePattern userLogin = null;
	private AdaptivePattern bigdPattern=null;
	private AdaptivePattern tmshPattern=null;
	/**
	 * Severity tokens removed from the event text before OS service matching.
	 */
	private String[] flags = { "err:", "notice:", "debug:", "info:" };
	private ILogger logger = null;
	/**
	 * Static, so each BigIP construction replaces the iterator that every instance uses.
	 */
	private static OSServicesIterator osi = null;
	/**
	 * Caller code that makes populateNevBuilder skip the OS service handlers; any other value lets
	 * them run.
	 */
	static final int FROM_GETQIDSFROMPAYLOAD = 2001;

	public BigIP()
	{
		// Collects the OS service modules that osi will dispatch to. Regular, custom and common
		// modules are registered through separate calls.
		OSConfig osc = new OSConfig();
		osc.addModule(CronModularEnum.class);
		osc.addModule(HttpstkdModularEnum.class);
		osc.addModule(NtpModularEnum.class);
		osc.addModule(PwdChgModularEnum.class);
		osc.addModule(RhnsdModulerEnum.class);
		osc.addModule(SaslauthdModularEnum.class);
		osc.addModule(SmtpModularEnum.class);
		osc.addModule(SnmpModularEnum.class);
		osc.addModule(SshModularEnum.class);
		osc.addModule(SuModularEnum.class);
		osc.addModule(SyslogModularEnum.class);
		osc.addCustomModule(ApdModularEnum.class);
		osc.addCommonModule(PamAuthenticationCommonEnum.class);
		osi = new OSServicesIterator(osc);

		// Set before the try block because the catch below logs through it.
		logger = FrameworksContext.getInstance().getLogger(getClass());
		try
		{
			poolMemberStatusPattern = AdaptivePattern.compile(POOL_MEMBER_STATUS_PATTERN);
			nodeStatusPattern = AdaptivePattern.compile(NODE_STATUS_PATTERN);
			auditObjectPattern = AdaptivePattern.compile(AUDIT_OBJECT_PATTERN);
			auditMiscPattern = AdaptivePattern.compile(AUDIT_MISC_PATTERN);
			evwriteError = AdaptivePattern.compile(EVWRITE_ERROR);
			configEvent = AdaptivePattern.compile(CONFIG_EVENT);
			denialVipPattern = AdaptivePattern.compile(DENIAL_VIP_PATTERN);
			idleHttpPattern = AdaptivePattern.compile(IDLE_HTTP_PATTERN);
			clientDataLostPattern = AdaptivePattern.compile(CLIENT_DATA_LOST_PATTERN);
			auditOldPattern = AdaptivePattern.compile(AUDIT_OLD_PATTERN);
			httpParsePattern = AdaptivePattern.compile(HTTP_PARSE_PATTERN);
			httpParseDevicePattern = AdaptivePattern.compile(HTTP_PARSE_DEVICE_PATTERN);
			vipRedefPattern = AdaptivePattern.compile(VIP_REDEF_PATTERN);
			oldPoolMemberPattern = AdaptivePattern.compile(OLD_POOL_MEMBER_PATTERN);
			auditOldMiscPattern = AdaptivePattern.compile(AUDIT_OLD_MISC_PATTERN);
			servicePattern = AdaptivePattern.compile(SERVICE_PATTERN);
			redirectionPattern = AdaptivePattern.compile(REDIRECTION_PATTERN);
			auditRedefinedPattern = AdaptivePattern.compile(AUDIT_REDEFINED_PATTERN);
			pamFaultyModulePattern = AdaptivePattern.compile(PAM_FAULTY_MODULE_PATTERN);
			pamDlerrorPattern = AdaptivePattern.compile(PAM_DLERROR_PATTERN);
			systemCommandPattern = AdaptivePattern.compile(SYSTEM_COMMAND_PATTERN);
			httpdStatusPattern = AdaptivePattern.compile(HTTPD_STATUS_PATTERN);
			sslAccPattern = AdaptivePattern.compile(SSL_ACC_PATTERN);
			sslReqPattern = AdaptivePattern.compile(SSL_REQ_PATTERN);
			requestPattern = AdaptivePattern.compile(REQUEST_PATTERN);
			requestBlockedPattern = AdaptivePattern.compile(REQUESTBLOCKED_PATTERN);
			noIDStringPattern = AdaptivePattern.compile(NO_ID_STRING_PATTERN);
			mcpdPattern = AdaptivePattern.compile(MCPD_PATTERN);
			sshdPattern = AdaptivePattern.compile(SSHDPAMAUDIT_PATTERN);
			iControlportalPattern=AdaptivePattern.compile(iCONTROLPORTAL_PATTERN);
			dosAttackPattern=AdaptivePattern.compile(DOS_ATTACK);
			packetRejectedPattern=AdaptivePattern.compile(PACKET_REJECTED_PATTERN);
			httpRequestResponsePattern=AdaptivePattern.compile(HTTP_REQUEST_RESPONSE_PATTERN);
			sessionBasedAttackPattern=AdaptivePattern.compile(SESSION_BASED_ATTACK_PATTERN);
			userLogin=AdaptivePattern.compile(USER_LOGIN);
			bigdPattern=AdaptivePattern.compile(BIGD_PATTERN);
			tmshPattern=AdaptivePattern.compile(TMSH_PATTERN);
		}
		catch (Exception e)
		{
			// The exception is only logged, so construction still succeeds with some patterns left
			// null.
			logger.error("unable to compile patterns BigIP parsing will fail", e);
		}

	}
	/**
	 * Populate the NEB with information from this event.
	 * @param nb - Target NEB for population.
	 * @param fromWhere - Caller identifier.
	 * @return True if population was added successfully, else false.
	 */
	protected boolean populateNevBuilder(INevBuilder nb,int fromWhere)
	{
		// Both IDs are set before anything can return or throw. getDeviceMappingId relies on this.
		nb.setDeviceTypeID(getDeviceTypeId());
		nb.setQidmapDeviceTypeID(getQidmapDeviceTypeId());
		boolean found=false;
		// Setup the device description string
		nb.setDeviceCategory(DEVICE_EVENT_CATEGORY);
		// Initial data
		String event = nb.buildPayloadString();
		// Create the name/value map for the event payload.
		Map<String, String> nvPairs = parseMe(event);

		// A parseMe match decides the command outright. The rule and OS service checks run only
		// when no pattern set ACTION.
		if(nvPairs.get("ACTION")!=null){
			nb.setCommand(nvPairs.get("ACTION"));
			found=true;
		}else
		{
			// The unstripped event is used here, before the severity flags are removed.
			Matcher m = BIGIP_RULES.matcher(event);
			if (m.find())
			{
				if (m.group(1) != null)
				{
						// For example, text such as "tmm[1234]: 01220001:" gives the command
						// "0001".
						nb.setCommand(m.group(1));
				} else if (m.group(2) != null)
				{
					// An application verification failure overrides the rule name with a fixed
					// command.
					if (event.contains(APPLICATION_VERIFICATION_FAILURE))
					{
						nb.setCommand("CLIENTSSL_CLIENTCERT Failed");
					} else
					{
						nb.setCommand(m.group(2));
					}
				}
				// A rule match returns at once, so no addresses, user, protocol, failover command
				// or device time are set for these events.
				return true;
			}
			// strip the severity flags from the event text
			for(int i=0;i<(flags.length);i++){
				// replace removes every occurrence of a token, not only the severity field. The
				// stripped text is what the OS service matcher and the later failover check see.
				if(event.contains(flags[i]))
					event=	event.replace(flags[i], "");
			}

			// Applied to the stripped text. Only this branch can reach the OS service handlers.
			m = OSServices.matcher(event);

			if (m.find())
			{
				if (fromWhere!=FROM_GETQIDSFROMPAYLOAD) // the OS service handlers are not invoked when called from getQIDsFromPayload
				{
					String processPattern = m.group(1);
					// Hands the process name and the remainder of the event after the match to the
					// shared iterator, which writes its results into nb.
					osi.processEvent(processPattern, event.substring(m.end()), nb, false);
					found = true;
				}
			}else{
				// When no OS service matches, the event counts as unrecognised unless the failover
				// check below applies.
				found = false;
			}
		}
		//getdst
		if (nvPairs.get("DST_IP") != null)
			nb.setDst(nvPairs.get("DST_IP"));
		//set dstport
		if (nvPairs.get("DST_PORT") != null)
			nb.setDstPort(nvPairs.get("DST_PORT"));
		// set src
		if (nvPairs.get("SRC_IP") != null)
		{
			String srcip=nvPairs.get("SRC_IP");
			// A colon marks an IPv6 candidate. It is set only if Host.fromString yields a HostV6;
			// otherwise no source is set at all.
			if(srcip.contains(":"))
			{
				Host host=Host.fromString(srcip);
				if(host instanceof HostV6)
				{
					nb.setSourceV6((HostV6)host);
				}
			}
			else
				nb.setSrc(srcip);
		}
		if (nvPairs.get("SRC_PORT") != null)
			nb.setSrcPort(nvPairs.get("SRC_PORT"));
		// set user
		if (nvPairs.get("USER") != null)
		{
			// identity
			nb.setUsername(nvPairs.get("USER"));
			// Any resolved destination, meaning not the "-1" value compared here, gives flag 5.
			// For login events the call with 3 comes after it.
			if (!nb.getDst().equals("-1"))
				nb.setIdentityFlags(5);
			// ACTION is present whenever USER is, because every parseMe branch that stores USER
			// also stores ACTION.
			if(nvPairs.get("ACTION").equals("login"))
				nb.setIdentityFlags(3);
		}
		//set protocol
		if(nvPairs.get("PROTOCOL")!=null){
			try{
				// parseProtocolID converts the protocol word, for example the proto field of a
				// rejected packet. A null result leaves the protocol unset.
				if(null!=parseProtocolID(nvPairs.get("PROTOCOL")))
					nb.setProtocol(parseProtocolID(nvPairs.get("PROTOCOL")).shortValue());
			}catch (Exception e) {
				// An unparsable protocol is logged at debug level only and does not stop
				// population.
				if (logger.isDebugEnabled()) logger.debug(nvPairs.get("PROTOCOL") + " is an invalid protocol value. " , e);
			}
		}
		//set the command for failover not operational events
		if(nb.getCommand() == null)
		{
			// This sets the command and marks such events as found.
			if(event.contains(FAILOVER_NOT_OPERATIONAL))
			{
			// Only reached when neither parseMe, the rule pattern nor an OS service handler
			// produced a command.
			nb.setCommand("Failover Not Operational");
			found = true;
			}
		}
		// Device time is set on every path that gets this far. It becomes 0 when the event carried
		// no DATETIME.
		nb.setDeviceTime(ParseDateTime(nvPairs.get("DATETIME")));
		// found is true for parseMe, OS service (unless skipped for getQIDsFromPayload) and
		// failover events.
		if(!found) 
			return false;
		return true;

	}
	/**
	 * This returns 0 for a null value or text that does not parse. A new SimpleDateFormat is made
	 * per call because instances are not thread-safe. Month names are read in English and times
	 * in the JVM default zone.
	 */
	private Long ParseDateTime(String DateTime) {
		Long DateTimeValue = 0L;
		if(null == DateTime)
			return DateTimeValue;
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
		Date date=null;
		try {
			date = dateFormat.parse(DateTime);
			DateTimeValue = date.getTime();
		} catch (Exception e) {
			if (logger.isDebugEnabled()) logger.debug( "Datetime has invalid value. " , e);
		}
		return DateTimeValue;
	}

	/**
	 * Tries the patterns in a fixed order on one AdaptiveString, and most branches return on their
	 * first match, so an earlier pattern wins over a later one that would also match. An empty map
	 * means nothing matched. A few branches do not return, so later checks can add to or replace
	 * their values.
	 */
	private Map<String, String> parseMe(String payloadString) {
		Map<String, String> nvPairs = new HashMap<String, String>();
		// One AdaptiveString is shared by every matcher below. Plain substring checks use
		// payloadString instead.
		AdaptiveString patternString = new AdaptiveString(payloadString, DELIMITERS);
		AdaptiveMatcher m = poolMemberStatusPattern.matcher(patternString);
		if (m.find()) {
			nvPairs.put("ACTION", (m.group(1) + m.group(4)));
			nvPairs.put("DST_IP", m.group(2));
			nvPairs.put("DST_PORT", m.group(3));

			return nvPairs;
		}
		m = bigdPattern.matcher(patternString);
		if (m.find()) {
			// Only a fixed ACTION is recorded for bigd and tmsh lines; no addresses are extracted.
			nvPairs.put("ACTION", "bigd");
			return nvPairs;	
		}
		m = tmshPattern.matcher(patternString);
		if(m.find()){
			nvPairs.put("ACTION", "tmsh");
			return nvPairs;
		}
		// Plain substring tests, with no pattern matching.
		if(payloadString.contains(SYSTEM_LEVEL_STRING)){
			nvPairs.put("ACTION", "Throttling");
			return nvPairs;	
		}
		if(payloadString.contains(SYSTEM_LEVEL_RESUMINGLOG_STRING)){
			nvPairs.put("ACTION", "Resuming Log");
			return nvPairs;
		}
		m=dosAttackPattern.matcher(patternString);
		if(m.find()){
			nvPairs.put("ACTION", "DOS Attack");
			// Any value other than Finished (the pattern only allows Started) keeps "DOS Attack".
			if(m.group(1).equals("Finished"))
				nvPairs.put("ACTION", "DOS Attack Finished");
			return nvPairs;
		}
		m=iControlportalPattern.matcher(patternString);
		if(m.find()){
			nvPairs.put("ACTION", "iControlPortal event");
			return nvPairs;	
		}
		if(payloadString.contains(asm_config_server_rpc_handler_PATTERN)){
			nvPairs.put("ACTION", "asm_config_server_rpc_handler");
			return nvPairs;	
		}
		m = sshdPattern.matcher(patternString);
		if (m.find()) {
			// The ACTION text is stored exactly as written. Null groups are skipped, so the
			// matching keys stay absent.
			nvPairs.put("ACTION", "sshd pan audit event");
			if (m.group(1) != null)
				nvPairs.put("USER", m.group(1));
			if (m.group(2) != null)
				nvPairs.put("SRC_IP", m.group(2));
			if (m.group(3) != null)
				nvPairs.put("DATETIME", m.group(3));
			return nvPairs;
		}
		m=packetRejectedPattern.matcher(patternString);
		if(m.find()){
			// The remote address goes into the DST fields and the local address into the SRC
			// fields. The reason text is appended to the ACTION.
			nvPairs.put("ACTION","Packet Rejected - "+m.group(6));
			nvPairs.put("DST_IP", m.group(1));
			nvPairs.put("DST_PORT", m.group(2));
			nvPairs.put("SRC_IP", m.group(3));
			nvPairs.put("SRC_PORT", m.group(4));
			nvPairs.put("PROTOCOL", m.group(5));
			return nvPairs;
		}
		m = nodeStatusPattern.matcher(patternString);
		if (m.find()) {
			nvPairs.put("ACTION", m.group(1) + m.group(3));
			nvPairs.put("DST_IP", m.group(2));
			return nvPairs;
		}
		m = oldPoolMemberPattern.matcher(patternString);
		if (m.find()) {
			// Joins the leading " Pool " with the word captured after the port, keeping the
			// surrounding spaces.
			nvPairs.put("ACTION", (m.group(1) + m.group(4)));
			nvPairs.put("DST_IP", m.group(2));
			nvPairs.put("DST_PORT", m.group(3));
			return nvPairs;
		}

		m = servicePattern.matcher(patternString);
		if (m.find()) {
			// Example: a detected service word "http" gives ACTION " Service detected http".
			nvPairs.put("ACTION", m.group(1) + m.group(2));
			nvPairs.put("DST_IP", m.group(3));
			nvPairs.put("DST_PORT", m.group(4));

			return nvPairs;
		}
		m = denialVipPattern.matcher(patternString);
		if (m.find()) {
			// ACTION is the literal " denial vip ", spaces included. The client side goes to SRC
			// and the VIP side to DST.
			nvPairs.put("ACTION", m.group(1));
			nvPairs.put("SRC_IP", m.group(2));
			nvPairs.put("SRC_PORT", m.group(3));
			nvPairs.put("DST_IP", m.group(4));
			nvPairs.put("DST_PORT", m.group(5));
			return nvPairs;
		}

		m = redirectionPattern.matcher(patternString);
		if (m.find()) {
			nvPairs.put("ACTION", (m.group(1) + m.group(2)));
			nvPairs.put("DST_IP", m.group(3));
			nvPairs.put("DST_PORT", m.group(4));
			return nvPairs;
		}
		// The whole literal, including its spaces, becomes the ACTION.
		if (payloadString.contains(LIMITING_ICMP_PATTERN)) {
			nvPairs.put("ACTION", LIMITING_ICMP_PATTERN);
			return nvPairs;
		}
		m = clientDataLostPattern.matcher(patternString);

		if (m.find()) {
			// Produces the ACTION " data from client lost". The client goes to SRC and the VIP to
			// DST.
			nvPairs.put("ACTION", (m.group(1) + "lost"));
			nvPairs.put("SRC_IP", m.group(2));
			nvPairs.put("SRC_PORT", m.group(3));
			nvPairs.put("DST_IP", m.group(4));
			nvPairs.put("DST_PORT", m.group(5));
			return nvPairs;
		}
		m = idleHttpPattern.matcher(patternString);
		if (m.find()) {
			nvPairs.put("ACTION", m.group(1));
			nvPairs.put("DST_IP", m.group(2));
			nvPairs.put("DST_PORT", m.group(3));

			return nvPairs;
		}
		m = auditObjectPattern.matcher(patternString);
		if (m.find()) {
			// Tried before auditMiscPattern, which also matches these lines but captures no pool
			// member address.
			nvPairs.put("ACTION", m.group(1));
			nvPairs.put("USER", m.group(2));
			nvPairs.put("DST_IP", m.group(3));
			nvPairs.put("DST_PORT", m.group(4));
			return nvPairs;
		}
		m = auditMiscPattern.matcher(patternString);
		if (m.find()) {
			nvPairs.put("ACTION", m.group(1));
			nvPairs.put("USER", m.group(2));
			return nvPairs;
		}
		// The " AUDIT -- " lines are tried in order: with an address, then "redefined", then user
		// only.
		m = auditOldPattern.matcher(patternString);
		if (m.find()) {
			nvPairs.put("ACTION", m.group(1));
			nvPairs.put("DST_IP", m.group(2));
			nvPairs.put("DST_PORT", m.group(3));
			nvPairs.put("USER", m.group(4));
			return nvPairs;
		}
		m = auditRedefinedPattern.matcher(patternString);
		if (m.find()) {

			// Example: a " Pool ... redefined" line gives ACTION "Pool redefined".
			nvPairs.put("ACTION", (m.group(1) + m.group(2)));
			return nvPairs;
		}
		m = auditOldMiscPattern.matcher(patternString);
		if (m.find()) {
			nvPairs.put("ACTION", m.group(1));
			nvPairs.put("USER", m.group(2));
			return nvPairs;
		}
		m = mcpdPattern.matcher(patternString);
		if (m.find()) {
			// USER is stored only when the optional "user" clause matched.
			nvPairs.put("ACTION", "mcpd event");
			if (m.group(1) != null)
				nvPairs.put("USER", m.group(1));
			return nvPairs;
		}
		m = httpParsePattern.matcher(patternString);
		if (m.find()) {
			// The node address and port in groups 2 and 3 are matched but not stored; the VIP
			// becomes DST and the client becomes SRC.
			nvPairs.put("ACTION", m.group(1));
			nvPairs.put("DST_IP", m.group(4));
			nvPairs.put("DST_PORT", m.group(5));
			nvPairs.put("SRC_IP", m.group(6));
			nvPairs.put("SRC_PORT", m.group(7));

			return nvPairs;
		}

		// This branch does not return, so the VIP and later checks still run and may replace
		// ACTION, DST_IP and DST_PORT.
		m = httpParseDevicePattern.matcher(patternString);
		if (m.find()) {
			nvPairs.put("ACTION", m.group(1));
			nvPairs.put("DST_IP", m.group(4));
			nvPairs.put("DST_PORT", m.group(5));
		}

		m = vipRedefPattern.matcher(patternString);
		if (m.find()) {
			nvPairs.put("ACTION", m.group(1));
			nvPairs.put("DST_IP", m.group(2));
			nvPairs.put("DST_PORT", m.group(3));
			return nvPairs;
		}
		m = evwriteError.matcher(patternString);
		if (m.find()) {
			nvPairs.put("ACTION", m.group(1));
			nvPairs.put("USER", m.group(2));
			return nvPairs;
		}
		m = configEvent.matcher(patternString);
		if (m.find()) {
			nvPairs.put("ACTION", m.group(1));
			return nvPairs;
		}
		if (payloadString.contains(KERNEL_PATTERN)) {
			// Kernel pool lines reuse the " AUDIT -- " text as their ACTION.
			nvPairs.put("ACTION", " AUDIT -- ");
			return nvPairs;
		}
		if (payloadString.contains(PAM_DLOPEN_PATTERN)) {
			nvPairs.put("ACTION", PAM_DLOPEN_PATTERN);
			return nvPairs;
		}
		m = pamDlerrorPattern.matcher(patternString);
		if (m.find()) {
			nvPairs.put("ACTION", "PAM dlerror");
			return nvPairs;
		}
		m = pamFaultyModulePattern.matcher(patternString);
		if (m.find()) {
			// The whole match is the fixed PAM text, so ACTION equals PAM_FAULTY_MODULE_PATTERN.
			nvPairs.put("ACTION", m.group(0));
			return nvPairs;
		}
		m = systemCommandPattern.matcher(patternString);
		if (m.find()) {
			nvPairs.put("ACTION", "System Command");
			return nvPairs;
		}
		m = httpdStatusPattern.matcher(patternString);
		if (m.find()) {
			// A bracketed word yields for example "httpd error". Otherwise the PAM audit fields
			// are read instead.
			if (m.group(1) != null) {
				nvPairs.put("ACTION", "httpd " + m.group(1));
				return nvPairs;
			} else {
				nvPairs.put("ACTION", "httpd pam audit");
				if (m.group(2) != null)
					nvPairs.put("USER", m.group(2));
				if (m.group(3) != null)
					nvPairs.put("SRC_IP", m.group(3));
				if (m.group(4) != null)
					nvPairs.put("DATETIME", m.group(4));
				return nvPairs;

			}
		}

		m = sslAccPattern.matcher(patternString);
		if (m.find()) {
			// Only the exact user "admin" gives "Admin Access". Any other user, or a dash, gives
			// "Web Access".
			if (m.group(4) != null && m.group(4).equals("admin"))
				nvPairs.put("ACTION", "Admin Access");
			else
				nvPairs.put("ACTION", "Web Access");
			// USER may be stored as null here; populateNevBuilder skips null values.
			nvPairs.put("USER", m.group(4));
			nvPairs.put("SRC_IP", m.group(1));

			return nvPairs;
		}

		m = sslReqPattern.matcher(patternString);
		if (m.find()) {
			nvPairs.put("ACTION", "Web Request");
			// Group 1 is the outer group of IP_OR_IPV6, so IPv4 and IPv6 addresses both land in
			// SRC_IP.
			nvPairs.put("SRC_IP", m.group(1));
			return nvPairs;
		}

		m = requestPattern.matcher(patternString);
		if (m.find()) {
			nvPairs.put("ACTION", "Request Violation");
			nvPairs.put("SRC_IP", m.group(1));
			return nvPairs;
		}

		m=sessionBasedAttackPattern.matcher(patternString);
		if(m.find()){
			nvPairs.put("ACTION", "Session Based Attack");
			nvPairs.put("SRC_IP", m.group(1));
			return nvPairs;
		}

		// This branch does not return, so the ASM and later checks still run and can replace its
		// ACTION.
		m = requestBlockedPattern.matcher(patternString);
		if (m.find()) {
			nvPairs.put("ACTION", "Request blocked violations");
			nvPairs.put("SRC_IP", m.group(1));
		}
		if (payloadString.contains(ASM_PATTERN)) {
			nvPairs.put("ACTION", ASM_PATTERN);
			return nvPairs;
		}
		if (payloadString.contains(ASM_MISC_PATTERN)) {
			nvPairs.put("ACTION", ASM_MISC_PATTERN);
			return nvPairs;
		}
		m = noIDStringPattern.matcher(patternString);
		if (m.find()) {
			nvPairs.put("ACTION", "No Identification String");
			nvPairs.put("SRC_IP", m.group(1));
			return nvPairs;
		}
		m=httpRequestResponsePattern.matcher(patternString);
		if(m.find()){
			// Gives "HTTP REQUEST" or "HTTP RESPONSE". SRC fields are added only when an address
			// followed the tag.
			nvPairs.put("ACTION", "HTTP "+m.group(1));
			if(m.group(2)!=null){
				nvPairs.put("SRC_IP",m.group(2));
				nvPairs.put("SRC_PORT",m.group(3));
			}
		}
		// The last check and it does not return, so a login match replaces any ACTION and SRC_IP
		// left by the non-returning branches above.
		m=userLogin.matcher(patternString);
		if(m.find()){
			nvPairs.put("ACTION", "login");
			if(!m.group(1).equals("") && m.group(1)!=null)
				nvPairs.put("USER", m.group(1));
			nvPairs.put("SRC_IP", m.group(2));
		}
		// Reached by events that matched nothing, or only the non-returning branches.
		return nvPairs;
	}
	/**
	 * Get the name of this DSM.
	 * 
	 * @return - Name of the DSM
	 */
	public String getName()
	{
		// Gives "BigIP" for this class.
		return getClass().getSimpleName();
	}
	@Override
	public int getDeviceMappingId(ISourcePayload payload)
	{
		// A builder with no qid map, used only to read the device mapping ID.
		INevBuilder nb = createNevBuilder(null, 0L, payload);
		try
		{
			// Caller code 3 differs from FROM_GETQIDSFROMPAYLOAD, so OS service handlers run. Any
			// exception is logged at debug level and the ID is still returned.
			populateNevBuilder(nb, 3);

		}
		catch (Exception e)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug(getName() + " Exception detected during getEventKeys. " + nb, e);
			}
		}
		
		// populateNevBuilder sets this ID before any step that can throw, so it holds a value even
		// after a failure.
		return nb.getQidmapDeviceTypeID();
	}
	@Override
	public int getDeviceTypeId() {
		return DEVICE_TYPE;
	}
	@Override
	public Delimiters getDelimiters() {
		return DELIMITERS;
	}
	@Override
	public int getQidmapDeviceTypeId()
	{
		return DEVICE_TYPE;
	}
	public List<Integer> getQIDsFromPayload(ISemEventQidMap qidMap, ISourcePayload payload) throws UnsupportedProtocolException, EventParseException
	{
		List<Integer> arrQIDs = null;

		// Unlike getDeviceMappingId, the builder gets the caller's qid map, and exceptions from
		// population are not caught here.
		INevBuilder nb = super.createNevBuilder(qidMap, 0L, payload);

		// With FROM_GETQIDSFROMPAYLOAD, OS service events leave found false (unless the failover
		// text is present), so they return null.
		boolean found=populateNevBuilder(nb,FROM_GETQIDSFROMPAYLOAD);
		if (found)
		{
			NormalizedEvent nev = nb.buildNormalizedEvent();
			// Runs on the builder after the normalized event has been built from it.
			inspectNevBuilder(nb);

			if (nev != null)
			{
				// On success the list holds exactly one QID. The method returns null when nothing
				// matched or no event was built.
				arrQIDs = new ArrayList<Integer>();
				arrQIDs.add(nev.getQid());
			}
		}
		return arrQIDs;
	}
}
