/*
 * Common contract for the per-process enums. Each constant exposes one matcher chosen by
 * getPatternType (adaptive pattern, plain pattern or substring), field names for its capture
 * groups, an event category, accepted process names and a settable traffic-analysis flag.
 */
package com.ixnotor.sem.dsm.templates.osservices.modules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;

import java.util.List;
import java.util.regex.Pattern;

public interface IModularEnum {
    public boolean contributesToTrafficAnalysis();
    public void setContributesToTrafficAnalysis(boolean contributesToTrafficAnalysis);
    public List<String> getAcceptedProccessList();
    public AdaptivePattern getAdaptivePattern();
    public NBFieldEnum[] getCaptureFields();
    public String getCommand();
    public String getEventCategory();
    public String getIndexOf();
    public Pattern getPattern();
    public int getPatternType();
    public String getSimpleDateFormat();
    public String getUnknownCommand();
    public String toString();
    public Integer getIdentityFlags();
    public int getQidmapLookupId();
}// END INTERFACE
