package com.syvonix.lib.applet.modules.mediaviewer

import android.os.Parcel
import android.os.Parcelable

/**
 * One item the media viewer shows: an image (mediaType 1) or a video (2), by path or URL, with its poster.
 */
class MediaViewerData(
    val mediaType: Int,
    val url: String,
    val poster: String? = null,
    val showMenu: Boolean = true,
    val isNetwork: Boolean = false
) : Parcelable {

    private var autoPlay: Boolean = false

    constructor(mediaType: Int, url: String, showMenu: Boolean) : this(mediaType, url, null, showMenu)

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    fun isAutoPlay(): Boolean = autoPlay

    val isImage: Boolean get() = mediaType == 1

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(mediaType)
        dest.writeString(url)
        dest.writeString(poster)
        dest.writeInt(if (showMenu) 1 else 0)
        dest.writeInt(if (isNetwork) 1 else 0)
        dest.writeInt(if (autoPlay) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MediaViewerData> {
        override fun createFromParcel(source: Parcel): MediaViewerData {
            val data = MediaViewerData(
                source.readInt(), source.readString().orEmpty(), source.readString(),
                source.readInt() == 1, source.readInt() == 1
            )
            data.autoPlay = source.readInt() == 1
            return data
        }

        override fun newArray(size: Int): Array<MediaViewerData?> = arrayOfNulls(size)
    }
}
