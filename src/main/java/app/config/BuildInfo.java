package app.config;

/**
 * Build metadata.
 */
public final class BuildInfo {
    public static final String packageName = "com.talvatia.courier";
    public static final String versionName = "3.6.2";
    public static final String buildType = "release";
    public static final String channel = "tencent";
    public static final boolean isDebug = false;
    /**
     * This is a separate constant from AppConfig.timeoutSeconds; the two are not linked even
     * though both are 50.
     */
    public static final int timeoutSeconds = 50;
}
