/*
 * Backend stand-in, monitor area: applications to see the cabinet camera's video of a parcel (the app's
 * MonitorDownActivity and MonitorFileUtil). A courier may apply WEEKLY times in a calendar week
 * (applyMonitorBefore answers what is left as num); applyMonitor takes one of the courier's parcels and the
 * reason (content) and keeps the application; getRestartMonitor re-applies for a parcel already applied for
 * (no count used). No cabinet camera records here, so getMonitorUrl finds no clip for any monitorPath.
 */
package courier.backend;

import com.sun.net.httpserver.HttpExchange;

import java.time.LocalDate;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MonitorActions implements BackendStandIn.Actions {
    static final int WEEKLY = 3;

    /** One application: who, for which parcel, the reason, on which day. */
    public static class Application {
        public String loginId, pkgId, content;
        public LocalDate day;
    }

    public final List<Application> applications = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void seed(BackendStandIn backend, java.nio.file.Path folder) {
        applications.clear();
    }

    @Override
    public BackendStandIn.Reply xml(BackendStandIn backend, String action, Map<String, String> p, String loginId,
                                    HttpExchange exchange) {
        switch (action) {
            case "applyMonitorBefore":
                return BackendStandIn.Reply.ok().put("num", String.valueOf(left(loginId)));
            case "applyMonitor":
            case "getRestartMonitor": {
                String pkgId = p.getOrDefault("pkgId", "");
                if (ParcelActions.parcel(backend, loginId, pkgId) == null) {
                    return BackendStandIn.Reply.fail("1001", "包裹不存在");
                }
                if (action.equals("getRestartMonitor")) {
                    return applied(loginId, pkgId) ? BackendStandIn.Reply.ok()
                            : BackendStandIn.Reply.fail("1003", "该包裹未申请监控");
                }
                if (left(loginId) <= 0) return BackendStandIn.Reply.fail("1002", "您本周已经没有次数");
                Application application = new Application();
                application.loginId = loginId;
                application.pkgId = pkgId;
                application.content = p.getOrDefault("content", "");
                application.day = LocalDate.now();
                applications.add(application);
                return BackendStandIn.Reply.ok();
            }
            case "getMonitorUrl":
                return BackendStandIn.Reply.fail("1004", "监控视频不存在");
            default:
                return null;
        }
    }

    /** The applications the courier has left this calendar week. */
    int left(String loginId) {
        WeekFields week = WeekFields.of(Locale.CHINA);
        LocalDate today = LocalDate.now();
        int used = 0;
        synchronized (applications) {
            for (Application a : applications) {
                if (a.loginId.equals(loginId) && a.day.get(week.weekOfWeekBasedYear()) == today.get(week.weekOfWeekBasedYear())
                        && a.day.get(week.weekBasedYear()) == today.get(week.weekBasedYear())) used++;
            }
        }
        return WEEKLY - used;
    }

    boolean applied(String loginId, String pkgId) {
        synchronized (applications) {
            for (Application a : applications) {
                if (a.loginId.equals(loginId) && a.pkgId.equals(pkgId)) return true;
            }
        }
        return false;
    }
}
