/*
 * Header row view showing a title and a points figure through the binding that BaseWidget
 * supplies; init adds nothing at construction.
 */
package com.nornezo.cbn.ui.widget.mine;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nornezo.cbn.base.widget.BaseWidget;
import com.nornezo.cshd.databinding.WasuLibUiWidgetMineListIntegralHeadBinding;

public class ListItemIntegralHeadView extends BaseWidget<WasuLibUiWidgetMineListIntegralHeadBinding> {
    public ListItemIntegralHeadView(@NonNull Context context) {
        super(context);
    }

    public ListItemIntegralHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ListItemIntegralHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ListItemIntegralHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {

    }

    /**
     * Takes no input and writes fixed literals into both views, so the figure shown is 3450 each
     * time this runs.
     */
    public void setData() {
        getBinding().tvTitle.setText("我的积分");
        getBinding().tvIntegral.setText("3450");
    }

}
