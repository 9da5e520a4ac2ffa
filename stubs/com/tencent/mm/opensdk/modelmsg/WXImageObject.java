// Stand-in for WeChat OpenSDK's com.tencent.mm.opensdk.modelmsg.WXImageObject (WeChat SDK, not served): an image to share.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public Bitmap bitmap;

    public WXImageObject() {}

    public WXImageObject(Bitmap bitmap) { this.bitmap = bitmap; }
}
