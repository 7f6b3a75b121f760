/*
 * Backend stand-in, messages and feedback area: answers qryNotice (notices per courier from notices.tsv,
 * unread first), the unread count login reports, kdyHostFeedBackQry / kdyHostFeedBackAdd / kdyKeyValPairQry
 * (cabinet feedback and its kinds, seeded from feedbacks.tsv), kdyHostRepair (a faulty box report, kept as a
 * feedback on its cabinet) and feedback (the settings' opinion form); the community picker of the feedback
 * flow lists cabinets through ContractActions' hostEmptQry. Pictures are files under
 * stubs/backend/files/, served by BackendStandIn at <root>/files/.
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

public class MessageActions implements BackendStandIn.Actions {

    static final List<String> NOTICE_KEYS = List.of("noticeId", "noticeType", "title", "content", "imgShow", "imgNm",
            "forwardTp", "forwardUrl", "noticeReadStat", "rowCrtTs");
    static final List<String> FEEDBACK_KEYS = List.of("crtTs", "updTs", "responder", "feedbackTp", "feedbackTpDesc",
            "feedbackSt", "feedbackStDesc", "hostId", "areaNo", "areaNm", "feedbackMsg", "feedbackUsr", "feedbackReply");
    /** the fault kinds FaultFeedBackActivity sends as repairType, named as act_fault_feedback.xml offers them */
    static final Map<String, String> REPAIR_TYPES = Map.of("1", "箱门打不开", "2", "屏幕无显示", "3", "扫码无反应",
            "4", "网络故障", "5", "柜体断电", "0", "其他问题");

    /** notices of every courier (loginId column), in file order */
    public final List<Map<String, String>> notices = Collections.synchronizedList(new ArrayList<>());
    /** cabinet feedback, newest first (loginId column = the courier who sent it) */
    public final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<>());
    /** the feedback kinds: key -> val */
    public final Map<String, String> kinds = new LinkedHashMap<>();
    /** the settings' opinions: phone, msg, loginId */
    public final List<Map<String, String>> opinions = Collections.synchronizedList(new ArrayList<>());

    static MessageActions of(BackendStandIn backend) {
        for (BackendStandIn.Actions area : backend.AREAS) {
            if (area instanceof MessageActions) return (MessageActions) area;
        }
        throw new IllegalStateException("MessageActions not in AREAS");
    }

    /** The courier's unread notices, as login reports them (msgCountUnread). */
    public static int unread(BackendStandIn backend, String loginId) {
        synchronized (of(backend).notices) {
            return (int) of(backend).notices.stream()
                    .filter(n -> n.get("loginId").equals(loginId) && !"1".equals(n.get("noticeReadStat"))).count();
        }
    }

    @Override
    public void seed(BackendStandIn backend, Path folder) throws IOException {
        notices.clear();
        feedbacks.clear();
        kinds.clear();
        opinions.clear();
        notices.addAll(BackendStandIn.rows(folder.resolve("notices.tsv")));
        for (Map<String, String> row : BackendStandIn.rows(folder.resolve("feedbacks.tsv"))) {
            if (row.get("loginId").equals("kind")) kinds.put(row.get("feedbackTp"), row.get("feedbackTpDesc"));
            else feedbacks.add(0, row);
        }
    }

    @Override
    public BackendStandIn.Reply xml(BackendStandIn backend, String action, Map<String, String> p, String loginId,
                                    HttpExchange exchange) {
        switch (action) {
            case "qryNotice": {
                String type = p.getOrDefault("noticeType", "01");
                List<Map<String, String>> mine = new ArrayList<>();
                synchronized (notices) {
                    for (Map<String, String> n : notices) {
                        if (n.get("loginId").equals(loginId) && n.get("noticeType").equals(type)) mine.add(n);
                    }
                }
                // unread first, then newest first
                mine.sort((a, b) -> a.get("noticeReadStat").equals(b.get("noticeReadStat"))
                        ? b.get("rowCrtTs").compareTo(a.get("rowCrtTs"))
                        : a.get("noticeReadStat").compareTo(b.get("noticeReadStat")));
                BackendStandIn.Reply reply = BackendStandIn.Reply.ok();
                for (Map<String, String> n : mine) {
                    BackendStandIn.Reply item = fields(n, NOTICE_KEYS);
                    item.put("imgUrl", n.get("imgNm").isEmpty() ? "" : backend.url() + "files/" + n.get("imgNm"));
                    reply.putXml("noticeList", item.xml.toString());
                }
                return reply;
            }
            case "kdyHostFeedBackQry": {
                BackendStandIn.Reply list = new BackendStandIn.Reply();
                synchronized (feedbacks) {
                    for (Map<String, String> f : feedbacks) {
                        if (f.get("loginId").equals(loginId)) list.putXml("feedback", fields(f, FEEDBACK_KEYS).xml.toString());
                    }
                }
                return BackendStandIn.Reply.ok().putXml("feedbacks", list.xml.toString());
            }
            case "kdyKeyValPairQry": {
                BackendStandIn.Reply list = new BackendStandIn.Reply();
                kinds.forEach((key, val) -> list.putXml("data", new BackendStandIn.Reply().put("key", key).put("val", val).xml.toString()));
                return BackendStandIn.Reply.ok().putXml("datas", list.xml.toString());
            }
            case "kdyHostFeedBackAdd": {
                Map<String, String> cabinet = cabinet(backend, loginId, p.get("hostId"));
                if (cabinet == null) return BackendStandIn.Reply.fail("4004", "未找到该小区的快递柜");
                String kind = kinds.get(p.getOrDefault("feedbackTp", ""));
                if (kind == null) return BackendStandIn.Reply.fail("4001", "请选择问题类型");
                if (p.getOrDefault("feedbackMsg", "").isBlank()) return BackendStandIn.Reply.fail("4002", "请输入问题描述");
                addFeedback(loginId, cabinet, p.get("feedbackTp"), kind, p.get("feedbackMsg"));
                return BackendStandIn.Reply.ok();
            }
            case "kdyHostRepair": {
                Map<String, String> cabinet = cabinet(backend, loginId, p.get("hostId"));
                if (cabinet == null) return BackendStandIn.Reply.fail("4004", "未找到该快递柜");
                String fault = REPAIR_TYPES.get(p.getOrDefault("repairType", ""));
                if (fault == null) return BackendStandIn.Reply.fail("4001", "请选择故障类型");
                String content = p.getOrDefault("content", "").trim();
                addFeedback(loginId, cabinet, "1", kinds.get("1"), content.isEmpty() ? fault : fault + "：" + content);
                return BackendStandIn.Reply.ok();
            }
            case "feedback": {
                if (p.getOrDefault("msg", "").isBlank()) return BackendStandIn.Reply.fail("4002", "请输入反馈内容");
                Map<String, String> opinion = new LinkedHashMap<>();
                opinion.put("loginId", loginId);
                opinion.put("phone", p.get("phone"));
                opinion.put("msg", p.get("msg"));
                opinions.add(opinion);
                return BackendStandIn.Reply.ok();
            }
            default:
                return null;
        }
    }

    void addFeedback(String loginId, Map<String, String> cabinet, String kind, String kindDesc, String msg) {
        Map<String, String> f = new LinkedHashMap<>();
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        f.put("loginId", loginId);
        f.put("hostId", cabinet.get("hostId"));
        f.put("areaNo", areaNo(cabinet));
        f.put("areaNm", cabinet.get("areaNm"));
        f.put("feedbackTp", kind);
        f.put("feedbackTpDesc", kindDesc);
        f.put("feedbackSt", "0");
        f.put("feedbackStDesc", "待回复");
        f.put("feedbackMsg", msg);
        f.put("feedbackUsr", loginId);
        f.put("crtTs", now);
        feedbacks.add(0, f);
    }

    static String areaNo(Map<String, String> cabinet) {
        return "A" + cabinet.get("hostId").substring(1);
    }

    static Map<String, String> cabinet(BackendStandIn backend, String loginId, String hostId) {
        synchronized (backend.cabinets) {
            for (Map<String, String> c : backend.cabinets) {
                if (c.get("loginId").equals(loginId) && c.get("hostId").equals(hostId)) return c;
            }
        }
        return null;
    }

    static BackendStandIn.Reply fields(Map<String, String> row, List<String> keys) {
        BackendStandIn.Reply item = new BackendStandIn.Reply();
        for (String key : keys) item.put(key, row.getOrDefault(key, ""));
        return item;
    }
}
