/*
 * Describes log lines from the "remote" and "remote(pam_unix)" processes, but declares no
 * constants, so only its static members are usable: the default category, the accepted-process
 * list and the unknown-command value built from that category. A constant would carry one of three
 * match kinds, fixed by the constructor that builds it: an AdaptivePattern (type 1), a
 * java.util.regex Pattern (type 2) or plain search text (type 3). The two kinds it does not use
 * stay null. Callers read the kind from getPatternType and then fetch the matching getter.
 */
package com.ixnotor.sem.dsm.templates.osservices.modules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public enum RemoteModularEnum implements IModularEnum
{
    /**
     * The constant list is empty, but Java still needs this semicolon before fields and methods
     * can follow in an enum body.
     */
    ;


    /**
     * Filled by the static block and returned as the same object by both getters, so an add or
     * remove made by one caller is seen by every other.
     */
    private final static List<String> acceptedProcesses;

    private final AdaptivePattern adaptivepattern;


    private final Pattern        pattern;
    /**
     * Not final, but only the constructors assign it: 1, 2 or 3, according to which of
     * adaptivepattern, pattern or indexOf they set.
     */
    private       int            type;
    private final String         cmd;
    private final Integer        identityFlags;
    private final String         indexOf;
    private final String         eventCategory;
    private final NBFieldEnum[]  captureFields;

    public static String getDefaultEventCategory()
    {
        return "remote";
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


    /**
     * Type 1 keeps only the AdaptivePattern; pattern and indexOf are left null.
     */
    RemoteModularEnum(final String cmd, final AdaptivePattern pat, final NBFieldEnum[] captureFields,  final String eventCategory, final Integer identityFlags)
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

    RemoteModularEnum(final String cmd, final Pattern pat, final NBFieldEnum[] captureFields, final String eventCategory, final Integer identityFlags)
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
     * Type 3 sets captureFields to null, not to an empty array, so code reading capture fields
     * must handle null for such constants.
     */
    RemoteModularEnum(final String cmd, final String indexOfText, final String eventCategory, final Integer identityFlags)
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
     * Does not depend on the constant: every constant reports the lookup id that
     * OSServicesIterator holds.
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
     * Only the printed form changes; name() and valueOf still work with the declared constant
     * name.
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
     * Always built from the default category "remote", never from a constant's own eventCategory.
     */
    @Override
    public String getUnknownCommand() {
        return OSServicesIterator.buildUnknownCommand(getDefaultEventCategory());
    }

    /**
     * An instance field on an enum constant behaves as global state, because each constant is a
     * single shared instance; a call to the setter changes the answer for all code for the rest of
     * the run.
     */
    private boolean contributesToTA = false;

    static {
        // Enum constants are initialised before this block runs, so a constructor that read
        // acceptedProcesses would see null.
        acceptedProcesses = new LinkedList<String>();
        acceptedProcesses.add("remote");
        acceptedProcesses.add("remote(pam_unix)");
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
