/*
 * Maps user and group administration messages to constants: five expressions that capture the
 * affected user and, for failed logins, the source address and protocol, plus one substring match
 * for added groups. All share the category "user", a static list of accepted process names and a
 * traffic-analysis flag that starts false.
 */
package com.ixnotor.sem.dsm.templates.osservices.modules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public enum UserModularEnum implements IModularEnum {
	
	/**
	 * The lazy group stops at the first closing quote: "change user `bob': name" captures "bob".
	 */
	CHANGE_USER_ACCOUNT("User account modified",
			AdaptivePattern.compile("change user `(\\S+?)'"),
			new NBFieldEnum[] {NBFieldEnum.USERNAME},
			getDefaultEventCategory(), null),
			
	/**
	 * The greedy group backs up to the last comma in the run of non-space text, so "new user:
	 * name=alice, UID=1000" captures "alice", but "name=alice,UID=1000," captures
	 * "alice,UID=1000".
	 */
	USERADD("User Account Added",
			 AdaptivePattern.compile("new user: name=(\\S+),"),
			 new NBFieldEnum[] {NBFieldEnum.USERNAME}, 
			 getDefaultEventCategory(), null),
			 
	ROOTUSER_FAILED_LOGIN("Root Login Failed", 
			AdaptivePattern.compile("(root) failed login from (\\S+)\\((\\S+)\\)"), 
			new NBFieldEnum[] {NBFieldEnum.USERNAME,NBFieldEnum.SRC_IP,NBFieldEnum.PROTOCOL},
			getDefaultEventCategory(), null),

	/**
	 * Any name matches, so root lines match this expression too and give the same three values as
	 * the root entry.
	 */
	USER_FAILED_LOGIN("User Login Failed", 
			AdaptivePattern.compile("(\\S+) failed login from (\\S+)\\((\\S+)\\)"), 
			new NBFieldEnum[] {NBFieldEnum.USERNAME,NBFieldEnum.SRC_IP,NBFieldEnum.PROTOCOL},
			getDefaultEventCategory(), null),
			
	/**
	 * The lazy skip stops at the first name character after "delete user". The class also takes
	 * '.' and '-', so "delete user `bob.smith'" captures "bob.smith".
	 */
	USER_DELETED("User Deleted", 
			AdaptivePattern.compile("delete user.*?([\\w.-]+)"), 
			new NBFieldEnum[] {NBFieldEnum.USERNAME},
			getDefaultEventCategory(), null),		
			
	/**
	 * Uses the String constructor: type 3, indexOf "new group:", and null patterns and
	 * captureFields, so no field is extracted.
	 */
	GROUP_ADDED("Group Added",
			 "new group:", 
			 getDefaultEventCategory(), null);
	
	/////////////////////////
	// MODEL ACCESS METHODS:
	/////////////////////////
	
	public static String getDefaultEventCategory() {
		return "user";
	}	
	
	private static final List<String> acceptedProcesses;
		
	public static List<String> getAcceptedProccesses() {
		return acceptedProcesses;
	}

	static {
		// Built after all constants exist; "User" sits beside the three command names. Both
		// getters return this list object itself.
		acceptedProcesses = new LinkedList<String>();
		acceptedProcesses.add("usermod");
		acceptedProcesses.add("useradd");
		acceptedProcesses.add("userdel");
		acceptedProcesses.add("User");

	}
	
	//////////////////////////
	// END MODEL ACCESS METHODS.
	//////////////////////////
	
	///////////////
	// INTERFACE IModularEnum IMPLEMENTATION:
	///////////////
	
	private final String cmd;
	private final Integer identityFlags;
	private final String indexOf;
	private final String eventCategory;
	private final NBFieldEnum[] captureFields;
	private final AdaptivePattern adaptivepattern;
	private final Pattern pattern;
	/**
	 * Set only by the constructor used; the five expression constants give 1 and GROUP_ADDED gives
	 * 3.
	 */
	private int type; // 1:AdaptivePattern, 2:Pattern, 3: IndexOf
	
	public int getQidmapLookupId() {
		return OSServicesIterator.getQidmapDeviceTypeID();
	}
	
	public String getIndexOf() {
		return indexOf;
	}

	public AdaptivePattern getAdaptivePattern() {
		return adaptivepattern;
	}
	
	public String getCommand() {
		return cmd;
	}	

	public String getEventCategory() {
		return eventCategory;
	}
	
	public List<String> getAcceptedProccessList() {
		return acceptedProcesses;
	}
		
	public NBFieldEnum[] getCaptureFields() {
		return captureFields;
	}

	public String toString() {
		return Patterns.toString(this);
	}
	
	public Integer getIdentityFlags() {
		return identityFlags;
	}	
		
	public String getSimpleDateFormat() {
		return null;
	}
	
	/**
	 * The fallback command is built from "user" for every constant.
	 */
	public String getUnknownCommand() {
		return OSServicesIterator.buildUnknownCommand(getDefaultEventCategory());
	}	
	
	
	UserModularEnum(
			String cmd, 
			AdaptivePattern pat,
			NBFieldEnum[] captureFields, 
			String eventCategory, 
			Integer identityFlags) {
		
		this.adaptivepattern = pat;
		this.pattern = null;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf = null;
		this.eventCategory = eventCategory;
		this.captureFields = captureFields;
		this.type = 1;				
	}
	
	UserModularEnum(
			String cmd, 
			Pattern pat,
			NBFieldEnum[] captureFields, 
			String eventCategory,
			Integer identityFlags) {
		
		this.adaptivepattern = null;
		this.pattern = pat;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf = null;
		this.eventCategory = eventCategory;
		this.captureFields = captureFields;	
		this.type = 2;				
	}			

	UserModularEnum( 
			String cmd, 
			String indexOf,
			String eventCategory,
			Integer identityFlags) {
		
		this.adaptivepattern = null;			
		this.pattern = null;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf = indexOf;
		this.eventCategory = eventCategory;
		this.captureFields = null;
		this.type = 3;				
	}
	
	/**
	 * Starts false and is shared by every holder of the constant, so a setter call affects all of
	 * them.
	 */
	private boolean contributesToTA = false;
	
	public void setContributesToTrafficAnalysis(boolean contributesToTrafficAnalysis) {
		this.contributesToTA = contributesToTrafficAnalysis;		
	}

	public boolean contributesToTrafficAnalysis() {
		return contributesToTA;
	}	
	
	public int getPatternType() {
		return this.type;
	}	
		
	public Pattern getPattern() {
		return this.pattern;
	}
	
		
}
