/*
 * Deprecated, smaller payment-mode table with codes 0 to 9 and a single orderType in place of the
 * two channel fields of PayModeDetailEnum. Lookups and accessors work the same way, scanning
 * values() by code or by name. The public, settable fields are shared by every user of a constant.
 */
package cn.jalrivia.core.constant;

@Deprecated
public enum PayModeThirdEnum {

    // 支付方式都是微信===========start=========
    WX_JS_PAY((short) 0, "微信公众号支付", "微信支付", "JSAPI", "WECHAT"), WX_APP_PAY((short) 1, "微信APP支付", "微信支付", "APP", "WXAPP"), WX_WE_PAY((short) 2, "微信小程序支付", "微信支付", "LETPAY", "WECHAT"),
    // 支付方式都是微信===========end=========

    // 支付方式都是支付QQ===========start=========
    QQ_PAY((short) 4, "QQ页面支付", "QQ支付", "QQ", "QQ"), QQ_JS_PAY((short) 5, "QQJS支付", "QQ支付", "QQJSAPI", "QQ"),
    // 支付方式都是支付QQ===========end=========

    // 支付方式都是支付宝===========start=========
    ALI_PAY((short) 6, "支付宝生活号(原服务窗)支付", "支付宝支付", "FWC", "ALIPAY"),
    // 支付方式都是支付宝===========end=========

    // 支付方式都是百度===========start=========
    BAI_DU_WALLET_PAY((short) 8, "百度钱包支付", "百度支付", "JDJSAPI", ""),
    // 支付方式都是百度===========end=========

    // 支付方式都是京东===========start=========
    JD_PAY((short) 9, "京东金融支付", "京东支付", "JDJSAPI", "JD"),

    /**
     * The lone semicolon ends the constant list before the fields.
     */
    ;
    // 支付方式都是京东===========end=========



    public short code;

    public String desc;

    public String shortDesc;

    public String tradeType;

    /**
     * Empty for BAI_DU_WALLET_PAY.
     */
    public String orderType;

    PayModeThirdEnum(short code, String desc, String shortDesc, String tradeType, String orderType) {
        this.code = code;
        this.desc = desc;
        this.shortDesc = shortDesc;

        this.tradeType = tradeType;
        this.orderType = orderType;

    }

    /** 通过code查找enum */
    public static PayModeThirdEnum get(short code) {
        // Codes 3 and 7 belong to no constant, so get returns null for them, as it does for any
        // value outside 0 to 9.
        for (final PayModeThirdEnum pmde : PayModeThirdEnum.values()) {
            if (code == pmde.getCode())
                return pmde;
        }
        return null;
    }

    /** 通过name查找enum */
    public static PayModeThirdEnum getByName(String name) {
        for (final PayModeThirdEnum pmte : PayModeThirdEnum.values()) {
            // Exact, case-sensitive match on the constant name; a null name throws
            // NullPointerException.
            if (name.equals(pmte.toString()))
                return pmte;
        }
        return null;
    }

    public short getCode() {
        return this.code;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getOrderType() {
        return this.orderType;
    }

    public String getShortDesc() {
        return this.shortDesc;
    }

    public String getTradeType() {
        return this.tradeType;
    }

    public void setCode(short code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public static String getDesc(short code) {
        // No null check on the lookup: getDesc((short) 3) throws NullPointerException.
        return get(code).getDesc();
    }

}
