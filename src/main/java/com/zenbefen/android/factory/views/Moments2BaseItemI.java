/*
 * Splits an item view's work between creating it and binding a post. initView fills the holder's
 * view fields, and setData and setListener then read them, so initView must run on a view before
 * either of them.
 */
package com.zenbefen.android.factory.views;

import android.view.View;

import com.zenbefen.android.factory.bean.Moments2Bean;

import java.util.Map;

/**
 * What Moments2ItemViewAdapter asks of each moments item view: configure it from the module,
 * find its views, show a post and wire its clicks.
 */
public interface Moments2BaseItemI {
    /**
     * The settings map comes from the module; view kinds can read their colours and signs from it.
     */
    void setModuleData(Map<String, String> module_data);

    void setImageSize();

    void initView(Moments2ItemViewHolder holder, View convertView);

    void setData(Moments2ItemViewHolder holder, Moments2Bean bean);

    void setListener(Moments2ItemViewHolder holder, Moments2Bean bean, int position, boolean avatarClickable);
}
