/*
 * Describes the smbd log messages this module recognises, one constant per message kind, each
 * holding exactly one way of matching a line: a substring to look for, or a compiled regex whose
 * groups fill the listed capture fields. Each constructor fills its own matcher, leaves the other
 * matcher fields null and records a type code that getPatternType reports. All constants share the
 * event category "smbd" and one static list of accepted processes, which holds only "smbd".
 */
package com.ixnotor.sem.dsm.linux.server.osmodule;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.modules.IModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

//Example Supported Logs
/*
 *Oct 20 09:43:17 smbd[0]: read_data: read failure for 256987 bytes to client 0.0.0.0. Error = Connection reset by peer
*/

public enum SmbdModularEnum implements IModularEnum
{
    /**
     * The second argument becomes indexOf, the text matched as a substring (type 3). These
     * constants capture no fields and pass null identity flags.
     */
    FAILED_PRINTER_RETRIVAL("Failed Printer Retrieval", "failed to retrieve", SmbdModularEnum.getDefaultEventCategory(), null),
    PRINTING_ASYNC("Printing Async", "cups_async_callback", SmbdModularEnum.getDefaultEventCategory(), null),
    PRINTING_CONNECT("Printing connect", "cups_connect", SmbdModularEnum.getDefaultEventCategory(), null),
    CONNECTION_REFUSED("Connection refused", "Connection refused", SmbdModularEnum.getDefaultEventCategory(), null),
    READ_FAILURE("Read failure", Pattern.compile("read_data: read failure for \\d+ bytes to client (\\d{1,3}.\\d{1,3}.\\d{1,3}.\\d{1,3})."),
            new NBFieldEnum[]{NBFieldEnum.SRC_IP}, SmbdModularEnum.getDefaultEventCategory(), null);
            
    /**
     * Java builds enum constants before it runs the static block, so this list is still null while
     * any constructor runs.
     */
    private static final List<String> acceptedProcesses;
    
    public static String getDefaultEventCategory()
    {
        return "smbd";
    }
    
    /**
     * The static and instance getters hand out the same shared, modifiable list rather than a
     * copy.
     */
    public static List<String> getAcceptedProccesses()
    {
        return acceptedProcesses;
    }
    
    @Override
    public List<String> getAcceptedProccessList()
    {
        return acceptedProcesses;
    }
    
    private final AdaptivePattern adaptivepattern;
    private final Pattern pattern;
    /**
     * The code is 1 for an adaptive pattern, 2 for a regex and 3 for a substring. Only the
     * constructor sets it.
     */
    private int type;
    private final String cmd;
    private final Integer identityFlags;
    private final String indexOf;
    private final String eventCategory;
    private static final String IP_Address = "\\d{1,3}.\\d{1,3}.\\d{1,3}.\\d{1,3}.";
    
    private final NBFieldEnum[] captureFields;
    
    /**
     * Builds a constant matched by an adaptive pattern, with pattern and indexOf left null.
     */
    SmbdModularEnum(String cmd, AdaptivePattern pat, NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags)
    {
        this.adaptivepattern = pat;
        this.pattern=null;
        this.cmd = cmd;
        this.identityFlags = identityFlags;
        this.indexOf = null;
        this.eventCategory = eventCategory;
        this.captureFields = captureFields;
        // adaptive pattern
        this.type = 1;
    }
    
    SmbdModularEnum(String cmd, Pattern pat, NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags)
    {
        this.adaptivepattern = null;
        this.pattern=pat;
        this.cmd = cmd;
        this.identityFlags = identityFlags;
        this.indexOf = null;
        this.eventCategory = eventCategory;
        this.captureFields = captureFields;
        // regex pattern
        this.type = 2;
    }
    /**
     * With captureFields null, a substring match extracts no fields.
     */
    SmbdModularEnum(String cmd, String indexOf, String eventCategory, Integer identityFlags) {
        this.adaptivepattern = null;
        this.pattern=null;
        this.cmd = cmd;
        this.identityFlags = identityFlags;
        this.indexOf = indexOf;
        this.eventCategory = eventCategory;
        this.captureFields = null;       
        // substring match
        this.type = 3;
    }
    
    @Override
    public int getQidmapLookupId()
    {
        // The id comes from OSServicesIterator, not from the constant, so every constant returns
        // the same value.
        return OSServicesIterator.getQidmapDeviceTypeID();
    }
    
    @Override
    public String getIndexOf() {
        return this.indexOf;
    }
    
    @Override
    public AdaptivePattern getAdaptivePattern()
    {
        return this.adaptivepattern;
    }
   
    @Override
    public String getCommand()
    {
        return this.cmd;
    }
    
    @Override
    public String getEventCategory()
    {
        return this.eventCategory;
    }
    
    @Override
    public NBFieldEnum[] getCaptureFields()
    {
        return this.captureFields;
    }
    
    @Override
    public String toString()
    {
        return Patterns.toString(this);
    }

    @Override
    public Integer getIdentityFlags() {
        return this.identityFlags;
    }
    
    @Override
    public String getSimpleDateFormat() 
    {
        // Returning null means this module supplies no date format of its own.
        return null;
    }
    
    @Override
    public String getUnknownCommand() 
    {
        // Built from the "smbd" category, so unmatched smbd lines fall under the same category as
        // matched ones.
        return OSServicesIterator.buildUnknownCommand(SmbdModularEnum.getDefaultEventCategory());
    }
    
    /**
     * Enum constants are singletons, so setting this flag changes it for every user of that
     * constant.
     */
    private boolean contributesToTA = false;
    
    @Override
    public void setContributesToTrafficAnalysis(boolean contributesToTrafficAnalysis) {
        this.contributesToTA = contributesToTrafficAnalysis;
    }
    
    @Override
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
        return type;
    }
    
    static
    {
           // This runs after every constant has been constructed, and it fills the list before any
           // getter can return it.
           acceptedProcesses = new LinkedList<String>();
           acceptedProcesses.add("smbd");
    }
}
