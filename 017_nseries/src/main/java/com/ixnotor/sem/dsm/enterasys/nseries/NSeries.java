package com.ixnotor.sem.dsm.enterasys.nseries;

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
 * DSM importer class for the Enterasys N-Series
 * 
 * Supported log sources:
 * The N-Series device sending its logs via syslog.
 */
public class NSeries extends AbstractBuildingDsm {

    private final ILogger log = FrameworksContext.getInstance().getLogger(NSeries.class);

	/*
	 * private Constants, Variables
	 */
	public static final String BUILD_TIMESTAMP = "2012/09/21 16:39:28"; 

	public static final int DEVICE_TYPE = 68;
	/** The device type used for the QID map */
	public static final int QIDMAP_DEVICE_TYPE = 68;

	// the syslog protocol
	private DeviceProtocol Syslog = DeviceProtocol.getByName("Syslog");
	
	// just create one instance of every event class
	private IEvents MatrixNSeries_SYSLOG_Events;

	
	/*
	 * Constructor
	 */
	public NSeries() {
		super();
		// This is set before the init steps, so the device type id is in place even when the
		// constructor returns early.
		setDeviceTypeId(DEVICE_TYPE);

		// initialization steps

		try {
			PatternFactory.init();
		} catch (Exception e1) {
			log.error("unable to initialize PatternFactory", e1);
			// Returning here skips setInitializedSuccessfully and leaves the event handler unset.
			return;
		}
		
		try {
			ServiceLookup.init();
		} catch (Exception e) {
			log.error("unable to initialize ServiceLookup", e);
			return;
		}
		
		// The handler is created only after PatternFactory and ServiceLookup have both
		// initialized.
		MatrixNSeries_SYSLOG_Events = new MatrixNSeries_SYSLOG();

		// fail if the Syslog protocol could not be looked up
		Utils.throwIAEIfNull(Syslog, "DeviceProtocol.getByName(\"Syslog\")");
		
		// This is reached only when both inits succeeded and the Syslog protocol lookup returned a
		// value.
		setInitializedSuccessfully();
	}

	/*
	 * Overridden methods from AbstractBuildingDsm that return a specific type according to the context
	 */

    /**
     * Returns the declared (first gen) device type id.
     * @see com.ixnotor.sem.dsm.build.base.AbstractBuildingDsm#getDeviceType()
     */
    @Override
    protected int getDeviceType() {
        return DEVICE_TYPE;
    }
    
	/**
	 * Returns the (first gen) device which is going to be used for the QID Map
	 * @see com.ixnotor.sem.dsm.build.base.AbstractBuildingDsm#getQidmapDeviceType()
	 */
	@Override
	protected int getQidmapDeviceType() {
		return QIDMAP_DEVICE_TYPE;
	}

	/*
	 * Implementation of abstract methods from AbstractBuildingDsm
	 */

	/**
	 * Returns false if the event couldn't be handled and more DSM's should receive the event.
	 * @see com.ixnotor.sem.dsm.build.base.AbstractBuildingDsm#build(com.ixnotor.sem.dsm.build.base.BuildContainer)
	 */
	@Override
	protected boolean build(BuildContainer container) throws Exception {		

		// check where the msg is coming from
		if (EventWhereFrom.FROM_TRAFFIC_ANALYSIS.equals(container.getWhereFrom())) {
			// Traffic-analysis events are handled only for Syslog payloads. Other protocols fall
			// through to return false, so other DSMs can receive them.
			if (Syslog.equals(container.getNevBuilder().getPayload().getProtocol())) {
				return MatrixNSeries_SYSLOG_Events.buildForTrafficAnaylsis(container);
			} else {
				// ignore other protocols for this device
			}
		} else if (EventWhereFrom.FROM_PARSEINTERNAL.equals(container.getWhereFrom())) {
			// events from PARSEINTERNAL
			if (Syslog.equals(container.getNevBuilder().getPayload().getProtocol())) {
				return MatrixNSeries_SYSLOG_Events.build(container);
			} else {
				return MatrixNSeries_SYSLOG_Events.build(container);
			}
		} else {
			// all other cases
			return MatrixNSeries_SYSLOG_Events.build(container);
		}
		
		// This is reached only for traffic-analysis events whose payload protocol is not Syslog.
		return false;
	}

}
