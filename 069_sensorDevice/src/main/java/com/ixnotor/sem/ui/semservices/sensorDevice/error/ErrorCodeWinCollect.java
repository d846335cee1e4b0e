/*
 * Holds seventeen short error-code constants numbered from 29021 to 29037, with no behaviour of
 * its own. Callers compare or report these values. Several inputs have a pair of codes, one for
 * the value itself and a TOO_LONG partner. Every value stays below the short maximum of 32767.
 */
package com.ixnotor.sem.ui.semservices.sensorDevice.error;

public class ErrorCodeWinCollect
{
	public static final short PC_WINCOLLECT_DOMAIN_NAME_TOO_LONG = 29021;
	public static final short PC_WINCOLLECT_AUTH_USER_NAME = 29022;
	public static final short PC_WINCOLLECT_AUTH_USER_NAME_TOO_LONG = 29023;
	public static final short PC_WINCOLLECT_AUTH_PASSWORD = 29024;
	public static final short PC_WINCOLLECT_AUTH_PASSWORD_TOO_LONG = 29025;
	public static final short PC_WINCOLLECT_LOGS_TO_MONITOR = 29026;
	public static final short PC_WINCOLLECT_LOGS_TO_MONITOR_TOO_LONG = 29027;
	public static final short PC_WINCOLLECT_LOGS_TO_MONITOR_BAD_FORMAT = 29028;
	public static final short PC_WINCOLLECT_MACHINE_NAME_LIST = 29029;
	public static final short PC_WINCOLLECT_EVENT_TYPE = 29030;
	/**
	 * Numbered after EVENT_TYPE rather than next to MACHINE_NAME_LIST, so a TOO_LONG code cannot
	 * be assumed to sit directly after its base code.
	 */
	public static final short PC_WINCOLLECT_MACHINE_NAME_LIST_TOO_LONG = 29031;
	public static final short PC_WINCOLLECT_LOG_TYPE = 29032;
	public static final short PC_WINCOLLECT_CONFIRM_PASSWORD = 29033;
	public static final short PC_WINCOLLECT_XML_VALIDATE = 29034;
	public static final short PC_WINCOLLECT_SELECT_PATHS = 29035;
	public static final short PC_WINCOLLECT_POLL_INTERVAL = 29036;
	public static final short PC_WINCOLLECT_SELECT_AGENT = 29037;
}
