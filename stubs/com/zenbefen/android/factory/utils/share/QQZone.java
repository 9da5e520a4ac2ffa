// Stand-in for the app's QQZone share platform (com.zenbefen.android.factory.utils.share.QQZone), which
// wraps a share SDK that is not served: it answers as a device without that app, so nothing is shared.
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class QQZone implements IShare {
    private final Activity activity;

    public QQZone(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String getPlatform() {
        return "QQZone";
    }

    @Override
    public boolean share(Bundle bundle) {
        if (activity != null) {
            Toast.makeText(activity, "未安装该应用，无法分享", Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
