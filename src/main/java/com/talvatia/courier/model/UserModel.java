/*
 * Fills an existing UserModel in place from a parsed XML response node. parseWithMap overwrites
 * seven fields and leaves the others, such as the city, account and token fields, as they were.
 */
package com.talvatia.courier.model;

import com.talvatia.courier.network.XmlNodeData;

public class UserModel extends BaseModel {

    public static final long serialVersionUID = 1L;

    /**
     * Status codes 0, 1 and 2. parseWithMap neither sets nor reads them.
     */
    public static final int USER_NOT_AUTH = 0;

    public static final int USER_AUTHING = 1;

    public static final int USER_AUTH = 2;

    public String loginId;

    public String userNm;

    public String cityNm;

    public String cityCd;

    public String ccyNm;

    public String ccyNo;

    public String actNo;

    public String actHost;

    public String deviceToken;

    public String rawBalance;

    public String userBanlance;

    public int rechargeRatio;

    public String idNo;

    public String marketingBalance;
    public String rightsStr;

    public void parseWithMap(XmlNodeData map) {

        // A null node leaves every field unchanged.
        if (map == null) {
            return;
        }

        userNm = map.getText("userNm");

        loginId = map.getText("loginId");

        ccyNm = map.getText("ccyNm");

        ccyNo = map.getText("ccyNo");

        idNo = map.getText("idNo");

        // The element is named balance, not userBanlance.
        userBanlance = map.getText("balance");

        marketingBalance = map.getText("marketingBalance");

        // getText returns "" rather than null. A missing or empty userNm element therefore passes
        // this check, and the name falls back to loginId.
        if (userNm.length() < 1) {
            userNm = loginId;
        }
    }
}
