// Stand-in for the app's QQ share platform (com.zenbefen.android.factory.utils.share.QQ), which
// wraps a share SDK that is not served: it answers as a device without that app, so nothing is shared.
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class QQ implements IShare {
    private final Activity activity;

    public QQ(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String getPlatform() {
        return "QQ";
    }

    @Override
    public boolean share(Bundle bundle) {
        if (activity != null) {
            Toast.makeText(activity, "未安装该应用，无法分享", Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
