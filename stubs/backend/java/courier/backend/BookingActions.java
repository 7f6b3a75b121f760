/*
 * Backend stand-in, booking area: the cabinets open for booking in a city (hostEmptBookQry), the booking
 * prices of a cabinet (qryBookBoxAmt, bookAmt* of cabinets.tsv: fen per box and day), booking boxes
 * (bookBox: takes free boxes of the cabinet for today and charges the balance), the courier's bookings
 * (qryBookQrders / bookOrdersNew, qryBookOrderInf), cancelling a booked box (cancleBookBox: frees it and
 * refunds its price), and the courier's vouchers (qryCoupon) from vouchers.tsv beside couriers.tsv.
 * holdsBox tells the delivery area whether a courier holds a booked or contracted box of a size today, heldBox
 * which of them is empty (a delivery there uses it), emptyHeldBoxes its empty booked or contracted boxes.
 */
package courier.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BookingActions implements BackendStandIn.Actions {
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] SIZES = {"Big", "Middle", "Small"};

    /** One booked box: its order, cabinet, number, size (1 big, 2 middle, 3 small), price and state. */
    static class Box {
        Order order;
        String boxNo, boxType, refundOrderNo;
        long price;
        boolean cancelled;
    }

    /** One booking order of a courier at a cabinet, for one day. */
    static class Order {
        String loginId, orderNo, hostId;
        Map<String, String> cabinet;
        long amount;
        LocalDateTime created, end;
        final List<Box> boxes = new ArrayList<>();

        int count(String boxType, boolean activeOnly) {
            int n = 0;
            for (Box box : boxes) if (box.boxType.equals(boxType) && !(activeOnly && box.cancelled)) n++;
            return n;
        }

        /** Puts the box counts of the three sizes (big, middle, small) under the three keys. */
        void counts(BackendStandIn.Reply reply, boolean activeOnly, String... keys) {
            for (int i = 0; i < 3; i++) reply.put(keys[i], String.valueOf(count(String.valueOf(i + 1), activeOnly)));
        }
    }

    final List<Order> orders = Collections.synchronizedList(new ArrayList<>());
    final List<Map<String, String>> vouchers = new ArrayList<>();
    int sequence;

    @Override
    public void seed(BackendStandIn backend, Path folder) throws IOException {
        orders.clear();
        vouchers.clear();
        vouchers.addAll(BackendStandIn.rows(folder.resolve("vouchers.tsv")));
        sequence = 0;
    }

    /** True when the courier holds a booked (today) or contracted box of the size (1/2/3) at the cabinet. */
    public boolean holdsBox(BackendStandIn b, String loginId, String hostId, String boxType) {
        LocalDateTime now = LocalDateTime.now();
        synchronized (orders) {
            for (Order order : orders) {
                if (!order.loginId.equals(loginId) || !order.hostId.equals(hostId) || now.isAfter(order.end)) continue;
                if (order.count(boxType, true) > 0) return true;
            }
        }
        for (BackendStandIn.Actions area : b.AREAS) {
            if (area instanceof ContractActions && ((ContractActions) area).holdsBox(loginId, hostId, boxType)) return true;
        }
        return false;
    }

    /** The backend's booking area. */
    static BookingActions of(BackendStandIn backend) {
        for (BackendStandIn.Actions area : backend.AREAS) {
            if (area instanceof BookingActions) return (BookingActions) area;
        }
        throw new IllegalStateException("no BookingActions in AREAS");
    }

    /** The number of an empty box of the size (1/2/3) the courier holds at the cabinet by a booking (today) or contract. */
    public String heldBox(BackendStandIn b, String loginId, String hostId, String boxType) {
        List<String> held = emptyHeldBoxes(b, loginId, hostId, boxType, false);
        held.addAll(emptyHeldBoxes(b, loginId, hostId, boxType, true));
        return held.isEmpty() ? null : held.get(0);
    }

    /** The numbers of the courier's empty boxes of the size at the cabinet: the booked (today) or the contracted ones. */
    public List<String> emptyHeldBoxes(BackendStandIn b, String loginId, String hostId, String boxType, boolean contracted) {
        List<String> held = new ArrayList<>();
        if (!contracted) {
            synchronized (orders) {
                for (Order order : orders) {
                    if (!order.loginId.equals(loginId) || !order.hostId.equals(hostId) || LocalDateTime.now().isAfter(order.end)) continue;
                    for (Box box : order.boxes) if (!box.cancelled && box.boxType.equals(boxType)) held.add(box.boxNo);
                }
            }
        }
        for (BackendStandIn.Actions area : b.AREAS) {
            if (!contracted || !(area instanceof ContractActions)) continue;
            for (ContractActions.Contract c : ((ContractActions) area).held(loginId, hostId)) {
                if (c.boxType.equals(boxType) && ContractActions.inForce(c)) held.add(c.boxNo);
            }
        }
        held.removeIf(boxNo -> parcelIn(b, hostId, boxNo) != null);
        return held;
    }

    /** The cabinet row (first one) with this hostId, or null. */
    static Map<String, String> cabinet(BackendStandIn b, String hostId) {
        synchronized (b.cabinets) {
            for (Map<String, String> cabinet : b.cabinets) if (cabinet.get("hostId").equals(hostId)) return cabinet;
        }
        return null;
    }

    /** Changes the free count of a size (1/2/3) on every row of the cabinet. */
    static void free(BackendStandIn b, String hostId, String boxType, int change) {
        String key = "boxNum" + SIZES[Integer.parseInt(boxType) - 1];
        synchronized (b.cabinets) {
            for (Map<String, String> cabinet : b.cabinets) {
                if (cabinet.get("hostId").equals(hostId)) {
                    cabinet.put(key, String.valueOf(Integer.parseInt(cabinet.get(key)) + change));
                }
            }
        }
    }

    /** A box number of the cabinet that no parcel, booked box or contracted box uses (from 11 up). */
    static String freeBoxNo(BackendStandIn b, String hostId) {
        for (int no = 11; ; no++) {
            String boxNo = String.valueOf(no);
            boolean used = false;
            synchronized (b.parcels) {
                for (Map<String, String> p : b.parcels) {
                    if (hostId.equals(p.get("hostId")) && boxNo.equals(p.get("boxNo"))) used = true;
                }
            }
            for (BackendStandIn.Actions area : b.AREAS) {
                if (area instanceof BookingActions) {
                    for (Order order : ((BookingActions) area).orders) {
                        for (Box box : order.boxes) {
                            if (!box.cancelled && order.hostId.equals(hostId) && box.boxNo.equals(boxNo)) used = true;
                        }
                    }
                }
                if (area instanceof ContractActions && ((ContractActions) area).usesBox(hostId, boxNo)) used = true;
            }
            if (!used) return boxNo;
        }
    }

    /** The parcel in the box now (pkgStat 00 or 06), or null. */
    static Map<String, String> parcelIn(BackendStandIn b, String hostId, String boxNo) {
        synchronized (b.parcels) {
            for (Map<String, String> p : b.parcels) {
                if (hostId.equals(p.get("hostId")) && boxNo.equals(p.get("boxNo"))
                        && ("00".equals(p.get("pkgStat")) || "06".equals(p.get("pkgStat")))) return p;
            }
        }
        return null;
    }

    /** The home row's booking state: 01 bookable, 02 not booked here (deliver at the cabinet), 03 full. */
    @Override
    public String hostRow(BackendStandIn b, Map<String, String> c, String loginId) {
        int free = Integer.parseInt(c.get("boxNumBig")) + Integer.parseInt(c.get("boxNumMiddle"))
                + Integer.parseInt(c.get("boxNumSmall"));
        return new BackendStandIn.Reply().put("bookNewSt", !"true".equals(c.get("bookSt")) ? "02" : free > 0 ? "01" : "03").xml.toString();
    }

    @Override
    public BackendStandIn.Reply xml(BackendStandIn b, String action, Map<String, String> p, String loginId,
                                    HttpExchange exchange) {
        switch (action) {
            case "hostEmptBookQry":
                return hosts(b, p);
            case "qryBookBoxAmt": {
                Map<String, String> cabinet = cabinet(b, p.getOrDefault("hostId", ""));
                if (cabinet == null) return BackendStandIn.Reply.fail("2001", "箱柜不存在");
                BackendStandIn.Reply reply = BackendStandIn.Reply.ok().put("hostId", cabinet.get("hostId"));
                for (String size : SIZES) {
                    reply.put("bookAmt" + size, cabinet.get("bookAmt" + size)).put("boxNum" + size, cabinet.get("boxNum" + size));
                }
                return reply.put("bookCtrlIs", "0").put("bookTitle", "预订当天有效，按箱格每天计费").put("isShowRule", "1");
            }
            case "bookBox":
                return book(b, p, loginId);
            case "qryBookQrders":
            case "bookOrdersNew":
                return orderList(p, loginId);
            case "qryBookOrderInf":
                return orderInf(b, p, loginId);
            case "cancleBookBox":
                return cancel(b, p, loginId);
            case "qryCoupon": {
                BackendStandIn.Reply reply = BackendStandIn.Reply.ok();
                if (!"1".equals(p.getOrDefault("pageNum", "1"))) return reply;
                StringBuilder list = new StringBuilder();
                for (Map<String, String> voucher : vouchers) {
                    if (!voucher.get("loginId").equals(loginId)) continue;
                    boolean expired = LocalDate.parse(voucher.get("expireDt")).isBefore(LocalDate.now());
                    list.append(new BackendStandIn.Reply().put("couponNm", voucher.get("couponNm"))
                            .put("couponNum", voucher.get("couponNum")).put("couponDesc", voucher.get("couponDesc"))
                            .put("discountType", expired ? "已过期" : "可使用")
                            .put("discountDesc", "抵扣" + yuan(Long.parseLong(voucher.get("amount"))) + "元")
                            .put("expireTs", voucher.get("expireDt")).xml.insert(0, "<data>").append("</data>"));
                }
                return reply.putXml("couponList", list.toString());
            }
            default:
                return null;
        }
    }

    /** Cabinets of the city (distinct hostId) whose name or address holds areaName; tp 01 bookable, 02 not. */
    BackendStandIn.Reply hosts(BackendStandIn b, Map<String, String> p) {
        String city = p.getOrDefault("cityCd", ""), search = p.getOrDefault("areaName", "").trim();
        StringBuilder hosts = new StringBuilder();
        int yes = 0, no = 0;
        List<String> seen = new ArrayList<>();
        synchronized (b.cabinets) {
            for (Map<String, String> c : b.cabinets) {
                if (!c.get("cityCode").equals(city) || seen.contains(c.get("hostId"))) continue;
                if (!c.get("areaNm").contains(search) && !c.get("hostAddrShort").contains(search)) continue;
                seen.add(c.get("hostId"));
                int free = Integer.parseInt(c.get("boxNumBig")) + Integer.parseInt(c.get("boxNumMiddle"))
                        + Integer.parseInt(c.get("boxNumSmall"));
                boolean bookable = "true".equals(c.get("bookSt")) && free > 0;
                if (bookable) yes++;
                else no++;
                if (bookable != "01".equals(p.getOrDefault("tp", "01"))) continue;
                BackendStandIn.Reply host = new BackendStandIn.Reply();
                for (String key : List.of("hostId", "areaNm", "hostAddrShort", "bookSt")) host.put(key, c.get(key));
                host.put("hostAddr", c.get("cityNm") + c.get("hostAddrShort")).put("city", c.get("cityNm"));
                for (String size : SIZES) {
                    String lower = size.toLowerCase();
                    host.put("bookAmt" + size, c.get("bookAmt" + size)).put("boxNum" + size, c.get("boxNum" + size))
                            .put(lower + "BookNum", c.get("boxNum" + size)).put(lower + "BoxEmptyNum", c.get("boxNum" + size));
                }
                hosts.append("<host>").append(host.xml).append("</host>");
            }
        }
        return BackendStandIn.Reply.ok().putXml("hosts", hosts.toString())
                .put("yReserveNum", String.valueOf(yes)).put("nReserveNum", String.valueOf(no));
    }

    BackendStandIn.Reply book(BackendStandIn b, Map<String, String> p, String loginId) {
        synchronized (b) {
            Map<String, String> cabinet = cabinet(b, p.getOrDefault("hostId", ""));
            if (cabinet == null || !"true".equals(cabinet.get("bookSt"))) return BackendStandIn.Reply.fail("2005", "该箱柜暂不支持预订");
            int[] counts = new int[3];
            long amount = 0;
            for (int i = 0; i < 3; i++) {
                counts[i] = Integer.parseInt(p.getOrDefault("boxNum" + SIZES[i], "0").trim());
                if (counts[i] < 0 || counts[i] > Integer.parseInt(cabinet.get("boxNum" + SIZES[i]))) {
                    return BackendStandIn.Reply.fail("2001", "订单内容已变更");
                }
                amount += counts[i] * Long.parseLong(cabinet.get("bookAmt" + SIZES[i]));
            }
            if (counts[0] + counts[1] + counts[2] == 0) return BackendStandIn.Reply.fail("2001", "至少选择一个箱子");
            if (!String.valueOf(amount).equals(p.getOrDefault("orderAmt", "").trim())) {
                return BackendStandIn.Reply.fail("2001", "订单内容已变更");
            }
            Order order = new Order();
            order.loginId = loginId;
            order.orderNo = String.format("B%s%04d", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), ++sequence);
            order.hostId = cabinet.get("hostId");
            order.cabinet = cabinet;
            order.amount = amount;
            order.created = LocalDateTime.now().withNano(0);
            order.end = LocalDate.now().atTime(23, 59, 59);
            if (!b.charge(loginId, "book", -amount, "预订箱格 " + cabinet.get("areaNm") + " " + order.orderNo)) {
                return BackendStandIn.Reply.fail("2004", "余额不足");
            }
            orders.add(order);
            BackendStandIn.Reply reply = BackendStandIn.Reply.ok();
            for (int i = 0; i < 3; i++) {
                StringBuilder numbers = new StringBuilder();
                for (int n = 0; n < counts[i]; n++) {
                    Box box = new Box();
                    box.order = order;
                    box.boxType = String.valueOf(i + 1);
                    box.price = Long.parseLong(cabinet.get("bookAmt" + SIZES[i]));
                    box.boxNo = freeBoxNo(b, order.hostId);
                    order.boxes.add(box);
                    free(b, order.hostId, box.boxType, -1);
                    numbers.append(numbers.length() == 0 ? "" : ",").append(box.boxNo);
                }
                reply.put("succ" + SIZES[i] + "Boxes", numbers.toString());
            }
            return reply.put("bookAmt", String.valueOf(amount)).put("orderNo", order.orderNo);
        }
    }

    BackendStandIn.Reply orderList(Map<String, String> p, String loginId) {
        BackendStandIn.Reply reply = BackendStandIn.Reply.ok().put("isShowRule", "1");
        if (!"1".equals(p.getOrDefault("pageNum", "1"))) return reply;
        String right = p.getOrDefault("parentCouponNo", "");
        StringBuilder list = new StringBuilder();
        List<Order> mine = new ArrayList<>();
        synchronized (orders) {
            for (Order order : orders) {
                if (order.loginId.equals(loginId) && (right.isEmpty() || right.equals(order.orderNo))) mine.add(0, order);
            }
        }
        for (Order order : mine) {
            int active = order.count("1", true) + order.count("2", true) + order.count("3", true);
            boolean past = LocalDateTime.now().isAfter(order.end);
            BackendStandIn.Reply row = new BackendStandIn.Reply();
            for (String key : List.of("hostId", "areaNm", "hostAddrShort")) row.put(key, order.cabinet.get(key));
            row.put("orderNo", order.orderNo).put("bookSsn", order.orderNo)
                    .put("bookSt", active == 0 ? "3" : past ? "2" : "1")
                    .put("bookStDesc", active == 0 ? "已取消" : past ? "已过期" : "预订成功")
                    .put("bookTm", order.created.format(TS)).put("rowCrtTs", order.created.format(TS))
                    .put("bookSuccNum", active + "个").put("totalAmount", String.valueOf(order.amount))
                    .put("bookCountdown", "0");
            order.counts(row, false, "bookBigNum", "bookMidNum", "bookSmallNum");
            order.counts(row, true, "succBigNum", "succMidNum", "succSmallNum");
            list.append("<data>").append(row.xml).append("</data>");
        }
        return reply.putXml("orderList", list.toString());
    }

    Order order(String loginId, String orderNo) {
        synchronized (orders) {
            for (Order order : orders) if (order.loginId.equals(loginId) && order.orderNo.equals(orderNo)) return order;
        }
        return null;
    }

    BackendStandIn.Reply orderInf(BackendStandIn b, Map<String, String> p, String loginId) {
        Order order = order(loginId, p.getOrDefault("orderNo", ""));
        if (order == null) return BackendStandIn.Reply.fail("1001", "订单不存在");
        BackendStandIn.Reply inf = new BackendStandIn.Reply().put("areaNm", order.cabinet.get("areaNm"));
        order.counts(inf, false, "boxBigNum", "boxMiddleNum", "boxSmallNum");
        order.counts(inf, true, "bigNumSucc", "middleNumSucc", "smallNumSucc");
        inf.put("orderAmt", String.valueOf(order.amount))
                .put("bookStartTs", order.created.format(TS)).put("bookEndTs", order.end.format(TS));
        StringBuilder boxes = new StringBuilder();
        for (Box box : order.boxes) {
            BackendStandIn.Reply row = new BackendStandIn.Reply().put("boxNo", box.boxNo).put("boxType", box.boxType)
                    .put("orderTime", order.created.format(TS));
            Map<String, String> parcel = box.cancelled ? null : parcelIn(b, order.hostId, box.boxNo);
            if (box.cancelled) {
                row.put("boxSt", "5").put("boxStDesc", "已取消（已退款）").put("boxStColor", "#FF6731")
                        .put("refundOrderNo", box.refundOrderNo);
            } else if (parcel != null) {
                row.put("boxSt", "2").put("boxStDesc", "已投递").put("boxStColor", "#4DC8F1")
                        .put("postNo", parcel.get("postNo")).put("mobile", parcel.get("rcvMobile"));
            } else {
                row.put("boxSt", "1").put("boxStDesc", "预订中").put("boxStColor", "#63AE5C");
            }
            boxes.append("<data>").append(row.xml).append("</data>");
        }
        return BackendStandIn.Reply.ok().putXml("bookOrderInf", inf.xml.toString()).put("useNums", "0")
                .putXml("boxInfList", boxes.toString());
    }

    BackendStandIn.Reply cancel(BackendStandIn b, Map<String, String> p, String loginId) {
        synchronized (b) {
            String hostId = p.getOrDefault("hostId", ""), boxNo = p.getOrDefault("boxNo", "");
            synchronized (orders) {
                for (Order order : orders) {
                    if (!order.loginId.equals(loginId) || !order.hostId.equals(hostId)) continue;
                    for (Box box : order.boxes) {
                        if (box.cancelled || !box.boxNo.equals(boxNo)) continue;
                        if (parcelIn(b, hostId, boxNo) != null) return BackendStandIn.Reply.fail("2006", "箱格内有包裹，不能取消");
                        box.cancelled = true;
                        box.refundOrderNo = order.orderNo + "-" + boxNo;
                        free(b, hostId, box.boxType, 1);
                        b.charge(loginId, "bookRefund", box.price, "取消预订退款 " + box.refundOrderNo);
                        return BackendStandIn.Reply.ok();
                    }
                }
            }
            return BackendStandIn.Reply.fail("2007", "未找到该预订箱格");
        }
    }

    static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }
}
