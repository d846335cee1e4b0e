package com.ixnotor.sem.ui.semservices.sensorDevice;

/**
 * Stand-in for the web UI's form field description (the UI host is not available): an input type,
 * the form key and the key of its label in the UI's resource bundle.
 */
public class Param {

    public enum ParamType { TEXT, PASSWORD, BOOLEAN, HIDDEN }

    public ParamType type;
    public String paramName;
    public String labelKey;

    public Param(ParamType type, String paramName, String labelKey) {
        this.type = type;
        this.paramName = paramName;
        this.labelKey = labelKey;
    }
}
