/*
 * Receives LibVLC events on the main thread, reads the event code from the message bundle, and
 * calls the matching TVLiveActivity methods.
 */
package com.ralnevex.sbwh.live.tv;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import org.videolan.libvlc.EventHandler;

/**
 * LibVLC's player events: playing hides the loading sign and shows the controls, the end expands
 * a playlist, an error or a hardware decoding error opens its dialog; the icons follow the state.
 */
class VlcEventHandler extends Handler {
	private final TVLiveActivity activity;

	VlcEventHandler(TVLiveActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.getData().getInt("event")) {
		case EventHandler.MediaPlayerPlaying:
			activity.hideLoading();
			activity.showOverlay();
			// Audio focus is requested when playback starts and released when it stops or ends.
			activity.changeAudioFocus(true);
			break;
		case EventHandler.MediaPlayerStopped:
			activity.changeAudioFocus(false);
			break;
		case EventHandler.MediaPlayerEndReached:
			activity.changeAudioFocus(false);
			activity.expandPlaylist();
			break;
		case EventHandler.MediaPlayerVout:
			activity.handleVideoOutput(msg);
			break;
		case EventHandler.MediaPlayerPositionChanged:
			// Drag seeking stays off until the first position change; SeekBarListener reads this
			// flag.
			activity.seekEnabled = true;
			break;
		case EventHandler.MediaPlayerEncounteredError:
			activity.hideLoading();
			activity.showErrorDialog();
			break;
		case EventHandler.HardwareAccelerationError:
			activity.showHardwareError();
			break;
		default:
			break;
		}
		// This runs after every message, including unknown codes, so the icon is refreshed after
		// each event.
		activity.updatePlayPauseIcon();
	}
}
