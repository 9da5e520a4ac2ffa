/*
 * Abstract listener for player UI events such as back, lock, completion, fullscreen, collect,
 * restart, episodes, clicks, definition, speed and share. Every method is an empty default, so
 * subclasses override only what they handle. Unlike ICharacterPlayerListener, onBack here takes no
 * flag and onStart receives an int state.
 */
package com.nornezo.cbn.video;

import android.view.View;

public abstract class IPlayerEventListener {
    public void onBack() {
        //默认是空实现
    }

    public void onLock(boolean flag) {
    }

    public void onCompleted() {
        //默认是空实现
    }

    public void onPrepared() {
        //默认是空实现
    }

    /**
     * The meaning of the state value is set by whoever calls this, and the default ignores it.
     */
    public void onStart(int state) {
        //默认是空实现
    }

    public void onNext() {
    }

    public void onScreenChange(boolean isFullScreen) {
        //默认是空实现
    }

    public void onFullScreen() {
        //默认是空实现
    }

    public void onCollect(View view) {
        //默认是空实现
    }

    public void onReStart() {
        //默认是空实现
    }

    public void onEpisodes() {
        //默认是空实现
    }

    public void onDoubleClick(){
        //默认是空实现
    }

    public void onSingleClick(){
        //默认是空实现
    }

    public void onThumb() {
        //默认是空实现
    }

    public void onCross() {
        //默认是空实现
    }

    public void onDefinition() {
        //默认是空实现
    }

    public void onSpeed() {
        //默认是空实现
    }

    public void onShare() {
        //默认是空实现
    }
}
