/*
 * Provides a reusable title bar: it inflates the bound layout into itself, forwards clicks on the
 * back icon and the right button to two optional listener interfaces, and offers setters for the
 * title, the icons, the background colour and which parts are visible. Every constructor chains
 * into the four-argument one, which calls init, so the binding exists before any setter can run.
 */
package com.nornezo.cshd.media.channel.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.nornezo.cshd.R;
import com.nornezo.cshd.databinding.WasuLayoutTopTitleBinding;

public class TopView extends LinearLayout implements View.OnClickListener {
    public TopView(Context context) {
        this(context, null);
    }

    private void init() {
        // Inflated with no parent, so the layout root's own layout params are dropped; addView
        // below gives it MATCH_PARENT in both directions instead.
        topTitleBinding = WasuLayoutTopTitleBinding.inflate(LayoutInflater.from(getContext()));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        addView(topTitleBinding.getRoot(), layoutParams);
        topTitleBinding.ivTopBack.setOnClickListener(this);
        topTitleBinding.btnTopRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view ID; a click while no listener is set is ignored.
        if (v.getId() == R.id.iv_top_back) {
            if (mBackClickListener != null) mBackClickListener.onBackClick(v);
        } else if (v.getId() == R.id.btn_top_right) {
            if (mBtnRightClickListener != null) mBtnRightClickListener.onBtnClick(v);
        }
    }

    public interface OnBackClickListener {
        void onBackClick(View v);
    }

    public interface OnBtnRightClickListener {
        void onBtnClick(View v);
    }

    private WasuLayoutTopTitleBinding topTitleBinding;

    public void setTitle(String title) {
        // Null or empty titles are skipped, so the previous text stays on screen rather than being
        // cleared.
        if (!TextUtils.isEmpty(title)) {
            topTitleBinding.tvTopTitle.setText(title);
        }
    }

    /**
     * 根据条件 判断组件显示
     *
     * @param backVisible  返回显示 否
     * @param titleVisible 标题显示 否
     * @param rightVisible 右侧按钮显示 否
     */
    public void setViewVisible(boolean backVisible, boolean titleVisible, boolean rightVisible) {
        // INVISIBLE rather than GONE keeps each hidden part's space in the layout.
        topTitleBinding.ivTopBack.setVisibility(backVisible ? VISIBLE : INVISIBLE);
        topTitleBinding.tvTopTitle.setVisibility(titleVisible ? VISIBLE : INVISIBLE);
        topTitleBinding.btnTopRight.setVisibility(rightVisible ? VISIBLE : INVISIBLE);
    }

    public TopView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Every public constructor ends here, so init runs once per instance; the listener fields
        // have no initialisers that could reset state after it.
        init();
    }

    public void setBackIcon(int icon) {
        // Sets the drawable as the back icon's background, not its image; icon must be a drawable
        // resource ID.
        topTitleBinding.ivTopBack.setBackground(getResources().getDrawable(icon));
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.mBackClickListener = listener;
    }

    public void setOnBtnRightClickListener(OnBtnRightClickListener listener) {
        this.mBtnRightClickListener = listener;
    }

    public void setRightIcon(int icon) {
        // Unlike setBackIcon, this replaces the image content of the right button.
        topTitleBinding.btnTopRight.setImageResource(icon);
    }

    public void setTopBackgroundColor(int bgColor) {
        // bgColor is a colour resource ID resolved through Resources, not a packed colour value.
        topTitleBinding.rlTop.setBackgroundColor(getResources().getColor(bgColor));
    }

    private OnBackClickListener mBackClickListener;
    private OnBtnRightClickListener mBtnRightClickListener;
}
