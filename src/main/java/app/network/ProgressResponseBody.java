/*
 * Wraps an OkHttp response body so that reading it reports progress. Content type and length come
 * straight from the wrapped body, while source() puts a counting ForwardingSource over the wrapped
 * source and calls the listener after each read with the running byte total.
 */
package app.network;

import okhttp3.ResponseBody;
import okhttp3.MediaType;

import java.io.IOException;

import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 带读取进度回调的响应体包装
 */
public class ProgressResponseBody extends ResponseBody {

    public final ResponseBody delegate;
    public ProgressListener listener;
    public okio.BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody delegate, ProgressListener progressListener) {
        this.delegate = delegate;
        this.listener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public okio.BufferedSource source() {
        // The wrapped source is built once and cached, so every source() call returns the same one and
        // totalRead is never restarted by a second wrapper.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapWithProgress(delegate.source()));
        }
        return bufferedSource;
    }

    private Source wrapWithProgress(Source source) {
        return new ForwardingSource(source) {
            public long totalRead = 0L;

            @Override
            public long read(okio.Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // End of stream reads -1, which is not counted. For example, reads of 8192, 8192
                // and 100 bytes report 8192, 16384 and 16484, then the final -1 read reports 16484
                // again.
                totalRead += read != -1 ? read : 0;
                // Called on every read, including the last one; total is -1 when the body's length
                // is unknown.
                listener.onProgress(totalRead, delegate.contentLength(), read == -1);
                return read;
            }
        };
    }

    public interface ProgressListener {
        void onProgress(long cur, long total, boolean done);
    }


}
