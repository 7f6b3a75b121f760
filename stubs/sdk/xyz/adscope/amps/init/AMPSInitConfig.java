package xyz.adscope.amps.init;

import xyz.adscope.amps.config.AMPSPrivacyConfig;

/**
 * Stand-in for the AdScope AMPS ad SDK, which Maven Central does not serve: only the members the app calls.
 * It shows no ad. The settings are kept and not used.
 */
public class AMPSInitConfig {
    public String appId;
    public String appName;
    public AMPSPrivacyConfig privacyConfig;

    public static class Builder {
        private final AMPSInitConfig config = new AMPSInitConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder setAMPSPrivacyConfig(AMPSPrivacyConfig privacyConfig) {
            config.privacyConfig = privacyConfig;
            return this;
        }

        public AMPSInitConfig build() {
            return config;
        }
    }
}
