package com.zenbefen.android.statistics.bean;

/**
 * The page a statistics event came from.
 */
public enum StatsPageType {
    comment_list
}
