/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.core.shared.qidmap;

/** Maps a device type's events to QIDs, and log sources to device ids. */
public interface ISemEventQidMap {
    int getDeviceId(int deviceTypeId, String sourceName);

    boolean isCoalesceEnabled(int deviceId);

    /** @return the QID of an event of that QID-map device type, event id and category */
    int getQid(int qidmapDeviceTypeId, String eventId, String category);
}
