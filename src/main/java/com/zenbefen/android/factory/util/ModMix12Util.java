/*
 * Builds the Bundles passed to the share and comment screens from a Mix12Bean, copying its fields
 * under the keys those screens read. goColumnShareBundle reuses the share bundle, adds a fallback
 * picture resource and opens the share screen through Go2Util.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Bundle;

import com.zenbefen.android.factory.bean.Mix12Bean;

/**
 * Share and comment bundles of the list-12 items and columns.
 */
public class ModMix12Util {

    public static Bundle getShareBundle(Mix12Bean bean) {
        Bundle bundle = new Bundle();
        // The bean must not be null, since every getter is called without a check.
        bundle.putString("title", bean.getTitle());
        bundle.putString("content", bean.getBrief());
        bundle.putString("content_url", bean.getContent_url());
        bundle.putString("pic_url", bean.getImgUrl());
        bundle.putString("id", bean.getId());
        bundle.putString("module", bean.getModule_id());
        return bundle;
    }

    public static Bundle getCommentBundle(Mix12Bean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("content_id", bean.getContent_id());
        bundle.putString("id", bean.getId());
        bundle.putString("title", bean.getTitle());
        // The comment screen takes the bundle id as app_uniqueid and the module id as
        // mod_uniqueid, while the share bundle calls the module id module.
        bundle.putString("app_uniqueid", bean.getBundle_id());
        bundle.putString("mod_uniqueid", bean.getModule_id());
        return bundle;
    }

    /** Opens the share screen for a column, with the picture to show when it has none of its own. */
    public static void goColumnShareBundle(Context context, String sign, Mix12Bean bean, int defaultPic) {
        Bundle bundle = getShareBundle(bean);
        bundle.putInt("pic_res", defaultPic);
        Go2Util.goShareActivity(context, sign, bundle, null);
    }
}
