package com.zenbefen.android.lib_architecture.model

import android.graphics.Bitmap
import com.zenbefen.android.lib_architecture.account.ContentType
import com.zenbefen.android.lib_architecture.account.ShareType

/**
 * desc   : 分享的实体对象
 */
data class ShareModel(
    var brand: String? = null,                  //brand(品牌）
    var shareType: ShareType? = ShareType.WeChat,
    var contentType: ContentType = ContentType.Web,
    var shareUrl: String? = null,               //url
    var shareText: String? = null,
    var shareImage: Bitmap? = null,
    var shareImageURL: String? = null,
    var shareImageAbsPath: String? = null,
    var title: String = "",                     //标题
    var description: String = "",               //描述
    var thumbData: Bitmap? = null,
    var scene: Int = 0
)
