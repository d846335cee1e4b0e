/*
 * Turns denyhosts log lines into enum constants, each with a command name, an adaptive pattern and
 * an event category. Both constants use the adaptive-pattern constructor, so getPatternType
 * returns 1, getAdaptivePattern holds the matcher, and getPattern and getIndexOf return null. The
 * accepted process list is static and shared, and each constant also keeps a mutable
 * traffic-analysis flag.
 */
package com.ixnotor.sem.dsm.templates.osservices.modules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public enum DenyHostsModularEnum implements IModularEnum {
	
	Added("Added hosts to hosts.deny", AdaptivePattern.compile("Added the following hosts to /etc/hosts.deny - (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)"), null, getDefaultEventCategory(), null),
	/**
	 * The pattern .* matches any text, even an empty message, so this constant can match every
	 * denyhosts line; it has no capture fields.
	 */
	Generic_DenyHosts_Message("Generic DenyHosts Message", AdaptivePattern.compile(".*"), null, getDefaultEventCategory(), null),
	 
	 ;

    /**
     * Shared by both constants and set only in the static block, which runs after the constants
     * are built; no constructor reads it.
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
        return "denyhosts";
    }

    public static List<String> getAcceptedProccesses() {
        return acceptedProcesses;
    }
    
    @Override
    public List<String> getAcceptedProccessList() {
        return acceptedProcesses;
    }

    /**
     * Adaptive-pattern form, used by both constants: type becomes 1, and pattern and indexOf stay
     * null.
     */
    DenyHostsModularEnum(String cmd, AdaptivePattern pat, NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags) {
        adaptivepattern = pat;
        pattern = null;
        this.cmd = cmd;

        this.identityFlags = identityFlags;
        this.indexOf = null;

        this.eventCategory = eventCategory;

        this.captureFields = captureFields;
        type = 1;
    }



    DenyHostsModularEnum(String cmd, Pattern pat, NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags) {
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
     * Substring form: type 3 with captureFields null; neither constant here calls it.
     */
    DenyHostsModularEnum(String cmd, String indexOf, String eventCategory, Integer identityFlags) {
        adaptivepattern = null;
        pattern = null;
        this.cmd = cmd;
        this.identityFlags = identityFlags;

        this.indexOf = indexOf;

        this.eventCategory = eventCategory;

        this.captureFields = null;
        type = 3;
        
    }

    /**
     * Delegates to the shared iterator, so both constants return the same id.
     */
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
        // Built from the default category, not the constant's eventCategory, so both constants
        // return the same result.
        return OSServicesIterator.buildUnknownCommand(
           getDefaultEventCategory());
    }

    static {
        acceptedProcesses = new LinkedList<String>();
        acceptedProcesses.add("denyhosts");
                
    }
    
    /**
     * Starts false and is changed only through the setter; since each constant is a single
     * instance, the change is global for that constant.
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
        
        @Override 
        public AdaptivePattern getAdaptivePattern() {    
        	return this.adaptivepattern;
        }
}
