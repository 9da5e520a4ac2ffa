// Stand-in for the EventBus Android library's org.greenrobot.eventbus.android.AndroidComponentsImpl (the
// eventbus AAR is not served; eventbus-java is, and looks this class up on Android): logs to Logcat and
// delivers MAIN-thread events on the main looper.
package org.greenrobot.eventbus.android;

import android.os.Looper;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.HandlerPoster;
import org.greenrobot.eventbus.Logger;
import org.greenrobot.eventbus.MainThreadSupport;
import org.greenrobot.eventbus.Poster;

import java.util.logging.Level;

public class AndroidComponentsImpl extends AndroidComponents {

    public AndroidComponentsImpl() {
        super(new AndroidLogger(), new MainLooperSupport());
    }

    static final class AndroidLogger implements Logger {
        @Override
        public void log(Level level, String msg) {
            // Only two levels are used here: SEVERE logs as WARN and INFO as DEBUG, whereas
            // EventBus's AndroidLogger maps these to ERROR and INFO.
            Log.println(level.intValue() >= Level.WARNING.intValue() ? Log.WARN : Log.DEBUG, "EventBus", msg);
        }

        @Override
        public void log(Level level, String msg, Throwable th) {
            log(level, msg + "\n" + Log.getStackTraceString(th));
        }
    }

    static final class MainLooperSupport implements MainThreadSupport {
        @Override
        public boolean isMainThread() {
            return Looper.getMainLooper() == Looper.myLooper();
        }

        @Override
        public Poster createPoster(EventBus eventBus) {
            return new HandlerPoster(eventBus, Looper.getMainLooper());
        }
    }
}
