/*
 * getValue returns a string equal to each constant's name; renaming a constant leaves that string
 * unchanged.
 */
package com.zenbefen.android.statistics.bean;

/**
 * The content types the news statistics report.
 */
public enum StatsContentType {
    news("news"), vod("vod"), live("live"), tuji("tuji"), special("special"), change_city("change_city");

    private final String value;

    StatsContentType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
