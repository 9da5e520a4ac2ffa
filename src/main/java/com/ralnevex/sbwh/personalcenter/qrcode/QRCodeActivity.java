/*
 * Provides a camera scanning screen under a header with a back button. onCreate stores the screen
 * size in DisplayUtil's static fields and attaches a surface callback to the preview surface. The
 * surface callback, preview callback, scan thread and scan handler are separate classes that share
 * this activity's package-private camera, previewing, reader and view fields. releaseCamera clears
 * previewing and frees the camera. It runs from both onStop and onDestroy, and it does nothing for
 * the camera once the field is null.
 */
package com.ralnevex.sbwh.personalcenter.qrcode;

import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ralnevex.common.view.dimensionalcode.CaptureCallback;
import com.ralnevex.common.view.dimensionalcode.CaptureManager;
import com.ralnevex.common.view.dimensionalcode.DisplayUtil;
import com.ralnevex.common.view.dimensionalcode.ViewFinder;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.widget.PublicHead;
import com.google.zxing.MultiFormatReader;

public class QRCodeActivity extends Base {

	private PublicHead header;
	
	 MultiFormatReader reader = new MultiFormatReader();
	 boolean previewing = true;
	 SurfaceHolder surfaceHolder;
	 Camera camera;
	 CaptureManager captureManager;
	 CaptureCallback captureCallback;
	 SurfaceView surfaceView;
	 ViewFinder viewFinder;
	
	  SurfaceHolder.Callback surfaceCallback = new QRCodeSurfaceCallback(this);
	
	   Camera.PreviewCallback previewCallback = new QRCodePreviewCallback(this);
	  
	   /**
	    * A one-shot callback delivers only the next preview frame, so each further frame needs
	    * another call. A null camera is ignored.
	    */
	   public void requestPreviewFrame(Camera camera) {
	        if (camera != null) {
	            camera.setOneShotPreviewCallback(previewCallback);
	        }
	    }
	   
	    /**
	     * Without an open camera it returns quietly. Otherwise each call starts a new thread.
	     */
	    public void startScanThread() {
	        if (camera == null) {
	            return;
	        }
	        Thread scanThread = new Thread(new ScanThread(this));
	        scanThread.start();
	    }

	    public void releaseCamera() {
	        previewing = false;
	        if (camera != null) {
	            // The callback is cleared before the preview stops and the camera is released.
	            // Setting the field to null makes a second call from onDestroy skip this block.
	            camera.setPreviewCallback(null);
	            camera.stopPreview();
	            camera.release();
	            camera = null;
	        }
	    } 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcodeactivity);
		header = (PublicHead) findViewById(R.id.qrcodeactivity_top_title);
		header.setTitle(getResources().getString(R.string.personalcenter_qrcode));
		header.setButtonsVisible(false, false, true, false);
		header.setBackButtonClickListener(new QRCodeBackListener(this));
		
		DisplayMetrics dm = DisplayUtil.getDisplayMetrics(this);
        // These static fields are written here, so every user of DisplayUtil sees the size of the
        // current screen.
        DisplayUtil.screenHeight = dm.heightPixels;
        DisplayUtil.screenWidth = dm.widthPixels;
		
        surfaceView = (SurfaceView) findViewById(R.id.camera_display_view);

        surfaceHolder = surfaceView.getHolder();
        //设置类型
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Keeps the display on while the preview surface is shown.
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.addCallback(surfaceCallback);
        viewFinder = (ViewFinder) findViewById(R.id.show_area);
        captureCallback = new ScanHandler(this);
	}
	
	@Override
	protected void onDestroy() {
		 releaseCamera();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only the flag is restored here; the camera released in onStop is not reopened by this
		// method.
		previewing = true;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		releaseCamera();
	}
}
