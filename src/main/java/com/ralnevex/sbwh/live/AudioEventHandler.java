/*
 * Receives LibVLC player events on the main thread and records each one in AudioService.lastState.
 * AudioControlReceiver reads that value to choose between loading and resuming. An error or the
 * end of the stream stops the service.
 */
package com.ralnevex.sbwh.live;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import org.videolan.libvlc.EventHandler;

/**
 * Keeps the player's last state from LibVLC's events; an error or the end of the stream stops the
 * background playback.
 */
class AudioEventHandler extends Handler {
	private final AudioService service;

	AudioEventHandler(AudioService service) {
		// Bound to the main looper, so handling and stopSelf run on the main thread whichever
		// thread sends the events.
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		int event = msg.getData().getInt("event");
		// Every event is recorded before the switch, so even an error or end moves lastState away
		// from -1.
		AudioService.lastState = event;
		switch (event) {
			// Both cases fall through to the same stop.
			case EventHandler.MediaPlayerEncounteredError:
			case EventHandler.MediaPlayerEndReached:
				Log.e(AudioService.TAG, "playback ended: " + event);
				service.stopSelf();
				break;
			default:
				break;
		}
	}
}
