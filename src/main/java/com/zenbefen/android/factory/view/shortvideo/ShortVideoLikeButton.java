/*
 * A heart image view that reports taps to an OnLikeListener and shows whichever of two drawables
 * matches its liked flag. The view reads its own clicks and only asks; it does not flip its state.
 * The listener or screen decides, then calls setLiked for a quiet change or updateState to animate
 * a new like. refresh keeps the image and selected state in step with the flag after every change
 * of flag or drawable.
 */
package com.zenbefen.android.factory.view.shortvideo;

import android.content.Context;

import java.util.Map;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * The short video heart. A tap tells the listener what the user asked for (liked or unLiked); the
 * shown state changes only through setLiked/updateState, once the caller knows the answer.
 */
public class ShortVideoLikeButton extends ImageView implements View.OnClickListener {
    private Map<String, String> module_data;
    private boolean liked;
    private Drawable likeDrawable;
    private Drawable unlikeDrawable;
    private OnLikeListener onLikeListener;

    public ShortVideoLikeButton(Context context) {
        this(context, null);
    }

    public ShortVideoLikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view listens to its own clicks, so a click listener set later from outside replaces
        // onClick and stops the OnLikeListener calls.
        setOnClickListener(this);
    }

    public void setLikeDrawable(Drawable drawable) {
        likeDrawable = drawable;
        // Both drawable setters refresh, so it does not matter whether the drawables or the liked
        // flag are set first.
        refresh();
    }

    public void setUnlikeDrawable(Drawable drawable) {
        unlikeDrawable = drawable;
        refresh();
    }

    public void setOnLikeListener(OnLikeListener listener) {
        onLikeListener = listener;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        refresh();
    }

    /** Shows the new state, with the like animation when it turns to liked. */
    public void updateState(boolean liked) {
        // Read before setLiked overwrites it; this is how a change from false to true is told
        // apart from setting true twice, which does not animate.
        boolean wasLiked = this.liked;
        setLiked(liked);
        if (liked && !wasLiked) {
            animOfLike();
        }
    }

    public void animOfLike() {
        // The heart grows to 130% around its centre over 150 ms, then the single reversed repeat
        // shrinks it back to 100%, for 300 ms in all.
        ScaleAnimation anim = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(150);
        anim.setRepeatCount(1);
        anim.setRepeatMode(ScaleAnimation.REVERSE);
        startAnimation(anim);
    }

    private void refresh() {
        Drawable d = liked ? likeDrawable : unlikeDrawable;
        // A missing drawable leaves the current image in place. setSelected still follows the
        // flag, so a selector drawable keyed on the selected state also changes.
        if (d != null) {
            setImageDrawable(d);
        }
        setSelected(liked);
    }

    @Override
    public void onClick(View v) {
        // With no listener a tap does nothing at all.
        if (onLikeListener == null) {
            return;
        }
        if (liked) {
            onLikeListener.unLiked(this);
        } else {
            onLikeListener.liked(this);
        }
    }

    /** The module's settings the view is shown under. */
    public void setModule_data(Map<String, String> module_data) {
        this.module_data = module_data;
    }
}
