// Stand-in for io.reactivex.android.schedulers.AndroidSchedulers (RxAndroid, an aar): a Scheduler on the main looper.
package io.reactivex.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class AndroidSchedulers {
    private static final Scheduler MAIN = Schedulers.from(command -> new Handler(Looper.getMainLooper()).post(command));

    private AndroidSchedulers() {}

    public static Scheduler mainThread() {
        return MAIN;
    }

    /**
     * A null looper fails only when a task runs, while RxAndroid throws at once.
     */
    public static Scheduler from(Looper looper) {
        return Schedulers.from(command -> new Handler(looper).post(command));
    }
}
