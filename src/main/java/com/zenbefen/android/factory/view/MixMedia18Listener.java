/*
 * Callback that hands a media item and its play data to a video-loading handler.
 */
package com.zenbefen.android.factory.view;

import com.zenbefen.android.factory.bean.MixMediaBean;
import com.zenbefen.android.factory.player.bean.PlayBean;

public interface MixMedia18Listener {
    void loadVideoHandler(MixMediaBean bean, PlayBean playBean);
}
