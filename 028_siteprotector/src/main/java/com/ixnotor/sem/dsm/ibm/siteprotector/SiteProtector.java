/*
 * Turns one device event payload into normalized fields on an INevBuilder. populateNevBuilder
 * first sets the device type ids and category. It then reads the payload as Name: "value" pairs
 * through splitFromJdbc and, if no event name comes out, as a semicolon list through
 * splitOnSimpleDelim; both fill a FieldData, whose convertAndStoreByFieldName routes each pair to
 * a field. The fromWhere argument sets how far it goes: 2 stops after the device fields, 1 stops
 * after the command, and any other value goes on to time, addresses, user, ports and protocol.
 * Port names are resolved by getPort against the static services table.
 */
package com.ixnotor.sem.dsm.ibm.siteprotector;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.types.ISourcePayload;
import com.ixnotor.sem.types.ProtocolIdReference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.StringTokenizer;

public class SiteProtector extends NevBuilderDSM {

	/**
	 * Returned by getDeviceTypeId and set on the builder as its device type.
	 */
	public static final int SITEPROTECTOR_DEVICE_TYPE = 33;
	/**
	 * Used both as the qidmap device type and as the mapping id for every payload.
	 */
	public static final int PROVENTIA_DEVICE_TYPE = 15;
	
	/**
	 * Shared by the outer class and FieldData, which reaches it as SiteProtector.logger.
	 */
	private static ILogger logger = FrameworksContext.getInstance().getLogger(SiteProtector.class);
	
    /**
     * Constructor calls super
     * @throws Exception
     */
    public SiteProtector() throws Exception {
    	super();
    }
	
	/**
	 * Keys are upper case because getPort upper-cases its input before looking it up, so a key
	 * added in lower case would never match. Several names share one number, for example SMTP,
	 * E-MAIL and others mapping to 25. A name not in the table falls back to decimal parsing in
	 * getPort.
	 */
	public static final HashMap<String,Integer> services = new HashMap<String,Integer>();
    static {
		services.put("ACR-NEMA", 104);
		services.put("ALTAVISTA-SEACH", 9000);
		services.put("ANSWERBOOK2", 8888);
		services.put("ANY", 0);
		services.put("AOL", 5190);
		services.put("ARRAYD", 5434);
		services.put("ASCEND", 150);
		services.put("ASYLUM", 23432);
		services.put("AVM KEN", 3128);
		services.put("BACKDOOR", 7001);
		services.put("BADIPHEADER", 12);
		services.put("BIFF", 512);
		services.put("BOOTPC", 68);
		services.put("BOOTPS", 67);
		services.put("CALLBOOK", 2000);
		services.put("CD DATABASE", 888);
		services.put("CFINGER", 2003);
		services.put("CHARGEN", 19);
		services.put("CHUPACABRA", 13473);
		services.put("CITRIX", 1494);
		services.put("CMAIL", 8002);
		services.put("COMPAQ INSIGHT MANAGEMENT AGENT", 2301);
		services.put("CONFERENCE", 531);
		services.put("CONNECTION", 60411);
		services.put("COURIER", 530);
		services.put("CRAZZYNET", 17499);
		services.put("CROSSFIRE", 13326);
		services.put("CSNET-NS", 105);
		services.put("CVS", 2401);
		services.put("CYBERDAEMON", 8999);
		services.put("DAGGER", 2589);
		services.put("DAYTIME", 13);
		services.put("DEATH", 2);
		services.put("DEC SERVER", 2048);
		services.put("DEVIL", 65000);
		services.put("DIRECTX", 47624);
		services.put("DISCARD", 9);
		services.put("DISNEY-GO-EXPRESS-SEARCH", 1234);
		services.put("DNS", 53);
		services.put("DNS-XFER", 53);
		services.put("DOOM", 666);
		services.put("E-MAIL", 25);
		services.put("ECHO", 7);
		services.put("ECHOREPLY", 0);
		services.put("ECHOREQUEST", 8);
		services.put("EVENT HORIZON", 4488);
		services.put("FAX", 4557);
		services.put("FINGER", 79);
		services.put("FIREWALL-1", 256);
		services.put("FRAGNECESSARY", 4);
		services.put("FREAK88", 7001);
		services.put("FTP", 21);
		services.put("FTP DATA", 20);
		services.put("GAYOL", 692);
		services.put("GENESIS POINT-TO-POINT TRANS NET", 103);
		services.put("GLACIER", 7626);
		services.put("GOPHER", 70);
		services.put("HOST", 1);
		services.put("HOSTNAME", 101);
		services.put("HP-UXREMOTEWATCH", 5556);
		services.put("HTTP", 80);
		services.put("HTTPD", 8080);
		services.put("HTTPS", 443);
		services.put("I2ODIALOGD", 360);
		services.put("ICECAP CONSOLE", 8081);
		services.put("ICECAP SERVER", 8082);
		services.put("ICQ SERVER", 4000);
		services.put("IDENT", 113);
		services.put("IMAP", 143);
		services.put("IMAP3", 220);
		services.put("INFECTOR", 118);
		services.put("INFOREPLY", 16);
		services.put("INFOREQUEST", 15);
		services.put("INGRESLOCK", 1524);
		services.put("IPC SERVER", 600);
		services.put("IRC", 6667);
		services.put("IRC SERVER", 6666);
		services.put("ISO-TSAP", 102);
		services.put("KERBEROS", 88);
		services.put("KERBEROS-ADM", 749);
		services.put("KERBEROS-MASTER", 751);
		services.put("KPOP", 1109);
		services.put("KRB5_PROP", 754);
		services.put("KUANG2", 30999);
		services.put("KUANG2VIRUS", 17300);
		services.put("LCDPROC", 13666);
		services.put("LDAP", 389);
		services.put("LINK", 87);
		services.put("LISTEN", 1025);
		services.put("MASKREQUEST", 17);
		services.put("MOSUCKER", 16484);
		services.put("MSN GAMING ZONE", 28800);
		services.put("MTP", 57);
		services.put("NAPSTER", 4444);
		services.put("NET TREK", 2592);
		services.put("NETBIOS-DGM", 138);
		services.put("NETBIOS-NS", 137);
		services.put("NETBIOS-SSN", 139);
		services.put("NETDEMON", 15000);
		services.put("NETNEWS", 532);
		services.put("NETSTAT", 15);
		services.put("NETWORK", 0);
		services.put("NEWS", 144);
		services.put("NFS", 2049);
		services.put("NNTP", 119);
		services.put("NT RPC LOCATOR", 135);
		services.put("NTALK", 518);
		services.put("NTERM", 1026);
		services.put("NTP", 123);
		services.put("OBJECTSERVER", 5135);
		services.put("OLD FINGER", 1024);
		services.put("OPENVIEW NNM", 2345);
		services.put("ORACLE", 1525);
		services.put("PDNSD", 4242);
		services.put("PHONEBOOK", 767);
		services.put("PMCD", 4321);
		services.put("POP", 109);
		services.put("POP3", 110);
		services.put("PORT 0", 3);
		services.put("PORTMAP", 111);
		services.put("PPTP", 1723);
		services.put("PRINT-SRV", 170);
		services.put("PRINTER", 515);
		services.put("PROTOCOL", 2);
		services.put("QAZ", 7597);
		services.put("QUAKE3ARENA", 27951);
		services.put("RAT", 2989);
		services.put("REDIRECT", 5);
		services.put("REMOTE STORM", 1441);
		services.put("REMOTEFS", 556);
		services.put("REXEC", 512);
		services.put("RIP", 520);
		services.put("RJE", 77);
		services.put("RLOGIN", 513);
		services.put("RSH", 514);
		services.put("RUX TICK", 22222);
		services.put("RWHO", 513);
		services.put("SFTP", 115);
		services.put("SMTP", 25);
		services.put("SNIDX2", 1784);
		services.put("SNIPERNET", 667);
		services.put("SNMP", 161);
		services.put("SNMPTRAP", 162);
		services.put("SNMPXDMID", 100249);
		services.put("SNPP", 444);
		services.put("SOCKETS DE TROIE", 5000);
		services.put("SOCKS", 1080);
		services.put("SOURCEQUENCH", 4);
		services.put("SOURCEROUTEFAILED", 5);
		services.put("SQUID", 3128);
		services.put("SSH", 22);
		services.put("STARSIEGE TRIBES", 28000);
		services.put("STATSRV", 133);
		services.put("STATUS", 100024);
		services.put("SUDUP", 95);
		services.put("SWAT", 901);
		services.put("SWIFT", 4444);
		services.put("SYPHILLIS", 10085);
		services.put("SYSLOG", 514);
		services.put("SYSSTAT", 11);
		services.put("TALK", 517);
		services.put("TCP-ID-PORT", 1999);
		services.put("TCP-MUX", 1);
		services.put("TDS", 1433);
		services.put("TELNET", 23);
		services.put("TFTP", 69);
		services.put("THE TRAITOR", 65432);
		services.put("TIMBUKTU", 407);
		services.put("TIMEREPLY", 14);
		services.put("TIMEREQUEST", 13);
		services.put("TINI", 7777);
		services.put("TRANSSCOUT", 1999);
		services.put("TSERVER", 450);
		services.put("TTLEXPIRED", 11);
		services.put("UDP-MUX", 1);
		services.put("ULTORS", 1234);
		services.put("ULTRASEEK", 8765);
		services.put("UNREACHABLE", 3);
		services.put("UUCICO BACKDOOR", 33270);
		services.put("TIME", 37);
		services.put("UUCP", 540);
		services.put("UUCP PATH", 117);
		services.put("UUCP-RLOGIN", 541);
		services.put("VAMPIRE", 6669);
		services.put("VNC", 5900);
		services.put("VNC WEB", 5800);
		services.put("VOICE", 1170);
		services.put("VOODOO DOLL", 1245);
		services.put("WCRAT", 5343);
		services.put("WEB", 80);
		services.put("WEBSHIELD SMTP", 9999);
		services.put("WEBSTER", 765);
		services.put("WHACK-A-MOLE", 12361);
		services.put("WHOAMI", 565);
		services.put("WHOIS", 43);
		services.put("WORLDCLIENT", 2000);
		services.put("X11 SERVER", 6000);
		services.put("X400", 103);
		services.put("X400-SND", 104);
		services.put("XDMCP", 177);
		services.put("XTREME", 12468);
		services.put("Y3K RAT", 5880);
    }
	
	//This class is used internally to hold parsed fields
    private class FieldData {
        /**
         * Starts as "" rather than null because populateNevBuilder tests event.equals("") to
         * decide whether a parse worked; the other fields stay null when their name never appears.
         */
        String event = "";
        /**
         * Holds numeric text that populateNevBuilder later reads through UnsignedInt; the text
         * "null" is stored as "0".
         */
        String src         = null;
        /**
         * Filled from the "Location of Console" pair; when non-empty it replaces the numeric
         * source on the builder.
         */
        String stringSrc   = null;
        String dst         = null;
        String prot        = null;
        String srcPort     = null;
        String dstPortName = null;
        String sensorAddress = null;
        String time        = null;
        String userName = null;
        String hostDNSName = null;
        String hostNBName = null;
        String hostOSName = null;
        String hostOSVersion = null;
        String objectName = null;
        String objectType = null;
        /**
         * Holds the raw "Login" value; only the exact text "Failed" changes the command later.
         */
        String loginFailed = null;

    	/**
    	 * Builds the text written to the debug log by populateNevBuilder when parsing fails or
    	 * succeeds.
    	 */
    	public String toString() {
    		StringBuilder sb = new StringBuilder();
    		sb.append("FieldData[event("); sb.append(event); sb.append(")");
    		sb.append(" src("); sb.append(src); sb.append(")");
    		sb.append(" dst("); sb.append(dst); sb.append(")");
    		sb.append(" prot("); sb.append(prot); sb.append(")");
    		sb.append(" srcPort("); sb.append(srcPort); sb.append(")");
    		sb.append(" dstPortName("); sb.append(dstPortName); sb.append(")");
    		sb.append(" sensorAddress("); sb.append(sensorAddress); sb.append(")");
    		sb.append(" time("); sb.append(time); sb.append(")");
    		sb.append(" userName("); sb.append(userName); sb.append(")");
    		sb.append(" hostDNSName("); sb.append(hostDNSName); sb.append(")");
    		sb.append(" hostNBName("); sb.append(hostNBName); sb.append(")");
    		sb.append(" hostOSName("); sb.append(hostOSName); sb.append(")");
    		sb.append(" hostOSVersion("); sb.append(hostOSVersion); sb.append(")");
    		sb.append(" objectType("); sb.append(objectType); sb.append(")");
    		sb.append(" objectName("); sb.append(objectName); sb.append(")");
    		sb.append(" loginFailed("); sb.append(loginFailed); sb.append(")");
    		sb.append("]");
    		return sb.toString();
    	}

		/**
		 * Routes one name/value pair to its field, with exact, case-sensitive name matching.
		 * Unknown names are dropped, and a repeated name overwrites the earlier value, so the last
		 * pair wins.
		 */
		void convertAndStoreByFieldName(String name, String value) {

            if (SiteProtector.logger.isDebugEnabled())
            	SiteProtector.logger.debug("name("+name+") value("+value+")");

            // AlertName, EventDesc and AlertTypeID "213" all write event, so their order decides
            // the result: if AlertTypeID 213 comes after AlertName, the event becomes "Application
            // Control Event", and if it comes before, AlertName replaces it.
            if (name.equals("AlertName") ||
				name.equals("EventDesc"))
            	event = value;
            else if ( name.equals("AlertTypeID") &&
        	    value.equals("213"))
            	event = "Application Control Event";
            else if (name.equals("SrcAddressInt")) {
            	// The text "null" becomes "0", which populateNevBuilder skips because it only sets
            	// non-zero addresses.
            	if (value.equals("null"))
            		src = "0";
            	else
            		src = value;
            }
			else if (name.equals("DestAddressInt")) {
				if (value.equals("null"))
					dst = "0";
				else
					dst = value;
            }
			else if (name.equals("ProtocolID"))
				prot = value;
			else if (name.equals("SourcePort"))
				srcPort = value;
			else if (name.equals("DestPortName"))
				dstPortName = value;
			else if (name.equals("SensorAddressInt"))
				sensorAddress = value;
			else if (name.equals("AlertDateTime") ||
					 name.equals("AuditTime"))
				time = value;
			else if (name.equals("UserName"))
				userName = value;
			else if (name.equals("HostDNSName"))
				hostDNSName = value;
			else if (name.equals("HostNBName"))
				hostNBName = value;
			else if (name.equals("HostOSName"))
				hostOSName = value;
			else if (name.equals("HostOSVersion"))
				hostOSVersion = value;
			else if (name.equals("ObjectType"))
				objectType = value;
			else if (name.equals("ObjectName"))
				objectName = value;
            else if (name.equals("Location of Console"))
                    stringSrc = value;
            else if (name.equals("Login"))
                    loginFailed = value;
		}

    };
    
	/* (non-Javadoc)
	 * @see com.ixnotor.sem.dsm.NevBuilderDSM#populateNevBuilder(com.ixnotor.sem.dsm.INevBuilder, int)
	 */
	@Override
	protected boolean populateNevBuilder(INevBuilder nb, int fromWhere) {
		String event;

		// Device ids and category are set before any parsing, so they are on the builder even when
		// fromWhere is 2 or the payload cannot be parsed.
		nb.setDeviceTypeID(getDeviceTypeId());
		nb.setQidmapDeviceTypeID(getQidmapDeviceTypeId());
		nb.setDeviceCategory(DEVICE_CATEGORY);
		
		if (fromWhere == 2)
			return true;

		event = nb.buildPayloadString();

		// A payload such as Port Scan;1;2 has no colon, so splitFromJdbc finds no pair, event
		// stays "" and the semicolon split below is tried instead.
		FieldData fields = splitFromJdbc(event);
		if (fields.event.equals("")) {
			// fall back to the semicolon-delimited format
			fields = splitOnSimpleDelim(event, ";");
		}
		
		// Both formats failed to give an event name, so the builder keeps only its device fields
		// and the caller gets false.
		if (fields.event.equals("")) {
			if (logger.isDebugEnabled())
				logger.debug("can't parse; fields=" + fields + " event=" + event);
			return false;
		}

		if (logger.isDebugEnabled())
			logger.debug("fields="+fields);

		// Set before the fromWhere 1 check, so that mode returns the device fields plus the
		// command and nothing else.
		nb.setCommand(fields.event);
		
		if (fromWhere == 1)
			return true;

		// A time given as the text "null" is skipped. A parse failure leaves the device time unset
		// and is only logged.
		if (fields.time != null && !fields.time.equals("null")) {
			try {
				// Single-letter pattern fields accept any number of digits. A new formatter is
				// made on each call because SimpleDateFormat instances are not thread-safe.
				// Parsing uses the JVM default time zone.
				// The fraction is padded or cut to three digits so that it reads as milliseconds.
				String time = fields.time;
				int dot = time.lastIndexOf('.');
				// Appending "000" and cutting three places past the dot turns a fraction of .5
				// into .500, which reads as 500 ms rather than 5 ms, and cuts .1234567 down to
				// .123. Text without a dot is passed on unchanged.
				if (dot >= 0)
					time = (time + "000").substring(0, dot + 4);
				SimpleDateFormat sdf = new SimpleDateFormat("y-M-d H:m:s.S");
				nb.setDeviceTime(sdf.parse(time).getTime());
			} catch (ParseException pe) {
				if (logger.isDebugEnabled()) {
					logger.debug(getName()+" date parse failure on: "+fields.time+" event="+event);
				}
			}
		}

		// send to our version of UnsignedInt
		try {
			// Long.parseLong throws on null or non-numeric text, and the empty catch then leaves
			// dst unset. Values above 2147483647 keep their 32 bits, so "4294967295" reaches
			// setDst as -1.
			UnsignedInt idst = new UnsignedInt(fields.dst);
			if (idst.intValue() != 0)
				nb.setDst(idst.intValue());
		} catch (Exception x) {}

		try {
			UnsignedInt isrc = new UnsignedInt(fields.src);
			if (isrc.intValue() != 0)
				nb.setSrc(isrc.intValue());
		} catch (Exception x) {}
		
		//Allow the console location string to override the numeric source address.

        if (fields.stringSrc != null && !fields.stringSrc.equals("")) {
                nb.setSrc(fields.stringSrc);
        }

        // Empty text, the text "null" and "User Not Applicable" are all treated as no user.
        if (fields.userName != null &&
            !fields.userName.equals("") &&
            !fields.userName.equals("null") &&
            !fields.userName.equals("User Not Applicable"))
            nb.setUsername(fields.userName);
            
        // Must run before the identity check below, so a failed console login, now renamed, never
        // gets identity flags.
        if (nb.getCommand().equals("Console Login") &&
               fields.loginFailed != null &&
               fields.loginFailed.equals("Failed"))
            nb.setCommand("Console Login Failed");
        
        // Only successful console or web logins that have a username and a source other than the
        // text "-1" get the flags.
        if ((nb.getCommand().equals("Console Login") ||
                   nb.getCommand().equals("Web Login")) &&
               nb.getUsername() != null &&
               !"-1".equals(nb.getSrc())) {
                nb.setIdentityFlags(3);
        }

        // getPort returns -1 when the name is neither in services nor a decimal number, and that
        // case leaves the port unset.
        if (fields.dstPortName != null) {
			Integer intDstPort = getPort(fields.dstPortName);
			if(intDstPort != -1){
				nb.setDstPort(intDstPort.intValue());
			}
        }

		// Runs after the port-name step, so when ObjectType is "5" a valid port taken from
		// ObjectName replaces the one from DestPortName.
		if ((fields.objectType != null) && (fields.objectType.equals("5")))
		{
			Integer intDstPort = getPort(fields.objectName);
			if(intDstPort != -1){
				nb.setDstPort(intDstPort.intValue());
			}
		}

		// A null result leaves the protocol unset.
		Integer proto = ProtocolIdReference.parseProtocolID(fields.prot);
		if (proto != null)
			nb.setProtocol(proto.shortValue());

        // Passed on as raw text, which may be null when the payload had no SourcePort.
        nb.setSrcPort(fields.srcPort);
        
		if (logger.isDebugEnabled()){
		    logger.debug(nb);
		}
		return true;
	}

	/**
	 * Also used in the date-failure debug message.
	 */
	public String getName()
	{
		return "SiteProtector";
	}

	@Override
	public Delimiters getDelimiters() {
		return DELIMITERS;
	}

	//Splits a payload on the given delimiter into the fields in fixed order
	private FieldData splitOnSimpleDelim(String payload, String delim) {
		 // Tokens fill the fields in order: event, src, dst, prot, srcPort, dstPortName,
		 // sensorAddress, time. Tokens past the eighth are ignored.
		 FieldData fields = new FieldData();
        // StringTokenizer treats each character of delim as a delimiter and merges runs of them,
        // so an empty field shifts later values left; for example "A;;B" gives event A and src B.
        StringTokenizer st = new StringTokenizer(payload, delim);
        if (st.hasMoreElements())
        	fields.event = st.nextToken();
        if (st.hasMoreElements())
        	fields.src = st.nextToken();
        if (st.hasMoreElements())
        	fields.dst = st.nextToken();
        if (st.hasMoreElements())
        	fields.prot = st.nextToken();
        if (st.hasMoreElements())
        	fields.srcPort = st.nextToken();
        // Upper-cased here to match the services keys; getPort upper-cases again, so lookups
        // behave the same for names from either parser.
        if (st.hasMoreElements())
        	fields.dstPortName = st.nextToken().toUpperCase();
        if (st.hasMoreElements())
        	fields.sensorAddress = st.nextToken();
        if (st.hasMoreElements())
        	fields.time = st.nextToken();

        return fields;
	}

	/* Parses a payload made of Name: "value" pairs. */
	private FieldData splitFromJdbc(final String payload) {
		// begin marks the start of a name and current scans ahead. For example, in AlertName:
		// "Scan" SourcePort: "80" the first pass reads name AlertName and value Scan, then begin
		// lands on the space before SourcePort, which the check below skips.
		FieldData fields = new FieldData();
		int begin = 0;
		final int end = payload.length();
		int current = 0;

		while (current < end) {
			// Only one leading space is dropped, so a name preceded by two spaces keeps one and
			// matches no field name.
			if ((current == begin) && (payload.charAt(begin) == ' '))
				begin++;
			while (current < end && (payload.charAt(current)) != ':')
				current++;
			String name = payload.substring(begin, current);
			// A value needs a colon, then any one character, then a quote. When that shape is
			// missing, current moves past the colon but begin stays, so the next name also takes
			// in the text before it.
			if (current+3 < end && ((payload.charAt(current)) == ':') &&
				             ((payload.charAt(current+2)) == '"')) {
				current += 3;
				begin = current;
				// The value ends at the next quote, so a value cannot itself contain a quote
				// character.
				while (current < end && (payload.charAt(current)) != '"')
					current++;

				String value = payload.substring(begin, current);
				fields.convertAndStoreByFieldName(name, value);

				value = null;
				name = null;

				// Steps past the closing quote so the next name starts after it.
				current++;
				begin = current;
			} else {
				current++;
			}
		}
		
		return fields;
	}

	/**
	 * Looks the name up case-insensitively in services and otherwise parses it as a decimal
	 * number. For example, "http" gives 80, "8443" gives 8443, and null or "abc" gives -1.
	 */
	private int getPort(String portIn) {
		Integer port = new Integer(-1);

		if (portIn != null)
		{
			if (services.containsKey(portIn.toUpperCase()))
			{
				port = services.get(portIn.toUpperCase());
			}
			else
			{
				try
				{
					port = new Integer(portIn);
				}
				catch (Exception e2)
				{
					if (logger.isDebugEnabled()) {
						logger.debug("Invalid port "+e2.getLocalizedMessage());
					}
				}
			}
		}
		return port;
	}

	@Override
	public int getDeviceMappingId(ISourcePayload payload) {
		// The payload is not inspected; every payload gets PROVENTIA_DEVICE_TYPE.
		return PROVENTIA_DEVICE_TYPE;
	}
	
	public int getDeviceTypeId()
	{
		return SITEPROTECTOR_DEVICE_TYPE;
	}
	
	protected int getQidmapDeviceTypeId()
	{
		return PROVENTIA_DEVICE_TYPE;
	}
	
	/**
	 * The same string is set directly on the builder in populateNevBuilder and returned by both
	 * category getters.
	 */
	private static final String DEVICE_CATEGORY = "Proventia";
	
	protected String getCategory()
	{
		return DEVICE_CATEGORY;
	}
	
	protected String getQidmapCategory() 
	{
		return DEVICE_CATEGORY;
	}
}
