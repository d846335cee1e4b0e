/*
 * Turns one raw log payload from an access-control server into normalized event fields on an
 * INevBuilder. populateNevBuilder first calls getCommand, which finds a log-file identifier in the
 * payload and maps it through logMap or takes its text as is. getCommand then reads the event name
 * from Message-Type=, or derives one in getEventName. If no usable identifier is found, the
 * payload is rejected. Otherwise the device time, user, addresses, ports and MAC are extracted,
 * and a chain of event-name-specific rules swaps or overrides them before the values are set on
 * the builder.
 */
package com.ixnotor.sem.dsm.cisco.acs;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.DelimitersFactory;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.types.ISourcePayload;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * NEV builder, decode messages from the Cisco Secure ACS 
 *
 */
public class ACS extends NevBuilderDSM
{
	/**
	 * Per-instance logger, used only for the debug message when a device time fails to parse.
	 */
	private ILogger logger = FrameworksContext.getInstance().getLogger(ACS.class);
	private static final int DEVICE_TYPE = 90;
	private static final String DEVICE_CATEGORY = "ACS";
	/**
	 * Numeric log-file ids captured by ACS_PATTERN groups 1 and 2 are looked up here. An id with
	 * no entry, such as 7, yields null, and getCommand then returns null.
	 */
	private static Map<Integer, String> logMap = new HashMap<Integer, String>();
	static 
	{
		logMap.put(1, "Passed Authentications");
		logMap.put(2, "Failed Attempts");
		logMap.put(3, "RADIUS Accounting");
		logMap.put(4, "TACACS+ Accounting");
		logMap.put(5, "Tacacs+ Administration");
		logMap.put(6, "VoIP Accounting");
		logMap.put(11, "Backup and Restore");
		logMap.put(12, "DBReplicate");
		logMap.put(13, "AdminAudit");
		logMap.put(14, "PassChanges");
		logMap.put(15, "ServiceMonitoring");
		logMap.put(16, "ApplAdmin");
	}
	
	/**
	 * Returned by getDelimiters and used to wrap each payload in an AdaptiveString for pattern
	 * matching.
	 */
	public static final Delimiters DELIMITERS = DelimitersFactory.createDelimiters(":;\\ /.-,\"" );
	
	/**
	 * When an "Identity Stores Diagnostics" payload contains this exact text, the event name
	 * becomes "External-Active-Directory".
	 */
	private static final String External_Active_Directory = "External-Active-Directory: Not all user Active Directory groups are retrieved successfully";
	/** pattern to match a weird time stamp.  For example: 2012-02-22 08:51:55.461 **/
	private static final AdaptivePattern DEVICETIME = AdaptivePattern.compile( "(\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}.\\d{3})");
	
	/**
	 * Fallback time format, tried only when DEVICETIME does not match. Date and Time may be
	 * separated by whitespace or a comma. The two groups are joined with a space and parsed as
	 * MM/dd/yyyy HH:mm:ss.
	 */
	private static final AdaptivePattern DEVICETIME_2 = AdaptivePattern.compile( "Date=(\\d{2}/\\d{2}/\\d{4})(?:\\s+|,)Time=(\\d{2}:\\d{2}:\\d{2})");
	
	/** Pattern to match the ACS log file identifier **/
	private static final AdaptivePattern ACS_PATTERN = AdaptivePattern.compile( "CisACS_(\\d+)_\\w+|Cisco_ACS_.*?_(\\d+)|CSCOacs_(\\w+)|AgentLogFile=([^\\t]+)" );
	
	/**
	 * When this matches anywhere in the payload, its value (one or two hyphenated words) becomes
	 * the event name, and getEventName is not consulted.
	 */
	private static final AdaptivePattern ID_PATTERN = AdaptivePattern.compile("Message-Type=([\\w\\-]+ ?[\\w\\-]+)");

	/**
	 * Start maps to RADIUS_SESSION_STARTED, Interim Update to RADIUS_SESSION_INTERIM_UPDATE, and
	 * Stop falls through to RADIUS_SESSION_ENDED.
	 */
	private static final AdaptivePattern ID_PATTERN_ACCT_STATUS = AdaptivePattern.compile("Acct-Status-Type=(Start|Stop|Interim Update)");

	/**
	 * "started" yields "Session Started"; any other capture yields "Session Ended".
	 */
	private static final AdaptivePattern PATTERN_ADMIN_SESSION = AdaptivePattern.compile("text-message=Administration session (started|finished)");
	
	private static final AdaptivePattern PATTERN_ACCOUNT_CHANGED = AdaptivePattern.compile("text-message=\"User Setup\"");
	
	private static final AdaptivePattern PATTERN_CONFIG_CHANGED = AdaptivePattern.compile("text-message=(Edited|Renamed|Updated|Added|Deleted|Reset)");
	
	/**
	 * Group 1 is the quoted administrator name. The same pattern is reused as
	 * USER_PATTERN_ADMIN_FAIL.
	 */
	private static final AdaptivePattern PATTERN_ADMIN_LOGIN_FAILED = AdaptivePattern.compile("text-message=(?:(?:Unknown )?Administrator) '(.*?)' login failed");
	
	/**
	 * NAS-Port is first taken as the source port; several event rules below move it to the
	 * destination port.
	 */
	private static final AdaptivePattern PATTERN_SOURCE_PORT = AdaptivePattern.compile("NAS-Port=(\\d{1,5})");	
	
	private static final AdaptivePattern PATTERN_DESTINATION_PORT = AdaptivePattern.compile("DestinationPort=(\\d{1,5})");
	
	/** Pattern to get the Successful string for authentication **/
	private static final String PATTERN_Passed_Authentication = "Passed-Authentication: Authentication succeeded";
	
	/** Pattern to get Command Authorization for TACACS+: Device Command **/
	private static final String PATTERN_Command_Authorization_succeeded = "Device-Administration: Command Authorization succeeded";
	private static final String PATTERN_Command_Authorization_failed = "Failed-Attempt: Command Authorization failed";

	/** The Pattern used for capturing User details **/
	private static final String PATTERN_USER = "([^,\\s+]+[^;,\\s+])";
	
	/**
	 * Two nested groups capture the same dotted address. Once appended after a prefix, groups 1
	 * and 2 therefore hold identical text, so reading group 2 of DEVICE_IP_ADDRESS_PATTERN gives
	 * the address.
	 */
	private static final AdaptivePattern IP = AdaptivePattern.compile( "((\\d+\\.\\d+\\.\\d+\\.\\d+))" );
	
	/**
	 * Accepts either six hyphen-separated pairs or three four-character blocks separated by any
	 * single character.
	 */
	private static final AdaptivePattern MAC = AdaptivePattern.compile("((?:\\w{2}-\\w{2}-\\w{2}-\\w{2}-\\w{2}-\\w{2})|(?:\\w{4}.\\w{4}.\\w{4}))");	

	/**
	 * PATTERN_USER stops at a comma, whitespace or plus sign, and must end on a character other
	 * than a semicolon. For example, User-Name=user1; captures "user1". A one-character name does
	 * not match.
	 */
	private static final AdaptivePattern USER_PATTERN = AdaptivePattern.compile("(?:User-Name|admin-username|UserName|AdminName)=" + PATTERN_USER );

	private static final AdaptivePattern USER_PATTERN_ADMIN_FAIL = PATTERN_ADMIN_LOGIN_FAILED;
	
	/**
	 * Used only for TACACS+ Accounting, and only when USER_PATTERN found nothing.
	 */
	private static final AdaptivePattern USER_PATTERN_TACACS_ACCOUNTING = AdaptivePattern.compile("User=" + PATTERN_USER);
	
	private static final AdaptivePattern SRCIP_PATTERN = AdaptivePattern.compile("(?:NAS-IP-Address|browser-ip)=" + IP );
	
	/**
	 * The group name runs until a comma, pipe or tab.
	 */
	private static final AdaptivePattern GROUP_NAME = AdaptivePattern.compile("Group-Name=([^,|\\t]+)");

	private static final AdaptivePattern CALLER_ID_IP_PATTERN = AdaptivePattern.compile("Caller-ID=" + IP);
	
	private static final AdaptivePattern CALLER_ID_MAC_PATTERN = AdaptivePattern.compile("(?:Caller-ID|Calling-Station-Id)=" + MAC);

	private static final AdaptivePattern PRE_NAT_SRCIP_PATTERN = AdaptivePattern.compile("Calling-Station-Id=" + IP);
	
	private static final AdaptivePattern FRAMED_IP_PATTERN = AdaptivePattern.compile("Framed-IP-Address=" + IP);

	private static final AdaptivePattern DEVICE_IP_ADDRESS_PATTERN = AdaptivePattern.compile("Device IP Address=" + IP);
	
	/**
	 * The trailing ? makes the address optional, so "Remote-Address=" alone still matches with
	 * group 1 null. Callers check group 1 for null.
	 */
	private static final AdaptivePattern REMOTE_IP_ADDRESS_PATTERN = AdaptivePattern.compile("Remote-Address=" + IP + "?");

	private static final AdaptivePattern ADMIN_IP_ADDRESS = AdaptivePattern.compile("AdminIPAddress=" + IP);

	/**
	 * Device Port sets an initial source port, which a later NAS-Port match overrides.
	 */
	private static final AdaptivePattern DEVICE_PORT_PATTERN= AdaptivePattern.compile("Device Port=(\\d{1,5})");	
	
	/**
	 * The text after NOTICE, up to the first comma or period, replaces the event name for audit
	 * records.
	 */
	private static final AdaptivePattern OPERATIONAL_CHANGE_PATTERN = AdaptivePattern.compile("NOTICE\\s([^,\\.]*)(?:,|\\.)");
	
	/**
	 * Compared for an exact match against the NOTICE text captured by OPERATIONAL_CHANGE_PATTERN.
	 */
	private static final String ADMIN_LOGIN= "Administrator-Login: Administrator authentication succeeded";
		
	private static final String RADIUS_SESSION_ENDED = "RADIUS Session Ended";
		
	private static final String RADIUS_SESSION_INTERIM_UPDATE = "RADIUS Session Interim Update";
		
	private static final String RADIUS_SESSION_STARTED = "RADIUS Session Started";
			
	public String getName()
	{
		return "ACS";
	}



	/**
	 * Returns false only when getCommand yields no event name; otherwise fills the builder and
	 * returns true. Fields are gathered into locals first and written at the end, so later rules
	 * can overwrite earlier choices.
	 */
	protected boolean  populateNevBuilder(INevBuilder nb, int fromWhere)
	{
		int position = 0;
		String event_name =null;
		String srcip = null;
		String dstip = null;
		String srcport = null;
		String dstport = null;
		String user = null;
		
		nb.setDeviceTypeID(getDeviceTypeId());
		nb.setQidmapDeviceTypeID(getDeviceTypeId());
		nb.setDeviceCategory(DEVICE_CATEGORY);
		
		// The payload string is built once. cbuf0 serves plain substring checks, and cbuffer
		// serves pattern matching.
		String cbuf0 = nb.buildPayloadString();

		AdaptiveString cbuffer = new AdaptiveString( cbuf0, DELIMITERS);

		event_name = getCommand(cbuffer);	
		
		if (event_name == null) return false;
		
		//get the device time 
		AdaptiveMatcher m = DEVICETIME.matcher( cbuffer );
		// position is still 0 here, so the whole payload is searched.
		if (m.find(position))
		{
			String dateString = m.group(1);
			SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS" );
			Date date = null;
			try
			{
				date = dateFormat.parse( dateString );
				nb.setDeviceTime(date.getTime());
			}
			catch (ParseException pe)
			{
				// On a parse failure, no device time is set on the builder.
				if (logger.isDebugEnabled())
					logger.debug("Setting Default Header DeviceTime");
			}
			m.end();
		}
		else
		{
			m = DEVICETIME_2.matcher(cbuffer);
			if (m.find(position))
			{
				String dateString = m.group(1) + " " + m.group(2);
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				Date date = null;
				try
				{
					date = dateFormat.parse( dateString );
					nb.setDeviceTime(date.getTime());
				}
				catch (ParseException pe)
				{
					if (logger.isDebugEnabled())
						logger.debug("Setting Default Header DeviceTime");
				}
				m.end();
			}
				
		}

		// Searched from the start. A NAS-Port match after the user name replaces this value.
		m = DEVICE_PORT_PATTERN.matcher(cbuffer);
		if (m.find(position)){
			srcport = m.group(1);
		}

		// get the user name 
		if (event_name.equals("Admin Login Failed"))
		{
			// For failed admin logins, the user is the quoted name inside the failure text, not a
			// key=value field.
			m = USER_PATTERN_ADMIN_FAIL.matcher( cbuffer );
			if (m.find())
			{
				user = m.group(1);
			}
		}
		else
		{
			m = USER_PATTERN.matcher( cbuffer );
			if ( m.find() ) 
			{ 
				user = m.group(1);
				// Later source-IP and NAS-Port searches start after the user match. If no user is
				// found, position stays 0 and they scan the whole payload.
				position = m.end();
			}		
		}
		
		//get the src ip 
		m = SRCIP_PATTERN.matcher(cbuffer);
		if ( m.find(position))
		{
			srcip=m.group(1);
		}
		
		// Get Source Port
		m = PATTERN_SOURCE_PORT.matcher(cbuffer);
		if (m.find(position)){
			srcport = m.group(1);
		}
		
		//get the dest port
		m = PATTERN_DESTINATION_PORT.matcher(cbuffer);
		// Unlike the source fields, the destination port and MAC are searched from the start.
		if ( m.find() )
		{
			dstport=m.group(1);
		}
		
		m = CALLER_ID_MAC_PATTERN.matcher(cbuffer);
		if ( m.find() )
		{
			nb.setSrcMac(m.group(1));
		}
		//handle some legacy specific ACS DSM cases
		if (event_name.equals("Session Started"))
		{
			// For admin sessions, the NAS address and port become the destination.
			// Calling-Station-Id is recorded as the pre-NAT source, and Framed-IP-Address, when
			// present, replaces the source again.
			dstip=srcip;
			dstport=srcport;
			srcport=null;
			m = PRE_NAT_SRCIP_PATTERN.matcher(cbuffer);
			if (m.find())
			{
				srcip = m.group(1);
				nb.setSrcPreNATIPAddress(srcip);
			}
			m = FRAMED_IP_PATTERN.matcher(cbuffer);
			if (m.find())
			{
				srcip = m.group(1);
			}			
		}
	
		// If NAS-IP-Address appeared only before the user name, srcip is still null here, so the
		// NAS address is searched again from the start for the destination. The port then moves to
		// the destination, as for Session Started.
		if (event_name.equals("RADIUS Session Started") || event_name.equals("RADIUS Session Interim Update")){
			if (srcip!=null)
				dstip=srcip;
			else{
				m = SRCIP_PATTERN.matcher(cbuffer);
				if ( m.find() )
				{
					dstip=m.group(1);
				}
			}
			dstport=srcport;
			srcport=null;
			m = PRE_NAT_SRCIP_PATTERN.matcher(cbuffer);
			if (m.find())
			{
				srcip = m.group(1);
				nb.setSrcPreNATIPAddress(srcip);
			}
			m = FRAMED_IP_PATTERN.matcher(cbuffer);
			if (m.find())
			{
				srcip = m.group(1);
			}			
		}
		if (event_name.equals("TACACS+ Accounting"))
		{
			m = DEVICE_IP_ADDRESS_PATTERN.matcher(cbuffer);
			if (m.find())
			{
				srcip = m.group(1);
			}
			m = REMOTE_IP_ADDRESS_PATTERN.matcher(cbuffer);
			if (m.find())
			{
				dstip = m.group(1);
			}
			// Falls back to User= only when none of the USER_PATTERN keys was present.
			if (user == null){
				m = USER_PATTERN_TACACS_ACCOUNTING.matcher(cbuffer);
				if ( m.find() )
				{ 
					user = m.group(1);
				}
			}
		}
		if (event_name.equals("Bad request"))
		{
			dstip=srcip;
		}
		// Replaces the event name with the NOTICE text, so the later name checks in this method
		// see the new name.
		if (event_name.equals("Administrative and Operational Audit")){
			//Find message
			m = OPERATIONAL_CHANGE_PATTERN.matcher(cbuffer);
			if (m.find()){
				event_name = m.group(1);
				if ( event_name.equals(ADMIN_LOGIN) ){
					event_name = "Authen OK";
				}
			}
			//Find IP Address
			m = ADMIN_IP_ADDRESS.matcher(cbuffer);
			if (m.find()){
				srcip = m.group (1);
				dstip = srcip;
			}
			
		}
		// Each substring check refines a generic log name into a more specific event name; if none
		// matches, the name is kept.
		if (event_name.equals("RADIUS Diagnostics")){
			if ( cbuf0.contains("EAP-negotiation failed") )			
				event_name = "EAP-negotiation failed";
		}else if (event_name.equals("Identity Stores Diagnostics")){
			 if ( cbuf0.contains(External_Active_Directory) )			
				event_name = "External-Active-Directory";
		}else if (event_name.contains("Failed Attempts")){
			 if ( cbuf0.contains(PATTERN_Command_Authorization_failed) )			
			 {
				 	event_name = "Command Authorization failed";
			 }
		}
		//handle Authen specific
		if (event_name.contains("Passed Authentications") ){
			// Authentication success wins over command authorization when both texts are present.
			if ( cbuf0.contains(PATTERN_Passed_Authentication) )
			{
				event_name = "Authen OK";
			}
			else if( cbuf0.contains(PATTERN_Command_Authorization_succeeded) )
			{
				event_name = "Command Authorization succeeded";
			}
			// Get Source IP Address 
			m = REMOTE_IP_ADDRESS_PATTERN.matcher(cbuffer);
			// Remote-Address may match with no address, in which case Calling-Station-Id is used
			// instead.
			if (m.find() && m.group(1) != null)
				srcip = m.group(1);
			else{
				m = PRE_NAT_SRCIP_PATTERN.matcher(cbuffer);
				if (m.find())
					srcip = m.group(1);	
			}
					
			// Get Destination IP Address
			m = DEVICE_IP_ADDRESS_PATTERN.matcher(cbuffer);
			if (m.find())
				dstip = m.group(2);	
			m = SRCIP_PATTERN.matcher(cbuffer);
			if (m.find() && m.group(1).contains("0.0.0.0"))
					event_name = "Passed Authentications";
			if (srcip == null){
				event_name = "Passed Authentications";
			}
		}
		
		// Reached either by the rename above or by a Message-Type value. "AuthenOK" is normalized
		// to "Authen OK" first.
		if (event_name.equals("Authen OK") || event_name.equals("AuthenOK") || event_name.equals("Authen failed"))
		{
			if (event_name.equals("AuthenOK"))
				event_name = "Authen OK";
			m = CALLER_ID_IP_PATTERN.matcher(cbuffer);
			if (m.find())
			{
				srcip = m.group(1);
			}
			m = DEVICE_IP_ADDRESS_PATTERN.matcher(cbuffer);
			if (m.find())
			{
				dstip = m.group(2);	
			}
			m = SRCIP_PATTERN.matcher(cbuffer);
			// The NAS address becomes the destination only if Device IP Address gave none and it
			// is not 0.0.0.0.
			if (m.find() && dstip == null )
			{
				if (!m.group(1).contains("0.0.0.0"))
					dstip = m.group(1);
			}
			if (event_name.equals("Authen OK"))
			{
				m = GROUP_NAME.matcher(cbuffer);
				if (m.find()){
					nb.setGroupName(m.group(1));
				}
				if (srcip!=null)
					nb.setIdentitySrc(srcip);
				nb.setIdentityFlags(139);
		
				// For a successful authentication, the port found earlier is reported as the
				// destination port.
				dstport = srcport;
				srcport = null;
			}			
		}

		//standarding on Src and Dst
		m = REMOTE_IP_ADDRESS_PATTERN.matcher(cbuffer);
		// Applies only when a Remote-Address key is present, even one without an address.
		if ( (event_name.equals("Failed Attempts")|| event_name.equals("Command Authorization failed")) && m.find() )
		{
			if (m.group(1) != null)
				srcip = m.group(1);
			m = DEVICE_IP_ADDRESS_PATTERN.matcher(cbuffer);
			if (m.find())
				dstip = m.group(2);		
			// Swaps the ports. For example, with NAS-Port=5, srcport "5" and dstport null become
			// srcport null and dstport "5".
			if ( srcport != null || dstport != null )
			{
				String tempport = srcport;
				srcport = dstport;
				dstport = tempport;
			}			
		}
	    if (event_name.equals("TACACS Diagnostics"))
	    {
			m = DEVICE_IP_ADDRESS_PATTERN.matcher(cbuffer);
			if (m.find())
				srcip = m.group(2);	    	
	    }
	    
	    //final fields and assignments
		nb.setCommand(event_name);
		
		// Fields still null are not set on the builder.
		if ( srcip != null )
		{
			nb.setSrc(srcip);
		}	
		if ( dstip != null )
		{
			nb.setDst(dstip);
		}	
		if ( user != null )
		{
			nb.setUsername(user);
		}
		if ( srcport != null )
		{
			nb.setSrcPort(srcport);
		}
		if ( dstport != null )
		{
			nb.setDstPort(dstport);
		}		
		return true;
	}

	/**
	 * Derives the event name when no Message-Type is present. RADIUS accounting uses the status
	 * type, and AdminAudit uses the message text. Otherwise the log name is used with underscores
	 * turned into spaces, or else as is.
	 */
	private String getEventName(String eventLog, AdaptiveString cbuff, int nStartPosition)
	{
		String event_name = null;
		if (eventLog.contains("RADIUS Accounting") || eventLog.contains("RADIUS_Accounting"))
		{
			AdaptiveMatcher m = ID_PATTERN_ACCT_STATUS.matcher(cbuff);
			if (m.find())
			{
				event_name = RADIUS_SESSION_ENDED;
				if (m.group(1).equals("Start"))
				{
					event_name = RADIUS_SESSION_STARTED;
				}
				else if (m.group(1).equals("Interim Update"))
				{
					event_name = RADIUS_SESSION_INTERIM_UPDATE;
				}				
			}
		}
		else if (eventLog.equals("AdminAudit"))
		{
			// nStartPosition is the end of the identifier match, so only text after the identifier
			// is examined.
			AdaptiveMatcher m = PATTERN_ADMIN_SESSION.matcher(cbuff);
			if (m.find(nStartPosition))
			{
				event_name = "Session Ended";
				if (m.group(1).equals("started"))
				{
					event_name = "Session Started";
				}
			}

			// Checks run in a fixed order: session, login failure, configuration change, account
			// change. The first hit wins.
			if (event_name == null)
			{
				m = PATTERN_ADMIN_LOGIN_FAILED.matcher(cbuff);
				if (m.find(nStartPosition))
				{
					event_name = "Admin Login Failed";
				}
			}
			if (event_name == null)
			{
				m = PATTERN_CONFIG_CHANGED.matcher(cbuff);
				if (m.find(nStartPosition))
				{
					event_name = "Configuration Changed";
				}
			}
			if (event_name == null)
			{
				m = PATTERN_ACCOUNT_CHANGED.matcher(cbuff);
				if (m.find(nStartPosition))
				{
					event_name = "Account Changed";
				}
			}
		}

		// last resort.  Use log message as event name, removing any _ characters
		if ((event_name == null) && (eventLog.contains("_")))
		{
			// For example, "RADIUS_Accounting" with no Acct-Status-Type becomes "RADIUS
			// Accounting".
			event_name = eventLog.replace("_", " ");
		}
		if ("TACACS Accounting".equals(event_name))
		{
			event_name = "TACACS+ Accounting";
		}
		// getCommand never passes a null eventLog, so this returns the log name unchanged, e.g.
		// "Passed Authentications" from logMap.
		if ((event_name == null) && (eventLog != null))
		{
			event_name = eventLog;
		}
		return event_name;
	}

	/**
	 * The payload is ignored; every payload gets the same category.
	 */
	public String getCategory(ISourcePayload payload) 
	{
		return DEVICE_CATEGORY;
	}

	public int getDeviceMappingId(ISourcePayload payload) 
	{
		return DEVICE_TYPE;
	}

	/**
	 * Returns null when no identifier matches, when the AgentLogFile branch lacks the required
	 * AgentDevice marker, or when a numeric id is not in logMap.
	 */
	protected String getCommand(AdaptiveString cbuffer)
	{
		String event_name = null;
		String eventLog = null;
		int position = 0;
		AdaptiveMatcher m = ACS_PATTERN.matcher(cbuffer);
		if (m.find()){
			// Only the group of the matching alternative is non-null. For example, CisACS_02_x
			// gives group 1 "02", which parses to 2 and maps to "Failed Attempts".
			if (m.group(1) != null)
				eventLog = logMap.get(Integer.parseInt(m.group(1)));
			else if (m.group(2) != null)
				eventLog = logMap.get(Integer.parseInt(m.group(2)));
			else if (m.group(3) != null){
				eventLog  = m.group(3);
			}else{
				// The AgentLogFile value is accepted only when the payload also carries this
				// AgentDevice marker.
				if(cbuffer.toString().contains("AgentDevice=CiscoACS")){
					eventLog = m.group(4);
				}
				// Normalized so that getEventName's AdminAudit rules apply.
				if ("Administration Audit".equals(eventLog)){
					eventLog = "AdminAudit";
				}
			}
		}
		if (eventLog == null)
			return null;
		
		position = m.end();
		// Searched from the payload start, independent of the identifier position.
		m = ID_PATTERN.matcher(cbuffer);

		if (m.find())
		{
			event_name = m.group(1);
		}
		else 
		{
			event_name = getEventName(eventLog, cbuffer, position);
		}
		return event_name;
	}

	public Delimiters getDelimiters()
	{
		return DELIMITERS;
	}

	public int getDeviceTypeId()
	{
		return DEVICE_TYPE;
	}
}
