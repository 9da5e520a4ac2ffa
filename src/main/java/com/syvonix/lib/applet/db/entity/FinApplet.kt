/*
 * Converts between the kept applet record and the FinAppInfo used to start an applet. toFinAppInfo
 * and the toFinApplet extension copy the same fields both ways, some under other names, such as
 * inGrayRelease to isGrayVersion. A round trip is not exact. The store name and API URL only come
 * in, and only from a store config. info, timeLastUsed, numberUsed and isNeedCrt never cross in
 * either direction.
 */
package com.syvonix.lib.applet.db.entity

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.rest.model.PackageConfig
import com.syvonix.lib.applet.rest.model.WechatLoginInfo

/**
 * An applet as the runtime keeps it on the device (one JSON file in the applet cache): what the store said
 * about it, where its package lies and when it was last used.
 */
class FinApplet {
    /**
     * Empty until set; toFinApplet fills it from appId.
     */
    var id: String = ""
    var codeId: String? = null
    var name: String? = null
    var icon: String? = null
    var thumbnail: String? = null
    var description: String? = null
    var coreDescription: String? = null
    var developer: String? = null
    var developerStatus: Int = 0
    var createdBy: String? = null
    var createdTime: Long = 0
    var version: String? = null
    var versionDescription: String? = null
    /**
     * Null when not known; toFinAppInfo sends it out as -1.
     */
    var sequence: Int? = null
    var appletType: String? = null
    var requestType: String? = null
    var path: String? = null
    var url: String? = null
    var fileMd5: String? = null
    var ftpkgUrl: String? = null
    var ftpkgSha256: String? = null
    var frameworkVersion: String? = null
    var frameworkInfo: FrameworkInfo? = null
    var groupId: String? = null
    var groupName: String? = null
    var finStoreName: String? = null
    var apiUrl: String? = null
    var hashcode: String? = null
    var inGrayRelease: Boolean = false
    var projectType: Int = 0
    var privacySettingType: Int = 0
    var packages: List<Package>? = null
    var packageConfig: PackageConfig? = null
    var wechatLoginInfo: WechatLoginInfo? = null
    var appTag: List<String>? = null
    var preFetchUrl: String? = null
    var backgroundFetchUrl: String? = null
    /**
     * Kept only on this record; neither conversion copies it.
     */
    var info: Map<String, Any?>? = null
    var extraData: Map<String, Any>? = null
    /**
     * This and numberUsed are left alone by both conversions, so usage lives only here.
     */
    var timeLastUsed: Long = 0
    var numberUsed: Int = 0
    var isOfflineWeb: Boolean = false
    var isLocalInterfaceApplet: Boolean = false
    var isComponent: Boolean = false

    /**
     * True for every record not marked as a component.
     */
    val isApplet get() = !isComponent

    /** Whether the store asks for the applet's domain certificates to be checked. */
    var isNeedCrt: Boolean = false

    /**
     * The start info of this kept applet: its ids, version, package and store answer.
     */
    fun toFinAppInfo(): FinAppInfo = FinAppInfo().also {
        it.appId = id
        it.codeId = codeId
        it.appTitle = name
        it.appAvatar = icon
        it.appThumbnail = thumbnail
        it.appDescription = description
        it.coreDescription = coreDescription
        it.developerStatus = developerStatus
        it.createdBy = createdBy
        it.createdTime = createdTime
        it.appVersion = version
        it.appVersionDescription = versionDescription
        // Null sequence and type become -1 and an empty string, so the info always gets a value.
        it.sequence = sequence ?: -1
        it.appType = appletType.orEmpty()
        it.requestType = requestType
        it.appPath = path
        it.url = url
        it.md5 = fileMd5
        it.ftpkgUrl = ftpkgUrl
        it.ftpkgSha256 = ftpkgSha256
        it.frameworkVersion = frameworkVersion
        it.frameworkInfo = frameworkInfo
        it.groupId = groupId
        it.groupName = groupName
        it.isGrayVersion = inGrayRelease
        it.projectType = projectType
        it.privacySettingType = privacySettingType
        // A new mutable list, so adding or removing through the info leaves this record's list
        // unchanged; the Package items themselves are shared.
        it.packages = packages?.toMutableList()
        it.packageConfig = packageConfig
        it.wechatLoginInfo = wechatLoginInfo
        it.appTag = appTag
        it.preFetchUrl = preFetchUrl
        it.backgroundFetchUrl = backgroundFetchUrl
        it.extraData = extraData
        it.isOfflineWeb = isOfflineWeb
        it.isLocalInterfaceApplet = isLocalInterfaceApplet
        it.isComponent = isComponent
    }
}

/**
 * The kept record of an applet started from this info.
 */
fun FinAppInfo.toFinApplet(): FinApplet = FinApplet().also {
    it.id = appId
    it.codeId = codeId
    it.name = appTitle
    it.icon = appAvatar
    it.thumbnail = appThumbnail
    it.description = appDescription
    it.coreDescription = coreDescription
    it.developerStatus = developerStatus
    it.createdBy = createdBy
    it.createdTime = createdTime
    it.version = appVersion
    it.versionDescription = appVersionDescription
    // Copied as is, so a -1 sent out by toFinAppInfo comes back as -1, not null.
    it.sequence = sequence
    it.appletType = appType
    it.requestType = requestType
    it.path = appPath
    it.url = url
    it.fileMd5 = md5
    it.ftpkgUrl = ftpkgUrl
    it.ftpkgSha256 = ftpkgSha256
    it.frameworkVersion = frameworkVersion
    it.frameworkInfo = frameworkInfo
    it.groupId = groupId
    it.groupName = groupName
    it.inGrayRelease = isGrayVersion
    it.projectType = projectType
    it.privacySettingType = privacySettingType
    // Unlike toFinAppInfo, the info's list is shared here, not copied.
    it.packages = packages
    it.packageConfig = packageConfig
    it.wechatLoginInfo = wechatLoginInfo
    it.appTag = appTag
    it.preFetchUrl = preFetchUrl
    it.backgroundFetchUrl = backgroundFetchUrl
    it.extraData = extraData
    it.isOfflineWeb = isOfflineWeb
    it.isLocalInterfaceApplet = isLocalInterfaceApplet
    it.isComponent = isComponent
    // Without a store config both fields stay null.
    if (hasFinStoreConfig()) {
        it.finStoreName = finStoreConfig.storeName
        it.apiUrl = finStoreConfig.apiServer
    }
}
