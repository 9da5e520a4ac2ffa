// Stand-in for EasyPhotos' EasyCameraActivity (the EasyPhotos library, shaded into the runtime, is not served):
// a camera screen on a host without a camera: it answers "cancelled" at once.
package com.syvonix.lib.applet.externallib.easyphotos.easyphotos.ui;

import android.app.Activity;
import android.os.Bundle;

public class EasyCameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
