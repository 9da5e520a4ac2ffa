/*
 * Gates factory screens on a permission check and on agreement to a privacy text, both reporting
 * through the same two-way callback. checkPermissionAction only checks its inputs before
 * confirming. showPermissionPrivacy keeps an agreement in shared preferences, so each key's prompt
 * is shown until the user agrees once.
 */
package com.zenbefen.android.factory.util.permission;

import android.content.Context;

/**
 * Permission prompts of the factory screens.
 */
public class PermissionBaseUtil {
    /** The user's answer to a permission prompt. */
    public interface PermissionCallbck {
        void confirm();

        void cancle();
    }

    /**
     * Lets the caller go on to check and ask for the permissions (confirm); without a context or
     * permissions the request is cancelled.
     */
    public static void checkPermissionAction(Context context, String[] permissions, PermissionCallbck callbck) {
        // With no callback there is nobody to tell, so nothing happens at all.
        if (callbck == null) {
            return;
        }
        // An empty permissions array is not null, so it still confirms.
        if (context == null || permissions == null) {
            callbck.cancle();
            return;
        }
        callbck.confirm();
    }

    /**
     * Asks the user to agree to the privacy text (html) named by key; an answer already kept under
     * SP_VERSION_FOR_PRIVACY + key goes on at once. Agreeing keeps the answer.
     */
    public static void showPermissionPrivacy(final Context context, String title, String tip, float lineSpacingDp, final String key,
                                             final PermissionCallbck callbck) {
        final com.zenbefen.android.util.SharedPreferenceService sp = com.zenbefen.android.util.SharedPreferenceService.getInstance(context);
        // The stored answer is keyed by the SP_VERSION_FOR_PRIVACY prefix plus key, so each key is
        // agreed to separately.
        final String spKey = com.zenbefen.android.factory.constants.Constants.SP_VERSION_FOR_PRIVACY + key;
        // Any non-empty stored value counts as agreed; the agree button is the only code here that
        // writes one.
        if (!android.text.TextUtils.isEmpty(sp.get(spKey, ""))) {
            if (callbck != null) callbck.confirm();
            return;
        }
        // Not cancelable, so the user must pick a button; refusing stores nothing, and the prompt
        // shows again on the next call.
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(android.text.Html.fromHtml(tip == null ? "" : tip, android.text.Html.FROM_HTML_MODE_LEGACY))
                .setCancelable(false)
                .setPositiveButton("同意", (d, which) -> {
                    // "1" is written before confirm runs, so an agreement is kept even if the
                    // callback fails.
                    sp.put(spKey, "1");
                    if (callbck != null) callbck.confirm();
                })
                .setNegativeButton("不同意", (d, which) -> {
                    if (callbck != null) callbck.cancle();
                })
                .show();
        // The message view is looked up only after show(), when the dialog's views exist;
        // LinkMovementMethod makes links in the html tip tappable.
        android.widget.TextView message = dialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setLineSpacing(com.zenbefen.android.factory.util.Util.dip2px(lineSpacingDp), 1f);
            message.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        }
    }
}
