package com.zenbefen.android.lib_hogeview.view.player

/**
 * 播放器界面大小
 */
enum class PlayerScale {
    /** 容器大小100% */
    SCALE_SIZE_100,
    /** 容器大小50% */
    SCALE_SIZE_50,
    /** 容器大小75% */
    SCALE_SIZE_75,
    /** 全视频的大小 */
    SCALE_SIZE_FULL;
}
