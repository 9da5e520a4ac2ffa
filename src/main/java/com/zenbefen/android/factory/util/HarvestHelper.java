/*
 * Builds the Bundle the share screen reads, either from a content's fields or from an account.
 */
package com.zenbefen.android.factory.util;

import android.os.Bundle;

import com.zenbefen.android.factory.bean.SubscribeBean;

/**
 * The harvest (subscription account) modules' share data.
 */
public class HarvestHelper {

    /** What the share screen shows for a content: its id, title, brief as text, picture and link. */
    public static Bundle getShareBundle(String id, String title, String brief, String picUrl, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("title", title);
        bundle.putString("content", brief);
        bundle.putString("pic_url", picUrl);
        bundle.putString("content_url", url);
        return bundle;
    }

    /** What the share screen shows for an account: its name, brief, avatar and link (the share id). */
    public static Bundle getShareBundle(SubscribeBean subscribeBean, String shareId) {
        // Maps site_id to id, name to title, brief to content, indexpic to pic_url and shareId to
        // content_url; subscribeBean must not be null.
        return getShareBundle(subscribeBean.getSite_id(), subscribeBean.getName(), subscribeBean.getBrief(),
                subscribeBean.getIndexpic(), shareId);
    }
}
