/*
 * Describes one playback request with final fields: a URL, grouped start-position, ad and DRM
 * properties, and an opaque extension object. Instances normally come from Builder, whose build()
 * always creates all three property groups. buildUpon() copies an existing item for editing by
 * refilling a Builder from every stored field, and fromUrl is the shortcut for a URL with
 * everything else at Builder defaults.
 */
package com.nornezo.player;

import androidx.annotation.NonNull;

public class PlayItem {

    public final String mPlayUrl;
    public final PlaybackProperties mPlaybackProperties;
    /**
     * mAdProperties and mDrmProperties are marked non-null, but the constructor does not check
     * them. Builder(PlayItem) reads both directly, so an item passed to buildUpon must have them
     * set, which build() ensures.
     */
    @NonNull
    public final AdProperties mAdProperties;
    @NonNull
    public final DrmProperties mDrmProperties;
    /**
     * Passed through by reference, so copies made with buildUpon share the same object.
     */
    public final Object extendInfo;

    /**
     * playbackProperties is stored, so the start position survives into the PlayItem.
     */
    public PlayItem(String playUrl, PlaybackProperties playbackProperties, AdProperties adProperties, DrmProperties drmProperties, Object extendInfo) {
        this.mPlayUrl = playUrl;
        this.mPlaybackProperties = playbackProperties;
        this.mAdProperties = adProperties;
        this.mDrmProperties = drmProperties;
        this.extendInfo = extendInfo;
    }

    /**
     * Yields startPos 0, needPauseAd false, allowForwardAd true, and null for every other string
     * and for extendInfo.
     */
    public static PlayItem fromUrl(String url) {
        return new Builder().setPlayUrl(url).build();
    }

    public static final class Builder {

        public String playUrl;
        public long startPos;
        public String resourceId;
        public String resourceName;
        public String itemId;
        /**
         * Builder defaults are no pause ad and forward ad allowed, and startPos is 0 from the long
         * default.
         */
        public boolean needPauseAd = false;
        public boolean allowForwardAd = true;
        public String drmLaurl;
        public String drmToken;
        public Object extendInfo;

        public Builder() {
        }

        /**
         * Copies every stored field, including startPos.
         */
        public Builder(PlayItem playItem) {
            this();
            this.playUrl = playItem.mPlayUrl;
            // mPlaybackProperties can be null for items made with the public constructor; then
            // startPos keeps its default of 0.
            if (playItem.mPlaybackProperties != null) {
                this.startPos = playItem.mPlaybackProperties.mStartPos;
            }
            // The ad and DRM groups are read without a null check, so an item built by the
            // constructor with null there makes this throw NullPointerException.
            this.resourceId = playItem.mAdProperties.mResourceId;
            this.resourceName = playItem.mAdProperties.mResourceName;
            this.itemId = playItem.mAdProperties.mItemId;
            this.needPauseAd = playItem.mAdProperties.mNeedPauseAd;
            this.allowForwardAd = playItem.mAdProperties.mAllowForwardAd;
            this.drmLaurl = playItem.mDrmProperties.mDrmLaurl;
            this.drmToken = playItem.mDrmProperties.mDrmToken;
            this.extendInfo = PlayItem.getExtendInfo(playItem);
        }

        public Builder setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
            return this;
        }

        public Builder setStartPos(long pos) {
            this.startPos = pos;
            return this;
        }

        public Builder setResourceId(String resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        public Builder setResourceName(String resourceName) {
            this.resourceName = resourceName;
            return this;
        }

        public Builder setItemId(String itemId) {
            this.itemId = itemId;
            return this;
        }

        public Builder setNeedPauseAd(boolean needPauseAd) {
            this.needPauseAd = needPauseAd;
            return this;
        }

        public Builder setAllowForwardAd(boolean allowForwardAd) {
            this.allowForwardAd = allowForwardAd;
            return this;
        }

        public Builder setDrmLaurl(String drmLaurl) {
            this.drmLaurl = drmLaurl;
            return this;
        }

        public Builder setDrmToken(String drmToken) {
            this.drmToken = drmToken;
            return this;
        }

        public Builder setExtendInfo(Object extendInfo) {
            this.extendInfo = extendInfo;
            return this;
        }

        /**
         * Each call creates new property objects from the current Builder fields, so one Builder
         * can produce several items. For example, calling setStartPos(5000).build() after a first
         * build keeps the URL and changes only the start position.
         */
        public PlayItem build() {
            AdProperties adProperties = new AdProperties(resourceId, resourceName, itemId, needPauseAd, allowForwardAd);
            PlaybackProperties playbackProperties = new PlaybackProperties(startPos);
            DrmProperties drmProperties = new DrmProperties(drmLaurl, drmToken);
            return new PlayItem(playUrl, playbackProperties, adProperties, drmProperties, extendInfo);
        }

    }

    /**
     * Returns a Builder prefilled from this item, including startPos.
     */
    public Builder buildUpon() {
        // Round trip: item.buildUpon().setPlayUrl(u).build() keeps the ad, DRM and extendInfo
        // values and changes only the URL.
        return new Builder(this);
    }

    public static final class PlaybackProperties {
        public final long mStartPos;

        public PlaybackProperties(long startPos) {
            this.mStartPos = startPos;
        }
    }

    public static final class AdProperties {

        public final String mResourceId;
        public final String mResourceName;
        public final String mItemId;
        public final boolean mNeedPauseAd;
        public final boolean mAllowForwardAd;

        public AdProperties(String resourceId, String resourceName, String itemId, boolean needPauseAd, boolean allowForwardAd) {
            this.mResourceId = resourceId;
            this.mResourceName = resourceName;
            this.mItemId = itemId;
            this.mNeedPauseAd = needPauseAd;
            this.mAllowForwardAd = allowForwardAd;
        }
    }

    public static final class DrmProperties {

        public final String mDrmLaurl;
        public final String mDrmToken;

        public DrmProperties(String drmLaurl, String drmToken) {
            this.mDrmLaurl = drmLaurl;
            this.mDrmToken = drmToken;
        }
    }

    /**
     * Static accessor equivalent to reading extendInfo, used by Builder(PlayItem).
     */
    public static Object getExtendInfo(PlayItem playItem) {
        return playItem.extendInfo;
    }
}
