package com.zenbefen.android.statistics.bean;

/**
 * The pages the news statistics name as where an action came from.
 */
public enum StatsPageType {
    news_detail, comment_list
}
