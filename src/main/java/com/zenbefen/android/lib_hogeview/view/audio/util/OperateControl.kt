/*
 * Six playback commands held as plain constants; the enum itself has no behavior.
 */
package com.zenbefen.android.lib_hogeview.view.audio.util

enum class OperateControl {
    OnPrepared,
    Next,
    SetSeek,
    Play,
    Pause,
    PlayIndex
}
