/*
 * Registers a device type and routes each incoming event to a single syslog event parser, choosing
 * how to call it from the event's origin and payload protocol. The constructor sets up the pattern
 * and service registries before it creates that parser. It marks the instance initialized only
 * when every step succeeds. build() then relies on the parser and on the two protocol fields set
 * up here.
 */
package com.ixnotor.sem.dsm.websense.vseries;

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

public class Vseries extends AbstractBuildingDsm {
    private final ILogger log = FrameworksContext.getInstance().getLogger(Vseries.class);
    
    public static final String BUILD_TIMESTAMP = "2012/10/01 18:20:39";
    public static final int DEVICE_TYPE = 198;
    public static final int QIDMAP_DEVICE_TYPE = 198;
    /**
     * Looked up once when the instance is created, then compared against each payload's protocol
     * in build().
     */
    private DeviceProtocol LogFileProtocol = DeviceProtocol.getByName("LogFileProtocol");
    private DeviceProtocol Syslog = DeviceProtocol.getByName("Syslog");
    private IEvents vSeries_Syslog_Events;

    public Vseries() {
        setDeviceTypeId(DEVICE_TYPE);
        
        try {
            // Runs before the parser is created because the parser's field initializers call
            // PatternFactory.get() to compile their patterns.
            PatternFactory.init();
        } catch (Exception e) {
            log.error("unable to initialize PatternFactory", e);
            return; // break on purpose to avoid setting INITIALIZED state
        }
        try {
            ServiceLookup.init();
        } catch (Exception e) {
            log.error("unable to initialize ServiceLookup", e);
            return; // break on purpose to avoid setting INITIALIZED state
        }
        
        // Reached only when both registries initialized; after an earlier return this field stays
        // null.
        vSeries_Syslog_Events = new vSeries_Syslog();

        // Both protocol lookups are validated after the parser is built but before the success
        // flag is set.
        Utils.throwIAEIfNull(LogFileProtocol, "DeviceProtocol.getByName(\"LogFileProtocol\")");
        Utils.throwIAEIfNull(Syslog, "DeviceProtocol.getByName(\"Syslog\")");
        setInitializedSuccessfully();
    }
    
    /**
     * Returns the same constant that the constructor passes to setDeviceTypeId.
     */
    protected int getDeviceType() {
        return DEVICE_TYPE;
    }
    
    protected int getQidmapDeviceType() {
        return QIDMAP_DEVICE_TYPE;
    }

    /**
     * Returns true once the parser reports a match. Traffic-analysis events are tried only when
     * their protocol is Syslog, through the parser's traffic-analysis entry point; any other
     * traffic-analysis event returns false without parsing. Parse-internal events and events of
     * any other origin all reach the parser's build() whatever their protocol.
     */
    protected boolean build(BuildContainer container) throws Exception {
        if (EventWhereFrom.FROM_TRAFFIC_ANALYSIS.equals(container.getWhereFrom())) {
            // The field is the receiver, so a payload with no protocol compares unequal instead of
            // throwing.
            if (Syslog.equals(container.getNevBuilder().getPayload().getProtocol())) {
                if (vSeries_Syslog_Events.buildForTrafficAnaylsis(container)) {
                    return true;
                }
            }            
        } else if (EventWhereFrom.FROM_PARSEINTERNAL.equals(container.getWhereFrom())) {
            if (LogFileProtocol.equals(container.getNevBuilder().getPayload().getProtocol())) {
                if (vSeries_Syslog_Events.build(container)) {
                    return true;
                }
            } else if (Syslog.equals(container.getNevBuilder().getPayload().getProtocol())) {
                if (vSeries_Syslog_Events.build(container)) {
                    return true;
                }
            } else {
                if (vSeries_Syslog_Events.build(container)) {
                    return true;
                }
                if (vSeries_Syslog_Events.build(container)) {
                    return true;
                }
            }
        } else {
            if (vSeries_Syslog_Events.build(container)) {
                return true;
            }
            if (vSeries_Syslog_Events.build(container)) {
                return true;
            }
        }
        return false;
    }
}
