/*
 * Recognises messages from the rhnsd process by plain text. Each of the three constants carries a
 * search string (type 3) rather than a pattern, so none of them captures fields. The enum also
 * exposes a one-entry accepted-process list, a default category of "Rhnsd" that feeds the
 * unknown-command value, and a mutable traffic-analysis flag on each constant. Callers pick how to
 * match from getPatternType, which returns 3 for every declared constant.
 */
package com.ixnotor.sem.dsm.templates.osservices.modules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public enum RhnsdModulerEnum implements IModularEnum {
    /**
     * The search text is the launch message for /usr/sbin/rhn_check; the identity flags are null
     * here and for the other two constants.
     */
    RHNSD_RUNNING_rhn_check("Launch_rhn_check", "running program /usr/sbin/rhn_check", getDefaultEventCategory(), null),
    /**
     * The search text is the systemid path alone, with no surrounding words.
     */
    RHNSD_AUTH("Rhnsd_authenticates","/etc/sysconfig/rhn/systemid" , getDefaultEventCategory(), null),
    /**
     * Neither this path nor the systemid path contains the other, so their two search texts do not
     * overlap.
     */
    RHNSD_CONFIGURATION("Rhnsd_Configuration", "/etc/sysconfig/rhn/rhnsd", getDefaultEventCategory(), null);
    
    /**
     * Both getters return this same list object, so a change made through either one is seen by
     * all callers.
     */
    private final static List<String> acceptedProcesses;

    private final AdaptivePattern adaptivepattern;


    private final Pattern        pattern;
    /**
     * Assigned only by a constructor; every constant here is built with search text and reports 3.
     */
    private       int            type;
    private final String         cmd;
    private final Integer        identityFlags;
    private final String         indexOf;
    private final String         eventCategory;
    private final NBFieldEnum[]  captureFields;

    public static String getDefaultEventCategory()
    {
        // Capitalised "Rhnsd", while the accepted process name is the lower-case "rhnsd"; the
        // category and the process name are kept as separate values.
        return "Rhnsd";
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


    RhnsdModulerEnum(final String cmd, final AdaptivePattern pat, final NBFieldEnum[] captureFields,  final String eventCategory, final Integer identityFlags)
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

    RhnsdModulerEnum(final String cmd, final Pattern pat, final NBFieldEnum[] captureFields, final String eventCategory, final Integer identityFlags)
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
     * Every declared constant goes through here. For each of them getIndexOf is non-null, while
     * getAdaptivePattern, getPattern and getCaptureFields return null.
     */
    RhnsdModulerEnum(final String cmd, final String indexOfText, final String eventCategory, final Integer identityFlags)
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
     * The id comes from OSServicesIterator and is the same for all three constants.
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
     * Patterns.toString supplies the printed form; name() and valueOf keep using the declared
     * names such as RHNSD_AUTH.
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
     * Built from "Rhnsd", the value returned by getDefaultEventCategory.
     */
    @Override
    public String getUnknownCommand() {
        return OSServicesIterator.buildUnknownCommand(getDefaultEventCategory());
    }

    /**
     * Each constant keeps its own flag, starting false. Because an enum constant is a single
     * shared instance, the setter changes the answer for all code.
     */
    private boolean contributesToTA = false;

    static {
        // Runs after the three constants are built, since enum constants are initialised first.
        acceptedProcesses = new LinkedList<String>();
        acceptedProcesses.add("rhnsd");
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
