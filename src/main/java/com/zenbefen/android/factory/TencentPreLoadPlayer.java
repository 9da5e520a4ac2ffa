/*
 * Plays one address at a time on a TextureView through a fresh MediaPlayer. setUrl releases the
 * previous player and starts an asynchronous prepare. If play() is called before preparing ends,
 * it only sets playWhenPrepared, and onPrepared acts on that flag. The texture's Surface is
 * attached whenever a player and a surface both exist, either in setUrl or when the texture
 * becomes available. While playing, progressTask polls the position on the main looper every 500
 * ms. lastUrl, nextUrl and playNext are only stored.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.zenbefen.android.factory.player.impl.VideoPlayerListener;
import com.zenbefen.android.factory.player.impl.VideoPlayerProgressListener;

/**
 * The short video pages' player: one video at a time on a texture view, played through Android's
 * MediaPlayer, reporting its state to a VideoPlayerListener and its progress (0..100) to a
 * VideoPlayerProgressListener. The neighbours' addresses are kept for the next page.
 */
public class TencentPreLoadPlayer {
    /**
     * Milliseconds between two progress reports.
     */
    private static final long PROGRESS_INTERVAL = 500;

    private final TextureView textureView;
    /**
     * Bound to the main looper, so progressTask and its progressListener calls run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private VideoPlayerListener playerListener;
    private VideoPlayerProgressListener progressListener;
    private String url;
    private String lastUrl;
    private String nextUrl;
    private int playNext;
    private boolean prepared;
    /**
     * Set by play() while preparation is still running, and cleared by onpause and setUrl, so only
     * the latest request decides whether the video starts once prepared.
     */
    private boolean playWhenPrepared;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared && progressListener != null) {
                int duration = mediaPlayer.getDuration();
                if (duration > 0) {
                    // The multiply is done in long to keep it from overflowing. For example, 15000
                    // ms into a 60000 ms video gives 15000 * 100 / 60000 = 25. The duration check
                    // above keeps an unknown or zero length from dividing by zero.
                    progressListener.onProgress((int) (mediaPlayer.getCurrentPosition() * 100L / duration));
                }
            }
            // The task reschedules itself only while the player is playing, so a pause, completion
            // or release ends the loop.
            if (isplay()) {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public TencentPreLoadPlayer(Context context) {
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                // If no player exists yet, setUrl attaches this surface when it creates one.
                surface = new Surface(st);
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                if (mediaPlayer != null) {
                    // The player is detached before the surface goes away. Returning true lets the
                    // TextureView release the SurfaceTexture itself.
                    mediaPlayer.setSurface(null);
                }
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
    }

    public View getView() {
        return textureView;
    }

    public void setPlayerListener(VideoPlayerListener listener) {
        playerListener = listener;
    }

    public void setVideoProgressListener(VideoPlayerProgressListener listener) {
        progressListener = listener;
    }

    /** Which way the user moved to this video (negative: to the next one, positive: back). */
    public void setIsPlayNext(int playNext) {
        this.playNext = playNext;
    }

    /** Loads the address; playing starts with play(). */
    public void setUrl(String url) {
        this.url = url;
        // The old player and its progress loop are released before the new one is built, so at
        // most one MediaPlayer is alive.
        release();
        prepared = false;
        playWhenPrepared = false;
        mediaPlayer = new MediaPlayer();
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playerListener != null) {
                    playerListener.getVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                    playerListener.prepared();
                }
                // A play() that arrived during preparation is carried out here, after the listener
                // has the video size and the prepared signal.
                if (playWhenPrepared) {
                    play();
                }
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (playerListener != null) {
                    playerListener.info("", what, extra);
                }
                // Returning false leaves the info event unhandled, as far as MediaPlayer is
                // concerned.
                return false;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (playerListener != null) {
                    playerListener.buffered("", percent);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (playerListener != null) {
                    playerListener.completed();
                }
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (playerListener != null) {
                    playerListener.seekCompleted();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (playerListener != null) {
                    playerListener.error("", what, extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            // prepareAsync returns at once, and onPrepared fires later. If setDataSource or
            // prepareAsync throws, the error is reported as MEDIA_ERROR_UNKNOWN and the player
            // stays unprepared, so play() only sets the flag.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            if (playerListener != null) {
                playerListener.error(e.getMessage(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /** The addresses before and after this one, for the pages the user may go to next. */
    public void setPrepared(String lastUrl, String nextUrl) {
        this.lastUrl = lastUrl;
        this.nextUrl = nextUrl;
    }

    public void play() {
        if (mediaPlayer == null) {
            return;
        }
        if (!prepared) {
            playWhenPrepared = true;
            return;
        }
        mediaPlayer.start();
        // Removing any pending run before posting keeps a repeated play() from starting a second
        // polling loop.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    public boolean isplay() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public void onpause() {
        // Clearing the flag means a pause during preparation also cancels the pending start.
        playWhenPrepared = false;
        if (isplay()) {
            mediaPlayer.pause();
        }
        handler.removeCallbacks(progressTask);
    }

    public void onresume() {
        play();
    }

    public void onstop() {
        onpause();
    }

    public void seek(long time) {
        if (mediaPlayer != null && prepared) {
            // Ignored until prepared. The time is in milliseconds and is narrowed to int for
            // seekTo.
            mediaPlayer.seekTo((int) time);
        }
    }

    /** The video's length in milliseconds (0 until it is known). */
    public long getTime() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    public void onDestroy() {
        // The player is released before the listener hears close(). The TextureView and its
        // surface are left as they are.
        release();
        if (playerListener != null) {
            playerListener.close();
        }
    }

    private void release() {
        // The polling stops before the player is freed, so progressTask never calls a released
        // MediaPlayer. Resetting prepared makes isplay() false afterwards.
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }
}
