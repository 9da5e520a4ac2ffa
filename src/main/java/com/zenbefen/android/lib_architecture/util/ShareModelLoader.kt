/*
 * Builds a ShareModel from a string argument map and hands it to onFinish. Text fields and the
 * share type come straight from the arguments. The image is then chosen by one of three routes: a
 * configured fixed image from ConfigCenter, the app icon when no image URL is given, or a bitmap
 * loaded from a URL or a Base64 string. For QQ image shares that lack a local file, the chosen
 * bitmap is also written as a PNG into the cache directory so that a path exists. invoke does all
 * of this synchronously, including a blocking Glide load.
 */
package com.zenbefen.android.lib_architecture.util

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.account.ContentType
import com.zenbefen.android.lib_architecture.account.ShareType
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.model.ShareModel
import app.storage.Base64Utils
import app.util.FileUtils
import java.io.File

internal class ShareModelLoader(
    private val arguments: Map<String, String>,
    private val activity: Activity,
    private val onFinish: Function1<ShareModel, Unit>
) : Function0<Unit> {

    override fun invoke() {
        val shareModel = ShareModel()
        shareModel.contentType = ContentType.fromName(arguments["contentType"])
        //------ 分享内容
        if (arguments["shareTitle"] != null) {
            // An absent key leaves the ShareModel's own default for that field in place.
            shareModel.title = arguments["shareTitle"]!!
        }
        if (arguments["shareBrief"] != null) {
            shareModel.description = arguments["shareBrief"]!!
        }
        if (arguments["shareLink"] != null) {
            shareModel.shareUrl = arguments["shareLink"]!!
        }
        if (arguments["shareImageURL"] != null) {
            shareModel.shareImageURL = arguments["shareImageURL"]!!
        }
        //------ 分享渠道
        shareModel.shareType = ShareType.fromName(arguments["shareType"])
        //------ 分享品牌命名
        shareModel.brand =
            ShareType.getDisplayName(shareModel.shareType!!)
        //------- 图片类型、图片路径、图片地址
        var fixImageValue: String = ""
        // A missing main config, missing basic property or missing shareFixedImage key leaves
        // fixImageValue empty, which skips the fixed-image route.
        val jsonObjectMain = ConfigCenter.mainJson?.basicProperty
        jsonObjectMain?.let { jsonProperty ->
            if (jsonProperty.has("shareFixedImage")) {
                fixImageValue = jsonProperty["shareFixedImage"]?.asString ?: ""
            }
        }
        // The fixed image takes priority over any shareImageURL or shareImageAbsPath unless the
        // content type is Image. For example, root "/r" with value "logo.png" gives
        // "/r/images/global/logo.png".
        if (fixImageValue.isNotEmpty() && shareModel.contentType != ContentType.Image) {
            val imagePath =
                if (ConfigCenter.getResourceRootPath()?.isNotEmpty() == true)
                    "${ConfigCenter.getResourceRootPath()}${File.separator}images${File.separator}global${File.separator}"
                else
                    ""
            // 此处获取的是本地存的全局配置的图片路径的文件
            val imagePathUri = if (imagePath.isNotEmpty()) imagePath + fixImageValue else ""

            // With no resource root, the image comes from CommonMethods.getGlobalImage. A null
            // from either source falls back to the app icon.
            val defaultBitmap: Bitmap? =
                if (imagePathUri.isEmpty())
                    CommonMethods.getGlobalImage(fixImageValue)
                else
                    BitmapFactory.decodeFile(imagePathUri)

            val bitmap = defaultBitmap
                ?: BitmapFactory.decodeResource(
                    activity.resources,
                    R.mipmap.appicon
                )
            shareModel.thumbData = bitmap
            shareModel.shareImage = bitmap
        } else {
            // The file is decoded twice so that thumbData and shareImage are separate bitmaps.
            // Each is null if the file cannot be decoded.
            if (arguments["shareImageAbsPath"] != null) {
                shareModel.shareImageAbsPath = arguments["shareImageAbsPath"]
                shareModel.shareImage =
                    BitmapFactory.decodeFile(
                        arguments["shareImageAbsPath"]
                    )
                shareModel.thumbData =
                    BitmapFactory.decodeFile(
                        arguments["shareImageAbsPath"]
                    )
            }
            // May be absent; only "networkURL" loads the image from the URL.
            val imageType = arguments["shareImageType"]
            // With no image URL the app icon is used as both thumbnail and share image,
            // unless an image was decoded from the local path.
            if (shareModel!!.shareImageURL == null || shareModel!!.shareImageURL!!.isEmpty()) {
                val bitmap: Bitmap? =
                    BitmapFactory.decodeResource(activity.resources, R.mipmap.appicon)
                // qq分享图片
                if (shareModel!!.shareType == ShareType.QQ && shareModel!!.contentType == ContentType.Image) {
                    // The PNG is named by the current time in milliseconds, as
                    // <cacheDir>/<millis>.png. It is written only when the icon decoded to a
                    // non-null bitmap.
                    if (TextUtils.isEmpty(shareModel!!.shareImageAbsPath)) { // 本地路径为空
                        val qqSharePath =
                            activity.cacheDir.absolutePath + File.separator + System.currentTimeMillis() + ".png"
                        if (bitmap != null) {
                            FileUtils.saveBitmapAsPng(bitmap, qqSharePath)
                            shareModel!!.shareImageAbsPath = qqSharePath
                        }
                    }
                }
                shareModel!!.thumbData = shareModel!!.thumbData ?: bitmap
                shareModel!!.shareImage = shareModel!!.shareImage ?: bitmap
            } else if (imageType == "networkURL") {
                var bitmap: Bitmap
                try {
                    // The "http" prefix check also matches https URLs. Any other value is decoded
                    // as Base64.
                    val imageLoadUrl: String?
                    if (shareModel!!.shareImageURL!!.startsWith("http")) {
                        var imageWidth = 100
                        var imageHeight = 100
                        imageLoadUrl =
                            FunctionUtils.buildImageUrl(
                                shareModel!!.shareImageURL!!, imageWidth, imageHeight
                            )
                        // submit().get() blocks the calling thread until Glide finishes, so invoke
                        // has to run off the main thread.
                        bitmap = Glide.with(activity)
                            .asBitmap()
                            .load(imageLoadUrl)
                            .submit()
                            .get()
                    } else { // 采用base64解析
                        bitmap = Base64Utils.decodeBitmap(
                            shareModel!!.shareImageURL!!
                        )!!
                    }
                } catch (e: Exception) {
                    // Any failure falls back to the app icon. This includes a null from the Base64
                    // decode that hits the !! operator.
                    bitmap =
                        BitmapFactory.decodeResource(activity.resources, R.mipmap.appicon)
                }
                // 当该模式为qq且类型为图片时
                if (shareModel!!.shareType == ShareType.QQ && shareModel!!.contentType === ContentType.Image) {
                    if (TextUtils.isEmpty(shareModel!!.shareImageAbsPath)) { // 本地路径为空
                        val qqSharePath =
                            activity.cacheDir.absolutePath + File.separator + System.currentTimeMillis() + ".png"
                        FileUtils.saveBitmapAsPng(bitmap, qqSharePath)
                        shareModel!!.shareImageAbsPath = qqSharePath
                    }
                }
                // These assignments overwrite any bitmaps decoded from shareImageAbsPath, unlike
                // the ?: assignments in the no-URL branch.
                shareModel!!.thumbData = bitmap
                shareModel!!.shareImage = bitmap
            }
        }
        // onFinish runs on the same thread as invoke, after whichever image route applied.
        onFinish(shareModel)
    }
}
