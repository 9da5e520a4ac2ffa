/*
 * Plays a fixed live stream through LibVLC on a SurfaceView and sizes the view to the video.
 * onCreate gets the LibVLC instance and registers the surface callback. Playback starts in
 * surfaceChanged through restartPlayback, which also posts a DelayedPlaybackTask after 500 ms. As
 * an IVideoPlayer, the activity receives setSurfaceSize, stores the video geometry and sends
 * message 3, which makes the handler run updateSurfaceLayout. The overlay methods set and clear
 * controlsShown through delayed handler messages, and onPause stops the player.
 */
package com.ralnevex.sbwh.live;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.ralnevex.sbwh.R;

import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.LibVlcUtil;
import org.videolan.libvlc.Media;
import org.videolan.vlc.Util;

public class PlayVideo extends Activity implements IVideoPlayer{

	LibVLC libVlc;

	private String mediaPath;
	
	private SurfaceView surfaceView;
	
	private SurfaceHolder surfaceHolder;
	
	private FrameLayout surfaceFrame;

	private boolean locked;

	/**
	 * 播放控制器是否显示的标记
	 */
	boolean controlsShown;

	/**
	 * Video size
	 */
	int videoHeight;
	/**
	 * videoWidth and videoHeight are the decoded frame size, sarNum/sarDen is the pixel aspect
	 * ratio, and displayWidth/displayHeight is the display size. All of them come from
	 * setSurfaceSize.
	 */
	int videoWidth;
	int sarDen;
	int sarNum;
	int displayWidth;
	int displayHeight;

	int pendingSeek = -1;
	
	/** 播放器的显示模式 **/
	private int displayMode = 0;
	
	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			
		}
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			
		}
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
			// The pixel format is only logged. Every surface change restarts the stream.
			if (format == PixelFormat.RGBX_8888)
				Log.d("", "Pixel format is RGBX_8888");
			else if (format == PixelFormat.RGB_565)
				Log.d("", "Pixel format is RGB_565");
			else if (format == ImageFormat.YV12)
				Log.d("", "Pixel format is YV12");
			else
				Log.d("", "Pixel format is other/unknown");
			restartPlayback();
		}
	};
	
	private void startLoadingAnimation() {
		
		final AnimationSet animationSet = new AnimationSet(true);
        // The pivot is at 0.5 of the view's own width and height, so the spin is around its
        // centre: a full turn every 800 ms, slowing toward the end of each turn, with no limit on
        // repeats.
        final RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800);
        rotateAnimation.setInterpolator(new DecelerateInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        animationSet.addAnimation(rotateAnimation);
	}
	
	
	private void showOverlay(int timeout) {
		Log.i("ACTION_UP", "77");
		Log.i("ACTION_UP", "88");
		handler.sendEmptyMessage(2);
		/* ...and to hide the HUD again after the timeout */
		Log.i("ACTION_UP", "4");
		if (!controlsShown) {
		}
		
		// A pending message 1 is removed first, so only the latest timeout hides the overlay. A
		// timeout of 0 schedules no hide.
		final Message message = handler.obtainMessage(1);
		if (timeout != 0) {
			Log.i("ACTION_UP", "8");
			handler.removeMessages(1);
			handler.sendMessageDelayed(message, timeout);
		}
		checkPlayer();
	}
	
	private void hideOverlay(boolean fromUser) {
		// Only acts while the controls are shown, removing any queued message 2 before clearing
		// the flag.
		if (controlsShown) {
			handler.removeMessages(2);
			controlsShown = false;
		}
	}
	
	final void showOverlayDefault() {
		// The default timeout is 4000 ms, so message 1 hides the controls 4 s later.
		showOverlay(4000);
	}
	
	final void updateSurfaceLayout() {
		int width = getWindow().getDecorView().getWidth();
		int height = getWindow().getDecorView().getHeight();
		double dw = width;
		double dh = height;
		// always lay out as landscape
		if (width < height) {
			dw = height;
			dh = width;
		}
		// This guard stops the divisions below from using zero. The video size stays 0 until
		// setSurfaceSize has delivered a non-empty size.
		if (dw * dh == 0 || videoWidth * videoHeight == 0) {
			Log.e("VLC/VideoPlayerActivity", "Invalid surface size");
			return;
		}
		
		double videoDisplayWidth;
		double aspectRatio;
		// With equal display dimensions, the ratio is sarNum/sarDen alone. Otherwise it is scaled
		// by displayWidth/displayHeight; for example, 640/480 with a 1:1 pixel ratio gives 1.333.
		if (displayHeight == displayWidth) {
			videoDisplayWidth = sarNum;
			aspectRatio = (double) sarNum / sarDen;
		} else {
			videoDisplayWidth = (double) sarNum * displayWidth / displayHeight;
			aspectRatio = videoDisplayWidth / sarDen;
		}
		
		double screenRatio = dw / dh;
		// Mode 0 fits the whole video inside the screen. For a 1.333 ratio on a 1920x1080
		// landscape area, screenRatio 1.778 is not below 1.333, so dw becomes 1080*1.333 = 1440
		// and the frame is 1440x1080. Modes 1 and 2 fit the width or the height, mode 3 keeps the
		// screen size, modes 4 and 5 force 16:9 or 4:3, and mode 6 uses sarDen and
		// videoDisplayWidth directly.
		switch (displayMode) {
			case 0:
				if (screenRatio < aspectRatio) {
					dh = dw / aspectRatio;
					break;
				}
				dw = dh * aspectRatio;
				break;
			case 1:
				dh = dw / aspectRatio;
				break;
			case 2:
				dw = dh * aspectRatio;
				break;
			case 3:
				break;
			case 4:
				// 16:9
				if (screenRatio < 16.0 / 9.0) {
					dh = dw / (16.0 / 9.0);
					break;
				}
				dw = (16.0 / 9.0) * dh;
				break;
			case 5:
				// 4:3
				if (screenRatio < 4.0 / 3.0) {
					dh = dw / (4.0 / 3.0);
					break;
				}
				dw = (4.0 / 3.0) * dh;
				break;
			case 6:
				dh = sarDen;
				dw = videoDisplayWidth;
				break;
			default:
				break;
		}
		
		// The surface buffer keeps the video's pixel size, while the layout params below set the
		// size shown on screen.
		surfaceHolder.setFixedSize(videoWidth, videoHeight);
		ViewGroup.LayoutParams surfaceParams = surfaceView.getLayoutParams();
		surfaceParams.width = (int) Math.ceil(videoWidth * dw / sarNum);
		surfaceParams.height = (int) Math.ceil(videoHeight * dh / sarDen);
		surfaceView.setLayoutParams(surfaceParams);
		ViewGroup.LayoutParams frameParams = surfaceFrame.getLayoutParams();
		// The frame is rounded down so it never exceeds the computed area.
		frameParams.width = (int) Math.floor(dw);
		frameParams.height = (int) Math.floor(dh);
		surfaceFrame.setLayoutParams(frameParams);
		surfaceView.invalidate();
	}
	final int getPlayerTime() {
		// Gives 0 when there is no player. The cast to int drops the high bits of the long
		// millisecond time.
		return libVlc == null ? 0 : (int) libVlc.getTime();
	}
	
	final boolean isVideoPlaying() {
		// Short-circuit order means libVlc.isPlaying is only called when the view is unlocked and
		// the controls are shown.
		return !locked && controlsShown && libVlc.isPlaying();
	}
	
	final void restartPlayback() {
		playLiveStream();
		// The delayed task gets this activity and runs 500 ms after playback is started.
		handler.postDelayed(new DelayedPlaybackTask(this), 500L);
	}


	private void checkPlayer() {
		if (libVlc == null )
			return;
	
	}
	
	private void playLiveStream() {
		mediaPath = null;
		mediaPath = "http://stream.tvstation.example/channels/1532/500.flv";
		// The screen stays on during playback, and onPause turns this off again.
		surfaceView.setKeepScreenOn(true);
		if(libVlc != null){
			// After a new media list is set and the stream is added, the player plays the last
			// index, which is the entry just added.
			libVlc.setMediaList();
			libVlc.getMediaList().add(new Media(libVlc, mediaPath));
			int index = libVlc.getMediaList().size() -1;
		    libVlc.playIndex(index);
		}
		
	}
	@Override
	@SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_vdieo_view);
		
		if (LibVlcUtil.isICSOrLater()) {
        	getWindow().getDecorView().findViewById(android.R.id.content).setOnSystemUiVisibilityChangeListener(
        			new View.OnSystemUiVisibilityChangeListener() {
        				@Override
        				public void onSystemUiVisibilityChange(int visibility) {
        				}
        			});
        }
		
		try {
			libVlc = Util.getLibVlcInstance();
		} catch (LibVlcException e) {
			Log.d("VLC/VideoPlayerActivity", "LibVLC initialisation failed");
			// Returning here leaves surfaceView and surfaceHolder null, so onPause skips its
			// player work.
			return;
		}


		surfaceFrame = (FrameLayout) findViewById(R.id.player_surface_frame);
		
		
		surfaceView = (SurfaceView) findViewById(R.id.paly_video_view_surfaceview_sv);
		surfaceHolder = surfaceView.getHolder();
		// Registering the callback is what starts playback, because surfaceChanged calls
		// restartPlayback.
		surfaceHolder.addCallback(surfaceCallback);
		surfaceHolder.setFormat(PixelFormat.RGBA_8888);


		startLoadingAnimation();
		
		
		// The surface is made visible here only when LibVLC reports full hardware acceleration.
		if (libVlc.getHardwareAcceleration() == LibVLC.HW_ACCELERATION_FULL)
            surfaceView.setVisibility(View.VISIBLE);
		
		// The volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (libVlc == null)
			return;
		long time = libVlc.getTime();
        long length = libVlc.getLength();

        // For example, time 60000 with length 120000 gives 55000, while time 118000 gives 0
        // because fewer than 5000 ms remain.
        if (length - time < 5000)
            time = 0;
        else
            time -= 5000;
		libVlc.stop();

		surfaceView.setKeepScreenOn(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Sends message 5 to the handler, whose switch acts only on messages 1 and 3.
		handler.sendEmptyMessage(5);
	}
	
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 1: hide the controls after the timeout, 3: the video size changed
			switch (msg.what) {
				case 1:
					hideOverlay(false);
					break;
				case 3:
					updateSurfaceLayout();
					break;
			}
		}
	};
	
	@Override
	public void setSurfaceSize(int width, int height, int sarNum, int sarDen, int displayWidth, int displayHeight) {
		 Log.e("VLC/VideoPlayerActivity", width + "/" + height);
		 // A size with zero area is ignored, so the stored geometry always describes a non-empty
		 // video.
		 if (width * height == 0)
	            return;
		 
		// store video size
        this.videoHeight = height;
        this.videoWidth = width;
        this.sarDen = sarDen;
        this.sarNum = sarNum;
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
        // The layout work goes through the handler, which was created during activity
        // construction, so updateSurfaceLayout runs on that thread's looper rather than in this
        // callback.
        Message msg = handler.obtainMessage(3);
        handler.sendMessage(msg);
		
	}
	
}
