/*
 * Serializes objects to XML and reads them back with XStream, using two writer instances on a
 * lazily created singleton: one for plain text and one that wraps every text node in CDATA. A call
 * that sets a root alias or JavaBean conversion builds a fresh XstreamUtil, because those settings
 * stay on the instance they are applied to. Reading goes through XStreamUnMarshal, which builds a
 * DOM-driven XStream per target class with default security and an allow-list of that class and
 * its declared classes.
 */
package cn.jalrivia.util;

import cn.jalrivia.library.Log;
import cn.jalrivia.pbase.core.CacheComputable;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.basic.DateConverter;
import com.thoughtworks.xstream.converters.javabean.JavaBeanConverter;
import com.thoughtworks.xstream.core.util.QuickWriter;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.naming.NoNameCoder;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.PrettyPrintWriter;
import com.thoughtworks.xstream.io.xml.XppDriver;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@Deprecated
public class XstreamUtil {
    /**
     * Both writers are built by initXStream in the constructor and shared by every caller of the
     * singleton.
     */
    public transient XStream xstream;
    public transient XStream xstreamCDATA;
    /**
     * Supplies the reading XStream for a target class through CacheComputable.run.
     */
    public transient XStreamUnMarshal xStreamUnMarshalCache;

    private XstreamUtil() {
        Log.debug("--XStreamUtil singleton init...");
        initXStream();
        xStreamUnMarshalCache = new XStreamUnMarshal();
    }

    private void after(XStream xs) {
        // Applied to both writers, so dates are converted in the fixed GMT+8 zone rather than the
        // JVM default zone.
        xs.registerConverter(new DateConverter(TimeZone.getTimeZone("GMT+8")), XStream.PRIORITY_NORMAL);
        // 使用注解
        xs.autodetectAnnotations(true);
        // 不把java类型作为属性
        xs.aliasSystemAttribute(null, "class");
    }

    public static <T> T fromXML(String xmlString, Class<T> clazz) {
        // Unknown elements are skipped by the reading XStream, and the result is cast to T without
        // a check.
        return (T) getInstance().xStreamUnMarshalCache.run(clazz).fromXML(xmlString);
    }

    public static XstreamUtil getInstance() {
        return LazyHolder.INSTANCE;
    }

    private void initXStream() {
        xstream = new XStream(new XppDriver(new NoNameCoder()));
        // XppDriver subclass whose pretty-printing writer emits CDATA for all text and writes
        // element names unencoded.
        xstreamCDATA = new XStream(new XppDriver(new NoNameCoder()) {
            @Override
            public HierarchicalStreamWriter createWriter(Writer out) {
                return new PrettyPrintWriter(out) {
                    @Override
                    public void startNode(String name, @SuppressWarnings("rawtypes") Class clazz) {
                        super.startNode(name, clazz);
                    }

                    // 文本内容均包裹CDATA标记
                    @Override
                    public void writeText(QuickWriter writer, String text) {
                        writer.write("<![CDATA[");
                        // Any ]]> inside the text is split across two sections, so a]]>b becomes
                        // <![CDATA[a]]]]><![CDATA[>b]]> and still reads back as a]]>b.
                        writer.write(text.replace("]]>", "]]]]><![CDATA[>"));
                        writer.write("]]>");
                    }

                    @Override
                    public String encodeNode(String name) {
                        // Names are written as given, matching the NoNameCoder both drivers use,
                        // so characters such as underscores are not escaped.
                        return name;
                    }
                };
            }
        });
        after(xstream);
        after(xstreamCDATA);
    }

    private XStream initXStreamUnmarshal() {
        XStream xs = new XStream(new DomDriver());
        // Default security restricts deserialization to an allow-list of types, and compute
        // extends that list with the target class.
        XStream.setupDefaultSecurity(xs);
        xs.ignoreUnknownElements();
        return xs;
    }

    public static String toXml(Object obj) {
        return toXml(obj, false);
    }

    public static String toXml(Object obj, boolean cdata) {
        // This overload and toXml(obj) keep XStream's line breaks and indentation.
        return toXml(obj, cdata, true, null);
    }

    public static String toXml(Object obj, String rootTagName) {
        // Compact plain-text output under the given root tag. A non-empty name makes the call
        // build a fresh XstreamUtil.
        return toXml(obj, false, false, rootTagName);
    }

    public static String toXml(final Object obj, boolean cdata, boolean keepFormat, String rootTagName) {
        return toXml(obj, cdata, keepFormat, rootTagName, false);
    }

    public static String toXml(final Object obj, boolean cdata, String rootTagName) {
        return toXml(obj, cdata, false, rootTagName, false);
    }

    public static String toXml(final Object obj, boolean cdata, boolean keepFormat, String aliasName, boolean javaBean) {
        // A JavaBean converter or an alias stays on the instance it is set on, so such a call gets
        // instances of its own instead of the shared ones.
        XstreamUtil util = javaBean || StringUtil.isNotEmpty(aliasName) ? new XstreamUtil() : getInstance();
        XStream xs = cdata ? util.xstreamCDATA : util.xstream;
        return toXml(xs, obj, keepFormat, aliasName, javaBean);
    }

    public static String toXml(XStream xstream, final Object obj, boolean keepFormat, String aliasName,
                               boolean isJavaBeanConvert) {
        if (isJavaBeanConvert) {
            // Registered on the given instance, so the converter stays in effect for every later
            // call on it.
            xstream.registerConverter(new JavaBeanConverter(xstream.getMapper()), -20);
        }
        if (StringUtil.isNotEmpty(aliasName)) {
            // The alias is also kept on the given instance after this call returns.
            xstream.alias(aliasName, obj.getClass());
        }
        String xmlString = xstream.toXML(obj);
        // With keepFormat false, <a>, a line break and indent, <b>1</b>, a line break, </a>
        // becomes <a><b>1</b></a>. An element holding only whitespace, such as <c> </c>, is
        // collapsed to <c></c> as well.
        if (!keepFormat) {
            // 去除XStream引入的换行
            xmlString = xmlString.replaceAll(">\\s+<", "><");
        }
        return xmlString;
    }

    /**
     * Non-static inner class that builds one reading XStream per class key, starting from the
     * singleton's initXStreamUnmarshal.
     */
    public class XStreamUnMarshal extends CacheComputable<Class<?>, XStream> {

        private XStreamUnMarshal() {
        }

        @Override
        public XStream compute(Class<?> key) {
            Log.getLogger().debug("--XStreamUtil unMarshal cache init <{}>...", key.getName());
            // 调用非静态的内部方法，因为是内部类
            XStream xs = getInstance().initXStreamUnmarshal();
            // 允许该类及其内部类
            xs.allowTypes(withDeclaredClasses(key));
            xs.processAnnotations(key);
            return xs;
        }
    }

    /**
     * Returns the class followed by the member classes it declares directly. Classes nested two
     * levels down are left out, so allowTypes does not cover them.
     */
    public static Class[] withDeclaredClasses(final Class<?> clazz) {
        List<Class<?>> classes = new ArrayList<Class<?>>() {
            public static final long serialVersionUID = 6042388860779880244L;

            {
                add(clazz);
                Class<?>[] dcs = clazz.getDeclaredClasses();
                for (Class<?> dc : dcs) {
                    add(dc);
                }
            }
        };
        return classes.toArray(new Class[classes.size()]);
    }

    // Bill Pugh方式的单例实现，首次调用getInstance时才创建对象
    public static class LazyHolder {
        public static XstreamUtil INSTANCE = new XstreamUtil();
    }
}
