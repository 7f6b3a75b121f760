/*
 * A serializable holder for two strings, desc and action, and an int stat, filled by
 * DataUtils.toBeanList for BoxModel's contract list.
 */
package com.talvatia.courier.model;

public class ButtonModel extends BaseModel {

    public String desc;
    public String action;
    public int stat;
}
