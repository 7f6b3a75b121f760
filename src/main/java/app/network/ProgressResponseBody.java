package app.network;

import j.e0;
import j.x;

import java.io.IOException;

import k.h_2;
import k.o;
import k.w;

/**
 * 带读取进度回调的响应体包装
 */
public class ProgressResponseBody extends e0 {

    public final e0 delegate;
    public ProgressListener listener;
    public k.e_2 bufferedSource;

    public ProgressResponseBody(e0 delegate, ProgressListener progressListener) {
        this.delegate = delegate;
        this.listener = progressListener;
    }

    @Override
    public x A() {
        return delegate.A();
    }

    @Override
    public long k() {
        return delegate.k();
    }

    @Override
    public k.e_2 S() {
        // The wrapped source is built once and cached, so every S() call returns the same one and
        // totalRead is never restarted by a second wrapper.
        if (bufferedSource == null) {
            bufferedSource = o.d(wrapWithProgress(delegate.S()));
        }
        return bufferedSource;
    }

    private w wrapWithProgress(w source) {
        return new h_2(source) {
            public long totalRead = 0L;

            @Override
            public long i(k.c_2 sink, long byteCount) throws IOException {
                long read = super.i(sink, byteCount);
                // A read of -1 adds nothing. The listener runs on every read, with done true only
                // on -1.
                totalRead += read != -1 ? read : 0;
                listener.onProgress(totalRead, delegate.k(), read == -1);
                return read;
            }
        };
    }

    public interface ProgressListener {
        void onProgress(long cur, long total, boolean done);
    }


}
