/*
 * Creates an IllegalQueryFragment when the activity is created and passes it, with the
 * activity_base_fragment_layout container id, to the object returned by f().a(), then calls a() on
 * that object.
 */
package com.ralnevex.sbwh.illegalquery;

import android.os.Bundle;
import android.support.v4.app.ap;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.BaseExitActivity;

/**
 * Description: 违章查询
 */
public class IllegalQueryActivity extends BaseExitActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IllegalQueryFragment illegalQueryFragment = new IllegalQueryFragment();
        ap fragmentTransaction = f().a();
        // The fragment is handed over only after super.onCreate has run, because the container id
        // must refer to a view that the base activity's layout already holds.
        fragmentTransaction.a(R.id.activity_base_fragment_layout, illegalQueryFragment);
        fragmentTransaction.a();
    }

}
