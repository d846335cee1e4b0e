/*
 * Defines constants for privilege-change log lines from su and sudo, each pairing a display name
 * with an expression whose single group is recorded as the username, the category "su" and an
 * optional integer flag. Every constant goes through the AdaptivePattern constructor, so each
 * reports pattern type 1 and returns null from getPattern and getIndexOf. The accepted process
 * list and the traffic-analysis flag live on the enum, so every caller sees and changes the same
 * values.
 */
package com.ixnotor.sem.dsm.templates.osservices.modules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public enum SuModularEnum implements IModularEnum {
		
	/**
	 * Given "'su root' succeeded for alice on /dev/pts/0", the group captures "alice"; '.', '@',
	 * '_' and '-' are in the name class, so "bob.smith@corp" is captured whole.
	 */
	SU_SUCCEEDED("Su Succeeded", 
			AdaptivePattern.compile("'su \\S*' succeeded for ([A-Za-z0-9\\.@_-]*) on \\S+"), 
			new NBFieldEnum[] {NBFieldEnum.USERNAME}, 
			getDefaultEventCategory(), null),
			
	SU_FAILED("Su Failed", 
			AdaptivePattern.compile("'su \\S*' failed for ([A-Za-z0-9\\.@_-]*) on \\S+"), 
			new NBFieldEnum[] {NBFieldEnum.USERNAME}, 
			getDefaultEventCategory(), null),
	
	/**
	 * Unlike the two quoted forms, the name must be followed by a space: "FAILED SU (to root)
	 * alice on pts/1" captures "alice", while a line ending right after the name does not match.
	 */
	SU_FAILED2("Su Failed", 
			AdaptivePattern.compile("FAILED SU \\(to root\\) ([A-Za-z0-9\\.@_-]*) "),
			new NBFieldEnum[] {NBFieldEnum.USERNAME}, 
			getDefaultEventCategory(), null),
			
	Process_Priority_Changed("Process Priority Changed",
			AdaptivePattern.compile("\\+\\stty\\?\\?\\s(\\w+)-prodcntl"),
			new NBFieldEnum[] {NBFieldEnum.USERNAME}, 
			getDefaultEventCategory(), null),
			
	/**
	 * The group is the first non-space token after "sudo:" and an optional bracketed prefix;
	 * "sudo: alice : 3 incorrect password attempts ; TTY=pts/0 ; PWD=/home/alice ; USER=root ;
	 * COMMAND=/bin/ls" captures "alice", and the expression ends at "COMMAND=", so the command
	 * text is not checked.
	 */
	PRIVILEGE_ESCALATION_FAILED_PAT("Privilege escalation failed", 
			AdaptivePattern.compile("sudo:\\s+(?:\\[.*?\\]\\s+)?(\\S+).*?(?:incorrect password attempt|command not allowed|user NOT in sudoers).*TTY=(?:.*?)\\s?;?\\s?PWD=(?:.*?)\\s?;?\\s?USER=.*?\\s?;?\\s?COMMAND="), 
			new NBFieldEnum[] {NBFieldEnum.USERNAME},
			getDefaultEventCategory(), null),

	/**
	 * Needs none of the failure phrases, so it also matches every line the failed expression above
	 * matches and captures the same user.
	 */
	PRIVILEGE_ESCALATION_PAT("Privilege escalation", 
			AdaptivePattern.compile("sudo:\\s+(?:\\[.*?\\]\\s+)?(\\S+)\\s+.*?TTY=(?:.*?)\\s?;?\\s?PWD=(?:.*?)\\s?;?\\s?USER=.*?\\s?;?\\s?COMMAND="), 
			new NBFieldEnum[] {NBFieldEnum.USERNAME},
			getDefaultEventCategory(), null),

	/**
	 * The name class includes '-', so the greedy group first takes "alice-root" from "+ tty1
	 * alice-root" and then gives back "-root" for the literal, leaving "alice".
	 */
	User_Right_Augmentation_To_Root_Succeeded("User Right Augmentation To Root Succeeded", 
			AdaptivePattern.compile("\\+ \\S+ ([A-Za-z0-9\\.@_-]*)-root"), 
			new NBFieldEnum[] {NBFieldEnum.USERNAME}, 
			getDefaultEventCategory(), 3),
			
	User_Right_Augmentation_To_Root_Failed("User Right Augmentation To Root Failed", 
			AdaptivePattern.compile("- \\S+ ([A-Za-z0-9\\.@_-]*)-root"), 
			new NBFieldEnum[] {NBFieldEnum.USERNAME}, 
			getDefaultEventCategory(), 3),
						
	ROOT_Right_Augmentation_To_User_Succeeded("ROOT Right Augmentation To User Succeeded", 
			AdaptivePattern.compile("\\+ \\S+ root-([A-Za-z0-9\\.@_-]*)"), 
			new NBFieldEnum[] {NBFieldEnum.USERNAME}, 
			getDefaultEventCategory(), 3),
			
	ROOT_Right_Augmentation_To_User_Failed("ROOT Right Augmentation To User Failed", 
			AdaptivePattern.compile("- \\S+ root-([A-Za-z0-9\\.@_-]*)"), 
			new NBFieldEnum[] {NBFieldEnum.USERNAME}, 
			getDefaultEventCategory(), 3),

	/**
	 * Without the "-root" or "root-" anchor, this also matches the lines of the four entries
	 * above; on "+ tty1 alice-root" it captures "alice-root", since '-' is in the name class.
	 */
	User_Right_Augmentation_Succeeded("User Right Augmentation Succeeded", 
			AdaptivePattern.compile("\\+ \\S+ ([A-Za-z0-9\\.@_-]*)"), 
			new NBFieldEnum[] {NBFieldEnum.USERNAME}, 
			getDefaultEventCategory(), 3),
			
	User_Right_Augmentation_Failed("User Right Augmentation Failed", 
			AdaptivePattern.compile("- \\S+ ([A-Za-z0-9\\.@_-]*)"), 
			new NBFieldEnum[] {NBFieldEnum.USERNAME}, 
			getDefaultEventCategory(), null);
			
	
	/////////////////////////
	// MODEL ACCESS METHODS:
	/////////////////////////
	
	public static String getDefaultEventCategory() {
		// Constants call this while the enum is still being initialised, so it returns a literal;
		// reading a field set in the static block would give null at that point, because that
		// block runs after the constants are built.
		return "su";
	}	
	
	private static final List<String> acceptedProcesses;
		
	public static List<String> getAcceptedProccesses() {
		return acceptedProcesses;
	}

	static {
		acceptedProcesses = new LinkedList<String>();
		acceptedProcesses.add("su");
		acceptedProcesses.add("su(pam_unix)");
		acceptedProcesses.add("sudo");        	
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
	
	public String getUnknownCommand() {
		return OSServicesIterator.buildUnknownCommand(getDefaultEventCategory());
	}	
	
	
	SuModularEnum(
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
	
	SuModularEnum(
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

	SuModularEnum( 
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
	 * True by default in this enum only; each constant is one shared instance, so the setter
	 * changes the value for every user of that constant.
	 */
	private boolean contributesToTA = true;
	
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
