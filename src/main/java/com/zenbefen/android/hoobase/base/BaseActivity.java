/*
 * Subscribes every subclass to HooEvent on the main thread through EventBus's @Subscribe. The
 * method here does nothing, so subclasses override it to react.
 */
package com.zenbefen.android.hoobase.base;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.HooEvent;

/**
 * Base of the web SDK's pages: once registered with EventBusHelper they hear the SDK's events in
 * onEventMainThread.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HooEvent event) {
    }
}
