/*
 * Sets the device type, initializes the pattern and service lookup helpers, and sends each
 * incoming event to one syslog event handler according to where the event came from. The
 * constructor must finish both initializations and create the handler before it marks itself
 * initialized. If either initialization throws, it logs the error and returns early, so the
 * success flag is never set. build picks between a traffic-analysis path, which runs only for
 * Syslog payloads, and the ordinary build path used for every other origin. It returns true only
 * when the handler reports that it built the event.
 */
package com.ixnotor.sem.dsm.symantec.endpointprotection;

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

public class Endpointprotection extends AbstractBuildingDsm {
	/**
	 * Logger
	 */
	private final ILogger log = FrameworksContext.getInstance().getLogger(Endpointprotection.class);

	public static final String BUILD_TIMESTAMP = "2012/11/07 11:49:10";

	/**
	 * Device type and QID map device type, both 160
	 */
	public static final int DEVICE_TYPE = 160;
	/**
	 * The QID map type reuses the device type value, so both getters below return 160.
	 */
	public static final int QIDMAP_DEVICE_TYPE = DEVICE_TYPE;

	/** The Syslog protocol type */
	private DeviceProtocol Syslog = DeviceProtocol.getByName("Syslog");

	private IEvents EndpointProtection_SYSLOG_Events;

	public Endpointprotection() {
		// setup the DSM
		setDeviceTypeId(DEVICE_TYPE);
		try {
			PatternFactory.init();
		} catch (Exception e) {
			log.error("unable to initialize PatternFactory", e);
			// Returning here skips creating the handler and setting the success flag.
			return;
		}
		try {
			ServiceLookup.init();
		} catch (Exception e) {
			log.error("unable to initialize ServiceLookup", e);
			return;
		}

		EndpointProtection_SYSLOG_Events = new EndpointProtection_SYSLOG();
		// The protocol check runs after the handler is created, so a failed lookup still aborts
		// construction before the success flag is set.
		Utils.throwIAEIfNull(Syslog, "DeviceProtocol.getByName(\"Syslog\")");
		// the above will blow up the constructor, so if we have reached this
		// point we're ok
		setInitializedSuccessfully();
	}

	@Override
	protected int getDeviceType() {
		return DEVICE_TYPE;
	}

	@Override
	protected int getQidmapDeviceType() {
		return QIDMAP_DEVICE_TYPE;
	}

	@Override
	protected boolean build(BuildContainer container) throws Exception {

		// For traffic analysis, a non-Syslog payload never reaches the handler and falls through
		// to false.
		if (EventWhereFrom.FROM_TRAFFIC_ANALYSIS.equals(container.getWhereFrom())) {
			if ((Syslog.equals(container.getNevBuilder().getPayload().getProtocol()))) {
				if (EndpointProtection_SYSLOG_Events.buildForTrafficAnaylsis(container)) {
					return true;
				}
			}
		} else if (EventWhereFrom.FROM_PARSEINTERNAL.equals(container.getWhereFrom())) {
			// Both arms call the same build, so the protocol test does not change the outcome for
			// this origin.
			if (Syslog.equals(container.getNevBuilder().getPayload().getProtocol())) {
				if (EndpointProtection_SYSLOG_Events.build(container)) {
					return true;
				}
			} else {
				if (EndpointProtection_SYSLOG_Events.build(container)) {
					return true;
				}
			}
		} else if (EndpointProtection_SYSLOG_Events.build(container)) {
			return true;
		}


		return false;
	}

}
