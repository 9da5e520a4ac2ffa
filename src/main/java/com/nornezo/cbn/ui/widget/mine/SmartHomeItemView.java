/*
 * List item view with an icon, a name, a count and an optional tag label, each set on its own
 * through the binding that BaseWidget supplies. The setters only write view state, so they can be
 * called in any order.
 */
package com.nornezo.cbn.ui.widget.mine;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nornezo.cbn.base.widget.BaseWidget;
import com.nornezo.cbn.common.utilcode.util.StringUtils;
import com.nornezo.cbn.network.base.entity.ManualEntity;
import com.nornezo.cshd.R;
import com.nornezo.cshd.databinding.WasuLibUiWidgetMineSmarthomeItemBinding;

public class SmartHomeItemView extends BaseWidget<WasuLibUiWidgetMineSmarthomeItemBinding> {
    public SmartHomeItemView(@NonNull Context context) {
        super(context);
    }

    public SmartHomeItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartHomeItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SmartHomeItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {

    }

    public void setData(ManualEntity data) {
        // The icon view receives the whole entity along with a placeholder drawable.
        getBinding().ivIcon.setData(data, R.drawable.ic_placeholder_logo);
    }

    public void setName(String name) {
        getBinding().tvTitle.setText(name);
    }

    /**
     * The count is taken as a String, so any number formatting is up to the caller.
     */
    public void setCount(String count) {
        getBinding().tvNum.setText(count);
    }

    public void setCreateTitle(String title){
        // An empty title hides the tag with GONE so it takes no space; any other title, such as
        // "New", sets the text and shows the tag again.
        if (StringUtils.isEmpty(title)){
            getBinding().tvTitleNew.setVisibility(GONE);
        }else {
            getBinding().tvTitleNew.setText(title);
            getBinding().tvTitleNew.setVisibility(VISIBLE);
        }

    }

}
