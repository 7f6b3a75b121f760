/*
 * Table of payment modes, each with a short numeric code, a long and a short description, and
 * three channel strings; get and getByName scan values() by code or by constant name. The fields
 * are public and settable, so a change made to a constant is seen by every user of that constant
 * in the JVM.
 */
package cn.jalrivia.core.constant;

public enum PayModeDetailEnum {

    // 支付方式都是微信===========start=========
    WX_APP_PAY((short) 100, "微信APP支付", "微信支付", "APP", "APP", "WXAPP"), WX_JS_PAY((short) 101, "微信公众号支付", "微信支付", "JSAPI", "JSAPI", "WECHAT"), WX_WE_PAY((short) 102, "微信小程序支付", "微信支付", "JSAPI", "LETPAY", "WECHAT"), WX_QR_PAY((short) 103,
            "微信二维码支付",
            "微信支付",
            "NATIVE",
            "JSAPI",
            "WECHAT"),
    // 支付方式都是微信===========end=========

    // 支付方式都是支付QQ===========start=========
    QQ_PAY((short) 40, "QQ页面支付", "QQ支付", "QQ", "QQ", "QQ"), QQ_JS_PAY((short) 50, "QQJS支付", "QQ支付", "QQJSAPI", "QQ", "QQ"),
    // 支付方式都是支付QQ===========end=========

    // 支付方式都是支付宝===========start=========
    ALI_PAY((short) 60, "支付宝生活号(原服务窗)支付", "支付宝支付", "FWC", "ALIPAY", "ALIPAY"), ALI_APP_PAY((short) 61, "支付宝APP支付", "支付宝支付", "APP", "ALIPAY", "ALIPAY"), ALI_QR_PAY((short) 63, "支付宝扫码支付", "支付宝支付", "QR", "ALIPAY", "ALIPAY"),
    // 支付方式都是支付宝===========end=========

    // 支付方式都是百度===========start=========
    BAI_DU_WALLET_PAY((short) 80, "百度钱包支付", "百度支付", "JDJSAPI", "QQ", ""),
    // 支付方式都是百度===========end=========

    // 支付方式都是京东===========start=========
    JD_PAY((short) 90, "京东金融支付", "京东支付", "JDJSAPI", "JD", "JD"),
    // 支付方式都是京东===========end=========

    // 富友支付方式

    FU_ICBC_PAY((short) 130, "工行APP支付", "富友支付", "", "", ""),
    /**
     * Like FU_ICBC_PAY above, the 13x entries carry empty tradeType, tradeTypeTalvatia and
     * orderTypeTalvatia strings.
     */
    FU_CMB_PAY((short) 131, "招行APP支付", "富友支付", "", "", ""),
    FU_CCB_PAY((short) 132, "建行APP支付", "富友支付", "", "", ""),
    FU_BOC_PAY((short) 133, "中行APP支付", "富友支付", "", "", ""),
    FU_ABC_PAY((short) 134, "农行APP支付", "富友支付", "", "", ""),
    FU_INSTALLMENT_PAY((short) 135, "信用卡分期", "富友支付", "", "", ""),
    FU_UNION_PAY((short) 136, "云闪付APP", "富友支付", "", "", ""),
    FU_QUICK_PAY((short) 137, "银行卡快捷支付", "富友支付", "", "", ""),
    FU_B2B_PAY((short) 138, "银行卡企业网银支付", "富友支付", "", "", ""),
    FU_B2C_PAY((short) 139, "银行卡个人网银支付", "富友支付", "", "", "");

    /**
     * Unique across the constants here, so get(short) finds at most one match.
     */
    public short code;

    /**
     * Full name of the mode; shortDesc is the provider label shared by a group, e.g. 微信支付 for
     * codes 100 to 103.
     */
    public String desc;

    public String shortDesc;

    public String tradeType;

    /**
     * Can differ from tradeType for the same mode: WX_QR_PAY has NATIVE as tradeType but JSAPI
     * here.
     */
    public String tradeTypeTalvatia;

    /**
     * Empty for BAI_DU_WALLET_PAY and for the 13x entries.
     */
    public String orderTypeTalvatia;

    PayModeDetailEnum(short code, String desc, String shortDesc, String tradeType, String tradeTypeTalvatia, String orderTypeTalvatia) {
        this.code = code;
        this.desc = desc;
        this.shortDesc = shortDesc;

        this.tradeType = tradeType;
        this.tradeTypeTalvatia = tradeTypeTalvatia;
        this.orderTypeTalvatia = orderTypeTalvatia;

    }

    /** 通过code查找enum */
    public static PayModeDetailEnum get(short code) {
        // Linear scan over all constants; returns null for a code that none of them has, such as
        // 104.
        for (final PayModeDetailEnum pmde : PayModeDetailEnum.values()) {
            if (code == pmde.getCode())
                return pmde;
        }
        return null;
    }

    /** 通过name查找enum */
    public static PayModeDetailEnum getByName(String name) {
        for (final PayModeDetailEnum pmde : PayModeDetailEnum.values()) {
            // Matches the exact, case-sensitive constant name, since toString is not overridden:
            // "JD_PAY" finds JD_PAY, while "jd_pay" gives null. A null name throws
            // NullPointerException.
            if (name.equals(pmde.toString()))
                return pmde;
        }
        return null;
    }

    public short getCode() {
        return this.code;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getOrderTypeTalvatia() {
        return this.orderTypeTalvatia;
    }

    public String getShortDesc() {
        return this.shortDesc;
    }

    public String getTradeType() {
        return this.tradeType;
    }

    public String getTradeTypeTalvatia() {
        return this.tradeTypeTalvatia;
    }

    /**
     * Setting code changes what get(short) matches for this constant from then on.
     */
    public void setCode(short code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setOrderTypeTalvatia(String orderTypeTalvatia) {
        this.orderTypeTalvatia = orderTypeTalvatia;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setTradeTypeTalvatia(String tradeTypeTalvatia) {
        this.tradeTypeTalvatia = tradeTypeTalvatia;
    }

    public static String getDesc(short code) {
        // Dereferences the lookup result directly, so an unknown code ends in NullPointerException
        // rather than null.
        return get(code).getDesc();
    }

}
