/*
 * Backend stand-in, account entry area: forgot password and account unlock (retPawMsgSend, retPawMsgValid,
 * retPawIdCheck, retPawChange). A courier who proves the account (SMS code or ID number) gets a reset cookie (RID);
 * the proof clears the login lock (BackendStandIn.WRONG_PASSWORDS), and retPawChange, which carries no loginId,
 * sets the new password of the courier proved in that cookie's session.
 */
package courier.backend;

import com.sun.net.httpserver.HttpExchange;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountEntry implements BackendStandIn.Actions {
    /** reset cookie (RID) -> the loginId proved with it */
    public final Map<String, String> proved = new ConcurrentHashMap<>();

    @Override
    public void seed(BackendStandIn backend, Path folder) {
        proved.clear();
    }

    @Override
    public BackendStandIn.Reply xml(BackendStandIn backend, String action, Map<String, String> p, String loginId,
                                    HttpExchange exchange) {
        String phone = p.getOrDefault("loginId", "").trim();
        Map<String, String> courier = backend.courier(phone);
        switch (action) {
            case "retPawMsgSend":
                if (courier == null) return BackendStandIn.Reply.fail("1001", "该手机号未注册");
                backend.sendSms(phone);
                return BackendStandIn.Reply.ok();
            case "retPawMsgValid":
                if (courier == null) return BackendStandIn.Reply.fail("1001", "该手机号未注册");
                if (!backend.checkSms(phone, p.get("vcode"))) return BackendStandIn.Reply.fail("5002", "验证码错误或已失效");
                return proof(courier, exchange);
            case "retPawIdCheck":
                if (courier == null) return BackendStandIn.Reply.fail("1001", "该手机号未注册");
                if (!courier.get("idNo").equalsIgnoreCase(p.getOrDefault("idNo", "").trim())) {
                    return BackendStandIn.Reply.fail("1003", "身份证号与账号不符");
                }
                return proof(courier, exchange);
            case "retPawChange": {
                String provedId = proved.remove(resetCookie(exchange));
                if (provedId == null) return BackendStandIn.Reply.fail("1004", "请先验证身份");
                String newPwd = p.getOrDefault("newPwd", "").trim();
                if (newPwd.isEmpty()) return BackendStandIn.Reply.fail("1005", "新密码不能为空");
                backend.couriers.get(provedId).put("loginPwd", newPwd);
                return BackendStandIn.Reply.ok();
            }
            default:
                return null;
        }
    }

    /** The courier proved the account: the lock is cleared and a reset cookie names the courier for retPawChange. */
    BackendStandIn.Reply proof(Map<String, String> courier, HttpExchange exchange) {
        courier.remove(BackendStandIn.WRONG_PASSWORDS);
        String rid = UUID.randomUUID().toString();
        proved.put(rid, courier.get("loginId"));
        exchange.getResponseHeaders().add("Set-Cookie", "RID=" + rid + "; Path=/");
        return BackendStandIn.Reply.ok();
    }

    static String resetCookie(HttpExchange exchange) {
        for (String cookie : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("RID")) return kv[1];
            }
        }
        return "";
    }
}
