package com.ixnotor.sem.dsm.solaris.solaris;

import com.ixnotor.sem.dsm.solaris.solaris.osmodules.RemoteExecModularEnum;
import com.ixnotor.sem.dsm.solaris.solaris.osmodules.SolarisGenericModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.OSConfig;
import com.ixnotor.sem.dsm.templates.osservices.util.OSServicesDSM;

/**
 * Solaris syslog "process[pid]: text" lines, parsed by the standard OS services modules plus the
 * Solaris catch-alls of the osmodules package.
 */
public class Solaris extends OSServicesDSM
{
	public static final String DEVICE_CATEGORY = "Solaris";
	/**
	 * Chosen for this project: no device type id for Solaris was given with the code.
	 */
	public static final int DEVICE_TYPE = 301;
	static OSConfig osc = null;

	static
	{
		osc = new OSConfig();
		osc.addAllModules();
		osc.addAllCommonModules();
		osc.addCustomModule( RemoteExecModularEnum.class );
		osc.addCustomModule( SolarisGenericModularEnum.class );
	}

	public Solaris()
	{
		super( osc );
	}

	public String getName() { return DEVICE_CATEGORY; }
	public int getDeviceTypeId() { return DEVICE_TYPE; }
	public String getDefaultDeviceCategory() { return DEVICE_CATEGORY; }
}
