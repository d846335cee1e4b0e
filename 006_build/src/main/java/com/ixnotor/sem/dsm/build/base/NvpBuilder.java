/*
 * Builds an event from name-value pair text. The payload from the container's start index is split
 * into a map. Each configured rule then copies one named value into an event field through
 * NevBuilderFieldEnum, using a matcher that holds just that value. Flag steps then set the qidmap
 * override, command, device category and identity flags, and a delegate may work on the map. When
 * mapped builders are present, they decide the result, keyed by one map value.
 */
package com.ixnotor.sem.dsm.build.base;

import com.ixnotor.sem.dsm.build.base.pattern.IMatcher;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class NvpBuilder extends AbstractEventBuilder {
	private NvpBuilderData data;
	
	public NvpBuilder (NvpBuilderData data) {
		super(data.getId());
		this.data = data;
	}
	
	@Override
	public BuildResult doBuild(BuildContainer container) throws Exception {
		// parse the payload
		Map<String, String> map = parseNVPPayload(container.getPayload().toString().substring(container.getStartIndex()));
		
		// An empty map means no pair was found, so it counts as no match, or as bailout when that
		// flag is set.
		if (map == null || map.size() == 0) {	// if it parsed  null or no pairs.. bail out 
			if (data.getFlags().isBailout()) {
				return BuildResult.bailout;
			}
			else return BuildResult.nomatch;
		}
		container.setFlags(data.getFlags());

    	String value = null;
    	for (NvpBuilderData.NvpData nvpData : data.getNvpData()) {
    		// getValue returns null both for a missing key and for a value listed as unset, so in
    		// either case the field is left alone.
    		if ((value=getValue(map, nvpData.getExpectedKey(), nvpData.getUnsetValues())) != null) {
    			// DummyMatcher returns the value for any group index, so the 0 passed here only
    			// fills the doSet signature.
    			nvpData.getFieldToSet().doSet(container, new DummyMatcher(value), 0);
    		}
    	}
    	
    	if (data.getFlags().getQidmapDeviceTypeIdOverride() != -1)
			container.setQidmapDeviceTypeIdOverride(data.getFlags().getQidmapDeviceTypeIdOverride());

    	
		// Saved before the event-name and formatting steps change the command, so the identity
		// check below compares the command the pairs supplied.
		String payloadCommand = container.getNevBuilder().getCommand();
		if (data.getFlags().isUseEventNameForCommand()) {
			container.getNevBuilder().setCommand(getId());
		}

		if (data.getFlags().isDeviceCategoryOverride()) {
			container.getNevBuilder().setDeviceCategory(data.getFlags().getDeviceCategoryOverride());
		}

        Integer mask = data.getFlags().getIdentityMask();
        if (mask != null) {
        	boolean shouldsetmask = true;
        	if (data.hasIdentityEventsDefined())        // if at least one event is defined
        	{
        		shouldsetmask = data.containsIdentityEvent(payloadCommand);
        	}
        	if (shouldsetmask) container.getNevBuilder().setIdentityFlags( mask );
        }

		String cfs = data.getFlags().getCommandFormattingString();
		if (cfs != null) {
			String[] check = data.getFlags().getCommandFormattingCaptureGroupKeys();
			Object[] cg = new Object[check.length];
			for (int j = 0; j < check.length; j++) {
				String ci = check[j];
				// A missing key gives a null argument, which "%s" renders as "null". For example,
				// "%s/%s" with keys {"act","res"} and pairs act=login, res=ok gives "login/ok".
				cg[j] = map.get(ci);
			}
			String v = String.format(cfs, cg);
			container.getNevBuilder().setCommand(v);
		}
		
	    IMatcherDelegate mcd = data.getFlags().getMatcherDelegate();
        if (mcd != null) {
        	container.setWidget(map);	// set the nvp data
        	mcd.build(container);			// build it
        }

		if (hasMappedBuilders()) {		// has mapped builders
			String key = data.getFlags().getMappingKeyCaptureGroupKey();
			if (key != null) {		// no key ... do nothing.
				String mappingKey = map.get(key);
				container.setMappingKey(mappingKey);
			}
			// The mapped builders decide the result even when no mapping key was set above.
			return callDoBuildOnMappedBuilders(container,data.getMappedBuilders(), data.getFlags());
		} else {										// no mapped builders... just map
			if (data.getFlags().isMatchComplete()) {
				return BuildResult.matchcomplete;
			}
			return BuildResult.matchproceed;
		}
	}
	
	private boolean hasMappedBuilders () {
		return data.getMappedBuilders() != null && data.getMappedBuilders().length>0;
	}


	protected String getValue (Map<String,String> map, String expectedFieldName, String[] unsetValues) throws Exception {
		String value = null;
		try {
			// A missing key throws into the catch below and so returns null, the same outcome as
			// an unset value.
			if ((value=map.get(expectedFieldName)) == null) {	// field missing: treated as unset
				throw new Exception (String.format("field %s not found in payload", expectedFieldName));
			} else if (unsetValues == null || unsetValues.length == 0) return value;
			// For example, with unset values {"-","N/A"}, the value "-" yields null while "none"
			// is returned.
			for (String unset : unsetValues) {
				if (value.equals(unset)) {
					return null;
				}
			}
			return value;
		} catch (Exception e) {
		}
		return null;
	}
	
	protected Map<String, String> parseNVPPayload (String payload) {
		try {
			Map<String,String> fields = new HashMap<String,String>();
			// StringTokenizer treats every character of the field separator as a delimiter and
			// skips empty tokens, so a run of separators produces no extra pairs.
			StringTokenizer tokens = new StringTokenizer(payload, data.getFieldSep());
			String nvp;
			int splitIndex;
			String fieldName, fieldValue;
			int pairSepSize = data.getPairSep().length();
			while (tokens.hasMoreTokens()) {
				nvp = tokens.nextToken();
				// Splits at the first pair separator only, so "msg=a=b" gives name "msg" and value
				// "a=b". Tokens without the separator are dropped, and a repeated name keeps its
				// last value.
				splitIndex = nvp.indexOf(data.getPairSep());
				if (splitIndex == -1) continue;
				fieldName = nvp.substring(0,splitIndex);
				fieldValue = nvp.substring(splitIndex+pairSepSize);
				fields.put(fieldName, fieldValue);
			}
			return fields;
		}catch (Exception e) {
		}
		// Any exception during parsing yields null, which doBuild treats like an empty map.
		return null;
	}	
	
	/**
	 * Adapts one string to IMatcher so field setters written for regex captures can take a
	 * name-value pair. find always succeeds and every position is reported as -1.
	 */
	private static class DummyMatcher implements IMatcher {
		private String value;
		
		public DummyMatcher(String value) {
			this.value = value;
		}
		@Override
		public int startIndex() {
			return -1;
		}
		@Override
		public int end(int index) {	return -1; }
		@Override
		public int start(int index) {return -1;}
		@Override
		public int endIndex() {return -1;}
		@Override
		public boolean find(int startIndex) {return true;}
		@Override
		public String group(int index) {
			return value;
		}
	}
}
