/* Stand-in for the ICBC mobile-pay SDK (result handler the app implements), not served by Maven Central: only the members the app calls. */
package bank.icbc.sdk;

public interface IcbcPayResultHandler {
    void onResp(IcbcPayResult result);

    void onErr(IcbcPayError error);
}
