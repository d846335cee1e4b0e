/*
 * Turns one source payload into a normalized-event builder. It splits the payload text with the
 * configured delimiters, packs it with the request origin into a BuildContainer, stamps the device
 * type ids and hands control to the subclass build method. A subclass must call createDelimiters
 * and setInitializedSuccessfully before use; otherwise populateNevBuilder logs an error and
 * returns false for every event. getDeviceMappingId and getQIDsFromPayload both run the same
 * populateNevBuilder path, tagged with different origins, and then read different results from the
 * builder.
 */
package com.ixnotor.sem.dsm.build.base;

import com.ixnotor.core.shared.qidmap.ISemEventQidMap;
import com.ixnotor.core.types.event.NormalizedEvent;
import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.DelimitersFactory;
import com.ixnotor.sem.dsm.EventParseException;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.dsm.UnsupportedProtocolException;
import com.ixnotor.sem.types.ISourcePayload;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractBuildingDsm extends NevBuilderDSM {

    private ILogger logger = FrameworksContext.getInstance().getLogger(AbstractBuildingDsm.class);
    private int deviceTypeId = -1;

    /**
     * Gate checked at the start of populateNevBuilder; only setInitializedSuccessfully sets it,
     * and nothing here clears it.
     */
    private boolean initializedSuccessfully = false;

    protected void createDelimiters(String delimString){
        // Replaces the delimiters that createAdaptiveString hands to every later payload, so it
        // has to run before the first event is built.
        DELIMITERS = DelimitersFactory.createDelimiters(delimString);
    }

    public Delimiters getDelimiters(){
        return DELIMITERS;
    }

    protected void setInitializedSuccessfully(){
        this.initializedSuccessfully = true;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    @Override
    public String getName(){
        return this.getClass().getSimpleName();
    }


    protected AdaptiveString createAdaptiveString(String payload){
        return new AdaptiveString(payload, DELIMITERS);
    }

    protected abstract int getDeviceType();


    protected abstract int getQidmapDeviceType();

    /**
     * Hook that lets a subclass remap the request origin before it is stored in the container; the
     * default keeps it unchanged.
     */
    protected EventWhereFrom getEventWhereFrom(EventWhereFrom ewf){
        return ewf;
    }


    /**
     * Populates nevBuilder by calling the subclass build method. All exceptions
     * are caught and handled while processing events.
     * @param nb INevBuilder
     * @param whereFrom int
     * @return boolean
     */
    @Override
    protected boolean populateNevBuilder(INevBuilder nb, int whereFrom) {

        if(!initializedSuccessfully){
            logger.error(this.getClass().getName() + " did not initialize successfully");
            return false;
        }
        boolean success = false;
        try{
            AdaptiveString payload = createAdaptiveString(nb.getPayload().generatePayloadString());
            // EventWhereFrom.get turns an unrecognized integer into NULL instead of failing.
            BuildContainer container = new BuildContainer(nb, payload, getEventWhereFrom(EventWhereFrom.get(whereFrom)));
            // Both ids are set before build runs, so the subclass sees them and may replace them.
            container.getNevBuilder().setDeviceTypeID(getDeviceType());
            container.getNevBuilder().setQidmapDeviceTypeID(getQidmapDeviceType());



            success = this.build(container);

            // The container override wins only after a successful build and only when it is not
            // -1. For example, if getQidmapDeviceType returns 12 and build sets the override to 40
            // and returns true, the builder ends with 40; a false result leaves 12.
            if(success && container.getQidmapDeviceTypeIdOverride() != -1){
                container.getNevBuilder().setQidmapDeviceTypeID(container.getQidmapDeviceTypeIdOverride());
            }

        } catch(Exception e) {
            // Any exception from payload generation, the build or the builder setters ends as
            // false and is logged only at debug level.
            if(logger.isDebugEnabled()) logger.debug("error occurred while processing event", e);
            success = false;
        }
        return success;
    }

    @Override
    public void inspectNevBuilder(INevBuilder nb) {
        if(logger.isDebugEnabled()) logger.debug(nb);
    }

    protected abstract boolean build(BuildContainer container) throws Exception;


    public int getDeviceMappingId(ISourcePayload payload) {
        int deviceMappingId = -1;
        // The builder gets no qid map. The id is read whether or not population succeeded, so a
        // failed build returns whatever id the builder already holds.
        INevBuilder nb = createNevBuilder(null, 0, payload);
        try{
            this.populateNevBuilder(nb, EventWhereFrom.FROM_GETEVENTKEYS.getWhereFrom());
        } catch(Exception e) {
            if(logger.isDebugEnabled()) logger.debug(this.getName() + " Exception detected during getEventKeys. " + nb, e);
        }
        deviceMappingId = nb.getQidmapDeviceTypeID();
        return deviceMappingId;
    }


    @Override
    public List<Integer> getQIDsFromPayload(ISemEventQidMap qidMap, ISourcePayload payload) throws UnsupportedProtocolException, EventParseException {
        List<Integer> arrQIDs = null;
        INevBuilder nb = super.createNevBuilder(qidMap, 0, payload);
        boolean found = populateNevBuilder(nb, EventWhereFrom.FROM_TRAFFIC_ANALYSIS.getWhereFrom());
        if (found) {
            NormalizedEvent nev = nb.buildNormalizedEvent();
            this.inspectNevBuilder(nb);
            // Returns null when nothing matched or no event was built; otherwise returns a
            // one-element list holding its qid.
            if (nev != null) {
                arrQIDs = new ArrayList<Integer>();
                arrQIDs.add(nev.getQid());
            }
        }

        return arrQIDs;
    }

    @Override
    public boolean canReload()
    {
        return false;
    }

}
