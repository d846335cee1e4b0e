/*
 * Lists the messages recognised from one content-management server process, each as a constant
 * holding a command name, a search text and an event category. Every constant here is built by the
 * substring constructor, so getPatternType returns 3, getIndexOf supplies the text to look for,
 * and the pattern getters and capture fields are null. The accepted process list is built once in
 * the static block and shared, and each constant also carries a mutable traffic-analysis flag.
 */
package com.ixnotor.sem.dsm.templates.osservices.modules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public enum BOECMSModularEnum implements IModularEnum {

	/**
	 * Command and search text are identical here; the started and stopped constants differ only in
	 * their last word.
	 */
	Central_Management_Server_stopped("Central Management Server stopped", "Central Management Server stopped", getDefaultEventCategory(), null),
    Central_Management_Server_started("Central Management Server started", "Central Management Server started", getDefaultEventCategory(), null),
	/**
	 * The searched sentence differs from the command name, so the command text is not what gets
	 * matched.
	 */
	CMS_Initialization_Failure( "CMS Initialization Failure", "The root server reported an error Initialization Failure", getDefaultEventCategory(), null),
	/**
	 * Its command text carries a prefix that the constant name lacks; name() still returns
	 * Exception, because toString is overridden.
	 */
	Exception("CMS Exception", "An unexpected problem (exception) happened.", getDefaultEventCategory(), null),
	 
	 ;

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
        return "Oracle CMS";
    }

    public static List<String> getAcceptedProccesses() {
        return acceptedProcesses;
    }
    
    @Override
    public List<String> getAcceptedProccessList() {
        return acceptedProcesses;
    }

    /**
     * Adaptive-pattern form: sets type to 1 and leaves pattern and indexOf null, so only
     * getAdaptivePattern yields a matcher.
     */
    BOECMSModularEnum(String cmd, AdaptivePattern pat, NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags) {
        adaptivepattern = pat;
        pattern = null;
        this.cmd = cmd;

        this.identityFlags = identityFlags;
        this.indexOf = null;

        this.eventCategory = eventCategory;

        this.captureFields = captureFields;
     type = 1;
    }



    BOECMSModularEnum(String cmd, Pattern pat, NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags) {
        adaptivepattern = null;
        pattern = pat;
        this.cmd = cmd;

        this.identityFlags = identityFlags;
        this.indexOf = null;

        this.eventCategory = eventCategory;

        this.captureFields = captureFields;
        type = 2;

    }

    /**
     * Substring form: sets type to 3, and captureFields is forced to null because plain text has
     * no groups to capture.
     */
    BOECMSModularEnum(String cmd, String indexOf, String eventCategory, Integer identityFlags) {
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

    /**
     * Delegates to Patterns, so the declared constant name must be read with name(), not
     * toString().
     */
    @Override
    public String toString() {
        return Patterns.toString(this);
    }
    @Override 
    public AdaptivePattern getAdaptivePattern() {    
    	return this.adaptivepattern;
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
        return OSServicesIterator.buildUnknownCommand(
           getDefaultEventCategory());
    }

    static {
        // Holds a single accepted process name; any other process name is absent from the list
        // returned by both accessors.
        acceptedProcesses = new LinkedList<String>();
        acceptedProcesses.add("boe_cmsd");
                
    }
    
    /**
     * Per constant, starts false, and changes on every call to the setter below; an enum constant
     * is one instance, so the change is visible everywhere.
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
        public Pattern getPattern() {
            return pattern;
        }
        @Override
        public int getPatternType() {
            return type;
        }
}
