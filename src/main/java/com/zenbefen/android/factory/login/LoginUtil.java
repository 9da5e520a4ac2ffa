/*
 * Runs a step right away for a signed-in member, or keeps it as the single pending listener and
 * opens sign-in. The singleton registers itself on the event bus. When a LoginEvent for sign-in
 * arrives, it clears the pending listener and calls it once on the main thread.
 */
package com.zenbefen.android.factory.login;

import android.content.Context;

import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.lib_architecture.util.CommonMethods;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sign-in for the factory screens: a step that needs a signed-in user goes on at once when there is
 * one; otherwise the login screen opens and the step goes on when the {@link LoginEvent} arrives.
 */
public class LoginUtil {
    private static LoginUtil instance;
    private Context context;
    private ILoginListener pending;

    /**
     * The singleton keeps the most recent non-null context it was given and uses it for callbacks
     * and for opening sign-in.
     */
    public static synchronized LoginUtil getInstance(Context context) {
        if (instance == null) instance = new LoginUtil();
        if (context != null) instance.context = context;
        return instance;
    }

    public void goLogin(String sign, ILoginListener listener) {
        goLogin(sign, null, listener);
    }

    public void goLogin(String sign, String className, ILoginListener listener) {
        // MemberManager's token check decides; when it passes, the listener runs synchronously and
        // nothing is registered.
        if (MemberManager.isUserLogin()) {
            if (listener != null) listener.onLoginSuccess(context);
            return;
        }
        // Only one step can wait at a time, so a second call before sign-in replaces the first
        // listener.
        pending = listener;
        if (listener != null && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // When Go2Util reports that it opened nothing, the app's own sign-in is opened instead.
        if (!Go2Util.goLoginActivity(context, sign)) {
            CommonMethods.Companion.openLogin(null);
        }
    }

    /** Opens the screen className of sign with bundle once a user is signed in (at once when one is). */
    public static void goLoginGo2(final Context context, final String sign, final String className, final android.os.Bundle bundle) {
        // className reaches the screen only through this listener; goLogin itself does not read
        // it.
        getInstance(context).goLogin(sign, className, new ILoginListener() {
            @Override
            public void onLoginSuccess(Context ctx) {
                // Opens the screen with the context captured from goLoginGo2, not with the one
                // passed to the callback.
                Go2Util.startDetailActivity(context, sign, className, null, bundle);
            }
        });
    }

    public void register(Object subscriber) {
        // Null and already-registered subscribers are skipped, so repeated calls do not register
        // twice.
        if (subscriber == null || EventBus.getDefault().isRegistered(subscriber)) return;
        try {
            EventBus.getDefault().register(subscriber);
        } catch (RuntimeException e) {
            // a class without a LoginEvent subscriber has nothing to receive
        }
    }

    public void unregister(Object subscriber) {
        if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().unregister(subscriber);
    }

    /** Goes on with the step that waited for the sign-in. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // Sign-out events, and events with no step waiting, change nothing.
        ILoginListener listener = pending;
        if (event == null || !event.isLogin() || listener == null) return;
        // The listener is cleared before it is called, so a goLogin inside the callback can set a
        // new pending step.
        pending = null;
        listener.onLoginSuccess(context);
    }
}
