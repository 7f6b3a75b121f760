/*
 * Backend stand-in, contract area: boxes couriers rent by the month at a cabinet. A cabinet's contract
 * stock is its free boxes per size (boxNum* of cabinets.tsv), the monthly prices its contractAmt* (fen per
 * box and month). Orders (contractOrderCrt, crtOrderInCharge for the discounted offers) are paid from the
 * balance (payMode 0, charged at once) or stay unpaid (WeChat: no payment ever arrives here); a paid order
 * holds one box of its size from its start to its end date. It answers the contract list and details
 * (qryUserContractHost, contractOrderList, qryContractBoxInf, qryPkgInf for the parcel in a box), the
 * nearby cabinets with contract stock (hostEmptQry), and the courier's rights (personRight) made from
 * contracts, bookings (BookingActions) and vouchers.
 */
package courier.backend;

import com.sun.net.httpserver.HttpExchange;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContractActions implements BackendStandIn.Actions {
    static final String[] NAMES = {"大箱", "中箱", "小箱"};

    /** One contract order: a box of a size at a cabinet for a run of months; paid or waiting for payment. */
    static class Contract {
        String loginId, orderNo, hostId, boxType, boxNo, renews, kind;
        Map<String, String> cabinet;
        int months;
        long amount;
        LocalDate start, end;
        LocalDateTime created;
        boolean paid;
    }

    /** A discounted offer handed out by qry*ContractInCharge, keyed by its sign. */
    static class Offer {
        String hostId, boxType, renews;
        int months, freeMonths;
        long total, price;
    }

    final List<Contract> contracts = Collections.synchronizedList(new ArrayList<>());
    final Map<String, Offer> offers = new HashMap<>();
    int sequence;

    @Override
    public void seed(BackendStandIn backend, java.nio.file.Path folder) {
        contracts.clear();
        offers.clear();
        sequence = 0;
    }

    /** True when the courier holds a paid contract for a box of the size (1/2/3) at the cabinet today. */
    boolean holdsBox(String loginId, String hostId, String boxType) {
        synchronized (contracts) {
            for (Contract c : contracts) {
                if (c.paid && c.loginId.equals(loginId) && c.hostId.equals(hostId) && c.boxType.equals(boxType)
                        && inForce(c)) return true;
            }
        }
        return false;
    }

    /** True when a paid contract not yet ended holds the box. */
    boolean usesBox(String hostId, String boxNo) {
        synchronized (contracts) {
            for (Contract c : contracts) {
                if (c.paid && c.hostId.equals(hostId) && boxNo.equals(c.boxNo) && !c.end.isBefore(LocalDate.now())) return true;
            }
        }
        return false;
    }

    static boolean inForce(Contract c) {
        LocalDate today = LocalDate.now();
        return !today.isBefore(c.start) && !today.isAfter(c.end);
    }

    static int free(Map<String, String> cabinet, int size) {
        return Integer.parseInt(cabinet.get("boxNum" + BookingActions.SIZES[size - 1]));
    }

    static long monthly(Map<String, String> cabinet, String boxType) {
        return Long.parseLong(cabinet.get("contractAmt" + BookingActions.SIZES[Integer.parseInt(boxType) - 1]));
    }

    /** The courier's paid contracts at the cabinet (all cabinets for a null hostId) that have not ended. */
    List<Contract> held(String loginId, String hostId) {
        List<Contract> held = new ArrayList<>();
        synchronized (contracts) {
            for (Contract c : contracts) {
                if (c.paid && c.loginId.equals(loginId) && (hostId == null || c.hostId.equals(hostId))
                        && !c.end.isBefore(LocalDate.now())) held.add(c);
            }
        }
        return held;
    }

    Contract find(String loginId, String orderNo) {
        synchronized (contracts) {
            for (Contract c : contracts) if (c.loginId.equals(loginId) && c.orderNo.equals(orderNo)) return c;
        }
        return null;
    }

    /** The home row's contract buttons: 承包 (or 可承包提醒) for a new contract, 优惠承包 and 续包 where the courier holds one. */
    @Override
    public String hostRow(BackendStandIn b, Map<String, String> c, String loginId) {
        boolean stock = free(c, 1) + free(c, 2) + free(c, 3) > 0;
        boolean holds = !held(loginId, c.get("hostId")).isEmpty();
        StringBuilder list = new StringBuilder();
        list.append(button("优惠承包", "qryHostContractInCharge", holds && stock))
                .append(button("续包", "qryUserHostContractInCharge", holds))
                .append(button("承包", "contractStockList", !holds && stock))
                .append(button("可承包提醒", "contractNotify", !holds && !stock));
        return "<contractList>" + list + "</contractList>";
    }

    static String button(String desc, String action, boolean on) {
        return "<contract>" + new BackendStandIn.Reply().put("desc", desc).put("action", action).put("stat", on ? "1" : "0").xml
                + "</contract>";
    }

    @Override
    public BackendStandIn.Reply xml(BackendStandIn b, String action, Map<String, String> p, String loginId,
                                    HttpExchange exchange) {
        synchronized (b) {
            switch (action) {
                case "contractNotify":
                    return BackendStandIn.Reply.ok();
                case "hostEmptQry":
                    return nearby(b, p, loginId);
                case "contractStockList":
                    return stock(b, p, loginId);
                case "contractOrderCrt":
                    return create(b, p, loginId);
                case "contractOrderPayAgain": {
                    Contract c = find(loginId, p.getOrDefault("orderNo", ""));
                    if (c == null || c.paid) return BackendStandIn.Reply.fail("2009", "订单不存在或已支付");
                    return pay(b, c, p.getOrDefault("payMode", ""));
                }
                case "contractOrderPaySuccess":
                case "wxQryOrder": {
                    Contract c = find(loginId, p.getOrDefault("orderNo", ""));
                    if (c == null) return BackendStandIn.Reply.fail("2009", "订单不存在");
                    return c.paid ? BackendStandIn.Reply.ok() : BackendStandIn.Reply.fail("2008", "订单未支付");
                }
                case "wxCrtOrder": {
                    Contract c = find(loginId, p.getOrDefault("orderNo", ""));
                    if (c == null || c.paid) return BackendStandIn.Reply.fail("2009", "订单不存在或已支付");
                    return wechat(BackendStandIn.Reply.ok(), c);
                }
                case "contractOrderList":
                    return orders(p, loginId);
                case "qryUserContractHost":
                    return hosts(b, p, loginId);
                case "qryContractBoxInf":
                    return boxes(b, p, loginId);
                case "qryPkgInf":
                    return parcel(b, p);
                case "qryHostContractInCharge":
                case "qryUserHostContractInCharge":
                    return offers(b, action, p, loginId);
                case "crtOrderInCharge":
                    return createDiscounted(b, p, loginId);
                case "personRight":
                    return rights(b, p, loginId);
                default:
                    return null;
            }
        }
    }

    /** Cabinets of the city (distinct hostId) whose name or address holds areaName, with their contract buttons. */
    BackendStandIn.Reply nearby(BackendStandIn b, Map<String, String> p, String loginId) {
        String search = p.getOrDefault("areaName", "").trim();
        StringBuilder hosts = new StringBuilder();
        List<String> seen = new ArrayList<>();
        synchronized (b.cabinets) {
            for (Map<String, String> c : b.cabinets) {
                if (!c.get("cityCode").equals(p.getOrDefault("cityCd", "")) || seen.contains(c.get("hostId"))) continue;
                if (!c.get("areaNm").contains(search) && !c.get("hostAddrShort").contains(search)) continue;
                seen.add(c.get("hostId"));
                BackendStandIn.Reply host = new BackendStandIn.Reply();
                for (String key : List.of("hostId", "areaNm", "hostAddrShort", "bookSt")) host.put(key, c.get(key));
                host.put("hostAddr", c.get("cityNm") + c.get("hostAddrShort")).put("city", c.get("cityNm"))
                        .put("areaNo", MessageActions.areaNo(c));
                for (int size = 1; size <= 3; size++) {
                    String name = BookingActions.SIZES[size - 1];
                    host.put("boxNum" + name, c.get("boxNum" + name)).put(name.toLowerCase() + "BoxEmptyNum", c.get("boxNum" + name))
                            .put("bookAmt" + name, c.get("bookAmt" + name));
                }
                for (BackendStandIn.Actions area : b.AREAS) host.xml.append(area.hostRow(b, c, loginId));
                hosts.append("<host>").append(host.xml).append("</host>");
            }
        }
        return BackendStandIn.Reply.ok().putXml("hosts", hosts.toString());
    }

    /** The contract products of a cabinet: one per size with free boxes (or the one a renewal names). */
    BackendStandIn.Reply stock(BackendStandIn b, Map<String, String> p, String loginId) {
        Map<String, String> cabinet = BookingActions.cabinet(b, p.getOrDefault("hostId", ""));
        if (cabinet == null) return BackendStandIn.Reply.fail("2001", "箱柜不存在");
        String ssn = p.getOrDefault("contractSsn", "");
        StringBuilder datas = new StringBuilder();
        for (int size = 1; size <= 3; size++) {
            String productSsn = cabinet.get("hostId") + "-" + size;
            if (!ssn.isEmpty() && !ssn.equals(productSsn)) continue;
            if (ssn.isEmpty() && free(cabinet, size) == 0) continue;
            LocalDate start = LocalDate.now();
            for (Contract c : held(loginId, cabinet.get("hostId"))) {
                if (!ssn.isEmpty() && c.boxType.equals(String.valueOf(size)) && !c.end.isBefore(start)) start = c.end.plusDays(1);
            }
            BackendStandIn.Reply row = product(cabinet, size).put("contractStartDt", start.toString())
                    .put("nextOrderStartDt", start.toString()).put("contractMonthMin", "1").put("contractMonthMax", "12")
                    .put("maxContractTime", "12");
            datas.append("<data>").append(row.xml).append("</data>");
        }
        return BackendStandIn.Reply.ok().put("contractDesc", "承包期内箱格归您专用，按月计费").putXml("datas", datas.toString());
    }

    static BackendStandIn.Reply product(Map<String, String> cabinet, int size) {
        BackendStandIn.Reply row = new BackendStandIn.Reply().put("contractSsn", cabinet.get("hostId") + "-" + size);
        for (String key : List.of("hostId", "areaNm", "hostAddrShort")) row.put(key, cabinet.get(key));
        row.put("contractName", NAMES[size - 1] + "承包").put("contractAmt", String.valueOf(monthly(cabinet, String.valueOf(size))))
                .put("contractNum", String.valueOf(free(cabinet, size)));
        for (int other = 1; other <= 3; other++) {
            row.put("contractNum" + BookingActions.SIZES[other - 1], other == size ? String.valueOf(free(cabinet, size)) : "0");
        }
        return row;
    }

    Contract order(BackendStandIn b, String loginId, Map<String, String> cabinet, String boxType, int months, String renews) {
        Contract c = new Contract();
        c.loginId = loginId;
        c.orderNo = String.format("K%s%04d", LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE), ++sequence);
        c.hostId = cabinet.get("hostId");
        c.cabinet = cabinet;
        c.boxType = boxType;
        c.months = months;
        c.renews = renews;
        c.kind = renews == null ? "新承包" : "续包";
        c.created = LocalDateTime.now().withNano(0);
        c.start = LocalDate.now();
        Contract old = renews == null ? null : find(loginId, renews);
        if (old != null && old.paid && !old.end.isBefore(c.start)) c.start = old.end.plusDays(1);
        c.end = c.start.plusMonths(months).minusDays(1);
        contracts.add(c);
        return c;
    }

    BackendStandIn.Reply create(BackendStandIn b, Map<String, String> p, String loginId) {
        String[] ssn = p.getOrDefault("contractSsn", "").split("-");
        Map<String, String> cabinet = BookingActions.cabinet(b, ssn[0]);
        int months = Integer.parseInt("0" + p.getOrDefault("orderMonths", "").trim());
        if (cabinet == null || ssn.length != 2) return BackendStandIn.Reply.fail("2001", "承包箱格不存在");
        if (months < 1 || months > 12) return BackendStandIn.Reply.fail("2010", "承包周期须为1-12个月");
        String renews = "2".equals(p.get("contractType")) ? p.getOrDefault("orderNo", "") : null;
        if (renews == null && free(cabinet, Integer.parseInt(ssn[1])) == 0) {
            return BackendStandIn.Reply.fail("2011", "不好意思，您下手慢了，已经被承包完了！");
        }
        Contract c = order(b, loginId, cabinet, ssn[1], months, renews);
        c.amount = monthly(cabinet, ssn[1]) * months;
        return pay(b, c, p.getOrDefault("payMode", ""));
    }

    /** Pays the order: from the balance (payMode 0) at once, else hands back the WeChat fields (the order stays unpaid). */
    BackendStandIn.Reply pay(BackendStandIn b, Contract c, String payMode) {
        if (!"0".equals(payMode)) return wechat(BackendStandIn.Reply.ok().put("orderNo", c.orderNo).put("body", ""), c);
        Contract old = c.renews == null ? null : find(c.loginId, c.renews);
        if (old == null && free(c.cabinet, Integer.parseInt(c.boxType)) == 0) {
            return BackendStandIn.Reply.fail("2011", "不好意思，您下手慢了，已经被承包完了！");
        }
        if (!b.charge(c.loginId, "contract", -c.amount, "承包箱格 " + c.cabinet.get("areaNm") + " " + c.orderNo)) {
            return BackendStandIn.Reply.fail("2004", "余额不足，请先充值");
        }
        c.paid = true;
        if (old != null) {
            c.boxNo = old.boxNo;
        } else {
            c.boxNo = BookingActions.freeBoxNo(b, c.hostId);
            BookingActions.free(b, c.hostId, c.boxType, -1);
        }
        return BackendStandIn.Reply.ok().put("orderNo", c.orderNo);
    }

    static BackendStandIn.Reply wechat(BackendStandIn.Reply reply, Contract c) {
        return reply.put("appid", "wx0000000000000000").put("partnerid", "1900000109").put("prepayid", "wx" + c.orderNo)
                .put("noncestr", c.orderNo).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .put("package", "Sign=WXPay").put("sign", BackendStandIn.sha256(c.orderNo).substring(0, 32));
    }

    BackendStandIn.Reply orders(Map<String, String> p, String loginId) {
        String hostId = p.getOrDefault("hostId", "");
        StringBuilder datas = new StringBuilder();
        List<Contract> mine = new ArrayList<>();
        synchronized (contracts) {
            for (Contract c : contracts) if (c.loginId.equals(loginId) && c.hostId.equals(hostId)) mine.add(0, c);
        }
        for (Contract c : mine) {
            boolean latest = c.paid && !c.end.isBefore(LocalDate.now());
            for (Contract other : mine) {
                if (other.paid && c.orderNo.equals(other.renews)) latest = false;
            }
            BackendStandIn.Reply row = new BackendStandIn.Reply();
            for (String key : List.of("hostId", "areaNm", "hostAddrShort")) row.put(key, c.cabinet.get(key));
            row.put("contractPayAgainSt", String.valueOf(!c.paid)).put("contractSsn", c.hostId + "-" + c.boxType)
                    .put("orderNo", c.orderNo).put("orderAmt", String.valueOf(c.amount))
                    .put("contractStartDt", c.start.toString()).put("contractEndDt", c.end.toString())
                    .put("contractName", NAMES[Integer.parseInt(c.boxType) - 1] + "承包" + (c.boxNo == null ? "" : " " + c.boxNo + "号箱"))
                    .put("contractAmt", String.valueOf(monthly(c.cabinet, c.boxType))).put("maxContractTime", "12")
                    .put("contractNextSt", String.valueOf(latest)).put("orderStDesc", c.paid ? "已支付" : "待支付")
                    .put("orderTpDesc", c.kind);
            datas.append("<data>").append(row.xml).append("</data>");
        }
        return BackendStandIn.Reply.ok().put("contractDesc", "承包期内箱格归您专用，按月计费").putXml("datas", datas.toString());
    }

    /** The cabinets where the courier holds contracts (one, for a hostId), with the count of boxes per size. */
    BackendStandIn.Reply hosts(BackendStandIn b, Map<String, String> p, String loginId) {
        String only = p.getOrDefault("hostId", "");
        Map<String, int[]> counts = new java.util.LinkedHashMap<>();
        for (Contract c : held(loginId, only.isEmpty() ? null : only)) {
            if (c.renews != null && find(loginId, c.renews) != null && find(loginId, c.renews).paid) continue;
            counts.computeIfAbsent(c.hostId, k -> new int[3])[Integer.parseInt(c.boxType) - 1]++;
        }
        StringBuilder datas = new StringBuilder();
        for (Map.Entry<String, int[]> host : counts.entrySet()) {
            Map<String, String> cabinet = BookingActions.cabinet(b, host.getKey());
            BackendStandIn.Reply row = new BackendStandIn.Reply();
            for (String key : List.of("hostId", "areaNm", "hostAddrShort", "bookSt")) row.put(key, cabinet.get(key));
            ParcelActions.counts(b, loginId, host.getKey(), row);
            for (int i = 0; i < 3; i++) row.put("boxNum" + BookingActions.SIZES[i], String.valueOf(host.getValue()[i]));
            datas.append("<data>").append(row.xml).append("</data>");
        }
        return BackendStandIn.Reply.ok().putXml("datas", datas.toString());
    }

    /** The courier's contracted boxes at the cabinet, each with the latest parcel put in it ("null" for none). */
    BackendStandIn.Reply boxes(BackendStandIn b, Map<String, String> p, String loginId) {
        StringBuilder datas = new StringBuilder();
        List<String> seen = new ArrayList<>();
        for (Contract c : held(loginId, p.getOrDefault("hostId", ""))) {
            if (seen.contains(c.boxNo)) continue;
            seen.add(c.boxNo);
            Map<String, String> latest = null;
            synchronized (b.parcels) {
                for (Map<String, String> parcel : b.parcels) {
                    if (c.hostId.equals(parcel.get("hostId")) && c.boxNo.equals(parcel.get("boxNo"))
                            && (latest == null || parcel.get("inputTm").compareTo(latest.get("inputTm")) >= 0)) latest = parcel;
                }
            }
            boolean full = latest != null && ("00".equals(latest.get("pkgStat")) || "06".equals(latest.get("pkgStat")));
            BackendStandIn.Reply row = new BackendStandIn.Reply().put("boxId", c.hostId + "-" + c.boxNo).put("hostId", c.hostId)
                    .put("boxNo", c.boxNo).put("boxType", c.boxType).put("boxStat", full ? "1" : "0")
                    .put("boxStatDesc", full ? "有包裹" : "空闲").put("stoStatSys", full ? "1" : "0")
                    .put("stoStatDet", full ? "1" : "0").put("openStat", "0")
                    .put("pkgId", latest == null ? "null" : latest.get("pkgId")).put("pushDay", "0")
                    .put("boxColor", full ? "#FF6731" : "#63AE5C");
            datas.append("<data>").append(row.xml).append("</data>");
        }
        return BackendStandIn.Reply.ok().putXml("datas", datas.toString());
    }

    BackendStandIn.Reply parcel(BackendStandIn b, Map<String, String> p) {
        synchronized (b.parcels) {
            for (Map<String, String> parcel : b.parcels) {
                if (!parcel.get("pkgId").equals(p.getOrDefault("pkgId", ""))) continue;
                Map<String, String> cabinet = BookingActions.cabinet(b, parcel.get("hostId"));
                return BackendStandIn.Reply.ok().put("hostId", parcel.get("hostId"))
                        .put("areaNm", cabinet == null ? "" : cabinet.get("areaNm")).put("boxNo", parcel.get("boxNo"))
                        .put("postNo", parcel.get("postNo")).put("rcvMobile", parcel.get("rcvMobile"))
                        .put("pushTs", parcel.get("inputTm")).put("popTs", parcel.getOrDefault("pickTm", ""))
                        .put("packStat", parcel.get("pkgStat")).put("rcvType", "01");
            }
        }
        return BackendStandIn.Reply.fail("1001", "包裹不存在");
    }

    /** Discounted offers: pay 3 months, get 1 free; new boxes (qryHostContractInCharge) or the courier's renewals. */
    BackendStandIn.Reply offers(BackendStandIn b, String action, Map<String, String> p, String loginId) {
        Map<String, String> cabinet = BookingActions.cabinet(b, p.getOrDefault("hostId", ""));
        if (cabinet == null) return BackendStandIn.Reply.fail("2001", "箱柜不存在");
        boolean renew = action.equals("qryUserHostContractInCharge");
        List<String[]> items = new ArrayList<>();
        if (renew) {
            for (Contract c : held(loginId, cabinet.get("hostId"))) items.add(new String[]{c.boxType, c.orderNo});
        } else {
            for (int size = 1; size <= 3; size++) if (free(cabinet, size) > 0) items.add(new String[]{String.valueOf(size), null});
        }
        BackendStandIn.Reply reply = BackendStandIn.Reply.ok().put("contractDesc", "优惠承包：承包3个月送1个月");
        for (String[] item : items) {
            Offer offer = new Offer();
            offer.hostId = cabinet.get("hostId");
            offer.boxType = item[0];
            offer.renews = item[1];
            offer.months = 3;
            offer.freeMonths = 1;
            offer.total = monthly(cabinet, item[0]) * 4;
            offer.price = monthly(cabinet, item[0]) * 3;
            String sign = BackendStandIn.sha256(loginId + offer.hostId + item[0] + item[1] + offers.size()).substring(0, 32);
            offers.put(sign, offer);
            BackendStandIn.Reply row = product(cabinet, Integer.parseInt(item[0]));
            if (item[1] != null) row.put("orderNo", item[1]);
            row.putXml("discountData", new BackendStandIn.Reply().put("marketDoc", "承包3个月送1个月").put("sign", sign)
                    .put("disCountAmt", String.valueOf(offer.price)).put("freeMonths", "1")
                    .put("totalAmt", String.valueOf(offer.total)).put("orderMonths", "3").xml.toString());
            reply.putXml(renew ? "orderList" : "boxList", row.xml.toString());
        }
        return reply;
    }

    /** An order for a discounted offer (named by its sign); it waits for payment. */
    BackendStandIn.Reply createDiscounted(BackendStandIn b, Map<String, String> p, String loginId) {
        Offer offer = offers.get(p.getOrDefault("sign", ""));
        if (offer == null || !String.valueOf(offer.price).equals(p.get("disCountAmt"))) {
            return BackendStandIn.Reply.fail("2001", "优惠已变更，请重新选择");
        }
        Contract c = order(b, loginId, BookingActions.cabinet(b, offer.hostId), offer.boxType, offer.months + offer.freeMonths,
                offer.renews);
        c.kind = "优惠承包";
        c.amount = offer.price;
        return BackendStandIn.Reply.ok().put("orderNo", c.orderNo).put("orderAmt", String.valueOf(c.amount));
    }

    /** Rights: paid contracts, bookings and vouchers; tradeSt 1 those in force, else those ended. */
    BackendStandIn.Reply rights(BackendStandIn b, Map<String, String> p, String loginId) {
        BackendStandIn.Reply reply = BackendStandIn.Reply.ok();
        if (!"1".equals(p.getOrDefault("pageNum", "1"))) return reply;
        boolean usable = "1".equals(p.get("tradeSt"));
        LocalDateTime now = LocalDateTime.now();
        StringBuilder records = new StringBuilder();
        synchronized (contracts) {
            for (Contract c : contracts) {
                if (!c.paid || !c.loginId.equals(loginId) || usable == c.end.isBefore(now.toLocalDate())) continue;
                records.append(right(c.orderNo, 1, c.end + " 23"));
            }
        }
        for (BackendStandIn.Actions area : b.AREAS) {
            if (!(area instanceof BookingActions)) continue;
            BookingActions booking = (BookingActions) area;
            synchronized (booking.orders) {
                for (BookingActions.Order o : booking.orders) {
                    int left = o.count("1", true) + o.count("2", true) + o.count("3", true);
                    if (!o.loginId.equals(loginId) || left == 0 || usable == now.isAfter(o.end)) continue;
                    records.append(right(o.orderNo, left, o.end.format(BookingActions.TS).substring(0, 13)));
                }
            }
            for (Map<String, String> v : booking.vouchers) {
                boolean ended = LocalDate.parse(v.get("expireDt")).isBefore(now.toLocalDate());
                if (!v.get("loginId").equals(loginId) || usable == ended) continue;
                records.append(right(v.get("couponNo"), Integer.parseInt(v.get("couponNum")), v.get("expireDt") + " 23"));
            }
        }
        return reply.putXml("records", records.toString());
    }

    static String right(String no, int left, String expireEnd) {
        return "<record>" + new BackendStandIn.Reply().put("parentCouponNo", no).put("leftNums", String.valueOf(left))
                .put("expireEnd", expireEnd).xml + "</record>";
    }
}
