/*
 * Serializable order query result. isNetData carries @Expose with serialize and deserialize set to
 * false, which Gson honours only when built to exclude fields without @Expose.
 */
package com.talvatia.pay.http.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AllQueryRes implements Serializable {

    public static final long serialVersionUID = -1328213743992878198L;
    public String mchnt_cd;
    public String order_date;
    public String order_id;
    public String order_amt;
    public String order_st;

    @Expose(serialize = false, deserialize = false)
    public boolean isNetData;
}
