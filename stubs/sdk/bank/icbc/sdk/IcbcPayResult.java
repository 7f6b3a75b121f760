/* Stand-in for the ICBC mobile-pay SDK (the result the ICBC app returns), not served by Maven Central: only the members the app calls. */
package bank.icbc.sdk;

public class IcbcPayResult {
    final String returnCode;
    final String returnMsg;
    final String extendInfo;

    IcbcPayResult(String returnCode, String returnMsg, String extendInfo) {
        this.returnCode = returnCode;
        this.returnMsg = returnMsg;
        this.extendInfo = extendInfo;
    }

    /** "1" paid, "4" cancelled, other values failed. */
    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public String getExtendInfo() {
        return extendInfo;
    }
}
