/*
 * Maps NTP daemon messages to event types under the category "ntp", for messages from the five
 * process names ntp, ntpd, xntpd, ntpdate and ntpd_initres. Constants built with an
 * AdaptivePattern become type 1 and may name capture fields for their groups; those built with a
 * literal string become type 3. NTP_OFFSET accepts lines such as "offset 0.001 freq 12.3 poll 6".
 * GENERIC is declared last and its expression accepts any line, even an empty one, so it is the
 * broadest entry and comes last in values().
 */
package com.ixnotor.sem.dsm.templates.osservices.modules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public enum NtpModularEnum implements IModularEnum {
	
	/**	
	 * NTP OFFSET
	 **/
	 NTP_OFFSET	("Ntp Offset"	,
			AdaptivePattern.compile("offset \\S+ freq \\S+ poll \\d+")	,	null	,	getDefaultEventCategory()	,null), 			

	/**	
	 * NTP sync
	 **/											
	 synchronized_to	("Synchronized to IP"	,
			AdaptivePattern.compile("synchronized to (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)"),
			new NBFieldEnum[] {NBFieldEnum.SRC_IP},	
			getDefaultEventCategory()	,
			null), 	
	 Listening_on_interface	("Listening on interface"	,
			AdaptivePattern.compile("Listening on interface \\S+, (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)#(\\d{1,5})"),
			new NBFieldEnum[] {NBFieldEnum.SRC_IP, NBFieldEnum.SRC_PORT},	
			getDefaultEventCategory()	,
			null), 			

	/**	
	 * NTP Enable
     **/											
	NTP_Enabled  ("NTP_Enabled"	,
			"kernel time sync enabled"	,	getDefaultEventCategory()	,	null),
	/**	
	 * NTP DISABLED
     **/											
	NTP_Disabled  ("NTP_Disabled"	,
			"kernel time sync disabled"	,	getDefaultEventCategory()	,	null),
	NTP_Exit  ("NTP_Exit"	,
			"ntpd exiting on signal"	,	getDefaultEventCategory()	,	null),
	HOSTNAME_NOT_FOUND	("Host Name Not Found"	,
			"host name not found:"	,	getDefaultEventCategory()	,	null),

	/**	
	 * GENERIC
	 **/											
	GENERIC("Generic NTP Message", 
			AdaptivePattern.compile(".*"),			
			null, 
			getDefaultEventCategory(),
			null);
; 
         /**
          * getDefaultEventCategory returns a literal, so the constants can call it before this
          * list exists. The five names are added only after every constant is built, and both
          * accessors return this same mutable list.
          */
         private static final List<String> acceptedProcesses = new LinkedList<String>(); public static String getDefaultEventCategory(){return "ntp"; }  public static List<String> getAcceptedProccesses(){return acceptedProcesses;} public List<String> getAcceptedProccessList(){  return acceptedProcesses;} ; static{  acceptedProcesses.add(                                  "ntp");   acceptedProcesses.add(                                  "ntpd");   acceptedProcesses.add(                                  "xntpd");   acceptedProcesses.add(                                  "ntpdate");   acceptedProcesses.add(                                  "ntpd_initres");  }
	
	private final AdaptivePattern adaptivepattern;
	private final Pattern pattern;
	/**
	 * Holds 1, 2 or 3 depending on the constructor that ran; it is assigned once per constant.
	 */
	private int type;
	private final String cmd;
	private final Integer identityFlags;
	private final String indexOf;
	private final String eventCategory;
	private final NBFieldEnum[] captureFields;

	/**
	 * Type-1 form; a bare null as the second argument would not compile, because it fits both
	 * five-argument constructors.
	 */
	NtpModularEnum(final String cmd,
					AdaptivePattern pat,
					final NBFieldEnum[] captureFields,
					final String eventCategory,
					final Integer identityFlags) {
		
		this.adaptivepattern = pat;
		this.pattern = null;
		this.cmd = cmd;		
		this.identityFlags = identityFlags;
		this.indexOf = null;
		this.eventCategory = eventCategory;
		this.captureFields = captureFields;
		type = 1;

	}
	
	NtpModularEnum(final String cmd,
			Pattern pat,
			final NBFieldEnum[] captureFields,
			final String eventCategory,
			final Integer identityFlags) {

		this.adaptivepattern = null;
		this.pattern = pat;
		this.cmd = cmd;		
		this.identityFlags = identityFlags;
		this.indexOf = null;
		this.eventCategory = eventCategory;
		this.captureFields = captureFields;
		type = 2;

    }

	/**
	 * Plain-text form used by the NTP_Enabled through HOSTNAME_NOT_FOUND entries; the stored text
	 * keeps any trailing colon, and captureFields is set to null.
	 */
	NtpModularEnum(final String cmd,
					final String indexOf,
					final String eventCategory,
					final Integer identityFlags) {
		
		this.adaptivepattern = null;
		this.pattern = null;
		
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf = indexOf;
		this.eventCategory = eventCategory;
		this.captureFields = null;
		type = 3;

	}
	/**
	 * return Q!DATAMAP INTERNAL DEVICE ID
	 */
	public int getQidmapLookupId() { 
		// Returns the same id for every constant, read from OSServicesIterator.
		return (OSServicesIterator.getQidmapDeviceTypeID()); 
	}
	public String getIndexOf(){ return indexOf; }
	
	public AdaptivePattern getAdaptivePattern(){ return adaptivepattern; }
	
	public String getCommand(){ return cmd; }
	
	public String getEventCategory(){ return eventCategory;}

	public NBFieldEnum[] getCaptureFields() { return captureFields; };

	public String toString(){
		
		// String conversion is delegated to Patterns, so name() is the way to get the constant's
		// identifier.
		return (Patterns.toString(this));
		
	}	
	public Integer getIdentityFlags(){ return identityFlags; }
	public String getSimpleDateFormat(){return null;}
	/**
	 * The fallback command is built from "ntp" and is identical for every constant.
	 */
	public String getUnknownCommand(){ return OSServicesIterator.buildUnknownCommand(NtpModularEnum.getDefaultEventCategory());}
	
	
	/**
	 * Starts false; since each constant is one shared instance, setting it affects every user of
	 * that constant.
	 */
	private boolean contributesToTA = false;

	@Override
	public void setContributesToTrafficAnalysis( boolean contributesToTrafficAnalysis ) {
		this.contributesToTA = contributesToTrafficAnalysis;
	}

	@Override
	public boolean contributesToTrafficAnalysis() {
		return( contributesToTA );
	}

	@Override
	public int getPatternType() {
	    return type;
	}

	@Override
	public Pattern getPattern() {
	    return pattern;
	}

}
