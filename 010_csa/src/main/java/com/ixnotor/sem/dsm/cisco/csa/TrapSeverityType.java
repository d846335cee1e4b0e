package com.ixnotor.sem.dsm.cisco.csa;

/**
 * Maps severity code strings "1" to "7" to levels. "Null", null or any other text returns NONE.
 */
public enum TrapSeverityType {
	NONE("Null"),			// Unknown
	INFORMATION("1"),		// Information level events
	NOTICE("2"),			// Notice level events
	WARNING("3"),			// Warning level events
	ERROR("4"),				// Error level events
	ALERT("5"),				// Alert level events
	CRITICAL("6"),			// Critical level events
	EMERGENCY("7");			// Emergency level events
	
	private String strText;
	
	private TrapSeverityType(String _strText){
	    this.strText = _strText;
	}
	
	public String getText(){
	    return strText;
	}
	
	public static TrapSeverityType getType(String _strText){
	    for (final TrapSeverityType theSeverity : TrapSeverityType.values()){
	        if(theSeverity.getText().equals(_strText))
	        	return theSeverity;
	    }
	    return NONE;
	}
}
