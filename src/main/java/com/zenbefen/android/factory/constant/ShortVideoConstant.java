/*
 * Holds the string keys a short video feature uses. They cover the praise event sign and action,
 * parameter names for the video list, its JSON, the current index, the user, the column and the
 * "my" view, menu style codes, and the delete and edit status events. It also holds one shared
 * runtime flag.
 */
package com.zenbefen.android.factory.constant;

public class ShortVideoConstant {

    /**
     * 点赞成功的消息
     */
    public static final String EVENT_PRAISE_SIGN = "ShortVideoPraise";
    /**
     * Pairs with EVENT_PRAISE_SIGN, which names a successful praise message.
     */
    public static final String EVENT_PRAISE_ACTION = "praiseAction";
    public static final String VIDEO_LIST = "VIDEO_LIST";
    public static final String VIDEO_LIST_JSON = "VIDEO_LIST_JSON";
    public static final String CURRENT_INDEX = "CURRENT_INDEX";
    /**
     * The two menu style values are strings, "1" for drop-down and "2" for pop-up, so compare them
     * as strings and not as ints.
     */
    public static final String UP_MENU_TYPE_DROP = "1";//下拉
    public static final String UP_MENU_TYPE_POP = "2";//弹出来
    public static final String USER_ID = "userId";

    public static final String REFRESH_AFTER_DEL_VIDEO = "refreshAfterDelVideo";//删除成功之后更新状态
    public static final String EDIT_SUCCESS = "editSuccess"; //编辑成功

    public static final String COLUMN_ID = "column_id";//栏目id
    public static final String SELECT_SORT = "select_sort";
    public static final String HIDDEN_COLUMN = "hidden_column";
    public static final String IS_MY = "is_my";

    public static final String SHOWBACKVIEW = "showBackView";
    /**
     * This is a boxed Boolean that starts as null. Reading it as a primitive before anything
     * assigns it throws a NullPointerException.
     */
    public static Boolean isHiddenCollection;

}
