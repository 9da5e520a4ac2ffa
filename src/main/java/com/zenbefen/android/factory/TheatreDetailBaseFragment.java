/*
 * Sets the action bar title from the title field when it is non-empty. When the module setting
 * attrs/isOpenShare converts to true, it also adds a share icon as action bar menu 3.
 */
package com.zenbefen.android.factory;

import android.text.TextUtils;
import android.widget.ImageView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.ConvertUtils;

public class TheatreDetailBaseFragment extends BaseSimpleFragment {
    protected String id;
    protected String title;
    protected String brief;

    @Override
    protected void initActionBar() {
        super.initActionBar();
        if (!TextUtils.isEmpty(title)) {
            actionBar.setTitle(title);
        }
        // The default "0" leaves sharing off when module_data has no attrs/isOpenShare entry.
        if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0"))) {
            ImageView shareIconView = new ImageView(mContext);
            shareIconView.setPadding(Util.toDip(0), 0, Util.toDip(0), 0);
            shareIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            actionBar.addMenu(3, shareIconView);
        }
    }

}
