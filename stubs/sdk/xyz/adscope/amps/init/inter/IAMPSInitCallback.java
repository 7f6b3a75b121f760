package xyz.adscope.amps.init.inter;

import xyz.adscope.amps.common.AMPSError;

/**
 * Stand-in for the AdScope AMPS ad SDK, which Maven Central does not serve: only the members the app calls.
 * It shows no ad.
 */
public interface IAMPSInitCallback {
    void successCallback();

    void failCallback(AMPSError error);
}
