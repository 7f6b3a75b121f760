package cn.jalrivia.pbase.core.data.res;

import java.util.Map;

/**
 * The reply of Taobao's IP lookup (IpHelper.getTaoBaoIp): a code and the address data.
 */
public class IpTaoBaoRes {
    public int code;
    public Map<String, Object> data;
}
