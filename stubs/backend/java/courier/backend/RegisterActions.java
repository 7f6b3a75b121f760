/*
 * Backend stand-in, registration area: the companies list (ccyList, from companies.tsv beside couriers.tsv), the
 * regions (getRegionList, from regions.tsv: provinces, their cities and counties, which the app keeps as tables), the
 * new registration (faceRegMsgSend, faceRegMsgValid, faceRegInfCheck, faceRegVerify) with its per-day limits on
 * real-name checks and face attempts (5104 / 5103), and the old form (regMsgSend, regMsgValid, regValid).
 * A registration in progress is kept by phone; the courier joins the stand-in's couriers (real-name state 1,
 * under review) when the face step or the old form's upload succeeds, and can then log in.
 */
package courier.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RegisterActions implements BackendStandIn.Actions {
    /** face attempts a day, and attempts per try on the face screen: faceVerifyNums / rateNums real-name checks a day */
    static final int FACE_VERIFY_NUMS = 6;
    static final int RATE_NUMS = 3;

    final List<Map<String, String>> companies = new ArrayList<>();
    final List<Map<String, String>> regions = new ArrayList<>();
    /** registrations in progress, by phone: userId, loginId, loginPwd, then the real-name details */
    public final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();
    /** "userId|kind|date" -> count, kind "check" (faceRegInfCheck) or "face" (faceRegVerify) */
    public final Map<String, Integer> counts = new ConcurrentHashMap<>();
    /** phones whose code the old form (regMsgValid) has checked */
    final Set<String> oldFormPhones = ConcurrentHashMap.newKeySet();
    int nextUserId;

    @Override
    public void seed(BackendStandIn backend, Path folder) throws IOException {
        companies.clear();
        companies.addAll(BackendStandIn.rows(folder.resolve("companies.tsv")));
        regions.clear();
        regions.addAll(BackendStandIn.rows(folder.resolve("regions.tsv")));
        registrations.clear();
        counts.clear();
        oldFormPhones.clear();
        nextUserId = 1000;
    }

    @Override
    public BackendStandIn.Reply xml(BackendStandIn backend, String action, Map<String, String> p, String loginId,
                                    HttpExchange exchange) {
        String phone = p.getOrDefault("loginId", "").trim();
        switch (action) {
            case "ccyList": {
                BackendStandIn.Reply reply = BackendStandIn.Reply.ok();
                for (Map<String, String> company : companies) {
                    BackendStandIn.Reply item = new BackendStandIn.Reply();
                    company.forEach(item::put);
                    reply.putXml("ccyList", item.xml.toString());
                }
                return reply;
            }
            case "getRegionList":
                return BackendStandIn.Reply.ok().putXml("provs", nested(regions, 0));
            case "faceRegMsgSend":
            case "regMsgSend":
                if (backend.courier(phone) != null) return BackendStandIn.Reply.fail("5101", "该手机号已注册，请直接登录");
                if (!phone.matches("1\\d{10}")) return BackendStandIn.Reply.fail("5102", "手机号格式不正确");
                backend.sendSms(phone);
                return BackendStandIn.Reply.ok();
            case "faceRegMsgValid": {
                if (backend.courier(phone) != null) return BackendStandIn.Reply.fail("5101", "该手机号已注册，请直接登录");
                if (!backend.checkSms(phone, p.get("vcode"))) return BackendStandIn.Reply.fail("5002", "验证码错误或已失效");
                Map<String, String> registration = registrations.computeIfAbsent(phone, k -> new LinkedHashMap<>());
                synchronized (this) {
                    registration.putIfAbsent("userId", "U" + (nextUserId++));
                }
                registration.put("loginId", phone);
                registration.put("loginPwd", p.getOrDefault("loginPwd", ""));
                return BackendStandIn.Reply.ok().put("userId", registration.get("userId"))
                        .put("faceVerifyNums", String.valueOf(FACE_VERIFY_NUMS)).put("rateNums", String.valueOf(RATE_NUMS));
            }
            case "faceRegInfCheck": {
                Map<String, String> registration = byUserId(p.get("kdyUserId"));
                if (registration == null) return BackendStandIn.Reply.fail("5105", "注册信息不存在，请重新注册");
                if (count(registration, "check") >= FACE_VERIFY_NUMS / RATE_NUMS) {
                    return BackendStandIn.Reply.fail("5104", "今日实名认证次数已超限，请明天再试");
                }
                counts.merge(key(registration, "check"), 1, Integer::sum);
                Map<String, String> company = company(p.get("ccyNo"));
                if (company == null) return BackendStandIn.Reply.fail("5106", "快递公司不存在");
                registration.put("userNm", p.getOrDefault("userName", ""));
                registration.put("idNo", p.getOrDefault("idNo", ""));
                registration.put("ccyNo", company.get("ccyNo"));
                registration.put("ccyNm", company.get("ccyNm"));
                registration.put("cityCode", p.getOrDefault("cityCode", ""));
                registration.put("countyCode", p.getOrDefault("countyCode", ""));
                return BackendStandIn.Reply.ok();
            }
            case "faceRegVerify": {
                Map<String, String> registration = byUserId(p.get("kdyUserId"));
                if (registration == null || registration.get("idNo") == null) {
                    return BackendStandIn.Reply.fail("5001", "请先完成实名信息校验");
                }
                int used = count(registration, "face");
                if (used >= FACE_VERIFY_NUMS) return BackendStandIn.Reply.fail("5103", "今日人脸识别次数已超限，请明天再试");
                counts.merge(key(registration, "face"), 1, Integer::sum);
                byte[] photo = BackendStandIn.files(exchange).get("idCardPImg");
                if (!registration.get("idNo").equals(p.getOrDefault("idNo", "").trim()) || !BackendStandIn.isImage(photo)) {
                    return BackendStandIn.Reply.fail("5107", "人脸识别未通过，请重试")
                            .put("leftVerifyNums", String.valueOf(FACE_VERIFY_NUMS - used - 1));
                }
                join(backend, registration);
                return BackendStandIn.Reply.ok().put("leftVerifyNums", String.valueOf(FACE_VERIFY_NUMS - used - 1));
            }
            case "regMsgValid":
                if (backend.courier(phone) != null) return BackendStandIn.Reply.fail("5101", "该手机号已注册，请直接登录");
                if (!backend.checkSms(phone, p.get("vcode"))) return BackendStandIn.Reply.fail("5002", "验证码错误或已失效");
                oldFormPhones.add(phone);
                return BackendStandIn.Reply.ok();
            case "regValid": {
                if (!oldFormPhones.contains(phone)) return BackendStandIn.Reply.fail("5002", "请先验证手机号");
                if (backend.courier(phone) != null) return BackendStandIn.Reply.fail("5101", "该手机号已注册，请直接登录");
                Map<String, String> company = company(p.get("ccyNo"));
                if (company == null) return BackendStandIn.Reply.fail("5106", "快递公司不存在");
                Map<String, byte[]> files = BackendStandIn.files(exchange);
                for (String part : List.of("idCardPImg", "idCardNImg", "workPermitImg")) {
                    if (!BackendStandIn.isImage(files.get(part))) return BackendStandIn.Reply.fail("5108", "证件照片无法识别，请重新上传");
                }
                Map<String, String> registration = new LinkedHashMap<>();
                registration.put("loginId", phone);
                registration.put("loginPwd", p.getOrDefault("loginPwd", ""));
                registration.put("userNm", p.getOrDefault("userName", ""));
                registration.put("idNo", p.getOrDefault("idNo", ""));
                registration.put("ccyNo", company.get("ccyNo"));
                registration.put("ccyNm", company.get("ccyNm"));
                join(backend, registration);
                oldFormPhones.remove(phone);
                return BackendStandIn.Reply.ok();
            }
            default:
                return null;
        }
    }

    static final String[][] LEVELS = {{"prov", "provCd", "provNm", "citys"}, {"city", "cityCd", "cityNm", "countys"},
            {"county", "countyCd", "countyNm", null}};

    /** The rows grouped at this level (province, city, county) as repeated elements, each holding the next level. */
    static String nested(List<Map<String, String>> rows, int level) {
        String[] names = LEVELS[level];
        Map<String, List<Map<String, String>>> groups = new LinkedHashMap<>();
        for (Map<String, String> row : rows) groups.computeIfAbsent(row.get(names[1]), k -> new ArrayList<>()).add(row);
        StringBuilder xml = new StringBuilder();
        for (List<Map<String, String>> group : groups.values()) {
            BackendStandIn.Reply item = new BackendStandIn.Reply().put(names[1], group.get(0).get(names[1]))
                    .put(names[2], group.get(0).get(names[2]));
            if (names[3] != null) item.putXml(names[3], nested(group, level + 1));
            xml.append('<').append(names[0]).append('>').append(item.xml).append("</").append(names[0]).append('>');
        }
        return xml.toString();
    }

    /** The registered courier joins the couriers, real-name state 1 (under review), with no money yet. */
    void join(BackendStandIn backend, Map<String, String> registration) {
        Map<String, String> courier = new LinkedHashMap<>();
        for (String key : List.of("loginId", "loginPwd", "userNm", "ccyNm", "ccyNo", "idNo")) courier.put(key, registration.get(key));
        String phone = registration.get("loginId");
        if (backend.couriers.containsKey(phone)) {
            // the phone was given up by a change by face, whose courier keeps it as its loginId
            courier.put("loginId", phone + "-" + backend.couriers.size());
            courier.put("mobile", phone);
        }
        courier.put("balance", "0");
        courier.put("marketingBalance", "0");
        courier.put("autonymSt", "1");
        courier.put("couponNum", "0");
        backend.couriers.put(courier.get("loginId"), courier);
        registrations.remove(phone);
    }

    Map<String, String> byUserId(String userId) {
        for (Map<String, String> registration : registrations.values()) {
            if (registration.get("userId").equals(userId == null ? "" : userId.trim())) return registration;
        }
        return null;
    }

    Map<String, String> company(String ccyNo) {
        for (Map<String, String> company : companies) {
            if (company.get("ccyNo").equals(ccyNo == null ? "" : ccyNo.trim())) return company;
        }
        return null;
    }

    String key(Map<String, String> registration, String kind) {
        return registration.get("userId") + "|" + kind + "|" + LocalDate.now();
    }

    int count(Map<String, String> registration, String kind) {
        return counts.getOrDefault(key(registration, kind), 0);
    }
}
