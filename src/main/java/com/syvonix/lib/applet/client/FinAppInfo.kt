/*
 * Carries one applet start as a Serializable set of mutable properties, filled from the request
 * and the store's reply; most start null, empty, zero or false. The read-only properties
 * isForceUpdate, isGame, isApplet and appTypeText recompute from those fields on every read.
 * finStoreConfig is lateinit, so reading it before assignment throws
 * UninitializedPropertyAccessException, and hasFinStoreConfig() tests for that first. StartParams
 * splits its pageURL into path and query, builds the launch options map and can deep-copy itself.
 */
package com.syvonix.lib.applet.client

import com.syvonix.lib.applet.model.DebugInfo
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import com.syvonix.lib.applet.rest.model.GrayAppletVersionConfig
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.rest.model.PackageConfig
import com.syvonix.lib.applet.rest.model.WechatLoginInfo
import java.io.Serializable

/**
 * Everything known about one applet start: what the request asked for, what the store answered and the
 * launch options. It travels with the intent that opens the applet.
 */
class FinAppInfo : Serializable {
    /**
     * appId and appType start as empty strings, not null, so string work on them needs no null
     * check.
     */
    var appId: String = ""
    var codeId: String? = null
    var appType: String = ""
    var appVersion: String? = null
    var appVersionDescription: String? = null
    var appTitle: String? = null
    var appAvatar: String? = null
    var appThumbnail: String? = null
    var appDescription: String? = null
    var coreDescription: String? = null
    var appTag: List<String>? = null
    var appPath: String? = null
    var appJson: String? = null
    var sequence: Int = -1
    var from: Int = 0
    var fromAppId: String? = null
    var groupId: String? = null
    var groupName: String? = null
    var userId: String? = null
    var md5: String? = null
    var appMd5: String? = null
    var ftpkgUrl: String? = null
    var ftpkgSha256: String? = null
    var appFtpkgSha256: String? = null
    var url: String? = null
    var frameworkVersion: String? = null
    var frameworkInfo: FrameworkInfo? = null
    lateinit var finStoreConfig: FinStoreConfig
    var packages: MutableList<Package>? = null
    var packageConfig: PackageConfig? = null
    var wechatLoginInfo: WechatLoginInfo? = null
    var grayAppletVersionConfigs: MutableList<GrayAppletVersionConfig>? = null
    var startParams: StartParams? = null
    var extraData: Map<String, Any>? = null
    var debugInfo: DebugInfo? = null
    var info: Map<String, Any?>? = null
    var cryptInfo: String? = null
    var requestType: String? = null
    var privacySettingType: Int = 0
    var projectType: Int = 0
    var developerStatus: Int = 0
    var visibility: Int = 0
    var createdTime: Long = 0
    var createdBy: String? = null
    var launchTime: Long = 0
    var startTime: Long = 0
    var preFetchUrl: String? = null
    var backgroundFetchUrl: String? = null
    var schemes: List<String>? = null
    /** The name of the request's IFinAppletRequest.ReLaunchMode. */
    var reLaunchMode: String = "ONLY_PARAMS_DIFF"
    var customAppTitle: String? = null
    var customAppAvatar: String? = null
    /**
     * Every flag starts false; isComponent drives isApplet below, and forceUpdate is read back
     * through isForceUpdate.
     */
    var isGrayVersion: Boolean = false
    var isOfflineWeb: Boolean = false
    var isLocalApplet: Boolean = false
    var isLocalAssetsApplet: Boolean = false
    var isLocalInterfaceApplet: Boolean = false
    var isOfflineApplet: Boolean = false
    var isFromManager: Boolean = false
    var isLazyLoading: Boolean = false
    var isSubpackagesLoad: Boolean = false
    var isDisableTbs: Boolean = false
    var isComponent: Boolean = false
    var forceUpdate: Boolean = false

    val isForceUpdate get() = forceUpdate

    /**
     * True only when projectType is exactly 1; the default 0 gives false.
     */
    val isGame get() = projectType == 1

    val isApplet get() = !isComponent

    /**
     * appType is a non-null String, so orEmpty() returns it unchanged and every branch yields
     * appType itself: "trial" gives "trial", and an unlisted "custom" gives "custom".
     */
    val appTypeText: String
        get() = when (appType) {
            "release" -> "release"
            "trial" -> "trial"
            "review" -> "review"
            "temporary" -> "temporary"
            "development" -> "development"
            else -> appType.orEmpty()
        }

    /**
     * Whether a store config has been set on this info yet.
     */
    fun hasFinStoreConfig(): Boolean = this::finStoreConfig.isInitialized

    /**
     * Prints only appId, appType, sequence and appVersion; other fields, such as userId, cryptInfo
     * and the package lists, stay out of the text.
     */
    override fun toString(): String {
        return "FinAppInfo(appId=$appId, appType=$appType, sequence=$sequence, appVersion=$appVersion)"
    }

    /**
     * Where the applet opens and what it is given: page, query, launch params, referrer and scene.
     */
    class StartParams(
        var pageURL: String? = null,
        var launchParams: String? = null,
        var scene: String? = null,
        var referrerInfo: com.google.gson.JsonElement? = null
    ) : Serializable {
        /**
         * cameraId and webviewId are not constructor parameters, so deepCopy sets them on the copy
         * separately.
         */
        var cameraId: String? = null
        var webviewId: Int? = null

        /** How many shares deep the applet was opened (the shareDepth of its link); 0 when not from a share. */
        @JvmField
        var shareDepth: Int = 0

        /**
         * Cuts at the first '?': "pages/a?x=1" gives "pages/a", a URL with no '?' comes back
         * whole, and a null pageURL gives null.
         */
        fun getPath(): String? = pageURL?.substringBefore('?')

        /**
         * Takes everything after the first '?': "pages/a?x=1&y=2" gives "x=1&y=2" and "a?b?c"
         * gives "b?c". Without a '?', the "" default is returned, not the whole URL.
         */
        fun getQuery(): String? = pageURL?.substringAfter('?', "")

        /**
         * The strings are immutable and shared, so only referrerInfo goes through Gson's deepCopy,
         * which keeps the copy's JSON tree separate. cameraId, webviewId and shareDepth are copied
         * by hand after construction.
         */
        fun deepCopy(): StartParams = StartParams(pageURL, launchParams, scene, referrerInfo?.deepCopy()).also {
            it.cameraId = cameraId
            it.webviewId = webviewId
            it.shareDepth = shareDepth
        }

        /**
         * Builds a read-only map of path, query, scene and referrerInfo; any value can be null,
         * and referrerInfo is the same JsonElement, not a copy.
         */
        fun buildLaunchOptions(): Map<String, Any?> = mapOf(
            "path" to getPath(), "query" to getQuery(), "scene" to scene, "referrerInfo" to referrerInfo
        )
    }

    /**
     * Plain holder of appId and extraData strings, separate from StartParams.referrerInfo, which
     * is a JsonElement.
     */
    class ReferrerInfo(var appId: String? = null, var extraData: String? = null) : Serializable

    // called by NormalDownloadState/OnlineAppletLoader/AppletUpdater
    /** For a component start: whether the host lets it load an applet as well (the host's answer). */
    var _componentAllowLoadApplet: Boolean = false
}
