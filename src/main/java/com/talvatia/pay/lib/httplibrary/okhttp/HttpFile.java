package com.talvatia.pay.lib.httplibrary.okhttp;

import java.io.File;

/**
 * A file part of a form request (HttpParams.httpFiles).
 */
public class HttpFile {
    public String key;
    public File file;

    public HttpFile(String key, File file) {
        this.key = key;
        this.file = file;
    }
}
