/*
 * Handles PureMessage events with device type 226: the constructor prepares shared pattern and
 * service lookup state and then creates the PureMessageImpl event set, and build passes each
 * container to that set.
 */
package com.ixnotor.sem.dsm.sophos.puremessage;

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

public class Puremessage extends AbstractBuildingDsm {

  private final ILogger log = FrameworksContext.getInstance().getLogger(
  		Puremessage.class);

  public static final String BUILD_TIMESTAMP = "2012/08/24 11:52:41";

  public static final int DEVICE_TYPE = 226;
  public static final int QIDMAP_DEVICE_TYPE = 226;

  private DeviceProtocol JDBC = DeviceProtocol.getByName("JDBC");
  
  private IEvents PureMessageImpl_Events;

  /**
   * Default constructor
   */
  public Puremessage() {
  	this.setDeviceTypeId(DEVICE_TYPE);

    // PatternFactory must be initialised before PureMessageImpl is constructed, because that
    // class's field initialisers call PatternFactory.get(). On either failure the constructor
    // returns early, which leaves PureMessageImpl_Events null and skips
    // setInitializedSuccessfully.
    try {
      PatternFactory.init();
    } catch (Exception e) {
      log.error("unable to initialize PatternFactory", e);
      return;
    }
    
    try {
      ServiceLookup.init();
    } catch (Exception e) {
      log.error("unable to initialize ServiceLookup", e);
      return;
    }
    
    PureMessageImpl_Events = new PureMessageImpl();
    
    // JDBC comes from a by-name lookup in a field initialiser, and this check runs before the
    // object is marked as initialised.
    Utils.throwIAEIfNull(JDBC, "DeviceProtocol.getByName(\"JDBC\")");
    
    setInitializedSuccessfully();
  }

  protected int getDeviceType() {
    return DEVICE_TYPE;
  }

  protected int getQidmapDeviceType() {
  	return QIDMAP_DEVICE_TYPE;
  }

  protected boolean build(BuildContainer container) throws Exception {

    // Every branch, whatever the origin or protocol, passes the container to
    // PureMessageImpl_Events and returns true only when it matched.
    if (EventWhereFrom.FROM_PARSEINTERNAL.equals(container.getWhereFrom())) {
      if (JDBC.equals(container.getNevBuilder().getPayload().getProtocol())) {
        if (PureMessageImpl_Events.build(container)) {
          return true;
        }
      } else {
        if (PureMessageImpl_Events.build(container)) {
          return true;
        }
      }
    } else {
      if (PureMessageImpl_Events.build(container)) {
        return true;
      }
    }
    
    return false;
  }

}
