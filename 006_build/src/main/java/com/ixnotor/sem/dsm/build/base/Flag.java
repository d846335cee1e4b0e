package com.ixnotor.sem.dsm.build.base;

/**
 * A name/value flag of a builder or pattern, as handed to the generator templates ($flag.name,
 * $flag.value).
 */
public class Flag
{
    private String name;

    private String value;

    public Flag(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }
}
