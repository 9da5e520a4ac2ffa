/*
 * A plain enum without fields; name() gives each action's text.
 */
package com.zenbefen.android.statistics.bean;

/**
 * The member actions the statistics report (the name is the action in the report).
 */
public enum StatsActionType {
    login, logout, register
}
