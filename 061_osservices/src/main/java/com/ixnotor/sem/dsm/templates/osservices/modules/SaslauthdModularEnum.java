/*
 * Recognises saslauthd log lines. Two plain-text constants cover an LDAP outage and an
 * authentication retry, and two AdaptivePattern constants pull the user name out of authentication
 * failures. Both failure constants share the command "Authentication failed", so two log formats
 * produce the same command. getPatternType reports each constant's match kind (1 AdaptivePattern,
 * 2 regex Pattern, 3 text), and only the matching getter returns non-null. Unlike the other
 * modules here, this enum starts the traffic-analysis flag at true.
 */
package com.ixnotor.sem.dsm.templates.osservices.modules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public enum SaslauthdModularEnum implements IModularEnum
{
    /**
     * Type 3 with no capture fields; the search text includes the LDAP error wording after the
     * colon.
     */
    SASLAUTHD_LDAP("LDAP failed", "user ldap_search_st() failed: Can't contact LDAP server", getDefaultEventCategory(), null),
    SASLAUTHD_RETRYING("saslauthd auth retry", "Retrying authentication", getDefaultEventCategory(), null),
    /**
     * Read as a regular expression, \w+ accepts only letters, digits and underscore.
     * "Authentication failed for bob: Invalid password" gives USERNAME "bob", but a name such as
     * john.doe leaves a dot where the colon must follow, so that line does not match.
     */
    AUTH_FAILURE1("Authentication failed", AdaptivePattern.compile("Authentication failed for (\\w+): Invalid password"), new NBFieldEnum[]{NBFieldEnum.USERNAME},getDefaultEventCategory(),null),
    /**
     * \s+ accepts any run of white space before the colon, and the escaped brackets must appear
     * literally. "do_auth         : auth failure: [user=bob]" gives USERNAME "bob".
     */
    AUTH_FAILURE2("Authentication failed", AdaptivePattern.compile("do_auth\\s+: auth failure: \\[user=(\\w+)\\]"), new NBFieldEnum[]{NBFieldEnum.USERNAME},getDefaultEventCategory(),null);



    /**
     * Filled in the static block and handed out as the same object by both getters, so any
     * caller's change affects all.
     */
    private final static List<String> acceptedProcesses;

    private final AdaptivePattern adaptivepattern;


    private final Pattern        pattern;
    /**
     * Set only in the constructors: SASLAUTHD_LDAP and SASLAUTHD_RETRYING report 3, AUTH_FAILURE1
     * and AUTH_FAILURE2 report 1.
     */
    private       int            type;
    private final String         cmd;
    private final Integer        identityFlags;
    private final String         indexOf;
    private final String         eventCategory;
    private final NBFieldEnum[]  captureFields;

    public static String getDefaultEventCategory()
    {
        return "saslauthd";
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
     * Type 1 stores the AdaptivePattern and its capture fields; pattern and indexOf stay null.
     */
    SaslauthdModularEnum(final String cmd, final AdaptivePattern pat, final NBFieldEnum[] captureFields,  final String eventCategory, final Integer identityFlags)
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

    SaslauthdModularEnum(final String cmd, final Pattern pat, final NBFieldEnum[] captureFields, final String eventCategory, final Integer identityFlags)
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
     * Type 3 stores only the search text; captureFields is null, not an empty array.
     */
    SaslauthdModularEnum(final String cmd, final String indexOfText, final String eventCategory, final Integer identityFlags)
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
     * The same OSServicesIterator id is returned for all four constants.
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
     * Always uses "saslauthd", never a constant's own eventCategory.
     */
    @Override
    public String getUnknownCommand() {
        return OSServicesIterator.buildUnknownCommand(getDefaultEventCategory());
    }

    /**
     * Starts true for each constant. Because each constant is one shared instance, setting it
     * false affects every later caller.
     */
    private boolean contributesToTA = true;

    static {
        // Enum constants are built before this block runs, so constructors cannot read
        // acceptedProcesses.
        acceptedProcesses = new LinkedList<String>();
        acceptedProcesses.add("saslauthd");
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
