/*
 * Wraps an EpisodesHeader in a fixed-width popup shown at the top right of the screen for picking
 * episodes. setData must run before showPopupWindow, which reads the stored bean's type, and
 * showing or dismissing both hide the system navigation bar again.
 */
package com.nornezo.cshd.media.detail.popwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nornezo.cbn.common.utilcode.util.ConvertUtils;
import com.nornezo.cbn.common.utilcode.util.TimeUtils;
import com.nornezo.cshd.R;
import com.nornezo.cshd.databinding.WasuPopEpisodesBinding;
import com.nornezo.cshd.media.detail.constant.DetailsConstant.VideoType;
import com.nornezo.cshd.media.detail.widget.EpisodesHeader;
import com.nornezo.cshd.net.entity.detail.DetailsBean;

/**
 * 选集类
 */
public class EpisodesPopWindow extends PopupWindow {
    private DetailsBean data;
    private final WasuPopEpisodesBinding popEpisodesBinding;
    private final Activity activity;

    public EpisodesPopWindow(Activity activity) {
        popEpisodesBinding = WasuPopEpisodesBinding.inflate(LayoutInflater.from(activity), null, false);
        // Puts the header in popup mode before any data arrives; setData later hands it the bean
        // and the activity.
        popEpisodesBinding.ehEpisodes.setPopData(true);
        setContentView(popEpisodesBinding.getRoot());
        popEpisodesBinding.getRoot().setBackgroundResource(R.drawable.video_player_pop_bg);
        this.activity = activity;
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // 409 dp converted to pixels for the current screen density; not focusable, and outside
        // touches close it.
        setWidth(ConvertUtils.dp2px(409));
        setFocusable(false);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.AnimationSpeed);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        TimeUtils.hideSystemNavigationBar(activity);
    }

    public void setData(DetailsBean data) {
        this.data = data;
        // The bean is kept here as well because showPopupWindow checks its type.
        popEpisodesBinding.ehEpisodes.setPopData(data, activity);

    }


    @Override
    public void showAsDropDown(View parent, int xOff, int yOff) {
        super.showAsDropDown(parent, xOff, yOff);
        TimeUtils.hideSystemNavigationBar(activity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        TimeUtils.hideSystemNavigationBar(activity);
    }

    /**
     * 弹出选集的浮窗
     *
     * @param view
     */
    public void showPopupWindow(View view) {
        // Refreshes the header's current position first, then toggles: only TV and variety items
        // open, anchored top right with no offset, while any other type, or a call while already
        // showing, dismisses instead.
        seturrentPosition();
        if (!isShowing() && (data.getNewsType() == VideoType.TV || data.getNewsType() == VideoType.VARIETY)) {
            // 仅电视剧和综艺显示在右上角
            showAtLocation(view, Gravity.RIGHT | Gravity.TOP, 0, 0);
        } else {
            dismiss();
        }
    }

    public EpisodesHeader getEpisodesHeader() {
        // Exposes the inner header so callers can work with it directly rather than through this
        // popup.
        return popEpisodesBinding.ehEpisodes;
    }

    public void seturrentPosition() {
        popEpisodesBinding.ehEpisodes.setCurrentPosition();
    }
}
