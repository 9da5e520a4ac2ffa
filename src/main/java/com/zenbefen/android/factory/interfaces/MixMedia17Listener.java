/*
 * Callback handing a play list, a last position and a play flag to a video loader.
 */
package com.zenbefen.android.factory.interfaces;

import com.zenbefen.android.factory.player.bean.PlayBean;

import java.util.List;

public interface MixMedia17Listener {
    void loadVideoHandler(List<PlayBean> mPlayList, int lastPosition, boolean playFlag);
}
