package com.ixnotor.sem.dsm.juniper.junos;

import com.ixnotor.core.shared.qidmap.ISemEventQidMap;
import com.ixnotor.core.types.event.NormalizedEvent;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilder;
import com.ixnotor.sem.types.ISourcePayload;

/**
 * Builds the NormalizedEvent in a fixed order. IPs are resolved before identity and reverse-IP
 * processing, which reuse the resolved source and destination addresses.
 */
public class JuniperNevBuilder extends NevBuilder implements INevBuilder{

    /**
     * Constructor method : invoking super creates and prepare NormalizedEvent object</BR>
     *
     * @param qidMap Object of QidMap
     * @param stamp Timestamp of message received
     * @param payload Message payload
     */
    public JuniperNevBuilder(ISemEventQidMap qidMap, long stamp, ISourcePayload payload){
        super(qidMap, stamp, payload);
    }



    /**
     * This method builds a NormalizedEvent object and populate the fields from Normalized Payload
     *
     * @return NormalizedEvent object
     */
    public NormalizedEvent buildNormalizedEvent(){

        int deviceIP = -1;
        int srcIP = -1;
        int dstIP = -1;

        // No event is built until a parser has set the command and device category. Without a
        // payload, none is built either.
        if (command == null || payload == null || deviceCategory==null) {
            return null;
        }

        nev = initializeNev();

        // get device qid
        int deviceQid = qidMap.getDeviceId(deviceTypeID, payload.getSourceName());

        // process payload
        nev = processPayload(nev, deviceQid);

//		 set username if it was set from the payload
        if (username != null) {
            nev.setUsername(username);
        }

        // set device event ID
        nev.setDeviceEventId(command.hashCode());

        nev = setV6Fields(nev);
        // set device, source and destination IP
        deviceIP = getDeviceIP();
        // The source and destination lookups both depend on the device IP resolved just above.
        srcIP = getSourceIP(deviceIP);
        nev.getSource().setNetAddress(srcIP);

        dstIP = getDestinationIP(deviceIP);
        nev.getDestination().setNetAddress(dstIP);
        nev.setProtocol(getProtocol());
        // process NAT addresses, source MAC, destination MAC
        nev = processNatAddresses(nev);
        nev = processSourceMac(nev);
        nev = processDestinationMac(nev);

        // set identity (for source and destination)
        nev = processIdentity(nev, srcIP, dstIP);

        // set ports
        nev = processSourcePort(nev);
        nev = processDestinationPort(nev);

        // set packet id
        nev = processPcapId(nev);

        // process QID
        nev = processQidmap(nev, deviceQid);

        // process reverse IP address
        nev = processReverseIP(nev, srcIP, dstIP);

        return nev;

    }

}
