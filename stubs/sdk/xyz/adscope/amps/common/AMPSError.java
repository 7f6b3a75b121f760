/* Stand-in for AdScope AMPS (xyz.adscope.amps), not served by Maven Central: the error the app reads. */
package xyz.adscope.amps.common;

public class AMPSError {
    private final String code;
    private final String message;

    public AMPSError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() { return code; }

    public String getMessage() { return message; }
}
