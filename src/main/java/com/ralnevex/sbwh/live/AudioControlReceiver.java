/*
 * Turns control broadcasts into calls on the static LibVLC player that AudioService holds, and
 * does nothing while that player is null. Play with a url switches the service's mediaUrl. Play
 * without one, and play/pause when paused, either load the stored stream or resume, decided by
 * AudioService.lastState. Seeks move by 10000 ms.
 */
package com.ralnevex.sbwh.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * The background player's controls: play, pause, play/pause, stop, 10 s back or forward; unplugging
 * the headset (or audio becoming noisy) pauses, the sleep timer stops.
 */
class AudioControlReceiver extends BroadcastReceiver {
	private final AudioService service;

	AudioControlReceiver(AudioService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Broadcasts that arrive before the player exists, or that have no action, are dropped, so
		// no branch below needs a null check.
		if (AudioService.libVlc == null || action == null) {
			return;
		}
		if (action.equals("com.vlc.audio.action.play")) {
			String url = intent.getStringExtra("url");
			if (url != null) {
				// a programme chosen from a list replaces the stream
				service.mediaUrl = url;
				AudioService.libVlc.playMRL(url);
			} else {
				play();
			}
		} else if (action.equals("com.vlc.audio.action.pause")) {
			AudioService.libVlc.pause();
		} else if (action.equals("com.vlc.audio.action.playpause")) {
			if (AudioService.libVlc.isPlaying()) {
				AudioService.libVlc.pause();
			} else {
				play();
			}
		} else if (action.equals("com.vlc.audio.action.stop")) {
			AudioService.libVlc.stop();
		} else if (action.equals("com.vlc.audio.action.backward")) {
			// Clamped at zero: at 4000 ms, going back gives max(0, -6000) = 0.
			AudioService.libVlc.setTime(Math.max(0, AudioService.libVlc.getTime() - 10000));
		} else if (action.equals("com.vlc.audio.action.forward")) {
			// There is no upper clamp; a time past the end is handed to LibVLC as is.
			AudioService.libVlc.setTime(AudioService.libVlc.getTime() + 10000);
		} else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
			// The headset state extra is 0 on unplug. The default of 1 treats a missing extra as
			// plugged, so nothing pauses then.
			if (intent.getIntExtra("state", 1) == 0 && AudioService.libVlc.isPlaying()) {
				AudioService.libVlc.pause();
			}
		} else if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
			if (AudioService.libVlc.isPlaying()) {
				AudioService.libVlc.pause();
			}
		} else if (action.equals("org.videolan.vlc.SleepIntent")) {
			// Playback is stopped before the service stops itself.
			AudioService.libVlc.stop();
			service.stopSelf();
		}
	}

	/** Starts the stream the first time, resumes it after a pause. */
	private void play() {
		// -1 here means no player event has been recorded yet, so nothing is loaded and play()
		// alone would have nothing to resume.
		if (AudioService.lastState == -1) {
			AudioService.libVlc.playMRL(service.mediaUrl);
		} else {
			AudioService.libVlc.play();
		}
	}
}
