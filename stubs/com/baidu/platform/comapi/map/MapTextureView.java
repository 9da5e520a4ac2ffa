// Stand-in for com.baidu.platform.comapi.map.MapTextureView (Baidu map SDK's GL view, not served): the view
// a map view draws in; no GL runs here, so it draws nothing.
package com.baidu.platform.comapi.map;

import android.content.Context;
import android.view.TextureView;

public class MapTextureView extends TextureView {
    public MapTextureView(Context context) {
        super(context);
    }
}
