/*
 * Turns an OSConfig into lookup data. The constructor expands each registered enum class into its
 * constants, keeping modular and common constants in separate lists, then indexes the modular
 * constants by every process name they accept. These lists and maps are built only in the
 * constructor, so classes added to the OSConfig afterwards are not seen. Callers then ask for the
 * constants or event category of a process id, or have that process's defaults written into an
 * INevBuilder.
 */
package com.ixnotor.sem.dsm.templates.osservices.util;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.modules.IModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.common.ICommonEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IteratorFactory {
	
	private static final ILogger logger = FrameworksContext.getInstance().getLogger(IteratorFactory.class);
	
	private Map<String, List<IModularEnum>> processToModularEnumMap = null;
	
	private List<IModularEnum> modularEnumList = new ArrayList<IModularEnum>();
	private List<ICommonEnum> commonEnumList = new ArrayList<ICommonEnum>();
	private Map<String, String> processToEventCategory = new HashMap<String, String>();

	/**
	 * Standard and custom modules share one list, standard first, with each class's constants in
	 * declaration order. The map is built last because it reads that list.
	 */
	public IteratorFactory(OSConfig osc) {		
		for(Class c: osc.getModules()) {
			modularEnumList.addAll(getEnumConstants(c));
		}
		for(Class c: osc.getCustomModules()) {
			modularEnumList.addAll(getEnumConstants(c));
		}
		for(Class c: osc.getCommonModules()) {
			commonEnumList.addAll(getCommonEnumConstants(c));
		}
		processToModularEnumMap = buildProcessToModularEnumMap(osc);
		if(logger.isDebugEnabled()) {
			logger.debug("IteratorFactory initialized.  %d modular enums, %d common enums",
					new Object[] { modularEnumList.size(), commonEnumList.size() });
		}
	}


	public List<IModularEnum> getModularEnumList() {
		return modularEnumList;
	}

	
	public List<ICommonEnum> getCommonEnumList() {
		return commonEnumList;
	}


	@SuppressWarnings("unchecked")
	private List<ICommonEnum> getCommonEnumConstants(Class clazz) {
		List<ICommonEnum> enums = new ArrayList<ICommonEnum>();
		// getEnumConstants returns constants in declaration order. Constants that do not implement
		// ICommonEnum are skipped without error.
		for(Object enumConst:  clazz.getEnumConstants()) {
			if(enumConst instanceof ICommonEnum)
				enums.add((ICommonEnum)enumConst);
		}
		return enums;
	}

	
	@SuppressWarnings("unchecked")
	private List<IModularEnum> getEnumConstants(Class clazz) {
		List<IModularEnum> enums = new ArrayList<IModularEnum>();
		for(Object enumConst:  clazz.getEnumConstants()) {
			if(enumConst instanceof IModularEnum)
				enums.add((IModularEnum)enumConst);
		}
		return enums;
	}


	public String getEventCategory(String processId) {
		String ec = processToEventCategory.get(processId);
		if(ec==null && logger.isDebugEnabled()) {
			logger.debug("getEventCategory - did not find " + processId + " in lookup");
		}
		return ec;
	}
	
	
	/**
	 * Also fills processToEventCategory. If two enums accept the same process, both join its list
	 * in order, while the category map keeps whichever enum was put last.
	 */
	protected Map<String, List<IModularEnum>> buildProcessToModularEnumMap(OSConfig osc) {

		// map each accepted process to the enums that handle it
		Map<String, List<IModularEnum>> patternMap = new HashMap<String, List<IModularEnum>>();
		
		for(IModularEnum me: this.modularEnumList) {
			for(String processableService: me.getAcceptedProccessList()) {
				List<IModularEnum> patternList = patternMap.get(processableService);
				if (null==patternList) {
					patternMap.put(processableService, (patternList = new ArrayList<IModularEnum>()));
				}
				patternList.add(me);
				processToEventCategory.put(processableService, me.getEventCategory());
			}
		}
		return patternMap;
	}


	public List<IModularEnum> getModularEnumListForProcess(String processId) {
		List<IModularEnum> list = this.processToModularEnumMap.get(processId);
		// An unknown process gets a new empty list that is not stored in the map. A known one gets
		// the list held in the map itself.
		if(list==null) {
			list = new ArrayList<IModularEnum>();
		}
		return list;
	}

	
	/**
	 * Uses the first enum registered for the process, while getEventCategory reports the last
	 * one's category. An unknown process leaves the builder untouched.
	 */
	public void setProcessIdDefaults(INevBuilder nb, String processId) {
		List<IModularEnum> list = this.processToModularEnumMap.get(processId);
		if(list!=null) {
			IModularEnum ipe = list.get(0);
			nb.setQidmapDeviceTypeID(OSServicesIterator.getQidmapDeviceTypeID());
			nb.setCommand(ipe.getUnknownCommand());
			nb.setDeviceCategory(ipe.getEventCategory());
		}
	}

}
