package com.zenbefen.android.hoobase.base;

import androidx.appcompat.app.AppCompatActivity;

import event.HooEvent;

/**
 * Base of the web SDK's pages: they hear the SDK's events (EventBusHelper) in onEventMainThread.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public void onEventMainThread(HooEvent event) {
    }
}
