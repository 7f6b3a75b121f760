/*
 * Camera QR-code scanner screen that drives ECQrCodeManager through the activity lifecycle.
 * Scanning starts on every resume, stops on pause, and the manager is released on destroy. Decoded
 * text is shown in a long toast and the preview restarts after one second, while a scan timeout
 * restarts it after two seconds.
 */
package com.talvatia.courier.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.talvatia.courier.R;
import com.google.zxing.Result;
import com.hisun.qrcode.scanner.ECQrCodeManager;
import com.hisun.qrcode.scanner.ECQrScanDecoderListener;
import com.hisun.qrcode.scanner.view.ViewfinderView;

public class ScanActivity extends BaseActivity implements
		ECQrScanDecoderListener {

	private ECQrCodeManager qrCodeManager;
	private SurfaceView surfaceView;
	private ViewfinderView viewfinderView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
	}

	@Override
	public void initContent() {
		qrCodeManager = ECQrCodeManager.getInstance(this);
		viewfinderView = (ViewfinderView) findViewById(R.id.scan_viewfinder_view);
		setTitle("扫描二维码");
		setLeftVisible(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The surface view is looked up on each resume, before it is handed to startScan together
		// with the viewfinder from initContent.
		surfaceView = (SurfaceView) findViewById(R.id.scan_surface_view);
		// 初始化扫描
		qrCodeManager.initListenetAndResultisVibrate(ScanActivity.this, true);
		// 开启扫描
		qrCodeManager
				.startScan(ScanActivity.this, viewfinderView, surfaceView); // 扫描
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops scanning whenever the screen leaves the foreground; onResume starts it again.
		qrCodeManager.stopScan();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		qrCodeManager.release();
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void onScanFinished(Result result, Bitmap bitmap) {
		Toast.makeText(this, result.getText(), Toast.LENGTH_LONG).show();
		// The delay is in milliseconds, so scanning resumes one second after each result.
		qrCodeManager.restartPreviewAfterDelay(1 * 1000);
	}

	@Override
	public void onScanFailedTimeOut() {
		qrCodeManager.restartPreviewAfterDelay(2 * 1000);
	}

}
