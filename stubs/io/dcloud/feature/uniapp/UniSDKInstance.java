// Stand-in for DCloud uni-app's io.dcloud.feature.uniapp.UniSDKInstance: the uni page a module or
// component serves, with its host context.
package io.dcloud.feature.uniapp;

import android.content.Context;

public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
