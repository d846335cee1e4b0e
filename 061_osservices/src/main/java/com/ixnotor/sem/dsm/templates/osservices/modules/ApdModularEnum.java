/*
 * Maps log lines from the apd process to enum constants, each pairing a command name with either a
 * compiled adaptive pattern or a plain substring, plus the fields its capture groups fill. The
 * constructor chosen sets type to 1, 2 or 3, and only the matcher for that type is non-null.
 * Callers therefore branch on getPatternType before reading getAdaptivePattern, getPattern or
 * getIndexOf. The process list and the default category are shared by all constants.
 */
package com.ixnotor.sem.dsm.templates.osservices.modules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public enum ApdModularEnum implements IModularEnum {

	 /**
	  * Group 1 is the lazy text between the quotes, so "Username 'guest'" gives guest, which goes
	  * to the single USERNAME capture field.
	  */
	 USERNAME("username",AdaptivePattern.compile("Username '(.*?)'"),new NBFieldEnum[]{NBFieldEnum.USERNAME}, getDefaultEventCategory(), null),
	 /**
	  * Substring constant built by the indexOf constructor, so its type is 3, both pattern getters
	  * return null and its capture fields are null.
	  */
	 FOLLOWING_RULE("following_rule", "Following rule", getDefaultEventCategory(), null),
	 /**
	  * For "authentication with 'guest' failed" the lazy group stops at the first closing quote
	  * and yields guest as the username.
	  */
	 AUTHENTICATION_FAILED("authentication_failed", AdaptivePattern.compile("authentication with '(.*?)' failed"),new NBFieldEnum[]{NBFieldEnum.USERNAME}, getDefaultEventCategory(), null),
	 /**
	  * The quoted text sits outside any group, so the capture array is empty rather than null; the
	  * indexOf constants get null instead, so code that reads capture fields meets both forms.
	  */
	 RESOURCE_ASSIGNED("resource_assigned",AdaptivePattern.compile("'.*?' assigned"),new NBFieldEnum[]{}, getDefaultEventCategory(), null),
	 ACCESS_POLICY_RESULT("access_policy_result", "Access policy result", getDefaultEventCategory(), null),
	 ;

    /**
     * Shared by every constant and assigned only in the static block, which runs after all
     * constants exist; no constructor touches it.
     */
    private static final List<String> acceptedProcesses;

    private final AdaptivePattern adaptivepattern;

    private final Pattern pattern;

    // 1 = adaptive pattern, 2 = regex, 3 = indexOf
    private int type;

    private final String cmd;
    private final Integer identityFlags;
    private final String indexOf;

    private final String eventCategory;

    private final NBFieldEnum[] captureFields;

    public static String getDefaultEventCategory() {
        return "apd";
    }

    /**
     * Returns the list object itself; changes made through it are seen through
     * getAcceptedProccessList as well.
     */
    public static List<String> getAcceptedProccesses() {
        return acceptedProcesses;
    }
    
    @Override
    public List<String> getAcceptedProccessList() {
        return acceptedProcesses;
    }

    ApdModularEnum(String cmd, AdaptivePattern pat, NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags) {
        adaptivepattern = pat;
        pattern = null;
        this.cmd = cmd;

        this.identityFlags = identityFlags;
        this.indexOf = null;

        this.eventCategory = eventCategory;

        this.captureFields = captureFields;
        type = 1;
    }



    ApdModularEnum(String cmd, Pattern pat, NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags) {
        adaptivepattern = null;
        pattern = pat;
        this.cmd = cmd;

        this.identityFlags = identityFlags;
        this.indexOf = null;

        this.eventCategory = eventCategory;

        this.captureFields = captureFields;
        type = 2;

    }

    ApdModularEnum(String cmd, String indexOf, String eventCategory, Integer identityFlags) {
        adaptivepattern = null;
        pattern = null;
        this.cmd = cmd;
        this.identityFlags = identityFlags;

        this.indexOf = indexOf;

        this.eventCategory = eventCategory;

        this.captureFields = null;
        type = 3;
        
    }

    @Override
	public int getQidmapLookupId () {
		return OSServicesIterator.getQidmapDeviceTypeID();
	}
    @Override
    public String getIndexOf() {
        return this.indexOf;
    }
    
    @Override 
    public AdaptivePattern getAdaptivePattern() {    
    	return this.adaptivepattern;
    }

    @Override
    public String getCommand() {
        return cmd;
    }

    @Override
    public String getEventCategory() {
        return eventCategory;
    }

    @Override
    public NBFieldEnum[] getCaptureFields() {
        return captureFields;
    }

    @Override
    public String toString() {
        return Patterns.toString(this);
    }

    @Override
    public Integer getIdentityFlags() {
        return identityFlags;
    }

    @Override
    public String getSimpleDateFormat () {
        return null;
    }

    @Override
    public String getUnknownCommand ()
            
    {
        // Uses the default category, not the constant's eventCategory, so the result is the same
        // for every constant.
        return OSServicesIterator.buildUnknownCommand(
           getDefaultEventCategory());
    }

    static {
        acceptedProcesses = new LinkedList<String>();
        acceptedProcesses.add("apd");
                
    }
    
    /**
     * Mutable per constant and false until set; because each constant is a single instance, the
     * value set here is seen by every user of that constant.
     */
    private boolean contributesToTA = false;

	@Override
	public void setContributesToTrafficAnalysis(boolean contributesToTrafficAnalysis) {
		contributesToTA = contributesToTrafficAnalysis;
	}
	
	@Override
	public boolean contributesToTrafficAnalysis() {
		return contributesToTA;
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
