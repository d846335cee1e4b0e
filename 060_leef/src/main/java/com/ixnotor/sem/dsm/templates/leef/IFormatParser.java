/*
 * Parses one raw payload into an IFormatEvent; LEEFParser returns null on failure.
 */
package com.ixnotor.sem.dsm.templates.leef;

public interface IFormatParser {
    public IFormatEvent parseFormat(String format);
}
