/*
 * Rewrites a PlayItem's URL before playback. The URL is first passed through
 * MediaUtil.getRealPlayUrl with the stored decode and CDN modes. When safe URLs are enabled, the
 * result is then signed by MediaUtil.getSafePlayUrl using the key, the token and the current
 * TimeSync time.
 */
package com.nornezo.player;

import android.content.Context;
import android.text.TextUtils;

import com.nornezo.player.util.MediaUtil;
import com.nornezo.time.TimeSync;

import com.nornezo.log.WLog;

import com.nornezo.util.Preconditions;

public class PlayItemTransformDecode implements IPlayItemTransform {

    public final int cdnMode;
    public final int decodeMode;
    public final String safeToken;
    public final String safeKey;
    public final boolean useSafeUrl;

    public PlayItemTransformDecode() {
        this(false, null, null, 2, 1);
    }

    public PlayItemTransformDecode(boolean safe, String key, String token, int decodeMode, int cdnMode) {
        useSafeUrl = safe;
        safeKey = key;
        safeToken = token;
        this.decodeMode = decodeMode;
        this.cdnMode = cdnMode;
        // Key and token are required only when safe URLs are on; TextUtils.isEmpty treats null and
        // "" alike, so the no-argument constructor passes with both null.
        if (useSafeUrl) {
            Preconditions.checkArgument(!TextUtils.isEmpty(safeKey));
            Preconditions.checkArgument(!TextUtils.isEmpty(safeToken));
        }
    }

    @Override
    public PlayItem urlTransform(Context context, PlayItem item) {
        try {
            String url = MediaUtil.getRealPlayUrl(context, item.mPlayUrl, decodeMode, cdnMode);
            if (useSafeUrl) {
                long time = TimeSync.getInstance().currentTime();
                url = MediaUtil.getSafePlayUrl(context, url, safeKey, time, safeToken);
            }
            return item.buildUpon().setPlayUrl(url).build();
        } catch (Exception e) {
            WLog.w("playerkit", "url decode or generate cdn url failed !!");
        }
        return item;
    }

}
