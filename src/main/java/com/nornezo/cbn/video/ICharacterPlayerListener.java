/*
 * Base callback class for a player whose hooks cover back, lock, completion, pause, start, next,
 * prepare, screen change, double click, comment, like, speed, share and comment-list events. Each
 * hook is an empty default, so a subclass overrides only the events it needs. Because the class is
 * abstract, it must still be subclassed even when nothing is overridden.
 */
package com.nornezo.cbn.video;

import android.view.View;

public abstract class ICharacterPlayerListener {
    public void onBack(boolean flag) {
        //默认是空实现
    }

    public void onLock(boolean flag) {
    }

    public void onCompleted() {
        //默认是空实现
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onNext() {
    }

    public void onPrepared() {
        //默认是空实现
    }

    public void onScreenChange(boolean isFullScreen) {
        //默认是空实现
    }

    public void onDoubleClick(){
        //默认是空实现
    }

    public void comment(View view) {
        //默认是空实现
    }

    public void flit() {
    }

    public void like(View view) {
    }

    public void onSpeed() {
        //默认是空实现
    }

    public void onShare() {
        //默认是空实现
    }

    public void showCommentList(View view) {
    }
}
