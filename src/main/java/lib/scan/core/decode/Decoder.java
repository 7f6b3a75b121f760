package lib.scan.core.decode;

import android.os.Handler;
import android.os.Looper;

import com.tallalix.zxing.act.BaseScanAct;

import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：自带 Looper，由 createHandler() 建立的 Handler 在此线程中处理预览帧。
 */
public abstract class Decoder extends Thread {

    protected final BaseScanAct activity;
    private Handler handler;
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);

    public Decoder(BaseScanAct activity) {
        this.activity = activity;
    }

    /**
     * Waits until the thread has started and built its handler.
     */
    public Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // continue?
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = createHandler();
        handlerInitLatch.countDown();
        Looper.loop();
    }

    /**
     * Builds the handler that decodes the frames; called on the decode thread.
     */
    public abstract Handler createHandler();
}
