// Stand-in for DCloud uni-app's io.dcloud.feature.uniapp.common.UniModule: a native module uni-app pages call.
// No uni-app engine runs here, so no page calls it; mUniSDKInstance is the page the module serves.
package io.dcloud.feature.uniapp.common;

import android.content.Intent;

import io.dcloud.feature.uniapp.UniSDKInstance;

public abstract class UniModule {
    public UniSDKInstance mUniSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
