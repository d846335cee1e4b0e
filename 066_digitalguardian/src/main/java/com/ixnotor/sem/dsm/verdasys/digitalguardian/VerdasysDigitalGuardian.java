package com.ixnotor.sem.dsm.verdasys.digitalguardian;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.DelimitersFactory;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The DSM Builder for the Digital Guardian device.
 *
 */
public class VerdasysDigitalGuardian extends NevBuilderDSM {

	private static ILogger logger = FrameworksContext.getInstance().getLogger(VerdasysDigitalGuardian.class);

	private static final Delimiters DIGITALGUARDIAN_DELIMITERS = DelimitersFactory.createDelimiters(" \"");
	private static final int DEVICE_TYPE_ID = 268;
	private static final String DEVICE_CATEGORY = "DigitalGuardian";
	private static final String[] timestamps = new String[10];
	static {
		// Order matters: the parse loop walks from index 9 down, so agent local time is tried
		// first and server UTC date last.
		timestamps[9] = "Agent_Local_Time";
		timestamps[8] = "Server_Local_Time";
		timestamps[7] = "Server_Local_Timestamp";
		timestamps[6] = "Agent_UTC_Time";
		timestamps[5] = "Server_UTC_Timestamp";
		timestamps[4] = "Agent_Local_Date";
		timestamps[3] = "Server_Local_Date";
		timestamps[2] = "Server_Local_Timestamp_Date";
		timestamps[1] = "Agent_UTC_Date";
		timestamps[0] = "Server_UTC_Timestamp_Date";
	}

	/**
	 * Determines the unique signature of the DSM Builder.
	 *
	 * @see com.ixnotor.sem.dsm.NevBuilderDSM#getDeviceTypeId()
	 */
	@Override
	public int getDeviceTypeId()
	{
		return DEVICE_TYPE_ID;
	}

	/**
	 * Determines the name of the DSM Builder.
	 *
	 * @see com.ixnotor.sem.dsm.NevBuilderDSM#getName()
	 */
	@Override
	public String getName()
	{
		return this.getClass().getSimpleName();
	}

	/**
	 * Parses the payload and populates the builder.
	 *
	 * @see com.ixnotor.sem.dsm.NevBuilderDSM#populateNevBuilder(com.ixnotor.sem.dsm.INevBuilder,
	 *      int)
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected boolean populateNevBuilder(INevBuilder nb, int whereFrom)
	{
		nb.setDeviceTypeID(getDeviceTypeId());
		nb.setQidmapDeviceTypeID(getDeviceTypeId());
		nb.setDeviceCategory(DEVICE_CATEGORY);

		String cbuff = nb.getPayload().generatePayloadString();
		Map<String, String> map = customNVPParse(cbuff);

		// Bail if this isn't what we need to parse
		if (!map.containsKey("Operation"))
			return false;

		// Use the first time field that parses; indexes below 5 hold dates only
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.ENGLISH);
		Date date = null;
		for (int i = timestamps.length - 1; i >= 0; i--) {
			// The switch goes by index, not by which field was found, so indexes 4 to 0 always use
			// the date-only pattern.
			if (i == 4)
				df = new SimpleDateFormat("MM/dd/yyyy");
			String timefield = timestamps[i];
			if (map.containsKey(timefield)) {
				try {
					df.setTimeZone(timefield.contains("UTC") ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
					date = df.parse(map.get(timefield));
					nb.setDeviceTime(date.getTime());
					// Ends the loop after the first successful parse, so later fields are never
					// tried.
					i = -1;
				} catch (ParseException e) {
					if(logger.isDebugEnabled())
						logger.debug("Failed to parse time value "+map.get(timefield));
				}
			}
		}

		/*
		 * Convenience interface to coordinate value, NVP key mapping and what
		 * each mapping does on the INevBuilder.
		 */
		for(VerdasysDigitalGuardianEnum check : VerdasysDigitalGuardianEnum.values())
			check.setValue(map, nb);
		// Returns true even when no time field parsed and no device time was set here.
		return true;
	}

	/**
	 * Handles the NVP parsing where values are quoted and pairs are separated by " "
	 *
	 * @param cbuff the payload; parsing starts after the first '>'
	 * @return the parsed name/value pairs
	 */
	protected Map<String, String> customNVPParse(String cbuff)
	{
		HashMap<String, String> map = new HashMap<String, String>();

		// With no '>', indexOf gives -1 and the increment makes parsing start at index 0.
		int start = cbuff.indexOf('>');
		int last = ++start;

		while(start < cbuff.length()) {
			char c = cbuff.charAt(start++);

			if (c=='=') {
				int endKey = start-1;
				// Only quoted values are stored.
				if (start < cbuff.length() && cbuff.charAt(start) == '"') {

					int valueStart = ++start;
					// An unterminated quote makes the value run to the end of the payload.
					while (start < cbuff.length() && cbuff.charAt(start) != '"'
							&& start++ < cbuff.length() - 1) ;

					String key = cbuff.substring(last, endKey);

					String value = cbuff.substring(valueStart, start);
					// A repeated key keeps its last value.
					map.put(key, value);
					// Skips the closing quote and one separating space, so after Operation="Send"
					// User_Name="bob" the next key starts at 'U'.
					last = start + 2;
				} else {
					int space = cbuff.indexOf(' ', start);
					last = start = (space < 0 ? cbuff.length() : space + 1);
				}
			}

		}

		return map;
	}

	/**
	 * Each constant name is the payload key it reads, so renaming a constant changes the key. A
	 * missing key passes null to the setter.
	 */
	protected enum VerdasysDigitalGuardianEnum {
		Operation {
			@Override
			public void setValue(Map<String,String> map, INevBuilder nb) {
				nb.setCommand(map.get(this.name()));
			}
		},IP_Address {
			@Override
			public void setValue(Map<String,String> map, INevBuilder nb) {
				nb.setDst(map.get(this.name()));
			}
		},Source_IP_Address {
			@Override
			public void setValue(Map<String,String> map, INevBuilder nb) {
				nb.setSrc(map.get(this.name()));
			}
		},Local_Port {
			@Override
			public void setValue(Map<String,String> map, INevBuilder nb) {
				nb.setSrcPort(map.get(this.name()));
			}
		},Remote_Port {
			@Override
			public void setValue(Map<String,String> map, INevBuilder nb) {
				nb.setDstPort(map.get(this.name()));
			}
		},User_Name {
			@Override
			public void setValue(Map<String,String> map, INevBuilder nb) {
				nb.setUsername(map.get(this.name()));
			}
		};
		abstract void setValue(Map<String,String> map,INevBuilder nb);
	}

	/**
	 * @see com.ixnotor.sem.dsm.NevBuilderDSM#getDelimiters()
	 */
	@Override
	public Delimiters getDelimiters()
	{
		return DIGITALGUARDIAN_DELIMITERS;
	}
}
