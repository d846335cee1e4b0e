/*
 * Mutable holder for a search result code that starts at NOT_FOUND_PERIOD (-1), with MODULE_FOUND
 * as 0 and NON_DEFAULT_SET as 1.
 */
package com.ixnotor.sem.dsm.templates.osservices.util;

public class Status
{
    int status = NOT_FOUND_PERIOD;
    public static final int NOT_FOUND_PERIOD = -1;
    public static final int MODULE_FOUND = 0;
    public static final int NON_DEFAULT_SET = 1;
    
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // Any other code leaves the name empty, giving "Status [status=]".
        switch (status)
        {
        case NOT_FOUND_PERIOD:
            sb.append("NOT_FOUND_PERIOD");
            break;
        case MODULE_FOUND:
            sb.append("MODULE_FOUND");
            break;
        case NON_DEFAULT_SET:
            sb.append("NON_DEFAULT_SET");
            break;
        }
        return "Status [status=" + sb + "]";
    }
    
    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }
}
