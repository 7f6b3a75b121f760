/*
 * Backend stand-in, delivery area: plays the locker cabinets for the app's deliver screens. A courier logs
 * in at a cabinet by scanning the QR code its screen shows (kdyScanLogin; the code is cabinets.tsv's
 * qrText), keeps that cabinet session alive (kdyAppLoginHeartBeat), may move it to the cabinet's own
 * screen (changeHostDeliver) and leaves it (kdyAppLoginOutHost), which ends that cabinet session only.
 * Who is logged in at which cabinet is seeded from cabinet-logins.tsv. Free boxes per size are the
 * cabinets.tsv counts; box numbers are the numbers not taken by a parcel in the box, handed out in turn to
 * big, middle and small boxes.
 * Delivering: checkHostOverPkg refuses (500) while the courier has overdue parcels in the cabinet, and on
 * the next check (OverduePkgsHandleAct's 处理逾期件) the cabinet opens their boxes and the courier takes them
 * back (pkgStat 03). checkHostWhiteMobile answers 501 for a phone on the cabinet's block list
 * (blocked-mobiles.tsv) and 502 with the number when the phone differs in one digit from an earlier recipient
 * there. kdyAppDeliverPkg opens the courier's empty booked or contracted box of the size (no fee), else a free
 * box of the size, charges the fee and puts the parcel into the shared parcels list (pkgStat 00); cancel frees
 * the box (a held one, marked on the parcel, stays the courier's) and refunds, repair moves the parcel to
 * another box, a size change swaps box and fee.
 */
package courier.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DeliverActions implements BackendStandIn.Actions {

    /** the key (and IV) ScanZXingActivity decrypts staffMobile with */
    static final String STAFF_KEY = "CHANGEME";
    static final String[] SIZES = {"", "Big", "Middle", "Small"};

    /** hostId -> free box number -> box type (1 big, 2 middle, 3 small) */
    public final Map<String, TreeMap<Integer, Integer>> freeBoxes = new ConcurrentHashMap<>();
    /** hostId -> phones the cabinet does not take parcels for */
    public final Map<String, Set<String>> blocked = new ConcurrentHashMap<>();
    /** loginId/hostId -> the parcel in the box opened last and not yet confirmed */
    public final Map<String, Map<String, String>> opened = new ConcurrentHashMap<>();
    /** hostId -> the cabinet session there: loginId, and where ("app", or "cabinet" after changeHostDeliver) */
    public final Map<String, Map<String, String>> atCabinet = new ConcurrentHashMap<>();

    @Override
    public void seed(BackendStandIn backend, Path folder) throws IOException {
        atCabinet.clear();
        for (Map<String, String> row : BackendStandIn.rows(folder.resolve("cabinet-logins.tsv"))) {
            atCabinet.put(row.get("hostId"), row);
        }
        blocked.clear();
        for (Map<String, String> row : BackendStandIn.rows(folder.resolve("blocked-mobiles.tsv"))) {
            blocked.computeIfAbsent(row.get("hostId"), h -> new HashSet<>()).add(row.get("rcvMobile"));
        }
        opened.clear();
        freeBoxes.clear();
        for (Map<String, String> cabinet : backend.cabinets) {
            if (freeBoxes.containsKey(cabinet.get("hostId"))) continue;
            Set<Integer> taken = new HashSet<>();
            for (Map<String, String> parcel : backend.parcels) {
                if (parcel.get("hostId").equals(cabinet.get("hostId")) && inBox(parcel)) {
                    taken.add(Integer.parseInt(parcel.get("boxNo")));
                }
            }
            TreeMap<Integer, Integer> free = new TreeMap<>();
            int boxNo = 1;
            for (int type = 1; type <= 3; type++) {
                for (int i = 0; i < Integer.parseInt(cabinet.get("boxNum" + SIZES[type])); i++, boxNo++) {
                    while (taken.contains(boxNo)) boxNo++;
                    free.put(boxNo, type);
                }
            }
            freeBoxes.put(cabinet.get("hostId"), free);
        }
    }

    static boolean inBox(Map<String, String> parcel) {
        return "00".equals(parcel.get("pkgStat")) || "06".equals(parcel.get("pkgStat"));
    }

    /**
     * Whether the courier holds a box of that size at the cabinet by a reservation or a contract (the
     * booking area's state).
     */
    public boolean holdsBox(BackendStandIn backend, String loginId, String hostId, int boxType) {
        return BookingActions.of(backend).holdsBox(backend, loginId, hostId, String.valueOf(boxType));
    }

    /** The number of the courier's empty booked or contracted box of that size at the cabinet, or null. */
    public String heldBox(BackendStandIn backend, String loginId, String hostId, int boxType) {
        return BookingActions.of(backend).heldBox(backend, loginId, hostId, String.valueOf(boxType));
    }

    /** How many empty boxes of that size the courier holds at the cabinet: booked ones, or contracted ones. */
    public int emptyHeldBoxes(BackendStandIn backend, String loginId, String hostId, int boxType, boolean contracted) {
        return BookingActions.of(backend).emptyHeldBoxes(backend, loginId, hostId, String.valueOf(boxType), contracted).size();
    }

    @Override
    public BackendStandIn.Reply xml(BackendStandIn backend, String action, Map<String, String> p, String loginId,
                                    HttpExchange exchange) {
        String hostId = p.getOrDefault("hostId", "").trim();
        switch (action) {
            case "kdyScanLogin":
                return scanLogin(backend, p.getOrDefault("vcode", "").trim(), loginId);
            case "qryHostBoxInf":
                return cabinet(backend, hostId, loginId) == null ? BackendStandIn.Reply.fail("500", "柜机不存在")
                        : boxInfo(backend, BackendStandIn.Reply.ok(), hostId, loginId);
            case "kdyAppLoginHeartBeat":
                return loggedIn(hostId, loginId) ? BackendStandIn.Reply.ok()
                        : BackendStandIn.Reply.fail("01FF", "您已退出快递柜登录");
            case "changeHostDeliver":
                if (!loggedIn(hostId, loginId)) return BackendStandIn.Reply.fail("09FF", "您已退出快递柜登录");
                atCabinet.get(hostId).put("where", "cabinet");
                return BackendStandIn.Reply.ok();
            case "kdyAppLoginOutHost":
                if (loggedIn(hostId, loginId)) atCabinet.remove(hostId);
                return BackendStandIn.Reply.ok();
            default:
                if (!action.startsWith("kdyApp") && !action.equals("checkHostOverPkg") && !action.equals("qryOcrMobile")
                        && !action.equals("checkHostWhiteMobile")) {
                    return null;
                }
                if (!loggedIn(hostId, loginId)) return BackendStandIn.Reply.fail("09FF", "您已退出快递柜登录，请重新扫码");
                synchronized (backend) {
                    return deliver(backend, action, p, hostId, loginId);
                }
        }
    }

    BackendStandIn.Reply deliver(BackendStandIn backend, String action, Map<String, String> p, String hostId, String loginId) {
        Map<String, String> parcel = opened.get(loginId + "/" + hostId);
        String mobile = p.getOrDefault("rcvMobile", "").trim();
        int boxType = Integer.parseInt(p.getOrDefault("boxType", "0").trim());
        switch (action) {
            case "checkHostOverPkg": {
                List<Map<String, String>> overdue = new ArrayList<>();
                for (Map<String, String> pkg : backend.parcels) {
                    if (pkg.get("hostId").equals(hostId) && loginId.equals(pkg.get("loginId")) && "06".equals(pkg.get("pkgStat"))) {
                        overdue.add(pkg);
                    }
                }
                Map<String, String> session = atCabinet.get(hostId);
                if (!overdue.isEmpty() && session.put("overdueShown", "1") == null) {
                    return BackendStandIn.Reply.fail("500", "该快递柜有您的逾期件" + overdue.size() + "件，请先处理逾期件");
                }
                // the second check: the cabinet has opened their boxes and the courier took them back
                for (Map<String, String> pkg : overdue) {
                    pkg.put("pkgStat", "03");
                    pkg.put("pickTm", now());
                    freeBox(backend, hostId, Integer.parseInt(pkg.get("boxNo")), Integer.parseInt(pkg.get("boxType")));
                }
                return boxInfo(backend, BackendStandIn.Reply.ok(), hostId, loginId);
            }
            case "qryOcrMobile": {
                // the recipient of an earlier parcel with this waybill number, if any
                String found = "";
                for (Map<String, String> pkg : backend.parcels) {
                    if (pkg.get("postNo").equals(p.getOrDefault("postNo", "").trim())) found = pkg.get("rcvMobile");
                }
                return BackendStandIn.Reply.ok().put("mobile", found);
            }
            case "checkHostWhiteMobile":
                if (blocked.getOrDefault(hostId, Set.of()).contains(mobile)) {
                    return BackendStandIn.Reply.fail("501", "该收件人不接收快递柜投递");
                }
                for (Map<String, String> pkg : backend.parcels) {
                    String known = pkg.get("rcvMobile");
                    if (pkg.get("hostId").equals(hostId) && known.length() == mobile.length() && oneDigitOff(known, mobile)) {
                        return BackendStandIn.Reply.fail("502", known);
                    }
                }
                return BackendStandIn.Reply.ok();
            case "kdyAppDeliverCheck": {
                // opens when a box is held, or the balance pays the cheapest box here; else recharge first
                Map<String, String> cabinet = cabinet(backend, hostId, loginId);
                long cheapest = Long.MAX_VALUE;
                boolean held = false;
                for (int type = 1; type <= 3; type++) {
                    cheapest = Math.min(cheapest, Long.parseLong(cabinet.get("boxAmt" + SIZES[type])));
                    held |= holdsBox(backend, loginId, hostId, type);
                }
                return held || balance(backend, loginId) >= cheapest ? BackendStandIn.Reply.fail("1", "可以投递")
                        : BackendStandIn.Reply.fail("0", "余额不足，请先充值");
            }
            case "kdyAppDeliverPkg": {
                String held = heldBox(backend, loginId, hostId, boxType);
                Integer boxNo = held != null ? Integer.valueOf(held) : takeBox(backend, hostId, boxType);
                if (boxNo == null) return BackendStandIn.Reply.fail("2002", "该尺寸暂无空箱可用");
                long fee = fee(backend, hostId, loginId, boxType, held != null);
                if (!backend.charge(loginId, "deliver", -fee, "投递 " + p.get("postNo") + " " + hostId + "-" + boxNo)) {
                    freeBox(backend, hostId, boxNo, boxType);
                    return BackendStandIn.Reply.fail("2004", "余额不足，请先充值");
                }
                parcel = new LinkedHashMap<>();
                parcel.put("loginId", loginId);
                parcel.put("pkgId", "P" + System.nanoTime());
                parcel.put("postNo", p.getOrDefault("postNo", "").trim());
                parcel.put("rcvMobile", mobile);
                parcel.put("hostId", hostId);
                parcel.put("boxNo", String.valueOf(boxNo));
                parcel.put("boxType", String.valueOf(boxType));
                parcel.put("pkgAmt", String.valueOf(fee));
                parcel.put("pkgStat", "00");
                parcel.put("inputTm", now());
                parcel.put("pickTm", "");
                if (held != null) parcel.put("held", "1");
                backend.parcels.add(parcel);
                opened.put(loginId + "/" + hostId, parcel);
                return balances(backend, boxInfo(backend, BackendStandIn.Reply.ok(), hostId, loginId), loginId)
                        .put("boxNo", String.valueOf(boxNo));
            }
            case "kdyAppConfirmDeliver":
                opened.remove(loginId + "/" + hostId);
                return BackendStandIn.Reply.ok().put("boxOpenStat", "1").put("boxNo", p.getOrDefault("boxNo", ""));
            case "kdyAppCancelDeliver":
                if (parcel != null) {
                    opened.remove(loginId + "/" + hostId);
                    backend.parcels.remove(parcel);
                    if (parcel.get("held") == null) {
                        freeBox(backend, hostId, Integer.parseInt(parcel.get("boxNo")), Integer.parseInt(parcel.get("boxType")));
                    }
                    backend.charge(loginId, "deliverRefund", Long.parseLong(parcel.get("pkgAmt")), "取消投递 " + parcel.get("postNo"));
                }
                return BackendStandIn.Reply.ok();
            case "kdyAppRepairDeliver": {
                // the door did not open: that box stays out of use, the parcel goes to another box of its size
                if (parcel == null) return BackendStandIn.Reply.fail("03FF", "没有待投递的包裹");
                Integer boxNo = takeBox(backend, hostId, Integer.parseInt(parcel.get("boxType")));
                if (boxNo == null) return BackendStandIn.Reply.fail("03FF", "该尺寸暂无空箱可用");
                parcel.remove("held");
                parcel.put("boxNo", String.valueOf(boxNo));
                return boxInfo(backend, BackendStandIn.Reply.ok(), hostId, loginId).put("boxNo", String.valueOf(boxNo));
            }
            case "kdyAppDeliverPkgChange": {
                if (parcel == null) return BackendStandIn.Reply.fail("03FF", "没有待投递的包裹");
                Integer boxNo = takeBox(backend, hostId, boxType);
                if (boxNo == null) return BackendStandIn.Reply.fail("2002", "该尺寸暂无空箱可用");
                long oldFee = Long.parseLong(parcel.get("pkgAmt"));
                long fee = fee(backend, hostId, loginId, boxType, false);
                if (!backend.charge(loginId, "deliverChange", oldFee - fee, "换箱 " + parcel.get("postNo"))) {
                    freeBox(backend, hostId, boxNo, boxType);
                    return BackendStandIn.Reply.fail("2004", "余额不足，请先充值");
                }
                if (parcel.remove("held") == null) {
                    freeBox(backend, hostId, Integer.parseInt(parcel.get("boxNo")), Integer.parseInt(parcel.get("boxType")));
                }
                parcel.put("boxNo", String.valueOf(boxNo));
                parcel.put("boxType", String.valueOf(boxType));
                parcel.put("pkgAmt", String.valueOf(fee));
                return balances(backend, boxInfo(backend, BackendStandIn.Reply.ok(), hostId, loginId), loginId)
                        .put("boxNo", String.valueOf(boxNo));
            }
            default:
                return null;
        }
    }

    /** The lowest free box of the size, taken out of the free boxes; null when the cabinet has none free. */
    Integer takeBox(BackendStandIn backend, String hostId, int boxType) {
        if (boxType < 1 || boxType > 3) return null;
        Integer boxNo = freeBoxes.get(hostId).entrySet().stream()
                .filter(e -> e.getValue() == boxType).map(Map.Entry::getKey).findFirst().orElse(null);
        if (boxNo == null || Integer.parseInt(cabinet(backend, hostId, null).get("boxNum" + SIZES[boxType])) <= 0) return null;
        freeBoxes.get(hostId).remove(boxNo);
        count(backend, hostId, boxType, -1);
        return boxNo;
    }

    void freeBox(BackendStandIn backend, String hostId, int boxNo, int boxType) {
        freeBoxes.get(hostId).put(boxNo, boxType);
        count(backend, hostId, boxType, 1);
    }

    /** Changes the cabinet's free count of the size in every cabinets.tsv row of the cabinet. */
    static void count(BackendStandIn backend, String hostId, int boxType, int change) {
        synchronized (backend.cabinets) {
            for (Map<String, String> row : backend.cabinets) {
                if (row.get("hostId").equals(hostId)) {
                    row.put("boxNum" + SIZES[boxType], String.valueOf(Integer.parseInt(row.get("boxNum" + SIZES[boxType])) + change));
                }
            }
        }
    }

    /** The delivery fee in fen: nothing into a box held by reservation or contract, else the cabinet's price. */
    long fee(BackendStandIn backend, String hostId, String loginId, int boxType, boolean intoHeldBox) {
        return intoHeldBox ? 0 : Long.parseLong(cabinet(backend, hostId, loginId).get("boxAmt" + SIZES[boxType]));
    }

    static long balance(BackendStandIn backend, String loginId) {
        return Long.parseLong(backend.couriers.get(loginId).get("balance"));
    }

    /** The courier's balances after a charge, in fen as the app's user model keeps them. */
    static BackendStandIn.Reply balances(BackendStandIn backend, BackendStandIn.Reply reply, String loginId) {
        Map<String, String> courier = backend.couriers.get(loginId);
        return reply.put("availableBalance", courier.get("balance")).put("marketingBalance", courier.get("marketingBalance"));
    }

    static boolean oneDigitOff(String a, String b) {
        int diff = 0;
        for (int i = 0; i < a.length(); i++) if (a.charAt(i) != b.charAt(i)) diff++;
        return diff == 1;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    BackendStandIn.Reply scanLogin(BackendStandIn backend, String vcode, String loginId) {
        Map<String, String> cabinet = null;
        synchronized (backend.cabinets) {
            for (Map<String, String> row : backend.cabinets) {
                if (row.get("qrText").equals(vcode)) cabinet = row;
            }
        }
        if (cabinet == null) return BackendStandIn.Reply.fail("500", "无效的二维码，请扫描快递柜屏幕上的二维码");
        String hostId = cabinet.get("hostId");
        cabinet = cabinet(backend, hostId, loginId);
        Map<String, String> session = atCabinet.get(hostId);
        if (session != null && !loginId.equals(session.get("loginId"))) {
            return BackendStandIn.Reply.fail("01FF", "目前有人正在投递，请稍候。").put("hostId", hostId)
                    .put("staffMobile", encryptStaff(cabinet.get("staffMobile")));
        }
        boolean onCabinet = session != null && "cabinet".equals(session.get("where"));
        if (!onCabinet) {
            atCabinet.put(hostId, new ConcurrentHashMap<>(Map.of("hostId", hostId, "loginId", loginId, "where", "app")));
        }
        BackendStandIn.Reply reply = BackendStandIn.Reply.ok().put("typeFlag", onCabinet ? "3" : "1")
                .put("hostId", hostId).put("areaNm", cabinet.get("areaNm"))
                .put("staffMobile", encryptStaff(cabinet.get("staffMobile"))).put("confTime", "300");
        boolean reserve = false;
        boolean contract = false;
        for (int type = 1; type <= 3; type++) {
            boolean held = holdsBox(backend, loginId, hostId, type);
            reserve |= held;
            contract |= held;
        }
        reply.put("hasReserve", String.valueOf(reserve)).put("hasContract", String.valueOf(contract));
        return boxInfo(backend, reply, hostId, loginId);
    }

    /** The DeliverBoxModel fields: free boxes per size, the courier's empty booked / contracted boxes, fees in fen. */
    BackendStandIn.Reply boxInfo(BackendStandIn backend, BackendStandIn.Reply reply, String hostId, String loginId) {
        Map<String, String> cabinet = cabinet(backend, hostId, loginId);
        List<String> counts = List.of("", "bigBoxCount", "midBoxCount", "smlBoxCount");
        List<String> held = List.of("", "BigBox", "MidBox", "SmlBox");
        for (int type = 1; type <= 3; type++) {
            reply.put(counts.get(type), cabinet.get("boxNum" + SIZES[type]))
                    .put("con" + held.get(type), String.valueOf(emptyHeldBoxes(backend, loginId, hostId, type, true)))
                    .put("reserve" + held.get(type), String.valueOf(emptyHeldBoxes(backend, loginId, hostId, type, false)))
                    .put("deliverAmt" + SIZES[type], cabinet.get("boxAmt" + SIZES[type]));
        }
        return reply;
    }

    /** The courier's own row for the cabinet, else the cabinet's first row; null for an unknown hostId. */
    static Map<String, String> cabinet(BackendStandIn backend, String hostId, String loginId) {
        Map<String, String> found = null;
        synchronized (backend.cabinets) {
            for (Map<String, String> row : backend.cabinets) {
                if (!row.get("hostId").equals(hostId)) continue;
                if (row.get("loginId").equals(loginId)) return row;
                if (found == null) found = row;
            }
        }
        return found;
    }

    boolean loggedIn(String hostId, String loginId) {
        Map<String, String> session = atCabinet.get(hostId);
        return session != null && loginId.equals(session.get("loginId"));
    }

    /** staffMobile as the app reads it: DES/CBC/PKCS5 with the key as IV, base64. */
    static String encryptStaff(String mobile) {
        try {
            byte[] key = STAFF_KEY.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(key));
            return Base64.getEncoder().encodeToString(cipher.doFinal(mobile.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
