/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.core.shared.qidmap;

import java.util.HashMap;
import java.util.Map;

/**
 * An in-memory QID map: the first time it sees a (QID-map device type, event id, category) it gives
 * a new QID, and the same QID after. Log sources get device ids the same way; coalescing is on for
 * every device.
 */
public class SemEventQidMap implements ISemEventQidMap {
    private final Map<String, Integer> qids = new HashMap<String, Integer>();
    private final Map<String, Integer> devices = new HashMap<String, Integer>();

    public synchronized int getDeviceId(int deviceTypeId, String sourceName) {
        return next(devices, deviceTypeId + "\u0000" + sourceName);
    }

    public boolean isCoalesceEnabled(int deviceId) {
        return true;
    }

    public synchronized int getQid(int qidmapDeviceTypeId, String eventId, String category) {
        return next(qids, qidmapDeviceTypeId + "\u0000" + eventId + "\u0000" + category);
    }

    private static int next(Map<String, Integer> ids, String key) {
        Integer id = ids.get(key);
        if (id == null) {
            id = ids.size() + 1;
            ids.put(key, id);
        }
        return id;
    }
}
