/*
 * Holds the subscription module's saved-position key, three tab labels kept as literal Chinese
 * text, and three action strings whose values equal their constant names.
 */
package com.zenbefen.android.factory.constants;

/**
 * 使用: 订阅模块
 */
public class Harvest9Constants {

    public static final String HarvestCurrentPosition = "harvest9_cur_pos";
    public static final String ALL = "全部频道";
    public static final String SUBSCRIBED = "订阅";
    public static final String HOT = "热门";

    public static final String SUB_ACTION_GO_LOGIN = "SUB_ACTION_GO_LOGIN";       // 需要登陆
    public static final String SUB_ACTION_REFRESH_CONTENT = "SUB_ACTION_REFRESH_CONTENT"; // 刷新内容
    public static final String SUB_ACTION_SUCCESS = "SUB_ACTION_SUCCESS";       // 订阅成功

}
