/*
 * Recognises SMTP daemon lines from postfix/smtpd, smtpd and sSMTP. Two entries use
 * java.util.regex Patterns, for connection and mail-open messages, and GENERIC uses plain search
 * text. getPatternType tells callers which of the pattern, the AdaptivePattern or the search text
 * a constant carries; the other two are null. CONNECT_DISCONNECT has a null command and captures
 * COMMAND as a field instead. The accepted-process list and each constant's traffic-analysis flag
 * are mutable state shared by all callers.
 */
package com.ixnotor.sem.dsm.templates.osservices.modules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public enum SmtpModularEnum implements IModularEnum
{
    CONNECT_DISCONNECT(null, Pattern.compile("(disconnect|connect) from \\S+?\\[(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)\\]"), new NBFieldEnum[]{NBFieldEnum.COMMAND,NBFieldEnum.SRC_IP},getDefaultEventCategory(),null),
    /**
     * The pattern has no groups, and its capture list is a zero-length array rather than null.
     */
    CANNOT_OPEN_MAIL("Cannot open mail", Pattern.compile("Cannot open mail"), new NBFieldEnum[]{},getDefaultEventCategory(),null),
    /**
     * Type 3, with a single space as its search text and "Generic OSService" as its category
     * instead of the default "smtp".
     */
    GENERIC("smtp"," ", "Generic OSService", null);


    /**
     * The same list object is returned by both getters, so changes made by one caller reach all.
     */
    private final static List<String> acceptedProcesses;

    private final AdaptivePattern adaptivepattern;


    private final Pattern        pattern;
    /**
     * Set only in the constructors: 2 for the two Pattern constants and 3 for GENERIC.
     */
    private       int            type;
    private final String         cmd;
    private final Integer        identityFlags;
    private final String         indexOf;
    private final String         eventCategory;
    private final NBFieldEnum[]  captureFields;

    public static String getDefaultEventCategory()
    {
        return "smtp";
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


    SmtpModularEnum(final String cmd, final AdaptivePattern pat, final NBFieldEnum[] captureFields,  final String eventCategory, final Integer identityFlags)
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

    SmtpModularEnum(final String cmd, final Pattern pat, final NBFieldEnum[] captureFields, final String eventCategory, final Integer identityFlags)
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
     * Here captureFields is null, while CANNOT_OPEN_MAIL holds an empty array, so readers must
     * handle both.
     */
    SmtpModularEnum(final String cmd, final String indexOfText, final String eventCategory, final Integer identityFlags)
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
     * Every constant returns the id held by OSServicesIterator.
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
     * Built from "smtp", even for GENERIC, whose own category differs.
     */
    @Override
    public String getUnknownCommand() {
        return OSServicesIterator.buildUnknownCommand(getDefaultEventCategory());
    }

    /**
     * Starts false for each constant; the setter changes a shared enum instance, so the new value
     * holds for every user for the rest of the run.
     */
    private boolean contributesToTA = false;

    static {
        // Runs after the three constants are constructed, because enum constants are initialised
        // before other static state.
        acceptedProcesses = new LinkedList<String>();
        acceptedProcesses.add("postfix/smtpd");
        acceptedProcesses.add("smtpd");
        acceptedProcesses.add("sSMTP");
    }



    public void setContributesToTrafficAnalysis(boolean contributesToTrafficAnalysis) {
        this.contributesToTA = contributesToTrafficAnalysis;
    }
    public boolean contributesToTrafficAnalysis() {
        return this.contributesToTA;
    }
    @Override
    public int getPatternType()
    {
        return this.type;
    }
    @Override
    public Pattern getPattern() {
        return this.pattern;
    }
}
