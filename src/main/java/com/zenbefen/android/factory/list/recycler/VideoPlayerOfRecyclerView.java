/*
 * Plays a row's video in one player that floats over the list instead of living inside the row.
 * The caller must call initVideoView and setParams before startMoveFloatContainer, which does
 * nothing until both have run. After that the scroll listener and the refresh-header listener keep
 * the player lined up with its row by setting translationY to floatTop plus headerOffset. The
 * player is torn down when its row scrolls out of view.
 */
package com.zenbefen.android.factory.list.recycler;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.ListVideoBean;
import com.zenbefen.android.factory.list.OnDestoryListener;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.smartrefresh.listener.SmartRecycleMoveListener;

import java.util.Map;

/**
 * The video of a list row, played in place over the row in one player that moves with the list:
 * the player floats in a container over the list at the row's place, follows the list as it
 * scrolls and is torn down when its row leaves the list's view.
 */
public class VideoPlayerOfRecyclerView {
    /**
     * Created by initVideoView; every other method checks it for null first.
     */
    protected VideoPlayerBase videoPlayer;
    protected Map<String, String> module_data;
    protected int videoWidth;
    protected int videoHeight;
    protected ViewGroup container;
    protected LinearLayoutManager layoutManager;
    protected ListVideoBean playBean;
    protected String sign;
    protected View anchor;
    protected OnDestoryListener onDestoryListener;
    /**
     * The anchor row's top, in pixels, measured from the container's top; scrolling updates it.
     */
    protected int floatTop;
    /**
     * How far the refresh header is pulled down; it is added on top of floatTop.
     */
    protected int headerOffset;

    /** The player (none before a row's video was started). */
    public VideoPlayerBase getVideoPlayer() {
        return videoPlayer;
    }

    /** Makes the player for a video of the given size. */
    public void initVideoView(Context context, Map<String, String> module_data, int videoWidth, int videoHeight) {
        this.module_data = module_data;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        videoPlayer = new VideoPlayerBase(context);
    }

    /** The container the player floats in (over the list) and the list's layout manager. */
    public void setParams(ViewGroup container, LinearLayoutManager layoutManager) {
        this.container = container;
        this.layoutManager = layoutManager;
    }

    /**
     * The bean supplies the URL played and the adapter position that onScrolled checks against the
     * visible range.
     */
    public void setPlayInfo(ListVideoBean playBean, String sign) {
        this.playBean = playBean;
        this.sign = sign;
    }

    public void setOnDestoryListener(OnDestoryListener onDestoryListener) {
        this.onDestoryListener = onDestoryListener;
    }

    /** Puts the player over the row's view (anchor) and, when asked, starts the row's video. */
    public void startMoveFloatContainer(View anchor, boolean play) {
        // Without a player or a container there is nowhere to place the video, so the call is
        // ignored.
        if (videoPlayer == null || container == null) {
            return;
        }
        this.anchor = anchor;
        Rect anchorRect = new Rect();
        anchor.getGlobalVisibleRect(anchorRect);
        Rect containerRect = new Rect();
        container.getGlobalVisibleRect(containerRect);
        // Both rectangles are in screen coordinates, so the difference is relative to the
        // container. With the anchor at 600 and the container at 200, floatTop becomes 400.
        floatTop = anchorRect.top - containerRect.top;
        // The player is moved into the container only once; later calls just reposition it.
        if (videoPlayer.getParent() != container) {
            if (videoPlayer.getParent() instanceof ViewGroup) {
                ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
            }
            // A width or height of 0 or less falls back to matching the parent's width and
            // wrapping the content's height.
            container.addView(videoPlayer, new FrameLayout.LayoutParams(videoWidth > 0 ? videoWidth : ViewGroup.LayoutParams.MATCH_PARENT,
                    videoHeight > 0 ? videoHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        container.setVisibility(View.VISIBLE);
        placePlayer();
        // Without a bean nothing starts, even when play is true.
        if (play && playBean != null) {
            videoPlayer.play(playBean.getUrl());
        }
    }

    private void placePlayer() {
        if (videoPlayer != null) {
            videoPlayer.setTranslationY(floatTop + headerOffset);
        }
    }

    /** Moves the player with the list; a row scrolled out of view takes its video with it. */
    public IListScrollListener getScrollListener() {
        return new IListScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // In vertical full screen the player covers the whole container, so scrolling
                // neither moves it nor tears it down.
                if (videoPlayer == null || videoPlayer.isVerticalFull()) {
                    return;
                }
                // Content scrolling up gives a positive dy, so floatTop 400 with dy 50 moves the
                // player to 350.
                floatTop -= dy;
                placePlayer();
                if (playBean != null && layoutManager != null) {
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();
                    // The player is torn down once its row's position lies outside the visible
                    // range. The check is skipped when no item is visible.
                    if (first != RecyclerView.NO_POSITION && (playBean.getPosition() < first || playBean.getPosition() > last)) {
                        onDestroy();
                    }
                }
            }
        };
    }

    /** Moves the player down as far as the list is pulled for refreshing. */
    public SmartRecycleMoveListener getSmartRecycleMoveListener() {
        return new SmartRecycleMoveListener() {
            @Override
            public void onHeaderMoving(int offset) {
                // The offset is stored so that scroll-driven placements keep including it.
                headerOffset = offset;
                placePlayer();
            }
        };
    }

    /** The player over the whole container (vertical full screen). */
    public void updateVericalFull() {
        if (videoPlayer != null) {
            // Clears the row offset so the player starts at the container's top.
            videoPlayer.setTranslationY(0);
            videoPlayer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** The player back over its row at the row's size. */
    public void updatePortraitVideo() {
        if (videoPlayer != null) {
            // Restores the same size rules as startMoveFloatContainer, then goes back to the row's
            // position.
            videoPlayer.setLayoutParams(new FrameLayout.LayoutParams(videoWidth > 0 ? videoWidth : ViewGroup.LayoutParams.MATCH_PARENT,
                    videoHeight > 0 ? videoHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
            placePlayer();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape makes the player fill the container; any other orientation puts it back over
        // its row.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateVericalFull();
        } else {
            updatePortraitVideo();
        }
    }

    public void onResume() {
        if (videoPlayer != null) {
            videoPlayer.onResume();
        }
    }

    public void onPause() {
        if (videoPlayer != null) {
            videoPlayer.onPause();
        }
    }

    public void onStop() {
        if (videoPlayer != null) {
            videoPlayer.onStop();
        }
    }

    /** Tells the listener, lets the video go and takes the player off the list. */
    public void onDestroy() {
        if (videoPlayer == null) {
            return;
        }
        // The listener is told first, while the player still exists.
        if (onDestoryListener != null) {
            onDestoryListener.destory();
        }
        // The player object stays set, so a later startMoveFloatContainer puts this same player
        // back in the container.
        videoPlayer.onDestroy();
        if (videoPlayer.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
        }
        if (container != null) {
            // The container is hidden so it stops covering the list.
            container.setVisibility(View.GONE);
        }
    }

    /** The list's scroll events, handed on to the player. */
    public interface IListScrollListener {
        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }
}
