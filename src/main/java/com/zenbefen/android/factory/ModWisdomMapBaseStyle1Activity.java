/*
 * Sets up the map screen's action bar: page background from a color resource, transparent bar,
 * dark gray title, no divider and a map-specific back icon.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.modmap.R;

public class ModWisdomMapBaseStyle1Activity extends BaseSimpleActivity {
    @Override
    protected void initActionBar() {
        screenRoot.setBackgroundColor(getResources().getColor(R.color.map_page_background));
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        actionBar.setTitleColor(0xFF333333);
        actionBar.setDividerVisible(false);
        actionBar.setBackView(R.drawable.map_icon_back);
    }
}
