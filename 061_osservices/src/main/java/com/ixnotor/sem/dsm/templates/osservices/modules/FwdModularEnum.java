/*
 * Recognises session records from the fwdd process. Three constants match "session-close",
 * "session-deny" and "session-init" lines with AdaptivePatterns that capture source and
 * destination address and port plus a protocol number, and one constant matches a fixed substring.
 * Each pattern constant's NBFieldEnum array lists fields for its capture groups in order. Matcher
 * storage, the process list and the traffic-analysis flag follow the same three-type layout as the
 * other modular enums, with getPatternType choosing which getter is non-null.
 */
package com.ixnotor.sem.dsm.templates.osservices.modules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public enum FwdModularEnum implements IModularEnum{
    
    SESSION_CLOSED("session-close",
            AdaptivePattern.compile("session-close - (?:reason=|(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)/(\\d{1,5})\\s*->\\s*(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)/(\\d{1,5}), (\\d+))"),
            new NBFieldEnum[]{NBFieldEnum.SRC_IP, NBFieldEnum.SRC_PORT, NBFieldEnum.DST_IP, NBFieldEnum.DST_PORT, NBFieldEnum.PROTOCOL,NBFieldEnum.PROTOCOL}, getDefaultEventCategory()   ,null),

    //session-deny - 192.168.102.220/3076->10.20.241.4/80, 6
    SESSION_DENIED("session-deny",
            AdaptivePattern.compile("session-deny - (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)/(\\d{1,5})\\s*->\\s*(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)/(\\d{1,5})(?:, (\\d+)| (\\d+))"),
            new NBFieldEnum[]{NBFieldEnum.SRC_IP, NBFieldEnum.SRC_PORT, NBFieldEnum.DST_IP, NBFieldEnum.DST_PORT, NBFieldEnum.PROTOCOL,NBFieldEnum.PROTOCOL}, getDefaultEventCategory(),null),
   
    SESSION_INIT("session-init",
            AdaptivePattern.compile("session-init - (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)/(\\d{1,5})\\s*->\\s*(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)/(\\d{1,5})(?:, (\\d+))?"),
            new NBFieldEnum[]{NBFieldEnum.SRC_IP, NBFieldEnum.SRC_PORT, NBFieldEnum.DST_IP, NBFieldEnum.DST_PORT, NBFieldEnum.PROTOCOL}, getDefaultEventCategory(), null),

    /**
     * Matches any line containing that substring under the generic command "misc".
     */
    MISC1("misc","nh_index_tree_ifl_get",getDefaultEventCategory(),null),
    ;

    private final AdaptivePattern adaptivepattern;
    private final Pattern pattern;
    /**
     * Holds 1, 2 or 3, according to the constructor that ran. Constructor 1 leaves pattern and
     * indexOf null, 2 leaves adaptivepattern and indexOf null, and 3 leaves both patterns and
     * captureFields null.
     */
    private int type;
    private final String cmd;
    private final Integer identityFlags;
    private final String indexOf;
    private final String eventCategory;
    private final NBFieldEnum[] captureFields;
    
    public static String getDefaultEventCategory(){
        return "fwdd";
    }
    
    /**
     * Holds the single accepted process name; both accessors return this same mutable list
     * instance.
     */
    private static final List<String> acceptedProcesses = new LinkedList<>();
    static {
        acceptedProcesses.add("fwdd");
    }
    
    public static List<String> getAcceptedProccesses(){
        return acceptedProcesses;
    }
    
    public List<String> getAcceptedProccessList(){
        return acceptedProcesses;
    }
    
    // pattern type 1: adaptive pattern
    FwdModularEnum(String cmd, AdaptivePattern pat, NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags) {
        this.adaptivepattern = pat;
        this.pattern = null;
        this.cmd = cmd;
        this.identityFlags = identityFlags;
        this.indexOf = null;
        this.eventCategory = eventCategory;
        this.captureFields = captureFields;
        this.type = 1;
    }
    
    // pattern type 2: plain regular expression
    FwdModularEnum(String cmd, Pattern pat, NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags) {
        this.adaptivepattern = null;
        this.pattern = pat;
        this.cmd = cmd;
        this.identityFlags = identityFlags;
        this.indexOf = null;
        this.eventCategory = eventCategory;
        this.captureFields = captureFields;
        this.type = 2;
    }    
    
    // pattern type 3: substring match
    FwdModularEnum(String cmd, String indexOf, String eventCategory, Integer identityFlags) {
        this.adaptivepattern = null;
        this.pattern = null;
        this.cmd = cmd;
        this.identityFlags = identityFlags;
        this.indexOf = indexOf;
        this.eventCategory = eventCategory;
        this.captureFields = null;
        this.type = 3;
    }
    

    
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
    
    public NBFieldEnum[] getCaptureFields() {
        return captureFields;
    }
    
    public String toString() {
        return Patterns.toString(this);
    }

    public Integer getIdentityFlags() {
        return identityFlags;
    }
    
    public String getSimpleDateFormat(){
        return null;
    }
    
    public String getUnknownCommand() {
        return OSServicesIterator.buildUnknownCommand(getDefaultEventCategory());
    }
    
    /**
     * Per-constant flag, false until set; because constants are singletons, setting it has a
     * global effect.
     */
    private boolean contributesToTA = false;
    public void setContributesToTrafficAnalysis(boolean contributesToTrafficAnalysis){
        this.contributesToTA = contributesToTrafficAnalysis;
    }
    public boolean contributesToTrafficAnalysis(){
        return contributesToTA;
    }

    /**
     * @return the type
     */
    public int getPatternType() {
        return type;
    }

    /**
     * @return the pattern
     */
    public Pattern getPattern() {
        return pattern;
    }
}// END ENUM
