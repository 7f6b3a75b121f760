/* Stand-in for the CCB (China Construction Bank) pay SDK platform object, not served by Maven Central: only the members the app calls. */
package bank.ccb.sdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class CcbPayPlatform {
    private final Builder builder;

    private CcbPayPlatform(Builder builder) {
        this.builder = builder;
    }

    /**
     * The stand-in never pays: it answers "not paid" (SUCCESS=N) to the listener.
     */
    public void pay() {
        if (builder.listener != null) {
            Map<String, String> result = new HashMap<>();
            result.put("SUCCESS", "N");
            result.put("ERRMSG", "建设银行支付不可用");
            builder.listener.onCallBackResult(result);
        }
    }

    public static class Builder {
        Activity activity;
        CcbPayResultListener listener;
        String params;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setListener(CcbPayResultListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setParams(String params) {
            this.params = params;
            return this;
        }

        public CcbPayPlatform build() {
            return new CcbPayPlatform(this);
        }
    }
}
