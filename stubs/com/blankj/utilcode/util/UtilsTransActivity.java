// Stand-in for com.blankj.utilcode.util.UtilsTransActivity: the transparent activity blankj asks permissions from;
// here the app's current activity plays that part.
package com.blankj.utilcode.util;

import androidx.fragment.app.FragmentActivity;

public class UtilsTransActivity extends FragmentActivity {
}
