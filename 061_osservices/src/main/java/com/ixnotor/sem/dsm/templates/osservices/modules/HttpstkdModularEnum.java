/*
 * Recognises successful authentication records from the httpstkd process with one plain-regex
 * constant that captures event time, user name and source address. Unlike the sibling enums, its
 * regex constructor also takes a date layout, which getSimpleDateFormat returns alongside the
 * captured time. The other two constructors leave that layout null. The category, process list and
 * traffic-analysis flag work as in the sibling enums.
 */
package com.ixnotor.sem.dsm.templates.osservices.modules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public enum HttpstkdModularEnum implements IModularEnum{
    
    //DATE=20110131135325 GMT HOST=gateway.example PROG=HTTPSTK LVL=Auth SRC.FQDN=hostagent.example SRC.USR="sampleuser" MSG="Successful" SRC.IP="203.0.113.80" 
    Auth("authentication_success",
            Pattern.compile("DATE=(\\d{14}) GMT HOST=\\S+ PROG=HTTPSTK LVL=Auth SRC\\.FQDN=\\S+ SRC\\.USR=\"(\\S+?)\" MSG=\"Successful\" SRC\\.IP=\"(\\S+?)\""),
            new NBFieldEnum[]{NBFieldEnum.EVENT_TIME, NBFieldEnum.USERNAME, NBFieldEnum.SRC_IP}, getDefaultEventCategory(),null, "yyyyMMddHHmmss")
    ;

    private final AdaptivePattern adaptivepattern;
    private final Pattern pattern;
    /**
     * Records which constructor ran, 1, 2 or 3, and so which matcher field is non-null.
     */
    private int type;
    private final String cmd;
    private final Integer identityFlags;
    private final String indexOf;
    private final String eventCategory;
    private final NBFieldEnum[] captureFields;
    
    /**
     * The category literal here is "nrm", not the process name; getUnknownCommand builds its
     * result from this value.
     */
    public static String getDefaultEventCategory(){
        return "nrm";
    }
    
    private static final List<String> acceptedProcesses = new LinkedList<>();
    static {
        acceptedProcesses.add("httpstkd");
    }
    
    public static List<String> getAcceptedProccesses(){
        return acceptedProcesses;
    }
    
    public List<String> getAcceptedProccessList(){
        return acceptedProcesses;
    }
    
       
    
    /**
     * Field initialisers run before any constructor body, so only the regex constructor's
     * assignment replaces this null, whatever the field's position in the source.
     */
    private String simpleDateFormat = null;
    
    // pattern type 1: adaptive pattern
    HttpstkdModularEnum(String cmd, AdaptivePattern pat, NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags) {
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
    HttpstkdModularEnum(String cmd, Pattern pat, NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags, String simpleDateFormat) {
        this.adaptivepattern = null;
        this.pattern = pat;
        this.cmd = cmd;
        this.identityFlags = identityFlags;
        this.indexOf = null;
        this.eventCategory = eventCategory;
        this.captureFields = captureFields;
        this.type = 2;
        this.simpleDateFormat = simpleDateFormat;
    }    
    
    // pattern type 3: substring match
    HttpstkdModularEnum(String cmd, String indexOf, String eventCategory, Integer identityFlags) {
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
        return this.simpleDateFormat;
    }

    public String getUnknownCommand() {
        return OSServicesIterator.buildUnknownCommand(getDefaultEventCategory());
    }
    
    /**
     * Mutable per-constant flag, false until set, shared by every user of the constant.
     */
    private boolean contributesToTA = false;
    public void setContributesToTrafficAnalysis(boolean contributesToTrafficAnalysis){
        this.contributesToTA = contributesToTrafficAnalysis;
    }
    public boolean contributesToTrafficAnalysis(){
        return contributesToTA;
    }

    /**
     * @return the pattern
     */
    public Pattern getPattern() {
        return pattern;
    }

    /**
     * @return the type
     */
    public int getPatternType() {
        return type;
    }
}// END ENUM
