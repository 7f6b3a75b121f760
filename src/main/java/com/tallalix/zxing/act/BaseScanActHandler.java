package com.tallalix.zxing.act;

import android.os.Handler;
import android.os.Message;

import com.talvatia.courier.R;

import lib.scan.core.camera.ScanCallback;
import lib.scan.core.decode.Decoder;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
public abstract class BaseScanActHandler extends Handler {

    public final Decoder decodeThread;
    public final ScanCallback cameraManager;
    /**
     * PREVIEW means a frame request or decode is pending. SUCCESS allows restartPreview to request
     * the next frame. DONE is set once quitting starts.
     */
    public State state;

    public enum State {
        PREVIEW, SUCCESS, DONE
    }

    public BaseScanActHandler( BaseScanAct activity, ScanCallback cameraManager) {
        //此处步骤：
        //1、根据activity中自身属性，构建出decodeThread分析线程对象并启动
        //2、设置Handler的缺省状态，并将相机管理者进行存储。
        this.decodeThread = createDecodeThread(activity);
        decodeThread.start();
        // Starting in SUCCESS lets the restartPreview call below pass its guard and request the
        // first frame.
        state = State.SUCCESS;
        this.cameraManager = cameraManager;
        //切勿忘记调用相机的启动方法
        cameraManager.startPreview();
        restartPreview();
    }

    @Override
    public void handleMessage(Message message) {
        //切记：此时各个事件触发的捕获在此处
        int what = message.what;
        if (what == R.id.restart_preview) {//重新预览
            restartPreview();
        } else if (what == R.id.decode_failed) {
            // We're decoding as fast as possible, so when one decode fails,
            // start another.
            state = State.PREVIEW;
            // Each failure requests exactly one new frame, so at most one decode is in flight.
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    public void quitSynchronously() {
        // Preview stops before the quit message is sent, so no new frames reach the decoder. The
        // join waits up to 500 ms, and an interrupt just skips the wait.
        state = State.DONE;
        cameraManager.stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        try {
            // Wait at most half a second
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreview() {
        // Does nothing unless state is SUCCESS. Repeated restart messages while a frame is pending
        // therefore do not queue a second request.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            // Continue capturing camera frames
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    public abstract Decoder createDecodeThread(BaseScanAct activity);

}
