package com.talvatia.courier.model;

/**
 * 描述：app webview
 */
public class WebModel {
    public String linkUrl; //链接
    /**
     * Free-form string; nothing here checks its value or linkUrl.
     */
    public String linkType;
}
