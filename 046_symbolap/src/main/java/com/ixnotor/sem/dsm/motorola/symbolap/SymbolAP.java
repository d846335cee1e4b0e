/*
 * Sets the device-type id, starts the shared PatternFactory and ServiceLookup singletons, then
 * creates a SymbolAPImpl that holds the event builders. build routes each container by where it
 * came from. Traffic-analysis input is handled only when the payload protocol is Syslog.
 * Parse-internal and all other input go straight to SymbolAPImpl.build. Only a constructor that
 * runs to the end assigns the events object that build uses.
 */
package com.ixnotor.sem.dsm.motorola.symbolap;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.frameworks.util.Utils;
import com.ixnotor.sem.dsm.build.base.AbstractBuildingDsm;
import com.ixnotor.sem.dsm.build.base.BuildContainer;
import com.ixnotor.sem.dsm.build.base.EventWhereFrom;
import com.ixnotor.sem.dsm.build.base.IEvents;
import com.ixnotor.sem.dsm.build.base.ServiceLookup;
import com.ixnotor.sem.dsm.build.base.pattern.PatternFactory;
import com.ixnotor.sem.types.DeviceProtocol;

/**
 * Dsm definition for SymbolAP.
 */
public class SymbolAP extends AbstractBuildingDsm {
	private final ILogger log = FrameworksContext.getInstance().getLogger(SymbolAP.class);
	public static final String BUILD_TIMESTAMP = "2012/11/20 11:47:16";

	public static final int DEVICE_TYPE = 158;
	public static final int QIDMAP_DEVICE_TYPE = 158;


	/**
	 * Looked up by name when the instance is created; the constructor rejects a null result before
	 * marking initialization done.
	 */
	private DeviceProtocol Syslog = DeviceProtocol.getByName("Syslog");

	//dsm implementations
	private IEvents SymbolAPImpl_Events;

	/*
	 * Default constructor, for initializing your builders.
	 */
	public SymbolAP() {
		super();
		setDeviceTypeId(DEVICE_TYPE);

		//Singleton Pattern Factory Initialize
		try {
			// Must succeed before SymbolAPImpl is created, because that class's field initializers
			// call PatternFactory.get().
			PatternFactory.init();
		} catch (Exception e) {
			log.error("unable to initialize PatternFactory", e);
			// Returning here skips setInitializedSuccessfully and leaves SymbolAPImpl_Events null.
			return;
		}
		//Singleton Service Lookup Initialize
		try {
			ServiceLookup.init();
		} catch (Exception e) {
			log.error("unable to initialize ServiceLookup", e);
			return;
		}


		//Create the events implementation
		SymbolAPImpl_Events = new SymbolAPImpl();

		// StaticDeviceProtocol Initialization
		Utils.throwIAEIfNull(Syslog, "DeviceProtocol.getByName(\"Syslog\")");

		// Reached only when both singletons started and the Syslog lookup returned non-null.
		setInitializedSuccessfully();
	}
    protected int getDeviceType() {
        return DEVICE_TYPE;
    }

    /**
     * Implementation of getQidmapDeviceType
     */
    protected int getQidmapDeviceType() {
        return QIDMAP_DEVICE_TYPE;
    }

	/* (non-Javadoc)
	 * @see com.ixnotor.sem.dsm.build.base.AbstractBuildingDsm#build(com.ixnotor.sem.dsm.build.base.BuildContainer)
	 */
	protected boolean build(BuildContainer buildImpl) throws Exception {

		if (EventWhereFrom.FROM_TRAFFIC_ANALYSIS.equals(buildImpl.getWhereFrom())) {
			// A non-Syslog payload in this branch falls through to return false without trying any
			// builder.
			if (Syslog.equals(buildImpl.getNevBuilder().getPayload().getProtocol())) {
				// do the Syslog updates
				if (SymbolAPImpl_Events.buildForTrafficAnaylsis(buildImpl)) {
					return true;
				}
			}
		} else if (EventWhereFrom.FROM_PARSEINTERNAL.equals(buildImpl.getWhereFrom())) {
			// Both protocol branches below call the same build method, so parse-internal input is
			// tried whatever its protocol.
			if (Syslog.equals(buildImpl.getNevBuilder().getPayload().getProtocol())) {
				// do the Syslog updates
				if (SymbolAPImpl_Events.build(buildImpl)) {
					return true;
				}
			} else {
				// handle events from other log sources
				if (SymbolAPImpl_Events.build(buildImpl)) {
					return true;
				}
			}
		} else {
			if (SymbolAPImpl_Events.build(buildImpl)) {
				return true;
			}
		}

		return false;
	}
}
