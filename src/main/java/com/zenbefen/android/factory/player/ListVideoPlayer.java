/*
 * Moves one VideoPlayerBase between the list row that started it and the screen's full-screen
 * container. Callers set the row with setCurrentView and then call play; setContainer must come
 * before updateVericalFull, or full screen does nothing. Scroll reports through setOnScroll detach
 * the player once its row is off screen, unless it is in full screen. The lifecycle methods pass
 * straight through to the player.
 */
package com.zenbefen.android.factory.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.Map;

/**
 * The one player of a list's videos: it plays in the row that started it (over the row's view) and
 * moves to the screen's container for full screen. When the row leaves the list's view the video
 * stops.
 */
public class ListVideoPlayer {

    public interface OnVideoStateChangeListener {
        void back();

        void comment();

        void share();

        void onCompletion();

        /** The row view the video plays in now. */
        View getCurrentView();
    }

    private final Context context;
    private final Activity activity;
    private final VideoPlayerBase videoPlayer;
    private ViewGroup container;
    private ViewGroup.LayoutParams containerParams;
    private ViewGroup currentView;
    /**
     * Stays -1 until a row is set; setOnScroll ignores scrolling while it is negative.
     */
    private int currentPosition = -1;
    private OnVideoStateChangeListener listener;
    private Map<String, String> module_data;

    public ListVideoPlayer(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.videoPlayer = new VideoPlayerBase(context);
    }

    /** The screen's container the player moves to for full screen. */
    public void setContainer(ViewGroup container, ViewGroup.LayoutParams params) {
        this.container = container;
        this.containerParams = params;
    }

    public void init(Map<String, String> module_data) {
        this.module_data = module_data;
    }

    public VideoPlayerBase getVideoViewLayout() {
        return videoPlayer;
    }

    public void setOnVideoStateChangeListener(OnVideoStateChangeListener listener) {
        this.listener = listener;
    }

    /** The row (and its list position) the next video plays in. */
    public void setCurrentView(ViewGroup view, int position) {
        // Moving to a different row first stops the player and detaches it from the old row.
        if (currentView != null && currentView != view) {
            removePlayer();
        }
        currentView = view;
        currentPosition = position;
    }

    public void play(String url) {
        // Nothing plays until a row has been set.
        if (currentView == null) return;
        // The player is re-added only when it is not already in this row; it goes in as the row's
        // first child, full width, with its height set by onOrientationPortrait.
        if (videoPlayer.getParent() != currentView) {
            removePlayer();
            currentView.addView(videoPlayer, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The size is set to portrait before playing so the height follows the video's aspect
        // ratio.
        videoPlayer.onOrientationPortrait();
        videoPlayer.play(url);
    }

    /** Plays a video of the given aspect ratio; a short video (is_svideo) plays upright. */
    public void play(String url, String title, boolean isSvideo, int ratioWidth, int ratioHeight) {
        videoPlayer.setVideoIsVertical(isSvideo);
        // A width of 0 makes the player use the screen width in portrait, and a ratio of 0 falls
        // back to 16:9.
        videoPlayer.setVideoLayoutBaseData(null, module_data, ratioWidth, ratioHeight, 0);
        play(url);
    }

    private void removePlayer() {
        if (videoPlayer.getParent() instanceof ViewGroup) {
            // onStop only pauses, so a detached player keeps its MediaPlayer until play or
            // setDestroy releases it.
            videoPlayer.onStop();
            ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
        }
    }

    public void setOnScrollStateChanged() {
    }

    /** Stops the video once its row has left the visible rows. */
    public void setOnScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scrolling is ignored when no row is set, the player is detached, or the player is in the
        // full-screen container.
        if (currentPosition < 0 || videoPlayer.getParent() == null || videoPlayer.getParent() == container) return;
        // Example: first visible 5 with 4 visible covers rows 5 to 8, so a player at position 9 is
        // removed and the listener hears onCompletion.
        if (currentPosition < firstVisibleItem || currentPosition >= firstVisibleItem + visibleItemCount) {
            removePlayer();
            if (listener != null) listener.onCompletion();
        }
    }

    /** Moves the player to the full-screen container. */
    public void updateVericalFull() {
        if (container == null) return;
        if (videoPlayer.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
        }
        container.addView(videoPlayer, containerParams);
        container.setVisibility(View.VISIBLE);
    }

    /** Back from full screen: the player returns to its row. */
    public void updatePortraitVideo(SystemBarTintManager tintManager) {
        if (container != null && videoPlayer.getParent() == container) {
            container.removeView(videoPlayer);
            container.setVisibility(View.GONE);
        }
        // The listener's current view is used when a listener is set, otherwise the stored row;
        // the player is added back only if it is detached and that view is a ViewGroup.
        View row = listener != null ? listener.getCurrentView() : currentView;
        if (row instanceof ViewGroup && videoPlayer.getParent() == null) {
            ((ViewGroup) row).addView(videoPlayer, 0);
        }
        videoPlayer.onOrientationPortrait();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape fills the screen and hides the action bar; any other orientation goes back to
        // the portrait size.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoPlayer.onOrientationLandscape();
        } else {
            videoPlayer.onOrientationPortrait();
        }
    }

    public void setResume() {
        videoPlayer.onResume();
    }

    public void setPause() {
        videoPlayer.onPause();
    }

    public void setStop() {
        videoPlayer.onStop();
    }

    public void setDestroy() {
        // Releases the MediaPlayer first and then detaches the view from whatever holds it.
        videoPlayer.onDestroy();
        removePlayer();
    }
}
