/*
 * Names the fields a capture group can fill and pairs each one with the setter that writes it;
 * set(pc) forwards a ParameterContainer to that setter. Common enums such as
 * PamAuthenticationCommonEnum list these constants as their capture fields.
 */
package com.ixnotor.sem.dsm.templates.osservices.util;

import com.ixnotor.sem.dsm.templates.osservices.util.field.CommandSetter;
import com.ixnotor.sem.dsm.templates.osservices.util.field.DstPortSetter;
import com.ixnotor.sem.dsm.templates.osservices.util.field.DstSetter;
import com.ixnotor.sem.dsm.templates.osservices.util.field.EventTimeSetter;
import com.ixnotor.sem.dsm.templates.osservices.util.field.FlexDstSetter;
import com.ixnotor.sem.dsm.templates.osservices.util.field.FlexSrcSetter;
import com.ixnotor.sem.dsm.templates.osservices.util.field.GroupnameSetter;
import com.ixnotor.sem.dsm.templates.osservices.util.field.HostnameSetter;
import com.ixnotor.sem.dsm.templates.osservices.util.field.INBFSetter;
import com.ixnotor.sem.dsm.templates.osservices.util.field.ParameterContainer;
import com.ixnotor.sem.dsm.templates.osservices.util.field.ProtocolSetter;
import com.ixnotor.sem.dsm.templates.osservices.util.field.SrcPortSetter;
import com.ixnotor.sem.dsm.templates.osservices.util.field.SrcSetter;
import com.ixnotor.sem.dsm.templates.osservices.util.field.UsernameSetter;

/**
 * Enum listing all of possible capture groups 
 */
public enum NBFieldEnum {
	COMMAND	("COMMAND", new CommandSetter()),
	USERNAME("USERNAME", new UsernameSetter()),
	GROUPNAME("GROUPNAME", new GroupnameSetter()),
	HOSTNAME("HOSTNAME", new HostnameSetter()),
	SRC_IP("SRC_IP", new SrcSetter()),
	SRC_PORT("SRC_PORT", new SrcPortSetter()),
	DST_IP("DST_IP", new DstSetter()),
	DST_PORT("DST_PORT", new DstPortSetter()),
	PROTOCOL("PROTOCOL", new ProtocolSetter()),
	EVENT_TIME("EVENT_TIME", new EventTimeSetter()),
	SRC("SRC", new FlexSrcSetter()),
	DST("DST", new FlexDstSetter());

	/**
	 * In each constant below, this holds the same text as the constant's own name.
	 */
	private String name;
	/**
	 * One setter instance per constant, created at class initialisation and shared by every call
	 * to set.
	 */
	private INBFSetter setter;
	
	private NBFieldEnum(String name, INBFSetter setter) {
		this.name = name;
		this.setter = setter;
	}
		
	public String getName() { return this.name;	}

	public void set(ParameterContainer pc) {
		this.setter.set(pc);
	}

	/**
	 * Joins field names with commas inside braces: {COMMAND, USERNAME} gives "{COMMAND,USERNAME}",
	 * an empty array gives "{}", and null gives the text "null".
	 */
	public static Object showIntList(NBFieldEnum[] captureFields) {
		if(captureFields==null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		for (int i = 0; i < captureFields.length; i++) {
			sb.append(captureFields[i].name);
			if(i<captureFields.length-1) sb.append(",");
		}
		sb.append("}");
		return sb.toString();
	}

}
