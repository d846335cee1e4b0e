package com.ixnotor.sem.dsm.build.base;

/**
 * simple Enum for communicating result of any build call
 */
public enum BuildResult {

    matchcomplete,
    matchproceed,
    nomatch,
    bailout;

    /**
     * True for both match results. Both nomatch and bailout count as no match.
     */
    public boolean isMatch(){
        return equals(matchcomplete) || equals(matchproceed);
    }
}
