/*
 * Bundles what an INBFSetter needs: the builder to write into, the captured text, and a date
 * pattern string that only EventTimeSetter reads. All three can be changed after construction, and
 * none is checked for null here.
 */
package com.ixnotor.sem.dsm.templates.osservices.util.field;

import com.ixnotor.sem.dsm.INevBuilder;

public class ParameterContainer
{
    private INevBuilder nb;
    private String value;
    /**
     * Kept as a pattern string, not a formatter; EventTimeSetter builds a new SimpleDateFormat
     * from it on every call, and when it is null, EventTimeSetter sets nothing.
     */
    private String simpleDateFormat;
    
    public INevBuilder getNb()
    {
        return nb;
    }

    public void setNb(INevBuilder nb)
    {
        this.nb = nb;
    }

    public ParameterContainer(INevBuilder nb, String value, String simpleDateFormat)
    {
        super();
        this.nb = nb;
        this.value = value;
        this.simpleDateFormat = simpleDateFormat;
    }
    
    @Override
    public String toString()
    {
        return "ParameterContainer [nb=" + nb + ", simpleDateFormat=" + simpleDateFormat + ", value=" + value + "]";
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getSimpleDateFormat()
    {
        return simpleDateFormat;
    }

    public void setSimpleDateFormat(String simpleDateFormat)
    {
        this.simpleDateFormat = simpleDateFormat;
    }
}
