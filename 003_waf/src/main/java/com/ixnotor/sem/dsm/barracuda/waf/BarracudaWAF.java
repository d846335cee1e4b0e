package com.ixnotor.sem.dsm.barracuda.waf;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.DelimitersFactory;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class BarracudaWAF extends NevBuilderDSM {

	private static final int WAF_DEVICE_TYPE = 281;

	public static final String DEVICE_CATEGORY = "BarracudaWAF";
	public static final String QIDMAP_DEVICE_CATEGORY = "BarracudaWAF";

	public static final String TIMESTAMP =
			"\\d{4}-\\d{2}-\\d{2}\\s\\d{2}:\\d{2}:\\d{2}\\.\\d{3}\\s(?:-|\\+)\\d{4}|\\w{3}\\s\\d{1,2}\\s\\d{2}:\\d{2}:\\d{2}";	
	public static final AdaptivePattern EPOCH_PATTERN =
		AdaptivePattern.compile( "\\d{10}\\.\\d{3}" );
	public static final String IP = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
    /*
	 * Pattern and format of the log.
	 * 
	 * LOG FORMAT: 
	 * <priority><time> <host> <log type> <message>
	 * 
	 * TOKEN DESCRIPTIONS:
	 * <priority>                - The syslog priority in angle brackets.
	 * <time>                    - The time at which the log was generated (date/time with offset, syslog time or epoch seconds).
	 * <host>                    - The host that sent the log.
	 * <log type>                - The log type identifier (WF, TR, AUDIT or STM:).
	 * <message>                 - The log message.
	 */
	private static final AdaptivePattern WAF_FORMAT_PATTERN =
		AdaptivePattern.compile( "^\\<\\d+\\>(\\d{4}-\\d{2}-\\d{2}\\s\\d{2}:\\d{2}:\\d{2}\\.\\d{3}\\s(?:-|\\+)\\d{4}|\\w{3}\\s\\d{1,2}\\s\\d{2}:\\d{2}:\\d{2}|\\d+\\.\\d{3})\\s+\\S+\\s+(\\S+)" );

	/*
	 * The following pattern is for Web Firewall logs.
	 */
	private static final AdaptivePattern WEB_FIREWALL_PATTERN =
		AdaptivePattern.compile( "WF\\s\\S+\\s(\\S+)\\s(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})\\s(\\d+)\\s(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})\\s(\\d+)\\s\\S+\\s\\S+\\s\\S+\\s\\S+\\s\"?\\[.+\\]\"?" );
	
	/*
	 * This pattern looks for user information after the WEB_FIREWALL_PATTERN match.
	 */
	private static final AdaptivePattern WEB_FIREWALL_PATTERN_2 = 
		AdaptivePattern.compile( "\\S+\\s\\S+\\s\\S+\\s\"(?:.*\"\\s)\\S+\\s\\S+\\s(\\S+)" );

	/*
	 * The following pattern is for Access logs.
	 */
	private static final AdaptivePattern ACCESS_PATTERN =
		AdaptivePattern.compile( "TR\\s(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})\\s(\\d+)\\s(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})\\s(\\d+)\\s(\\S+)\\s(\\S+)\\s(\\S+)\\s\\S+\\s\\S+\\s\\S+\\s(\\S+)" );

	/*
	 * The following pattern is for Audit logs.
	 */ 
	private static final AdaptivePattern AUDIT_PATTERN =
		AdaptivePattern.compile( "AUDIT\\s(\\S+)\\s\\S+\\s(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})\\s(\\d+)\\s(\\S+)" );

	/*
	 * The following pattern is for System logs.
	 */
	private static final AdaptivePattern SYSTEM_PATTERN =
		AdaptivePattern.compile( "STM:\\s\\S+\\s(\\S+)" );
	
	private static final Delimiters BARRACUDA_DELIMITERS =
		DelimitersFactory.createDelimiters( "| " );

	private ILogger logger =
		FrameworksContext.getInstance().getLogger( BarracudaWAF.class );

    private static final String WebFirewallFormatIdentifier = "WF";
    private static final String AccessFormatIdentifier = "TR";
    private static final String AuditFormatIdentifier = "AUDIT";
    private static final String SystemFormatIdentifier = "STM:";
		
    /**
     * This map is static, so every instance shares it. Each constructor re-puts the same eight
     * entries, which leaves its contents unchanged.
     */
    private static HashMap<String, String> systemEventMap = new HashMap<String, String>();

    public BarracudaWAF() {
    	systemEventMap.put("0", "System: Emergency");
    	systemEventMap.put("1", "System: Alert");
    	systemEventMap.put("2", "System: Critical");
    	systemEventMap.put("3", "System: Error");
    	systemEventMap.put("4", "System: Warning");
    	systemEventMap.put("5", "System: Notice");
    	systemEventMap.put("6", "System: Information");
    	systemEventMap.put("7", "System: Debug");
    }
    
	@Override
	public String getName() {
		return BarracudaWAF.DEVICE_CATEGORY;
	}
    
    @Override
  	protected boolean populateNevBuilder( INevBuilder nb, int whereFrom ) {
  		// The same id is used as both the device type and the QID map device type.
  		nb.setDeviceTypeID( getDeviceTypeId() );
  		nb.setQidmapDeviceTypeID( getDeviceTypeId() );
  		nb.setDeviceCategory( DEVICE_CATEGORY );
  		
        String payload;
  		AdaptiveString eventAdaptiveString;
  		
  		String eventId = null, src = null, srcport = null, dst = null, dstport = null, user = null, datetime = null;
  		
		payload = nb.getPayload().generatePayloadString();
		eventAdaptiveString = new AdaptiveString( payload, getDelimiters() );
		
		AdaptiveMatcher matcher = WAF_FORMAT_PATTERN.matcher( eventAdaptiveString );
		/*
		 * Attempt to parse it with the older (and more standard) format
		 */
		if ( matcher.find() ) {
		  // Only a captured time longer than 13 characters is kept. For example, "1234567890.123"
		  // (14 characters) passes, but "123456789.123" (13 characters) is dropped and the device
		  // time is left unset.
		  if ( matcher.group(1).length() > 13 ) /* This is to remove situations when datetime isn't there. */
		 	datetime = matcher.group(1);
		  // Each sub-pattern below searches from the start of the log type token. This keeps it
		  // from matching text in the header.
		  int pos = matcher.start(2);
		  
		  if ( matcher.group(2).equals( WebFirewallFormatIdentifier )) {
	
			/*
			* WEB FIREWALL LOG
			*/
			matcher = WEB_FIREWALL_PATTERN.matcher( eventAdaptiveString );
			if ( matcher.find(pos) ) {
			  eventId = matcher.group(1);
			  src = matcher.group(2);
			  srcport = matcher.group(3);
			  dst = matcher.group(4);
			  dstport = matcher.group(5);
	
			  pos = matcher.end();
			  matcher = WEB_FIREWALL_PATTERN_2.matcher( eventAdaptiveString );
			  // The user is looked for only after the end of the first match, so it is taken from
			  // text that follows the bracketed section.
			  if ( matcher.find(pos) ) {
			    user = matcher.group(1);
			  }
			}
		} else if ( matcher.group(2).equals( AccessFormatIdentifier ) ) {
	
			/*
			 * ACCESS LOG
			 */
			matcher = ACCESS_PATTERN.matcher( eventAdaptiveString );
			if ( matcher.find(pos) ) {
				dst = matcher.group(1); /* First IP is the dst */
				dstport = matcher.group(2);
				src = matcher.group(3); /* Second IP is the src */
				srcport = matcher.group(4);
				// If group 5 is "-", the user falls back to group 6. A "-" there is filtered out
				// later.
				if ( !matcher.group(5).equals("-") )
					user = matcher.group(5);
				else
					user = matcher.group(6);
				// The event id joins groups 7 and 8 with one space, for example "GET 200".
				eventId = matcher.group(7) + " " + matcher.group(8);
			}  	  
		} else if ( matcher.group(2).equals( AuditFormatIdentifier ) ) {
		
			/*
			 * AUDIT LOG
			 */
		    matcher = AUDIT_PATTERN.matcher( eventAdaptiveString );
		    if ( matcher.find(pos) ) {
		    	user = matcher.group(1);	
		    	src = matcher.group(2);
		    	srcport = matcher.group(3);
		    	eventId = matcher.group(4);
		    }
		    
		} else if ( matcher.group(2).equals( SystemFormatIdentifier ) ) {
					
			/*
			 * SYSTEM LOG
			 */
		    matcher = SYSTEM_PATTERN.matcher( eventAdaptiveString );
		    if ( matcher.find(pos) ) {
		    	// An unknown level maps to null, and the command is then left unset.
		    	eventId = systemEventMap.get(matcher.group(1));
		    }
		}		
		} else {
			/* 
			 * Attempt to parse a Custom Format. If that does not work either, the event is not handled.
			 */
			Map<String, String> fields = generateMapFromCustomFormat( payload );
			
			// The event id keys are tried in this fixed order, and the first usable one wins. This
			// branch is the only place that rejects a payload. A payload that matches the header
			// format always returns true, even when its sub-pattern fails.
			if ( checkField(fields, "ad") ) {
				eventId = fields.get( "ad" );
			} else if ( checkField(fields, "trt") ) {
				eventId = fields.get( "trt" );
			} else if ( checkField(fields, "ll") ) {
				// A level outside 0 to 7 yields null here, so no command is set.
				eventId = systemEventMap.get( fields.get( "ll" ) );
			} else if ( checkField(fields, "p") && checkField(fields, "s") ){
				// Both "p" and "s" must be usable, and they are joined with a space.
				eventId = fields.get( "p" ) + " " + fields.get( "s" );
			} else {
				return false;
			}
			
			if ( checkField(fields, "t") ) {
				datetime = fields.get( "t" );
			}
			
			/*
			 * Retrieve Source and Destination fields.
			 */
			if ( checkField(fields, "ai") ) {
				dst = fields.get( "ai" ); /* Destination External IP */
			} else if ( checkField(fields, "h") ) {
				dst = fields.get( "h" ); /* Destination External IP */
			}
				
			if ( checkField(fields, "ap") ) { /* Port */
				dstport = fields.get( "ap" );
			}
				
			if ( checkField(fields, "ci") ) { /* Source */
				src = fields.get( "ci" );
			} else if ( checkField(fields, "si") ) { /* Source Internal IP */
				src = fields.get( "si" );
			}
				
			if ( checkField(fields, "cp") ) {	/* Source Port */ 
				srcport = fields.get( "cp" );
			} else if ( checkField(fields, "sp") ) { /* Source Port */
				srcport = fields.get( "sp" );
			}
				
			/*
			 * Retrieve User fields.
			 */
			if ( checkField(fields, "an") ) {
				user = fields.get( "an" );
			} else if ( checkField(fields, "au") ) { 
				user = fields.get( "au" );
			} else if ( checkField(fields, "id") ) { 
				user = fields.get( "id" );
			} else if ( checkField(fields, "cu") ) { 
				user = fields.get( "cu" );
			}
		}
		
			// Only values that were found are set, so anything unmatched is left as the builder
			// already had it.
			if( eventId != null ) {
				nb.setCommand(eventId);
			}
			
			if( src != null ) {
				nb.setSrc(src);
			}
			
			if ( srcport != null ) {
				nb.setSrcPort( srcport );
			}
			
			if( dst != null ) {
				nb.setDst(dst);
			}
			
			if ( dstport != null ) {
				nb.setDstPort( dstport );
			}

			if( user != null ) {
				/* This needs to filter out both possible cases. */
				if ( !user.equals("-") && !user.equals("\"-\"") ) {
					nb.setUsername(user);
				}
			}
		
		// A value that fits neither format, including the syslog "Mon d HH:mm:ss" form or an
		// unmatched custom "t" value, is logged only at debug level. The device time stays unset
		// and the event is still accepted.
		if ( datetime != null ) {
			AdaptiveString AdaptiveDateString = new AdaptiveString( datetime, getDelimiters() );
			Date parsed;
			SimpleDateFormat format = null;
			String defaultFormatString;
			
			matcher = EPOCH_PATTERN.matcher( AdaptiveDateString );		
			
			if ( matcher.find() ) { /* Use the epoch time format */
				// The ten 's' letters read the whole epoch-seconds count as seconds. This relies
				// on lenient parsing, which lets seconds run past 59 into the date fields.
				defaultFormatString = "ssssssssss.SSS";
			  	format = new SimpleDateFormat ( defaultFormatString );
			  	format.setTimeZone( TimeZone.getTimeZone( "UTC" ) ); /* epoch seconds count from 1970-01-01 UTC */
				try {
					parsed = format.parse( datetime );
					nb.setDeviceTime( parsed.getTime() );
				} catch ( Exception e ) {
					if ( logger.isDebugEnabled() ) {
					    logger.debug( "Failed to parse time value " + datetime + " as specified format " + defaultFormatString );
				    }
				}
			} else { /* Use the regular time format */
				defaultFormatString = "yyyy-MM-dd HH:mm:ss.SSS Z";
			  	format = new SimpleDateFormat ( defaultFormatString );
				try {
					parsed = format.parse( datetime );
					nb.setDeviceTime( parsed.getTime() );
				} catch ( Exception e ) {
					if ( logger.isDebugEnabled() ) {
					    logger.debug( "Failed to parse time value " + datetime + " as specified format " + defaultFormatString );
				    }
				}
			}
		}		
		
		return true;
	}
  	
  	/*
     * Generate the Map for the Custom Format logs. This goes through the payload, and retrieves the keys
     * and corresponding values, where each key is followed by '=' and each value by '|'.
     */
    private Map<String, String> generateMapFromCustomFormat(String event) {
    	String key, value;
    	Map<String, String> fields = new HashMap<String, String>();
    	// Parsing starts just after the first '>'. If there is none, indexOf gives -1 and parsing
    	// starts at 0.
    	int currentPosition = event.indexOf('>') + 1; /* +1 to start after the > if it is there. */
    	
    	while (currentPosition < event.length()) {
    		/* Keep picking out tokens until the end of the event is reached. */
    		key = getNextToken(event, currentPosition, '=');
    		// Adding 1 steps over the delimiter. When the key is null, the position is already at
    		// the end, so the loop stops.
    		currentPosition += ( (key != null) ? key.length() : 0 ) + 1; /* +1 is for the delimiter. */
    		
    		value = getNextToken(event, currentPosition, '|');
    		currentPosition += ( (value != null) ? value.length() : 0 ) + 1; /* +1 is for the delimiter. */
    		
    		/* If both key and value have values, put it in the map. */
    		if ( key != null && !key.trim().equals("") && value != null && !value.trim().equals("") )
    			fields.put(key, value); 
    	}
    	
    	return fields;
    }
  	
    /**
     * Returns the text from currentPosition up to, but not including, the next delimiter. If no
     * delimiter follows, it returns the rest of the string. It returns "" when the delimiter comes
     * first, and null only at or past the end. For example, "a=b" read from 2 with '|' gives "b".
     */
    private String getNextToken(String event, int currentPosition, char nextDelimiter) {	    
	    if ( currentPosition >= event.length() )
	    	return null;
	    
	    /* This is just going to be the substring between the currentPosition and the next time the delimiter is found. */
	    int startIndex = currentPosition;
	    
	    char currentChar;
	    while ( currentPosition < event.length() ) {
	    	currentChar = event.charAt( currentPosition++ );
	    	if ( currentChar == nextDelimiter ) {
	    		break;
	    	}
	    }
	    int endIndex = currentPosition - 1; /* -1 is because the currentPosition++ called on the while, which advances it by one unwantedly. */
	    if ( currentPosition == event.length() && event.charAt( currentPosition - 1 ) != nextDelimiter ) {
	    	/* This means it reached the end before running into another delimiter. We should include everything from startIndex to the end. */
	    		endIndex = currentPosition;
	    }
	    return event.substring(startIndex, endIndex);
    }
    
    /**
     * A key counts as present only if it exists and its value is not "-".
     */
    private boolean checkField(Map<String, String> fields, String key) {
    	if ( !fields.containsKey(key) || fields.get(key).equals("-") ) {
    		return false;
    	} else {
    		return true;
    	}
    }

	@Override
	public Delimiters getDelimiters() {
		return BARRACUDA_DELIMITERS;
	}

	@Override
	public int getDeviceTypeId() {
		return WAF_DEVICE_TYPE;
	}
	

}
