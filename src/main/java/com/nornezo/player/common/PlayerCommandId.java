/*
 * Integer command ids in two groups: 201 and 202, and advertising commands running 101 to 110.
 */
package com.nornezo.player.common;

public class PlayerCommandId {

    public static final int HISENSE_SWITCH_SOURCE = 201;
    public static final int HISENSE_ABANDON_SCREEN = 202;

    /**
     * 更新广告播放
     */
    public static final int AD_UPDATE_PARAMS = 101;
    /**
     * The ad ids run without gaps up to 110, and the 20x group starts above them, so a new id must
     * not reuse a value from either group.
     */
    public static final int AD_DISABLE = 102;
    public static final int AD_IGNORE_HEAD = 103;
    public static final int AD_IGNORE_MID = 104;
    public static final int AD_IGNORE_TAIL = 105;
    public static final int AD_IGNORE_CURRENT = 106;
    public static final int AD_IGNORE_ALL = 107;
    public static final int AD_PAUSE = 108;
    public static final int AD_PLAY = 109;
    public static final int AD_ADD_TIPS = 110;
}
