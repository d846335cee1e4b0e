package com.ixnotor.sem.dsm.ibm.aixaudit;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Log source extension for IBM AIX Audit Log format
 */
public class IBMAIXAudit extends NevBuilderDSM {

	/** The Device Type ID for IBMAIXAudit */
	private static final int DEVICE_TYPE = 286;
	
	/** The device category */
	private static final String DEVICE_CATEGORY = "IBMAIXAudit";

	/** The logger */
	private static ILogger logger = FrameworksContext.getInstance().getLogger(IBMAIXAudit.class);
 	
	/**
	 * Indexes into the fields returned by parseFields, counted after runs of spaces are collapsed,
	 * so the status is the fifth space-separated token.
	 */
	private static final int COMMAND_FIELD = 0;
	private static final int USERNAME_FIELD = 2;
	private static final int STATUS_FIELD = 4;
	private static final int DAY = 5;
	private static final int MONTH = 6;
	private static final int YEAR = 7;
	private static final int TIME = 8;

	
	@Override
	protected boolean populateNevBuilder(INevBuilder nb, int fromWhere) {
        nb.setDeviceTypeID(DEVICE_TYPE);
        nb.setQidmapDeviceTypeID(DEVICE_TYPE);
        nb.setDeviceCategory(DEVICE_CATEGORY);
        
		String status = "";
		
		ArrayList<String> fields = parseFields(nb.buildPayloadString());
		
		if (fields.size() > STATUS_FIELD && fields.get(STATUS_FIELD) != null) {
			status = fields.get(STATUS_FIELD);	
			// Only OK and FAIL are accepted; any other status rejects the event after the device
			// type has already been set.
			if (status.equals("OK"))
				nb.setCommand(fields.get(COMMAND_FIELD) + " SUCCEEDED");
			else if (status.equals("FAIL"))
				nb.setCommand(fields.get(COMMAND_FIELD) + " FAILED");
			else
				return false;
		
			if (fields.get(USERNAME_FIELD) != null ) {
				nb.setUsername(fields.get(USERNAME_FIELD));
			}
	
			if (fields.size() <= TIME)
				return true;

			// The four tokens are joined with single spaces, for example "12 Mar 2011
			// 09:15:02.123456" becomes "12 Mar 2011 09:15:02.123".
			String date = fields.get(DAY) + " " + fields.get(MONTH) + " " + fields.get(YEAR) + " " + fields.get(TIME);
			// drop the last three digits of the fractional seconds to match the millisecond pattern
			long time = parseDeviceTime(date.substring(0, date.length() - 3));
			// Zero means the date did not parse, and the device time is then left unset.
			if (time != 0L)
				nb.setDeviceTime(time);		

			return true;
		}	
	
		return false;
	}
	

	/**
	 * Splits the payload on runs of spaces. Text after the last space is
	 * returned as the final field.
	 */
	private ArrayList<String> parseFields(String payload) {
		ArrayList<String> fields = new ArrayList<String>();
		int fieldStart = 0;
		int i;
		for (i = 0; i < payload.length(); i++) {
			if (payload.charAt(i) == ' ') {
				fields.add(payload.substring(fieldStart, i));
				while(i < payload.length() && payload.charAt(i) == ' ') i++;			
				fieldStart = i;
			}
		}
		if (fieldStart < payload.length())
			fields.add(payload.substring(fieldStart));
		return fields;
	}

	
	private long parseDeviceTime(String time) {
		
		Date date = null;
		
		// Created on each call because SimpleDateFormat instances are not thread-safe; MMM is
		// matched in English.
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss.SSS", Locale.ENGLISH);
		try {
			date = sdf.parse(time);
		} catch (Exception e) {
			if (logger.isDebugEnabled())
				logger.debug("Unable to parse date: " + time, e);
		}
		
		if (date == null)
			return 0L;
		
		return date.getTime();
	}
	
	
	
	@Override
	public String getName() {
		return IBMAIXAudit.class.getSimpleName();
	}
	
	
	@Override
	public Delimiters getDelimiters() {
		return DELIMITERS;
	}
	
	@Override
	public int getDeviceTypeId() {
		return DEVICE_TYPE;
	}

}
