/*
 * Backend stand-in, account area: changePwd (the courier's password in couriers), showDelayed / updDelayed (the
 * account's extension, per courier from accounts.tsv), updMobileApply / updIdApply (the probe without a new
 * value answers 5103 when the courier's faceChecks column is 0; with one, a pending application with its three
 * photos, or with one face photo on the face route, which uses up one face check and applies the change at once:
 * the new phone logs in instead of the old (the courier's mobile), the new name, ID and company show at the next
 * login), getVerifyCheck (the face route's check), realNmDtl / realNmValid (real-name applications: autonymSt
 * 0 -> 1), and recipient marks (kdySignUser from the parcel lists' SignDialog, kdySignUserList, cancelSignUser;
 * seeded from marks.tsv).
 */
package courier.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountActions implements BackendStandIn.Actions {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final List<String> PHOTOS = List.of("idCardPImg", "idCardNImg", "workPermitImg");

    /** loginId -> delayTimes, expireDt */
    public final Map<String, Map<String, String>> accounts = new LinkedHashMap<>();
    /** phone, ID and real-name applications: loginId, kind (mobile/id/realName), the new values, state 0 pending */
    public final List<Map<String, String>> applications = Collections.synchronizedList(new ArrayList<>());
    /** recipient marks: loginId, userMobile, pkgId */
    public final List<Map<String, String>> marks = Collections.synchronizedList(new ArrayList<>());

    /** True when the courier marked the recipient's phone (the parcel lists show the mark). */
    static boolean marked(BackendStandIn backend, String loginId, String mobile) {
        for (BackendStandIn.Actions area : backend.AREAS) {
            if (area instanceof AccountActions) {
                synchronized (((AccountActions) area).marks) {
                    return ((AccountActions) area).marks.stream()
                            .anyMatch(m -> m.get("loginId").equals(loginId) && m.get("userMobile").equals(mobile));
                }
            }
        }
        return false;
    }

    @Override
    public void seed(BackendStandIn backend, Path folder) throws IOException {
        accounts.clear();
        applications.clear();
        marks.clear();
        for (Map<String, String> row : BackendStandIn.rows(folder.resolve("accounts.tsv"))) accounts.put(row.get("loginId"), row);
        marks.addAll(BackendStandIn.rows(folder.resolve("marks.tsv")));
    }

    @Override
    public BackendStandIn.Reply xml(BackendStandIn backend, String action, Map<String, String> p, String loginId,
                                    HttpExchange exchange) {
        Map<String, String> me = loginId == null ? null : backend.couriers.get(loginId);
        switch (action) {
            case "changePwd":
                if (!me.get("loginPwd").equalsIgnoreCase(p.getOrDefault("loginPwd", ""))) {
                    return BackendStandIn.Reply.fail("1030", "原密码错误");
                }
                if (p.getOrDefault("newPwd", "").isEmpty()) return BackendStandIn.Reply.fail("1031", "请输入新密码");
                me.put("loginPwd", p.get("newPwd"));
                return BackendStandIn.Reply.ok();
            case "showDelayed": {
                Map<String, String> account = accounts.get(loginId);
                return BackendStandIn.Reply.ok().put("reserved2", account.get("delayTimes")).put("expireDt", account.get("expireDt"));
            }
            case "updDelayed": {
                Map<String, String> account = accounts.get(loginId);
                int times = Integer.parseInt(account.get("delayTimes"));
                if (times >= 3) return BackendStandIn.Reply.fail("5201", "最多可申请三次延期");
                LocalDateTime expiry = LocalDateTime.parse(account.get("expireDt"), TIME);
                LocalDateTime from = expiry.isAfter(LocalDateTime.now()) ? expiry : LocalDateTime.now();
                account.put("delayTimes", String.valueOf(times + 1));
                account.put("expireDt", from.plusHours(24).format(TIME));
                return BackendStandIn.Reply.ok();
            }
            case "getVerifyCheck":
                return Integer.parseInt(me.get("faceChecks")) > 0 ? BackendStandIn.Reply.ok()
                        : BackendStandIn.Reply.fail("501", "人脸识别次数已用完");
            case "updMobileApply":
            case "updIdApply": {
                boolean mobile = action.equals("updMobileApply");
                String value = p.get(mobile ? "newMobile" : "newIdNo");
                if (value == null || value.isEmpty()) {
                    // the probe: may the courier change it by face, or only by photos (5103)?
                    return Integer.parseInt(me.get("faceChecks")) > 0 ? BackendStandIn.Reply.ok()
                            : BackendStandIn.Reply.fail("5103", "人脸识别次数已用完，请上传证件照片申请");
                }
                if (mobile && !value.matches("1\\d{10}")) return BackendStandIn.Reply.fail("5105", "新手机号格式错误");
                if (mobile && backend.courier(value) != null) return BackendStandIn.Reply.fail("5106", "该手机号已注册");
                if (!mobile && !value.matches("\\d{17}[\\dXx]")) return BackendStandIn.Reply.fail("5107", "身份证号格式错误");
                Map<String, byte[]> files = BackendStandIn.files(exchange);
                boolean byFace = files.size() == 1;
                if (byFace) {
                    // the face route: one face photo, taken by the app's camera screen
                    int left = Integer.parseInt(me.get("faceChecks"));
                    if (left <= 0) return BackendStandIn.Reply.fail("5103", "人脸识别次数已用完，请上传证件照片申请");
                    if (!BackendStandIn.isImage(files.get("idCardPImg"))) return BackendStandIn.Reply.fail("5108", "照片无法识别，请重新上传");
                    me.put("faceChecks", String.valueOf(left - 1));
                    if (mobile) {
                        // the courier keeps its loginId (its state); login takes the new phone only
                        me.put("mobile", value);
                    } else {
                        me.put("idNo", value);
                        me.put("userNm", p.get("userName"));
                        me.put("ccyNo", p.get("ccyNo"));
                        me.put("ccyNm", p.get("ccyNm"));
                    }
                    return BackendStandIn.Reply.ok();
                } else {
                    BackendStandIn.Reply refused = photosRefused(exchange);
                    if (refused != null) return refused;
                }
                Map<String, String> application = application(loginId, mobile ? "mobile" : "id");
                application.put(mobile ? "newMobile" : "newIdNo", value);
                if (!mobile) {
                    application.put("userName", p.get("userName"));
                    application.put("ccyNo", p.get("ccyNo"));
                    application.put("ccyNm", p.get("ccyNm"));
                }
                return BackendStandIn.Reply.ok();
            }
            case "realNmDtl":
                return BackendStandIn.Reply.ok().put("userName", me.get("userNm")).put("idNo", me.get("idNo"))
                        .put("ccyNm", me.get("ccyNm")).put("ccyNo", me.get("ccyNo"));
            case "realNmValid": {
                if (me.get("autonymSt").equals("1")) return BackendStandIn.Reply.fail("5101", "正在审核中");
                if (me.get("autonymSt").equals("2")) return BackendStandIn.Reply.fail("5102", "实名认证已通过");
                BackendStandIn.Reply refused = photosRefused(exchange);
                if (refused != null) return refused;
                application(loginId, "realName").put("ccyNo", p.get("ccyNo"));
                me.put("autonymSt", "1");
                return BackendStandIn.Reply.ok();
            }
            case "kdySignUser": {
                String recipient = p.getOrDefault("newMobile", "");
                if (recipient.isEmpty()) return BackendStandIn.Reply.fail("4001", "收件人手机号为空");
                marks.removeIf(m -> m.get("loginId").equals(loginId) && m.get("userMobile").equals(recipient));
                if ("1".equals(p.get("cxType"))) {
                    Map<String, String> mark = new LinkedHashMap<>();
                    mark.put("loginId", loginId);
                    mark.put("userMobile", recipient);
                    mark.put("pkgId", p.get("pkgId"));
                    marks.add(mark);
                }
                return BackendStandIn.Reply.ok();
            }
            case "kdySignUserList": {
                BackendStandIn.Reply users = new BackendStandIn.Reply();
                synchronized (marks) {
                    for (Map<String, String> m : marks) {
                        if (m.get("loginId").equals(loginId)) {
                            users.putXml("user", new BackendStandIn.Reply().put("userMobile", m.get("userMobile")).xml.toString());
                        }
                    }
                }
                return BackendStandIn.Reply.ok().putXml("users", users.xml.toString());
            }
            case "cancelSignUser": {
                String recipient = p.getOrDefault("newMobile", "");
                boolean removed = marks.removeIf(m -> m.get("loginId").equals(loginId) && m.get("userMobile").equals(recipient));
                return removed ? BackendStandIn.Reply.ok() : BackendStandIn.Reply.fail("4004", "该收件人未被标记");
            }
            default:
                return null;
        }
    }

    /** A refusal when one of the three photos is missing or not a readable image; null when all are good. */
    static BackendStandIn.Reply photosRefused(HttpExchange exchange) {
        Map<String, byte[]> files = BackendStandIn.files(exchange);
        for (String photo : PHOTOS) {
            if (!BackendStandIn.isImage(files.get(photo))) return BackendStandIn.Reply.fail("5108", "照片无法识别，请重新上传");
        }
        return null;
    }

    Map<String, String> application(String loginId, String kind) {
        Map<String, String> application = new LinkedHashMap<>();
        application.put("loginId", loginId);
        application.put("kind", kind);
        application.put("state", "0");
        application.put("crtTs", LocalDateTime.now().format(TIME));
        applications.add(application);
        return application;
    }
}
