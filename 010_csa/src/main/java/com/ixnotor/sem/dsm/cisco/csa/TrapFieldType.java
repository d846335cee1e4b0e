/*
 * Positions of the tab-separated trap fields; CSA indexes the split payload by each constant's
 * ordinal, so reordering constants changes which field is read.
 */
package com.ixnotor.sem.dsm.cisco.csa;

public enum TrapFieldType {
	UPTIME,
	OID,
	EVENT_ID,
	RULE_ID,
	HOST_NAME,
	EVENT_TIME,
	SEVERITY_CODE,
	EVENT_CODE,
	PROCESS_NAME,
	FILE_NAME,
	SOURCE_IP_ADDRESS,
	DESTINATION_IP_ADDRESS,
	EVENT_TEXT,
	HOST_ID,
	CURRENT_HOST_IP_ADDRESS,
	HOST_OS_TYPE,
	SOURCE_PORT,
	DESTINATION_PORT,
	EVENT_TYPE,
	RULE_DESCRIPTION,
	POLICY_ID,
	POLICY_NAME,
	BUTTON_CODE,
	USER_NAME
}
