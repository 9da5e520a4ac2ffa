/*
 * Turns a capture result Intent into a Photo record. It takes the video path extra, or else the
 * image path. It reads MIME type and size with MediaMetadataRetriever, or with BitmapFactory
 * bounds if that throws. It then tries to rename the file to a timestamped VIDEO_ or IMG_ name.
 */
package com.syvonix.lib.applet.camera.result

import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import com.syvonix.lib.applet.externallib.easyphotos.easyphotos.models.album.entity.Photo
import com.syvonix.lib.applet.media.capture.camera.result.util.MediaTypeResolver
import com.syvonix.lib.applet.modules.ext.orZero
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object PhotoParser {

    @JvmStatic
    fun parse(intent: Intent?): Photo? {
        val videoPath = intent?.getStringExtra("extraResultCaptureVideoPath")
        val imagePath = intent?.getStringExtra("extraResultCaptureImagePath")
        // An empty video path counts as absent, so an intent with an empty video extra and a set
        // image extra yields the image.
        val path = if (!videoPath.isNullOrEmpty()) videoPath else imagePath

        // Returns null when there is no intent or neither extra is set.
        var photo = File(path ?: return null)
        var isVideo: Boolean
        var type: String
        var width: Int
        var height: Int
        try {
            val mediaMetadataRetriever = MediaMetadataRetriever()
            mediaMetadataRetriever.setDataSource(photo.absolutePath)

            type = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
                    ?: ""
            width =
                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt()
                    .orZero()
            height =
                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt()
                    .orZero()
            isVideo = true
        } catch (ex: Exception) {
            // Not readable as a video: read the image bounds instead
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(photo.absolutePath, options)

            type = options.outMimeType ?: ""
            width = options.outWidth
            height = options.outHeight
            isVideo = false
        }

        val sdf = SimpleDateFormat("yyyyMMdd_HH:mm:ss", Locale.getDefault())
        // The extension runs from the first dot, so clip.tmp.mp4 keeps .tmp.mp4 in the new name.
        val ext = photo.name.substring(photo.name.indexOf("."))
        val name =
            if (isVideo) String.format("VIDEO_%s$ext", sdf.format(Date())) else String.format(
                "IMG_%s$ext",
                sdf.format(Date())
            )
        // Keeps the original file when the timestamped name is taken or renaming fails
        val file = File(photo.parentFile, name)
        if (!file.exists() && photo.renameTo(file)) {
            photo = file
        }


        // Built from the renamed file if renaming worked, else from the original. The time is
        // lastModified in seconds, so 1500 ms becomes 1.
        return Photo(
            photo.name,
            photo.absolutePath,
            photo.lastModified() / 1000,
            width,
            height,
            photo.length(),
            MediaTypeResolver.resolve(photo.absolutePath),
            type
        )
    }
}
