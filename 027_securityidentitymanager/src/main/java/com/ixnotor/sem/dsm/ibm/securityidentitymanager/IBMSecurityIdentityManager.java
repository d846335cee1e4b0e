/*
 * Maps one text payload of name="value" pairs onto an event builder for one device type.
 * populateNevBuilder fixes the category and type IDs, then splits the payload with getFields. The
 * presence of RECERT_RESULT picks between the recertification keys and the ordinary keys.
 * Timestamps go through parseDeviceTime, whose 0 return means the device time is left unset. A
 * payload without ACTION is rejected.
 */
package com.ixnotor.sem.dsm.ibm.securityidentitymanager;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class IBMSecurityIdentityManager extends NevBuilderDSM {

	private final ILogger			logger							= FrameworksContext.getInstance().getLogger(IBMSecurityIdentityManager.class); 

	private static final int		DEVICE_TYPE_ID					= 295;
      
    private static final String		DEVICE_CATEGORY					= "IBMSecurityIdentityManager";
    
    private static final String		ACTION_KEY						= "ACTION";
    private static final String		RESULT_KEY						= "RESULT_SUMMARY";
    private static final String		USERNAME_KEY					= "INITIATOR_NAME";
    private static final String		AUTH_USERNAME_KEY				= "ENTITY_NAME";
    private static final String		TIMESTAMP_KEY					= "TIMESTAMP";
    private static final String		CATEGORY_KEY        			= "ITIM_EVENT_CATEGORY";
    private static final String		RECERTIFICATION_RESULT_KEY		= "RECERT_RESULT";
    private static final String		RECERTIFICATION_USERNAME_KEY	= "PARTICIPANT_ID";
    private static final String		RECERTIFICATION_TIMESTAMP_KEY	= "COMPLETED";
    
    private static final String		LEASE_POOL_MEMBER_KEY        			= "POOL_NAME";
    
    /**
     * The first pattern carries a zone and is used for strings of 24 or more characters; the
     * second is used for shorter ones.
     */
    private static final String		TIME_PATTERN					= "yyyy-MM-dd HH:mm:ss:SSS z";
   	private static final String		TIME_PATTERN2					= "yyyy-MM-dd HH:mm:ss.SSS";
   	
	@Override
	protected boolean populateNevBuilder(INevBuilder nb, int fromWhere) {
		nb.setDeviceCategory(DEVICE_CATEGORY);
		nb.setDeviceTypeID(DEVICE_TYPE_ID);
		nb.setQidmapDeviceTypeID(DEVICE_TYPE_ID);
		
		// The map is rebuilt on each call from the builder's payload string, so getFields holds no
		// state between events.
		HashMap<String,String> fieldMap = getFields(nb.buildPayloadString());
		boolean isCert = fieldMap.containsKey(RECERTIFICATION_RESULT_KEY);
		
		if (fieldMap.containsKey(ACTION_KEY)){
			String result;
			if (isCert){
				if (fieldMap.containsKey(RECERTIFICATION_RESULT_KEY)){
					result = fieldMap.get(RECERTIFICATION_RESULT_KEY);
				} else {
					result = "SUCCESS";
				}
			} else {
				if (fieldMap.containsKey(RESULT_KEY)){
	        		result = fieldMap.get(RESULT_KEY);
	        	}	else {
	        		result = "SUCCESS";
	        	}
			}
        	// Matches the literal text "null" only, so a missing value that the device wrote out
        	// as that word leaves the command as the bare action.
        	if (result.equals("null")){	        	
	        	nb.setCommand(fieldMap.get(ACTION_KEY));
        	} else {
        		nb.setCommand(fieldMap.get(ACTION_KEY) + " " + result);
        	}			
						
			if (!isCert){
				
				if (fieldMap.containsKey(USERNAME_KEY) && !fieldMap.get(USERNAME_KEY).equals("null")){
					nb.setUsername(fieldMap.get(USERNAME_KEY));
				} else if (nb.getCommand().contains("Authenticate") && fieldMap.containsKey(AUTH_USERNAME_KEY) && !fieldMap.get(AUTH_USERNAME_KEY).equals("null")){
					nb.setUsername(fieldMap.get(AUTH_USERNAME_KEY));
					// The identity flags are set only on this fallback path, and only when the
					// result appended to the command contains SUCCESS.
					if (nb.getCommand().contains("SUCCESS")){
						nb.setIdentityFlags(3);
					}
				}
				
				if (fieldMap.containsKey(TIMESTAMP_KEY)){
					long time = parseDeviceTime(fieldMap.get(TIMESTAMP_KEY));
					if (time != 0)
						nb.setDeviceTime(time);
				}
				
				if (fieldMap.containsKey(CATEGORY_KEY)) {
					nb.setDeviceCategory(fieldMap.get(CATEGORY_KEY));
				}
				
				// Appended after the result, so a command can read, for example, "Add SUCCESS -
				// POOL MEMBER".
				if (fieldMap.containsKey(LEASE_POOL_MEMBER_KEY)) {
					if (!fieldMap.get(LEASE_POOL_MEMBER_KEY).equals("null")){
						nb.setCommand(nb.getCommand() + " - POOL MEMBER");
					} else {
						nb.setCommand(nb.getCommand() + " - STANDALONE");
					}
				}
		    	
			} else {
				
				// Recertification events use PARTICIPANT_ID and COMPLETED instead, and never get a
				// category override or a pool suffix.
				if (fieldMap.containsKey(RECERTIFICATION_USERNAME_KEY) && !fieldMap.get(RECERTIFICATION_USERNAME_KEY).equals("null")){
					nb.setUsername(fieldMap.get(RECERTIFICATION_USERNAME_KEY));
				}
				
				if (fieldMap.containsKey(RECERTIFICATION_TIMESTAMP_KEY)){
					long time = parseDeviceTime(fieldMap.get(RECERTIFICATION_TIMESTAMP_KEY));
					if (time != 0)
						nb.setDeviceTime(time);
				}
			}
			
			return true;
		}
		
		// Returning false tells the caller that this payload is not handled here.
		return false;
	}

	private long parseDeviceTime(String date) {

        Date d  = null;
        SimpleDateFormat sdf;
        
        // Length picks the pattern: "yyyy-MM-dd HH:mm:ss.SSS" is 23 characters, so any zone suffix
        // pushes a string to the first pattern.
        if (date.length() < 24)
        	sdf = new SimpleDateFormat(TIME_PATTERN2);
        else
        	sdf = new SimpleDateFormat(TIME_PATTERN);
        
        try {
            d = sdf.parse(date);

        } catch (Exception e) {
            if (logger.isDebugEnabled())
                logger.debug("Unable to parse date: " + date, e);
        }

        // A parse failure leaves d null, and the 0 returned is what callers test before they set
        // the time.
        if (d == null)
            return 0;

        return d.getTime();
    }
	
	private HashMap<String,String> getFields(String payload){
		HashMap<String,String> fieldMap = new HashMap<String,String>();
		int fieldStart = 0;
		int nameStart = 0;
		String field = "";
		String name = "";
		
		for (int i = 0; i < payload.length(); i++){
			// Each space moves the start of the next name, so a name is always the run of text
			// between the last space and '='.
			if (payload.charAt(i) == ' '){
				nameStart = i+1;
			} else if (payload.charAt(i) == '='){
				name = payload.substring(nameStart, i);
				// Skips the '=' and the one character after it, assumed to be an opening quote;
				// for ACTION="Add", i moves from 6 to 8.
				i = Math.min(i + 2, payload.length()); //increment to position just past next '"'.
				fieldStart = i;
				// Spaces inside a quoted value are consumed here and do not reset nameStart; an
				// unclosed value runs to the end of the payload.
				while(i < payload.length() && payload.charAt(i) != '\"'){
					i++;
				}
				field = payload.substring(fieldStart, i);
				// A repeated name overwrites the earlier value, so the last occurrence wins.
				fieldMap.put(name,field);
			}
		}
		return fieldMap;
	}

	@Override
	public Delimiters getDelimiters() {
		return null;
	}

	@Override
	public int getDeviceTypeId() {
		return DEVICE_TYPE_ID;
	}

	@Override
	public String getName() {
		return this.getClass().getSimpleName();
	}
}
