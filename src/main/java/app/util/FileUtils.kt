/*
 * Offers file, bitmap and asset helpers, mostly on the local file system and app assets. Bitmap
 * loading is a two-pass decode: the first pass reads only the image bounds, the second decodes
 * pixels at a sample size computed from them; the thumbnail and Base64 helpers build on this. The
 * save helpers make sure the target directory exists before writing and turn failures into a false
 * result, a skipped entry or a callback flag. The unzip helper checks each entry's canonical path
 * against the target directory before writing it.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.util.Xml
import androidx.core.content.res.ResourcesCompat
import app.log.Logger2
import com.zenbefen.android.lib_base.R
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipInputStream

class FileUtils {
    companion object {
        /**
         * Needs options whose outWidth/outHeight were filled by a bounds-only decode. Example: a
         * 1000x2000 image against 480x800 gives a width ratio of round(2.08)=2 and a height ratio
         * of round(2.5)=3, and the smaller one, 2, is returned; images already within the request
         * give 1.
         */
        fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
            // Raw height and width of image
            val height = options.outHeight
            val width = options.outWidth

            var inSampleSize = 1

            if (height > reqHeight || width > reqWidth) {

                // Calculate ratios of height and width to requested height and width
                val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
                val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())

                // Choose the smallest ratio as inSampleSize value, this will guarantee
                // a final image with both dimensions larger than or equal to the
                // requested height and width.
                inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
            }


            return inSampleSize
        }

        /**
         * 确认文件夹目录，不存在新建
         */
        fun ensureDirectory(path: String) {
            val file = File(path)
            if (!file.exists()) {
                // The result of mkdirs is not checked, so a directory that cannot be created only
                // shows up later when writing into it fails.
                file.mkdirs()
            }
        }

        fun createBase64Thumbnail(path: String): String {
            var absolutePath = path
            if (absolutePath.startsWith("file:///"))
                // Keeps the text after the first "///" in the path.
                absolutePath = absolutePath.split(Regex("///")).dropLastWhile { it.isEmpty() }.toTypedArray()[1]

            val baos = ByteArrayOutputStream()
            (decodeSampledBitmap(absolutePath) ?: ThumbnailUtils.createVideoThumbnail(absolutePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND))!!.apply {
                compress(Bitmap.CompressFormat.PNG, 100, baos)
            }
            // Base64.DEFAULT wraps the output with line breaks, so callers needing one unbroken
            // line must strip them.
            return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
        }

        fun fileExists(absolutePath: String): Boolean = File(absolutePath).exists()

        fun decodeSampledBitmap(filePath: String): Bitmap? {
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }

            // With inJustDecodeBounds set, this call allocates no pixels and only fills outWidth
            // and outHeight, which the sample size calculation below needs.
            BitmapFactory.decodeFile(filePath, options)
            options.inSampleSize = calculateInSampleSize(options, 480, 800)
            options.inJustDecodeBounds = false
            // The second decode loads pixels reduced by the sample size; the target is 480 wide by
            // 800 high.
            return BitmapFactory.decodeFile(filePath, options)
        }


        /**
         * 给定一个file 转base64字符串
         */
        fun fileToBase64(filepath: String?): String {
            // Stays empty for a null, empty or missing path and when reading throws an
            // IOException, so callers cannot tell these cases apart from an empty file.
            var resultBase64 = ""
            filepath?.let {
                if (it.isNotEmpty()) {
                    var fis: FileInputStream? = null
                    val file = File(it)
                    if (file.exists()) {
                        try {
                            // The buffer is sized from the file length and filled by a single read
                            // call.
                            val buffer = ByteArray((file.length()).toInt())
                            fis = FileInputStream(file)
                            fis.read(buffer)
                            resultBase64 = Base64.encodeToString(buffer, Base64.DEFAULT)
                        } catch (ignore: IOException) {
                        } finally {
                            try {
                                fis?.close()
                            } catch (ignore: IOException) {
                            }
                        }
                    }
                }
            }
            return resultBase64
        }

        /**
         * resren整合为一个json
         */
        fun loadMultilingualStrings(context: Context, path: String = "values"): JSONObject {
            // Reads assets/multilingual/<path>/strings.xml; a missing asset throws from open and
            // propagates to the caller.
            val mapReceiver = context.assets.open("multilingual/$path/strings.xml")

            val parser: XmlPullParser = Xml.newPullParser()
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(mapReceiver, null)

            // Name and text carry over between pull events: the name is set on a <string> start
            // tag and the text on each text event, and both are stored when the closing </string>
            // arrives.
            var tag = ""
            var content = ""
            val map = JSONObject()
            var eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        if ("string" == parser.name) {
                            tag = parser.getAttributeValue(null, "name")
                        }
                    }
                    XmlPullParser.TEXT -> content = parser.getText()
                    XmlPullParser.END_TAG -> {
                        if ("string" == parser.name) {
                            // A repeated name overwrites the earlier entry, so the last occurrence
                            // in the file wins.
                            map.put(tag, content)
                        }
                    }
                }
                eventType = parser.next()
            }
            return map
        }

        /**
         * Returns true only when the whole asset was copied; any exception is logged and gives
         * false. Both streams are closed by use, even on failure.
         */
        fun copyAssetToFile(context: Context, assetName: String, path: String, fileName: String): Boolean {
            ensureDirectory(path)
            try {
                context.assets.open(assetName).use { inputStream ->
                    FileOutputStream(path + File.separator + fileName).use { outputStream ->
                        val buffer = ByteArray(1024)
                        var temp: Int
                        // Copies in 1 KB chunks until read returns -1 at the end of the asset.
                        while (inputStream.read(buffer).also { temp = it } != -1) {
                            outputStream.write(buffer, 0, temp)
                        }
                    }
                }
                return true
            } catch (e: Exception) {
                Logger2.d("FileUtil", e)
            }
            return false

        }

        fun saveBitmapAsPng(bitmap: Bitmap, newPath: String): Boolean {
            val imageFile = File(newPath)
            // createNewFile sits outside the try, so an IOException here propagates to the caller
            // instead of becoming false.
            if (!imageFile.exists())
                imageFile.createNewFile()

            return try {
                // use closes the stream even when compress throws, and any exception during
                // writing is turned into false.
                FileOutputStream(newPath).use {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                }
                true
            } catch (e: Exception) {
                false
            }
        }

        fun saveBitmapToAlbum(context: Context, bitmap: Bitmap, showToast: Boolean = true, callback: ((Boolean) -> Unit)? = null) {
            // Returns null when shared storage is unavailable, in which case nothing is saved and
            // the callback is never invoked.
            val path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            path?.apply {
                // The current time in milliseconds names the file, so two saves in the same
                // millisecond would use the same name.
                val fileName = System.currentTimeMillis().toString() + ".png"
                val dstPath = path.absolutePath + "/" + fileName
                FileUtils.saveBitmapAsPng(bitmap, dstPath)

                try {
                    // insertImage copies the file from the app folder into the system image
                    // collection; success and failure each report to the callback and, if enabled,
                    // show a toast.
                    MediaStore.Images.Media.insertImage(context.contentResolver, dstPath, fileName, null)
                    callback?.invoke(true)
                    if (showToast) {
                        ToastUtils2.showToast(com.zenbefen.android.lib_base.R.string.hmas_successfully_saved_to_album)
                    }
                } catch (e: Exception) {
                    callback?.invoke(false)
                    if (showToast) {
                        ToastUtils2.showToast(R.string.hmas_save_failure)
                    }
                }
                // Asks the media scanner to index the written file; this runs whether or not the
                // insert succeeded.
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(dstPath))))
            }
        }

        /**
         * 保存图片到本地
         */
        fun saveDrawableToFile(context: Context, resourceId: Int, path: String, fileName: String): Boolean {
            ensureDirectory(path)
            val bitmapReceiver = context.resources
            // 0 means no resource, which is also what getIdentifier returns for an unknown name,
            // so saveResourceToFile yields false for a missing drawable.
            if (resourceId != 0) {
                val drawable = ResourcesCompat.getDrawable(bitmapReceiver, resourceId, null)
                // The drawable must be a BitmapDrawable, otherwise the cast throws.
                saveBitmapAsPng((drawable as BitmapDrawable).bitmap, path + File.separator + fileName)
                return true
            }
            return false
        }

        fun saveResourceToFile(context: Context, resourceName: String, path: String, fileName: String): Boolean {
            return saveDrawableToFile(context, context.resources.getIdentifier(resourceName, "drawable", context.packageName), path, fileName)
        }

        fun unzip(zipFile: String, targetDir: String) {

            try {
                val dir = File(targetDir)
                if (!dir.exists()) {
                    dir.setWritable(true, false)
                    dir.mkdirs()
                }

                // The base prefix always ends with a separator, so a sibling folder such as "out2"
                // does not pass the startsWith check meant for "out".
                val basePath = File("$targetDir${File.separator}").canonicalPath
                val basePrefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator

                val fis = FileInputStream(zipFile)
                val bis = BufferedInputStream(fis)
                val zis = ZipInputStream(bis)
                while (true) {
                    val ze = zis.nextEntry ?: break
                    try {
                        val cnt = ze.name
                        val buffer = ByteArray(4096)
                        val subFile = File("$targetDir${File.separator}$cnt")
                        // Entries whose resolved path leaves the target directory are skipped.
                        // Example: with target /data/out, the entry "../x" resolves to /data/x,
                        // which does not start with "/data/out/".
                        if (!subFile.canonicalPath.startsWith(basePrefix)) {
                            continue
                        }
                        if (ze.isDirectory) {
                            subFile.mkdirs()
                            continue
                        }
                        // Parent folders are created here because entries may be listed without
                        // their directory entries.
                        val subFileParent = File(subFile.parent)
                        if (!subFileParent.exists()) {
                            subFileParent.mkdirs()
                        }
                        val fout = FileOutputStream(subFile)
                        while (true) {
                            // On a ZipInputStream, read returns -1 at the end of the current
                            // entry, not of the archive, so the outer loop can move to the next
                            // entry.
                            val count = zis.read(buffer, 0, 4096)
                            if (count == -1) {
                                break
                            }
                            fout.write(buffer, 0, count)
                        }
                        fout.flush()
                        fout.close()
                    } catch (e: Exception) {
                    }
                }
                // Any exception inside an entry skips only that entry; failures opening the
                // archive end the whole unzip. Neither kind is reported.
                zis.close()
            } catch (e: Exception) {
            }
        }

        fun joinPath(absoluteDirPath: String, fileName: String): String {
            // Adds a separator only when the directory lacks a trailing "/", e.g. "/a" with "b"
            // and "/a/" with "b" both give "/a/b".
            return absoluteDirPath + (if (absoluteDirPath.endsWith("/")) "" else "${File.separator}") + fileName
        }
    }
}
