/*
 * Backend stand-in, wallet area: the recharge offer (kdyRechargeOptQry, the courier's payMode column: 2 = the pay SDK),
 * recharge orders (accountRechargeWx: an order that stays unpaid; only test code calls pay(orderNo)), and the bills
 * (accountOrderQry, accountOrderDetailQry, kdyMonthChargeBill) listed from the stand-in's shared charges plus the
 * unpaid recharge orders. Seeds recharge.tsv (amounts offered) and charges.tsv (history before the start).
 * The pay SDK's gateway for these orders is PayGatewayStandIn.
 */
package courier.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class RechargeActions implements BackendStandIn.Actions {
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** orderTp codes the bills filter on (OrderFilterOptions) and their names */
    static final Map<String, String> ORDER_TYPES = Map.of("105", "预订箱格", "103", "重发短信", "101", "包裹投递",
            "102", "箱格承包", "0", "个人充值", "1", "退款");
    static final Map<String, String> PAY_MODES = Map.of("1", "微信", "6", "支付宝", "", "聚合支付", "0", "余额");

    final List<Map<String, String>> options = new ArrayList<>();
    /** recharge orders by orderNo: loginId, amt (fen), payMode, state (0 unpaid, 200 paid), token, time */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();

    /** The backend's wallet area. */
    public static RechargeActions of(BackendStandIn backend) {
        for (BackendStandIn.Actions area : backend.AREAS) {
            if (area instanceof RechargeActions) return (RechargeActions) area;
        }
        throw new IllegalStateException("no RechargeActions in AREAS");
    }

    @Override
    public void seed(BackendStandIn backend, Path folder) throws IOException {
        options.clear();
        orders.clear();
        options.addAll(BackendStandIn.rows(folder.resolve("recharge.tsv")));
        PayGatewayStandIn.seed(folder);
        // one clock reading for the whole history, so that rows of the same day keep the file's order
        LocalDateTime now = LocalDateTime.now();
        for (Map<String, String> row : BackendStandIn.rows(folder.resolve("charges.tsv"))) {
            Map<String, String> entry = new LinkedHashMap<>();
            entry.put("loginId", row.get("loginId"));
            entry.put("kind", row.get("kind"));
            entry.put("amount", row.get("amount"));
            entry.put("time", now.minusDays(Long.parseLong(row.get("daysAgo"))).toString());
            entry.put("note", row.get("note"));
            backend.charges.add(entry);
        }
    }

    /** Test code only: the pay service reports the order paid; the amount reaches the courier's balance. */
    public synchronized void pay(BackendStandIn backend, String orderNo) {
        Map<String, String> order = orders.get(orderNo);
        if (order == null || "200".equals(order.get("state"))) return;
        order.put("state", "200");
        backend.charge(order.get("loginId"), "recharge", Long.parseLong(order.get("amt")), orderNo);
    }

    @Override
    public BackendStandIn.Reply xml(BackendStandIn backend, String action, Map<String, String> p, String loginId,
                                    HttpExchange exchange) {
        switch (action) {
            case "kdyRechargeOptQry": {
                BackendStandIn.Reply reply = BackendStandIn.Reply.ok();
                for (Map<String, String> option : options) {
                    long fen = Long.parseLong(option.get("rechargeAmt"));
                    reply.putXml("amtOpts", new BackendStandIn.Reply().put("rechargeAmt", option.get("rechargeAmt"))
                            .put("isMinAmt", option.get("isMinAmt")).put("rechargeAmtYuan", String.valueOf(fen / 100)).xml.toString());
                }
                return reply.put("payMode", backend.couriers.get(loginId).getOrDefault("payMode", "1"));
            }
            case "accountRechargeWx":
                return order(backend, p, loginId);
            case "accountOrderQry":
                return list(backend, p, loginId);
            case "accountOrderDetailQry": {
                Map<String, String> entry = entries(backend, loginId).stream()
                        .filter(e -> e.get("orderNo").equals(p.getOrDefault("orderNo", ""))).findFirst().orElse(null);
                if (entry == null) return BackendStandIn.Reply.fail("2001", "订单不存在");
                BackendStandIn.Reply rows = new BackendStandIn.Reply();
                rows.putXml("data", new BackendStandIn.Reply().put("label", "订单类型").put("value", entry.get("orderTpDesc")).xml.toString());
                String yuan = BookingActions.yuan(Long.parseLong(entry.get("orderAmt"))) + "元";
                rows.putXml("data", new BackendStandIn.Reply().put("label", "金额").put("value", yuan).xml.toString());
                rows.putXml("data", new BackendStandIn.Reply().put("label", "说明").put("value", entry.get("remark")).xml.toString());
                return BackendStandIn.Reply.ok().putXml("order", fields(entry)).putXml("datas", rows.xml.toString());
            }
            case "kdyMonthChargeBill":
                return monthBill(backend, p.getOrDefault("chargeMonth", ""), loginId);
            default:
                return null;
        }
    }

    /** accountRechargeWx: an order for amt fen; the reply holds what the chosen channel starts with. */
    BackendStandIn.Reply order(BackendStandIn backend, Map<String, String> p, String loginId) {
        long amt;
        try {
            amt = Long.parseLong(p.getOrDefault("amt", ""));
        } catch (NumberFormatException e) {
            amt = 0;
        }
        // the courier's phone (a phone changed by face names the same courier as the session's loginId)
        if (amt <= 0 || backend.courier(p.getOrDefault("loginId", "")) != backend.couriers.get(loginId)) {
            return BackendStandIn.Reply.fail("3001", "充值金额有误");
        }
        String payMode = p.getOrDefault("payMode", "").trim();
        boolean sdk = "2".equals(backend.couriers.get(loginId).get("payMode"));
        if (sdk != payMode.isEmpty()) return BackendStandIn.Reply.fail("3002", "不支持的支付方式");
        LocalDateTime now = LocalDateTime.now();
        String orderNo = "R" + now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (orders.size() + 1);
        Map<String, String> order = new LinkedHashMap<>();
        order.put("loginId", loginId);
        order.put("amt", String.valueOf(amt));
        order.put("payMode", payMode);
        order.put("state", "0");
        order.put("token", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        order.put("time", now.toString());
        orders.put(orderNo, order);
        BackendStandIn.Reply reply = BackendStandIn.Reply.ok().put("orderNo", orderNo);
        if ("1".equals(payMode)) {
            String nonce = UUID.randomUUID().toString().replace("-", "");
            // The appid and partnerid are fixed, the prepayid is made from orderNo, and the sign
            // is a SHA-256 prefix of orderNo + nonce. WeChat Pay's app sign is instead computed
            // over appid, noncestr, package, partnerid, prepayid and timestamp with the merchant's
            // key, and its prepayid comes from a WeChat order.
            return reply.put("appid", "WX_APP_ID_PLACEHOLDER").put("partnerid", "1900000109").put("prepayid", "wx" + orderNo)
                    .put("noncestr", nonce).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("package", "Sign=WXPay").put("sign", BackendStandIn.sha256(orderNo + nonce).substring(0, 32));
        } else if ("6".equals(payMode)) {
            // This order string carries no sign, sign_type, charset or timestamp. Alipay's app pay
            // needs an order string signed by the merchant with those parameters.
            return reply.put("body", "app_id=2021000000000000&biz_content={\"out_trade_no\":\"" + orderNo
                    + "\",\"total_amount\":\"" + amt / 100.0 + "\"}&method=alipay.trade.app.pay");
        }
        return reply.put("orderDate", now.format(DateTimeFormatter.BASIC_ISO_DATE)).put("amt", String.valueOf(amt))
                .put("notifyUrl", backend.url() + "gateway/notify")
                .put("orderTmStart", now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")))
                .put("orderTmEnd", now.plusMinutes(30).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")))
                .put("token", order.get("token"));
    }

    /** The courier's bill entries, newest first: every charge, and the recharge orders not paid (a paid one is its charge). */
    List<Map<String, String>> entries(BackendStandIn backend, String loginId) {
        List<Map<String, String>> entries = new ArrayList<>();
        synchronized (backend.charges) {
            for (int i = 0; i < backend.charges.size(); i++) {
                Map<String, String> charge = backend.charges.get(i);
                if (!loginId.equals(charge.get("loginId"))) continue;
                long fen = Long.parseLong(charge.get("amount"));
                String note = charge.get("note");
                String type = orderType(charge.get("kind"), fen);
                // a recharge came in by its order's channel (history: WeChat); everything else was paid from the balance
                String payMode = orders.containsKey(note) ? orders.get(note).get("payMode") : "0".equals(type) ? "1" : "0";
                entries.add(entry(orders.containsKey(note) ? note : "C" + (i + 1), type, fen, "0", payMode, charge.get("time"), note));
            }
        }
        for (Map.Entry<String, Map<String, String>> numbered : orders.entrySet()) {
            Map<String, String> order = numbered.getValue();
            if (!loginId.equals(order.get("loginId")) || "200".equals(order.get("state"))) continue;
            entries.add(entry(numbered.getKey(), "0", Long.parseLong(order.get("amt")), "unpaid", order.get("payMode"), order.get("time"), "充值"));
        }
        entries.sort(Comparator.comparing((Map<String, String> e) -> e.get("crtTs")).reversed());
        return entries;
    }

    Map<String, String> entry(String orderNo, String orderTp, long fen, String state, String payMode, String time, String note) {
        boolean paid = !"unpaid".equals(state);
        Map<String, String> e = new LinkedHashMap<>();
        e.put("orderNo", orderNo);
        e.put("relOrderNo", orderNo);
        e.put("orderTp", orderTp);
        e.put("orderTpDesc", ORDER_TYPES.get(orderTp));
        e.put("payMode", payMode.isEmpty() ? "2" : payMode);
        e.put("payModeDesc", PAY_MODES.getOrDefault(payMode, "余额"));
        e.put("orderSt", paid ? "200" : "0");
        e.put("orderStDesc", paid ? "成功" : "未支付");
        e.put("orderAmt", String.valueOf(Math.abs(fen)));
        e.put("positive", String.valueOf(fen > 0));
        e.put("success", String.valueOf(paid));
        e.put("detail", "true");
        e.put("crtTs", LocalDateTime.parse(time).format(TS));
        e.put("remark", note);
        return e;
    }

    /** The bills' order type of a charge kind (the kinds other areas record: deliver, book, contract, sms, refund, recharge). */
    static String orderType(String kind, long fen) {
        String k = kind == null ? "" : kind.toLowerCase();
        if (ORDER_TYPES.containsKey(k)) return k;
        if (k.contains("refund")) return "1";
        if (k.contains("book") || k.contains("reserve")) return "105";
        if (k.contains("sms")) return "103";
        if (k.contains("contract")) return "102";
        if (k.contains("deliver") || k.contains("pkg")) return "101";
        return fen > 0 ? "0" : "101";
    }

    static String fields(Map<String, String> entry) {
        BackendStandIn.Reply fields = new BackendStandIn.Reply();
        entry.forEach((k, v) -> {
            if (v != null && !v.isEmpty()) fields.put(k, v);
        });
        return fields.xml.toString();
    }

    /** accountOrderQry: the entries matching orderNo / orderTp / orderTm (0 today, 1 week, 2 month, 3 three months), one page. */
    BackendStandIn.Reply list(BackendStandIn backend, Map<String, String> p, String loginId) {
        List<Map<String, String>> all = entries(backend, loginId);
        String orderNo = p.getOrDefault("orderNo", "");
        String orderTp = p.getOrDefault("orderTp", "");
        String orderTm = p.getOrDefault("orderTm", "");
        LocalDate today = LocalDate.now();
        LocalDate from = switch (orderTm) {
            case "0" -> today;
            case "1" -> today.minusWeeks(1);
            case "2" -> today.minusMonths(1);
            case "3" -> today.minusMonths(3);
            default -> LocalDate.MIN;
        };
        List<Map<String, String>> hits = new ArrayList<>();
        for (Map<String, String> e : all) {
            if (!orderNo.isEmpty() && !orderNo.equals(e.get("orderNo"))) continue;
            if (!orderTp.isEmpty() && !orderTp.equals(e.get("orderTp"))) continue;
            if (LocalDate.parse(e.get("crtTs").substring(0, 10)).isBefore(from)) continue;
            hits.add(e);
        }
        int start = parse(p.get("offsetStart"), 0);
        int end = parse(p.get("offsetEnd"), hits.size() - 1);
        BackendStandIn.Reply rows = new BackendStandIn.Reply();
        for (int i = Math.max(0, start); i <= end && i < hits.size(); i++) rows.putXml("order", fields(hits.get(i)));
        long[] month = monthSums(backend, loginId, today.format(DateTimeFormatter.ofPattern("yyyyMM")));
        BackendStandIn.Reply reply = BackendStandIn.Reply.ok().put("chargeAmtMonth", String.valueOf(month[0]))
                .put("rechargeAmtMonth", String.valueOf(month[1]));
        return rows.xml.length() == 0 ? reply : reply.putXml("datas", rows.xml.toString());
    }

    static int parse(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** For the month yyyyMM: [0] all charged (fen), [1] all received (recharges, refunds), then count and amount per
     * type 101, 103, 102, 105. */
    static long[] monthSums(BackendStandIn backend, String loginId, String month) {
        long[] sums = new long[10];
        List<String> types = List.of("101", "103", "102", "105");
        synchronized (backend.charges) {
            for (Map<String, String> charge : backend.charges) {
                if (!loginId.equals(charge.get("loginId"))) continue;
                if (!charge.get("time").substring(0, 7).replace("-", "").equals(month)) continue;
                long fen = Long.parseLong(charge.get("amount"));
                String type = orderType(charge.get("kind"), fen);
                if (fen < 0) sums[0] -= fen;
                else sums[1] += fen;
                int t = types.indexOf(type);
                if (t >= 0) {
                    sums[2 + 2 * t]++;
                    sums[3 + 2 * t] += Math.abs(fen);
                }
            }
        }
        return sums;
    }

    BackendStandIn.Reply monthBill(BackendStandIn backend, String month, String loginId) {
        long[] s = monthSums(backend, loginId, month);
        return BackendStandIn.Reply.ok().put("chargeAmtMonth", String.valueOf(s[0]))
                .put("pkgPushNumMonth", String.valueOf(s[2])).put("pkgPushAmtMonth", String.valueOf(s[3]))
                .put("smsSendNumMonth", String.valueOf(s[4])).put("smsSendAmtMonth", String.valueOf(s[5]))
                .put("contractSuccessNumMonth", String.valueOf(s[6])).put("contractSuccessAmtMonth", String.valueOf(s[7]))
                .put("bookSuccessNumMonth", String.valueOf(s[8])).put("bookSuccessAmtMonth", String.valueOf(s[9]));
    }
}
