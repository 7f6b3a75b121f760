/*
 * How HttpManager.buildRequest builds a request: GET, form POST, or JSON POST.
 */
package com.talvatia.pay.lib.httplibrary.okhttp;

public enum HttpMethod {
    GET,
    POST,
    POST_JSON
}
