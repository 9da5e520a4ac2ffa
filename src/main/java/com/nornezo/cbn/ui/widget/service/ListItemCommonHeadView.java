/*
 * Custom view whose generated binding holds two text views, a title and a description, which
 * callers fill through two setters. The binding is reached through getBinding() from the
 * BaseWidget parent. The four constructors only forward to the matching parent constructors, and
 * no setup of its own runs.
 */
package com.nornezo.cbn.ui.widget.service;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nornezo.cbn.base.widget.BaseWidget;
import com.nornezo.cshd.databinding.WasuLibUiWidgetServiceListCommonHeadBinding;

public class ListItemCommonHeadView extends BaseWidget<WasuLibUiWidgetServiceListCommonHeadBinding> {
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

    /**
     * The hook is overridden empty, so XML attributes and the default style are not read here, and
     * no text is set until a setter is called.
     */
    @Override
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    /**
     * Writes the text straight into the binding's description view, replacing any earlier value.
     */
    public void setDesc(String desc){
        getBinding().tvDesc.setText(desc);
    }

    /**
     * Writes the text straight into the binding's title view. It is independent of setDesc, so the
     * two can be called in either order.
     */
    public void setTitle(String title){
        getBinding().tvTitle.setText(title);
    }
}
