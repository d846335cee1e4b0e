/*
 * Names the attribute keys that LEEFEvent's typed getters look up. Each constant's name() is the
 * exact, case-sensitive key expected in the parsed payload.
 */
package com.ixnotor.sem.dsm.templates.leef;

/**
 * Standard LEEF event field tokens<br/>
 *
 */
public enum LEEFStandardFields {
    cat,
    devTime,
    devTimeFormat,
    dst,
    dstMAC,
    dstPort,
    dstPostNAT,
    dstPostNATPort,
    dstPreNAT,
    dstPreNATPort,
    identGrpName,
    identHostName,
    identNetBios,
    identSrc,
    identDst,
    proto,
    sev,
    src,
    srcMAC,
    srcPort,
    srcPostNAT,
    srcPostNATPort,
    srcPreNAT,
    srcPreNATPort,
    usrName,
    vSrc
}
