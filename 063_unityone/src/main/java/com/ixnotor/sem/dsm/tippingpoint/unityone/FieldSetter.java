/*
 * Maps placeholder tokens such as "$$SRC_IP$$" onto the builder's setters, so a parser can fill an
 * event by token name. The builder fields themselves come from the parent class, and this class
 * only adds a dispatch step. Each setFieldValue call cleans up the value and routes it to the
 * setter whose token matches.
 */
package com.ixnotor.sem.dsm.tippingpoint.unityone;

import com.ixnotor.core.shared.qidmap.ISemEventQidMap;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilder;
import com.ixnotor.sem.types.ISourcePayload;
import com.ixnotor.sem.types.ProtocolIdReference;

public class FieldSetter extends NevBuilder implements INevBuilder {
	
	public FieldSetter(ISemEventQidMap qidMap, long createTime, ISourcePayload sourcePayload) {
		super(qidMap, createTime, sourcePayload);
	}
	
	/**
	 * Each constant's name holds the exact, case-sensitive token that setFieldValue compares
	 * against fieldName.
	 */
	public enum Fields {
		USERNAME("$$USER$$"), SRC_IP("$$SRC_IP$$"), SRC_PORT("$$SRC_PORT$$"), DST_IP("$$DST_IP$$"), 
		DST_PORT("$$DST_PORT$$"), PROTOCOL("$$PROTOCOL$$"), MAC("$$MAC_5COLON$$"),
		COMMAND("$$COMMAND$$"), DATETIME("$$DEVICE_DATETIME$$");
		private String name;
		Fields(String s){name = s;}
	}
	
	
	/**
	 * Takes a fieldname string and a field value string
	 * it compares the fieldname string to the Fields enumerator list to match up which field
	 * to set the provided field value to
	 * @param fieldName
	 * @param fieldValue
	 */
	public void setFieldValue(String fieldName, String fieldValue){
		String value = fieldValue;
		// Skips both a null value and the literal text "null" in any case after trimming, so "
		// NULL " sets nothing.
		if (value != null && !"null".equalsIgnoreCase(fieldValue.trim())) {
			value = value.trim();
			if (value.endsWith(">")) {
				value = value.substring(0, value.length()-1);
			}
			Fields fields[] = Fields.values();
			// A fieldName that matches no token falls through the loop and sets nothing, without
			// any log message.
			for (Fields f : fields) {
				if (f.name.equals(fieldName)) {
					if(logger.isDebugEnabled())logger.debug("gonna set fieldName("+fieldName+") value("+value+")");
					switch(f){
						
						case USERNAME:		setUsername(value);
											break;
						case SRC_IP:		setSrc(value);
											break;
						case SRC_PORT: 		setSrcPort(value);
											break;
						case DST_IP: 		setDst(value);
											if(logger.isDebugEnabled())logger.debug("set dst ip value("+destinationAddress+")");
											break;
						case DST_PORT:		setDstPort(value);
											if(logger.isDebugEnabled())logger.debug("set dstport value("+destinationPort+")");
											break;
						case PROTOCOL:		try{
												// The protocol id goes from int to string to short,
												// and any exception leaves the protocol unset
												// without logging.
												int proto = ProtocolIdReference.parseProtocolID(value);
												setProtocol(Short.parseShort(proto+""));
											}catch(Exception e){}
											break;
						case MAC:			setSrcMac(value);
											break;
						case COMMAND:		setCommand(value);
											break;
						case DATETIME:		try{
												// The value must be a decimal long such as
												// "1700000000"; otherwise the error is only
												// debug-logged and setDeviceTime is not called.
												setDeviceTime(Long.parseLong(value));
											}catch(Exception e){
												if(logger.isDebugEnabled())logger.debug("Datetime setting error value="+value+"received. Error: "+e);
											}
											break;
						default:			if(logger.isDebugEnabled())logger.debug("ERROR: did not recognize field "+f);
					}
				}
			}
			
			
		}else{
			if(logger.isDebugEnabled())logger.debug("not setting field "+fieldName+"'s value as it is null");
		}
	}
}
