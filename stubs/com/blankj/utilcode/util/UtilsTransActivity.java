// Stand-in for com.blankj.utilcode.util.UtilsTransActivity: the transparent activity blankj asks permissions from.
// PermissionUtils starts it; it shows the request's rationale, asks the system, and closes once the user has answered.
package com.blankj.utilcode.util;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class UtilsTransActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionUtils.onCreated(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores requestCode and the results; report() rechecks every permission itself.
        PermissionUtils.onAnswered(this);
    }
}
