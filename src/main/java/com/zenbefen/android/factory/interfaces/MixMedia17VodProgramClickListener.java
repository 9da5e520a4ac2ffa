/*
 * Callback handing an on-demand list and the selected index to a video loader.
 */
package com.zenbefen.android.factory.interfaces;

import com.zenbefen.android.factory.bean.VodBean;

import java.util.ArrayList;

public interface MixMedia17VodProgramClickListener {
    void loadVideoHandler(ArrayList<VodBean> mVodData, int vodSelected);
}
