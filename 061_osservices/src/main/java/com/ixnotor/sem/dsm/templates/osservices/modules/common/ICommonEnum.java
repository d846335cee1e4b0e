/*
 * Declares the read-only contract each common-module enum constant fulfils: its pattern type,
 * adaptive pattern or indexOf text, capture fields, command names, event category, identity flags,
 * accepted processes and lookup id.
 */
package com.ixnotor.sem.dsm.templates.osservices.modules.common;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;

import java.util.List;
import java.util.regex.Pattern;

public interface ICommonEnum {
	
	public String getEventCategory();
	public String getIndexOf();
	public int getPatternType();
	public AdaptivePattern getAdaptivePattern();
	public String getCommand();
	public String getUnknownCommand();
	public NBFieldEnum[] getCaptureFields();
	public Integer getIdentityFlags();
	public List<String> getAcceptedProccessList();
	public int getQidmapLookupId();
	public Pattern getPattern();
	public String toString();
}
