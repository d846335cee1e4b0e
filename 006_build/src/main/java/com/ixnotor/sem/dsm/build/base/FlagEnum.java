/*
 * Names of configuration flags. Flags.setFlag acts on most of them but leaves patternType,
 * requiresTemplating, templateCharacter, useInTrafficAnalysis, mappedToBuilder,
 * mappedToBuilderKey, identityEventGroups and identityMask without effect; the identity mask is
 * set through identity.
 */
package com.ixnotor.sem.dsm.build.base;

public enum FlagEnum {

    bailout,
    commandFormattingCaptureGroups,
    commandFormattingString,
    datetimeFormat,
    delimiters,
    deviceCategoryOverride,
    identity,
    identityEventGroups,
    identityIsSrc,
    identityMask,
    leefDelimiter,
    leefHeaderDelimiter,
    leefDeviceVendor,
    leefDeviceProduct,
    mappedToBuilder,
    mappedToBuilderKey,
    mappedToBuilderKeyInvertTest,
    mappingKeyCaptureGroupIndex,
    markStartIndexFromMatchEnd,
    matcherDelegateImpl,
    matchComplete,
    matchProceed,
    overridePayloadCaptureGroupIndex,
    patternType,
    qidmapDeviceTypeIdOverride,
    resetStartIndex,
    requiresTemplating,
    templateCharacter,
    useEventNameForCommand,
    useInTrafficAnalysis,


}
