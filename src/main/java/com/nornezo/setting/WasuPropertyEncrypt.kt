/*
 * Reads an encrypted properties asset, passes its joined text to JniUtil.readConfig, and loads the
 * returned text into the inherited Properties. Both constructors log any exception, not only
 * IOException, and rethrow it as UnknownError.
 */
package com.nornezo.setting

import android.content.Context
import com.nornezo.jni.JniUtil
import com.nornezo.log.WLog
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset

/**
 * 读取加密的property类型配置文件的操作类
 */
class WasuPropertyEncrypt : WasuProperty {
    constructor(context: Context, assetName: String) : super() {
        try {
            val inputStream = context.assets.open(assetName)
            loadEncrypted(inputStream)
        } catch (e: Exception) {
            e.printStackTrace()
            WLog.e(null, "config read error !!!")
            throw UnknownError("config read error!!!")
        }
    }

    @Throws(IOException::class)
    fun loadEncrypted(inputStream: InputStream) {
        val isReader = InputStreamReader(inputStream)
        val reader = BufferedReader(isReader)
        val sb = StringBuilder()
        var rline: String?
        while (reader.readLine().also { rline = it } != null) {
            sb.append(rline)
        }
        // 由native层解密配置内容
        val rawData = JniUtil.readConfig(sb.toString())
        val bytes = rawData.toByteArray(Charset.forName("UTF-8"))
        // Entries are added to any already loaded, replacing those with the same key.
        ByteArrayInputStream(bytes).use { source -> super@WasuPropertyEncrypt.load(source) }
    }

    /**
     * Loads rawData as plain properties text; unlike the asset constructor, it is not passed
     * through readConfig.
     */
    constructor(rawData: String) : super() {
        try {
            val bytes = rawData.toByteArray(Charset.forName("UTF-8"))
            ByteArrayInputStream(bytes).use { inputStream -> super.load(inputStream) }
        } catch (e: Exception) {
            e.printStackTrace()
            WLog.e(null, "config read error !!!")
            throw UnknownError("config read error!!!")
        }
    }
}
