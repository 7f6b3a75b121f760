/*
 * Hands out numeric ids from one lazily created DefaultUidGenerator shared by every caller. The
 * synchronized getInstance builds it and calls afterPropertiesSet once, before any id is drawn.
 */
package cn.jalrivia.util;

import cn.jalrivia.math.bd.DefaultUidGenerator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UidUtil {

    public static final Logger LOGGER = LoggerFactory.getLogger(UidUtil.class);

    public static DefaultUidGenerator uidGenerator;

    public static long genUid() {
        return getInstance().getUID();
    }

    public static String genUidStr() {
        // Concatenating with an empty string gives the id's decimal text.
        return "" + genUid();
    }

    public static synchronized DefaultUidGenerator getInstance() {
        if (uidGenerator == null) {
            uidGenerator = new DefaultUidGenerator();
            uidGenerator.afterPropertiesSet();
        }
        return uidGenerator;
    }

}
