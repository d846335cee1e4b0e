/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.sem.dsm;

import com.ixnotor.core.shared.qidmap.ISemEventQidMap;
import com.ixnotor.core.types.event.NormalizedEvent;
import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.types.ISourcePayload;
import com.ixnotor.sem.types.ProtocolIdReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Base of the DSMs that fill a NevBuilder. The host creates a builder per payload, calls
 * populateNevBuilder with a whereFrom code (0 parse, 2 category, 3 device mapping, 5 QIDs) and reads
 * the builder.
 */
public abstract class NevBuilderDSM extends DSMBase {
    private static final ILogger baseLogger = FrameworksContext.getInstance().getLogger(NevBuilderDSM.class);

    /** Three-letter English month names to Calendar months 0-11. */
    protected static Map<String, Integer> monthMap = new HashMap<String, Integer>();

    static {
        String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        for (int i = 0; i < months.length; i++) {
            monthMap.put(months[i], i);
        }
    }

    protected Delimiters DELIMITERS = DelimitersFactory.createDelimiters(" ");

    public abstract String getName();

    public abstract int getDeviceTypeId();

    public abstract Delimiters getDelimiters();

    protected abstract boolean populateNevBuilder(INevBuilder nb, int whereFrom) throws UnsupportedProtocolException;

    public static String getVersion() {
        return "NevBuilderDSM v1 - ";
    }

    protected INevBuilder createNevBuilder(ISemEventQidMap qidMap, long stamp, ISourcePayload payload) {
        return new NevBuilder(qidMap, stamp, payload);
    }

    /** Hook called with the builder after the event is built on the QID path. */
    public void inspectNevBuilder(INevBuilder nb) {
        if (baseLogger.isDebugEnabled()) {
            baseLogger.debug(nb);
        }
    }

    public String getCategory(ISourcePayload payload) {
        INevBuilder nb = createNevBuilder(null, 0, payload);
        try {
            populateNevBuilder(nb, 2);
        } catch (Exception e) {
            baseLogger.debug("Exception detected during getCategory", e);
        }
        return nb.getDeviceCategory();
    }

    public int getDeviceMappingId(ISourcePayload payload) {
        INevBuilder nb = createNevBuilder(null, 0, payload);
        try {
            populateNevBuilder(nb, 3);
        } catch (Exception e) {
            baseLogger.debug("Exception detected during getEventKeys", e);
        }
        return nb.getQidmapDeviceTypeID();
    }

    /** @return the QID of the payload's event, or null when it gives none */
    public List<Integer> getQIDsFromPayload(ISemEventQidMap qidMap, ISourcePayload payload)
        throws UnsupportedProtocolException, EventParseException {
        INevBuilder nb = createNevBuilder(qidMap, 0L, payload);
        NormalizedEvent nev = null;
        if (populateNevBuilder(nb, 5)) {
            nev = nb.buildNormalizedEvent();
            inspectNevBuilder(nb);
        }
        if (nev == null) {
            return null;
        }
        List<Integer> qids = new ArrayList<Integer>();
        qids.add(nev.getQid());
        return qids;
    }

    protected int getQidmapDeviceTypeId() {
        return getDeviceTypeId();
    }

    public boolean canReload() {
        return true;
    }

    public String getParentCategory() {
        return null;
    }

    public int getParentDeviceType() {
        return getDeviceTypeId();
    }

    /**
     * Splits payload at any character of fieldSep (empty tokens skipped) and each token at the first
     * pairSep; tokens without it are dropped and the last value of a key wins.
     */
    protected Map<String, String> parseNVPPayload(String payload, String fieldSep, String pairSep) {
        HashMap<String, String> map = new HashMap<String, String>();
        StringTokenizer st = new StringTokenizer(payload, fieldSep);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            int i = token.indexOf(pairSep);
            if (i > -1) {
                map.put(token.substring(0, i), token.substring(i + pairSep.length()));
            }
        }
        return map;
    }

    /**
     * Reads an agent record: TAB-separated Key=Value pairs from "AgentDevice=" on.
     *
     * @return the pairs, or null when the event has no AgentDevice
     */
    protected Map<String, String> parseAgent(String event) {
        int start = event.indexOf("AgentDevice=");
        return start < 0 ? null : parseNVPPayload(event.substring(start), "\t", "=");
    }

    /** @return the IANA number of a protocol name or number, null when unknown */
    public static Integer parseProtocolID(String name) {
        return ProtocolIdReference.parseProtocolID(name);
    }
}
