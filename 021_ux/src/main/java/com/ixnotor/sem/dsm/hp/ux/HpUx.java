/*
 * Adapts the shared OS-services parser to HP-UX payloads: one static OSConfig, built at class load
 * from the HP-UX module enum, is handed to every instance through the superclass constructor.
 * Parsing is delegated to the superclass, and populateNevBuilder adds a fallback that tags
 * unparsed repeat-notice lines as the generic message. getQIDsFromPayload runs the same population
 * with a marker origin value, so that fallback is skipped there.
 */
package com.ixnotor.sem.dsm.hp.ux;

import com.ixnotor.core.shared.qidmap.ISemEventQidMap;
import com.ixnotor.core.types.event.NormalizedEvent;
import com.ixnotor.sem.dsm.EventParseException;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.UnsupportedProtocolException;
import com.ixnotor.sem.dsm.hp.ux.osmodules.HpUxModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.OSConfig;
import com.ixnotor.sem.dsm.templates.osservices.util.OSServicesDSM;
import com.ixnotor.sem.types.ISourcePayload;

import java.util.ArrayList;
import java.util.List;

public class HpUx extends OSServicesDSM
{
	private static final int VERSION = 1;
	
	public static final String DEVICE_CATEGORY = "HpUx";
	public static final int DEVICE_TYPE = 180;
	/**
	 * Passed as fromWhere only by getQIDsFromPayload, letting populateNevBuilder tell that caller
	 * apart.
	 */
	private static final int FROM_GETQIDSFROMPAYLOAD = 5;
	static OSConfig osc = null;
	
	static
	{
		// Runs once at class load, so all instances share this configuration; the HP-UX enum is
		// registered as a custom module before all modules are added.
		osc = new OSConfig();
		osc.addCustomModule( HpUxModularEnum.class );
		osc.addAllModules();
		osc.setUseModulesInTA(false);
		
	}

	public HpUx()
	{
		super( osc );
	}
	
	@Override
	public boolean populateNevBuilder( INevBuilder nb, int fromWhere ) 
	{
		boolean parsed = super.populateNevBuilder(nb, fromWhere);
		// Unparsed "above message repeats" lines are mapped to the generic message
		if( !parsed
				&& fromWhere != FROM_GETQIDSFROMPAYLOAD
				&& nb.buildPayloadString().indexOf("above message repeats") > -1 )
		{
			nb.setDeviceTypeID( DEVICE_TYPE );
			// The QID map lookup uses 169 rather than DEVICE_TYPE, while the event itself keeps
			// DEVICE_TYPE.
			nb.setQidmapDeviceTypeID( 169 );
			// Resolves to "Generic HpUx Message", the command of the catch-all module.
			nb.setCommand( HpUxModularEnum.DEFAULT.getCommand() );
			nb.setDeviceCategory( DEVICE_CATEGORY );
			parsed = true;
		}
		return parsed;
	}

    /**
     * Assesses the qids of the payload passed in.
     * @return The qids from the payload.
     */
    public List<Integer> getQIDsFromPayload(ISemEventQidMap qidMap, ISourcePayload payload)
    throws UnsupportedProtocolException, EventParseException
    {
    	// Stays null, not empty, when the payload is unparsed or no event is built; otherwise
    	// becomes a one-element list.
    	List<Integer> arrQIDs = null;

        INevBuilder nb = super.createNevBuilder( qidMap, 0L, payload );
        boolean found = populateNevBuilder( nb, FROM_GETQIDSFROMPAYLOAD );
        if( found )
        {
        	NormalizedEvent nev = nb.buildNormalizedEvent();
            inspectNevBuilder(nb);
        	if( null != nev )
        	{
        		arrQIDs = new ArrayList<Integer>();
        		arrQIDs.add( Integer.valueOf(nev.getQid()) );
        	}
        }
        
        return arrQIDs;
    }

	public String getName() { return DEVICE_CATEGORY; }
	public static String getVersion() { return DEVICE_CATEGORY + " v." + VERSION; }
	public int getDeviceTypeId() { return DEVICE_TYPE; }
	public String getDefaultDeviceCategory() { return DEVICE_CATEGORY; }
}
