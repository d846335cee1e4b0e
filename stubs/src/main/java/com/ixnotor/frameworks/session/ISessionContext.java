package com.ixnotor.frameworks.session;

/**
 * Stand-in for the platform's user session (not available): form checks record their coded
 * errors on it.
 */
public interface ISessionContext {

    void createErrorMessage(short errorCode, String message);
}
