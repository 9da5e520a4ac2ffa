/*
 * Code-scanning screen that records the screen size, attaches a surface callback to the camera
 * preview view, and finds the ViewFinder overlay. The callback objects receive the activity in
 * their constructors, so they can read and set its camera, holder and reader fields. startDecoding
 * runs a DecodeRunnable on a fresh thread only once a camera exists. A back press releases the
 * camera before the activity finishes.
 */
package com.ralnevex.common.view.dimensionalcode;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.ralnevex.common.R;
import com.google.zxing.MultiFormatReader;

public class QRCodeActivity extends Activity {

	public static boolean isScanning = true;
	SurfaceView surfaceView;
	CaptureCallback decodeHandler;
	ViewFinder viewFinder;
	CaptureManager captureHandler;
	Camera camera;
	SurfaceHolder surfaceHolder;
	TextView resultText;
	/**
	 * A single reader instance is kept for the life of this activity.
	 */
	MultiFormatReader multiFormatReader = new MultiFormatReader();

	/**
	 * Field initializers run before onCreate, so these callbacks get the activity before any view
	 * is set up.
	 */
	SurfaceHolder.Callback surfaceCallback = new QRCodeSurfaceCallback(this);
	Camera.PreviewCallback previewCallback = new QRCodePreviewCallback(this);

	/**
	 * 解码
	 */
	public void startDecoding() {
		// With no camera, the call does nothing and no thread is started.
		if (camera == null)
			return;
		// Each call starts a new thread and keeps no reference to it.
		Thread handle = new Thread(new DecodeRunnable(this));
		handle.start();
	}

	@Override
	public void onBackPressed() {
		// Released before super so the camera is freed before the activity finishes.
		if (null != camera)
			camera.release();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_main);
		DisplayMetrics dm = DisplayUtil.getDisplayMetrics(this);
		// Stored in DisplayUtil's static fields so that ViewFinder.onDraw can size its frame from
		// screenWidth.
		DisplayUtil.screenHeight = dm.heightPixels;// 高
		DisplayUtil.screenWidth = dm.widthPixels;// 宽
		resultText = (TextView) findViewById(R.id.QRCodeActivity_result_txt);
		surfaceView = (SurfaceView) findViewById(R.id.camera_display_view);
		surfaceHolder = surfaceView.getHolder();
		// Push-buffer surfaces are what older Android versions need for camera preview; newer
		// versions set the type themselves.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.setKeepScreenOn(true);
		surfaceHolder.addCallback(surfaceCallback);
		viewFinder = (ViewFinder) findViewById(R.id.show_area);
		decodeHandler = new QRCodeCaptureCallback(this);
	}
}
