/*
 * Callbacks for short video actions.
 */
package com.zenbefen.android.factory.listener;

import com.zenbefen.android.factory.bean.ShortVideo8Bean;

/**
 * Actions from a short video page; only onComment names its item.
 */
public interface ShortVideo8ActionListener {
    /**
     * Share carries no item.
     */
    void onShare();

    void onComment(ShortVideo8Bean item);
}
