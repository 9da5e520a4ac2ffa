/*
 * Callbacks for a share action and for commenting on one short-video item.
 */
package com.zenbefen.android.factory.listener;

import com.zenbefen.android.factory.bean.ShortVideo4Bean;

public interface ShortVideo4ActionListener {
    void onShare();

    void onComment(ShortVideo4Bean item);
}
