/*
 * Reuses the short video 4 comment adapter unchanged: same layout, same bean cast and the same
 * fallbacks for name and time.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;

/** The comments in the short video 8 comment popup, shown as in short video 4. */
public class ModShortVideo8CommentListAdapter extends ModShortVideo4CommentListAdapter {

    public ModShortVideo8CommentListAdapter(Context context) {
        super(context);
    }
}
