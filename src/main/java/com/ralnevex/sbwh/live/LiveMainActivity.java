/*
 * Creates a LiveFragment when the activity is created and passes it, with the
 * activity_base_fragment_layout container id, to the object returned by f().a(), then calls a() on
 * that object.
 */
package com.ralnevex.sbwh.live;

import android.os.Bundle;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.BaseExitActivity;

/**
 * Description: 直播模块
 */
public class LiveMainActivity extends BaseExitActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LiveFragment liveFragment = new LiveFragment();
        android.support.v4.app.ap fragmentTransaction = f().a();
        fragmentTransaction.a(R.id.activity_base_fragment_layout, liveFragment);
        fragmentTransaction.a();

    }

}
