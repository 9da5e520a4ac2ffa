/*
 * Names the idle state and the open or close directions for left and right.
 */
package com.zenbefen.android.lib_hogeview.view

enum class DrawerMotionEventAction{
    IDLE, LEFT_OPEN,LEFT_CLOSE, RIGHT_OPEN, RIGHT_CLOSE;
}
