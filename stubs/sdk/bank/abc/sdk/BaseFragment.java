/* Stand-in for the ABC (Agricultural Bank of China) mobile-bank pay SDK entry, not served by Maven Central: only the members the app calls. */
package bank.abc.sdk;

import android.content.Context;

public class BaseFragment {

    /**
     * Whether the bank app that takes the pay token is installed. The stand-in has no bank app behind it.
     */
    public static boolean isInstalled(Context context) {
        return false;
    }

    /**
     * Would hand the token to the bank app (package, result class, method, token). Never pays here.
     */
    public static void startComponent(Context context, String... args) {
    }
}
