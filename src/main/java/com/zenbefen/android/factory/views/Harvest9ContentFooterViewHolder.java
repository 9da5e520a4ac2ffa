/*
 * Footer row holding a single subscribe button. Binding only stores the bean and attaches the
 * click, which posts "content_footer_subscribe_action" under the "content_footer_subscribe_sign"
 * key on the EventUtil bus, so the actual subscribe work is left to whichever code listens there.
 * resetView styles the button from module and global config and hides the whole row when the
 * module turns the button off.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.Harvest9ItemBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modharveststyle9.R;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;

public class Harvest9ContentFooterViewHolder extends Harvest9BaseHolder {

    public Harvest9ContentFooterViewHolder(Context context, ViewGroup parent) {
        super(context, R.layout.harvest9_content_footer_layout, parent);
    }

    @Override
    public void setData(Harvest9ItemBean itemBaseBean) {
        this.itemBaseBean = itemBaseBean;
        setListener();
    }

    @Override
    public void setListener() {
        retrieveView(R.id.harvest9_content_footer_subscribe_tv).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                EventUtil.getInstance().post("content_footer_subscribe_sign", "content_footer_subscribe_action", "");
            }
        });
    }

    @Override
    public void resetView() {
        String subscribed_button_text = ConfigureUtils.getMultiValue(module_data, "attrs/subscriptionCopy", "");
        boolean subscribed_button_has_border = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/subscribed_button_has_border", "1"));
        String subscribed_button_bg_color = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/subscribed_button_bg_color", "#ffffff");
        boolean showFooterSubscribeBtn = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/is_show_subscribe_btn", "1"));
        setTextView(R.id.harvest9_content_footer_subscribe_tv, TextUtils.isEmpty(subscribed_button_text) ? ResourceUtils.getString(R.string.harvest_unsubscribe) : subscribed_button_text);
        setTexColor(R.id.harvest9_content_footer_subscribe_tv, Variable.MAIN_COLOR);
        if (subscribed_button_has_border) {
            retrieveView(R.id.harvest9_content_footer_subscribe_tv).setBackground(ShapeUtil.getDrawable(SizeUtils.dp2px(11.5F), ColorUtil.getColor(subscribed_button_bg_color), SizeUtils.dp2px(1), Variable.MAIN_COLOR));//背景颜色和描边颜色
        } else {
            retrieveView(R.id.harvest9_content_footer_subscribe_tv).setBackground(ShapeUtil.getDrawable(SizeUtils.dp2px(11.5F), ColorUtil.getColor(subscribed_button_bg_color)));//背景颜色
        }

        // is_show_subscribe_btn defaults to "1", so the footer is visible unless the module turns
        // it off.
        if (showFooterSubscribeBtn) {
            Util.setVisibility(itemView, View.VISIBLE);
        } else {
            Util.setVisibility(itemView, View.GONE);
        }
    }
}
