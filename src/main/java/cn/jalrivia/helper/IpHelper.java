/*
 * Finds the host's local IP address by scanning its network interfaces and derives numbers from
 * it: the last octet, a value built from the third and fourth octets, or the whole IPv4 address as
 * a long. Each derived method calls getLocalIp again, so the interface scan repeats on every call,
 * and the tail methods map a missing address to null or 0. A deprecated method sends the address
 * to a remote IP lookup service over HTTP and binds the JSON reply to IpTaoBaoRes.
 */
package cn.jalrivia.helper;

import cn.jalrivia.http.HttpRequest;
import cn.jalrivia.pbase.core.data.res.IpTaoBaoRes;
import cn.jalrivia.util.StringUtil;

import com.alibaba.fastjson.JSONArray;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class IpHelper {

    /**
     * Loopback addresses are skipped. The first site-local address is returned at once, otherwise
     * the first other IPv4 address seen is used (or the first other address if no IPv4 address
     * exists), and getLocalHost is the last resort. Any error returns
     * null.
     */
    public static String getLocalIp() {
        InetAddress address = null; // 表示一个ip地址

        try {
            Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
            while (e.hasMoreElements()) {
                NetworkInterface ni = e.nextElement();

                // 可能有多个ip信息
                Enumeration<InetAddress> ee = ni.getInetAddresses();
                while (ee.hasMoreElements()) {
                    InetAddress ia = ee.nextElement();
                    if (ia.isLoopbackAddress()) {
                        continue;
                    }
                    // Find first site-local address
                    if (ia.isSiteLocalAddress()) {
                        return ia.getHostAddress();
                    }
                    // Keeps the first non-loopback address seen, but lets an IPv4 address replace
                    // a non-IPv4 one; once an IPv4 address is kept it is not replaced.
                    if (address == null || (!(address instanceof Inet4Address) && ia instanceof Inet4Address)) {
                        address = ia;
                    }
                }
            }
            if (address == null) {
                address = InetAddress.getLocalHost();
            }
            return address.getHostAddress();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    public static String getLocalIpTail() {
        String localIp = getLocalIp();
        String tail = null;
        if (localIp != null) {
            tail = localIp.split("\\.")[3];
        }
        return tail;
    }

    public static String getLocalIpTail2() {
        String localIp = getLocalIp();
        String tail2 = null;
        if (localIp != null) {
            String[] localIpSplit = localIp.split("\\.");
            tail2 = localIpSplit[2] + StringUtil.leftPadWithZero(localIpSplit[3], 3);
        }
        return tail2;
    }

    public static int getLocalIpTailInt() {
        String localIpTail = getLocalIpTail();
        if (localIpTail == null) {
            return 0;
        }
        // Leading zeros parse normally, so "7" gives 7 and "1007" gives 1007.
        return Integer.parseInt(localIpTail);
    }

    public static int getLocalIpTailInt2() {
        String localIpTail = getLocalIpTail2();
        if (localIpTail == null) {
            return 0;
        }
        return Integer.parseInt(localIpTail);
    }

    @Deprecated
    public static IpTaoBaoRes getTaoBaoIp(String ip) {
        // A null HTTP response gives null; otherwise the JSON text is bound to IpTaoBaoRes.
        String resStr = HttpRequest.get("http://ip.taobao.com/service/getIpInfo2.php?ip=" + ip, HttpRequest.HttpRequestConfig.createDefault().setDebug(true));
        if (resStr == null) {
            return null;
        }
        return JSONArray.parseObject(resStr, IpTaoBaoRes.class);
    }

    public static long ip2Num() {
        return ip2Num(getLocalIp());
    }

    /**
     * IPv4
     */
    public static long ip2Num(String ip) {
        String[] ipNums = ip.split("\\.");
        // Anything other than four dot-separated parts gives 0, for example "1.2.3"; a part that
        // is not a number still throws NumberFormatException.
        if (ipNums.length != 4) {
            return 0L;
        }
        return Long.parseLong(ipNums[0]) * 256 * 256 * 256
                + Long.parseLong(ipNums[1]) * 256 * 256
                + Long.parseLong(ipNums[2]) * 256
                + Long.parseLong(ipNums[3]);
    }
}
