/*
 * Six actions, each holding a string equal to its name; getValue returns it, and renaming a
 * constant leaves the string unchanged.
 */
package com.zenbefen.android.statistics.bean;

/**
 * The actions the news statistics report (its value is the action's name in the report).
 */
public enum StatsEventType {
    click("click"), like("like"), comment("comment"), collect("collect"), collect_cancel("collect_cancel"), share("share");

    private final String value;

    StatsEventType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
