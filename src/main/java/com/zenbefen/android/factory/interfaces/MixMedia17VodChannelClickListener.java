/*
 * Callback invoked with the VodBean of a clicked channel.
 */
package com.zenbefen.android.factory.interfaces;

import com.zenbefen.android.factory.bean.VodBean;

public interface MixMedia17VodChannelClickListener {
    void clickVodChannelAction(VodBean bean);
}
