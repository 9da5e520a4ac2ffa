/*
 * Shows the video's name and keeps the screen on, then gets the shared LibVLC instance. Only for
 * the PLAY_FROM_VIDEOGRID action does it build a new media list, add one entry for itemLocation
 * and play it. The player is stopped when the activity is destroyed.
 */
package com.ralnevex.sbwh.video;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.TextView;

import com.ralnevex.sbwh.R;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.Media;
import org.videolan.vlc.Util;

/**
 * Plays one video on the shared LibVLC: started with the PLAY_FROM_VIDEOGRID action, it plays the
 * intent's itemLocation under its name.
 */
public class PlayerActivity extends Activity {

	static final String PLAY_FROM_VIDEOGRID = "org.videolan.vlc.gui.video.PLAY_FROM_VIDEOGRID";

	/**
	 * Stays null if LibVLC fails to start, which onDestroy checks before stopping.
	 */
	LibVLC libVlc;
	String location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);
		((TextView) findViewById(R.id.video_player_name_tv)).setText(getIntent().getStringExtra("name"));
		((SurfaceView) findViewById(R.id.video_player_surface_sv)).setKeepScreenOn(true);
		try {
			libVlc = Util.getLibVlcInstance();
		} catch (LibVlcException e) {
			Log.d("VLC/PlayerActivity", "LibVLC initialisation failed");
			// Returning here leaves the name on screen but plays nothing.
			return;
		}
		if (PLAY_FROM_VIDEOGRID.equals(getIntent().getAction())) {
			location = getIntent().getStringExtra("itemLocation");
			libVlc.setMediaList();
			libVlc.getMediaList().add(new Media(libVlc, location));
			// Size minus one picks the entry just added.
			libVlc.playIndex(libVlc.getMediaList().size() - 1);
		}
	}

	@Override
	protected void onDestroy() {
		if (libVlc != null) {
			libVlc.stop();
		}
		super.onDestroy();
	}
}
