/*
 * Static helpers in a companion object for clearing and measuring caches, joining and sizing URLs,
 * reading app and device info, and exiting the app. clearAllCache deletes the internal cache
 * directory and, when mounted, the external one through deleteRecursively, then calls
 * clearWebViewData for cookies and WebView data. getAppSignature builds on getDeviceUuid, and both
 * return an empty string while ConfigCenter reports privacy restriction. Missing device parts are
 * generated and stored with CacheManager, and the signature is stored through ConfigCenter.
 */
package com.zenbefen.android.lib_architecture.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebStorage
import android.webkit.WebView

import androidx.core.content.ContextCompat

import app.common.DelayedAction
import app.common.Md5Utils
import app.util.DpUtils
import app.util.SafeExecuteUtils

import com.zenbefen.android.lib_architecture.framework.ConfigCenter

import java.io.File
import java.util.Locale
import java.util.UUID

import app.cache.CacheManager
import app.http.CacheRequest

import app.activity.ActivityTracker

class FunctionUtils {
    companion object {
        /**
         * 清除cache目录、外部存储目录cache、WebView相关缓存
         */
        fun clearAllCache(context: Context) {
            deleteRecursively(context.cacheDir)
            // External cache is only deleted while external storage is mounted.
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                deleteRecursively(context.externalCacheDir)
            }
            clearWebViewData(context)
        }

        /**
         * 清除WebView相关缓存
         */
        fun clearWebViewData(context: Context){
            // getDir creates the app-private directory if it is missing, so each of these calls
            // can create a directory just before deleting it.
            deleteRecursively(context.getDir("appcache", 0))
            deleteRecursively(context.getDir("databases", 0))
            deleteRecursively(context.getDir("webview", 0))

            //WebView 缓存文件,直接删了数据
            deleteRecursively(File(context.cacheDir.path + "/WebView"))

            // createInstance must run before CookieSyncManager.getInstance below, which throws if
            // no instance was created.
            CookieSyncManager.createInstance(context)

            val cookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookie()

            CookieSyncManager.getInstance().sync()

            // A WebView has to be created on the UI thread; with no current activity this block is
            // skipped, and the WebView cache and web storage stay as they are.
            ActivityTracker.getInstance().getCurrentActivity()?.runOnUiThread {
                //webview 可能要特殊处理
                SafeExecuteUtils.execute {
                    WebView(context).clearCache(true)
                    WebStorage.getInstance().deleteAllData()
                }
            }
        }

        /**
         * Removes one trailing slash from host and one leading slash from path so they join with a
         * single slash: ("a.com/", "/x") gives "a.com/x", but "a.com//" still gives "a.com//x"; a
         * null part shows as the text null, e.g. (null, "x") gives "null/x".
         */
        fun joinUrlPath(host: String?, path: String?): String {
            var realHost = host
            var realPath = path

            if (realHost?.isNotEmpty() == true && realHost.last() == '/') {
                realHost = realHost.substring(0, realHost.length - 1)
            }
            if (realPath?.isNotEmpty() == true && realPath.first() == '/') {
                realPath = realPath.substring(1, realPath.length)
            }

            return realHost + "/" + realPath
        }

        /**
         * Depth-first: children are deleted before their directory, because File.delete fails on a
         * non-empty directory; the first child that fails stops the walk and false is returned.
         */
        fun deleteRecursively(dir: File?): Boolean {
            if (dir != null && dir.exists() && dir.isDirectory) {
                val children = dir.list()
                for (child in children) {
                    val success = deleteRecursively(File(dir, child))
                    if (!success) {
                        return false
                    }
                }
            }
            return dir!!.delete()
        }

        /**
         * Returns the stored signature if there is one; otherwise hashes the device UUID plus the
         * package name with Md5Utils, stores it in ConfigCenter and passes a lowercase copy to
         * CacheManager.
         */
        fun getAppSignature(c: Context): String {
            //先取已有签名，取不到则生成签名并保存
            if(ConfigCenter.isPrivacyRestricted()) {
                return ""
            }
            if (ConfigCenter.getSignature() != null) {
                return ConfigCenter.getSignature()!!
            } else {
                ConfigCenter.setSignature(Md5Utils.hash(getDeviceUuid(c) + c.packageName))

                CacheManager.updateSignature(ConfigCenter.getSignature()?.lowercase(Locale.ROOT))
                return ConfigCenter.getSignature()!!
            }
        }

        /**
         * 获取目录大小
         */
        fun getDirSize(file: File?): Long {
            // Sums file lengths recursively, and directories add no length of their own; an
            // exception ends that level's loop and returns the sum reached so far.
            var size: Long = 0
            try {
                val fileList = file!!.listFiles()
                for (f in fileList) {
                    //如果是目录则递归计算其内容的总大小
                    size += if (f.isDirectory) getDirSize(f) else f.length()
                }
            } catch (e: Exception) {
            }
            return size
        }

        /**
         * 获取版本号
         */
        fun getVersionCode(context: Context): String {
            var versionCode = ""
            try {
                // Stays an empty string if the package info lookup throws.
                versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
            } catch (e: Exception) {
            }
            return versionCode
        }

        /**
         * 获取版本号名称
         */
        fun getVersionName(context: Context?): String? {
            var versionName: String? = ""
            try {
                // A null context gives null through the safe calls, and an exception leaves the
                // empty string.
                versionName = context?.packageManager?.getPackageInfo(context.packageName, 0)?.versionName
            } catch (e: Exception) {
            }
            return versionName
        }

        /**
         * 获取缓存大小
         */
        fun getCacheSize(context: Context): String {
            val cacheSize = getDirSize(context.cacheDir)
            var externalCacheSize: Long = 0
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                externalCacheSize = getDirSize(context.externalCacheDir)
            }
            // Plain byte count with no unit, e.g. 1024 internal plus 2048 external gives "3072".
            return (cacheSize + externalCacheSize).toString()
        }

        /**
         * 获取设备ID
         */
        @SuppressLint("MissingPermission")
        fun getDeviceUuid(context: Context?): String {
            if(ConfigCenter.isPrivacyRestricted()) {
                return ""
            }
            // Whether READ_PHONE_STATE is granted decides which sources the two ID parts below
            // come from.
            val rp = ContextCompat.checkSelfPermission(
                context!!.applicationContext,
                Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED

            // First part: reused from ConfigCenter when present; otherwise built from Build fields
            // with the permission, or from the fixed prefix plus the current millisecond time
            // without it.
            var m_szDevIDShort = ConfigCenter.getString("app_client_info")
            val m_szAndroidID = 35.toString() + System.currentTimeMillis()

            if (TextUtils.isEmpty(m_szDevIDShort)) {
                m_szDevIDShort = if (rp)
                    35.toString() + Build.BOARD + Build.BRAND +
                            Build.CPU_ABI + Build.DEVICE + Build.DISPLAY + Build.HOST +
                            Build.ID + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT +
                            Build.TAGS + Build.TYPE + Build.USER
                else m_szAndroidID
                CacheManager.put(
                    CacheRequest(
                        key = "app_client_info",
                        value = m_szDevIDShort
                    )
                )
            }

            // Second part: defaults to "serial" and is replaced by the device serial only with the
            // permission, via getSerial from API 26 (Build.VERSION_CODES.O) and Build.SERIAL below
            // that; an exception keeps "serial".
            var m_szBTMAC = ConfigCenter.getString("app_client_info_serial")

            if (TextUtils.isEmpty(m_szBTMAC))  {
                m_szBTMAC = "serial"
                try {
                    if (rp) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //8.0以上
                            m_szBTMAC = Build.getSerial()
                        } else {
                            m_szBTMAC = Build.SERIAL
                        }
                    }
                } catch (e: Exception) {
                }

                CacheManager.put(
                    CacheRequest(
                        key = "app_client_info_serial",
                        value = m_szBTMAC
                    )
                )
            }

            // The two hashCodes become the UUID's high and low 64 bits; each is a 32-bit Int
            // widened with its sign, so -1 becomes all ones, and the UUID holds 64 bits of
            // variation.
            val m_szLongID: String =  m_szDevIDShort + ConfigCenter.getString("getui_cid")

            // 使用String的hashCode和Device的硬件信息生成一个ID
            return UUID(m_szLongID.hashCode().toLong(), m_szBTMAC.hashCode().toLong()).toString()
        }


        /**
         * 完全退出APP
         */
        fun exitApp(activity: Activity?) {
            // The activity is finished first and the process is halted later by DelayedAction; any
            // exception here is ignored.
            try {
                activity?.finish()

                DelayedAction().schedule({ haltJvm() }, 500)
            } catch (e: Exception) {
            }
        }

        private fun haltJvm() {
            // System.exit normally does not return, so the throw is reached only if it does.
            System.exit(0)
            throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
        }


        /**
         * Appends "?imageView/" with mode 0 for width and height, 1 for width only, 2 for height
         * only, then "/w/<n>" and "/h/<n>"; e.g. ("u", 100, null, false) gives
         * "u?imageView/1/w/100", and no sizes returns oriUrl unchanged.
         */
        fun buildImageUrl(oriUrl: String, width: Int? = null, height: Int? = null, needToDp: Boolean = true): String {
            var url = oriUrl

            val widthFlag = "/w"
            val heightFlag = "/h"
            val imageViewFlag = "?imageView"

            var wStr = ""
            var hStr = ""

            if (width != null) {
                // With needToDp the size is converted by DpUtils.dpToPx and truncated to an Int.
                wStr = "$widthFlag/${if(needToDp) DpUtils.dpToPx(width).toInt() else width}"
            }
            if (height != null) {
                hStr = "$heightFlag/${if(needToDp) DpUtils.dpToPx(height).toInt() else height}"
            }

            if (width != null && height != null) {
                url = "$url$imageViewFlag/0$wStr$hStr"
            } else if (width != null) {
                url = "$url$imageViewFlag/1$wStr$hStr"
            } else if (height != null) {
                url = "$url$imageViewFlag/2$wStr$hStr"
            }

            return url
        }

        fun getModel(): String{
            return Build.MODEL
        }

        fun getOsVersion(): String{
            return Build.VERSION.RELEASE
        }

        fun isDarkMode(context: Context): Boolean{
            // Masking keeps only the night bits of uiMode, so UI_MODE_NIGHT_NO and
            // UI_MODE_NIGHT_UNDEFINED both count as not dark.
            return context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
                    Configuration.UI_MODE_NIGHT_YES
        }
    }
}
