/*
 * Serializable holder for an instalment order token, with the merchant code, order date and order
 * id.
 */
package com.talvatia.pay.http.model;

import java.io.Serializable;

public class AllInstalTokenRes implements Serializable {
    public static final long serialVersionUID = -2631725653795576320L;
    public String mchnt_cd;
    public String order_date;
    public String order_id;
    public String order_token;
}
