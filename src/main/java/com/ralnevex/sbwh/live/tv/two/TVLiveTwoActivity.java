/*
 * Plays a live video stream through LibVLC and shows a server-backed comment list under the
 * player. onCreate sizes the player frame, gets the shared LibVLC instance, wires the controls and
 * surface, registers eventHandler with LibVLC's EventHandler and loads comments. startPlayback
 * re-runs intent parsing through prepareAndPlay when hasLoadedMedia is set; otherwise it resumes
 * the engine. parseIntent turns the launching intent into a location and plays it through LibVLC's
 * media list. LibVLC reports video geometry through setSurfaceSize, which stores it for
 * updateSurfaceLayout to size the SurfaceView by orientation and aspectMode. The gesture methods
 * share gestureMode so one drag drives only volume, brightness or seeking, and uiHandler messages
 * time the overlay and the info label.
 */
package com.ralnevex.sbwh.live.tv.two;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.common.view.widget.BrListView;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.live.LiveHelper;
import com.ralnevex.sbwh.news.detail.CommentAdapter;
import com.ralnevex.sbwh.news.detail.LoadingDialog;
import com.ralnevex.sbwh.widget.PublicHead;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.LibVlcUtil;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaList;
import org.videolan.vlc.Util;

public class TVLiveTwoActivity extends Base implements IVideoPlayer {

    /**
     * Aspect modes read by the switch in updateSurfaceLayout; aspectMode below starts at
     * SURFACE_BEST_FIT.
     */
    private static final int SURFACE_BEST_FIT = 0;
    private static final int SURFACE_FIT_HORIZONTAL = 1;
    private static final int SURFACE_FIT_VERTICAL = 2;
    private static final int SURFACE_FILL = 3;
    private static final int SURFACE_16_9 = 4;
    private static final int SURFACE_4_3 = 5;
    private static final int SURFACE_ORIGINAL = 6;
    private int aspectMode = SURFACE_BEST_FIT;
    private RelativeLayout playBar;
    private RelativeLayout titleBar;
    private ImageView loadingImage;
    private ImageView backButtonView;
    private ImageView playButton;
    private ImageView pauseButton;
    SurfaceView surfaceView;
    private TextView loadingText;
    private SurfaceHolder surfaceHolder;
    /**
     * When true, isControlsActive reports false even while the controls are visible and the engine
     * is playing.
     */
    boolean seekDisabled;
    private SeekBar seekBar;
    TextView startTimeText;
    private TextView stopTimeText;
    private TextView titleText;
    private TextView infoText;

    private SharedPreferences preferences;
    boolean autoPlay = true;
    /**
     * When true, updateProgress shows the stop label as the time left with a leading minus sign,
     * not as the total length.
     */
    boolean showRemaining = false;

    LibVLC libVlc;
    /**
     * Last geometry passed to setSurfaceSize: pixel size, sample aspect ratio as sarNum/sarDen,
     * and display size. updateSurfaceLayout reads all six, and onConfigurationChanged passes them
     * back into setSurfaceSize.
     */
    int videoHeight;
    int videoWidth;
    int sarDen;
    int sarNum;
    int displayHeight;
    public int displayWidth;
    int lastVideoIndex = -1;
    /**
     * Filled by loadTrackDescriptions and null until a description has been loaded; the map holds
     * whatever LibVLC returns.
     */
    private Map audioTracks;
    private Map subtitleTracks;
    /**
     * VLC Event Handler
     */
    public final Handler eventHandler = new PlayerEventHandler(this);

    /**
     * UI Message Handler
     */
    public final Handler uiHandler = new UiMessageHandler(this);

    private final static String TAG = "VLC/TVLiveTwoActivity";

    /**
     * Media location that parseIntent resolves from the launching intent; it is reset to null on
     * every parse and stays null when nothing resolves.
     */
    private String location;
    /**
     * Track choices that applyPendingTracks applies. -1 for audio and -2 for subtitles mean
     * nothing is pending, because applyPendingTracks passes a subtitle value of -1 through to
     * setSpuTrack.
     */
    private int pendingAudioTrack = -1;
    private int pendingSpuTrack = -2;
    AudioManager audioManager;
    /**
     * Highest music-stream volume, read once in onCreate and used to scale vertical drags in
     * adjustVolume.
     */
    private int maxVolume;
    private PublicHead headerView;

    /**
     * Position of the current item in LibVLC's media list; -1 until parseIntent plays or adopts
     * one. Once it is above -1, a later parseIntent replays that index.
     */
    private int mediaIndex = -1;
    public final View.OnClickListener clickListener = new ControlClickListener(this);
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekListener(this);

    /**
     * Stays true until initBrightness copies the system brightness into the window, so
     * adjustBrightness does that copy only on the first brightness drag.
     */
    private boolean brightnessSaved = true;
    /**
     * Paths picked through onActivityResult; prepareAndPlay adds each as a subtitle track.
     */
    private final ArrayList<String> subtitlePaths = new ArrayList<>();
    /**
     * Set when parseIntent turns hardware acceleration off for a transport-stream file; onDestroy
     * then restores savedHwAcceleration.
     */
    boolean hwAccelChanged = false;
    boolean hasChapters = false;
    private boolean isMenuTitle = false;
    boolean isSeekLocked = false;
    int savedHwAcceleration;

    /**
     * Player frame size captured on the first layout pass while firstLayout is true. Portrait mode
     * restores the frame to it and sizes the surface height to it.
     */
    public int fullHeight = 0;
    public int fullWidth = 0;
    boolean firstLayout = true;
    public final SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);
    public final View.OnTouchListener touchListener = new TouchGestureListener(this);
    View.OnClickListener backClickListener = new BackClickListener(this);

    /**
     * Kind of drag in progress as set by the gesture methods: 1 volume, 2 brightness, 3 seek. Each
     * method accepts 0 or its own value and returns early otherwise, so one drag cannot switch
     * kind.
     */
    int gestureMode;
    /**
     * Pixel length that drag deltas are divided by to scale them into volume and brightness steps.
     */
    int screenSize;
    float touchDownX;
    float touchDownY;
    float startVolume;
    /**
     * Cleared in onCreate and set by expandPlaylist once the current item does not expand;
     * startPlayback and handleVlcEvent branch on it.
     */
    private boolean hasLoadedMedia;

    private IntentFilter receiverFilter;
    private ListView activityCommentListView;
    private BrListView commentListView;
    LoadingDialog commentHelper;
    String newsId;
    private String memberId;
    PullToRefreshScrollView pullRefreshView;
    /**
     * Page number sent as pn by loadCommentList; starts at 1.
     */
    int commentPage = 1;
    /**
     * Static, so every instance of this activity shares one list; CommentAdapter is built over
     * this same list in setupCommentView.
     */
    static List commentList = new ArrayList();

    CommentAdapter commentAdapter;
    private View commentInputView;
    String newsNo;
    private TVLiveTwoActivity.ReceiveBroadCast receiver;
    /**
     * Tracks whether the play and title bars are showing; showOverlay and hideOverlay keep it in
     * step with their visibility.
     */
    boolean controlsVisible;
    private String videoTitle = "";
    /**
     * Set by handleVlcEvent before finishing so that onPause returns without stopping the engine;
     * onCreate and onResume clear it.
     */
    boolean switchToAudio;
    /**
     * Gate for seekByGesture; parseIntent sets it to false whenever LibVLC is available.
     */
    boolean canSeek;

    /**
     * Seeds the window brightness from the system setting so the first brightness drag starts from
     * the level the user already sees.
     */
    private void initBrightness() {
        // get the current screen brightness
        float currBrightness = 0.01f;
        try {
            // The system stores brightness on a 0–255 scale and the window uses 0–1, so a stored
            // 128 becomes about 0.50.
            currBrightness = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS) / 255f;
        } catch (android.provider.Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // apply it to the window
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = currBrightness;
        getWindow().setAttributes(lp);
        // Marks the seed as done so later drags are not overwritten by the system value again.
        brightnessSaved = false;
    }

    /**
     * With hasLoadedMedia set, prepareAndPlay parses the intent and adds subtitles again;
     * otherwise the engine simply resumes its current item.
     */
    final void startPlayback() {
        if (hasLoadedMedia) {
            prepareAndPlay();
        } else libVlc.play();
        surfaceView.setKeepScreenOn(true);

    }

    final void pausePlayback() {
        libVlc.pause();
        surfaceView.setKeepScreenOn(true);
    }

    /**
     * Maps a vertical drag to the music volume measured from startVolume, so the result depends on
     * total drag distance rather than on previous calls.
     */
    void adjustVolume(float deltaY) {
        // Proceeds only while no gesture or a volume gesture owns the drag.
        if (gestureMode != 0 && gestureMode != 1)
            return;

        // Upward drags have negative deltaY, so the sign is flipped, and a drag of the full
        // screenSize spans the whole range. Example: maxVolume 15, screenSize 1000, deltaY -200
        // gives 3.
        int delta = -(int) (deltaY / screenSize * maxVolume);
        // Clamped to 0..maxVolume: startVolume 14 plus a delta of 3 gives 15, not 17.
        int vol = (int) Math.min(Math.max(startVolume + delta, 0), maxVolume);
        // A drag too short to move a whole step neither claims the gesture nor shows the label.
        if (delta != 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
            gestureMode = 1;
            showInfoTextTimed(getString(R.string.volume) + "\u00A0" + Integer.toString(vol), 1000);
        }
    }

    /**
     * Turns a vertical drag into a time jump: while dragging it only previews the target, and on
     * isTouchEnd it applies it.
     */
    void seekByGesture(float deltaX, float deltaY, boolean isTouchEnd) {
        // Returns when deltaX is above 0.5 or deltaY is under 1 in either direction, so such drags
        // never seek.
        if (deltaX > 0.5 || Math.abs(deltaY) < 1f)
            return;
        if (!canSeek)
            return;
        // Only proceeds while no gesture or a seek gesture owns the drag.
        if (!(gestureMode == 0 || gestureMode == 3))
            return;

        gestureMode = 3;

        // Show the overlay while seeking
        if (!controlsVisible) showOverlayBriefly();

        long length = libVlc.getLength();
        long time = libVlc.getTime();

        // The jump keeps deltaY's sign and adds the fourth power of deltaY/8 to a 3 s base: deltaY
        // 8 gives 600000 + 3000 = 603000 ms, deltaY 4 gives 37500 + 3000 = 40500 ms.
        int jump = (int) (Math.signum(deltaY) * ((600000.0 * Math.pow((deltaY / 8), 4.0)) + 3000));
        // Clamps the target into 0..length: at time 100000 of length 120000, a jump of 40500
        // becomes 20000, landing exactly on the end.
        if (jump > 0 && jump + time > length)
            jump = (int) (length - time);
        if (jump < 0 && jump + time < 0)
            jump = (int) -time;

        // Only the touch end commits the time, and only for a positive length; earlier calls
        // change just the label.
        if (isTouchEnd) {
            if (length > 0)
                libVlc.setTime(jump + time);
        }
        // A length of 0 or less is shown as the unseekable message instead of a preview.
        if (length > 0)
            showInfoTextTimed(
                (jump >= 0 ? "+" : "") + Util.millisToString(jump) + " (" + Util.millisToString(time + jump) + ")",
                    1000);
        else showInfoResTimed(R.string.unseekable_stream, 1000);
    }

    /**
     * Steps the window brightness by a vertical drag; the first call seeds it from the system
     * value.
     */
    void adjustBrightness(float deltaY) {
        if (gestureMode != 0 && gestureMode != 2)
            return;

        if (brightnessSaved) initBrightness();
        gestureMode = 2;

        // Upward drags brighten. deltaY -500 on a screenSize of 1000 adds 0.035.
        float value = -deltaY / screenSize * 0.07f;

        // Adjust brightness
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Clamped to 0.01..1 before being written back to the window.
        lp.screenBrightness = Math.min(Math.max(lp.screenBrightness + value, 0.01f), 1f);
        getWindow().setAttributes(lp);

        // Show level
        showInfoTextTimed(getString(R.string.brightness) + "\u00A0" + Math.round(lp.screenBrightness * 15), 1000);

    }

    /**
     * Shows a string resource and reschedules message 4 for timeOut ms. Removing pending 4s first
     * means only the latest timeout counts.
     */
    public void showInfoResTimed(int stringResource, int timeOut) {
        infoText.setVisibility(View.VISIBLE);
        infoText.setText(stringResource);
        uiHandler.removeMessages(4);
        uiHandler.sendEmptyMessageDelayed(4, timeOut);
    }

    /**
     * When the event's data extra is 0 and no media has loaded, it sets switchToAudio and
     * finishes. onPause then skips stopping the engine.
     */
    public void handleVlcEvent(Message msg) {
        if (msg.getData().getInt("data") == 0) {
            if (!hasLoadedMedia) {
                Log.i(TAG, "Video track lost, switching to audio");
                switchToAudio = true;
                finish();
            }
        }
    }

    public void setupCommentList(ListView listView) {
    }

    /**
     * Requests comments for newsId as a single page of up to 10000 entries of type 4. uid is added
     * only for a cached member, and CommentLoadCallback receives page and newsNo.
     */
    public void loadComments(Integer pn, final String newsId, final String newsNo) {
        // Unboxing pn throws NullPointerException when it is null.
        int page = pn;

        Member member = null;
        if (ObjectCache.getInstance().get("Member") == null) {
            member = null;
        } else {
            member = (Member) ObjectCache.getInstance().get("Member");
        }

        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        if (member != null) {
            params.put("uid", member == null ? "-1" : (member.getId() + ""));
        }
        params.put("pn", "1");
        params.put("ps", "10000");
        params.put("type", "4");
        params.put("id", newsId);
        HttpRequester.request(ApiUrls.BASE_URL + "/e/comment/list", params,
                new CommentLoadCallback(this, page, newsNo));
    }

    /**
     * Shows text with no timeout: cancelling pending message 4 keeps the label up until something
     * schedules it again. Null or empty text leaves the label as it was but still cancels.
     */
    public void showInfoText(String text) {
        if (text != null && text.length() > 0) {
            infoText.setVisibility(View.VISIBLE);
            infoText.setText(text);
        }
        uiHandler.removeMessages(4);
    }

    /**
     * Like showInfoText, but then schedules message 4 after timeOut ms; the gesture methods call
     * it with 1000.
     */
    public void showInfoTextTimed(String text, int timeOut) {
        if (text != null && text.length() > 0) {
            infoText.setVisibility(View.VISIBLE);
            infoText.setText(text);
        }
        uiHandler.removeMessages(4);
        uiHandler.sendEmptyMessageDelayed(4, timeOut);
    }

    /**
     * Schedules message 4 without removing earlier ones, so an earlier pending one may fire first.
     */
    public void hideInfoDelayed(int timeOut) {
        uiHandler.sendEmptyMessageDelayed(4, timeOut);
    }


    /**
     * Sends a comment keyed by newsId concatenated with newsNo, using member id -1 when no member
     * is cached. The input view is hidden whether or not anything is sent.
     */
    public void postComment(String comment) {

        Member member = null;
        if (ObjectCache.getInstance().get("Member") == null) {
            member = null;
        } else {
            member = (Member) ObjectCache.getInstance().get("Member");
        }
        memberId = member == null ? "-1" : (member.getId() + "");
        commentInputView.setVisibility(View.GONE);
        // Blank or whitespace-only text only shows a toast; no request is made.
        if(comment.trim().length()<=0){
            Toast.makeText(TVLiveTwoActivity.this, "你还没有评论", Toast.LENGTH_SHORT).show();
        }else{
            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            params.put("comment.content", comment);
            // Same newsId+newsNo key and type 2 that loadCommentList queries, so the list reads
            // back what is posted here.
            params.put("comment.news", newsId+newsNo);
            params.put("comment.member", memberId);
            params.put("comment.type", "2");
            HttpRequester.request(ApiUrls.BASE_URL + "/e/comment/comment", params, new PostCommentCallback(this));
        }
    }

    /**
     * Hides the bars and info label only while the engine is playing and fromUser is false, so a
     * paused player keeps its controls. Pending message 2 is cancelled only in that case.
     */
    public void hideOverlay(boolean fromUser) {
        if (libVlc.isPlaying() && !fromUser) {
            uiHandler.removeMessages(2);
            controlsVisible = false;
            infoText.setVisibility(View.GONE);
            playBar.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sends message 2 at once and shows the bars. A non-zero timeout replaces any pending message
     * 1 with one due after timeout ms; a timeout of 0 leaves an earlier message 1 in place.
     */
    public void showOverlay(int timeout) {
        uiHandler.sendEmptyMessage(2);
        if (!controlsVisible) {
            controlsVisible = true;
            playBar.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
        }
        Message msg = uiHandler.obtainMessage(1);
        if (timeout != 0) {
            uiHandler.removeMessages(1);
            uiHandler.sendMessageDelayed(msg, timeout);
        }
        updatePlayPauseButtons();
    }

    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    /**
     * Requests or abandons music-stream focus with one listener created on first use, so
     * abandoning releases the same listener that requested. Does nothing before Froyo.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void requestAudioFocus(boolean request) {
        if (LibVlcUtil.isFroyoOrLater()) {
            if (audioFocusListener == null)
                audioFocusListener = new AudioFocusListener(this);
            AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (request)
                am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            else
                am.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Loads audio and subtitle descriptions once, or again whenever isRTSP is true. Audio loads
     * only when more than 2 tracks exist and subtitles when at least one exists; otherwise each
     * map keeps its previous value.
     */
    public void loadTrackDescriptions(boolean isRTSP){
        // Load audio and subtitle track descriptions
        if (audioTracks == null || isRTSP) {
            if (libVlc.getAudioTracksCount() > 2) {
                audioTracks = libVlc.getAudioTrackDescription();
            }
        }
        if (subtitleTracks == null || isRTSP) {
            if (libVlc.getSpuTracksCount() > 0) {
                subtitleTracks = libVlc.getSpuTrackDescription();
            }
        }
    }
    /**
     * Toggles orientation by requesting the opposite of the current one, fixing the request rather
     * than following the sensor.
     */
    public void fullScreen(View v){
        int orientaition = getResources().getConfiguration().orientation;
        boolean isPortrait = orientaition == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    public boolean isControlsActive() {
        return !seekDisabled && controlsVisible && libVlc.isPlaying();
    }


    /**
     * Forces portrait; the activity stays open.
     */
    public void goback(View v){
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Pushes the engine's time and length into the seek bar and time labels and returns the time
     * in ms, or 0 when there is no engine.
     */
    public int updateProgress() {
        if (libVlc == null)
            return 0;

        int time = (int) libVlc.getTime();
        // Both values are cast to int, which wraps beyond about 24.8 days of milliseconds.
        int length = (int) libVlc.getLength();

        // Update all view elements
        seekBar.setMax(length);
        seekBar.setProgress(time);

        // The raw length is written first and then replaced by formatted text whenever the length
        // is 0 or more.
        stopTimeText.setText(String.valueOf( length ));
        if (time >= 0) startTimeText.setText(Util.millisToString(time));
        // With showRemaining and a positive length, shows the time left: length 60000 at time
        // 15000 shows "- " followed by 45000 ms formatted.
        if (length >= 0) stopTimeText.setText(
                showRemaining && length > 0
                        ? "- " + Util.millisToString(length - time)
                            : Util.millisToString(length));

        return time;
    }

    /**
     * Queues message 4 with no delay and without cancelling earlier ones.
     */
    public void clearInfoText(){
        hideInfoDelayed(0);
    }

    /**
     * Plays the fade only if the label was visible, then marks it invisible straight away.
     */
    public void fadeOutInfo() {
        if (infoText.getVisibility() == View.VISIBLE)
            infoText.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        infoText.setVisibility(View.INVISIBLE);
    }

    public void showOverlayBriefly(){
        int timeout = 4000;  // timeout time in milliseconds
        showOverlay(timeout);
    }

    /**
     * Parses the intent, which may start playback, posts SubtitleAddRunnable after 500 ms, then
     * adds every subtitle path collected by onActivityResult.
     */
    public void prepareAndPlay() {
        parseIntent();

        uiHandler.postDelayed(new SubtitleAddRunnable(this), 500);

        if (subtitlePaths.size() > 0) {
            for (String subtitlePath : subtitlePaths) {
                Log.i(TAG, "Adding user-selected subtitle " + subtitlePath);
                libVlc.addSubtitleTrack(subtitlePath);
            }
        }
    }

    /**
     * Asks the media list to expand the current item. A return of 0 is logged as a playlist and
     * PlaylistExpandRunnable is posted to eventHandler after 1000 ms; any other value marks media
     * as loaded.
     */
    public void expandPlaylist() {
        MediaList ml = libVlc.getMediaList();
        int currentMediaIndex = mediaIndex;
        if (ml.expandMedia(currentMediaIndex) == 0) {
            Log.d(TAG, "Found a video playlist, expanding it");
            eventHandler.postDelayed(new PlaylistExpandRunnable(this), 1000);
        } else hasLoadedMedia = true;
    }

    /**
     * Any result carrying a data URI adds its path to subtitlePaths, whatever the request or
     * result code; a null data string is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        if(data != null) {
            if(data.getDataString() == null)
                Log.d(TAG, "Subtitle selection dialog was cancelled");
            if(data.getData() != null)
                subtitlePaths.add(data.getData().getPath());
        }
    }


    /**
     * Re-applies the stored geometry, then makes the player frame fill the window in landscape or
     * restores the saved size in portrait, hiding the header in landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int orientaition = getResources().getConfiguration().orientation;
        boolean isPortrait = orientaition == Configuration.ORIENTATION_PORTRAIT;
        // Routed through setSurfaceSize so the stored sizes are posted again; before any video
        // size is known, it returns early there.
        setSurfaceSize(videoWidth, videoHeight, sarNum, sarDen, displayHeight, displayWidth);
        super.onConfigurationChanged(newConfig);
        LinearLayout.LayoutParams layoutParams;
        FrameLayout playLayout=(FrameLayout)this.findViewById(R.id.player2);
        // Captures the frame size only on the first pass of either this method or
        // updateSurfaceLayout; portrait later restores this size.
        if(firstLayout){
            fullHeight = playLayout.getHeight();
            fullWidth = playLayout.getWidth();
            firstLayout = false;
        }
        View back = findViewById(R.id.top_title);
        if(!isPortrait){
            backButtonView.setVisibility(View.VISIBLE);
            layoutParams = new LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            playLayout.setLayoutParams(layoutParams);
            back.setVisibility(View.GONE);
        }else{
            backButtonView.setVisibility(View.GONE);
            layoutParams = new LinearLayout.LayoutParams(
                    fullWidth, fullHeight);
            playLayout.setLayoutParams(layoutParams);
            back.setVisibility(View.VISIBLE);
        }
        playLayout.postInvalidate();
        back.postInvalidate();
    }

    /**
     * Builds the player: sizes the frame, reads preferences, gets LibVLC, wires the controls and
     * surface, registers for LibVLC events and sets up comments. Later calls on libVlc depend on
     * the instance obtained here.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_tvlivetwo);
        final FrameLayout playLayout=(FrameLayout)this.findViewById(R.id.player2);
        View sharelayout=playLayout.findViewById(R.id.paly_video_view_surfaceview_share_iv);
        sharelayout.setVisibility(View.GONE);

        LinearLayout.LayoutParams layoutParams;
        DisplayMetrics dm= LiveHelper.getScreenMetrics(this);
        // The frame is a 4:3 box the width of the screen: 1080 px wide gives 810 px high.
        int playHeight = dm.widthPixels * 3 / 4;

        layoutParams = new LinearLayout.LayoutParams(dm.widthPixels, playHeight);
        playLayout.setLayoutParams(layoutParams);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        boolean enableCloneMode = preferences.getBoolean("enable_clone_mode", false);
        if (LibVlcUtil.isICSOrLater()) {
            getWindow().getDecorView().findViewById(android.R.id.content).setOnSystemUiVisibilityChangeListener(
                    new SystemUiVisibilityListener(this));
        }
        boolean enableAdvancedSettings = preferences.getBoolean("enable_brightness_gesture", true);
        boolean enableSwipeOverlay = preferences.getBoolean("enable_jump_buttons", false);

        try {
                // On failure the error is only logged and libVlc stays null.
                libVlc = Util.getLibVlcInstance();
        } catch (LibVlcException e) {
                Log.d(TAG, "LibVLC initialisation failed");
        }
        headerView = (PublicHead) findViewById(R.id.top_title);
        headerView.setTitle(getString(R.string.tv));
        headerView.setButtonsVisible(false, false, true, false);
        headerView.setBackButtonClickListener(backClickListener);
        playBar = (RelativeLayout) findViewById(R.id.paly_video_view_surfaceview_palybar_rl);
        titleBar= (RelativeLayout) findViewById(R.id.paly_video_view_surfaceview_palytitle_rl);

        loadingImage = (ImageView)findViewById(R.id.paly_video_view_surfaceview_loading_iv);
        backButtonView = (ImageView)findViewById(R.id.paly_video_view_surfaceview_backbutton_iv);
        // The overlay back button stays hidden in portrait; onConfigurationChanged shows it in
        // landscape.
        backButtonView.setVisibility(View.GONE);
        playButton = (ImageView)findViewById(R.id.paly_video_view_surfaceview_paly_iv);
        playButton.setOnClickListener(new PlayClickListener(this));
        pauseButton =(ImageView)findViewById(R.id.paly_video_view_surfaceview_pause_iv);
        pauseButton.setOnClickListener(new PauseClickListener(this));
        loadingText = (TextView)findViewById(R.id.paly_video_view_surfaceview_loading_tv);
        surfaceView = (SurfaceView) findViewById(R.id.paly_video_view_surfaceview_sv);
        surfaceView.setOnTouchListener(touchListener);
        surfaceView.setLongClickable(true);

        seekBar = (SeekBar) findViewById(R.id.player_overlay_seekbar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        infoText = (TextView)findViewById(R.id.paly_video_view_surfaceview_info_tv);
        titleText = (TextView)findViewById(R.id.paly_video_view_surfaceview_title_tv);
        startTimeText = (TextView) findViewById(R.id.paly_video_view_surfaceview_starttime_tv);
        startTimeText.setOnClickListener(clickListener);
        stopTimeText = (TextView) findViewById(R.id.paly_video_view_surfaceview_stoptime_tv);
        stopTimeText.setOnClickListener(clickListener);
        activityCommentListView = (ListView) findViewById(R.id.commentactivity_comment_listview);
        setupCommentList(activityCommentListView);
        surfaceHolder = surfaceView.getHolder();
        // The chroma preference picks the surface pixel format: YV12 requires Gingerbread or
        // later, RV16 maps to RGB_565, and any other value maps to RGBX_8888.
        String chroma = preferences.getString("chroma_format", "");
        if (LibVlcUtil.isGingerbreadOrLater() && chroma.equals("YV12")) {
            surfaceHolder.setFormat(ImageFormat.YV12);
        } else if (chroma.equals("RV16")) {
            surfaceHolder.setFormat(PixelFormat.RGB_565);
        } else {
            surfaceHolder.setFormat(PixelFormat.RGBX_8888);
        }
        surfaceHolder.addCallback(surfaceCallback);
        showLoading();
        switchToAudio = false;
        hasLoadedMedia = false;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
        filter.addAction("com.ralnevex.sbwh.live.action.comment");
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction("org.videolan.vlc.SleepIntent");

        Log.d(TAG, "Hardware Acceleration mode : " + Integer.toString(libVlc.getHardwareAcceleration()));
        // With an acceleration mode of 2, LibVLC is told the player activity was created;
        // onDestroy sends false unconditionally.
        if (libVlc.getHardwareAcceleration() == 2)
            libVlc.eventVideoPlayerActivityCreated(true);
        EventHandler em = EventHandler.getInstance();
        // eventHandler receives LibVLC events from here until onDestroy removes it.
        em.addHandler(eventHandler);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        checkChapters();

        // The id and no extras together form the comment key used by loadCommentList and
        // postComment.
        videoTitle = getIntent().getStringExtra("title");
        newsId = getIntent().getStringExtra("id");
        newsNo = getIntent().getStringExtra("no");
        if(videoTitle!=null) headerView.setTitle(videoTitle);
        Member user = LiveHelper.getMember();
        // The view is reported only when LiveHelper returns a member, passing the url extra and
        // the title.
        if (user != null) {
            String url = getIntent().getExtras().getString("url");
            LiveHelper.report("视频直播：" + videoTitle, user.getId()+"", newsId, "12", url,new com.loopj.android.http.AsyncHttpResponseHandler());
        }
        setupCommentView();
    }


    /**
     * Undoes onCreate's registrations: the receiver from setupCommentView, the LibVLC event
     * handler, the activity-created flag, and any acceleration change made by parseIntent.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Unregister handlers
        EventHandler em = EventHandler.getInstance();
        em.removeHandler(eventHandler);

        libVlc.eventVideoPlayerActivityCreated(false);

        // Restore the hardware acceleration setting if it was changed for this item
        if (hwAccelChanged)
            libVlc.setHardwareAcceleration(savedHwAcceleration);

        audioManager = null;
    }

    /**
     * Stops the engine and clears keep-screen-on unless switchToAudio is set, in which case it
     * only logs the location and returns.
     */
    @Override
    public void onPause() {
        super.onPause();

        if(switchToAudio) {
            Log.d(TAG, "mLocation = \"" + location + "\"");
            return;
        }
        long currentTime = libVlc.getTime();

        // The resume position is computed but not stored
        if (libVlc.getLength() - currentTime >= 5000) {
            long resumeTime = currentTime - 5000;
        }
        // Stop playing
        libVlc.stop();

        surfaceView.setKeepScreenOn(false);

        // Serialize the selected subtitle files
        if (subtitlePaths.size() > 0) {
            Log.d(TAG, "Saving selected subtitle files");
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try {
                new ObjectOutputStream(bo).writeObject(subtitlePaths);
            } catch (IOException e) {
                // Ignore
            }
        }
    }

    /**
     * Clears switchToAudio so the next pause stops the engine, then sends message 5 to uiHandler.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        switchToAudio = false;
        uiHandler.sendEmptyMessage(5);

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Shows a one-button error dialog whose OK is handled by ErrorDialogOkListener.
     */
    public void showPlaybackError() {
        AlertDialog playbackDialog = new AlertDialog.Builder(this)
            .setPositiveButton(R.string.ok, new ErrorDialogOkListener(this))
            .setTitle(R.string.encountered_error_title)
            .setMessage(R.string.encountered_error_message)
            .create();
        playbackDialog.show();
    }

    /**
     * Stops the engine before asking, and shows the choice dialog only while the activity is not
     * finishing.
     */
    public void showHardwareAccelError() {
        /* Stop playing */
        libVlc.stop();

        AlertDialog dialog = new AlertDialog.Builder(this)
            .setPositiveButton(R.string.ok, new HwErrorOkListener(this))
            .setNegativeButton(R.string.cancel, new HwErrorCancelListener(this))
            .setTitle(R.string.hardware_acceleration_error_title)
            .setMessage(R.string.hardware_acceleration_error_message).create();
        if (!isFinishing())
            dialog.show();
    }

    /**
     * Sizes the SurfaceView from the stored geometry. It takes a box (saved frame in portrait,
     * window decor in landscape), shapes it by aspectMode, scales it to pixels, and in portrait
     * sets the height to the frame height while keeping the ratio.
     */
    public void updateSurfaceLayout(){

        FrameLayout playLayout=(FrameLayout)this.findViewById(R.id.player2);
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if(firstLayout){
            fullHeight = playLayout.getHeight();
            fullWidth = playLayout.getWidth();
            firstLayout = false;
        }
        int sw;
        int sh;

        if(isPortrait){
            sw = fullWidth;
            sh = fullHeight;
        }else{
            sw = getWindow().getDecorView().getWidth();
            sh = getWindow().getDecorView().getHeight();
        }
        // get screen size
        double dw = sw;
        double dh = sh;
        // swap the values if they don't match the orientation
        if (sw > sh && isPortrait || sw < sh && !isPortrait) {
            dw = sh;
            dh = sw;
        }

        // sanity check
        if (dw * dh == 0 || videoWidth * videoHeight == 0) {
            Log.e(TAG, "Invalid surface size");
            return;
        }

        // compute the aspect ratio
        double ar, vw;
        // With equal display values, ar is sarNum/sarDen. Otherwise vw is sarNum scaled by
        // displayHeight/displayWidth: sar 1/1 with display 720 by 1280 gives vw and ar of 0.5625.
        if (displayWidth == displayHeight) {
            vw = sarNum;
            ar = (double) sarNum / sarDen;
        } else {
            vw = (double) sarNum * displayHeight / displayWidth;
            ar = vw / sarDen;
        }
        // compute the display aspect ratio
        double dar = dw / dh;

        // Best fit with a 1920x1080 box (dar 1.78) and ar 1.33 finds the box wider than the video,
        // so dw becomes 1080 × 1.33 = 1440.
        switch (aspectMode) {
            case SURFACE_BEST_FIT:
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_FIT_HORIZONTAL:
                dh = dw / ar;
                break;
            case SURFACE_FIT_VERTICAL:
                dw = dh * ar;
                break;
            case SURFACE_FILL:
                break;
            case SURFACE_16_9:
                if (dar < 16 / (double) 9)
                    dh = dw / (16 / (double) 9);
                else
                    dw = (16 / (double) 9) * dh;
                break;
            case SURFACE_4_3:
                if (dar < 4 / (double) 3)
                    dh = dw / (4 / (double) 3);
                else
                    dw = (4 / (double) 3) * dh;
                break;
            // With equal display values, this box passes through the scaling below as exactly
            // videoWidth by videoHeight.
            case SURFACE_ORIGINAL:
                dh = sarDen;
                dw = vw;
                break;
        }

        SurfaceView surface = surfaceView;

        // force surface buffer size
        surfaceHolder.setFixedSize(videoWidth, videoHeight);

        // set display size
        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        // Width is dw*videoWidth/sarNum and height is dh*videoHeight/sarDen, both rounded up; in
        // portrait only their ratio survives the next step.
        layoutParams.width = (int) Math.ceil(dw * videoWidth / sarNum);
        layoutParams.height = (int) Math.ceil(dh * videoHeight / sarDen);

        // in portrait the surface takes the player's height
        if(isPortrait){
            // Keeps the width-to-height ratio and sets the height to the saved frame height: a
            // ratio of 1.5 with fullHeight 810 gives width 1215.
            float s = (float) layoutParams.width / layoutParams.height;

            layoutParams.width = (int) (fullHeight*s);
            layoutParams.height = fullHeight;

            Log.e("player",s+"/"+layoutParams.width+"/"+layoutParams.height);
        }
        surface.setLayoutParams(layoutParams);
        surface.invalidate();
    }
    /**
     * Shows pause while playing and play otherwise; the hidden button is INVISIBLE, so it still
     * takes its space in the bar.
     */
    public void updatePlayPauseButtons(){
        if(libVlc == null) return;
        if (libVlc.isPlaying()) {
            playButton.setVisibility(View.INVISIBLE);
            pauseButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Stores the geometry and posts message 3 to uiHandler. A zero width or height returns early
     * and keeps the previous values.
     */
    @Override
    public void setSurfaceSize(int width, int height, int sar_num, int sar_den, int displayH, int displayW) {
        if(width*height == 0)
            return;
        // store video size
        videoHeight = height;
        videoWidth = width;
        sarDen = sar_den;
        sarNum = sar_num;
        displayHeight = displayH;
        displayWidth = displayW;
        Message msg = uiHandler.obtainMessage(3);
        uiHandler.sendMessage(msg);
    }

    /**
     * Applies the pending tracks and then resets them to their sentinels, so each choice is
     * applied once.
     */
    public void applyPendingTracks() {
        if (pendingAudioTrack >= 0) {
            libVlc.setAudioTrack(pendingAudioTrack);
            pendingAudioTrack = -1;
        }
        if (pendingSpuTrack >= -1) {
            libVlc.setSpuTrack(pendingSpuTrack);
            pendingSpuTrack = -2;
        }
    }

    /**
     * Resolves the intent into location, then starts playback in one of three ways: resume a given
     * playlist index, replay mediaIndex, or add location as a new item. It also turns off
     * acceleration for transport-stream files on KitKat and later.
     */
    public void parseIntent() {
        Intent intent = getIntent();
        location = null;
        String title = getResources().getString(R.string.title);
        boolean dontParse = false;
        int itemPosition = -1;
        String itemTitle = null;

        if(intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {

            /* Started from external application 'content' */
            if (intent.getData() != null &&
                intent.getData().getScheme() != null &&
                intent.getData().getScheme().equals("content")) {

                // For media-store and MMS content URIs, the file path is read from the DATA column
                // and converted to a URI.
                if(intent.getData().getHost().equals("media") || intent.getData().getHost().equals("mms")) {
                    // Media or MMS URI
                    try {
                        Cursor cursor = getContentResolver().query(intent.getData(),
                                new String[]{MediaStore.Video.Media.DATA}, null, null, null);
                        if (cursor != null) {
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                            // An empty cursor leaves location null, so no new item is added
                            // further down.
                            if (cursor.moveToFirst())
                                location = LibVLC.PathToURI(cursor.getString(column_index));
                            cursor.close();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Couldn't read the file from media or MMS");
                        showPlaybackError();
                    }
                } else if (intent.getData().getHost().equals("com.fsck.k9.attachmentprovider")
                        || intent.getData().getHost().equals("gmail-ls")) {
                    // Mail-based apps - download the stream to a file and play it
                    try {
                        // For the two mail-attachment hosts, the attachment is copied into the
                        // Download folder on external storage under its display name, and the copy
                        // is played.
                        Cursor cursor = getContentResolver().query(intent.getData(),
                                new String[]{OpenableColumns.DISPLAY_NAME }, null, null, null);
                        if(cursor != null) {
                            cursor.moveToFirst();
                            String filename = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            cursor.close();
                            // keep only the last path segment so the file stays in the download folder
                            if (filename != null) filename = new File(filename).getName();
                            Log.i(TAG, "Getting file " + filename + " from content:// URI");
                            InputStream is = getContentResolver().openInputStream(intent.getData());
                            OutputStream os = new FileOutputStream(Environment.getExternalStorageDirectory().getPath()+"/Download/"+filename);
                            byte[] buffer = new byte[1024];
                            int bytesRead;
                            // Copies in 1 KB chunks until read returns -1.
                            while((bytesRead = is.read(buffer)) >= 0) {
                                os.write(buffer, 0, bytesRead);
                            }
                            os.close();
                            is.close();
                            location = LibVLC.PathToURI(Environment.getExternalStorageDirectory().getPath()+"/Download/"+filename);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Couldn't download file from mail URI");
                        showPlaybackError();
                    }
                } else {
                    // Content URIs from any other host play the URI's path as given.
                    location = intent.getData().getPath();
                }
            } else if (intent.getDataString() == null) {
                Log.e(TAG, "Couldn't understand the intent");
                showPlaybackError();
            } else {
                /* Started from external application */
                location = intent.getDataString();
                if (location.startsWith("vlc://")) {
                    location = location.substring(6);
                }

                /*
                 * Decode locations that contain no slash.
                 */
                if (!location.contains("/")) {
                    try {
                        location = URLDecoder.decode(location, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (intent.getAction() != null && intent.getAction().equals("org.videolan.vlc.gui.video.PLAY_FROM_VIDEOGRID")) {
            // Launches from the video grid carry the url, item title, dontParse flag and playlist
            // position as extras.
            if (getIntent().getExtras() != null){
                location = intent.getExtras().getString("url");
                itemTitle = intent.getExtras().getString("itemTitle");
                dontParse = intent.getExtras().getBoolean("dontParse");
                itemPosition = intent.getExtras().getInt("itemPosition", -1);
            }
        }
        this.surfaceView.setKeepScreenOn(true);

        // Every playback step below is skipped when LibVLC failed to load.
        if (libVlc != null) {
            if (location != null && LibVlcUtil.isKitKatOrLater()){
                String lowerLocation = location.toLowerCase(Locale.ENGLISH);
                // Extensions are compared in lowercase, so ".TS" also matches.
                if(lowerLocation.endsWith(".ts") || lowerLocation.endsWith(".tts") || lowerLocation.endsWith(".m2t") || lowerLocation.endsWith(".mts") || lowerLocation.endsWith(".m2ts")){
                    // Disable hardware acceleration for TS files on KitKat
                    hwAccelChanged = true;
                    // The current mode is saved first so onDestroy can restore it.
                    savedHwAcceleration = libVlc.getHardwareAcceleration();
                    libVlc.setHardwareAcceleration(LibVLC.HW_ACCELERATION_DISABLED);
                }
            }

            // Continue from the given playlist position
            if(dontParse && itemPosition >=0) {
                Log.d(TAG, "Continuing playback from AudioService at index " + itemPosition);
                mediaIndex = itemPosition;
                // The index is played only when the engine is idle; clearing dontParse then lets
                // the title be derived below.
                if (!libVlc.isPlaying()) {
                    libVlc.playIndex(mediaIndex);
                    dontParse = false;
                } else {
                    // Already playing, just hide the loading indicator
                    hideLoading();
                }
                checkChapters();
            } else if(mediaIndex > -1) {
                // Continue playback from activity switch
                libVlc.setMediaList();
                libVlc.playIndex(mediaIndex);
            } else if (location != null && location.length() > 0 && !dontParse){
                // Adds location as a new item and plays it; mediaIndex becomes its position, the
                // last in the list.
                libVlc.setMediaList();
                libVlc.getMediaList().add(new Media(libVlc, location));
                mediaIndex = libVlc.getMediaList().size()-1;
                libVlc.playIndex(mediaIndex);
            }

            canSeek = false;

            if (location != null && location.length() > 0 && !dontParse){
                try {
                    // If decoding fails, the title keeps the default resource string; a malformed
                    // percent escape throws IllegalArgumentException, which is also swallowed.
                    title = URLDecoder.decode(location, "UTF-8");
                } catch (UnsupportedEncodingException e) { }
                catch(IllegalArgumentException e){}

                if(title.startsWith("file:")) {
                    File f = new File(title);
                    title = f.getName();
                    int dotIndex = title.lastIndexOf('.');
                    if (dotIndex != -1)
                        title = title.substring(0, dotIndex);
                }
            }
        }
    }

    /**
     * Spins the loading image around its centre once every 800 ms with deceleration, repeating
     * until hideLoading clears the animation.
     */
    public void showLoading (){

        AnimationSet mAnimationSet = new AnimationSet(true);
        RotateAnimation rotateAnimation = new RotateAnimation(0,
                360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(800);
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        rotateAnimation.setInterpolator(decelerateInterpolator);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        mAnimationSet.addAnimation(rotateAnimation);
        loadingImage.startAnimation(mAnimationSet);
        loadingImage.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        Log.e("animation","start");
    }

    public void hideLoading(){
        Log.e("animation","stop");
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    /**
     * If title 0 has more than one chapter and is current, message 1 is scheduled after 4000 ms.
     * If it has chapters but another title is current, tracks are reloaded and pending choices
     * applied.
     */
    public void checkChapters(){
        hasChapters = libVlc.getChapterCountForTitle(0) > 1;
        isMenuTitle = hasChapters && libVlc.getTitle() == 0;
        if (isMenuTitle) {
            Message m = new Message();
            m.what = 1;
            uiHandler.sendMessageDelayed(m, 4000);
        }
        else if (hasChapters) {
            loadTrackDescriptions(true);
            applyPendingTracks();
        }
    }

    /**
     * Registers the login receiver that onDestroy unregisters. It binds the static commentList
     * through CommentAdapter, mapping nickname, time and content to the row views, wires the write
     * and refresh listeners, and loads the first page.
     */
    public void setupCommentView(){

        receiver = new ReceiveBroadCast();
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
        registerReceiver(receiver, receiverFilter);
        commentListView = (BrListView)findViewById(R.id.liveactivity_comment_listview);
        commentListView.setDividerHeight(0);

        commentAdapter = new CommentAdapter(this, commentList, R.layout.news_comment_detail, new String[]{
                "nickname", "time","content" }, new int[] {
                R.id.commentdetailactivity_username_textview, R.id.commentdetailactivity_date_textview,
                R.id.commentdetailactivity_comment_textview }, this);

        commentListView.setAdapter(commentAdapter);
        commentInputView = findViewById(R.id.liveactivity_wdl_include);
        commentListView.setHaveScrollbar(false);
        pullRefreshView = (PullToRefreshScrollView)findViewById(R.id.live_commentFragment_pull_refresh_scrollview);
        ((EditText)findViewById(R.id.write_livecomment_pic)).setOnClickListener(new WriteCommentClickListener(this));
        pullRefreshView.setOnRefreshListener(new CommentRefreshListener(this));
        loadCommentList();
    }

    /**
     * Requests page commentPage of 20 type-2 comments for newsId+newsNo, adding uid only for a
     * cached member; CommentListCallback handles the reply.
     */
    public void loadCommentList() {

        Member member = null;
        if (ObjectCache.getInstance().get("Member") == null) {
            member = null;
        } else {
            member = (Member) ObjectCache.getInstance().get("Member");
        }

        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        if (member != null) {
            params.put("uid", member == null ? "-1" : (member.getId()+""));
        }
        params.put("pn", commentPage+"");
        params.put("ps", "20");
        params.put("type", "2");
        params.put("id", newsId+newsNo);
        HttpRequester.request(ApiUrls.BASE_URL + "/e/comment/list", params, new CommentListCallback(this));
    }

    /**
     * Receives the login broadcast registered in setupCommentView and reads the string extra keyed
     * by the same name as the action.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
            if (data != null && !data.equals("ok")) {
            }
        }
    }
}
