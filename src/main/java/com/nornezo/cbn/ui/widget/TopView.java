/*
 * A title bar that inflates a generated binding into this LinearLayout and passes clicks on the
 * back icon and the share view to optional callback interfaces. Every constructor ends in init, so
 * the binding exists before any setter runs. onClick tells the two views apart by resource id and
 * skips a callback that has not been set.
 */
package com.nornezo.cbn.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.nornezo.cshd.R;
import com.nornezo.cshd.databinding.WasuLibUiTopTitleBinding;

public class TopView extends LinearLayout implements View.OnClickListener {
    private WasuLibUiTopTitleBinding topTitleBinding;

    public TopView(Context context) {
        this(context, null);
    }

    public TopView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The binding is inflated without a parent and added with MATCH_PARENT params, so its root
        // fills this layout whatever size the XML root gives.
        topTitleBinding = WasuLibUiTopTitleBinding.inflate(LayoutInflater.from(getContext()));
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(topTitleBinding.getRoot(), params);

        topTitleBinding.ivTopBack.setOnClickListener(this);
        topTitleBinding.tvTopShare.setOnClickListener(this);
    }

    /**
     * Both listeners stay null until set; a later setter replaces the earlier one, and passing
     * null turns that click off.
     */
    private OnBackClickListener mBackClickListener;
    private OnShareClickListener mShareClickListener;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_top_back) {//返回点击事件
            if (mBackClickListener != null) {
                mBackClickListener.onBackClick(view);
            }

        } else if (view.getId() == R.id.tv_top_share) {//分享点击事件
            if (mShareClickListener != null) {
                mShareClickListener.onShareClick(view);
            }
        }
    }

    public void setTitle(String title) {
        // A null or empty title leaves the previous text in place, so setTitle("") cannot clear
        // the title.
        if (!TextUtils.isEmpty(title)) {
            topTitleBinding.tvTopTitle.setText(title);
        }
    }

    // 可以通过这个重置状态，// true：可见 false：隐藏
    public void setViewVisible(boolean back, boolean title, boolean shareview) {
        if (back) {
            topTitleBinding.ivTopBack.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps each hidden view's space, so the other views do not
            // shift.
            topTitleBinding.ivTopBack.setVisibility(INVISIBLE);
        }
        if (title) {
            topTitleBinding.tvTopTitle.setVisibility(VISIBLE);
        } else {
            topTitleBinding.tvTopTitle.setVisibility(INVISIBLE);
        }
        if (shareview) {
            topTitleBinding.tvTopShare.setVisibility(VISIBLE);
        } else {
            topTitleBinding.tvTopShare.setVisibility(INVISIBLE);
        }
    }

    //修改返回image
    public void setBackIcon(int resid) {
        // The resource becomes the view background, not its image source, and resid must name a
        // drawable.
        topTitleBinding.ivTopBack.setBackground(getResources().getDrawable(resid));
    }

    //返回按钮监听事件
    public void setOnBackClickListener(OnBackClickListener backClickListener) {
        mBackClickListener = backClickListener;
    }

    //分享按钮监听事件
    public void setOnShareClickListener(OnShareClickListener shareClickListener) {
        mShareClickListener = shareClickListener;
    }

    public void setTopBackgroundColor(int resid){
        // resid is a color resource id; passing a raw color value would be looked up as an id.
        topTitleBinding.rlTop.setBackgroundColor(getResources().getColor(resid));
    }

    public interface OnBackClickListener {
        void onBackClick(View v);
    }

    public interface OnShareClickListener {
        void onShareClick(View v);
    }
}
