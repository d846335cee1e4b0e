/*
 * Regex fragments for common event fields, each wrapped in one capture group, plus the three ways
 * a module entry can match and a debug formatter for such entries. The fragments are plain strings
 * meant to be concatenated into larger patterns.
 */
package com.ixnotor.sem.dsm.templates.osservices.util;

import com.ixnotor.sem.dsm.templates.osservices.modules.IModularEnum;

public class Patterns
{
    /**
     * A dotted quad, or failing that any run of non-whitespace, so IPv6 addresses and host names
     * match too; IPORV6IP below is the same expression.
     */
    public static final String IP = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)";
    public static final String IPORV6IP = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|\\S+)";
    /**
     * One to five digits with no numeric bound, so both 22 and 99999 match.
     */
    public static final String PORT = "(\\d{1,5})";
    /**
     * The star allows an empty match, so a missing user still satisfies a pattern built from this.
     */
    public static final String USER = "([A-Za-z0-9\\.@_-]*)";
    public static final String GROUPNAME = "(\\w+)";
    public static final String HOSTNAME = "(\\S+)";

    public static final int ADAPTIVEPATTERN = 1;
    public static final int PATTERN = 2;
    public static final int INDEXOF = 3;
    
    /**
     * Display names for the three match kinds; toString returns the name given here, such as
     * "IndexOf".
     */
    public enum Type 
    {
        ADAPTIVEPATTERN ("AdaptivePattern", Patterns.ADAPTIVEPATTERN), 
        PATTERN ("Pattern", Patterns.PATTERN), 
        INDEXOF ("IndexOf", Patterns.INDEXOF);
        
        private String name;
        Type (String name, int type)
        {
            this.name = name;
        }
        
        public String toString() { return name; }
    }
    
    /**
     * Produces, for example, "a.b.X[cmd=sshd, Pattern=<regex>, eventCat=<cat>, capFields=<list>]";
     * a pattern type outside the three cases adds nothing between the cmd and eventCat parts.
     */
    public static String toString(IModularEnum pat)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(pat.getClass().getCanonicalName());
        sb.append("[cmd=");
        sb.append(pat.getCommand());
        sb.append(", ");
        switch (pat.getPatternType())
        {
        case ADAPTIVEPATTERN:
            sb.append("AdaptivePattern=");
            sb.append(pat.getAdaptivePattern().getRegex());
            break;
        case PATTERN:
            sb.append("Pattern=");
            sb.append(pat.getPattern().pattern());
            break;
        case INDEXOF:
            sb.append("IndexOf=");
            sb.append(pat.getIndexOf());
            break;
        }
        sb.append(", eventCat=");
        sb.append(pat.getEventCategory());
        sb.append(", capFields=");
        sb.append(NBFieldEnum.showIntList(pat.getCaptureFields()));
        sb.append("]");
        return sb.toString();
    }
}
