package app.config;

/**
 * Build-time configuration for the application.
 */
public final class AppConfig
{
    public static final boolean isDebug = false;
    public static final boolean isTest = false;
    public static final boolean isMock = false;
    public static final int timeoutSeconds = 50;

    /**
     * Server endpoint options.
     */
    public static final String[] serverUrls = {
            "http://203.0.113.16:33202/service/",
            "https://server.example/",
            "http://203.0.113.196:10640/",
    };

    /**
     * serverUrl picks the second entry unless the setting courier.serverUrl (a system property) names
     * another server. apiUrl and dataActionUrl are joined from it once at class load, so later
     * reassigning serverUrl leaves both unchanged.
     */
    public static String serverUrl = System.getProperty("courier.serverUrl", serverUrls[1]);

    public static String apiUrl = serverUrl + "api";

    public static String dataActionUrl = apiUrl + "/MaiDDataAction";

    /** serverUrl without its trailing slash (callers append "/path"). */
    public static String BASE_URL = serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;

    /** The MQTT broker that MqttUtil connects to. */
    public static String getBrokerUrl() {
        return "ssl://dev-broker.mqtt.example:28883";
    }


}
