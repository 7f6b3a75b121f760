/*
 * Turns objects into XML text and XML text back into objects, picking a backend on every call by
 * checking which library is on the classpath, Jackson before XStream. The static fromXml and toXml
 * wrappers go through getXmlInstance to a singleton facade, and they catch every Throwable, print
 * it and return null. The Jackson facade keeps three mappers (plain output, CDATA output and
 * input), each built on first use under one shared static lock. CDATA output comes from an output
 * factory whose stream writers send element text to writeCData. The XStream facade hands its calls
 * on to XstreamUtil.
 */
package cn.jalrivia.util;

import cn.jalrivia.exception.CustomException;

import com.ctc.wstx.stax.WstxOutputFactory;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.dataformat.xml.XmlFactory;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import java.io.OutputStream;
import java.io.Writer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ClassUtils;

/**
 * XML序列化工具整合
 */
@SuppressWarnings("deprecation")
public final class XmlUtil {

    public static final Logger LOGGER = LoggerFactory.getLogger(XmlUtil.class);

    /**
     * Probed in this order by getXmlInstance, so the Jackson XmlMapper name wins when both
     * libraries are present.
     */
    public static final String CLAZZ_JACKSON_XML = "com.fasterxml.jackson.dataformat.xml.XmlMapper";

    public static final String CLAZZ_XSTREAM_XML = "com.thoughtworks.xstream.XStream";
    /**
     * One lock guards the lazy creation of all three Jackson mappers, so building one mapper holds
     * up building another. Callers wait for it at most REENTRANT_LOCK_TIMEOUT_SECONDS, that is 3
     * seconds.
     */
    public static final ReentrantLock REENTRANT_LOCK = new ReentrantLock();
    public static final int REENTRANT_LOCK_TIMEOUT_SECONDS = 3;

    /**
     * Returns null for null input. It also returns null when parsing fails or no backend is
     * present, because every Throwable, including the CustomException from getXmlInstance, is
     * printed and swallowed.
     */
    public static <T> T fromXml(String xml, Class<T> clazz) {
        try {
            return xml != null ? getXmlInstance().<T>fromXml(xml, clazz) : null;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return {@link XmlInternalFacade }<{@link T }>
     */
    public static <T> XmlInternalFacade<T> getXmlInstance() {
        if (hasJsonClazz(CLAZZ_JACKSON_XML)) {
            return JacksonFacade.getInstance();
        } else if (hasJsonClazz(CLAZZ_XSTREAM_XML)) {
            return XStreamFacade.getInstance();
        }
        throw CustomException.create("无XML依赖适配器，如Jackson、XStream");
    }

    /**
     * @param className
     * @return boolean
     */
    public static boolean hasJsonClazz(final String className) {
        try {
            return ClassUtils.isPresent(className, XmlUtil.class.getClassLoader());
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
        }
        return false;
    }

    public static String toXml(Object obj) {
        // Defaults to plain text content and compact output, through toXml(obj, false, false).
        return toXml(obj, false);
    }

    public static String toXml(Object obj, boolean cdata) {
        return toXml(obj, cdata, false);
    }

    /**
     * Like fromXml, this yields null instead of throwing on any failure, including a missing
     * backend.
     */
    public static String toXml(Object obj, boolean cdata, boolean prettyPrint) {
        try {
            return getXmlInstance().toXml(obj, cdata, prettyPrint);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    /**
     * Singleton reached through LazyHolder. Each mapper getter checks its volatile field once
     * before taking REENTRANT_LOCK and once after, so a mapper is built once and later calls skip
     * the lock entirely.
     */
    public static class JacksonFacade<T> implements XmlInternalFacade<T> {
        public transient volatile ObjectMapper xmlMapper;
        public transient volatile ObjectMapper xmlCdataMapper;
        public transient volatile ObjectMapper xmlDeserializationMapper;

        private JacksonFacade() {
            LOGGER.debug("init Jackson..");
        }

        public static JacksonFacade getInstance() {
            return LazyHolder.INSTANCE;
        }

        /**
         * @return {@link ObjectMapper}
         */
        private ObjectMapper getXmlCdataInstance() {
            if (xmlCdataMapper == null) {
                try {
                    boolean locked = REENTRANT_LOCK.tryLock(REENTRANT_LOCK_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                    if (!locked) {
                        LOGGER.warn("init Jackson XmlMapper LOCKING");
                        return null;
                    }
                    if (xmlCdataMapper == null) {
                        LOGGER.debug("init Jackson Cdata XmlMapper");
                        // Created through this facade instance, because the factory is an inner
                        // class. The property set next is forwarded to the factory from
                        // XMLOutputFactory.newInstance().
                        final XMLOutputFactory of = new CDataXmlOutputFactoryImpl();
                        // The outputCDataAsText switch is FALSE here so CDATA sections stay CDATA,
                        // while the plain mapper sets it TRUE.
                        of.setProperty("com.ctc.wstx.outputCDataAsText", Boolean.FALSE);
                        final XmlFactory xmlFactory = XmlFactory.builder().xmlOutputFactory(of).build();
                        final ObjectMapper mapper = new XmlMapper(xmlFactory);
                        // No wrapper element is added around the root, and null properties are
                        // left out. USE_STD_BEAN_NAMING keeps a name as the getter spells it, so
                        // getURL gives URL rather than url.
                        mapper.configure(SerializationFeature.WRAP_ROOT_VALUE, false);
                        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
                        mapper.enable(MapperFeature.USE_STD_BEAN_NAMING);
                        xmlCdataMapper = mapper;
                    }
                } catch (InterruptedException e) {
                    // The interrupt status is restored and the interrupt is rethrown unchecked.
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(e);
                } finally {
                    // The guard is needed because the early return and an interrupted tryLock
                    // leave the lock unheld, and unlocking an unheld ReentrantLock throws
                    // IllegalMonitorStateException.
                    if (REENTRANT_LOCK.isHeldByCurrentThread()) {
                        REENTRANT_LOCK.unlock();
                    }
                }
            }
            return xmlCdataMapper;
        }

        /**
         * Builds the input mapper from a default XmlMapper. Unknown or ignored properties are
         * skipped instead of failing the read, so extra elements in the input do not break it.
         */
        private ObjectMapper getXmlDeserializationInstance() {
            if (xmlDeserializationMapper == null) {
                try {
                    boolean locked = REENTRANT_LOCK.tryLock(REENTRANT_LOCK_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                    if (!locked) {
                        LOGGER.warn("init Jackson Deserialization XmlMapper LOCKING");
                    }
                    if (xmlDeserializationMapper == null) {
                        LOGGER.debug("init Jackson Deserialization XmlMapper");
                        final ObjectMapper mapper = new XmlMapper();
                        mapper
                                .configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);
                        mapper
                                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                        xmlDeserializationMapper = mapper;
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                } finally {
                    if (REENTRANT_LOCK.isHeldByCurrentThread()) {
                        REENTRANT_LOCK.unlock();
                    }
                }
            }
            return xmlDeserializationMapper;
        }

        /**
         * Plain output mapper, configured like the CDATA one except that it uses a Woodstox
         * factory directly with outputCDataAsText set TRUE, so any CDATA write comes out as
         * escaped text. Like getXmlCdataInstance, it returns null when the lock times out.
         */
        private ObjectMapper getXmlInstance() {
            if (xmlMapper == null) {
                try {
                    boolean locked = REENTRANT_LOCK.tryLock(REENTRANT_LOCK_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                    if (!locked) {
                        LOGGER.warn("init Jackson XmlMapper LOCKING");
                        return null;
                    }
                    if (xmlMapper == null) {
                        LOGGER.debug("init Jackson XmlMapper");
                        final XMLOutputFactory of = new WstxOutputFactory();
                        of.setProperty("com.ctc.wstx.outputCDataAsText", Boolean.TRUE);
                        final XmlFactory xmlFactory = XmlFactory.builder().xmlOutputFactory(of).build();
                        final ObjectMapper mapper = new XmlMapper(xmlFactory);
                        mapper.configure(SerializationFeature.WRAP_ROOT_VALUE, false);
                        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
                        mapper.enable(MapperFeature.USE_STD_BEAN_NAMING);
                        xmlMapper = mapper;
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(e);
                } finally {
                    if (REENTRANT_LOCK.isHeldByCurrentThread()) {
                        REENTRANT_LOCK.unlock();
                    }
                }
            }
            return xmlMapper;
        }

        @Override
        public <T> T fromXml(String xml, Class<T> clazz) throws Throwable {
            return getXmlDeserializationInstance().readValue(xml, clazz);
        }

        @Override
        public String toXml(Object obj, boolean cdata, boolean prettyPrint) throws Throwable {
            final ObjectMapper objectMapper = cdata ? getXmlCdataInstance() : getXmlInstance();
            // 格式化输出仅用于非CDATA
            return !cdata && prettyPrint
                    ? objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(obj)
                    : objectMapper.writeValueAsString(obj);
        }

        /**
         * 懒汉式，占位加载
         */
        public static final class LazyHolder {
            /**
             * The JVM runs this initializer once, on the first getInstance, so the facade is
             * created only when Jackson is first chosen.
             */
            public static final JacksonFacade INSTANCE = new JacksonFacade<>();
        }

        /**
         * XMLStreamWriter that forwards every call unchanged to w, except writeCharacters(String),
         * which goes to writeCData. The char-array overload is forwarded as plain characters. It
         * is non-static, so each instance needs an enclosing JacksonFacade.
         */
        public class CDataXmlStreamWriter implements XMLStreamWriter {

            /**
             * The writer made by the wrapped factory; all output goes through it.
             */
            public XMLStreamWriter w;

            public CDataXmlStreamWriter(XMLStreamWriter delegate) {
                this.w = delegate;
            }

            public void close() throws XMLStreamException {
                w.close();
            }

            public void flush() throws XMLStreamException {
                w.flush();
            }

            public NamespaceContext getNamespaceContext() {
                return w.getNamespaceContext();
            }

            public String getPrefix(String uri) throws XMLStreamException {
                return w.getPrefix(uri);
            }

            public Object getProperty(String name) throws IllegalArgumentException {
                return w.getProperty(name);
            }

            public void setDefaultNamespace(String uri) throws XMLStreamException {
                w.setDefaultNamespace(uri);
            }

            public void setNamespaceContext(NamespaceContext context) throws XMLStreamException {
                w.setNamespaceContext(context);
            }

            public void setPrefix(String prefix, String uri) throws XMLStreamException {
                w.setPrefix(prefix, uri);
            }

            public void writeAttribute(String prefix, String namespaceURI, String localName, String value)
                    throws XMLStreamException {
                w.writeAttribute(prefix, namespaceURI, localName, value);
            }

            public void writeCData(String data) throws XMLStreamException {
                w.writeCData(data);
            }

            public void writeCharacters(char[] text, int start, int len) throws XMLStreamException {
                w.writeCharacters(text, start, len);
            }

            public void writeComment(String data) throws XMLStreamException {
                w.writeComment(data);
            }

            public void writeDTD(String dtd) throws XMLStreamException {
                w.writeDTD(dtd);
            }

            public void writeDefaultNamespace(String namespaceURI) throws XMLStreamException {
                w.writeDefaultNamespace(namespaceURI);
            }

            public void writeEmptyElement(String prefix, String localName, String namespaceURI)
                    throws XMLStreamException {
                w.writeEmptyElement(prefix, localName, namespaceURI);
            }

            public void writeEndDocument() throws XMLStreamException {
                w.writeEndDocument();
            }

            public void writeEndElement() throws XMLStreamException {
                w.writeEndElement();
            }

            public void writeEntityRef(String name) throws XMLStreamException {
                w.writeEntityRef(name);
            }

            public void writeNamespace(String prefix, String namespaceURI) throws XMLStreamException {
                w.writeNamespace(prefix, namespaceURI);
            }

            public void writeProcessingInstruction(String target, String data) throws XMLStreamException {
                w.writeProcessingInstruction(target, data);
            }

            public void writeStartDocument() throws XMLStreamException {
                w.writeStartDocument();
            }

            public void writeStartElement(String prefix, String localName, String namespaceURI)
                    throws XMLStreamException {
                w.writeStartElement(prefix, localName, namespaceURI);
            }

            public void writeAttribute(String namespaceURI, String localName, String value)
                    throws XMLStreamException {
                w.writeAttribute(namespaceURI, localName, value);
            }

            /**
             * Turns element text into a CDATA section, so a value a&b is written as
             * <![CDATA[a&b]]> rather than a&amp;b. Attribute values still go through
             * writeAttribute and stay escaped.
             */
            public void writeCharacters(String text) throws XMLStreamException {
                w.writeCData(text);
            }

            public void writeEmptyElement(String namespaceURI, String localName) throws XMLStreamException {
                w.writeEmptyElement(namespaceURI, localName);
            }

            public void writeProcessingInstruction(String target) throws XMLStreamException {
                w.writeProcessingInstruction(target);
            }

            public void writeStartDocument(String encoding, String version) throws XMLStreamException {
                w.writeStartDocument(encoding, version);
            }

            public void writeStartElement(String namespaceURI, String localName) throws XMLStreamException {
                w.writeStartElement(namespaceURI, localName);
            }

            public void writeAttribute(String localName, String value) throws XMLStreamException {
                w.writeAttribute(localName, value);
            }

            public void writeEmptyElement(String localName) throws XMLStreamException {
                w.writeEmptyElement(localName);
            }

            public void writeStartDocument(String version) throws XMLStreamException {
                w.writeStartDocument(version);
            }

            public void writeStartElement(String localName) throws XMLStreamException {
                w.writeStartElement(localName);
            }

        }

        /**
         * Output factory whose stream-writer methods wrap each writer from f in a
         * CDataXmlStreamWriter. Event writers, property calls and queries go straight to f. The
         * private constructor limits creation to code inside XmlUtil.
         */
        public class CDataXmlOutputFactoryImpl extends XMLOutputFactory {

            public XMLOutputFactory f;

            private CDataXmlOutputFactoryImpl() {
                // XMLOutputFactory.newInstance picks the StAX implementation from the classpath,
                // so the wrapped writers and the properties they accept come from that
                // implementation.
                f = XMLOutputFactory.newInstance();
            }

            @Override
            public XMLEventWriter createXMLEventWriter(OutputStream stream) throws XMLStreamException {
                return f.createXMLEventWriter(stream);
            }

            @Override
            public XMLStreamWriter createXMLStreamWriter(OutputStream stream) throws XMLStreamException {
                return new CDataXmlStreamWriter(f.createXMLStreamWriter(stream));
            }

            @Override
            public Object getProperty(String name) {
                return f.getProperty(name);
            }

            @Override
            public boolean isPropertySupported(String name) {
                return f.isPropertySupported(name);
            }

            @Override
            public void setProperty(String name, Object value) {
                f.setProperty(name, value);
            }

            @Override
            public XMLEventWriter createXMLEventWriter(OutputStream stream, String encoding)
                    throws XMLStreamException {
                return f.createXMLEventWriter(stream, encoding);
            }

            @Override
            public XMLStreamWriter createXMLStreamWriter(OutputStream stream, String encoding)
                    throws XMLStreamException {
                return new CDataXmlStreamWriter(f.createXMLStreamWriter(stream, encoding));
            }

            @Override
            public XMLEventWriter createXMLEventWriter(Result result) throws XMLStreamException {
                return f.createXMLEventWriter(result);
            }

            @Override
            public XMLStreamWriter createXMLStreamWriter(Result result) throws XMLStreamException {
                return new CDataXmlStreamWriter(f.createXMLStreamWriter(result));
            }

            @Override
            public XMLEventWriter createXMLEventWriter(Writer stream) throws XMLStreamException {
                return f.createXMLEventWriter(stream);
            }

            @Override
            public XMLStreamWriter createXMLStreamWriter(Writer stream) throws XMLStreamException {
                return new CDataXmlStreamWriter(f.createXMLStreamWriter(stream));
            }
        }

    }

    /**
     * Passes calls on to XstreamUtil's static helpers. toXml passes prettyPrint as XstreamUtil's
     * keepFormat flag and no root alias, so output always uses the shared XStream instances; with
     * prettyPrint false, whitespace between tags is removed.
     */
    public static class XStreamFacade<T> implements XmlInternalFacade<T> {
        private XStreamFacade() {
            LOGGER.debug("init XStream..");
        }

        public static XStreamFacade getInstance() {
            return LazyHolder.INSTANCE;
        }

        @Override
        public <T> T fromXml(String xml, Class<T> clazz) {
            return XstreamUtil.fromXML(xml, clazz);
        }

        @Override
        public String toXml(Object obj, boolean cdata, boolean prettyPrint) {
            return XstreamUtil.toXml(obj, cdata, prettyPrint, null);
        }


        public static final class LazyHolder {
            public static final XStreamFacade INSTANCE = new XStreamFacade<>();
        }
    }

    /**
     * Backend contract used by XmlUtil's static methods. Both methods may throw any Throwable,
     * which those static wrappers catch and turn into null.
     */
    public interface XmlInternalFacade<T> {
        <T> T fromXml(String xml, Class<T> clazz) throws Throwable;

        String toXml(Object obj, boolean cdata, boolean prettyPrint) throws Throwable;
    }
}
