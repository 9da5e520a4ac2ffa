package com.zenbefen.android.lib_hogeview.view.player

/**
 * 播放器的屏幕状态
 */
enum class PlayerScreen {
    /**
     * 正常屏幕
     */
    SCREEN_NORMAL,
    /**
     * 全屏
     */
    SCREEN_FULLSCREEN,
    /**
     * 小角窗
     */
    SCREEN_TINY;
}
