package xyz.adscope.amps.common;

/**
 * Stand-in for the AdScope AMPS ad SDK, which Maven Central does not serve: only the members the app calls.
 * It shows no ad.
 */
public class AMPSError {
    public final String message;

    public AMPSError(String message) {
        this.message = message;
    }
}
