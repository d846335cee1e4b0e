/*
 * Device module for SecureSphere. It reports a fixed device type and sends every BuildContainer to
 * the single SecureSphere_Syslog0 event set. The constructor sets up the pattern and service
 * lookup support before it creates that event set. build picks between the traffic-analysis path
 * and the normal build path based on where the container came from.
 */
package com.ixnotor.sem.dsm.imperva.securesphere;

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

public class Securesphere extends AbstractBuildingDsm {

	private final ILogger log = FrameworksContext.getInstance().getLogger(Securesphere.class);

	public static final String BUILD_TIMESTAMP = "2012/11/20 09:40:21";

	
	public static final int DEVICE_TYPE = 154; 
	public static final int QIDMAP_DEVICE_TYPE = 154;


	/**
	 * Resolved once at construction and used to test each payload's protocol. The constructor
	 * checks it for null before it marks initialization as successful.
	 */
	private DeviceProtocol Syslog = DeviceProtocol.getByName("Syslog");

	private IEvents SecureSphere_Syslog0_Events;

	public Securesphere() {
		super();
		this.setDeviceTypeId(Securesphere.DEVICE_TYPE);
		// Static initialization here

		try {
			// On failure here, or in ServiceLookup.init, the constructor returns early. The events
			// field then stays null and setInitializedSuccessfully is never reached, so it must
			// remain the last step.
			PatternFactory.init();
		} catch (Exception e) {
			this.log.error("unable to initialize PatternFactory",e);
			return;
		}

		try {
			ServiceLookup.init();	
		} catch (Exception e) {
			this.log.error("unable to initialize ServiceLookup",e);
			return;
		}

		// Initialization for individual protocol handlers here
		SecureSphere_Syslog0_Events = new SecureSphere_Syslog0();

		// Check to make sure the initialization went OK
		Utils.throwIAEIfNull(this.Syslog, "DeviceProtocol.getByName(\"Syslog\")");

		this.setInitializedSuccessfully();
	}

	protected int getDeviceType() {
		return Securesphere.DEVICE_TYPE;
	}

	protected int getQidmapDeviceType() {
		return Securesphere.QIDMAP_DEVICE_TYPE;
	}

	protected boolean build(BuildContainer c) throws Exception {

		// Traffic analysis runs only for Syslog payloads. A payload with any other protocol falls
		// through to return false.
		if (EventWhereFrom.FROM_TRAFFIC_ANALYSIS.equals(c.getWhereFrom())) { 
			if (this.Syslog.equals(c.getNevBuilder().getPayload().getProtocol())) {
				if (SecureSphere_Syslog0_Events.buildForTrafficAnaylsis(c)) {
					return true;
				}
			}
		} else if (EventWhereFrom.FROM_PARSEINTERNAL.equals(c.getWhereFrom())) {
			// Both branches call the same build, so for parse-internal input the protocol test
			// does not change the result.
			if (this.Syslog.equals(c.getNevBuilder().getPayload().getProtocol())) {
				if (SecureSphere_Syslog0_Events.build(c)) return true;
			} else {
				if (SecureSphere_Syslog0_Events.build(c)) return true;
			}

		} else {

			if (SecureSphere_Syslog0_Events.build(c)) return true;
		}

		return false;
	}

}
