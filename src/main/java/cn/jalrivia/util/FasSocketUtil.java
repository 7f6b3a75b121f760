/*
 * Static helpers for building and reading text socket messages. deleteTag, getByTag and
 * printByTags work on XML fragments with plain string searches rather than an XML parser.
 * convert2FasBody frames a message body behind a four-digit byte-length header and a fixed "00000"
 * field. The padding, trimming and repeat helpers pass their arguments straight to StringUtil.
 */
package cn.jalrivia.util;

import java.io.UnsupportedEncodingException;

public class FasSocketUtil {

    /**
     * The body is empty, so the log calls in deleteTag and printByTags produce no output.
     */
    public static void thisLog(Object message) {
    }

    /**
     * 剔除字符串短整数左边部分的0和空格
     */
    public static String delZeroFromLeft(String str) {
        return StringUtil.delZeroFromLeft(str);
    }

    /**
     * 从部分xml字符串中，删除xml标签
     *
     * @param xml xml字符串，例如：“<xml><lamp><pwr>on</pwr><wl>1000</wl></lamp></xml>”
     * @return String
     */
    public static String deleteTag(String xml) {

        thisLog("tag delete xml:" + xml);

        if (xml == null || xml.equals("")) {//内容如果是null或空，直接返回空字符串
            return "";
        }

        int iLeftTag = -1, iRightTag = -1;
        while ((iLeftTag = xml.indexOf("<")) != -1) {//检查左标签
            iRightTag = xml.indexOf(">", iLeftTag);
            // A "<" with no later ">" ends the loop and leaves the rest as is, so "a<b" comes back
            // unchanged.
            if (iRightTag == -1) {
                break;
            }
            // Each pass cuts from the first "<" through the next ">", so the sample xml reduces
            // to "on1000".
            xml = xml.substring(0, iLeftTag) + xml.substring(iRightTag + 1);
        }
        thisLog("tag deleted xml:" + xml);
        return xml;
    }

    public static String getByTag(String xml, String tag) {
        if (xml == null || xml.equals("")) {//xml字符串如果是null或空，直接返回空字符串
            return "";
        }
        if (tag == null || tag.equals("")) {//标签如果是null或空，直接返回空字符串
            return "";
        }

        int indexBegin = -1;
        int indexEnd = -1;
        indexBegin = xml.indexOf("<" + tag + ">");
        if (indexBegin < 0) {
            return "";
        }
        // The closing tag is searched from the start of the string, not from after the opening
        // tag.
        indexEnd = xml.indexOf("</" + tag + ">");

        if (indexEnd < 0) {
            return "";
        }

        // Adding 2 plus the tag length skips the opening tag and its brackets: for "<wl>1000</wl>"
        // and tag "wl", the start is 0+2+2=4 and substring(4, 8) gives "1000".
        indexBegin += 2;
        return xml.substring(indexBegin + tag.length(), indexEnd);
    }

    /**
     * 获取字符串左边部分
     */
    public static String left(String str, int len) {
        return StringUtil.left(str, len);
    }

    public static String leftPad(String str, int size, String padStr) {
        return StringUtil.leftPad(str, size, padStr);
    }

    public static String leftPadWithZero(String str, int size) {
        return StringUtil.leftPad(str, size);
    }

    /**
     * null值由空字符串代替
     */
    public static String nvl(String str) {
        return StringUtil.nvl(str);
    }

    /*
     * 将xml字符串分行显示
     */
    public static void printByTags(String xml) {

        int iM = -1;//标签文件索引分界值

        // Each pass puts a newline after the ">" of the first "><" pair, which turns it into
        // ">\n<", so "<a><b>" becomes "<a>\n<b>".
        while ((iM = xml.indexOf("><")) != -1) {//检查相邻标签
            iM = xml.indexOf("><") + 1;
            xml = xml.substring(0, iM) + "\n" + xml.substring(iM);
        }

        thisLog(xml);

    }

    public static String repeat(String str, int time) {
        return StringUtil.repeat(str, time);
    }

    public static String rightPad(String str, int size, String padStr) {
        return StringUtil.rightPad(str, size, padStr);
    }

    public static String rightPadWithSpace(String str, int size) {
        return StringUtil.rightPadWithSpace(str, size);
    }

    /**
     * 短整数前补零
     */
    public static String leftPad(String shortInt, int lenth) {
        return StringUtil.leftPad(shortInt, lenth);
    }


    /**
     * 消息体前添加消息头
     *
     * @param body 消息体
     */
    public static String convert2FasBody(String body, String charset) {
        String msg = null;
        try {
            // The count is body bytes in the given charset plus the five "00000" characters, but
            // not the header itself: body "abc" in a single-byte charset gives 8, so the result is
            // "000800000abc".
            int msgLength = body.getBytes(charset).length + 5;//消息字节码长度 + 5 ==>固定为5
            String msgLengthString = leftPadWithZero("" + msgLength, 4);
            msg = msgLengthString + "00000" + body;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return msg;
    }

}
