// Stand-in for the app's WeiXin share platform (com.zenbefen.android.factory.utils.share.WeiXin), which
// wraps a share SDK that is not served: it answers as a device without that app, so nothing is shared.
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class WeiXin implements IShare {
    private final Activity activity;

    public WeiXin(Activity activity, boolean isMiniProgram) {
        this.activity = activity;
    }

    @Override
    public String getPlatform() {
        return "WeiXinFriend";
    }

    @Override
    public boolean share(Bundle bundle) {
        if (activity != null) {
            Toast.makeText(activity, "未安装该应用，无法分享", Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
