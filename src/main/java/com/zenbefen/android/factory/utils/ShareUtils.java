/*
 * Prepares sharing in three ways. startShare tags the bundle with the module sign and hands it to
 * a platform. getShareLink builds a page url under ShareVariable.share_url_prefix. getShareContent
 * turns HTML into a plain share text of at most 100 characters.
 */
package com.zenbefen.android.factory.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import com.zenbefen.android.factory.constants.ShareVariable;
import com.zenbefen.android.factory.utils.share.IShare;

/**
 * Share links and texts built from a content's module and id.
 */
public class ShareUtils {

    private static final int SHARE_CONTENT_LENGTH = 100;

    /** Shares the bundle's content from a module (sign) straight to one platform. */
    public static boolean startShare(Activity activity, String sign, IShare platform, Bundle bundle, boolean isDirect) {
        // Returns false without sharing when any of these arguments is null; otherwise it returns
        // the platform's result.
        if (activity == null || platform == null || bundle == null) {
            return false;
        }
        // Writes into the caller's bundle, so the sign stays in it after the call.
        bundle.putString("sign", sign);
        return platform.share(bundle);
    }

    /** The share page of a content under the configured prefix; "" without a prefix. */
    public static String getShareLink(String moduleId, String id, String infoId, String infoType) {
        if (TextUtils.isEmpty(ShareVariable.share_url_prefix)) {
            return "";
        }
        StringBuilder link = new StringBuilder(ShareVariable.share_url_prefix);
        // Keeps the query valid whether or not the prefix already has one. Prefix "p" with ids
        // "news" and "7" gives "p?module_id=news&id=7", while a prefix that already holds "?" gets
        // "&" instead.
        link.append(ShareVariable.share_url_prefix.contains("?") ? "&" : "?");
        link.append("module_id=").append(moduleId).append("&id=").append(id);
        if (!TextUtils.isEmpty(infoId)) {
            link.append("&infoId=").append(infoId);
        }
        if (!TextUtils.isEmpty(infoType)) {
            link.append("&infoType=").append(infoType);
        }
        return link.toString();
    }

    /** The text of a brief or content without its markup, cut to the length a share card shows. */
    public static String getShareContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        // Html.fromHtml drops tags and decodes entities before the text is trimmed.
        String text = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY).toString().trim();
        // Example: a 250-character text keeps its first 100 characters.
        return text.length() > SHARE_CONTENT_LENGTH ? text.substring(0, SHARE_CONTENT_LENGTH) : text;
    }
}
