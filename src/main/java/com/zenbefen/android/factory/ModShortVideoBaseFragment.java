package com.zenbefen.android.factory;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.zenbefen.android.factory.base.BaseSimpleFragment;

/**
 * The base of the short-video list fragments: the column (sort) the list shows, the height left
 * free for the app's bottom menu, the signs of the list containers it sits in, and the turn of the
 * sort arrow.
 */
public class ModShortVideoBaseFragment extends BaseSimpleFragment {
    protected String column_id;
    protected int menuHeight;
    protected String containerSign;
    protected String infoContainerSign;

    /** Turns a view about its centre from one angle to another, keeping the end angle. */
    protected RotateAnimation getRotateAnim(float from, float to) {
        RotateAnimation anim = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(200);
        anim.setFillAfter(true);
        return anim;
    }
}
