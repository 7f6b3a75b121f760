/*
 * Backend stand-in: a small HTTP server on 127.0.0.1 that plays the courier app's server for runs and
 * tests. It takes ApiClient's signed form posts (reqData XML with action, nonce, timestamp, sign) on
 * <root>/api and its JSON calls on <root>/msg/..., and answers from in-memory state seeded from
 * stubs/backend/couriers.tsv, in the XML (<INF><rcd>..</rcd>...) or JSON ({"code":"200",...}) form
 * that ApiClient parses. It also answers the start-up IP lookup (cityjson) and takes the analytics posts.
 * Each area of the app (registration, delivery, parcels, ...) answers its own actions in an Actions class
 * of this package, listed in AREAS; they share the state below.
 */
package courier.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStandIn {

    /** Actions that need no session; every other action answers 5348 without a valid session cookie. */
    static final List<String> OPEN_ACTIONS = List.of("login", "sysUpdate", "getRegionList", "ccyList", "cityQry",
            "regMsgSend", "regMsgValid", "faceRegMsgSend", "faceRegMsgValid", "retPawMsgSend", "retPawMsgValid",
            "retPawIdCheck", "retPawChange", "faceRegInfCheck", "faceRegVerify", "regValid");
    static final Map<String, String> PAGES = Map.of("agreement.html", "收件宝快递存取服务协议",
            "about.html", "关于快递员", "help.html", "帮助");
    /** wrong passwords in a row that lock a courier's login (1028); the count is kept in the courier's map */
    static final int LOCK_AFTER = 5;
    static final String WRONG_PASSWORDS = "wrongPasswords";
    static final Pattern ELEMENT = Pattern.compile("<([^<>/]+)>(.*?)</\\1>", Pattern.DOTALL);

    /** The area classes, asked in turn for each action this class does not answer itself. */
    final List<Actions> AREAS = List.of(new RegisterActions(), new AccountEntry(), new DeliverActions(),
            new ParcelActions(), new SmsPacketActions(), new BookingActions(), new ContractActions(),
            new MessageActions(), new AccountActions(), new RechargeActions(),
            new MonitorActions());

    public final Map<String, Map<String, String>> couriers = new ConcurrentHashMap<>();
    /** the cabinets (hosts) each courier uses, in file order */
    public final List<Map<String, String>> cabinets = Collections.synchronizedList(new ArrayList<>());
    /** session id (cookie) -> loginId */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** every request received, in order: action plus its params */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    /** parcels (seeded from parcels.tsv, then delivered ones), keyed as the app's PostModel reads them */
    public final List<Map<String, String>> parcels = Collections.synchronizedList(new ArrayList<>());
    /** money movements per courier: loginId, kind, amount (fen, negative = charged), time, note */
    public final List<Map<String, String>> charges = Collections.synchronizedList(new ArrayList<>());
    /** the last SMS code sent to each phone */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final String signKey;
    Path folder;
    HttpServer server;

    public BackendStandIn(String signKey) {
        this.signKey = signKey;
    }

    /** Reads couriers.tsv, cabinets.tsv and parcels.tsv from the folder, dropping what the state held. */
    public synchronized BackendStandIn seed(Path folder) throws IOException {
        this.folder = folder;
        couriers.clear();
        cabinets.clear();
        parcels.clear();
        charges.clear();
        smsCodes.clear();
        sessions.clear();
        for (Map<String, String> courier : rows(folder.resolve("couriers.tsv"))) {
            couriers.put(courier.get("loginId"), courier);
        }
        cabinets.addAll(rows(folder.resolve("cabinets.tsv")));
        parcels.addAll(rows(folder.resolve("parcels.tsv")));
        for (Actions area : AREAS) area.seed(this, folder);
        return this;
    }

    /** Back to the seeded state. */
    public BackendStandIn reset() throws IOException {
        return seed(folder);
    }

    /** "Sends" a fresh 6-digit code to the phone: keeps it and prints it, as an SMS gateway would deliver it. */
    public String sendSms(String phone) {
        String code = String.format("%06d", new java.util.Random().nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return code;
    }

    /** The courier whose phone this is: its mobile after a change by face, else its loginId; null when none. */
    public Map<String, String> courier(String phone) {
        for (Map<String, String> courier : couriers.values()) {
            if (phone.equals(courier.getOrDefault("mobile", courier.get("loginId")))) return courier;
        }
        return null;
    }

    /** True when the code is the last one sent to the phone; a code is good once. */
    public boolean checkSms(String phone, String code) {
        return code != null && !code.isEmpty() && smsCodes.remove(phone, code.trim());
    }

    /** Moves money on the courier's balance (fen; negative charges) and records it; false when it would go below 0. */
    public synchronized boolean charge(String loginId, String kind, long fen, String note) {
        Map<String, String> courier = couriers.get(loginId);
        long balance = Long.parseLong(courier.get("balance"));
        if (balance + fen < 0) return false;
        courier.put("balance", String.valueOf(balance + fen));
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("loginId", loginId);
        entry.put("kind", kind);
        entry.put("amount", String.valueOf(fen));
        entry.put("time", java.time.LocalDateTime.now().toString());
        entry.put("note", note);
        charges.add(entry);
        return true;
    }

    /** True when the bytes are an image that can be read (a photo the app uploads). */
    public static boolean isImage(byte[] bytes) {
        try {
            return bytes != null && javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** The rows of a tab-separated file whose first non-comment line names the columns. */
    static List<Map<String, String>> rows(Path file) throws IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        String[] header = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] cells = line.split("\t", -1);
            if (header == null) {
                header = cells;
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length && i < cells.length; i++) row.put(header[i], cells[i]);
            rows.add(row);
        }
        return rows;
    }

    /** Starts on 127.0.0.1 at a free port; returns the root URL to use as the app's serverUrl. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            String body = new String(bytes, StandardCharsets.UTF_8);
            if (path.equals("/api")) {
                answerXml(exchange, bytes);
            } else if (path.startsWith("/msg/")) {
                Map<String, String> params = form(body);
                params.putAll(form(exchange.getRequestURI().getRawQuery()));
                params.put("action", path.substring(1));
                requests.add(params);
                send(exchange, "application/json", json(params, loginOf(exchange)));
            } else if (path.startsWith(PayGatewayStandIn.PATH)) {
                String uri = path.substring(PayGatewayStandIn.PATH.length());
                send(exchange, uri.startsWith("bank/") ? "text/html" : "application/json", PayGatewayStandIn.answer(this, uri, body));
            } else if (path.equals("/api/MaiDDataAction")) {
                send(exchange, "text/plain", "");
            } else if (path.startsWith("/files/") && !path.contains("..")) {
                // served pictures (notice images): files under stubs/backend/files/
                Path file = folder.resolve(path.substring(1));
                if (!Files.isRegularFile(file)) exchange.sendResponseHeaders(404, -1);
                else send(exchange, "image/png", Files.readAllBytes(file));
            } else if (path.endsWith(".html")) {
                // the app's web pages (agreement, about, help): a plain page with the page's name
                String name = path.substring(path.lastIndexOf('/') + 1);
                send(exchange, "text/html", "<html><body><h3>" + PAGES.getOrDefault(name, name) + "</h3></body></html>");
            } else if (path.startsWith("/cityjson") || path.startsWith("/service/getIpInfo")) {
                send(exchange, "text/plain", "var returnCitySN = {\"cip\": \"127.0.0.1\", \"cid\": \"000000\", \"cname\": \"本机\"};");
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    void answerXml(HttpExchange exchange, byte[] body) throws IOException {
        Map<String, byte[]> files = new LinkedHashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = type != null && type.startsWith("multipart/form-data")
                ? multipart(body, type.substring(type.indexOf("boundary=") + 9), files)
                : form(new String(body, StandardCharsets.UTF_8));
        String reqData = form.getOrDefault("reqData", "");
        String sign = sha256(signKey + reqData + form.get("nonce") + form.get("timestamp"));
        Map<String, String> params = new LinkedHashMap<>();
        Matcher inf = ELEMENT.matcher(reqData);
        if (inf.find()) {
            Matcher m = ELEMENT.matcher(inf.group(2));
            while (m.find()) params.put(m.group(1).trim(), m.group(2));
        }
        String action = params.getOrDefault("action", "");
        requests.add(params);
        exchange.setAttribute("files", files);
        Reply reply;
        if (!sign.equalsIgnoreCase(form.get("sign"))) {
            reply = Reply.fail("9001", "签名错误");
        } else {
            String loginId = loginOf(exchange);
            if (loginId == null && !OPEN_ACTIONS.contains(action)) {
                reply = Reply.fail("5348", "登录已失效，请重新登录");
            } else {
                reply = xml(action, params, loginId, exchange);
            }
        }
        send(exchange, "text/xml", reply.toXml());
    }

    /** The reply to one XML action, from the state. */
    Reply xml(String action, Map<String, String> p, String loginId, HttpExchange exchange) {
        Map<String, String> me = loginId == null ? null : couriers.get(loginId);
        switch (action) {
            case "sysUpdate":
                return Reply.ok().put("uploadSt", "0");
            case "login": {
                String phone = p.getOrDefault("loginId", "");
                Map<String, String> courier = courier(phone);
                if (courier == null) {
                    return Reply.fail("1001", "账号不存在");
                }
                // LOCK_AFTER wrong passwords in a row lock the account until a verified reset or unlock (retPaw*)
                int wrong = Integer.parseInt(courier.getOrDefault(WRONG_PASSWORDS, "0"));
                if (wrong < LOCK_AFTER && !courier.get("loginPwd").equalsIgnoreCase(p.getOrDefault("loginPwd", ""))) {
                    courier.put(WRONG_PASSWORDS, String.valueOf(++wrong));
                    if (wrong < LOCK_AFTER) return Reply.fail("1027", "密码错误");
                }
                if (wrong >= LOCK_AFTER) return Reply.fail("1028", "密码错误次数过多，账号已锁定，请通过帐号解锁重新验证身份");
                courier.remove(WRONG_PASSWORDS);
                String sid = UUID.randomUUID().toString();
                sessions.put(sid, courier.get("loginId"));
                exchange.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
                Reply reply = Reply.ok();
                reply.put("loginId", phone);
                for (String key : List.of("userNm", "ccyNm", "ccyNo", "idNo", "balance", "marketingBalance")) {
                    reply.put(key, courier.get(key));
                }
                return reply.put("payMode", "{\"recharge\":[\"1\"],\"contract\":[\"0\",\"1\"],\"sms\":[\"1\"]}")
                        .put("helpUrl", url() + "help.html").put("aboutUrl", url() + "about.html").put("msgCountUnread", String.valueOf(MessageActions.unread(this, courier.get("loginId"))));
            }
            case "saveDeviceToken":
                return Reply.ok();
            case "accountBalanceQry":
                return Reply.ok().put("rawBalance", me.get("balance")).put("availableBalance", me.get("balance"))
                        .put("marketingBalance", me.get("marketingBalance")).put("msgPkgRemainQty", me.get("msgPkgRemainQty"));
            case "qryUsedHost": {
                // the courier's cabinets whose name or address holds the search text (areaName)
                String search = p.getOrDefault("areaName", "").trim();
                Reply reply = Reply.ok();
                synchronized (cabinets) {
                    for (Map<String, String> cabinet : cabinets) {
                        if (!loginId.equals(cabinet.get("loginId"))) continue;
                        if (!cabinet.get("areaNm").contains(search) && !cabinet.get("hostAddrShort").contains(search)) continue;
                        Reply box = new Reply();
                        for (String key : List.of("hostId", "areaNm", "hostAddrShort", "boxNumBig", "boxNumMiddle",
                                "boxNumSmall", "boxAmtBig", "boxAmtMiddle", "boxAmtSmall", "bookSt")) {
                            box.put(key, cabinet.get(key));
                        }
                        ParcelActions.counts(this, loginId, cabinet.get("hostId"), box);
                        for (Actions area : AREAS) box.xml.append(area.hostRow(this, cabinet, loginId));
                        reply.putXml("boxList", box.xml.toString());
                    }
                }
                return reply;
            }
            case "autonymSt":
                return Reply.ok().put("st", me.get("autonymSt"));
            case "qryCouponCount":
                return Reply.ok().put("couponNum", me.get("couponNum"));
            case "getRechargeRatio":
                // no cash-back campaign running
                return Reply.ok().put("actNo", "").put("hostId", "").put("prompt", "").put("rechargeRatio", "0");
            case "kdyIndexPics":
                // no banners; the courier's SMS allowance
                return Reply.ok().put("smsAmount", "0");
            case "kdyBannerCollect":
                return Reply.ok();
            default:
                for (Actions area : AREAS) {
                    Reply reply = area.xml(this, action, p, loginId, exchange);
                    if (reply != null) return reply;
                }
                return Reply.fail("9999", "暂不支持的业务: " + action);
        }
    }

    /** The files of a multipart request (field name -> bytes), as answerXml parsed them. */
    @SuppressWarnings("unchecked")
    public static Map<String, byte[]> files(HttpExchange exchange) {
        return (Map<String, byte[]>) exchange.getAttribute("files");
    }

    /** The reply to one JSON call under msg/. */
    String json(Map<String, String> p, String loginId) {
        if (loginId == null) return "{\"code\":\"5348\",\"desc\":\"登录已失效，请重新登录\"}";
        for (Actions area : AREAS) {
            String reply = area.json(this, p.get("action"), p, loginId);
            if (reply != null) return reply;
        }
        return "{\"code\":\"9999\",\"desc\":\"暂不支持的业务\"}";
    }

    /** One area's actions: each method answers null for an action that is not its own. */
    public interface Actions {
        /** Reads the area's own data files; called on each seed. */
        default void seed(BackendStandIn backend, Path folder) throws IOException {
        }

        Reply xml(BackendStandIn backend, String action, Map<String, String> p, String loginId, HttpExchange exchange);

        /** More fields for the courier's cabinet row in qryUsedHost (compact XML), "" for none. */
        default String hostRow(BackendStandIn backend, Map<String, String> cabinet, String loginId) {
            return "";
        }

        /** A msg/... call (action "msg/name"): the JSON reply. */
        default String json(BackendStandIn backend, String action, Map<String, String> p, String loginId) {
            return null;
        }
    }

    String loginOf(HttpExchange exchange) {
        for (String cookie : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("SID") && sessions.containsKey(kv[1])) return sessions.get(kv[1]);
            }
        }
        return null;
    }

    static Map<String, String> form(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) return map;
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    /** The text parts of a multipart/form-data body; file parts go to files (ISO-8859-1 keeps each byte). */
    static Map<String, String> multipart(byte[] body, String boundary, Map<String, byte[]> files) {
        Map<String, String> map = new LinkedHashMap<>();
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split("--" + Pattern.quote(boundary.replace("\"", "")))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) files.put(name.group(1), bytes);
            else map.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
        return map;
    }

    static void send(HttpExchange exchange, String type, String text) throws IOException {
        send(exchange, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An XML reply: rcd, rDesc and fields; a field may repeat (a list) or hold nested XML. */
    public static class Reply {
        final StringBuilder xml = new StringBuilder();

        static Reply ok() {
            return new Reply().put("rcd", "0000").put("rDesc", "成功");
        }

        static Reply fail(String rcd, String rDesc) {
            return new Reply().put("rcd", rcd).put("rDesc", rDesc);
        }

        Reply put(String key, String value) {
            xml.append('<').append(key).append('>').append(escape(value == null ? "" : value))
                    .append("</").append(key).append('>');
            return this;
        }

        Reply putXml(String key, String innerXml) {
            xml.append('<').append(key).append('>').append(innerXml).append("</").append(key).append('>');
            return this;
        }

        static String escape(String text) {
            return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }

        String toXml() {
            return "<INF>" + xml + "</INF>";
        }
    }
}
