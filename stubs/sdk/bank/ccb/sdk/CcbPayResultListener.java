/* Stand-in for the CCB (China Construction Bank) pay SDK result listener, not served by Maven Central: only the members the app calls. */
package bank.ccb.sdk;

import java.util.Map;

public abstract class CcbPayResultListener {
    /** Result map: SUCCESS ("Y" when paid), ERRMSG. */
    public abstract void onCallBackResult(Map<String, String> params);
}
