package com.talvatia.pay.http;

import com.talvatia.pay.lib.httplibrary.okhttp.HttpStatus;

/**
 * Answer of a DataManager request, delivered on the main thread.
 */
public interface OnDataListener<T> {
    void callBack(HttpStatus<T> status);
}
