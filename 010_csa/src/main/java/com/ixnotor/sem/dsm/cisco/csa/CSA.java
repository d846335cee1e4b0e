/*
 * Turns one endpoint-agent event into normalized fields on an INevBuilder. populateNevBuilder
 * stamps the fixed device type and category, then sends the payload either to a key/value agent
 * parser or to a tab-separated trap parser. The trap path reads fields by TrapFieldType position
 * and converts the event-type and severity text through TrapEventType and TrapSeverityType. It
 * then tries a fixed series of regexes on the free event text to fill in protocol, addresses and
 * ports. Both paths use the current host address to fill any source or destination still unset,
 * and both build the command as "EVENTTYPE@SEVERITY", except for a recognised admin login on the
 * agent path.
 */
package com.ixnotor.sem.dsm.cisco.csa;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.DelimitersFactory;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.dsm.UnsupportedProtocolException;
import com.ixnotor.sem.types.DeviceProtocol;
import com.ixnotor.sem.types.ISourcePayload;
import com.ixnotor.sem.types.ProtocolIdReference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class CSA extends NevBuilderDSM {

    public static final int CSA_DEVICE_TYPE = 26;
    private static final String DEVICE_CATEGORY = "CSA";
    public static final Delimiters DELIMITERS = DelimitersFactory.createDelimiters(">:\\ /.-\"");
    private static final AdaptivePattern IP = AdaptivePattern.compile("(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})");
    /**
     * parseNonAgent stores group 1 as the protocol, group 2 as the destination port and group 3 as
     * the source address.
     */
    private static final AdaptivePattern CSA_PATTERN_FROM = AdaptivePattern.compile("on (\\w{1,5}) port (\\d{1,6}) from " + IP );
    private static final AdaptivePattern CSA_PATTERN_TO = AdaptivePattern.compile("on (\\w{1,5}) port (\\d{1,6}) to " + IP );
    /**
     * The group order differs from the FROM and TO patterns: protocol, then address, then port.
     */
    private static final AdaptivePattern CSA_PATTERN_TO2 = AdaptivePattern.compile("a (\\w{1,5}) connection to " + IP + " on port (\\d{1,6})");
    /**
     * Here the address comes first, then the protocol, then the port.
     */
    private static final AdaptivePattern CSA_PATTERN_TO3 = AdaptivePattern.compile("with " + IP + " on (\\w{1,5}) port (\\d{1,6})");
    private static final AdaptivePattern PAYLOAD_PROTOCOL = AdaptivePattern.compile("(TCP|UDP|ICMP)", 2);
    
    //This regex is used to get the details for admin login information of CSA device
    private static final AdaptivePattern ADMIN_LOGIN = AdaptivePattern.compile("Administrator '(.*?)' logged in from "+IP);

    // this regex is used to get the protocol and source/destination address and port pairs from the event text
    private static final AdaptivePattern CSA_PATTERN_FROMTO = AdaptivePattern.compile(" (\\w{1,5}): " + IP + "(?:/)*(\\d{1,6}|-)(?:-)*>"+
    		IP + "(?:/)*(\\d{1,6}| )");
    
    /**
     * Format of the agent EventTime value, with milliseconds; since no zone is set, parsing uses
     * the JVM default time zone.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    private ILogger logger = FrameworksContext.getInstance().getLogger(CSA.class);
    
    public String getName() {
        return DEVICE_CATEGORY;
    }

    /**
     * @throws UnsupportedProtocolException
     */
    @Override
    protected boolean populateNevBuilder(INevBuilder nb, int whereFrom) throws UnsupportedProtocolException {
    	// Both parsers return true on every path, so false only comes from the syslog early exit
    	// below.
    	boolean blnResult = false;
        // The device IDs and category are set before the protocol check, so they are on the
        // builder even when this method returns false.
        nb.setDeviceTypeID(getDeviceTypeId());
        nb.setQidmapDeviceTypeID(getDeviceTypeId());
        nb.setDeviceCategory(DEVICE_CATEGORY);
        String event = nb.buildPayloadString();
        boolean useWindowsAgent = false;
        // The agent marker anywhere in the payload text selects the key/value agent parser;
        // without it, the payload is read as tab-separated trap fields.
        if (event.indexOf("AgentDevice=CiscoCSA") > -1) {
            // AgentDevice=CiscoCSA
            useWindowsAgent = true;
        }
        // Non-agent payloads that arrived over syslog are declined here and never reach the trap
        // parser.
        if (!useWindowsAgent && nb.getPayload().getProtocol() == DeviceProtocol.SYSLOG) {
            return false;
        }
        
        if (!useWindowsAgent){
        	blnResult = parseNonAgent(nb, event);
        }else{
        	blnResult = parseAgent(nb, event);
        }
        
        return blnResult;
    }

    /**
     * Reads named keys from the agent map; a missing key leaves the matching builder field
     * untouched.
     */
    private boolean parseAgent(INevBuilder nb, String event) {
    	Map<String,String> agentMap = super.parseAgent(event);
    	String strSeverityCode = null;
    	String strEventType = null;
        
    	if(agentMap.containsKey("Severity"))
    		strSeverityCode = agentMap.get("Severity");

    	if(agentMap.containsKey("SourceIPAddress"))
    		nb.setSrc(agentMap.get("SourceIPAddress"));
    	if(agentMap.containsKey("DestinationIPAddress"))
    		nb.setDst(agentMap.get("DestinationIPAddress"));
    	if(agentMap.containsKey("SourcePort"))
    		nb.setSrcPort(agentMap.get("SourcePort"));
    	if(agentMap.containsKey("DestinationPort"))
    		nb.setDstPort(agentMap.get("DestinationPort"));
    	if(agentMap.containsKey("EventType"))
    		strEventType = agentMap.get("EventType");
    	
    	String strUserName = null;
    	if(agentMap.containsKey("UserName"))
    	{
    		strUserName = agentMap.get("UserName");
            // Skip missing, empty and "null" (any case) user names
            if (strUserName != null && strUserName.length() > 0
            		&& !strUserName.toLowerCase().equals("null"))
            {
                nb.setUsername(strUserName);
            }
    	}
    	
    	// This runs after the explicit address keys, so the host address only fills a source or
    	// destination the builder still reports as "-1".
    	if (agentMap.containsKey("CurrentHostIPAddress"))
        {
        	String ip_lastresort = agentMap.get("CurrentHostIPAddress");
            setSrcDstIfNull(nb, ip_lastresort);
        }
        

        // A time that fails to parse comes back as 0 and leaves the builder's device time as it
        // was.
        if (agentMap.containsKey("EventTime")) {
          long date = parseDeviceTime(agentMap.get("EventTime"));
          if(date!=0){
            nb.setDeviceTime(date);
          }
        }
        
        AdaptiveString cbuf = new AdaptiveString(agentMap.get("EventText"), DELIMITERS);
        if (cbuf != null) {
      	  // The protocol comes from the first TCP, UDP or ICMP mention in the event text; if
      	  // parseProtocolID returns null, no protocol is set.
      	  AdaptiveMatcher m = PAYLOAD_PROTOCOL.matcher(cbuf);
                  if (m.find()){
              	        Integer proto = ProtocolIdReference.parseProtocolID(m.group(1));
                          if (proto != null)
              	        	nb.setProtocol(proto.shortValue());
      	  	  }
            //Admin login events
            m = ADMIN_LOGIN.matcher(cbuf);
            // An admin login overrides the username and source set above and returns before
            // setCommand, so these events keep the fixed command "admin login" instead of the
            // type@severity form.
            if (m.find()) {                
                    nb.setCommand("admin login");
                    nb.setUsername(m.group(1));
                    nb.setSrc(m.group(2));
                    nb.setIdentityFlags(3);
                return true;
            }            

        }               
        // The raw EventType and Severity strings are used here, so "Network shield" with "3" gives
        // "NETWORK_SHIELD@3"; a missing key is formatted as "null".
        setCommand(nb, strEventType, strSeverityCode);

    	return true;
	}

	/**
	 * Splits the payload on tabs and reads each field only when the array is long enough for its
	 * TrapFieldType position, so a short payload simply skips the later fields; the literal "Null"
	 * in a field is treated as absent.
	 */
	private boolean parseNonAgent(INevBuilder nb, String event) {
		String strSeverityCode = null;
    	String strEventType = null;
        int nNumFieldsAvailable = 0;
        final String[] strFields = event.split("\\t");
        nNumFieldsAvailable = strFields.length;
        // SEVERITY_CODE has ordinal 6, so at least 7 fields are needed; USER_NAME, at ordinal 23,
        // needs 24.
        if (nNumFieldsAvailable > TrapFieldType.SEVERITY_CODE.ordinal())
        	strSeverityCode = strFields[TrapFieldType.SEVERITY_CODE.ordinal()];
        if (nNumFieldsAvailable > TrapFieldType.SOURCE_IP_ADDRESS.ordinal()) {
        	String field = getSNMPFieldValue(strFields[TrapFieldType.SOURCE_IP_ADDRESS.ordinal()]);
        	if (null != field)
        		nb.setSrc(field);
        }
        if (nNumFieldsAvailable > TrapFieldType.DESTINATION_IP_ADDRESS.ordinal()) {
        	String field = getSNMPFieldValue(strFields[TrapFieldType.DESTINATION_IP_ADDRESS.ordinal()]);
        	if (null != field)
        		nb.setDst(field);
        }
        if (nNumFieldsAvailable > TrapFieldType.SOURCE_PORT.ordinal()) {
        	String field = getSNMPFieldValue(strFields[TrapFieldType.SOURCE_PORT.ordinal()]);
        	if (null != field)
        		nb.setSrcPort(field);
        }
        if (nNumFieldsAvailable > TrapFieldType.DESTINATION_PORT.ordinal()) {
        	String field = getSNMPFieldValue(strFields[TrapFieldType.DESTINATION_PORT.ordinal()]);
        	if (null != field)
        		nb.setDstPort(field);
        }
        if (nNumFieldsAvailable > TrapFieldType.EVENT_TYPE.ordinal())
        	strEventType = strFields[TrapFieldType.EVENT_TYPE.ordinal()];
        
        if (nNumFieldsAvailable > TrapFieldType.USER_NAME.ordinal()) {
        	String field = getSNMPFieldValue(strFields[TrapFieldType.USER_NAME.ordinal()]);
        	if (null != field) {
        		field = field.substring(field.indexOf('\\')+1);
        		nb.setUsername(field);
        	}
		}
        
        // Unlike the agent path, the command uses the enum constant names: "Network shield" with
        // severity "3" becomes "NETWORK_SHIELD@WARNING", and unlisted text maps to UNKNOWN or
        // NONE, giving "UNKNOWN@NONE".
        setCommand(nb, TrapEventType.getType(strEventType).toString(), TrapSeverityType.getType(strSeverityCode).toString());
        AdaptiveMatcher m = null;
		// Without an EVENT_TEXT field (at least 13 fields), cbuf stays null and the regex step is
		// skipped.
		final AdaptiveString cbuf = (nNumFieldsAvailable > TrapFieldType.EVENT_TEXT.ordinal()) ? new AdaptiveString(strFields[TrapFieldType.EVENT_TEXT.ordinal()], DELIMITERS) : null;
        if (cbuf != null) {
      	  try{
      		  String strProtocol = null;
      		  // The loop runs exactly once; it exists so that each matching pattern can break out,
      		  // which makes the first pattern that matches win.
      		  for (int nPatternLoopIndex = 0; nPatternLoopIndex < 1; nPatternLoopIndex++) {

      			  m = CSA_PATTERN_FROM.matcher(cbuf);
      			  if (m.find()){ // ICMP from PORT IP
      				  strProtocol = m.group(1);
      				  nb.setDstPort(m.group(2));
      				  nb.setSrc(m.group(3));
      				  break;
      			  }

      			  m = CSA_PATTERN_TO.matcher(cbuf);
      			  if (m.find()){ // ICMP to PORT IP
      				  strProtocol = m.group(1);
      				  nb.setDstPort(m.group(2));
      				  nb.setDst(m.group(3));
      				  break;
      			  }

      			  m = CSA_PATTERN_TO2.matcher(cbuf);
      			  if (m.find()){ // a UDP connection to IP on port PORT
      				  strProtocol = m.group(1);
      				  nb.setDst(m.group(2));
      				  nb.setDstPort(m.group(3));
      				  break;
      			  }
      			  m = CSA_PATTERN_TO3.matcher(cbuf);
      			  if (m.find()){ // with IP on TCP port PORT
      				  nb.setDst(m.group(1));
      				  strProtocol = m.group(2);
      				  nb.setDstPort(m.group(3));
      				  break;
      			  }

      			  // Groups are protocol, source address, source port or "-", destination address,
      			  // and destination port or a space; the raw group text goes to the port setters.
      			  m = CSA_PATTERN_FROMTO.matcher(cbuf);
      			  if (m.find()){
      				  strProtocol = m.group(1);
      				  nb.setSrc(m.group(2));
      				  nb.setSrcPort(m.group(3));
      				  nb.setDst(m.group(4));
      				  nb.setDstPort(m.group(5));
      				  break;
      			  }

      			  // Last resort when no pattern matched: the first IPv4-looking token becomes the
      			  // source, and strProtocol stays null, so no protocol is set.
      			  m = IP.matcher(cbuf);
      			  if (m.find())
      				  nb.setSrc(m.group(1)); // At least setting IP 1 in the Source field
      		  }
      		  if (strProtocol != null) {
      			  Integer proto = ProtocolIdReference.parseProtocolID(strProtocol);
      			  if (proto != null)
      				  nb.setProtocol(proto.shortValue());
      		  }
      	  } catch (Exception e){
      		  // A failure during matching is only logged at debug level; fields set before the
      		  // failure stay on the builder, and the method still returns true.
      		  if (logger.isDebugEnabled()){
      			  logger.debug("Payload regexing failed(" + e.getLocalizedMessage() + ")  " + event, e);
      		  }
      	  }
        }
        
        // This runs after the event-text patterns, so addresses found in the text take precedence
        // over the current host address.
        if (nNumFieldsAvailable > TrapFieldType.CURRENT_HOST_IP_ADDRESS.ordinal()) {
        	String field =getSNMPFieldValue(strFields[TrapFieldType.CURRENT_HOST_IP_ADDRESS.ordinal()]);
        	setSrcDstIfNull(nb, field);
        }
        
		return true;
	}

	/**
	 * Returns epoch milliseconds, or 0 when the text is null or does not match TIME_FORMAT; the
	 * caller treats 0 as no time.
	 */
	private long parseDeviceTime(String time) {
    	Date date = null;
        try {
            // A new formatter is made on each call, so no SimpleDateFormat instance is shared
            // between calls or threads.
            SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
            date = sdf.parse(time);
        }
        catch (Exception e) {
            if(logger.isDebugEnabled()){
                logger.debug("Unable to parse dateTime: " + time, e);
            }
        }
          
        //returns 0 if the time could not be parsed
        if (date!=null)  return date.getTime();
        else return 0;
	}

	/**
	 * Uses the given address only for a source or destination that the builder reports as "-1"; a
	 * null address changes nothing.
	 */
	private void setSrcDstIfNull(INevBuilder nb, String field) {
		if (null != field) { // Just in case NULL value was passed into CSA
			if ("-1".equals(nb.getSrc()))
				nb.setSrc(field);
			if ("-1".equals(nb.getDst()))
				nb.setDst(field);
		}
	}

	/**
	 * Only the exact, case-sensitive text "Null" maps to null; an empty string or "null" is
	 * returned unchanged.
	 */
	private String getSNMPFieldValue(String fieldText) {
		String fieldValue = null;
		if (!"Null".equals(fieldText))
			fieldValue = fieldText;
		return fieldValue;
	}
	
    public String getCategory(ISourcePayload payload) {
        return DEVICE_CATEGORY;
    }
    
    public int getDeviceMappingId(ISourcePayload payload) {
        return CSA_DEVICE_TYPE;
    }
    

    /**
     * Sets the command field to the event type and the severity joined by '@',
     * upper-cased with spaces replaced by underscores.
     */
    protected void setCommand(INevBuilder nb, String _strEventType, String _strSeverity){
       // String.format prints a null argument as "null", so a missing part shows up as "NULL"
       // after upper-casing; spaces become underscores and all other characters stay.
       String strTemp = String.format("%s@%s", _strEventType, _strSeverity);
       String strEventId = strTemp.toUpperCase().replace(' ','_');
       nb.setCommand(strEventId);
    }

    public Delimiters getDelimiters() {
        return DELIMITERS;
    }
    
    public int getDeviceTypeId() {
      return CSA_DEVICE_TYPE;
    }
}
