/*
 * Shows an audio clip as a play button, a wave of fixed bars and a duration label. Tapping the
 * button flips a local playing flag, which starts or stops the wave and is mirrored into the
 * button's selected state.
 */
package com.nornezo.cbn.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nornezo.cbn.base.widget.BaseWidget;
import com.nornezo.cshd.databinding.WasuLibUiWidgetAudioPlayerBinding;

/**
 * 功能：音频播放的对外视图
 */
public class AudioPlayerView extends BaseWidget<WasuLibUiWidgetAudioPlayerBinding> {

    /**
     * Tracks only the wave animation state that taps toggle; nothing in this class plays audio or
     * resets the flag from outside.
     */
    private boolean isPlaying = false;

    public AudioPlayerView(@NonNull Context context) {
        super(context);
    }

    public AudioPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // There are 39 fixed bar values, passed to voiceWave one addBody call at a time in this
        // order; none depends on the clip.
        final int[] bodies = new int[]{
                90, 65, 50, 65, 90,
                10, 10, 15, 35, 50,
                90, 50, 50, 90, 90,
                50, 50, 90, 65, 90,
                75, 75, 65, 65, 65,
                90, 90, 90, 15, 15,
                25, 65, 65, 90, 90,
                90, 50, 35, 15
        };
        for (int body : bodies) {
            getBinding().voiceWave.addBody(body);
        }
        // init runs from the super constructor, before onClickListener is assigned: look it up on each click.
        getBinding().ivPlayer.setOnClickListener(v -> onClickListener.onClick(v));
    }

    /**
     * Public and replaceable: a caller may assign its own listener, and the button uses it from
     * the next tap on because the lambda reads this field on every click.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isPlaying) {
                isPlaying = false;
                getBinding().voiceWave.stop();
            } else {
                isPlaying = true;
                getBinding().voiceWave.start();
            }
            v.setSelected(isPlaying);
        }
    };

    /**
     * Null or empty text leaves the current label unchanged, so this method cannot clear it.
     */
    public void setDuration(String duration) {
        if (!TextUtils.isEmpty(duration)) {
            getBinding().tvTime.setText(duration);
        }
    }
}
