/*
 * Turns a SonicOS syslog payload of name=value pairs into an event record. populateNevBuilder
 * first stamps the fixed category and type id. It then splits the payload text into a map with
 * customNVPParse and rejects payloads that lack an m key. Each SonicOSEnum constant then copies
 * its field into the builder in declaration order. That order matters because later constants read
 * or overwrite what earlier ones set: usr and user both write the username, note only fills a
 * still-null one, and vp_time takes precedence over time.
 */
package com.ixnotor.sem.dsm.sonicwall.firewall;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.dsm.UnsupportedProtocolException;
import com.ixnotor.sem.types.ISourcePayload;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * SonicWall DSM to parse events from SonicWall devices
 */
public class SonicWall extends NevBuilderDSM {


	private static final int DEVICE_TYPE = 78;
	private static final String DEVICE_CATEGORY = "SonicWall";
	private static ILogger logger = FrameworksContext.getInstance().getLogger(SonicWall.class);
	
	/**
	 * Chosen for time strings longer than 20 characters; the zoneless pattern yields 19
	 * characters, so a trailing zone such as " UTC" pushes the length past 20.
	 */
	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss z";
	private static final String ZONELESS_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
	
	
	@Override
	public String getName() {
		return DEVICE_CATEGORY;
	}


	@Override
	protected boolean populateNevBuilder(INevBuilder nb, int fromWhere) throws UnsupportedProtocolException {
		nb.setDeviceCategory(DEVICE_CATEGORY);
		nb.setQidmapDeviceTypeID(DEVICE_TYPE);
		nb.setDeviceTypeID(DEVICE_TYPE);

		String cbuff = nb.getPayload().generatePayloadString();
		// A key repeated in the payload keeps its last value, since later puts overwrite earlier
		// ones.
		Map<String, String> map = customNVPParse(cbuff);
		// Without m the method returns false, leaving only category and type ids set on the
		// builder.
		if (!map.containsKey("m"))
			return false;

		//parse all payload items
		for(SonicOSEnum check : SonicOSEnum.values())
		{
			// Constants run in declaration order, which the username fallback in note and the
			// time/vp_time precedence rely on.
			check.setValue(map, nb);
		}

		return true;
	}

	
	/**
	 * This Enum defines the key names for Key-Value pairs that will be applied to an NevBuilder object
	 */
	protected enum SonicOSEnum{
		/**
		 * Reached only after populateNevBuilder has confirmed that m exists.
		 */
		m{
			public void setValue(Map<String,String> map, INevBuilder nb){
				nb.setCommand(map.get(name()));
			}
		},
		src{
			public void setValue(Map<String,String> map, INevBuilder nb){
				if(map.containsKey(name()))
				{
					// The value is host or host:port; with no colon only the address is set.
					String[] source = map.get(name()).split(":");
					nb.setSrc(source[0]);
					if(source.length > 1)
					{
						nb.setSrcPort(source[1]);
					}
				}
			}
		},
		dst{
			public void setValue(Map<String,String> map, INevBuilder nb){
				if(map.containsKey(name()))
				{
					String[] destination = map.get(name()).split(":");
					nb.setDst(destination[0]);
					if(destination.length > 1)
					{
						nb.setDstPort(destination[1]);
					}
				}
			}
		},
		proto{
			public void setValue(Map<String,String> map, INevBuilder nb){
				if(map.containsKey(name()))
				{
					// Only the text before the first '/' is parsed, so "tcp/https" passes "tcp" to
					// parseProtocolID; an empty first part or a null result leaves the protocol
					// unset.
					String[] protocol = map.get(name()).split("/");
					Integer protoID = null;
					if(!protocol[0].equals(""))
					{
						protoID = parseProtocolID(protocol[0]);
					}
					
					if(protoID != null)
					{
						nb.setProtocol(protoID.shortValue());
					}
				}
			}
		},
		time{
			public void setValue(Map<String,String> map, INevBuilder nb){
				// Skipped when vp_time is present, so only vp_time sets the device time in that
				// case.
				if(map.containsKey(name()) && !map.containsKey("vp_time"))
				{
					Date date = null;
					SimpleDateFormat dateFormat = null;
					String datestring = map.get(name());
					if(datestring.length() > 20)
					{
						// A new formatter per call, since SimpleDateFormat is not thread-safe and
						// must not be shared across threads.
						dateFormat = new SimpleDateFormat(DATE_PATTERN);
					}
					else
					{
						dateFormat = new SimpleDateFormat(ZONELESS_DATE_PATTERN);
					}
					try {
						date = dateFormat.parse(datestring);
						nb.setDeviceTime(date.getTime());
					} catch (ParseException e) {
						if(logger.isDebugEnabled())
						{
							logger.debug("Failed to parse time value " + map.get(name()));
						}
					}
					
				}
			}
		},
		vp_time{
			public void setValue(Map<String,String> map, INevBuilder nb){
				if(map.containsKey(name()))
				{
					Date date = null;
					SimpleDateFormat dateFormat = null;
					String datestring = map.get(name());
					if(datestring.length() > 20)
					{
						dateFormat = new SimpleDateFormat(DATE_PATTERN);
					}
					else
					{
						dateFormat = new SimpleDateFormat(ZONELESS_DATE_PATTERN);
					}
					try {
						date = dateFormat.parse(datestring);
						nb.setDeviceTime(date.getTime());
					} catch (ParseException e) {
						if(logger.isDebugEnabled())
						{
							logger.debug("Failed to parse time value " + map.get(name()));
						}
					}
					
				}
			}
		},
		usr{
			public void setValue(Map<String,String> map, INevBuilder nb){
					// Runs unconditionally, so a missing usr sets the username to null; user may
					// replace it next.
					nb.setUsername(map.get(name()));
			}
		},

		user{
			public void setValue(Map<String,String> map, INevBuilder nb){
				if(map.containsKey(name()))
				{
					nb.setUsername(map.get(name()));
				}
			}
		},
		note{
			public void setValue(Map<String,String> map, INevBuilder nb){
				// Falls back to the first space-separated word of note only when neither usr nor
				// user gave a username.
				if(nb.getUsername() == null && map.containsKey(name()))
				{
					String[] username = map.get(name()).split(" ");
					nb.setUsername(username[0]);
				}
			}
		};
		
		
		
		
		abstract void setValue(Map<String,String> map, INevBuilder nb);
	}
	
	
	
	/**
	 * Custom payload parsing for SonicOS key=value payloads; values may be double-quoted.
	 */
	protected Map<String,String> customNVPParse(String payload)
	{
		Map<String,String> fields = new HashMap<String,String>();
		// With no '=' at all, equalsIndex is -1, both lastIndexOf calls return -1, pos becomes 0,
		// and the scan finds nothing, yielding an empty map.
		int equalsIndex = payload.indexOf('=');
		// The first name starts just after the last space, or else the last '>', before the first
		// '='. Otherwise it starts at 0.
		int pos = payload.lastIndexOf(' ', equalsIndex);
		if(pos < 0)
		{
			pos = payload.lastIndexOf('>', equalsIndex);
			if(pos < 0)
			{
				pos = -1;
			}
		}
		// For "<134>id=fw m=97 note="a b"" the first name starts after '>' at index 5, giving
		// id=fw, m=97 and note=a b.
		int nameStart = ++pos;
		while(pos < payload.length())
		{
			if(payload.charAt(pos++) != '=')
			{
				continue;
			}
			int nameEnd = pos - 1;
			// Quoted values may contain spaces; the next name starts at pos + 2, skipping the
			// closing quote and one separator.
			if(pos < payload.length() && payload.charAt(pos) == '\"')
			{
				int valueStart = ++pos;
				while(payload.charAt(pos) != '\"')
				{
					// The post-increment makes pos equal the length when it reaches the last
					// character, so an unterminated quote takes the rest of the payload.
					if(pos++ >= (payload.length() - 1))
						break;
				}
				fields.put(payload.substring(nameStart, nameEnd), payload.substring(valueStart, pos));
				nameStart = pos + 2;
			}
			else
			{
				int valueStart = pos;
				while(pos < payload.length() && payload.charAt(pos) != ' ')
				{
					if(pos++ >= (payload.length() - 1))
						break;
				}
				fields.put(payload.substring(nameStart, nameEnd), payload.substring(valueStart, pos));
				// Unquoted values stop at the next space, which this skip assumes is a single
				// character.
				nameStart = pos + 1;
			}
		}
		
		
		return fields;
	}

	@Override
	public String getCategory(ISourcePayload payload) {
		return DEVICE_CATEGORY;
	}


	@Override
	public int getDeviceMappingId(ISourcePayload payload) {
		return DEVICE_TYPE;
	}


	@Override
	public int getDeviceTypeId() {
		return DEVICE_TYPE;
	}


	@Override
	public Delimiters getDelimiters() {
		return DELIMITERS;
	}
}
