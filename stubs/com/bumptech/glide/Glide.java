// Stand-in for com.bumptech.glide.Glide: entry point that hands out RequestManagers and clears its caches.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

public class Glide {
    private static Glide instance;
    private final Context context;

    private Glide(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized Glide get(Context context) {
        if (instance == null) instance = new Glide(context);
        return instance;
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static RequestManager with(Activity activity) {
        return new RequestManager(activity);
    }

    public static RequestManager with(Fragment fragment) {
        return new RequestManager(fragment.requireContext());
    }

    public static RequestManager with(View view) {
        return new RequestManager(view.getContext());
    }

    public void clearMemory() {
        RequestBuilder.clearMemoryCache();
    }

    /**
     * Does nothing in this stub; Glide's clearDiskCache empties its disk cache and must run off
     * the main thread.
     */
    public void clearDiskCache() {
        // nothing is cached on disk
    }
}
