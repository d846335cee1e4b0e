package com.ixnotor.sem.dsm.templates.leef;

/**
 * This interface is a marker for different types of event formats
 *
 * 
 */
public interface IFormatEvent {
}
