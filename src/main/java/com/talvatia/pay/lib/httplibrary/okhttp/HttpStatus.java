package com.talvatia.pay.lib.httplibrary.okhttp;

/**
 * Outcome of one request: success flag, HTTP/gateway code, message, raw body and the parsed object.
 */
public class HttpStatus<T> {
    public boolean success;
    public int code;
    public String msg = "";
    public String json;
    public T obj;

    public HttpStatus() {
    }

    public HttpStatus(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "HttpStatus{success=" + success + ", code=" + code + ", msg='" + msg + "', json=" + json + "}";
    }
}
