package com.ixnotor.semsources.sources.oracle;

/**
 * Stand-in for the event collector's Oracle listener tail config keys (the collector is not
 * available). The delegate reads none of its members.
 */
public interface IOracleListenerTailConfigKeys {
}
