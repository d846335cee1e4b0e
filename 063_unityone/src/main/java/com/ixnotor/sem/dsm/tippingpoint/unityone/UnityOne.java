/*
 * Turns raw log payloads into normalized-event builder fields by regex matching.
 * populateNevBuilder sets the device identity, then reads protocol, addresses, ports and device
 * time from a traffic layout. It then picks a command from the first source that succeeds: a
 * literal success marker, a numeric message code (both skipped on the QID path), the ordered
 * CommandEnum table in secondaryParseable, and finally the bracket-tagged PatternEnum layouts in
 * xSeriesParse. In both enums the first pattern that finds a match wins, so declaration order is
 * part of the behaviour. createNevBuilder supplies FieldSetter builders so that CommandEnum
 * capture groups can be copied into named placeholders, and getQIDsFromPayload runs the same parse
 * to return one QID.
 */
package com.ixnotor.sem.dsm.tippingpoint.unityone;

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
import com.ixnotor.sem.types.ISourcePayload;
import com.ixnotor.sem.types.ProtocolIdReference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import sun.net.util.IPAddressUtil;

/**
 * Subclass of NevBuilderDSM that supplies the device identity, the delimiter set and the
 * FieldSetter builder, and fills builders through its own matching cascade. All pattern tables are
 * static and shared by every instance; the only instance field is the logger.
 */
public class UnityOne extends NevBuilderDSM {

	/**
	 * Returned by both getDeviceTypeId and getDeviceMappingId, so every payload maps to the same
	 * device type whatever its content.
	 */
	private static final int DEVICE_TYPE = 19;
	/**
	 * Separator characters (semicolon, colon, space, dot, tab) used to wrap each payload in an
	 * AdaptiveString before matching; getDelimiters returns this same instance.
	 */
	private static final Delimiters DELIMITERS = DelimitersFactory.createDelimiters(";: .\t");
	/**
	 * Searched with a plain indexOf on the raw payload string, so the tab between the two words
	 * must be literal; a space in its place does not trigger the shortcut in populateNevBuilder.
	 */
	private static final String SUCCESS_UPDATED = "success\tUpdated";
	/**
	 * Command value set when SUCCESS_UPDATED is found; populateNevBuilder returns right after, so
	 * no other pattern is tried for such payloads.
	 */
	private static final String SUCCESS_UPDATED_EVENTID = "success_updated";
	/**
	 * Non-capturing single separator: one space, tab, comma, semicolon, colon or double quote.
	 * Because it adds no group, the group numbers of the patterns built from it are unaffected.
	 */
	private static final String DELIMITER = "(?: |\\t|,|;|:|\")";
	/**
	 * Character class between an address and its port: tab, colon, pipe or semicolon (the pipe is
	 * literal inside the brackets).
	 */
	private static final String PORT_DELIMITER = "[\\t:|;]";
	public static final String IP = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9\\.:a-fA-F]{7,44})";
	/**
	 * One to five digits; values above 65535 are not rejected here.
	 */
	public static final String PORT = "(\\d{1,5})";
	/**
	 * One capture group of letters, digits, underscore, dot and hyphen; spaces are excluded, so a
	 * two-word name stops at the first space.
	 */
	public static final String USER = "([a-zA-Z0-9_\\.-]+)";
	/**
	 * Six lowercase hex pairs joined by colons, one capture group; uppercase or dash-separated MAC
	 * text does not match.
	 */
	public static final String MAC = "((?:[a-f0-9]{2}:){5}[a-f0-9]{2})";
	/**
	 * Captures only the protocol name (up to five word characters). An optional number in
	 * parentheses, with or without a leading space, is consumed but not captured, so for 'TCP (6)'
	 * the group holds 'TCP'.
	 */
	private static final String PROTO_PATTERN = "(\\w{1,5})(?:(?: )?\\([\\d]{1,3}\\))?";
	/**
	 * Uncaptured date-time text such as 2013-10-24 15:40:00, embedded in CLOCK_SET and
	 * SYSTEM_LOG_ROLLOVER.
	 */
	private static final String DATE_TIME = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}";
	
	// device time: epoch millis after seven tab separated fields, or a yyyyMMdd?HHmmss+zzzz stamp
	private static final AdaptivePattern TRAFFIC_METADATA_PATTERN = AdaptivePattern.compile(DELIMITER + PROTO_PATTERN + 
																													DELIMITER + "+" + IP + PORT_DELIMITER + PORT + 
																													DELIMITER + "(?:(?:\\s\\d+)?)" //unknown 1
																													+ DELIMITER + "?" + 
																													"(?:" + IP + PORT_DELIMITER + PORT + ")?" + //Dst
																													"(?:(?:\\t[^\\t]+\\t[^\\t]+\\t[^\\t]+\\t[^\\t]+\\t[^\\t]+\\t[^\\t]+\\t[^\\t]+\\t(\\d+))|\\s+(\\d{8}\\w\\d{6}[\\+-]\\d{4}))?");
	/**
	 * Checked only after MESSAGE_PATTERN has matched. It accepts both 'Configuration' and
	 * 'configuration'; when either is present, the numeric code is ignored and parsing falls
	 * through to the CommandEnum table.
	 */
	private static final AdaptivePattern ADAPTIVE_FILTER_CONFIG_PATTERN = AdaptivePattern.compile("Adaptive Filter [cC]onfiguration");
	/**
	 * Captures a 4- or 5-digit code that follows a double quote or whitespace and is itself
	 * followed by a colon, a space and a non-space character; for the text '"12345: abc' the
	 * command becomes 12345.
	 */
	private static final AdaptivePattern MESSAGE_PATTERN = AdaptivePattern.compile("(?:\"|\\s)(\\d{4,5}): \\S+");
	/**
	 * Fallback code layout: twelve word characters, a tab, one tab-free field, a tab, then 4 to 7
	 * digits and a tab; the digits become the command.
	 */
	private static final AdaptivePattern ALT_MESSAGE_PATTERN = AdaptivePattern.compile("\\w{12}\\t[^\\t]+\\t(\\d{4,7})\\t");
	/**
	 * Any bracketed word such as [fws] or [vpn]. Finding one only opens the way to xSeriesParse,
	 * which still needs a full PatternEnum match.
	 */
	private static final AdaptivePattern X_SERIES_EVENT_TYPE = AdaptivePattern.compile("(?:\\[(\\w+)\\])");
	/**
	 * Category string set on every builder at the start of populateNevBuilder.
	 */
	private static final String DEVICE_CATEGORY = "TippingPoint";

	/**
	 * Bracket-tagged layouts tried by xSeriesParse in declaration order. The field mapping lives
	 * in the switch of xSeriesParse rather than here, so the group numbers in these patterns and
	 * the indexes used there must be changed together.
	 */
	private enum PatternEnum {
		  /**
		   * Groups 1 and 2 tell the fws and spm tags apart. Groups 3 to 8 are up to three address
		   * and port pairs (the third optional), group 9 is the protocol, groups 10 to 12 are the
		   * start, end and deny markers, and group 13 is the user. Each tempered '(?:(?!...).)*'
		   * run stops just before the next marker, so the optional marker group after it still
		   * captures the word.
		   */
		  FWS_SPM_PATTERN(AdaptivePattern.compile("(?:\\[(?:(fws)|(spm))\\])" + //groups 1|2
													DELIMITER +
													IP + ":" + PORT +
													"\\t" +
													IP + ":" + PORT +
													"\\t" +
													"(?:" + IP + ":" + PORT + ")?" +
													"(?:\\t)?" +
													"(?:\\d)?" +
													"(?:\\t)?" +
													PROTO_PATTERN +
													"(?:(?!(?:Session (?:Start|ended))|denies).)*" +
													"(Session Start)?" +		//group 10
													"(Session ended)?" +		//group 11
													"(denies)?" +				//group 12
													"(?:(?!User:).)*" +					
													"(?:User: (\\w+))?"			//group 13
													)),
		  
		  /**
		   * Group 1 is the user text inside square brackets after 'user=', and group 2 is the
		   * address after 'src='. The closing bracket must be followed by whitespace.
		   */
		  AUDIT_INFO(AdaptivePattern.compile("\\[audit\\]" + DELIMITER +
												   "user=" +
												   "(?:(?:\\[)([^\\]]+)(?:\\])\\s+)" +
												   "src=" + IP)),
												   
		  /**
		   * No groups; any '[sys]' followed by one separator yields the generic system command.
		   */
		  SYS_INFO(AdaptivePattern.compile("\\[sys\\]" + DELIMITER)),		  
		  
		  /**
		   * Groups 1 to 4 are source and destination address and port, with a literal tab between
		   * the pairs. Group 5 captures Timeout and group 6 Successful, each optional, after a
		   * tempered skip that stops before either word.
		   */
		  VPN_LOGS(AdaptivePattern.compile("\\[vpn\\]" + DELIMITER +
												IP + ":" + PORT +
												"\t" + 
												IP + ":" + PORT +
												"(?:(?!Timeout|Successful).)*" +
												"(Timeout)?" +
												"(Successful)?")),	
		  
		  /**
		   * Group 1 is the optional Established or Terminated word. Group 2 is the word before a
		   * slash and dotted quad, group 3 is the address after the slash, and group 4 is the
		   * client_addr address. The second tempered skip stops at the first word/dotted-quad pair
		   * in the text.
		   */
		  VPN_CLIENT(AdaptivePattern.compile("\\[vpn\\](?:(?!(?:Established|Terminated)).)*(Established|Terminated)?" + 
												"(?:(?!\\w+/(?:\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})).)*" +
												"(\\w+)/" +
												IP +
												", client_addr = " + IP));												 
		  
		/**
		 * Compiled once when the enum loads; xSeriesParse creates a fresh matcher from it for
		 * every payload.
		 */
		private final AdaptivePattern pattern;
		
		/**
		 * Each constant passes its compiled pattern here; the mapping from groups to fields is
		 * kept in xSeriesParse.
		 */
		private PatternEnum(AdaptivePattern pat) {
			pattern = pat;
		}
	  }
	
	/**
	 * Ordered command table for secondaryParseable. Each constant holds the command name to set,
	 * its pattern, and placeholder names that take capture groups 1, 2, 3 in turn. Several
	 * constants share one command name, so different layouts yield the same command. The scan
	 * stops at the first match, so specific patterns must come before the broad ones (MISC_SMS_2,
	 * DIGITAL_VACCINE_EVENT, SET_REBOOT, HA_EVENT, MISC_EVENT). Moving a constant changes which
	 * command a payload gets.
	 */
	private enum CommandEnum {
		
		/**
		 * Full layout: group 1 is the user token and group 2 the address in parentheses before the
		 * critical notification. It is declared before SMS_POWERSUPPLY_FAILURE2 because that
		 * looser suffix pattern also matches these lines and would lose the user.
		 */
		SMS_POWERSUPPLY_FAILURE1("Power Supply Failure", AdaptivePattern.compile("\\S+\\s+\\d+\\s+\\S+\\s+\\S+\\s" + 
				"(\\S+)\\s\\S+\\s+\\d\\s-?\\d\\s\\w+\\s+.*?\\(" + 
				IP  + "\\)\\s" + 
				"System Log Notification \\(critical\\): Power Supply Failure"), new String[] {"$$USER$$","$$SRC_IP$$"}),
		/**
		 * Suffix-only form that needs just the address and ') System Log Notification', so lines
		 * without the longer prefix still give a source address.
		 */
		SMS_POWERSUPPLY_FAILURE2("Power Supply Failure", AdaptivePattern.compile(IP  + "\\)\\s" + 
				"System Log Notification \\(critical\\): Power Supply Failure"), new String[] {"$$SRC_IP$$"}),

		/**
		 * Everything before the address is optional, and the address itself is optional, so group
		 * 1 (user) and group 2 (address) may each be null. Null groups are passed to their
		 * placeholders as null.
		 */
		LINK_DOWN("Link Down", AdaptivePattern.compile("(?:\\S+\\s+\\d+\\s+\\S+\\s+\\S+\\s([a-zA-Z_-]+)?\\s\\S+\\s+(?:\\d\\s-?\\d\\s\\w+\\s+)?.*?)?" +
				IP + "?\\)?" +
				"(?:\\sSystem Log Notification \\(error\\):)? Link Down Synchronization has detected link down"), new String[] {"$$USER$$", "$$SRC_IP$$"}),
		
		/**
		 * No placeholders; either the synchronization wording or a port state line sets only the
		 * command.
		 */
		LINK_UP1("Link Up", AdaptivePattern.compile(
				 "(?:Link Down Synchronization has detected link up" +
	             "|Port \\w+ link state is now UP)"), new String[] {}),

		/**
		 * The dot before 'Policy' is unescaped, so any single character is accepted there.
		 */
		DISABLING_ALERTS("Disabling alerts", AdaptivePattern.compile(
				"WARN\\s+HA\\s+Disabling alerts for the next \\d+ seconds.\\s+Policy is still enforced"), new String[] {}),
		
		PERFORMANCE_PROTECTION_THRESHOLD("Performance Protection threshold exceeded", AdaptivePattern.compile("WARN\\s+HA\\s+Performance Protection threshold exceeded"), new String[] {}),				
		/**
		 * The trailing dot is unescaped, so any character after 'mode' satisfies it.
		 */
		PERFORMANCE_PROTECTION_EXIT("Exiting Performance Protection mode", AdaptivePattern.compile("WARN\\s+HA\\s+Exiting Performance Protection mode."), new String[] {}),				

		/**
		 * Group 1 (MAC) feeds $$MAC_5COLON$$ and group 2 (address) feeds $$SRC_IP$$.
		 */
		IP_CONFLICT("ip conflict on management port", 
						AdaptivePattern.compile("INFO\\s+NET\\s+ip conflict on management port: " + 
									MAC + " has taken ip " + IP), 
									new String[] {"$$MAC_5COLON$$","$$SRC_IP$$"}),

		SNTP_UPDATE("SNTP system time update", AdaptivePattern.compile("PASS\\s+SYS\\s+SNTP has updated system time"), new String[] {}),
		RTC_UPDATE("RTC system time update", AdaptivePattern.compile("PASS\\s+SYS\\s+System time has been updated by RTC"), new String[] {}),
		
		BLOCK_LOG_ROLLOVER("Block Log rollover", 
				AdaptivePattern.compile("PASS\\s+SYS\\s+Block Log rollover: messages from sequence:"), 
				new String[] {}),
		
		/**
		 * The source slot may hold an address (group 2) or a host name. The host name alternative
		 * is uncaptured, so group 2 is null in that case, and secondaryParseable then sets no
		 * identity flags.
		 */
		LOGIN_ON_ACCOUNT("Login on account", AdaptivePattern.compile(
				USER + "\\s+(?:" + IP + "|[A-Za-z0-9._-]+)" + "\\s+[-]?\\d+\\s+[-]?\\d+\\s+success\\s+Login on account"), 
				new String[] {"$$USER$$","$$SRC_IP$$"}),
		
		/**
		 * 'device ' is optional, so both 'Update device X configuration' and 'Update X
		 * configuration' match. The two signed numeric fields accept values such as -1.
		 */
		UPDATE_CONFIGURATION("Update device configuration", AdaptivePattern.compile(
				USER + "\\s+(?:" + IP + "|[A-Za-z0-9._-]+)" + 
						"\\s+[-]?\\d+\\s+[-]?\\d+\\s+success\\s+Update (?:device )?\\S+ configuration"), new String[] {"$$USER$$","$$SRC_IP$$"}),
		
		/**
		 * Three placeholders: user (group 1), the leading address (group 2, null when a host name
		 * fills that slot), and the address in parentheses after 'Device ... (' as destination
		 * (group 3).
		 */
		SET_ALERT("Set alert", AdaptivePattern.compile(USER + "\\s+(?:" + IP + "|[A-Za-z0-9._-]+)" + 
							"\\s+[-]?\\d+\\s+[-]?\\d+\\s+success\\s+Set \\S+?=\\d+: Device \\S+ \\(" + IP + "\\):"), 
							new String[] {"$$USER$$","$$SRC_IP$$","$$DST_IP$$"}),
		LOGOUT_REQUESTED("logout requested", AdaptivePattern.compile(
				USER + "\\s+(?:" + IP + "|[A-Za-z0-9._-]+)" + "\\s+[-]?\\d+\\s+[-]?\\d+\\s+success\\s+logout_requested"), 
				new String[] {"$$USER$$","$$SRC_IP$$"}),
				
		/**
		 * Accepts 'Success' or 'success'. Outside the QID path, a payload with 'success', a tab
		 * and 'Updated' never reaches this table, because populateNevBuilder returns on
		 * SUCCESS_UPDATED first.
		 */
		UPDATED_RULE("Updated Rule", AdaptivePattern.compile(USER + "\\s+(?:" + IP + "|[A-Za-z0-9._-]+)" + "\\s+[-]?\\d+\\s+[-]?\\d+\\s+[Ss]uccess\\s+Updated \".+?\" in profile"), new String[] {"$$USER$$", "$$SRC_IP$$"}),
		
		LAYER2_FALLBACK("Layer-2 Fallback", AdaptivePattern.compile("(?:\\(" + IP + "\\):)? Layer-| 2 Fallback"), new String[] {"$$SRC_IP$$"}),
		/**
		 * Matches the bypass wording and captures the address in parentheses as group 1.
		 */
		LAYER2_FALLBACK_3("Layer-2 Fallback", AdaptivePattern.compile("\\(" + IP + "\\) System Log Notification \\(critical\\): L2-Fallback entered bypass"), new String[] {"$$SRC_IP$$"}),
		
		SMS_NOT_COMMUNICATING("SMS not communicating", AdaptivePattern.compile("\\d\\tSMS: Device [A-Za-z0-9._-]+: Not Communicating\\t[0-9]+"), new String[] {}),
		/**
		 * Tab-separated layout only: each field must be divided by exactly one tab. The trailing
		 * digits are matched but not captured.
		 */
		DEVICE_NOT_COMMUNICATING("Device not communicating", AdaptivePattern.compile("[A-Za-z0-9._-]+\\t[A-Za-z0-9._-]+\\t[-]?\\d\\t[-]?\\d\\t" +
																						"success\\tSet [A-Za-z0-9._-]+=\\d: Device [A-Za-z0-9._-]+: Not Communicating\\t\\d+"), new String[] {}),				
		
		/**
		 * Two warning forms (an FCS error count, or rx errors over a period) give one command with
		 * no fields.
		 */
		TRANSMIT_ERRORS("Transmit errors", AdaptivePattern.compile(
				"WARN\\s+NP\\s+(?:Found \\d+ FCS errors|Detected \\d+ rx errors in the past \\d+ seconds)"), new String[] {}),         
		
		UDM_UPDATE_REQUEST("UDM Update request", AdaptivePattern.compile("(?:Completed|Processing) UDM Update request for action set"), new String[] {}),		
		
		SECURE_CHANNEL_CLOSED("Secure channel closed", AdaptivePattern.compile("(?:Secure channel closed \\(\\d+\\)|Secure channel exited \\(no longer managed\\))"), new String[] {}), 
		
		SECURE_CHANNEL_STARTED("Secure channel started", AdaptivePattern.compile("Secure channel started"), new String[] {}),                            
		
		/**
		 * Two prefixes share the trap text, and the optional colon after 'destination' covers
		 * both. Group 1 is the trap address and group 2 its port.
		 */
		ADDED_SMS_TRAP1("Added SMS trap", 
					 	AdaptivePattern.compile("(?:SMS\\s+PASS\\s+\\*SMS\\s+Added\\s+SMS\\s+|INFO\\s+SNM\\s+)trap destination[:]? " + IP + 
												" port " + PORT),
												 new String[] {"$$DST_IP$$", "$$DST_PORT$$"}),                           
		
		/**
		 * Placeholder order follows group order in the text: CLI address, user, trap address, trap
		 * port.
		 */
		ADDED_SMS_TRAP2("Added SMS trap", AdaptivePattern.compile("CLI\\s+" + IP + 
									"\\s+SMS\\s+PASS\\s+" + USER + "\\s+Added SMS trap destination " + IP + " port " + PORT),
									new String[] {"$$SRC_IP$$", "$$USER$$", "$$DST_IP$$","$$DST_PORT$$"}),
		
		/**
		 * Both captures go to destination fields; the source stays as set by the traffic step, if
		 * at all.
		 */
		REMOVED_SMS_TRAP("Removed SMS trap", AdaptivePattern.compile("INFO\\s+SNM\\s+removing trap destination " + IP + " port " + PORT), new String[] {"$$DST_IP$$", "$$DST_PORT$$"}),                             
		
		/**
		 * The address and port after 'addr=' and 'port=' become destination fields.
		 */
		SET_SMS_IP("Set SMS IP", AdaptivePattern.compile("Set SMS IP addr=" + IP + " port=" + PORT), new String[] {"$$DST_IP$$", "$$DST_PORT$$"}), 		
		
		POLICY_NOTIFICATION_DISABLED("Policy Notification Disabled", AdaptivePattern.compile("SNMP policy notifications to SMS disabled"), new String[] {}),							     
		
		ETHERNET_CLEARED_COUNTERS("Ethernet Cleared", 
									AdaptivePattern.compile("CLI\\s+" + IP + "\\s+OAM\\s+PASS\\s+"+ USER +"\\s+Ethernet Cleared counters on port"),
									new String[] {"$$SRC_IP$$", "$$USER$$"}),
		
		/**
		 * Group 1 is the CLI address and group 2 the user, the same order as the other CLI
		 * layouts.
		 */
		SMS_SESSION_START("SMS session start", AdaptivePattern.compile("CLI\\s+" + IP + "\\s+SMS\\s+PASS\\s+" + USER + "\\s+SMS session start"),
				new String[] {"$$SRC_IP$$", "$$USER$$"}),                                                
		
		/**
		 * Both clock values must be DATE_TIME text followed by a three-letter zone in brackets.
		 * Only the address and the user are kept.
		 */
		CLOCK_SET("Clock Set", AdaptivePattern.compile("SYS\\s+" + IP + "\\s+(?:General|User)\\s+PASS\\s+" + USER + "\\s+Set clock from " + DATE_TIME 
										+ " \\[[A-Z]{3}\\] to " + DATE_TIME + " \\[[A-Z]{3}\\]"),
										new String[] {"$$SRC_IP$$", "$$USER$$"}),
		
		/**
		 * No fields; the sequence numbers and both DATE_TIME values are matched but not stored.
		 */
		SYSTEM_LOG_ROLLOVER("System Log rollover", AdaptivePattern.compile("PASS\\s+SYS\\s+System Log rollover: messages from sequence: \\d+ to \\d+ \\( " + DATE_TIME + " to " + DATE_TIME + " \\) discarded"),
									 new String[] {}),
									 //System Log rollover: messages from sequence: 1 to 27 ( 2013-10-24 15:40:00 to 2013-10-24 15:43:00 ) discarded
		DEVICE_DISCOVERED("Device Discovered", AdaptivePattern.compile(
				"SMS\\s+[-]?\\d+\\s+[-]?\\d+\\s+success\\s+Discover device\\s+[a-zA-Z0-9._-]+"), 
				new String[] {}),
		
		SMS_SERIAL_NUMBER_SET("SMS Serial Number Set", 
								AdaptivePattern.compile("SMS\\s+" + IP + "\\s+(?:Host|General)\\s+PASS\\s+\\*SMS\\s+Set\\s+SMS Serial number"), 
								new String[] {"$$SRC_IP$$"}),
		//SMS	10.16.7.43	Host	PASS	*SMS	Set SMS Serial number
		SMS_ACTION_SET_EDITED("SMS action set edited", AdaptivePattern.compile("\\*SMS\\s+Edited action set"), new String[] {}), 
		
		SMS_COMMUNITY_STRING_SET1("SMS community string set", 
									AdaptivePattern.compile("Unknown\\s+SMS\\s+" + IP + "\\s+(?:Boot|General)\\s+PASS\\s+\\*SMS\\s+Set\\s+SMS community string"),
									new String[] {"$$SRC_IP$$"}),
		
		SMS_COMMUNITY_STRING_SET2("SMS community string set", AdaptivePattern.compile("SMS\\s+WEB\\s+0\\.0\\.0\\.0\\s+SMS\\s+PASS\\s+\\*SMS\\s+Set\\s+SMS community string"), new String[] {}),                                
		
		/**
		 * Both table-cleanup patterns accept any word as the table name, so a 'Cleanup of table
		 * ALERTS ...' line is taken by one of them before TABLE_ALERTS is reached. The final dot
		 * here is unescaped.
		 */
		TABLE_CLEANUP_COMPLETED("Table cleanup completed", AdaptivePattern.compile("Cleanup of table \\w+ completed."), new String[] {}),
		TABLE_CLEANUP_STARTED("Table cleanup started", AdaptivePattern.compile("Cleanup of table \\w+ started"), new String[] {}),
		
		/**
		 * Three alternatives share one command. Only the quoted-user form captures group 1, so the
		 * user placeholder is null for the other two.
		 */
		LOGIN_FAILED("Login Failed", AdaptivePattern.compile(
				"(?:SMS: authentication error|success\\s+Set\\s+repos\\.send-alert=\\d+:login failure" +
					"|success\\s+login attempt by user '" + USER + "' failed)"), new String[] {"$$USER$$"}),
		
		/**
		 * Group 1 is the address before 'Login FAIL', and group 2 is the following word, used as
		 * the user.
		 */
		LOGIN_FAILED2("Login Failed", AdaptivePattern.compile(
				 IP + "\\s+Login\\s+FAIL\\s+(\\w+)"), 
		          new String[] {"$$SRC_IP$$", "$$USER$$"}),
		
		SMS_CONTROL_ENABLED("SMS control enabled", AdaptivePattern.compile("CLI\\s+" + IP + "\\s+SMS\\s+PASS\\s+" + USER + "\\s+Enabled SMS-only Control"), 
												   new String[] {"$$SRC_IP$$", "$$USER$$"}),
		/**
		 * Same group order as SMS_CONTROL_ENABLED: address, then user.
		 */
		SMS_CONTROL_DISABLED("SMS control disabled", AdaptivePattern.compile("CLI\\s+" + IP + "\\s+SMS\\s+PASS\\s+" + USER + "\\s+Disabled SMS Control"), 
													 new String[] {"$$SRC_IP$$", "$$USER$$"}),
		REPORT_DELETED("Report deleted", AdaptivePattern.compile("SMS\\s+[-]?\\d+\\s+[-]?\\d+\\s+success\\s+Delete Report Output:"), new String[] {}),
		
		/**
		 * The match must begin with 'Login PASS SYS'; group 1 is the expired account name.
		 */
		ACCOUNT_EXPIRED("Account expired", AdaptivePattern.compile("Login\\s+PASS\\s+SYS\\s+Account " + USER + " has expired"), 
				new String[] {"$$USER$$"}),
		
		/**
		 * An address or host name, then 'was remanaged via CLI or LSM'; group 1 is null for a host
		 * name. secondaryParseable renames the command to 'Device unmanaged' if 'unmanaged' occurs
		 * anywhere in the payload.
		 */
		DEVICE_REMANAGED("Device remanaged", AdaptivePattern.compile(
							"\\(system\\)\\s+(?:" + IP + "|[A-Za-z0-9._-]+)" + "\\s+[-]?\\d+\\s+[-]?\\d+\\s+success\\s+Device \\S+ was remanaged via CLI or LSM"), 
							new String[] {"$$SRC_IP$$"}),
		
		/**
		 * Second remanage layout with no fields. DEVICE_DISCOVERED comes earlier but needs
		 * 'Discover device', so 'Remanage device' lines pass it and land here.
		 */
		DEVICE_REMANAGED2("Device remanaged", AdaptivePattern.compile(
				"SMS\\s+[-]?\\d+\\s+[-]?\\d+\\s+success\\s+Remanage device\\s+[a-zA-Z0-9._-]+"), 
				new String[] {}),
		
		/**
		 * Reached only by 'was unmanaged' lines, since DEVICE_REMANAGED needs the word remanaged
		 * in that position.
		 */
		DEVICE_UNMANAGED("Device unmanaged" , AdaptivePattern.compile(
							"\\(system\\)\\s+(?:" + IP + "|[A-Za-z0-9._-]+)" + "\\s+[-]?\\d+\\s+[-]?\\d+\\s+success\\s+Device \\S+ was unmanaged via CLI or LSM"), 
							new String[] {"$$SRC_IP$$"}),

		/**
		 * Captures address and user; the name of the modified account is matched but not stored.
		 */
		USER_MODIFIED("User modified" , AdaptivePattern.compile("CLI\\s+" + IP + "\\s+User\\s+PASS\\s+" + USER + "\\s+Modified user \\S+"), 
						new String[] {"$$SRC_IP$$", "$$USER$$"}),
								
		SMS_SESSION_END("SMS session end", AdaptivePattern.compile("CLI\\s+" + IP + "\\s+SMS\\s+PASS\\s+" + USER + "\\s+SMS session end")
										   ,new String[] {"$$SRC_IP$$", "$$USER$$"}),
		
		/**
		 * Requires the exact 'Logout due to read error' wording after the user.
		 */
		LOGOUT_ERROR("Logout error", AdaptivePattern.compile("CLI\\s+"+ IP + "\\s+Logout\\s+FAIL\\s+" + USER +"\\s+Logout due to read error"),
				new String[] {"$$SRC_IP$$", "$$USER$$"}),
		
		/**
		 * Group 1 (address) is required by this pattern, so every 'CLI Login' match gets identity
		 * flags when the builder is a FieldSetter.
		 */
		CLI_LOGIN("CLI Login", AdaptivePattern.compile("CLI\\s+"+ IP + "\\s+Login\\s+PASS\\s+"+ USER + "\\s+Logged into system"),
				new String[] {"$$SRC_IP$$", "$$USER$$"}),
		
		STATE_CHANGED("State Changed", AdaptivePattern.compile("Transparent high-availability state changed to '.*'"), new String[] {}),                                
		
		//WARN  DRV-110E  Unable to locate 1000 kbps rate-limiter  
		UNABLE_TO_LOCATE_RATE("Unable to locate rate", AdaptivePattern.compile("Unable to locate \\d kbps rate-limiter"), new String[] {}),
		/**
		 * The 'to <address>' tail is optional; without it group 1 is null.
		 */
		REMOTE_SYSLOG("Remote syslog", AdaptivePattern.compile("remote syslog (?:IP )?for \\w+ log(?: to " + IP + ")?"),
				new String[] {"$$SRC_IP$$"}),
				
		/**
		 * The second group wraps the IP alternation, which has its own group, so the pattern has
		 * three groups. The two placeholders take groups 1 and 2, and group 2 holds the whole
		 * address-or-word text. The constants that follow use the same shape.
		 */
		SEND_SMS("SEND_SMS", AdaptivePattern.compile("(\\S+)\\s+(" + IP + "|\\w+)\\s+(?:-)?\\d+\\s+\\d+\\s+success\\s+Send SMS"), new String[] {"$$USER$$", "$$SRC_IP$$"}),

		//test2LoginLoginLogout	0	6	success	View Admin
		VIEW_ADMIN("VIEW_ADMIN", AdaptivePattern.compile("(\\S+)\\s+(" + IP + "|\\w+)\\s+(?:-)?\\d+\\s+\\d+\\s+success\\s+View Admin"), new String[] {"$$USER$$", "$$SRC_IP$$"}),

		//(system)    -1  -1  success set smtp=connect-limit-override:true
		SET_SMTP("SET_SMTP", AdaptivePattern.compile("(\\S+)\\s+(" + IP + "|\\w+)\\s+(?:-)?\\d+\\s+\\d+\\s+success\\s+set smtp"), new String[] {"$$USER$$", "$$SRC_IP$$"}),

		//test2LoginLoginLogout	0	6	success	Clear device
		//(system)    -1  -1  success Clear device test1,test2
		CLEAR_DEVICE("CLEAR_DEVICE", AdaptivePattern.compile("(\\S+)\\s+(" + IP + "|\\w+)\\s+(?:-)?\\d+\\s+\\d+\\s+success\\s+Clear device"), new String[] {"$$USER$$", "$$SRC_IP$$"}),

		//Reports	0	23	success	Client closed session
		//Distribution    0   23  success Client closed session
		CLIENT_CLOSED("CLIENT_CLOSED", AdaptivePattern.compile("(\\S+)\\s+(" + IP + "|\\w+)\\s+(?:-)?\\d+\\s+\\d+\\s+success\\s+Client closed session"), new String[] {"$$USER$$", "$$SRC_IP$$"}),


		//System	0	29	success	Run scheduled report
		//Reports	0	29	success	Run scheduled report
		RUN_REPORT("RUN_REPORT", AdaptivePattern.compile("(\\S+)\\s+(" + IP + "|\\w+)\\s+(?:-)?\\d\\s+(?:-)?\\d+\\s+success\\s+Run scheduled report"), new String[] {"$$USER$$", "$$SRC_IP$$"}),

		/**
		 * The address after 'Changed secondary <word> server to' is stored as the source.
		 */
		CHANGED_SECONDARY_SERVER("Changed secondary server", AdaptivePattern.compile("Changed secondary \\w+ server to " + IP), new String[] {"$$SRC_IP$$"}),
		
		/**
		 * Broad rule: whitespace, one or two words (group 1, used as the user), another word, an
		 * address (group 2), and then 'SMS' anywhere later. It must stay after the specific SMS
		 * layouts above.
		 */
		MISC_SMS("MISC_SMS", AdaptivePattern.compile("\\s+(\\w+(?:\\s\\w+)?)\\s+\\w+\\s+" + IP + ".*SMS"), new String[] {"$$USER$$", "$$SRC_IP$$"}),

		/**
		 * Catch-all: any payload with INFO followed later by SMS that no earlier constant took
		 * ends here, so no constant declared below ever sees such a payload.
		 */
		MISC_SMS_2("MISC_SMS", AdaptivePattern.compile("INFO.*SMS"), new String[] {}), 
		
		//User	PASS	SYS	User database updated
		MISC_SYSTEM_EVENT1("Misc system event", AdaptivePattern.compile("User\\s+PASS\\s+SYS\\s+User database updated"), new String[] {}),
		MISC_SYSTEM_EVENT2("Misc system event", AdaptivePattern.compile("OAM\\s+PASS\\s+SYS\\s+Link Down Synchronization (?:shutting down|restoring)"), new String[] {}),                                      

		//Device SMS-on-Spider: Profile configuration change has been detected  1264110623443
		PROFILE_CHANGE_DETECTED("Profile change detected", AdaptivePattern.compile("\\d+\\s+Device \\S+: Profile configuration change has been detected"), new String[] {}),

		//DRV	Port lnk-2 wirespeed 10M does NOT match port lnk-1 wirespeed INF
		MISC_SYSTEM_WARNING("Misc system warning", AdaptivePattern.compile("WARN\\s+DRV\\s+Port \\w+ wirespeed (?:.*) does NOT match port \\w+ wirespeed"), new String[] {}),
		
		/**
		 * Group 1 (started or completed) is passed to the $$COMMAND$$ placeholder after the
		 * command name from cmd has been set.
		 */
		TABLE_ALERTS("Table Alerts",AdaptivePattern.compile(" table ALERTS (started|completed)"),
						new String[] {"$$COMMAND$$"}),
		
		/**
		 * The 13-digit run after the label (for example 1444902731058 in the sample lines) goes to
		 * $$DEVICE_DATETIME$$. Most constants below end with this same capture.
		 */
		REPUTATION_PACKAGE("Reputation Package", AdaptivePattern.compile(": Reputation Package\\s+(\\d{13})"),
								new String[] {"$$DEVICE_DATETIME$$"}),		
		
		/**
		 * Covers both profile and signature package distribution. The lazy '.*?' before the 13
		 * digits skips any reason text after 'Canceled'.
		 */
		PROFILE_DESTRIBUTION_CANCELED("Distribution Canceled", AdaptivePattern.compile(
					"(?:Profile|Signature Package) distribution to device .*?: Canceled.*?\\s+(\\d{13})"),
					new String[] {"$$DEVICE_DATETIME$$"}),
		
		/**
		 * Lowercase 'update' only. The lazy skip captures the first 13-digit run after the device
		 * text, even a run inside a longer number.
		 */
		PACKAGE("Package", AdaptivePattern.compile("(?:Committing|Posting) update (?:on|to) device.*?(\\d{13})"),
							new String[] {"$$DEVICE_DATETIME$$"}),		
		
		/**
		 * Capital-C form with user and source; the square brackets around the user are optional.
		 */
		ADAPTIVE_FILTER_CONFIGURATION_1("Adaptive Filter Configuration",
									AdaptivePattern.compile(
											"user=\\[?"+USER+"\\]?\\s+src="+IP+".*?Adaptive Filter Configuration"),
									new String[] { "$$USER$$", "$$SRC_IP$$" }),
									
		/**
		 * Lowercase-c form with no fields. A capital-C payload without 'user=' and 'src=' matches
		 * neither constant and continues down the table.
		 */
		ADAPTIVE_FILTER_CONFIGURATION_2("Adaptive Filter Configuration",
									AdaptivePattern.compile(
											"Adaptive Filter configuration"),
									new String[] {}),
									
		//Installing package StartupPkg-************-090430-1632-2153452-2013-10-15-13h36m52s_UTC 1381846612809
		INSTALLING_PACKAGE("Installing package", AdaptivePattern.compile("Installing.*?package [A-Za-z0-9-./]+\\s+(\\d{13})"),
								new String[] {"$$DEVICE_DATETIME$$"}),		
		
		//Completed UDM Update request (1808 bytes) 1444901947 1444901947*Processing UDM Load request (500 bytes) 1444901947
		PROCESSING("Processing UDM", AdaptivePattern.compile("(?:Completed|Processing) UDM Load request \\(.*?\\)\\s+(\\d{13})"),
								new String[] {"$$DEVICE_DATETIME$$"}),		

		
		//DNS entries added by user modification.  1444901981743
		//IPv4 entries added by user modification.  1444901981743
		//IPv4 entries updated by user modification.  1444901981743
		//IPv4 entries deleted by user modification.  1444901981743
		ENTRIES_UPDATE("Entries Updated", AdaptivePattern.compile(
				"(?:DNS|IPv4) (entries (?:added|updated|deleted)) by (?:user modification.|reputation file import.|incremental Reputation DV[ .0-9]+)"
				+"\\s+(\\d{13})"),
				new String[] {"$$COMMAND$$", "$$DEVICE_DATETIME$$"}),
		
		//Device S8-ACCP-187 has not been licensed for Reputation Package Delta distribution 1444902486496
		REPUTATION_LICENSED("Reputation Not Licensed", AdaptivePattern.compile(
					"Device.*?is not licensed for Reputation.*?\\s+(\\d{13})"),
					new String[] {"$$DEVICE_DATETIME$$"}),
		
		//success Authenticate device success during CCSE R65 registrations, user UsreProfile3VVf1f2A7D 1444902580201
		AUTH_DEVICE("Authenticate Device", AdaptivePattern.compile(
					"(success|fail)\\s+Authenticate device.*?user (\\w+)\\s+(\\d{13})"),
					new String[] {"$$COMMAND$$", "$$USER$$", "$$DEVICE_DATETIME$$"}),
		
		//Expected delta reputation DV 189496379.12244/186426-1654 from S8-ACCP-187 16777216 1444902696804
		DELTA_REPUTATION("Delta_reputation", AdaptivePattern.compile("Expected delta reputation DV[ .0-9]+.*?\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//DBACONOPS-1 admin 3201415 -1  success Digital Vaccine 20.48.3348 Distribution 1444902477*DBACONOPS-1 system 13  success Digital Vaccine 189522146.20493/201411-1722 Distribution 1444902477674
		DIGITAL_VACCINE_DISTRIBUTION("Digital Vaccine Distribution", AdaptivePattern.compile(
				"(\\S+)\\s+(\\w+)\\s+[0-9-]+\\s+[0-9-]+\\s+(?:fail|success)\\s+Digital Vaccine[ 0-9.]+Distribution\\s+(\\d{13})"),
				new String[] {"$$USER$$", "$$SRC_IP$$", "$$DEVICE_DATETIME$$"}),
		
		//Digital Vaccine: 189522546.21015/201415-1725 Installed 1444902731058
		//Digital Vaccine 189522948.22247/201419--1731 Installed 1444902731110
		DIGITAL_VACCINE_INSTALLED("Digital Vaccine Installed", AdaptivePattern.compile("Digital Vaccine[: .0-9]+Installed?\\s+(\\d{13})"), new String[] {"$$DEVICE_DATETIME$$"}),
		
		//DBA1NOPS-1 admin 308  success Download Digital Vaccine 189450345.8745/183445-1419 from TMC 1444902681*DBA1NOPS-1 admin 309 0 success Download Digital Vaccine 189522448.21927/201416-1726 from TMC 1444902693
		DIGITAL_VACCINE_DOWNLOAD("Digital Vaccine Download", AdaptivePattern.compile("success\\s+Download Digital Vaccine[: .0-9]+.*?\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//TBDUNITONE-1 admin 224  success  Delete Digital Vaccine: 20. 224.-1-1  1444901605
		DIGITAL_VACCINE_DELETE("Digital Vaccine Delete", AdaptivePattern.compile(
				"(\\S+)\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9\\.:a-fA-F]{7,44})\\s+[0-9-]+\\s+\\d+\\s+success\\s+ Delete Digital Vaccine[: .0-9]+.*?\\s+(\\d{13})"),
				new String[] {"$$USER$$", "$$SRC_IP$$", "$$DEVICE_DATETIME$$"}),
		
		//Digital Vaccine 189450945.19228/183447-0045 INSTALL STARTED 1444901687860*Digital Vaccine 189450945.19228/183447-0045 INITIALIZING 1444901688043*Digital Vaccine 189450947.19228/183447-0048 SWAPPING 1444901691184*Digital Vaccine 189450947.19228/183447-0050 SWAPPING 1444901708818* Digital Vaccine 189450947.19228/183447-0054 INSTALLED 1444901742453*Digital Vaccine 189456146.19228/183447-0169 REMOVED OLD 1444902112140*Installing package Sig-189456146.19228/183447-2954/3234-0 1444902112550*DV in OS update, is older than current DV, keeping current DV 1444902113010*Installing package Sig-189456146.19228/183447-2954/3234-0 1444902113468*DV in OS update, is older than current DV, keeping current DV 1444902113491
		DIGITAL_VACCINE_EVENT("Digital Vaccine Event", AdaptivePattern.compile("Digital Vaccine[: .0-9]+.*?\\s+(\\d{13})"),
															new String[] {"$$DEVICE_DATETIME$$"}),
		
		//DV update to 189495478/186113-2017 01:46:55 Aug 17, 2014 auto import  1444902490780
		DV_UPDATE("DV Update", AdaptivePattern.compile("DV update to[ .0-9]+\\s+(\\d{13})"), new String[] {"$$DEVICE_DATETIME$$"}),
		
		//Converted 340 IPv4 adds, 0 IPv4 update, 115 IPv4 deletes, 0 DNS adds, 0 DNS updates, 0 DNS deletes for delta reputation DV 189522967.22297/201420-1737 1444902731209
		CONVERTED_IPADDRESS("Converted IP Address", AdaptivePattern.compile("Converted \\d+ (?:DNS|IPv4).*?for delta reputation DV[ .0-9]+\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//Reputation DV 189495479.2210/186113-2016(Incremental) verified in 53,923 milliseconds. 1444902484719
		REPOTATION_VERIFIED("Reputation Verified", AdaptivePattern.compile("Reputation DV[ .0-9]+\\(Incremental\\) verified in [0-9,]+ milliseconds.\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//HTP   14 secure channel cycles not logged in the past 24 hours 1444902692592
		SECURE_CHANNEL("Secure Channel Not Logged", AdaptivePattern.compile("HTP\\s+\\d+ secure channel cycles not logged in the past \\d+ hours\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		/**
		 * Needs 'fail' before the message. Group 1 is the host address after 'from host', and
		 * group 2 is the 13-digit value.
		 */
		INVALID_SNMP_REQUEST("Invalid SNMP Version", AdaptivePattern.compile("fail\\s+Received request with invalid SNMP Version.*?from host (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9\\.:a-fA-F]{7,44})\\s+(\\d{13})"),
				new String[] {"$$SRC_IP$$", "$$DEVICE_DATETIME$$"}),
		
		//DBA1NOPS-1 system 0 -1 success RADIUS login failed (radclient-east) from Primary RADIUS Server ************* 1444902129070
		RADIUS_LOGIN("RADIUS Logic", AdaptivePattern.compile(
					"success\\s+(RADIUS login (?:success|failed)) \\(([A-Za-z0-9._ ]+)\\).*? from Primary RADIUS Server (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9\\.:a-fA-F]{7,44})\\s+(\\d{13})"),
					new String[] {"$$COMMAND$$", "$$USER$$", "$$SRC_IP$$", "$$DEVICE_DATETIME$$"}),
		
		//DBACOPS-1 tippingpoint ************* 6  success View SMS System Log System_1444837441840_1444901982004
		SYSTEM_LOG("System Log", AdaptivePattern.compile(
				"(\\S+)\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9\\.:a-fA-F]{7,44})\\s+[0-9-+]+\\s+\\d+\\s+success\\s+View SMS (?:System|Audit) Log\\s+(\\d{13})"),
				new String[] {"$$USER$$", "$$SRC_IP$$", "$$DEVICE_DATETIME$$"}),

		//SMS-on-Spider tippingpoint ************* 10  fail  Attempt to get a user group with id : 1000 failed.  1445835876268
		USERGP_ACCESS_FAIL("User Group Access Fail", AdaptivePattern.compile(
				"(\\S+)\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9\\.:a-fA-F]{7,44})\\s+[0-9-+]+\\s+\\d+\\s+fail\\s+Attempt to get a user group with id : \\d+ failed.\\s+(\\d{13})"),
				new String[] {"$$USER$$", "$$SRC_IP$$", "$$DEVICE_DATETIME$$"}),
		
		/**
		 * Needs 'fail' before 'login attempt'. The matching LOGIN_FAILED alternative requires
		 * 'success' there, so the two layouts do not overlap.
		 */
		LOGIN_FAIL("Login Fail", AdaptivePattern.compile(
				"fail\\s+login attempt by user '(\\w+)' failed\\s+(\\d{13})"),
				new String[] {"$$USER$$", "$$DEVICE_DATETIME$$"}),
				
		//DBAEUOPS-1 ro ************* 59  success Get device packet captures from device S8-ACCP-188 1444902737895
		PACKET_CAPTURE("Packet Capture Event", AdaptivePattern.compile(
				"(\\w+)\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9\\.:a-fA-F]{7,44})\\s+[0-9-+]+\\s+\\d+\\s+(?:success|fail)\\s+Get device packet captures from device [A-Za-z0-9-._]+\\s+(\\d{13})"),
				new String[] {"$$USER$$", "$$SRC_IP$$", "$$DEVICE_DATETIME$$"}),
						
		/**
		 * Requires the HTP tag and the exact high-priority wording before the trailing digits.
		 */
		FILE_UPDATE("File Update", AdaptivePattern.compile("HTP\\s+User has selected high priority file update\\s+(\\d{13})"),
																new String[] {"$$DEVICE_DATETIME$$"}),
		
		//LIC   Model Number=[S8-ACCP-49] 1394766945553
		//LIC   Serial Number=[201449-1652] 1394766945556
		//LIC Model Number=[S8-ACCP-49] 1444902521619*LIC Serial Number=[201449-1652] 1444902521631
		LIC("LIC Number", AdaptivePattern.compile("LIC\\s+(?:Model|Serial) Number=\\[[A-Za-z0-9-]+\\]\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//TOS update from  2.5.5-22641.dv PECOS to   dv PECOS 1444902523181
		TOS_UPDATE("TOS update", AdaptivePattern.compile("TOS update from [0-9.]+ PECOS to [0-9.]+ PECOS\\s+(\\d{13})"),
					new String[] {"$$DEVICE_DATETIME$$"}),
		
		//Creating rollback archives in PACKAGES/2.5.5-22641.dv/2.5.5-22641.dv- 1444902565299
		ROLLBACK("Rollback", AdaptivePattern.compile("Creating rollback archives in [A-Za-z0-9-./]+\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
				
		//Preparing to Warm Reboot: Link State Restore Period: warm_link_state_restore_secs : 20 1444902641016
		WARM_REBOOT("Warm Reboot", AdaptivePattern.compile("Preparing to Warm Reboot.+\\s+(\\d{13})"),
								new String[] {"$$DEVICE_DATETIME$$"}),
		
		//Device S8-ACCP-214: Not Communicating 1444902625234
		DEVICE_NOT_COMMUNICATING2("Device not communicating", AdaptivePattern.compile("Device [A-Za-z0-9.-]+: Not Communicating\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//DBA7NOPS-1 tmp396 211198  success Software Package 2.5.4-23139.dv Distribution to S8-ACCP-226 1444901625
		SOFTWARE_DISTRIBUTION("Software Distribution", AdaptivePattern.compile(
				"success\\s+Software Package [A-Za-z0-9.-]+ Distribution to [A-Za-z0-9.-]+\\s+(\\d{13})"),new String[] {"$$DEVICE_DATETIME$$"}),
		
		//Achieved RunLevel 5 1444901925012
		//Achieved Down RunLevel 5 1444901651925
		ACHIEVED_RUNLEVEL("Achieved RunLevel", AdaptivePattern.compile("Achieved(?: Down)? RunLevel \\d+\\s+(\\d{13})"), 
				new String[] {"$$DEVICE_DATETIME$$"}),

		//Starting TippingPoint Operating System (TOS) 1444901541091 *Starting TippingPoint Operating System (TOS) 1444901925190
		STARTING_OS("Starting OS", AdaptivePattern.compile("Starting TippingPoint Operating System \\(TOS\\)\\s+(\\d{13})"),
							new String[] {"$$DEVICE_DATETIME$$"}),
		
		//External compact flash inserted. 1444901541767
		//External compact flash successfully mounted. 1444901964519
		EXTERNAL_MOUNT("External Mount", AdaptivePattern.compile("External compact (flash (?:inserted.|successfully mounted)).*?\\s+(\\d{13})"),
				new String[] {"$$COMMAND$$", "$$DEVICE_DATETIME$$"}),
		
		//Booting with Update State of UpdateCommitted. 1444901942067
		//Booting with Update State of Ready/OK. 1444901550556
		UPDATE_COMMIT("Booting Update State", AdaptivePattern.compile("Booting with Update State of (?:UpdateCommit|Ready/OK).*?\\s+(\\d{13})"),
							new String[] {"$$DEVICE_DATETIME$$"}),
		
		//DV in OS update, is older than current DV, keeping current DV 1444902059899
		OLD_DV("Old DV", AdaptivePattern.compile("DV in OS update, is older than current DV, keeping current DV\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//Committing Update to TBDUNITONE-1 1444902738030 
		COMMITTING_UPDATE("Committing Update", AdaptivePattern.compile("Committing Update to [A-Za-z0-9.-]+\\s+(\\d{13})"),
											new String[] {"$$DEVICE_DATETIME$$"}),
		
		//RAM Disks enabled and ready 1444901543515
		RAM_READY("RAM Ready", AdaptivePattern.compile("RAM Disks enabled and ready\\s+(\\d{13})"),
						new String[] {"$$DEVICE_DATETIME$$"}),
		
		//Migration complete from version 2.5.4-23139.dv to version 2.5.5-22641.dv 1444902640528
		//Migration processing from version 4-1-5-HH904 to version 4-1-6-HH905 1444901543136
		MIGRATE_COMPLETE("Migration", AdaptivePattern.compile("(Migration (?:complete|processing ))(?:from version [A-Za-z0-9.-]+ to version [A-Za-z0-9.-]+)?"
						+ "\\s+(\\d{13})"), new String[] {"$$COMMAND$$", "$$DEVICE_DATETIME$$"}),
		
		//Update from 2.5.4-23139.dv to 2.5.5-22641.dv complete. 1444901544123
		UPDATE_VERSION("Update Version", AdaptivePattern.compile("Update from [A-Za-z0-9.-]+ to [A-Za-z0-9.-]+ complete.\\s+(\\d{13})"),
										new String[] {"$$DEVICE_DATETIME$$"}),
		
		//Power-on status code: 0x6(1) 1444901892804
		POWER_STATUS("Power Status", AdaptivePattern.compile("Power-on status code:.*?\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//TOS: 2.5.5-22641.dv PECOS "Feb  4 2014, 18:37:58" Production 1444902836567
		TOS_PRODUCTION("TOS Production", AdaptivePattern.compile("TOS: [A-Za-z0-9.-]+ PECOS \\\"\\w{3}\\s+\\d{1,2} \\d{4}, \\d{2}:\\d{2}:\\d{2}\\\" Production\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//Install Timestamp: 2007-03-07 12:33:32 [PST] 1444901401385
		//OBE Timestamp: 2007-06-05 11:46:15 [PST] 1444901628125
		INSTALL_TIMESTAMP("Install Timestamp", AdaptivePattern.compile("(?:OBE|Install) Timestamp: \\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2} \\[\\w{3}\\]\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//Hardware revision: 3.05          1444901363164
		HARDWARE_REVISION("Hardware revision", AdaptivePattern.compile("Hardware revision:.*?\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//The authorized SSL key is active. 1444901370964
		AUTH_SSL("Authorized SSL", AdaptivePattern.compile("The authorized SSL key is active.\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//Mgmt Interface Host Name: "S8-ACCP-253" IPv4: ********** 1444901371135
		MGMT_INTERFACE("Mgmt Interface", AdaptivePattern.compile("Mgmt Interface Host Name: \\\"[A-Za-z0-9.-]+\\\" IPv4: (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9\\.:a-fA-F]{7,44}).*?\\s+(\\d{13})"),
				new String[] {"$$SRC_IP$$", "$$DEVICE_DATETIME$$"}),
		
		//Ignored 6 invalid rules in license 1444902219067
		INVALID_RULES("Invalid Rules", AdaptivePattern.compile("Ignored 6 invalid rules in license\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		/**
		 * Exact wording only; any other autoflash text falls to later constants.
		 */
		FPGA_UPTO_DATE("FPGAs Up To Date", AdaptivePattern.compile("Autoflash: FPGAs are up to date for bootloader\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		
		//DBAEUOPS-1 ro ************* 1  success Download Software Package 2.5.7-13188.dv from TMC 1445835638124 
		DOWNLOAD_PACKAGE("Download Package", AdaptivePattern.compile(
				 "(\\S+)\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9\\.:a-fA-F]{7,44})\\s+[0-9-]+\\s+\\d+\\s+success\\s+Download Software Package [A-Za-z0-9.-]+ from TMC\\s+(\\d{13})"),
		          new String[] {"$$USER$$", "$$SRC_IP$$", "$$DEVICE_DATETIME$$"}),
		          
		//NP    Port 3 is now UP 1444902516087
		POST_UP("Port Up", AdaptivePattern.compile("(?:P|p)ort(?: [0-9A-F]+)? is now UP.*?\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
				
		//NP    Port 3 is now DOWN 1444902361605
		POST_DOWN("Port Down", AdaptivePattern.compile("(?:P|p)ort(?: [0-9A-F]+)? is now DOWN.*?\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//(1.1.1.1) System Log Notification (error): Starting MOM in DPORT 1,4-7,9,15,17,19-24,30-36,38-47 with 2 DAM VCs 1444902481602
		SYSTEM_LOG2("System Log", AdaptivePattern.compile("\\((\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9\\.:a-fA-F]{7,44})\\) System Log Notification.*?\\s+(\\d{13})"),
				new String[] {"$$SRC_IP$$", "$$DEVICE_DATETIME$$"}),
				
		//Stack trace message generated 1444898820426
		//Register map message generated 1444902734881
		MESSAGE("Message", AdaptivePattern.compile("(Stack trace|Register map) message.*?\\s+(\\d{13})"),
				new String[] {"$$COMMAND$$", "$$DEVICE_DATETIME$$"}),
		
		/**
		 * Four groups: user, address, the action text 'Update port' or 'Restart port' (group 3,
		 * passed to $$COMMAND$$), and the 13-digit value.
		 */
		DEVICE_PORT("Device Port", AdaptivePattern.compile(
				"(\\S+)\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9\\.:a-fA-F]{7,44})\\s+[0-9+-]+\\s+\\d+\\s+success\\s+((?:Update|Restart) port) for device.*?\\s+(\\d{13})"),
				new String[] {"$$USER$$", "$$SRC_IP$$", "$$COMMAND$$", "$$DEVICE_DATETIME$$"}),
		
		//DBLABSEA-3 tippingpoint ************* 5  success Imported 1 reputation entries. 1445335828369 
		IMPORT_ENTRY("Import Entry", AdaptivePattern.compile(
					"(\\S+)\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9\\.:a-fA-F]{7,44})\\s+[0-9+-]+\\s+\\d+\\s+success\\s+Imported.*?reputation entries.\\s+(\\d{13})"),
					new String[] {"$$USER$$", "$$SRC_IP$$", "$$DEVICE_DATETIME$$"}),
		
		//(2/16/1423349548/28030654) INFORMATION_FROM_SERVER: operation failed, rolling back. 1423349549578
		OPERATION_FAILED("Operation Failed", AdaptivePattern.compile("operation failed.*?\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//UDM policies added in digital vaccine : 189526263.22448/201424-1742 2, Syn Cookie 1, IP Auto Blacklist 1, SelfCertVal Returns 1 1445839127420
		//UDM policies removed in digital vaccine : 189526262.22448/201424-1741 2, smtp 1 1445839126637
		UDM_POLICIES("UDM Policies", AdaptivePattern.compile("UDM\\s+policies.*?\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//Unable to set profile: policyDef: name=Base_Policy CONFIGURED error codes: 16 ERROR: 16/ADP_POLICY_PROFILE_UNSPECIFIED 1445334987625
		UNABLE_SET_PROFILE("Unable Set profile", AdaptivePattern.compile("Unable to set profile.*?\\s+(\\d{13})"),
								new String[] {"$$DEVICE_DATETIME$$"}),
		
		//watchdog started 1444898829757
		//watchdog timer fired 1444901929393
		WATCHDOG("Watchdog", AdaptivePattern.compile("watchdog (?:started|timer fired)\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//DMS initialized, buildVersion: 2.5.5-22641.dv, environment: CPSS (code f0303) 1390503611340
		DMS_INITIALIZED("DMS Initiallized", AdaptivePattern.compile("DMS initialized.*?\\s+(\\d{13})"), new String[] {"$$DEVICE_DATETIME$$"}),
		
		//NPU 'C' connected 1444901700739
		NPU_CONNECTED("NPU Connected", AdaptivePattern.compile("NPU \\'\\w\\' connected\\s+(\\d{13})"), new String[] {"$$DEVICE_DATETIME$$"}),
		
		//Data plane B is up, number of in/out pairs: 12 1444901850092
		DATA_PLANE("Data Plane", AdaptivePattern.compile("Data plane \\w is up.*?\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//System Initialization Complete 1444901950589
		SYSTEM_INITIALIZED("System Initialized", AdaptivePattern.compile("System Initialization Complete\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//Failed to allocate 57 byte block on persistent heap 1319993005099
		FAILED_ALLOCATE("Failed To Allocate", AdaptivePattern.compile("Failed to allocate.*?\\s+(\\d{13})"), new String[] {"$$DEVICE_DATETIME$$"}),
		
		//GC overhead limit exceeded 1319993002992
		OVERHEAD_EXCEEDED("overhead limit", AdaptivePattern.compile("overhead limit exceeded\\s+(\\d{13})"), new String[] {"$$DEVICE_DATETIME$$"}),
		
		//DBA3NEWS-1 tippingpoint ************ 7  success (************) has rebooted 1445335830588*
		REBOOTED("Rebooted", AdaptivePattern.compile("\\((\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9\\.:a-fA-F]{7,44})\\) has rebooted\\s+(\\d{13})"),
				new String[] {"$$SRC_IP$$", "$$DEVICE_DATETIME$$"}),
				
		
		//SMS-on-Spider client ************** 6  success Client ping timeout.  1445835876533
		PING_TIMEOUT("ping timeout", AdaptivePattern.compile(
				"(\\S+)\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9\\.:a-fA-F]{7,44})\\s+[0-9+-]+\\s+\\d+\\s+success\\s+Client ping timeout.\\s+(\\d{13})"),
				new String[] {"$$USER$$", "$$SRC_IP$$", "$$DEVICE_DATETIME$$"}),
				
		/**
		 * The lazy skip lets any detail follow the wording before the trailing digits.
		 */
		SUSPICIOUS_TRAFFIC("Suspicious Traffic", AdaptivePattern.compile("Suspicious in/out combination.*?\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//Interconnects linked up 1445834576465
		INTERCONNECT_LINKED("Interconnect Linked", AdaptivePattern.compile("Interconnects linked up.*?\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//DAM   Failed starting new transaction 1444901667811
		FAILED_TRANSACTION("Failed Transaction", AdaptivePattern.compile("Failed starting new transaction.*?\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//Error 0/END_TRANS/14440 1445834566428*Error 0/SHARESET_END_TRANS/144559 1445838374395*Failed with code 0/END_TRANS 1445836127139*Error 0/END_TRANS/193229 1445837443954
		FAILED_ERROR("Failed Transaction", AdaptivePattern.compile("(?:Error|Failed with code) \\d+/[A-Z_]+.*?\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//Secure channel closed (13) 1445834478497*Secure channel closed unexpectedly 1445834478496
		CHANNEL_CLOSED("Channel Closed", AdaptivePattern.compile("Secure channel closed.*?\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
				
		//Failed to start DAM transaction 1 1445104168004
		//Unable to restart DAM transaction 1445335630882
		UNABLE_RESTART_TRASACTION("Failed DAM Transaction", AdaptivePattern.compile(
				"(?:Failed to start|Unable to restart) DAM transaction.*?\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		/**
		 * Unlike most user/address layouts, both numeric fields must be unsigned digits, so a line
		 * with -1 there does not match.
		 */
		USER_PREFERENCE_VIEWED("User Preference Viewed", AdaptivePattern.compile(
				"(\\S+)\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9\\.:a-fA-F]{7,44})\\s+\\d+\\s+\\d+\\s+success\\s+User Preference Last Viewed.*?\\s+(\\d{13})"),
				new String[] {"$$USER$$", "$$SRC_IP$$", "$$DEVICE_DATETIME$$"}),
		
		/**
		 * Accepts success or fail and any user, but needs unsigned numeric fields like
		 * USER_PREFERENCE_VIEWED.
		 */
		DISCOVER_DEVICE("Discover Device Event", AdaptivePattern.compile(
				"(\\S+)\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9\\.:a-fA-F]{7,44})\\s+\\d+\\s+\\d+\\s+(?:success|fail)\\s+Discover device.*?\\s+(\\d{13})"),
				new String[] {"$$USER$$", "$$SRC_IP$$", "$$DEVICE_DATETIME$$"}),
		
		//UDM   Reputation Group [2] used by user policy total IP addr count 7 1444902504253
		REPUTATION_GROUP_USED("Reputation Group Used", AdaptivePattern.compile(
				"UDM\\s+Reputation Group \\[[a-f0-9-]+\\] used by user policy.*?\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//HA    High availability cluster capabilities changed to Enabled 1444902725623
		CAPABILITIES_CHANGED("Capabilities Changed", AdaptivePattern.compile(
				"cluster capabilities changed to Enabled\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//Did not distribute package to device S8-APP-26 because it has a newer version of the package. 1444898962410
		DISTRIBUTION_PACKAGE_FAILED("Distribution Package Failed", AdaptivePattern.compile(
				"Did not distribute package to device [A-Za-z0-9.-_!]+.*?\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//DBACONOPS-1 admin 1231 -1  success Database backup (daily_backups)  1444137600062
		DATABASE_BACKUP("Database Backup", AdaptivePattern.compile(
				"success\\s+Database backup \\([A-Za-z_]+\\)\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
				
		//DBA2ANOPS-1 tippingpoint ************* 4  success Manage device 10133 1444137704120
		MANAGE_DEVICE("Manage Device", AdaptivePattern.compile(
				"(\\S+)\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9\\.:a-fA-F]{7,44})\\s+\\d+\\s+\\d+\\s+(?:fail|success)\\s+Manage device [A-Za-z0-9.-]+\\s+(\\d{13})"),
				new String[] {"$$USER$$", "$$SRC_IP$$", "$$DEVICE_DATETIME$$"}),
				
		//DBA5PECAN-1 tippingpoint ************* 1  success The SMS Server has terminated this client session due to inactivity 1447341828474
		TERMINATE_SESSION("Terminate Session", AdaptivePattern.compile(
				"(\\S+)\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9\\.:a-fA-F]{7,44})\\s+[0-9+-]+\\s+\\d+\\s+success\\s+The SMS Server has terminated this client session.*?\\s+(\\d{13})"),
				new String[] {"$$USER$$", "$$SRC_IP$$", "$$DEVICE_DATETIME$$"}),
		
		/**
		 * Only the releasing wording; creating and updating errors go to ERROR_CREATING_IO_PAIR.
		 */
		RELEASE_IO_PAIR("Release IO pair", AdaptivePattern.compile("Error releasing in/out pair.*?\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//Error creating in/out pair 9-9 1444898834341*Error updating in/out pair. Resetting copy vc. 1444898834324*Error creating in/out pair 9-88 1444898834105
		ERROR_CREATING_IO_PAIR("Error IO pair", AdaptivePattern.compile("(Error (?:creating|updating)) in/out pair.*?\\s+(\\d{13})"),
				new String[] {"$$COMMAND$$", "$$DEVICE_DATETIME$$"}),
		
		//Failed to start transaction. 1444902580123
		FAILED_START_TRASACTION("Failed Start Trasaction", AdaptivePattern.compile(
				"Failed to start transaction.*?\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//DBACOPS-1 tippingpoint ************* 4  success Create reputation entry! [1] 1445834754703
		CREATE_REPUTATION("Create reputation", AdaptivePattern.compile(
				"(\\S+)\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9\\.:a-fA-F]{7,44})\\s+[0-9+-]+\\s+\\d+\\s+success\\s+Create reputation entry.*?\\s+(\\d{13})"),
				new String[] {"$$USER$$", "$$SRC_IP$$", "$$DEVICE_DATETIME$$"}),
		
		DISCARDED_IPADDRESS("Discarded IP Address", AdaptivePattern.compile(
				"Discarded \\d+ (?:DNS|IPv4) deletes for delta reputation DV[ .0-9]+\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),		
		
		//Error uninstalling policy 423: Could not contact the target device 1444899120521*Error uninstall policy 1444901544158
		ERROR_UNINSTALLING_POLICY("Error uninstalling policy", AdaptivePattern.compile(
				"(?:Error|Cannot) uninstall(?:ing|) policy.*?\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
				
		//Cannot create default policy 1444949070547*Error updating default policy 1444949070787
		FAILED_DEFAULT_POLICY("Failed Default Policy", AdaptivePattern.compile("((?:Cannot create|Error updating) default) policy.*?\\s+(\\d{13})"),
				new String[] {"$$COMMAND$$", "$$DEVICE_DATETIME$$"}),
		
		//DPG -              95 Could not push IP reputation setting to in/out pair 11. Error 1. 1444898834092
		FAILED_REPUTATION_SETTING("Failed Reputation Setting", AdaptivePattern.compile("Could not push IP reputation setting to in/out pair.*?\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
				
		//Error updating action set. The cache server returned a status code indicating that an unexpected error occurred. 1444904168861
		ERROR_ACTION_SET("Error updating set", AdaptivePattern.compile("Error updating action set.*?\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
				
		//DBA7ASR04BOLT2-1 admin ************* 0  success Starting activation of DV 189456450.22303/201418-1728 1445838141411
		ACTIVATE_DV("Activate DV", AdaptivePattern.compile(
					"(\\S+)\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9\\.:a-fA-F]{7,44})\\s+[0-9+-]+\\s+\\d+\\s+success\\s+Starting activation of DV[ 0-9.]+\\s+(\\d{13})"),
					new String[] {"$$USER$$", "$$SRC_IP$$", "$$DEVICE_DATETIME$$"}),
				
		//HTP   No secure channel requests received since Wed Aug 05 06:46:03 2015.  1444908425194
		NO_SECURE_CHANNEL("No Secure Channel", AdaptivePattern.compile(
				"HTP\\s+No secure channel requests received.*?\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
				
		/**
		 * The user is any non-space run after 'for', directly followed by whitespace and the
		 * 13-digit value.
		 */
		SSH_DISCONNECT("SSH Disconnecting", AdaptivePattern.compile(
					"SSH\\s+Disconnecting: Too many authentication failures for (\\S+)\\s+(\\d{13})"),
					new String[] {"$$USER$$", "$$DEVICE_DATETIME$$"}),
		
		/**
		 * Exact wording only, with the trailing 13-digit capture.
		 */
		AUTHENTICATION_FAILED("Authentication Failed", AdaptivePattern.compile("SmsControl failed, authentication failed\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//ssh-sms-gui tippingpoint ************** -1 -1 fail Invalid SESSIONID for ************** 1454312762378
		INVALID_SESSIONID("Invalid SessionID", AdaptivePattern.compile(
					"Invalid SESSIONID for (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9\\.:a-fA-F]{7,44}).*?\\s+(\\d{13})"),
					new String[] {"$$SRC_IP$$", "$$DEVICE_DATETIME$$"}),
					
		
		//DBACOPS-1 6bd5bedb-092 10.10.7.43 11218  fail  Failed to update signature set Base Set: The cache server returned a status code indicating that an unexpected error occurred. 1424898438178
		FAILED_SIGNATURE("Failed Signature", AdaptivePattern.compile(
				"Failed to update signature.*?\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		//DBA1ACOPS-1 ro ************* 20  success Reboot device 172.16.16.5  1445927637175
		REBOOT_DEVICE("Reboot Device", AdaptivePattern.compile(
				"(\\S+)\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9\\.:a-fA-F]{7,44})\\s+[0-9+-]+\\s+\\d+\\s+success\\s+Reboot device.*?\\s+(\\d{13})"),
				new String[] {"$$USER$$", "$$SRC_IP$$", "$$DEVICE_DATETIME$$"}),
				
		//Delta Reputation Package distribution to device C1A-S8-ACCP-25: Canceled system boot 1406485202706
		DISTRIBUTION_CANCELLED("Distribution Cancelled", AdaptivePattern.compile(
					"Delta Reputation Package distribution to device [A-Za-z0-9.-]+: Canceled.*?\\s+(\\d{13})"),
					new String[] {"$$DEVICE_DATETIME$$"}),
									
		/**
		 * The device name after 'for device' is limited to letters, digits, dots and hyphens.
		 */
		DELETE_DISTRIBUTION("Delete Distribution", AdaptivePattern.compile(
				"(\\S+)\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9\\.:a-fA-F]{7,44})\\s+[0-9+-]+\\s+\\d+\\s+success\\s+Delete device distribution queue member for device [A-Za-z0-9.-]+\\s+(\\d{13})"),
				new String[] {"$$USER$$", "$$SRC_IP$$", "$$DEVICE_DATETIME$$"}),
		
		/**
		 * Same user/address/datetime order as the other SMS-side layouts.
		 */
		REBOOT_SMS("Reboot SMS", AdaptivePattern.compile(
				"(\\S+)\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9\\.:a-fA-F]{7,44})\\s+[0-9+-]+\\s+\\d+\\s+success\\s+Reboot SMS Appliance\\s+(\\d{13})"),
				new String[] {"$$USER$$", "$$SRC_IP$$", "$$DEVICE_DATETIME$$"}),
				
		/**
		 * Broad: any user/address line with 'success Set' and a trailing 13-digit value. It comes
		 * after the specific 'Set' layouts such as SET_ALERT, and its second numeric field may be
		 * negative.
		 */
		SET_REBOOT("Set Variable", AdaptivePattern.compile(
				"(\\S+)\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9\\.:a-fA-F]{7,44})\\s+[0-9+-]+\\s+[0-9-]+\\s+success\\s+Set.*?\\s+(\\d{13})"),
				new String[] {"$$USER$$", "$$SRC_IP$$", "$$DEVICE_DATETIME$$"}),
	
				
		//The device WW-S8-ACCP-21 has the same version of the package. 1350673342301
		SAME_VERSION("Same Version", AdaptivePattern.compile("The device [A-Za-z0-9.-]+ has the same version of the package.\\s+(\\d{13})"),
									new String[] {"$$DEVICE_DATETIME$$"}),
				
	    //Link Down Synchronization has detected link down port 818 1462936536126
		LINK_DOWN2("Link Down Detected", AdaptivePattern.compile("Link Down Synchronization has detected link down port [A-F0-9]+\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		/**
		 * The profile name must be in double quotes and limited to letters, digits and hyphens.
		 */
		DELETE_PROFILE("Delete Profile", AdaptivePattern.compile("(\\S+)\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9\\.:a-fA-F]{7,44})\\s+[0-9+-]+\\s+\\d+\\s+success\\s+Delete profile "+"\""+"[A-Za-z0-9-]+"+"\""+"\\s+(\\d{13})"),
				new String[] {"$$USER$$", "$$SRC_IP$$", "$$DEVICE_DATETIME$$"}),

		/**
		 * The trailing dot is unescaped, so any character before the whitespace is accepted.
		 */
		DEVICE_FILTER("Device Filter", AdaptivePattern.compile("Loaded device [A-Za-z0-9-]+ filter objects for profile distribution.\\s+(\\d{13})"),
										new String[] {"$$DEVICE_DATETIME$$"}),
		
		/**
		 * The segment wording may be preceded by one word or by 'global virtual '.
		 */
		DISTRIBUTION_SEGMENT("Distribution Segment", AdaptivePattern.compile("Distribution to (?:[A-Za-z0-9-]+ |global virtual )?segment.*?\\s+(\\d{13})"),
										new String[] {"$$DEVICE_DATETIME$$"}),
		
		/**
		 * Both polling values must be the literal true or false.
		 */
		CHANGED_SMS("Changed SMS",	AdaptivePattern.compile(
							"(\\S+)\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9\\.:a-fA-F]{7,44})\\s+[0-9+-]+\\s+\\d+\\s+success\\s+Changed SMS Reputation DV TMC polling preference from (?:true|false) to (?:true|false)\\s+(\\d{13})"),
							new String[] {"$$USER$$", "$$SRC_IP$$", "$$DEVICE_DATETIME$$"}),

		/**
		 * Needs 'fail' before the wording.
		 */
		DELTA_DESTRIBUTION_FAIL("Delta Distribution Fail", AdaptivePattern.compile("fail\\s+Reputation Package Delta distribution\\s+(\\d{13})"),
													new String[] {"$$DEVICE_DATETIME$$"}),
		
		//HA    High availability state changed from 'Pairing Initiator Pend' to 'Pairing Initiator'. 1455539724723
		//HA    High availability cluster added ClusterSettings_20160127-171818-So-Fast groupId 1455539611509
		//HA   [Join C2 Sent] 1450724869384
		HA_EVENT("HA Event", AdaptivePattern.compile("HA (?:state|cluster|node|\\s+|\\s+\\[\\w+\\]).*?\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		/**
		 * Matches an assertion line whose tag is a word followed by a space before '>'.
		 */
		NP_EVENT("NP Event", AdaptivePattern.compile("NP\\s+<\\w+ > ASSERT.*?\\s+(\\d{13})"),
				new String[] {"$$DEVICE_DATETIME$$"}),
		
		/**
		 * Last-resort list of leading words (including plain 'SMS'), followed by an optional colon
		 * and a 13-digit value. Only LOF_BOOTUP comes after it.
		 */
		MISC_EVENT("Misc Event", AdaptivePattern.compile(
					"(?:Startup|fipsd|Version|Shutdown|SMS Shutdown|SMS|High Availability|Unable to run dashboard report|IPv4 DB count mismatch):?.*?\\s+(\\d{13})"),
					new String[] {"$$DEVICE_DATETIME$$"}),		
		
		/**
		 * Final constant, so a bootup line that also contains a MISC_EVENT word is taken by
		 * MISC_EVENT instead.
		 */
		LOF_BOOTUP ("Log Bootup", AdaptivePattern.compile("LOG\\s+During [A-Z/]+ bootup.*?\\s+(\\d{13})"),
						new String[] {"$$DEVICE_DATETIME$$"})				                                
		
		;
		
		private final AdaptivePattern pattern;
		/**
		 * Command name written to the builder; several constants share the same value.
		 */
		private final String cmd;
		/**
		 * Placeholder names, where index i takes capture group i+1. The array may be empty, in
		 * which case only the command is set.
		 */
		private final String[] fields2Set;
		
		private CommandEnum(String command, AdaptivePattern pat, String[] fields2Set) {
			pattern = pat;
			cmd= command;
			this.fields2Set= fields2Set;
				
		}
		
	/**
	 * Produces text such as 'CommandEnum[cmd=Login Failed, pat=<regex>, Fields=$$SRC_IP$$,
	 * $$USER$$]'. With no placeholders the text ends in 'Fields=]'.
	 */
	@Override
	public String toString() {
		StringBuilder sb= new StringBuilder();
		sb.append("CommandEnum[");
		sb.append("cmd=");
		sb.append(cmd);
		sb.append(", pat=");
		sb.append(pattern.getRegex());
		sb.append(", Fields=");
		// The flag suppresses the separator only before the first name.
		boolean first = true;
		for (int i = 0; i<fields2Set.length; i++){
			  if (!first)
				sb.append(", ");
			  first = false;
			  sb.append(fields2Set[i]);
		}
		sb.append("]");
		return sb.toString();
			
	}
	  
  }
	
	/**
	 * Per-instance logger. Parse failures in this class are logged only at debug level and are
	 * otherwise swallowed.
	 */
	private ILogger logger = FrameworksContext.getInstance().getLogger(UnityOne.class);       
	/**
	 * Marker passed as whereFrom by getQIDsFromPayload. populateNevBuilder compares against it to
	 * skip the success-marker and message-code checks.
	 */
	static final int FROM_GETQIDSFROMPAYLOAD = 2001;

	/**
	 * Fills the builder and reports whether a command was chosen. It sets device identity first,
	 * then traffic fields, then takes the command from the first of four sources that succeeds.
	 * Address, port, protocol and time set in the traffic step stay on the builder even when false
	 * is returned.
	 */
	protected boolean populateNevBuilder(INevBuilder nb, int whereFrom) {
		
		// Identity fields are set before any matching, so they are present even when no pattern
		// matches.
		nb.setDeviceTypeID(getDeviceTypeId());
		nb.setQidmapDeviceTypeID(getDeviceTypeId());
		nb.setDeviceCategory(DEVICE_CATEGORY);
		
		// The flat text is kept for plain substring checks, while cbuff is what the regex matchers
		// scan.
		String payloadString = nb.buildPayloadString();
		AdaptiveString cbuff = new AdaptiveString(payloadString, DELIMITERS);  
 
		// Stays empty unless the traffic pattern matches.
		String protocol = "";
		// Group map of TRAFFIC_METADATA_PATTERN: 1 is the protocol, 2 and 3 the source address and
		// port, 4 and 5 the optional destination pair, 6 the digit run after seven tab fields, and
		// 7 the date stamp. Only the first match in the payload is used.
		AdaptiveMatcher m = TRAFFIC_METADATA_PATTERN.matcher(cbuff);
		if (m.find()) {
			protocol = m.group(1);
			// The name is turned into a number by setProtocol; an unknown name leaves the
			// builder's protocol unchanged.
			setProtocol(protocol, nb); 
			setSrc(nb, m.group(2));
			nb.setSrcPort(m.group(3));
			// The destination groups are optional. A null address makes setDst return early, and
			// setDstPort is then called with null.
			setDst(nb, m.group(4));
			nb.setDstPort(m.group(5));
			try {
				// Groups 6 and 7 sit in one alternation, so at most one of them is set.
				if (m.group(6) != null) {
					// Long.parseLong throws for a run beyond the long range, for example 20
					// digits. The catch below then leaves device time unset.
					Long deviceTime = Long.parseLong(m.group(6));
					nb.setDeviceTime(deviceTime);
				} else if (m.group(7) != null) {
					// Null here means the stamp could not be parsed, and device time stays unset.
					Long deviceTime = getDeviceTime(m.group(7));
					if (deviceTime != null) {
					    nb.setDeviceTime(deviceTime);
					}
				}
			} catch (NumberFormatException e) {
				// Only the group 6 parse can throw here, because getDeviceTime catches its own
				// exceptions. The failure is logged and parsing goes on to command selection.
				if (logger.isDebugEnabled()){
					logger.debug("Exception during deviceTime parsing: [" + m.group(6) + "] " + e.getLocalizedMessage(), e);
				}
				
			}
		}
		
		// The success marker and message-code checks run only outside the QID path;
		// getQIDsFromPayload goes straight to the pattern tables.
		if (whereFrom != FROM_GETQIDSFROMPAYLOAD){
			// The raw payload text is searched, not cbuff, so the tab must appear exactly as in
			// SUCCESS_UPDATED.
			if (payloadString.indexOf(SUCCESS_UPDATED) >= 0){
				nb.setCommand(SUCCESS_UPDATED_EVENTID);
				return true;
			}
			
			// m is reused here; the traffic matcher is no longer needed.
			m = MESSAGE_PATTERN.matcher(cbuff);
			if (m.find()) {
				// A code found next to Adaptive Filter configuration text is not used. The command
				// stays unset and control falls through to secondaryParseable, where the
				// ADAPTIVE_FILTER_CONFIGURATION constants can match.
				if (ADAPTIVE_FILTER_CONFIG_PATTERN.matcher(cbuff).find()) {
					// Invalid
				}
				else {
					nb.setCommand(m.group(1));
					return true;
				}
			}
			else {
				// Tried only when MESSAGE_PATTERN found nothing. A MESSAGE_PATTERN hit rejected
				// above does not get this second chance.
				m = ALT_MESSAGE_PATTERN.matcher(cbuff);
				if (m.find()) {
					nb.setCommand(m.group(1));
					return true;
				}
			}
		}
		
		// The table lookup runs on every path that has not returned yet, including the QID path.
		if (secondaryParseable(nb, cbuff, payloadString))
			return true;
	
		// The bracket test is only a gate. If xSeriesParse finds no full layout, the method falls
		// through to false.
		m = X_SERIES_EVENT_TYPE.matcher(cbuff);
		if (m.find()) {
			if (xSeriesParse(nb, cbuff)){
				return true;
			}
		}

 		// False means no command was chosen, though the builder may still hold traffic fields.
 		return false;
	}
	
	/**
	 * Returns the epoch milliseconds for a stamp captured by group 7, or null when parsing throws.
	 */
	private Long getDeviceTime(String date){
		Long deviceTime = null;
			
		// input is yyyyMMdd, one separator character, then HHmmss
		String year = date.substring(0, 4);
		// For 20150105T123456+0100, the substrings give year 2015, month 01, day 05, hour 12 (the
		// separator at index 8 is skipped), minute 34 and second 56. The trailing +0100 offset is
		// never read.
		String month = date.substring(4, 6);
		String day = date.substring(6, 8);
		// The substrings are taken outside the try. The group 7 pattern guarantees 8 digits, one
		// separator and 6 digits before the offset, so these indexes are always in range for that
		// input.
		String hour = date.substring(9, 11);
		String min = date.substring(11, 13);
		String sec = date.substring(13, 15);
			
		try {
			// A new formatter is made on each call. SimpleDateFormat reads the value in the JVM
			// default time zone and is lenient by default, so a month value of 13 rolls into the
			// next year instead of failing.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			deviceTime = sdf.parse(year + month + day + hour + min + sec).getTime();
		} catch (Exception e) {
			if (logger.isDebugEnabled()){
				logger.debug("Exception during deviceTime parsing: [" + date + "] " + e.getLocalizedMessage(), e);
			}
		}
		// Null when the parse failed.
		return deviceTime;
	}
	
	/**
	 * A null address (destination group absent) is ignored. Text with a colon that passes the IPv6
	 * literal check goes to the IPv6 setter; anything else, including colon-bearing text that
	 * fails the check, goes to setDst as plain text.
	 */
	private void setDst(INevBuilder nb, String dst) {
		if (dst == null){
			return;
		}
		// The colon test comes first, so dotted quads never go through the literal check.
		if (dst.contains(":") && IPAddressUtil.isIPv6LiteralAddress(dst)) {
			// The result of Host.fromString is cast to HostV6, and a null result leaves the
			// destination unset.
			Host h = Host.fromString(dst);
			if (h != null) {
				nb.setDestinationV6((HostV6)h);	
			}
		}
		else {
			nb.setDst(dst);
		}
	}

	/**
	 * Same rules as setDst, applied to the source fields.
	 */
	private void setSrc(INevBuilder nb, String src) {
		if (src == null){
			return;
		}
		if (src.contains(":") && IPAddressUtil.isIPv6LiteralAddress(src)) {
			Host h = Host.fromString(src);
			if (h != null) {
				nb.setSourceV6((HostV6)h);
			}
		}
		else {
			nb.setSrc(src);
		}
	}
		  
	
	/**
	 * Scans CommandEnum in declaration order and stops at the first constant whose pattern finds a
	 * match. It sets that constant's command, applies two renames, then copies capture groups into
	 * placeholders when the builder is a FieldSetter. It returns false when nothing matches or any
	 * exception occurs; a command already set before the exception stays on the builder.
	 */
	protected boolean secondaryParseable(INevBuilder nb, 
										   AdaptiveString event,
										   String payloadString)
{
	  // Prefix for the debug message in the catch block.
	  final String methodName = "secondaryParseable - ";
	  
	  boolean found = false;
	  
	  try{
	  
		  // values() yields the constants in declaration order, which is why the ordering rules of
		  // CommandEnum matter.
		  for (CommandEnum pat : CommandEnum.values()) {
	
			  AdaptiveMatcher m = pat.pattern.matcher(event);
					  
				if (m.find()) {
					
					// The command is set before the renames and field copies, so it remains even
					// if a later step throws.
					nb.setCommand(pat.cmd);
					
					// Substring test on the whole payload, so 'unmanaged' anywhere in the text
					// switches the command.
					if (nb.getCommand().equals("Device remanaged")  &&  payloadString.indexOf("unmanaged") != -1){
						nb.setCommand("Device unmanaged");
					}
					// Runs after the first rename. A 'Device Discovered' payload containing
					// 'Remanage' becomes 'Device remanaged' and is not checked again for
					// 'unmanaged'.
					if (nb.getCommand().equals("Device Discovered")  &&  payloadString.indexOf("Remanage") != -1){
						nb.setCommand("Device remanaged");
					}
					
					// Builders made by this class's createNevBuilder are FieldSetter instances;
					// any other builder gets only the command.
					if (nb instanceof FieldSetter){
						
						FieldSetter fs = (FieldSetter) nb;
						int pos=0;
						
						// Placeholder pos takes group pos+1. For CLI_LOGIN, group 1 (address) goes
						// to $$SRC_IP$$ and group 2 (user) to $$USER$$. Unmatched optional groups
						// are passed as null.
						for (pos=0; pos<pat.fields2Set.length; pos++){
							fs.setFieldValue(pat.fields2Set[pos], m.group(pos+1));
						}
						
						
						// For 'Login on account', group 2 is null when the host name alternative
						// matched; for 'CLI Login', group 1 is the required address. The test
						// reads the command after the renames, so it compares the final name.
						if ((
								nb.getCommand().equals("Login on account") && m.group(2) != null) ||
								(
								nb.getCommand().equals("CLI Login") &&  m.group(1) != null )){
							
							// a login with a captured source IP carries identity information
							nb.setIdentityFlags(3);
						}
					}
					
					// The first match ends the scan; later constants are never consulted.
					found = true;
					break;
				}
			}
			return found;
				
			}
			catch(Exception e){
				if (logger.isDebugEnabled()){
					logger.debug(methodName + "had problems " + e.getLocalizedMessage(), e);
				}
				// Any exception from matching or field copying ends the scan with false after the
				// debug log.
				return false;
			}
			
		}	  

    /**
     * Fixed name reported for this parser.
     */
    public String getName() {
    	return "UnityOne";
    }
        
    /**
     * The payload is not inspected; the result always equals DEVICE_TYPE.
     */
    public int getDeviceMappingId(ISourcePayload payload) {
    	return DEVICE_TYPE;
    }

    public int getDeviceTypeId() {
    	return DEVICE_TYPE;
    }
    
    /**
     * Tries PatternEnum in declaration order and uses the first layout that finds a match. Its
     * switch case copies that layout's groups into the builder and sets the command. Returns true
     * as soon as one layout matches and false when none does.
     */
    protected boolean xSeriesParse(INevBuilder nb, AdaptiveString cbuff) {
 		AdaptiveMatcher m = null;
		
		boolean found = false;
		
		for (PatternEnum pat : PatternEnum.values()) {
			
			m = pat.pattern.matcher(cbuff);
	
			if (m.find()) {
				
				switch(pat){
					case FWS_SPM_PATTERN:{
							// Group 1 present means the fws tag. The user is stored only when the
							// deny marker (group 12) is present. Start is checked before end, so a
							// line with both gives 'Firewall Session Start'.
							if (m.group(1) != null){
								setSrc(nb, m.group(3));
								nb.setSrcPort(m.group(4));
								setDst(nb, m.group(5));
								nb.setDstPort(m.group(6));
								setProtocol(m.group(9), nb);
								if (m.group(12) != null) nb.setUsername(m.group(13));
								if (m.group(10) != null){
									nb.setCommand("Firewall " + m.group(10));
								}
								else if (m.group(11) != null){
									nb.setCommand("Firewall " + m.group(11));
								}
								else{
									nb.setCommand("Firewall Session Event");
								}
							}
							else if (m.group(2) != null){
								setSrc(nb, m.group(3));
								nb.setSrcPort(m.group(4));
								setDst(nb, m.group(5));
								nb.setDstPort(m.group(6));
								setProtocol(m.group(9), nb);
								if (m.group(12) != null){
									nb.setCommand("Anti-Spam Deny");
								}
								else{
									nb.setCommand("Anti-Spam Event");
								}
							}
							break;
					}
					// The username comes from the bracketed text and the source from group 2.
					case AUDIT_INFO:{
						nb.setCommand("Audit Event");
						nb.setUsername(m.group(1));
						setSrc(nb, m.group(2));
						break;
					}
					case SYS_INFO:{
						nb.setCommand("System Event");
						break;
					}
					case VPN_LOGS:{
						setSrc(nb, m.group(1));
						nb.setSrcPort(m.group(2));
						setDst(nb, m.group(3));
						nb.setDstPort(m.group(4));
						// Timeout is checked first, so a line with both words gives 'VPN Session
						// Ended'.
						if (m.group(5) != null){
							nb.setCommand("VPN Session Ended");
						}					
						else if (m.group(6) != null){
							nb.setCommand("VPN Session Started");
						}
						else{
							nb.setCommand("VPN Event");
						}
						break;
					}
					case VPN_CLIENT:{
						// Group 3 (the address after the slash) becomes the source and group 4
						// (client_addr) the destination.
						nb.setUsername(m.group(2));
						setSrc(nb, m.group(3));
						setDst(nb, m.group(4));
						if (m.group(1) != null){
							nb.setCommand("VPN Client " + m.group(1));
						}
						else{
							nb.setCommand("VPN Client Event");
						}
						break;
					}
				}
				// found is set after the switch, so the loop ends on the first layout that
				// matched.
				found = true;	
			}		
			if (found){
				return true;
			}
		}
		return false;
    }
	
	/**
	 * Looks up the numeric id for a protocol name. A null lookup leaves the protocol unchanged;
	 * otherwise the value is narrowed to short.
	 */
	protected void setProtocol(String s, INevBuilder nb) {
		Integer protoInt = ProtocolIdReference.parseProtocolID(s);
		if (protoInt != null) {
			nb.setProtocol((short)protoInt.intValue());
		}
	}


	/**
	 * Runs the same parse without the marker and message-code shortcuts. Returns a one-element
	 * list with the built event's QID, or null (not an empty list) when no command was found or
	 * the builder produced no event.
	 */
	public List<Integer> getQIDsFromPayload(ISemEventQidMap qidMap, ISourcePayload payload) throws UnsupportedProtocolException, EventParseException {
	    List<Integer> arrQIDs = null;
	    // super.createNevBuilder calls the parent's version directly, not the FieldSetter override
	    // below, and passes 0 as the stamp.
	    INevBuilder nb = super.createNevBuilder(qidMap, 0L, payload);
	    boolean found = populateNevBuilder(nb, FROM_GETQIDSFROMPAYLOAD);
	    if (found) {
	        NormalizedEvent nev = nb.buildNormalizedEvent();
            // Called after building the event and before its null check.
            inspectNevBuilder(nb);
            if (nev != null) {
                arrQIDs = new ArrayList<Integer>();
                arrQIDs.add(nev.getQid());
            }
	    }
	    // A null result signals to the caller that nothing matched.
	    return arrQIDs;
	}
	
	/**
	 * The same instance used to wrap payloads in populateNevBuilder.
	 */
	public Delimiters getDelimiters() {
		return DELIMITERS;
	}

	/**
	 * Overrides the parent factory so builders created through it are FieldSetter instances, which
	 * secondaryParseable needs in order to fill placeholders.
	 */
	@Override 
	protected INevBuilder createNevBuilder(ISemEventQidMap qidMap, long stamp, ISourcePayload payload) {
		return new FieldSetter(qidMap, stamp, payload);
	}

}
