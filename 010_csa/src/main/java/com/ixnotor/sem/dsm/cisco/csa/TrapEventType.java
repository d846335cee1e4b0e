/*
 * Maps the event-type labels found in trap payloads to constants. CSA looks up the label text and
 * then puts the constant's name, not its label, into the command string. getType compares labels
 * exactly and case-sensitively, so "network shield" or any unlisted text falls back to UNKNOWN.
 */
package com.ixnotor.sem.dsm.cisco.csa;

public enum TrapEventType {

	UNKNOWN("Null"),
	FILE_ACCESS_CONTROL("File access control"),
	NETWORK_ACCESS_CONTROL("Network access control"),
	NETWORK_SHIELD("Network shield"),
	REGISTRY_ACCESS_CONTROL("Registry access control"),
	SYSTEM_API_CONTROL("System API control"),
	SNIFFER_AND_PROTOCOL_DETECTION("Sniffer and protocol detection"),
	FILE_VERSION_CONTROL("File version control"),
	COM_COMPONENT_ACCESS_CONTROL("COM component access control"),
	CLIPBOARD_ACCESS_CONTROL("Clipboard access control"),
	SERVICE_RESTART("Service restart"),
	NT_EVENT_LOG("NT Event log"),
	APPLICATION_CONTROL("Application control"),
	AGENT_SERVICE_CONTROL("Agent service control"),
	AGENT_UI_CONTROL("Agent UI control"),
	DATA_ACCESS_CONTROL("Data access control"),
	CONNECTION_RATE_LIMIT("Connection rate limit"),
	ANALYSIS("Analysis"),
	KERNEL_PROTECTION("Kernel protection"),
	NETWORK_INTERFACE_CONTROL("Network interface control"),
	ROOTKIT_KERNEL_PROTECTION("Rootkit / kernel protection"),
	BUFFER_OVERFLOW("Buffer overflow"),
	SYSLOG_CONTROL("Syslog control"),
	RESOURCE_ACCESS_CONTROL("Resource access control"),
	DOWNLOADED_CONTENT("Downloaded content"),
	GLOBAL_VIRUS_SCAN("Global virus scan"),
	GLOBAL_EVENT_LOG("Global event log"),
	GLOBAL_NETWORK_SCAN("Global network scan"),
	GLOBAL_EMAIL_WORM("Global email worm"),
	GLOBAL_IP_ADDRESS_QUARANTINE("Global IP address quarantine"),
	SELF_PROTECTION("Self Protection"),
	ADMINISTRATIVE("Administrative"),
	NETWORK_WORM_PROTECTION("Network worm protection"),
	TROJAN_DETECTION("Trojan detection"),
	FILE_MONITOR("File monitor"),
	PROFILER("Profiler");

	private String strText;
    
    private TrapEventType(String _strText){
        this.strText = _strText;
    }

    public String getText(){
        return strText;
    }
    
    /**
     * Scans all constants in order; a null argument matches nothing because equals(null) is false,
     * so it returns UNKNOWN, as does the literal "Null", which is UNKNOWN's own label.
     */
    public static TrapEventType getType(String _strText){
        for (final TrapEventType theTrap : TrapEventType.values()){
            if(theTrap.getText().equals(_strText))
            	return theTrap;
        }
        return UNKNOWN;
    }
    
}
