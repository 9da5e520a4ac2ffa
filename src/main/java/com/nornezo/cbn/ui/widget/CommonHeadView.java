/*
 * Page header with a back button, a title and a cancel text. Taps on back and cancel are debounced
 * through ClickUtils and forwarded to the single HeadBackListener given to setListener; taps made
 * before a listener is set are dropped. The remaining setters restyle the title, the cancel text
 * and the back button directly on the binding.
 */
package com.nornezo.cbn.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.nornezo.cbn.base.widget.BaseWidget;
import com.nornezo.cbn.common.utilcode.util.ClickUtils;
import com.nornezo.cshd.R;
import com.nornezo.cshd.databinding.WasuLibUiWidgetCommonHeadViewBinding;

/**
 * 功能：页面通用头部
 */
public class CommonHeadView extends BaseWidget<WasuLibUiWidgetCommonHeadViewBinding> {

    /**
     * Holds one listener at most; setListener replaces it, and null silences both buttons again.
     */
    private HeadBackListener mListener;

    public CommonHeadView(@NonNull Context context) {
        super(context);
    }

    public CommonHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommonHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // mListener is read at click time, so a listener set after init still receives events.
        getBinding().btnBack.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                if (mListener != null) {
                    mListener.onBack();
                }
            }
        });
        getBinding().tvCancel.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
    }

    public void setTitle(String title) {
        getBinding().tvTitle.setText(title);
    }

    /**
     * Only "left" changes anything; any other value, including null, keeps the layout from XML.
     * The title is anchored to the right of the back button with a 10dp start margin, and its
     * parent start and end constraints are set to -1 (unset) so they no longer pull on it. This
     * method cannot restore the earlier anchoring.
     */
    public void setTitleConstraint(String gravity) {
        if ("left".equals(gravity)) {//居左
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getBinding().tvTitle.getLayoutParams();
            // applyDimension turns 10dp into pixels for this screen, for example 10 px at density
            // 1.0 and 30 px at 3.0; the cast truncates any fraction.
            layoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics()));
            layoutParams.leftToRight = R.id.btn_back;
            layoutParams.startToStart = -1;
            layoutParams.endToEnd = -1;
            // Setting the params back makes the view request a layout with the edited constraints.
            getBinding().tvTitle.setLayoutParams(layoutParams);
        }
    }


    public void setListener(HeadBackListener listener) {
        mListener = listener;
    }

    public void setCancel(String cancel) {
        getBinding().tvCancel.setText(cancel);
    }

    public void setCancelColor(int color) {
        getBinding().tvCancel.setTextColor(color);
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setCancelVisibility(int visibility) {
        getBinding().tvCancel.setVisibility(visibility);
    }


    /**
     * Replaces the back button's background with the drawable resource resId; this is not an image
     * source.
     */
    public void setBack(int resId) {
        getBinding().btnBack.setBackgroundResource(resId);
    }

    public interface HeadBackListener {

        void onBack();

        void onCancel();
    }
}
