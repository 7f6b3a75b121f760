/* Stand-in for the ICBC mobile-pay SDK (an error handling the return), not served by Maven Central: only the members the app calls. */
package bank.icbc.sdk;

public class IcbcPayError {
    final String errMsg;

    IcbcPayError(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
