/*
 * Short error codes that the Oracle listener tail validator passes when it reports an error, one
 * for each field or rule, so each message can be linked to its input.
 */
package com.ixnotor.sem.ui.semservices.sensorDevice.error;

public class ErrorCodeOracleListenerTail {

    public static final short PC_ORACLETAIL_USERNAME = 27570;
    public static final short PC_ORACLETAIL_PASSWORD = 27571;
    public static final short PC_ORACLETAIL_DOMAIN = 27572;
    public static final short PC_ORACLETAIL_FOLDER_PATH = 27574;
    public static final short PC_ORACLETAIL_FILE_PATTERN = 27575;
    public static final short PC_ORACLETAIL_REFRESH_MILLIS = 27576;
    public static final short PC_ORACLETAIL_SERVER_ADDRESS = 27577;
    /**
     * The pattern's regex syntax has its own code, separate from its emptiness and length code.
     */
    public static final short PC_ORACLETAIL_FILE_PATTERN_REGEX = 27578;
    public static final short PC_ORACLETAIL_THROTTLE_EPS = 27580;
    public static final short PC_ORACLETAIL_PASSWORD_CONFIRM = 27581;
    /**
     * The address length gets a code apart from address format, since both can fail together.
     */
    public static final short PC_ORACLETAIL_SERVER_ADDRESS_LENGTH = 27582;
}
