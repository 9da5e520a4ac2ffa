/*
 * Decides whether an applet may reach a URL, and routes URLs the web view should not load itself.
 * Each check* entry point passes its category name and configured domain list to checkDomain.
 * checkDomain records the URL for that category, then applies port, bypass, blacklist and
 * whitelist rules in a fixed order, with matchDomain and matchPrefix matching single entries.
 * openExternalUrl separately sends special schemes to other activities, using replacePrefix and
 * getBody to build SMS and mail intents.
 */
package com.syvonix.lib.applet.network.domain

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.URLUtil
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.appletdir.AppletStoreDirProvider
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.startMediaViewerActivity
import com.syvonix.lib.applet.modules.ext.hasText
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.mediaviewer.MediaViewerData
import com.syvonix.lib.applet.rest.model.AppRuntimeDomain
import java.io.UnsupportedEncodingException
import java.net.URI
import java.net.URLDecoder
import java.util.Locale

class DomainChecker(
    private val host: Host,
    private val appRuntimeDomain: AppRuntimeDomain?,
    private val isTemp: Boolean
) {
    companion object {
        private const val TAG = "DomainChecker"
    }

    /**
     * Parses with java.net.URI. A URL without an explicit port gives -1, which abs turns into 1,
     * so it passes, while port 0 or 70000 is flagged. Empty or unparsable URLs are not flagged
     * here, and the later domain rules decide them.
     */
    private fun isIllegalPort(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        val uri = try {
            URI(url)
        } catch (e: Exception) {
            FLog.e(TAG, "parse url : $url failed, ${e.localizedMessage}")
            return false
        }
        val port = kotlin.math.abs(uri.port)
        return port < 1 || port > 65535
    }

    /**
     * Last URL checked per category name ("request", "upload" and so on). It is written before any
     * rule runs, so it also holds rejected URLs, and getCheckedUrl reads it back.
     */
    private val checkedUrls = LinkedHashMap<String, String?>()

    /**
     * Only http/https URLs, as URLUtil.isNetworkUrl judges them, are checked against business
     * domains; any other scheme counts as legal.
     */
    fun checkUrl(url: String?): DomainCheckResult {
        if (URLUtil.isNetworkUrl(url)) {
            return checkDomain("business", appRuntimeDomain?.business?.domains, url)
        }
        return DomainCheckResult.LEGAL
    }

    fun checkRequestUrl(url: String?): DomainCheckResult {
        return checkDomain("request", appRuntimeDomain?.service?.request, url)
    }

    fun checkUploadUrl(url: String?): DomainCheckResult {
        return checkDomain("upload", appRuntimeDomain?.service?.upload, url)
    }

    fun checkDownloadUrl(url: String?): DomainCheckResult {
        return checkDomain("download", appRuntimeDomain?.service?.download, url)
    }

    fun checkSocketUrl(url: String?): DomainCheckResult {
        return checkDomain("socket", appRuntimeDomain?.service?.socket, url)
    }

    /**
     * Order matters: the port check applies even to temporary and local applets, and the blacklist
     * is consulted before any whitelist shortcut, so a blacklisted URL is rejected even when the
     * whitelist holds ".*".
     */
    private fun checkDomain(type: String, legalDomains: List<String>?, url: String?): DomainCheckResult {
        FLog.d(TAG, "checkDomain : $type $legalDomains $url")

        checkedUrls[type] = url
        if (isIllegalPort(url)) {
            return DomainCheckResult.ILLEGAL_PORT_EXCEEDS_LIMIT
        }

        if (isTemp) {
            return DomainCheckResult.LEGAL
        }

        if (host.finAppInfo.isLocalApplet && appRuntimeDomain == null) {
            return DomainCheckResult.LEGAL
        }

        //如果没传入的url为空，则不匹配。
        if (url.isNullOrBlank() || url == "null") {
            return DomainCheckResult.ILLEGAL_NOT_IN_DOMAIN_LIST
        }

        val illegalDomains = appRuntimeDomain?.blacklist?.domains
        //如果配置了 blacklist，优先使用 blacklist 进行校验。
        if (matchDomain(url, illegalDomains)) {
            FLog.d(TAG, "url in blacklist")
            return DomainCheckResult.ILLEGAL_IN_BLACKLIST
        }
        if (host.finAppInfo.isLocalInterfaceApplet && appRuntimeDomain?.whitelist == null) {
            return DomainCheckResult.LEGAL
        }
        val legalDomainsWhitelist = appRuntimeDomain?.whitelist?.domains
        // A literal ".*" entry admits every URL that got past the blacklist; it is compared as a
        // string, not used as a regex.
        if (legalDomainsWhitelist?.contains(".*") == true) {
            FLog.d(TAG, "url is legal")
            return DomainCheckResult.LEGAL
        }
        // Category domains and the general whitelist are merged, so a URL listed in either one
        // passes.
        val mc = (legalDomains.orEmpty() + legalDomainsWhitelist.orEmpty())
        if (matchDomain(url, mc)) {
            FLog.d(TAG, "url is legal")
            return DomainCheckResult.LEGAL
        }
        FLog.d(TAG, "url not in domain list")
        return DomainCheckResult.ILLEGAL_NOT_IN_DOMAIN_LIST
    }

    fun getCheckedUrl(type: String): String? {
        return checkedUrls[type]
    }


    /**
     * Tries entries in order and stops at the first hit. The prefix test lowercases the URL but
     * not the entry, so an entry with capitals can only match through the wildcard regex.
     */
    private fun matchDomain(url: String, domains: List<String>?): Boolean {
        if (domains.isNullOrEmpty()) {
            return false
        }

        domains.forEach { domain ->
            if (matchPrefix(url.lowercase(Locale.getDefault()), domain)) {
                return true
            }

            if (domain.split("*.").size == 2) {
                val text = "^" + domain.replace(".", "\\.").replace(
                    "*\\.",
                    "([a-zA-Z0-9\\-]+\\.)+"
                ) + "(?![0-9a-zA-Z\\-\\.])"
                val result = text.toRegex().find(url)
                val authority = url.substringAfter("://").substringBefore('/').substringBefore('?').substringBefore('#')
                if (result != null && !authority.contains('@')) {
                    return true
                }
            }
        }

        return false
    }

    private fun matchPrefix(url: String, domain: String): Boolean {
        if (!url.startsWith(domain)) {
            return false
        }
        // An exact match, or an entry that already includes a path, skips the boundary check.
        if (url.length == domain.length || domain.substringAfter("://").contains('/')) {
            return true
        }
        val next = url[domain.length]
        if (next.isLetterOrDigit() || next == '-' || next == '.') {
            return false
        }
        val authority = url.substringAfter("://").substringBefore('/').substringBefore('?').substringBefore('#')
        return !authority.contains('@')
    }

    /**
     * Returns true when the URL is handled or dropped here. Returns false, so the caller loads it,
     * only for URLs starting with "http" or equal to "about:blank" that are not sent to the media
     * viewer. A failed startActivity is logged and still counts as handled.
     */
    fun openExternalUrl(context: Context, url: String): Boolean {
        val typeValue = context.getString(R.string.fin_applet_router_url_scheme)
        if (url.startsWith("tel:")) {
            try {
                context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
            } catch (e: Exception) {
                FLog.e(TAG, "start intent with url : $url failed, ${e.localizedMessage}")
            }
            return true
        }
        if (url.startsWith("sms:")) {
            try {
                val mUrl = replacePrefix(url, "sms://", "sms:")
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(mUrl))
                    .putExtra("sms_body", getBody(mUrl))
                context.startActivity(intent)
            } catch (e: Exception) {
                FLog.e(TAG, "start intent with url : $url failed, ${e.localizedMessage}")
            }
            return true
        }
        if (url.startsWith("mailto:")) {
            try {
                val mUrl = replacePrefix(url, "mailto://", "mailto:")
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(mUrl))
                    .putExtra(Intent.EXTRA_TEXT, getBody(mUrl))
                context.startActivity(intent)
            } catch (e: Exception) {
                FLog.e(TAG, "start intent with url : $url failed, ${e.localizedMessage}")
            }
            return true
        }
        if ((typeValue.hasText() && url.startsWith(typeValue)) || url.startsWith("alipay") || url.startsWith("weixin")) {
            try {
                val intent = Intent()
                    .setAction(Intent.ACTION_VIEW)
                    .setData(Uri.parse(url))
                context.startActivity(intent)
            } catch (e: Exception) {
                FLog.e(TAG, "start intent with url : $url failed, ${e.localizedMessage}")
            }
            return true
        }
        // Schemes from the applet info take precedence: when that list is non-null, the app config
        // list is never consulted, even if nothing in it matches.
        val schemes = host.finAppInfo.schemes
        if (schemes != null) {//sdk传了schemes
            if (schemes.firstOrNull { it.hasText() && url.startsWith(it) } != null) {
                try {
                    val intent = Intent()
                        .setAction(Intent.ACTION_VIEW)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setData(Uri.parse(url))
                    context.startActivity(intent)
                } catch (e: Exception) {
                    FLog.e(TAG, "start intent with url : $url failed, ${e.localizedMessage}")
                }
                return true
            }
        } else {
            host.finAppConfig.schemes?.apply {
                if (firstOrNull { it.hasText() && url.startsWith(it) } != null) {
                    try {
                        val intent = Intent()
                            .setAction(Intent.ACTION_VIEW)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .setData(Uri.parse(url))
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        FLog.e(TAG, "start intent with url : $url failed, ${e.localizedMessage}")
                    }
                    return true
                }
            }
        }
        // Any other non-http scheme is swallowed without opening anything.
        if (!url.startsWith("http") && url != "about:blank") {
            return true
        }
        val mediaModule = context as? Activity
        // Only an Activity context can start the viewer. The URL is shown as a single network
        // image at index 0, with the applet's writable directory passed along.
        if (mediaModule != null && url.contains("wx_fmt=jpeg")) {
            val provider = AppletStoreDirProvider.createByAppConfig(context, host.appConfig)
            val mediaItems = arrayListOf(MediaViewerData(mediaType = 1, url = url, isNetwork = true))
            mediaModule.startMediaViewerActivity(
                host.appId,
                mediaItems,
                0,
                provider.getDirForWrite().absolutePath
            )
            return true
        }
        return false
    }

    private fun replacePrefix(url: String, prefix1: String, prefix2: String): String {
        //url参数正常的话后面有 sms://号码? 或 sms://号码&
        //将 prefix1 替换为 prefix2，如"sms://"替换为"sms:"
        //如果没有?或?在&之后，则将第一个&改为?
        var url = url.replace(prefix1, prefix2)
        val indexOfFence = url.indexOf("?")
        val indexOfAnd = url.indexOf("&")
        if (indexOfFence == -1 || indexOfFence > indexOfAnd) {
            url = url.replaceFirst("&", "?")
        }
        return url
    }

    /**
     * Returns the URL-decoded value of the first "body" parameter after the first '?';
     * "sms:1?body=hi%20you&x=1" gives "hi you". Returns null when there is no query or no such
     * key. A malformed percent escape makes URLDecoder throw, and the callers' catch blocks absorb
     * it.
     */
    @Throws(UnsupportedEncodingException::class)
    private fun getBody(url: String): String? {
        //sms://手机号?body=哈喽呀&xx=oo&aa=bb
        val queryStr = url.substringAfter("?", "")
        if (queryStr.isEmpty()) return null
        for (param in queryStr.split("&")) {
            val sp = param.indexOf("=")
            // Requires a non-empty key and value, so "body=" and "=x" are skipped rather than
            // matched.
            if (sp in 1 until param.length - 1) {
                val key = param.substring(0, sp)
                if ("body".equals(key, true)) {
                    val value = param.substring(sp + 1)
                    return if (value.isBlank()) "" else URLDecoder.decode(value, "UTF-8")
                }
            }
        }
        return null
    }

}
