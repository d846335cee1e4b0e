/*
 * Describes the log messages recognised from the agetty process as enum constants, each carrying a
 * command name, one matcher and an event category. The constructor that builds a constant records
 * in type which matcher it holds, so callers read getPatternType first and then the matching
 * getter; the other two getters return null. Beyond the final fields, the only state is the shared
 * process list, filled once in the static block, and the per-constant traffic-analysis flag.
 */
package com.ixnotor.sem.dsm.templates.osservices.modules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public enum AgettyModularEnum implements IModularEnum {

    /**
     * The single constant uses the indexOf constructor, so its matcher is the plain text given
     * second, its capture fields are null and its pattern type is 3.
     */
    IO_ERROR("I/O Error","Input/output error", getDefaultEventCategory(), null),
	 ;

    /**
     * Static, so every constant shares it; the static block fills it after all constants are
     * built, which works because no constructor reads it.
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

    /**
     * Returns a literal instead of reading a static field, which is why the constant declarations
     * can call it before the static block has run.
     */
    public static String getDefaultEventCategory() {
        return "agetty";
    }

    public static List<String> getAcceptedProccesses() {
        // Hands out the list object itself, not a copy, so a caller that adds or removes an entry
        // changes it for every constant.
        return acceptedProcesses;
    }
    
    @Override
    public List<String> getAcceptedProccessList() {
        return acceptedProcesses;
    }

    AgettyModularEnum(String cmd, AdaptivePattern pat, NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags) {
        adaptivepattern = pat;
        pattern = null;
        this.cmd = cmd;

        this.identityFlags = identityFlags;
        this.indexOf = null;

        this.eventCategory = eventCategory;

        this.captureFields = captureFields;
        type = 1;
    }



    AgettyModularEnum(String cmd, Pattern pat, NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags) {
        adaptivepattern = null;
        pattern = pat;
        this.cmd = cmd;

        this.identityFlags = identityFlags;
        this.indexOf = null;

        this.eventCategory = eventCategory;

        this.captureFields = captureFields;
        type = 2;

    }

    AgettyModularEnum(String cmd, String indexOf, String eventCategory, Integer identityFlags) {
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
        // Built from the default category, not from a constant's own eventCategory, so every
        // constant returns the same value.
        return OSServicesIterator.buildUnknownCommand(
           getDefaultEventCategory());
    }

    static {
        acceptedProcesses = new LinkedList<String>();
        acceptedProcesses.add("agetty");
                
    }
    
    /**
     * Mutable and per constant; an enum constant is a single instance, so
     * setContributesToTrafficAnalysis changes what every holder of that constant sees. Starts
     * false.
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
