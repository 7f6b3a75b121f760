/*
 * Turns the request object into an XML string by handing the instance itself to XstreamUtil. The
 * shorter toXml overloads default hasRoot to false and encoding to null, and main logs one sample.
 */
package cn.jalrivia.core.data.req;

import cn.jalrivia.library.Log;
import cn.jalrivia.util.XstreamUtil;

/**
 * 基于xml的请求体，如果请求类使用xml交互信息，那么请求类可以继承此类
 *
 */
public class XstreamRequest {

    public static void main(final String[] args) {
        Log.info(new XstreamRequest().toXml(false, ""));
    }

    public String toXml() {
        return toXml(false);
    }

    public String toXml(final boolean hasRoot) {
        return toXml(hasRoot, null);
    }

    public String toXml(final boolean hasRoot, final String encoding) {
        return XstreamUtil.toXml(this, hasRoot, false, encoding, false);
    }
}
