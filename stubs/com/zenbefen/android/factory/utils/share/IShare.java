// Stand-in for the app's share-platform interface com.zenbefen.android.factory.utils.share.IShare
// (its platforms wrap the WeChat/QQ/Sina/DingTalk SDKs, which are not served).
package com.zenbefen.android.factory.utils.share;

import android.os.Bundle;

public interface IShare {
    /** The platform's name. */
    String getPlatform();

    /** Shares the bundle's content; false when the platform cannot share. */
    boolean share(Bundle bundle);
}
