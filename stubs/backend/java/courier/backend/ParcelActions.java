/*
 * Backend stand-in, parcels area: the courier's parcel lists (overdue per cabinet, not yet picked up,
 * picked up, search) and their counts on the cabinet rows (counts), the actions on a listed parcel (remote
 * open to take it back, change the recipient's phone; marks are AccountActions'), and the cities of the
 * empty-cabinet search (stubs/backend/cities.tsv; the cabinets of a city come from ContractActions' hostEmptQry).
 * Answers from the shared parcels and cabinets of BackendStandIn; lists as the screens parse them.
 */
package courier.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import courier.backend.BackendStandIn.Reply;

public class ParcelActions implements BackendStandIn.Actions {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** remote opens allowed per parcel */
    static final int MAX_OPENS = 3;
    /** a pickup-SMS resend paid from the wallet, and its price before the discount (fen) */
    static final String SMS_AMT = "10", SMS_AMT_COST = "20";
    static final int PAGE_SIZE = 20;

    final List<Map<String, String>> cities = new ArrayList<>();

    @Override
    public void seed(BackendStandIn backend, Path folder) throws IOException {
        cities.clear();
        cities.addAll(BackendStandIn.rows(folder.resolve("cities.tsv")));
    }

    @Override
    public Reply xml(BackendStandIn backend, String action, Map<String, String> p, String loginId, HttpExchange exchange) {
        switch (action) {
            case "kdyUnPickOverPkg": {
                // one cabinet's parcels: tradeSt 06 the overdue ones, 00 all not picked up
                String hostId = p.getOrDefault("hostId", "");
                String tradeSt = p.getOrDefault("tradeSt", "");
                List<Map<String, String>> found = mine(backend, loginId, parcel -> hostId.equals(parcel.get("hostId"))
                        && ("06".equals(tradeSt) ? "06".equals(parcel.get("pkgStat")) : unpicked(parcel)));
                Reply reply = amounts(found.size());
                for (Map<String, String> parcel : found) reply.putXml("pkgList", post(backend, loginId, parcel).xml.toString());
                return reply;
            }
            case "kdyUnPickPkg": {
                // not yet picked up (cxType expire: the overdue ones), by cabinet, one page of PAGE_SIZE
                boolean expire = "expire".equals(p.getOrDefault("cxType", "").trim());
                String hostId = p.getOrDefault("hostId", "");
                String content = p.getOrDefault("content", "").trim();
                List<Map<String, String>> found = mine(backend, loginId, parcel -> unpicked(parcel)
                        && (!expire || "06".equals(parcel.get("pkgStat")))
                        && (hostId.isEmpty() || hostId.equals(parcel.get("hostId")))
                        && (content.isEmpty() || matches(parcel, content)));
                return hostGroups(backend, loginId, page(found, p.get("pageNum")), found.size());
            }
            case "kdyPickPkg": {
                // picked up or taken back (packStat 01..04) within the chosen time (putTm: all, today, 7, 30 days)
                String packStat = p.getOrDefault("packStat", "01");
                LocalDate since = since(p.getOrDefault("putTm", "0"));
                List<Map<String, String>> found = mine(backend, loginId, parcel -> packStat.equals(parcel.get("pkgStat"))
                        && (since == null || !parcel.getOrDefault("pickTm", "").isEmpty()
                        && !LocalDate.parse(parcel.get("pickTm").substring(0, 10)).isBefore(since)));
                return hostGroups(backend, loginId, page(found, p.get("pageNum")), found.size());
            }
            case "searchPkg": {
                // by waybill number or recipient's phone, all states, one page
                String content = p.getOrDefault("content", "").trim();
                if (content.isEmpty()) return Reply.fail("3001", "请输入搜索条件");
                List<Map<String, String>> found = mine(backend, loginId, parcel -> matches(parcel, content));
                return hostGroups(backend, loginId, found, found.size());
            }
            case "remoteOpenBoxNo": {
                Map<String, String> parcel = parcel(backend, loginId, p.get("pkgId"));
                if (parcel == null) return Reply.fail("3002", "包裹不存在");
                int opens = Integer.parseInt(parcel.getOrDefault("currCount", "0"));
                if (opens >= MAX_OPENS) return Reply.fail("3003", "开箱失败！开箱次数已达上限");
                parcel.put("currCount", String.valueOf(opens + 1));
                if (!remote(parcel)) return Reply.fail("3004", "开箱失败！该包裹不能远程开箱");
                // the box is free again and the parcel is taken back by the courier
                parcel.put("pkgStat", "03");
                parcel.put("pickTm", LocalDateTime.now().format(TIME));
                String column = List.of("boxNumBig", "boxNumMiddle", "boxNumSmall").get(Integer.parseInt(parcel.get("boxType")) - 1);
                synchronized (backend.cabinets) {
                    for (Map<String, String> cabinet : backend.cabinets) {
                        if (!parcel.get("hostId").equals(cabinet.get("hostId"))) continue;
                        cabinet.put(column, String.valueOf(Integer.parseInt(cabinet.get(column)) + 1));
                    }
                }
                // the screen shows rDesc as the result
                return new Reply().put("rcd", "0000").put("rDesc", "开箱成功！" + parcel.get("boxNo") + "号箱门已打开，请取出包裹");
            }
            case "kdyUpdMobile": {
                Map<String, String> parcel = parcel(backend, loginId, p.get("pkgId"));
                String newMobile = p.getOrDefault("newMobile", "");
                if (parcel == null || !unpicked(parcel)) return Reply.fail("3002", "包裹不存在或已取出");
                if (!newMobile.matches("1\\d{10}")) return Reply.fail("3005", "手机号格式不正确");
                parcel.put("oldMobile", parcel.get("rcvMobile"));
                parcel.put("rcvMobile", newMobile);
                return Reply.ok();
            }
            case "changeCitys": {
                Reply citys = new Reply();
                for (Map<String, String> city : cities) {
                    citys.putXml("city", new Reply().put("cityNm", city.get("cityNm")).put("cityCd", city.get("cityCd"))
                            .put("firstLetter", city.get("firstLetter")).xml.toString());
                }
                return Reply.ok().putXml("citys", citys.xml.toString());
            }
            case "cityQry": {
                String name = p.getOrDefault("content", "").trim();
                for (Map<String, String> city : cities) {
                    if (!name.isEmpty() && (city.get("cityNm").equals(name) || city.get("cityNm").equals(name + "市"))) {
                        return Reply.ok().put("cityCd", city.get("cityCd"));
                    }
                }
                return Reply.ok().put("cityCd", "");
            }
            default:
                return null;
        }
    }

    /** In the box: not yet picked up (00) or overdue (06). */
    static boolean unpicked(Map<String, String> parcel) {
        return "00".equals(parcel.get("pkgStat")) || "06".equals(parcel.get("pkgStat"));
    }

    /** The cabinet row's overNum (overdue, 06) and upPickNum (not picked up) of the courier's parcels, as the lists count. */
    static Reply counts(BackendStandIn backend, String loginId, String hostId, Reply row) {
        List<Map<String, String>> here = mine(backend, loginId, parcel -> hostId.equals(parcel.get("hostId")) && unpicked(parcel));
        return row.put("overNum", String.valueOf(here.stream().filter(parcel -> "06".equals(parcel.get("pkgStat"))).count()))
                .put("upPickNum", String.valueOf(here.size()));
    }

    /** Picked up online or offline (01/02): the box can still be opened from afar for the recipient or courier. */
    static boolean remote(Map<String, String> parcel) {
        return "01".equals(parcel.get("pkgStat")) || "02".equals(parcel.get("pkgStat"));
    }

    static boolean matches(Map<String, String> parcel, String content) {
        return parcel.getOrDefault("postNo", "").contains(content) || parcel.getOrDefault("rcvMobile", "").contains(content);
    }

    static LocalDate since(String putTm) {
        switch (putTm) {
            case "1": return LocalDate.now();
            case "2": return LocalDate.now().minusDays(7);
            case "3": return LocalDate.now().minusDays(30);
            default: return null;
        }
    }

    /** The courier's parcels that pass the test, in list order. */
    static List<Map<String, String>> mine(BackendStandIn backend, String loginId, Predicate<Map<String, String>> test) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (backend.parcels) {
            for (Map<String, String> parcel : backend.parcels) {
                if (loginId.equals(parcel.get("loginId")) && test.test(parcel)) found.add(parcel);
            }
        }
        return found;
    }

    static Map<String, String> parcel(BackendStandIn backend, String loginId, String pkgId) {
        List<Map<String, String>> found = mine(backend, loginId, parcel -> parcel.get("pkgId").equals(pkgId));
        return found.isEmpty() ? null : found.get(0);
    }

    static List<Map<String, String>> page(List<Map<String, String>> found, String pageNum) {
        int page = pageNum == null || pageNum.isEmpty() ? 1 : Integer.parseInt(pageNum.trim());
        int from = Math.min(found.size(), (page - 1) * PAGE_SIZE);
        return found.subList(from, Math.min(found.size(), from + PAGE_SIZE));
    }

    static Reply amounts(int countTot) {
        return Reply.ok().put("smsAmt", SMS_AMT).put("smsAmtCost", SMS_AMT_COST).put("countTot", String.valueOf(countTot));
    }

    static Map<String, String> cabinet(BackendStandIn backend, String hostId) {
        synchronized (backend.cabinets) {
            for (Map<String, String> cabinet : backend.cabinets) {
                if (cabinet.get("hostId").equals(hostId)) return cabinet;
            }
        }
        return Map.of("areaNm", "", "hostAddrShort", "");
    }

    /** The host-group list: repeated list -> areaNm, hostAddr, hostId, repeated list -> parcel. */
    Reply hostGroups(BackendStandIn backend, String loginId, List<Map<String, String>> parcels, int countTot) {
        Map<String, Reply> groups = new LinkedHashMap<>();
        for (Map<String, String> parcel : parcels) {
            Reply group = groups.computeIfAbsent(parcel.get("hostId"), hostId -> {
                Map<String, String> cabinet = cabinet(backend, hostId);
                return new Reply().put("areaNm", cabinet.get("areaNm")).put("hostAddr", cabinet.get("hostAddrShort")).put("hostId", hostId);
            });
            group.putXml("list", post(backend, loginId, parcel).xml.toString());
        }
        Reply reply = amounts(countTot);
        for (Reply group : groups.values()) reply.putXml("list", group.xml.toString());
        return reply;
    }

    /** One parcel as PostModel reads it. */
    Reply post(BackendStandIn backend, String loginId, Map<String, String> parcel) {
        Map<String, String> cabinet = cabinet(backend, parcel.get("hostId"));
        Reply post = new Reply();
        for (String key : List.of("pkgId", "postNo", "rcvMobile", "hostId", "boxNo", "pkgAmt", "pkgStat", "inputTm", "pickTm")) {
            post.put(key, parcel.getOrDefault(key, ""));
        }
        return post.put("areaNm", cabinet.get("areaNm")).put("hostAddrShort", cabinet.get("hostAddrShort"))
                .put("oldMobile", parcel.getOrDefault("oldMobile", ""))
                .put("sign", AccountActions.marked(backend, loginId, parcel.get("rcvMobile")) ? "1" : "0")
                .put("isCanRemote", String.valueOf(remote(parcel)))
                .put("currCount", parcel.getOrDefault("currCount", "0")).put("maxCount", String.valueOf(MAX_OPENS));
    }
}
