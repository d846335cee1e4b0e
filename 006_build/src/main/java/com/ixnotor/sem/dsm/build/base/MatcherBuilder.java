/*
 * Builds an event by trying each configured pattern against the payload, starting at the
 * container's start index, in list order. The first pattern that finds a match copies its capture
 * groups into event fields and applies its flags; that pattern decides the result. Its flags can
 * replace the payload, move the start index, and set identity flags, command and device category.
 * They can also hand the matcher to a delegate. When mapped builders exist, the match instead
 * supplies a mapping key, and the result comes from running those builders.
 */
package com.ixnotor.sem.dsm.build.base;

import com.ixnotor.frameworks.util.Pair;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.build.base.pattern.IMatcher;

public class MatcherBuilder extends AbstractEventBuilder {
	
	private EventBuilderData data;
	
	public MatcherBuilder(EventBuilderData data) {
        super(data.getId());
        this.data = data;
    }
	
	private boolean hasMappedBuilders () {
		return data.getMappedBuilders() != null && data.getMappedBuilders().length>0;
	}
	
	@Override
    public BuildResult doBuild(BuildContainer container) throws Exception {
		
		BuildResult result = BuildResult.nomatch;
    	
    	
    	// A later pattern is reached only if every earlier one failed to find a match and had no
    	// bailout flag.
    	for (PatternData patternData : data.getPatternData()) {
    		IMatcher m = patternData.getPattern().matcher(container.getPayload());
    		if (m.find(container.getStartIndex())) {
    			// The pattern's flags go on the container before any field is set, because setters
    			// such as the device-time one read the date formatter from the container flags.
    			container.setFlags(patternData.getFlags());
    			
    			for (Pair<NevBuilderFieldEnum,Integer> pair : patternData.getSetting()) {
    				NevBuilderFieldEnum field = pair.getFirst();
    				Integer index = pair.getSecond();
    				field.doSet(container, m, index);
    			}
    			
    			if (patternData.getFlags().getQidmapDeviceTypeIdOverride() != -1)
    				container.setQidmapDeviceTypeIdOverride(patternData.getFlags().getQidmapDeviceTypeIdOverride());

    			// Replaces the payload with one captured group, so anything that runs afterward on
    			// this container sees only that text.
    			if (patternData.getFlags().isOverridePayloadCapture()) {
    				int grpIndex = patternData.getFlags().getOverridePayloadCaptureGroupIndex();   // get the group index
    				container.setPayload(new AdaptiveString(m.group(grpIndex), patternData.getFlags().getDelimiters()));
    			}
    			
    			if (patternData.getFlags().isMarkStartIndexFromMatchEnd()) {
    				container.setStartIndex(m.endIndex());
    			}
    			// This is checked after the match-end step, so when both flags are set the start
    			// index ends at zero.
    			if (patternData.getFlags().isResetStartIndex()) {
    				container.setStartIndex(0);
    			}
    			
    			
    			// to set IdentityFlags... first check if the mask is set,.. then
    			// make sure it has some event names... then make sure the event name matches then set the identity
                Integer mask = patternData.getFlags().getIdentityMask();
                if (mask != null) {
                	boolean shouldsetmask = true;
                	if (patternData.hasIdentityEventsDefined())        // if at least one event is defined
                	{
                		// The command compared here is whatever the field settings above left. The
                		// event-name and formatting steps below change it only afterward.
                		shouldsetmask = patternData.containsIdentityEvent(container.getNevBuilder().getCommand());
                	}
                	if (shouldsetmask) container.getNevBuilder().setIdentityFlags( mask );
                }

    			if (patternData.getFlags().isUseEventNameForCommand()) {
    				container.getNevBuilder().setCommand(getId());
    			}

    			if (patternData.getFlags().isDeviceCategoryOverride()) {
    				container.getNevBuilder().setDeviceCategory(patternData.getFlags().getDeviceCategoryOverride());
    			}
    			
    			String cfs = patternData.getFlags().getCommandFormattingString();
    			if (cfs != null) {
    				int[] check = patternData.getFlags().getCommandFormattingCaptureGroups();
    				if (check == null) {		// command is a static string.
    					container.getNevBuilder().setCommand(cfs);
    				} else {
    					// Each listed group index fills one format argument in order. For example,
    					// format "%s-%s" with groups {1,3}, where group 1 is "login" and group 3
    					// is "failed", gives the command "login-failed".
    					Object[] cg = new Object[check.length];
    					for (int j = 0; j < check.length; j++) {
    						int ci = check[j];
    						cg[j] = m.group(ci);
    					}
    					String v = String.format(cfs, cg);
    					container.getNevBuilder().setCommand(v);
    				}
    			}
    			
    		    IMatcherDelegate mcd = patternData.getFlags().getMatcherDelegate();
                if (mcd != null) {
                	container.setWidget(m);
                	mcd.build(container);
                }
                if (hasMappedBuilders()) {		// has mapped builders
					Integer index = patternData.getFlags().getMappingKeyCaptureGroupIndex();
					if (index != null) {		// no index ... do nothing.
						String mappingKey = m.group(index);
						container.setMappingKey(mappingKey);
					}
					// The result now comes from the mapped builders, which receive this pattern's
					// flags, so the match-complete test below is skipped.
					return callDoBuildOnMappedBuilders(container,data.getMappedBuilders(), patternData.getFlags());
				} else {										// no mapped builders... just map
        			if (patternData.getFlags().isMatchComplete()) {
	    				return BuildResult.matchcomplete;
	    			}
	    			return BuildResult.matchproceed;
				}
    		} else if (patternData.getFlags().isBailout()) {
    			return BuildResult.bailout;
    		}
    	}
    	// Reached only when no pattern matched; the builder-level bailout flag turns that miss
    	// into bailout instead of nomatch.
    	if (data.getFlags().isBailout()) {
			return BuildResult.bailout;
		}

		return result;
    	
    }
   
}
