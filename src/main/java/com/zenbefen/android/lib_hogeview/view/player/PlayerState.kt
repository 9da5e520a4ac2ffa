package com.zenbefen.android.lib_hogeview.view.player

/**
 * 播放器的状态
 */
enum class PlayerState {
    /**
     * 初始状态
     */
    STATE_NORMAL,
    /**
     * 准备中状态
     */
    STATE_PREPARING,
    /**
     * 准备完成
     */
    STATE_PREPARED,
    /**
     * 播放中
     */
    STATE_PLAYING,
    /**
     * 暂停
     */
    STATE_PAUSE,
    /**
     * 播放完成
     */
    STATE_AUTO_COMPLETE,
    /**
     * 播放错误
     */
    STATE_ERROR;
}
