package com.zenbefen.android.lib_hogeview.view

/**
 *    //UNDEFINED 0  //TILE_COVERAGE 1 覆盖模式，平铺主界面  //SPREAD_OUT 2 展开配置  //STEREO_COVERAGE 3  //STEREO_ROTATION 4
 */
enum class DrawerMode {
    /**
     * The ordinal values run from 0 to 4 in the order declared, matching the numbers in the
     * comment above.
     */
    UNDEFINED, TILE_COVERAGE, SPREAD_OUT, STEREO_COVERAGE, STEREO_ROTATION;
}
