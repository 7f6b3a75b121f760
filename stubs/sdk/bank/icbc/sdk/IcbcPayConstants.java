/* Stand-in for the ICBC mobile-pay SDK (settings holder), not served by Maven Central: only the members the app calls. */
package bank.icbc.sdk;

public class IcbcPayConstants {
    /** Page the SDK returns to after a pay (set by the app before each request). */
    public static String redirectUrl = "";
}
