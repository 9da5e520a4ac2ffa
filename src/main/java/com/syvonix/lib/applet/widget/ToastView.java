/*
 * Shows a toast overlay inside this frame: a caption plus an optional built-in icon, loading
 * spinner or bitmap decoded from a file path, and hides it again after a delay. The public entry
 * points (showToast, showLoading, showForever and the JSON-string show) all go through the private
 * show. That method sets the caption first, then the touch mask, then the graphic, because
 * changeLayout reads the caption's visibility to pick margins and gravity. One Handler and one
 * Runnable carry the auto-hide, and every show, hide, detach or conflict-free hide that actually
 * hides cancels the pending Runnable, so an older timer cannot close a newer toast.
 */
package com.syvonix.lib.applet.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.config.AppConfig;
import com.syvonix.lib.applet.modules.ext.DimensKt;
import com.syvonix.lib.applet.modules.ext.WebViewBitmapKt;
import com.syvonix.lib.applet.modules.log.FLog;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ToastView extends FrameLayout {
    private static final String TAG = "ToastView";

    private LinearLayout mLayout;
    private ImageView mImage;
    private ProgressBar mLoading;
    private TextView mText;
    private Handler mHandler;
    /**
     * Auto-hide task that show posts with the duration as delay; it only sets GONE, so the child
     * views keep their state for the next show.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };
    /**
     * Only the AppConfig constructor sets this; without it, image values from JSON options are
     * used as given instead of being resolved to local paths.
     */
    private AppConfig appConfig;

    public ToastView(Context context) {
        super(context);
        init(context);
    }

    public ToastView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ToastView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ToastView(Context context, AppConfig appConfig) {
        super(context);
        this.appConfig = appConfig;
        init(context);
    }

    private void init(Context context) {
        // Starts hidden; nothing appears until a show call sets VISIBLE.
        setVisibility(GONE);
        inflate(context, R.layout.fin_applet_toast_view, this);
        mLayout = findViewById(R.id.toast_layout);
        mImage = findViewById(R.id.toast_image);
        mLoading = findViewById(R.id.toast_loading);
        mText = findViewById(R.id.toast_text);
        // A Handler built without a Looper binds to the constructing thread's Looper, so the
        // delayed hide runs on that thread.
        mHandler = new Handler();
    }

    /**
     * Maps the four keywords to spinner or drawable; any other string changes nothing and leaves
     * the previous graphic state in place.
     */
    private void setIcon(String icon) {
        if ("success".equals(icon)) {
            mLoading.setVisibility(GONE);
            mImage.setVisibility(VISIBLE);
            mImage.setImageResource(R.drawable.fin_applet_toast_success);
            changeLayout(true);
        } else if ("error".equals(icon)) {
            mLoading.setVisibility(GONE);
            mImage.setVisibility(VISIBLE);
            mImage.setImageResource(R.drawable.fin_applet_public_toast_error);
            changeLayout(true);
        } else if ("loading".equals(icon)) {
            mLoading.setVisibility(VISIBLE);
            mImage.setVisibility(GONE);
            changeLayout(true);
        } else if ("none".equals(icon)) {
            mLoading.setVisibility(GONE);
            mImage.setVisibility(GONE);
            changeLayout(false);
        }
    }

    /**
     * Resolves the graphic in order: empty hides both views, a keyword goes to setIcon, and
     * anything else is decoded as a file path. If the file does not decode, an empty icon hides
     * the image, a keyword icon is used, and any other icon string falls back to the success
     * drawable.
     */
    private void setImage(String image, @Nullable String icon) {
        if (TextUtils.isEmpty(image)) {
            mLoading.setVisibility(GONE);
            mImage.setVisibility(GONE);
            changeLayout(false);
        } else if (isIcon(image)) {
            setIcon(image);
        } else {
            mLoading.setVisibility(GONE);
            Bitmap bitmap = WebViewBitmapKt.decodeFile(new File(image), null);
            if (bitmap == null) {
                if (TextUtils.isEmpty(icon)) {
                    mImage.setVisibility(GONE);
                    changeLayout(false);
                } else {
                    if (isIcon(icon)) {
                        setIcon(icon);
                    } else {
                        setIcon("success");
                    }
                }
            } else {
                mImage.setVisibility(VISIBLE);
                mImage.setImageBitmap(bitmap);
                changeLayout(true);
            }
        }
    }

    /**
     * With mask on, the listener returns true for each touch reaching this view, consuming it;
     * passing null restores default touch handling.
     */
    private void setMask(boolean mask) {
        if (mask) {
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            setOnTouchListener(null);
        }
    }

    private boolean isIcon(String param) {
        return Arrays.asList("success", "error", "loading", "none").contains(param);
    }

    /**
     * Sets caption margins and the box's minimum size. With a graphic it uses 12dp top and sides,
     * 8dp bottom and a 120dp square minimum; caption-only uses 14dp top and bottom and a 48dp
     * minimum.
     */
    private void changeLayout(boolean hasImage) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mText.getLayoutParams();
        int dp12 = DimensKt.dipToPx(getContext(), 12);
        if (hasImage) {
            layoutParams.topMargin = dp12;
            layoutParams.bottomMargin = DimensKt.dipToPx(getContext(), 8);
            layoutParams.leftMargin = dp12;
            layoutParams.rightMargin = dp12;

            int minWidth = DimensKt.dipToPx(getContext(), 120);
            mLayout.setMinimumWidth(minWidth);
            mLayout.setMinimumHeight(minWidth);

            LinearLayout.LayoutParams loadingLayoutParams = (LinearLayout.LayoutParams) mLoading.getLayoutParams();
            LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) mImage.getLayoutParams();
            // With a caption the graphic sits 24dp down in a horizontally centred column; without
            // one it has no top margin and is centred both ways.
            if (mText.getVisibility() == VISIBLE) {
                int dp24 = DimensKt.dipToPx(getContext(), 24);
                loadingLayoutParams.topMargin = dp24;
                imageLayoutParams.topMargin = dp24;
                mLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                loadingLayoutParams.topMargin = 0;
                imageLayoutParams.topMargin = 0;
                mLayout.setGravity(Gravity.CENTER);
            }
        } else {
            int dp14 = DimensKt.dipToPx(getContext(), 14);
            layoutParams.topMargin = dp14;
            layoutParams.bottomMargin = dp14;
            layoutParams.leftMargin = dp12;
            layoutParams.rightMargin = dp12;

            int dp48 = DimensKt.dipToPx(getContext(), 48);
            mLayout.setMinimumWidth(dp48);
            mLayout.setMinimumHeight(dp48);

            mLayout.setGravity(Gravity.CENTER);
        }
    }

    public boolean isLoading() {
        return mLoading.getVisibility() == VISIBLE;
    }

    public void clearCallbacks() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    public void showToast(@Nullable String title, @Nullable String icon, @Nullable String image, Long duration, boolean mask) {
        show(false, title, icon, image, duration, mask);
    }

    public void showLoading(String title, boolean mask) {
        show(true, title, null, null, null, mask);
    }

    public void showForever(String title, String icon) {
        show(false, title, icon, "", -1L, false);
    }

    /**
     * Reads the keys title, icon, image, duration and mask from the JSON options. Missing keys
     * give empty strings, 1500 ms and no mask; null or malformed JSON is logged and leaves title,
     * icon and image null with the same defaults.
     */
    public void show(boolean loading, @Nullable String options) {
        clearCallbacks();
        String title = null;
        String icon = null;
        String image = null;
        long duration = 1500L;
        boolean mask = false;
        try {
            JSONObject jsonObject = new JSONObject(options);
            title = jsonObject.optString("title");
            icon = jsonObject.optString("icon");
            image = jsonObject.optString("image");
            duration = jsonObject.optLong("duration", 1500L);
            mask = jsonObject.optBoolean("mask", false);
        } catch (Exception ex) {
            FLog.e(TAG, ex.getMessage());
        }

        // A non-empty image is converted to an absolute local path through appConfig before
        // setImage tries to decode it as a file.
        if (image != null && !image.isEmpty() && appConfig != null) {
            image = appConfig.getLocalFileAbsolutePath(getContext(), image);
        }

        show(loading, title, icon, image, duration, mask);
    }

    private void show(boolean loading, String title, String icon, String image, Long duration, boolean mask) {
        clearCallbacks();
        if (TextUtils.isEmpty(title)) {
            mText.setText("");
            mText.setVisibility(GONE);
        } else {
            // Caps the caption width in ems by how many wide CJK glyphs fit a line height. With
            // lineHeight 40 and glyph width 32 the ratio is 1.25, so 8/1.25=6.4 rounds up to 7 ems
            // beside a graphic, and 12/1.25=9.6 rounds up to 10 ems for plain text.
            double lineHeight = mText.getLineHeight();
            double characterWidth = mText.getPaint().measureText("测");
            BigDecimal scaleValue;
            // A graphic is expected when loading, or when icon or image is non-empty and not the
            // none keyword.
            if (loading || (!TextUtils.isEmpty(icon) && !icon.equals("none"))
                    || (!TextUtils.isEmpty(image) && !image.equals("none"))) {
                scaleValue = BigDecimal.valueOf(8 / (lineHeight / characterWidth));
            } else {
                scaleValue = BigDecimal.valueOf(12 / (lineHeight / characterWidth));
            }

            int scale = scaleValue.setScale(0, RoundingMode.UP).intValue();
            mText.setMaxEms(scale);
            mText.setText(title);
            mText.setVisibility(VISIBLE);
        }

        // The caption was set above before the graphic is chosen below, because changeLayout
        // checks the caption's visibility.
        setMask(mask);

        // Loading forces the spinner and never schedules an auto-hide; a non-empty image takes
        // precedence, and icon then only serves as its fallback.
        if (loading) {
            setImage("loading", null);
        } else {
            if (!TextUtils.isEmpty(image)) {
                setImage(image, icon);
            } else {
                setImage(icon, null);
            }

            // A null or negative duration, such as showForever's -1, skips the timer; 0 posts an
            // immediate hide.
            if (null != duration && duration >= 0) {
                mHandler.postDelayed(mRunnable, duration);
            }
        }

        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
        clearCallbacks();
    }

    /**
     * Hides only when the visible kind matches the request: true closes only a loading toast and
     * false only a non-loading one, so one call cannot close the other kind.
     */
    public void hideWithoutConflict(boolean isHideLoading) {
        boolean isLoading = isLoading();
        if (isHideLoading && isLoading) {
            setVisibility(GONE);
            clearCallbacks();
        } else if (!isHideLoading && !isLoading) {
            setVisibility(GONE);
            clearCallbacks();
        }
    }

    /**
     * A null name or options, noConflict false, or unparsable options all hide unconditionally.
     * With noConflict true, only hideLoading and hideToast act, and any other name leaves the
     * toast as it is.
     */
    public void hide(@Nullable String name, @Nullable String options) {
        try {
            if (options == null || name == null) {
                hide();
            } else {
                JSONObject jsonObject = new JSONObject(options);
                if (jsonObject.optBoolean("noConflict")) {
                    if (TextUtils.equals(name, "hideLoading")) {
                        hideWithoutConflict(true);
                    } else if (TextUtils.equals(name, "hideToast")) {
                        hideWithoutConflict(false);
                    }
                } else {
                    hide();
                }
            }
        } catch (JSONException e) {
            hide();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancels the queued hide so the Handler holds no pending task for this view once it has
        // left the window.
        clearCallbacks();
        super.onDetachedFromWindow();
    }
}
