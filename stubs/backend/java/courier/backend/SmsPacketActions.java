/*
 * Backend stand-in, SMS area: pickup-SMS reminders for the courier's parcels and SMS packets. Packets on
 * sale come from stubs/backend/smsPackets.tsv, each courier's starting SMS balance from smsBalances.tsv
 * (kept in the courier's state as msgPkgRemainQty, which accountBalanceQry reports). A packet is paid from
 * the wallet (BackendStandIn.charge); a reminder costs one SMS of the balance (msg/kdyPkgBatchReSms,
 * msg/kdyPkgDailyReSms) or is paid from the wallet (kdyPkgReSms). Sent reminders and purchases are kept
 * per courier for the history screens. JSON replies as ApiClient's msg/* path reads them.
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

import courier.backend.BackendStandIn.Reply;

public class SmsPacketActions implements BackendStandIn.Actions {

    static final String REMAIN = "msgPkgRemainQty";
    /** how often one parcel's pickup SMS may be resent */
    static final int MAX_RESENDS = 3;
    static final int PAGE_SIZE = 20;
    /** TodaySendSmsAdapter's types: 11 a courier's (paid) resend, 13 a resend from the SMS packet */
    static final int PAID_RESEND = 11, PACKET_RESEND = 13;

    final List<Map<String, String>> packets = new ArrayList<>();
    /** sent reminders: loginId, pkgId, mobile, type, time (yyyy-MM-dd HH:mm:ss) */
    final List<Map<String, String>> sent = Collections.synchronizedList(new ArrayList<>());
    /** bought packets: loginId, id, price, equityNum, dt (yyyyMMdd, as SmsBuyRecordAdapter reads it) */
    final List<Map<String, String>> bought = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void seed(BackendStandIn backend, Path folder) throws IOException {
        packets.clear();
        packets.addAll(BackendStandIn.rows(folder.resolve("smsPackets.tsv")));
        sent.clear();
        bought.clear();
        for (Map<String, String> courier : backend.couriers.values()) courier.put(REMAIN, "0");
        for (Map<String, String> row : BackendStandIn.rows(folder.resolve("smsBalances.tsv"))) {
            Map<String, String> courier = backend.couriers.get(row.get("loginId"));
            if (courier != null) courier.put(REMAIN, row.get("remainQty"));
        }
    }

    @Override
    public Reply xml(BackendStandIn backend, String action, Map<String, String> p, String loginId, HttpExchange exchange) {
        switch (action) {
            case "autoProp":
                return Reply.ok().put("msgMaxTimes", String.valueOf(MAX_RESENDS));
            case "kdyPkgReSms": {
                // one parcel's pickup SMS again, paid from the wallet
                Map<String, String> parcel = ParcelActions.parcel(backend, loginId, p.get("pkgId"));
                if (parcel == null || !ParcelActions.unpicked(parcel)) return Reply.fail("3002", "包裹不存在或已取出");
                if (!backend.charge(loginId, "sms", -Long.parseLong(ParcelActions.SMS_AMT), "短信重发 " + parcel.get("postNo"))) {
                    return Reply.fail("2004", "账户余额不足，请先充值");
                }
                log(loginId, parcel, PAID_RESEND, now());
                return Reply.ok();
            }
            default:
                return null;
        }
    }

    @Override
    public String json(BackendStandIn backend, String action, Map<String, String> p, String loginId) {
        Map<String, String> me = backend.couriers.get(loginId);
        switch (action) {
            case "msg/payMsgPackage": {
                String goodsId = p.get("goodsId");
                if (goodsId == null) {
                    // the packets on sale and the SMS left
                    List<String> list = new ArrayList<>();
                    for (Map<String, String> packet : packets) {
                        list.add(object("id", packet.get("id"), "name", packet.get("name"), "price", Integer.valueOf(packet.get("price"))));
                    }
                    return ok("成功", object("remindQty", me.get(REMAIN), "packages", array(list)));
                }
                Map<String, String> packet = packets.stream().filter(row -> row.get("id").equals(goodsId)).findFirst().orElse(null);
                if (packet == null) return fail("4001", "短信套餐不存在");
                synchronized (backend) {
                    if (!backend.charge(loginId, "smsPacket", -Long.parseLong(packet.get("price")), "短信套餐" + packet.get("name"))) {
                        return fail("2004", "账户余额不足，请先充值");
                    }
                    me.put(REMAIN, String.valueOf(Integer.parseInt(me.get(REMAIN)) + Integer.parseInt(packet.get("qty"))));
                }
                Map<String, String> purchase = new LinkedHashMap<>();
                purchase.put("loginId", loginId);
                purchase.put("id", packet.get("id"));
                purchase.put("price", packet.get("price"));
                purchase.put("equityNum", packet.get("qty"));
                purchase.put("dt", now().substring(0, 10).replace("-", ""));
                bought.add(purchase);
                return ok("购买成功，短信余量" + me.get(REMAIN) + "条", "null");
            }
            case "msg/myMsgPkgInfo": {
                String today = now().substring(0, 10);
                long todays = mine(sent, loginId).stream().filter(entry -> entry.get("time").startsWith(today)).count();
                return ok("成功", object("hasSendToday", String.valueOf(todays), "remainQty", me.get(REMAIN)));
            }
            case "msg/unPickPkg": {
                // the parcels not yet picked up, newest first (the screen heads each day)
                List<Map<String, String>> found = ParcelActions.mine(backend, loginId, ParcelActions::unpicked);
                found.sort((one, other) -> other.get("inputTm").compareTo(one.get("inputTm")));
                List<Map<String, String>> page = ParcelActions.page(found, p.get("pageNum"));
                if (page.isEmpty()) return "{\"code\":\"200\",\"desc\":\"成功\",\"pageSize\":" + PAGE_SIZE + "}";
                List<String> list = new ArrayList<>();
                for (Map<String, String> parcel : page) {
                    Map<String, String> cabinet = ParcelActions.cabinet(backend, parcel.get("hostId"));
                    list.add(object("pkgId", parcel.get("pkgId"), "postNo", parcel.get("postNo"), "hostId", parcel.get("hostId"),
                            "rcvMobile", parcel.get("rcvMobile"), "hostAddr", cabinet.get("hostAddrShort"), "boxNo", parcel.get("boxNo"),
                            "areaNm", cabinet.get("areaNm"), "inputTm", parcel.get("inputTm")));
                }
                return "{\"code\":\"200\",\"desc\":\"成功\",\"pageSize\":" + PAGE_SIZE + ",\"data\":" + array(list).json() + "}";
            }
            case "msg/kdyPkgBatchReSms": {
                List<Map<String, String>> parcels = new ArrayList<>();
                for (String pkgId : p.getOrDefault("pkgIds", "").split(",")) {
                    Map<String, String> parcel = ParcelActions.parcel(backend, loginId, pkgId.trim());
                    if (parcel != null && ParcelActions.unpicked(parcel)) parcels.add(parcel);
                }
                return resend(me, loginId, parcels);
            }
            case "msg/kdyPkgDailyReSms": {
                // the reminders for every parcel put in on that day (pushDt yyyy-MM-dd) and not yet picked up
                String day = p.getOrDefault("pushDt", "");
                return resend(me, loginId, ParcelActions.mine(backend, loginId,
                        parcel -> ParcelActions.unpicked(parcel) && !day.isEmpty() && parcel.get("inputTm").startsWith(day)));
            }
            case "msg/msgPkgHistory": {
                // the reminders of one day (dt yyyyMMdd), of one phone when mobile is given, newest first
                String dt = p.getOrDefault("dt", "");
                String day = dt.length() == 8 ? dt.substring(0, 4) + "-" + dt.substring(4, 6) + "-" + dt.substring(6) : dt;
                String mobile = p.getOrDefault("mobile", "");
                List<Map<String, String>> found = new ArrayList<>();
                for (Map<String, String> entry : mine(sent, loginId)) {
                    if (entry.get("time").startsWith(day) && (mobile.isEmpty() || mobile.equals(entry.get("mobile")))) found.add(entry);
                }
                found.sort((one, other) -> other.get("time").compareTo(one.get("time")));
                int pageNum = Integer.parseInt(p.getOrDefault("pageNum", "1").isEmpty() ? "1" : p.get("pageNum"));
                List<String> list = new ArrayList<>();
                for (Map<String, String> entry : ParcelActions.page(found, String.valueOf(pageNum))) {
                    list.add(object("type", Integer.valueOf(entry.get("type")), "mobile", entry.get("mobile"), "state", "发送成功"));
                }
                return "{\"code\":\"200\",\"desc\":\"成功\",\"pageNum\":" + pageNum + ",\"pageSize\":" + PAGE_SIZE
                        + ",\"data\":" + array(list).json() + "}";
            }
            case "msg/qryMsgPackageLog": {
                // the packets bought in one month (monthDt yyyyMM)
                String month = p.getOrDefault("monthDt", "");
                List<String> list = new ArrayList<>();
                for (Map<String, String> purchase : mine(bought, loginId)) {
                    if (!purchase.get("dt").startsWith(month)) continue;
                    list.add(object("dt", purchase.get("dt"), "price", Integer.valueOf(purchase.get("price")), "id", purchase.get("id"),
                            "equityNum", purchase.get("equityNum")));
                }
                return ok("成功", object("remindQty", me.get(REMAIN), "packages", array(list)));
            }
            default:
                return null;
        }
    }

    /** One SMS of the courier's balance per parcel; refused whole when the balance is short. */
    String resend(Map<String, String> me, String loginId, List<Map<String, String>> parcels) {
        if (parcels.isEmpty()) return fail("4002", "没有可发送短信的未取包裹");
        synchronized (me) {
            int remain = Integer.parseInt(me.get(REMAIN));
            if (remain < parcels.size()) return fail("4003", "短信余量不足（剩余" + remain + "条），请先购买短信包");
            me.put(REMAIN, String.valueOf(remain - parcels.size()));
        }
        // one batch, one send time: the history keeps the batch's order within it
        String time = now();
        for (Map<String, String> parcel : parcels) log(loginId, parcel, PACKET_RESEND, time);
        return ok("发送成功" + parcels.size() + "条，短信余量" + me.get(REMAIN) + "条", "null");
    }

    void log(String loginId, Map<String, String> parcel, int type, String time) {
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("loginId", loginId);
        entry.put("pkgId", parcel.get("pkgId"));
        entry.put("mobile", parcel.get("rcvMobile"));
        entry.put("type", String.valueOf(type));
        entry.put("time", time);
        sent.add(entry);
    }

    static List<Map<String, String>> mine(List<Map<String, String>> entries, String loginId) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (entries) {
            for (Map<String, String> entry : entries) if (loginId.equals(entry.get("loginId"))) found.add(entry);
        }
        return found;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String ok(String desc, String data) {
        return "{\"code\":\"200\",\"desc\":" + text(desc) + ",\"data\":" + data + "}";
    }

    static String fail(String code, String desc) {
        return "{\"code\":" + text(code) + ",\"desc\":" + text(desc) + "}";
    }

    /** A JSON object of key, value pairs: strings quoted, numbers as they are, arrays and objects already JSON. */
    static String object(Object... pairs) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            if (i > 0) json.append(',');
            Object value = pairs[i + 1];
            json.append(text((String) pairs[i])).append(':');
            json.append(value instanceof Json ? ((Json) value).json() : value instanceof Number ? value.toString() : text(String.valueOf(value)));
        }
        return json.append('}').toString();
    }

    static Json array(List<String> items) {
        return new Json("[" + String.join(",", items) + "]");
    }

    static String text(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** JSON text that object(...) puts in as it is. */
    record Json(String json) {
    }
}
