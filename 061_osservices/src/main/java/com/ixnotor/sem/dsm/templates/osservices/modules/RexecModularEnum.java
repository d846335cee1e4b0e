/*
 * Recognises rexec log lines from the in.rexecd, rexecd and rexec(pam_unix) processes. Its single
 * constant, LOGIN, pulls the client address and the user name out of a login message. Each
 * constant carries one match kind, picked by its constructor: an AdaptivePattern as type 1, a
 * regex Pattern as type 2, or plain text as type 3. Callers use getPatternType to know which
 * getter is non-null. The accepted-process list and each constant's traffic-analysis flag are
 * mutable state, shared by everything that holds these values.
 */
package com.ixnotor.sem.dsm.templates.osservices.modules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public enum RexecModularEnum implements IModularEnum
{
    
    
    LOGIN("rexec_login", AdaptivePattern.compile("login from (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+) as ([A-Za-z0-9\\.@_-]*)")
            , new NBFieldEnum[]{NBFieldEnum.SRC_IP, NBFieldEnum.USERNAME},getDefaultEventCategory(), 3);
    

    /**
     * Both getters return this list directly, so a change made by one caller is visible to all.
     */
    private final static List<String> acceptedProcesses;

    private final AdaptivePattern adaptivepattern;


    private final Pattern        pattern;
    /**
     * Assigned only in the constructors; LOGIN is built with an AdaptivePattern, so it reports 1.
     */
    private       int            type;
    private final String         cmd;
    private final Integer        identityFlags;
    private final String         indexOf;
    private final String         eventCategory;
    private final NBFieldEnum[]  captureFields;

    public static String getDefaultEventCategory()
    {
        return "rexec";
    }

    public static List<String> getAcceptedProccesses()
    {
        return acceptedProcesses;
    }

    @Override
    public List<String> getAcceptedProccessList()
    {
        return acceptedProcesses;
    }


    RexecModularEnum(final String cmd, final AdaptivePattern pat, final NBFieldEnum[] captureFields,  final String eventCategory, final Integer identityFlags)
    {
        this.adaptivepattern = pat;
        this.pattern = null;
        this.cmd = cmd;
        this.identityFlags = identityFlags;
        this.indexOf = null;
        this.eventCategory = eventCategory;
        this.captureFields = captureFields;
        this.type = 1;
    }

    /**
     * Type 2 keeps a java.util.regex Pattern and leaves adaptivepattern and indexOf null.
     */
    RexecModularEnum(final String cmd, final Pattern pat, final NBFieldEnum[] captureFields, final String eventCategory, final Integer identityFlags)
    {
        this.adaptivepattern = null;
        this.pattern = pat;
        this.cmd = cmd;
        this.identityFlags = identityFlags;
        this.indexOf = null;
        this.eventCategory = eventCategory;
        this.captureFields = captureFields;
        this.type = 2;
    }

    /**
     * Type 3 keeps only the search text, and captureFields is null rather than empty.
     */
    RexecModularEnum(final String cmd, final String indexOfText, final String eventCategory, final Integer identityFlags)
    {
        this.adaptivepattern = null;
        this.pattern = null;
        this.cmd = cmd;
        this.identityFlags = identityFlags;
        this.indexOf = indexOfText;
        this.eventCategory = eventCategory;
        this.captureFields = null;
        this.type = 3;
    }




    /**
     * Every constant returns the same id, taken from OSServicesIterator.
     */
    @Override
    public int getQidmapLookupId()
    {
        return OSServicesIterator.getQidmapDeviceTypeID();
    }

    public String getIndexOf()
    {
        return indexOf;
    }
    public AdaptivePattern getAdaptivePattern() {
       return this.adaptivepattern;

    }

    public String getCommand() {
        return this.cmd;

    }

    public String getEventCategory() {
        return this.eventCategory;

    }

    @Override
    public NBFieldEnum[] getCaptureFields() {
        return this.captureFields;
    }

    /**
     * Patterns.toString supplies the printed form, while name() and valueOf still use "LOGIN".
     */
    @Override
    public String toString() {
        return Patterns.toString(this);
    }

    public Integer getIdentityFlags() {
        return this.identityFlags;
    }
    @Override
    public String getSimpleDateFormat() {
        return null;
    }
    /**
     * Built from the default category "rexec", not from the constant's own eventCategory, although
     * LOGIN happens to use the same value.
     */
    @Override
    public String getUnknownCommand() {
        return OSServicesIterator.buildUnknownCommand(getDefaultEventCategory());
    }

    /**
     * Starts false. Since LOGIN is one shared instance, calling the setter changes the answer for
     * every caller for the rest of the run.
     */
    private boolean contributesToTA = false;

    static {
        // Runs after LOGIN has been constructed, because enum constants are initialised before the
        // other static state; constructors therefore must not use this list.
        acceptedProcesses = new LinkedList<String>();
        acceptedProcesses.add("in.rexecd");
        acceptedProcesses.add("rexecd");
        acceptedProcesses.add("rexec(pam_unix)");
    }



    public void setContributesToTrafficAnalysis(boolean contributesToTrafficAnalysis) {
        this.contributesToTA = contributesToTrafficAnalysis;
    }
    public boolean contributesToTrafficAnalysis() {
        return this.contributesToTA;
    }
    @Override
    public Pattern getPattern() {
        return this.pattern;
    }
    @Override
    public int getPatternType()
    {
        return this.type;
    }
}
