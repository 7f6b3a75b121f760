/*
 * Adds up the time spent on a page across start/report pairs and logs the running total, in whole
 * seconds, under the key "Tp" through ActionLogger.
 */
package app.util;

import app.network.ApiClient;

import java.util.HashMap;

public class DurationTracker {
    public String pageName;
    public long startTime;
    public long totalDuration;

    public DurationTracker(String pageName) {
        this.pageName = pageName;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void report() {
        // Adds the open interval only once and then clears startTime, so a second report without
        // start() adds nothing and logs the same total again.
        if (startTime != 0) {
            totalDuration += System.currentTimeMillis() - startTime;
            startTime = 0;
        }
        HashMap<String, String> params = ApiClient.newParams();
        // Integer division drops the remainder: 2999 ms is logged as 2. totalDuration is never
        // cleared, so each report sends the total so far.
        params.put("Tp", String.valueOf(totalDuration/1000));
        ActionLogger.logEventWithContent(pageName, params);
    }
}
