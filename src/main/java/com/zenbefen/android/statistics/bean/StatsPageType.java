/*
 * A plain enum without fields; name() gives each page's text.
 */
package com.zenbefen.android.statistics.bean;

/**
 * The page a statistics event came from.
 */
public enum StatsPageType {
    news_detail, comment_list
}
