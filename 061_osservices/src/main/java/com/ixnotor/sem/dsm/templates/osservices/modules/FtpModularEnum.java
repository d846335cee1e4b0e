/*
 * Describes how FTP-family log lines are recognised. Each constant pairs an event name with one
 * matcher: a compiled AdaptivePattern, a plain Pattern or a substring. getPatternType tells
 * callers which of the three getters holds that matcher. For pattern constants, the NBFieldEnum
 * array names the capture groups in order, so group 1 maps to the first entry. All constants share
 * one event category and one list of process names, while the traffic-analysis flag is mutable
 * state held per constant and seen by every user of it.
 */
package com.ixnotor.sem.dsm.templates.osservices.modules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public enum FtpModularEnum implements IModularEnum{

    LOST_CONNECTION("Lost Connection",
            AdaptivePattern.compile("lost connection to \\S+ \\[(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)\\]"), new NBFieldEnum[]{NBFieldEnum.SRC_IP}, getDefaultEventCategory(),null),

    /**
     * Substring constants carry no capture fields and no identity flag; the second argument is the
     * text searched for.
     */
    vsftpd_vsftpd_succeeded("vsftpd vsftpd succeeded", "vsftpd vsftpd succeeded", getDefaultEventCategory(),null),
    
    vsftpd_shutdown_succeeded("vsftpd shutdown succeeded", "vsftpd shutdown succeeded", getDefaultEventCategory(), null),
    
    SFTP_SESSION_OPENED("SFTP Session Opened",
            AdaptivePattern.compile("sftp.*?session opened for local user ([A-Za-z0-9\\.@_-]*) from \\[(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)\\]"), new NBFieldEnum[]{NBFieldEnum.USERNAME, NBFieldEnum.SRC_IP}, getDefaultEventCategory(),3),

    FTP_SESSION_OPENED("FTP Session Opened",
            AdaptivePattern.compile("session opened for local user ([A-Za-z0-9\\.@_-]*) from \\[(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)\\]"), new NBFieldEnum[]{NBFieldEnum.USERNAME, NBFieldEnum.SRC_IP}, getDefaultEventCategory(),3),
    
    FTP_SESSION_OPNED2("FTP Session Opened", "FTP session opened", getDefaultEventCategory(),null),
    
    SFTP_SESSION_CLOSED("SFTP Session Closed",
            AdaptivePattern.compile("sftp.*?session closed for local user ([A-Za-z0-9\\.@_-]*) from \\[(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)\\]"), new NBFieldEnum[]{NBFieldEnum.USERNAME, NBFieldEnum.SRC_IP}, getDefaultEventCategory(),null),

    FTP_SESSION_CLOSED("FTP Session Closed",
            AdaptivePattern.compile("session closed for local user ([A-Za-z0-9\\.@_-]*) from \\[(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)\\]"), new NBFieldEnum[]{NBFieldEnum.USERNAME, NBFieldEnum.SRC_IP}, getDefaultEventCategory(),null),
    ;

    private final AdaptivePattern adaptivepattern;
    private final Pattern pattern;
    /**
     * Set to 1, 2 or 3 by whichever constructor ran; it decides which of adaptivepattern, pattern
     * or indexOf is non-null.
     */
    private int type;
    private final String cmd;
    private final Integer identityFlags;
    private final String indexOf;
    private final String eventCategory;
    private final NBFieldEnum[] captureFields;
    
    /**
     * Returns a literal and reads no static field, which is why constant arguments can call it
     * while the static fields below are still uninitialised.
     */
    public static String getDefaultEventCategory(){
        return "ftp";
    }
    
    /**
     * Both accessors return this one list instance, so a change made through either is seen by
     * every constant.
     */
    private static final List<String> acceptedProcesses = new LinkedList<>();
    static {
        acceptedProcesses.add("vsftpd");
        acceptedProcesses.add("ftpd");
        acceptedProcesses.add("sftp-server");
        acceptedProcesses.add("in.ftpd");
        acceptedProcesses.add("proftpd");
    }
    
    public static List<String> getAcceptedProccesses(){
        return acceptedProcesses;
    }
    
    public List<String> getAcceptedProccessList(){
        return acceptedProcesses;
    }
    
    // pattern type 1: adaptive pattern
    FtpModularEnum(String cmd, AdaptivePattern pat, NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags) {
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
    FtpModularEnum(String cmd, Pattern pat, NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags) {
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
    FtpModularEnum(String cmd, String indexOf, String eventCategory, Integer identityFlags) {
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
     * Same value for every constant, read from OSServicesIterator at call time.
     */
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

    @Deprecated
    public Integer getIdentityFlags() {
        return identityFlags;
    }
    
    public String getSimpleDateFormat(){
        return null;
    }

    /**
     * Built from the default category, not from the per-constant eventCategory, which here is the
     * same for every constant.
     */
    public String getUnknownCommand() {
        return OSServicesIterator.buildUnknownCommand(getDefaultEventCategory());
    }
   
    /**
     * Enum constants are single instances, so setting this changes it for the whole JVM; it starts
     * false.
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
