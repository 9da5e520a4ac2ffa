/*
 * Header row view holding a title and a description text view, reached through the inflated
 * binding that BaseWidget supplies; it needs no setup of its own at construction.
 */
package com.nornezo.cbn.ui.widget.mine;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nornezo.cbn.base.widget.BaseWidget;
import com.nornezo.cshd.databinding.WasuLibUiWidgetMineListCommonHeadBinding;

public class ListItemCommonHeadView extends BaseWidget<WasuLibUiWidgetMineListCommonHeadBinding> {
    public ListItemCommonHeadView(@NonNull Context context) {
        super(context);
    }

    public ListItemCommonHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ListItemCommonHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ListItemCommonHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {

    }

    /**
     * Fills both views with fixed literals rather than caller data.
     */
    public void setData() {
        getBinding().tvTitle.setText("我的业务");
        getBinding().tvDesc.setText("全部业务");
    }
    public void setTitle(String title) {
        getBinding().tvTitle.setText(title);
    }
    public void setDesc(String desc) {
        getBinding().tvDesc.setText(desc);
    }
    /**
     * GONE removes the description from layout, and setDesc only changes the text, so the
     * description stays hidden after this call.
     */
    public void hideDesc() {
        getBinding().tvDesc.setVisibility(GONE);
    }

}
