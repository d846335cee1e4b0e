package com.ixnotor.sem.ui.semservices.sensorDevice.error;

/**
 * This purpose of this class is to provide a clear list of all the error codes
 * that are used by this module
 *
 */
public class ErrorCodeWindowsIis {
    /* Windows IIS Log File System */
    public final static short PC_IIS_USERNAME           = 27520;
    /**
     * Each code is tied to one field's error. The values skip some numbers, so a new code cannot
     * be derived from its neighbours.
     */
    public final static short PC_IIS_PASSWORD           = 27521;
    public final static short PC_IIS_DOMAIN             = 27522;
    public final static short PC_IIS_FOLDER_PATH        = 27524;
    public final static short PC_IIS_FILE_PATTERN       = 27525;
    public final static short PC_IIS_REFRESH_SECONDS    = 27526;
    public final static short PC_IIS_SERVER_ADDRESS     = 27527;
    public final static short PC_IIS_FILE_PATTERN_REGEX = 27528;
    public final static short PC_IIS_THROTTLE_EPS       = 27530;
    public final static short PC_IIS_PASSWORD_CONFIRM   = 27531;
    /**
     * Length errors for the server address use this code. Invalid-address errors use
     * PC_IIS_SERVER_ADDRESS.
     */
    public final static short PC_IIS_SERVER_ADDRESS_LENGTH   = 27532;
}
