/*
 * Backend stand-in: a small HTTP server on 127.0.0.1 that plays the courier app's server for runs and
 * tests. It takes ApiClient's signed form posts (reqData XML with action, nonce, timestamp, sign) on
 * <root>/api and its JSON calls on <root>/msg/..., and answers from in-memory state seeded from
 * stubs/backend/couriers.tsv, in the XML (<INF><rcd>..</rcd>...) or JSON ({"code":"200",...}) form
 * that ApiClient parses. It also answers the start-up IP lookup (cityjson) and takes the analytics posts.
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
            "retPawIdCheck", "retPawChange");
    static final Map<String, String> PAGES = Map.of("agreement.html", "收件宝快递存取服务协议",
            "about.html", "关于快递员", "help.html", "帮助");
    static final Pattern ELEMENT = Pattern.compile("<([^<>/]+)>(.*?)</\\1>", Pattern.DOTALL);

    public final Map<String, Map<String, String>> couriers = new ConcurrentHashMap<>();
    /** the cabinets (hosts) each courier uses, in file order */
    public final List<Map<String, String>> cabinets = Collections.synchronizedList(new ArrayList<>());
    /** session id (cookie) -> loginId */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** every request received, in order: action plus its params */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    final String signKey;
    HttpServer server;

    public BackendStandIn(String signKey) {
        this.signKey = signKey;
    }

    /** Reads couriers.tsv and cabinets.tsv from the folder. */
    public BackendStandIn seed(Path folder) throws IOException {
        for (Map<String, String> courier : rows(folder.resolve("couriers.tsv"))) {
            couriers.put(courier.get("loginId"), courier);
        }
        cabinets.addAll(rows(folder.resolve("cabinets.tsv")));
        return this;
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
            Map<String, String> courier = new LinkedHashMap<>();
            for (int i = 0; i < header.length && i < cells.length; i++) courier.put(header[i], cells[i]);
            rows.add(courier);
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
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.equals("/api")) {
                answerXml(exchange, body);
            } else if (path.startsWith("/msg/")) {
                Map<String, String> params = form(body);
                params.putAll(form(exchange.getRequestURI().getRawQuery()));
                params.put("action", path.substring(1));
                requests.add(params);
                send(exchange, "application/json", json(params, loginOf(exchange)));
            } else if (path.equals("/api/MaiDDataAction")) {
                send(exchange, "text/plain", "");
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

    void answerXml(HttpExchange exchange, String body) throws IOException {
        Map<String, String> form = form(body);
        String reqData = form.getOrDefault("reqData", "");
        String sign = sha256(signKey + reqData + form.get("nonce") + form.get("timestamp"));
        Map<String, String> params = new LinkedHashMap<>();
        Matcher inf = ELEMENT.matcher(reqData);
        if (inf.find()) {
            Matcher m = ELEMENT.matcher(inf.group(2));
            while (m.find()) params.put(m.group(1).trim(), m.group(2));
        }
        String action = params.getOrDefault("action", "").trim();
        requests.add(params);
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
                Map<String, String> courier = couriers.get(p.getOrDefault("loginId", ""));
                if (courier == null) return Reply.fail("1001", "账号不存在");
                if (!courier.get("loginPwd").equalsIgnoreCase(p.getOrDefault("loginPwd", ""))) {
                    return Reply.fail("1027", "密码错误");
                }
                String sid = UUID.randomUUID().toString();
                sessions.put(sid, courier.get("loginId"));
                exchange.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
                Reply reply = Reply.ok();
                for (String key : List.of("loginId", "userNm", "ccyNm", "ccyNo", "idNo", "balance", "marketingBalance")) {
                    reply.put(key, courier.get(key));
                }
                return reply.put("payMode", "{\"recharge\":[\"1\"],\"contract\":[\"1\"],\"sms\":[\"1\"]}")
                        .put("helpUrl", url() + "help.html").put("aboutUrl", url() + "about.html").put("msgCountUnread", "0");
            }
            case "kdyAppLoginOutHost":
                sessions.values().removeIf(loginId::equals);
                return Reply.ok();
            case "saveDeviceToken":
                return Reply.ok();
            case "accountBalanceQry":
                return Reply.ok().put("rawBalance", me.get("balance")).put("availableBalance", me.get("balance"))
                        .put("marketingBalance", me.get("marketingBalance"));
            case "qryUsedHost": {
                // the courier's cabinets whose name or address holds the search text (areaName)
                String search = p.getOrDefault("areaName", "").trim();
                Reply reply = Reply.ok();
                synchronized (cabinets) {
                    for (Map<String, String> cabinet : cabinets) {
                        if (!loginId.equals(cabinet.get("loginId"))) continue;
                        if (!cabinet.get("areaNm").contains(search) && !cabinet.get("hostAddrShort").contains(search)) continue;
                        Reply box = new Reply();
                        cabinet.forEach((key, value) -> {
                            if (!key.equals("loginId")) box.put(key, value);
                        });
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
            case "getRegionList":
                return Reply.ok();
            default:
                return Reply.fail("9999", "暂不支持的业务: " + action);
        }
    }

    /** The reply to one JSON call under msg/. */
    String json(Map<String, String> p, String loginId) {
        if (loginId == null) return "{\"code\":\"5348\",\"desc\":\"登录已失效，请重新登录\"}";
        return "{\"code\":\"9999\",\"desc\":\"暂不支持的业务\"}";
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

    static void send(HttpExchange exchange, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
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
