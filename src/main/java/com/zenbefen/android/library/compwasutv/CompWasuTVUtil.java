/*
 * Initializes a third-party video library through the app's third-party initializer hook, and
 * opens that library's label-filtering activity for either series or movies, told apart only by
 * the CLICK_TYPE extra.
 */
package com.zenbefen.android.library.compwasutv;

import android.content.Context;
import android.content.Intent;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.thirdlib.ThirdLibInitialize;
import com.nornezo.cshd.WSConfig;
import com.nornezo.cshd.media.channel.activity.FiltrateLabelActivity;

public class CompWasuTVUtil implements ThirdLibInitialize {

    @Override
    public void init(Context context) {
        // The passed context is not used; the library is set up with the application singleton
        // instead.
        WSConfig.init(BaseApplication.getInstance());
    }

    public static void goSeriesPage(Context context) {
        Intent intent = new Intent(context, FiltrateLabelActivity.class);
        intent.putExtra("CLICK_TYPE", "series");
        context.startActivity(intent);
    }

    public static void goMoviePage(Context context) {
        Intent intent = new Intent(context, FiltrateLabelActivity.class);
        intent.putExtra("CLICK_TYPE", "movie");
        context.startActivity(intent);
    }
}
