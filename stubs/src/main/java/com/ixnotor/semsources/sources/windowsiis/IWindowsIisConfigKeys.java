package com.ixnotor.semsources.sources.windowsiis;

/**
 * Stand-in for the event collector's Windows IIS config keys (the collector is not available). The
 * delegate reads none of its members.
 */
public interface IWindowsIisConfigKeys {
}
