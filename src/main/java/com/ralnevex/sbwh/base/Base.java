package com.ralnevex.sbwh.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens.
 */
public class Base extends FragmentActivity {
}
