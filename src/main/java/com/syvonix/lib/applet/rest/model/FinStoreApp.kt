/*
 * Holds one applet release as Gson reads it from the store and turns it into a FinApplet record.
 * The nested classes mirror the parts of customData: source files and sub-packages, domain lists
 * with their override lists, menu items and host API URLs. All of them are nullable so that absent
 * keys still parse. hashcode is declared outside the constructor, so data-class equals, hashCode
 * and copy ignore it, and a copy starts with hashcode null.
 */
package com.syvonix.lib.applet.rest.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.modules.common.gSon

/**
 * An applet's release as the store describes it (runtime/applet/info and its encrypted and gray
 * forms): who and what it is, its version, and in [customData] its files, domains, menu and APIs.
 * [toFinApplet] turns it into the record the runtime keeps.
 */
data class FinStoreApp(
    @SerializedName("appId") var appId: String? = null,
    @SerializedName("codeId") var codeId: String? = null,
    @SerializedName("name") var appName: String? = null,
    @SerializedName("coreDescription") var coreDescription: String? = null,
    @SerializedName("developer") var developer: String? = null,
    @SerializedName("developerStatus") var developerStatus: Int = 1,
    @SerializedName("created") var createdTime: Long? = null,
    @SerializedName("createdBy") var createdBy: String? = null,
    @SerializedName("customData") var customData: CustomData? = null,
    @SerializedName("version") var version: String? = null,
    @SerializedName("sequence") var sequence: Int? = null,
    @SerializedName("icon") var iconUrl: String? = null,
    @SerializedName("groupId") var groupId: String? = null,
    @SerializedName("groupName") var groupName: String? = null,
    @SerializedName("inGrayRelease") var inGrayRelease: Boolean? = null,
    @SerializedName("thumbnail") var thumbnail: String? = null,
    @SerializedName("privacySettingType") var privacySettingType: Int? = null,
    @SerializedName("wechatLoginInfo") var wechatLoginInfo: WechatLoginInfo? = null,
    @SerializedName("appTag") var appTag: List<String>? = null,
    @SerializedName("frameworkVersion") var frameworkVersion: String? = null,
    @SerializedName("extInfo") var extInfo: JsonObject? = null,
    @SerializedName("projectType") var projectType: Int? = null,
    @SerializedName("preFetchUrl") var preFetchUrl: String? = null,
    @SerializedName("backgroundFetchUrl") var backgroundFetchUrl: String? = null,
    @SerializedName("needCrt") var needCrt: Boolean? = null
) {
    /** The hash of the store's answer this release came in, set by the fetcher. */
    @SerializedName("hashcode")
    var hashcode: String? = null

    /**
     * The record of this release: its first source file gives the package, its domains, menu and
     * APIs are kept as this release's JSON under "finStoreApp" in the record's info.
     */
    fun toFinApplet(
        requestType: String?,
        path: String?,
        finStoreName: String?,
        appletType: String?,
        apiUrl: String?,
        extraData: Map<String, Any>?,
        hashcode: String?
    ): FinApplet {
        // Inside the apply block below, this is the new FinApplet, so the release is captured
        // first as app.
        val app = this
        // Only the first source file feeds url, fileMd5, ftpkgUrl, ftpkgSha256, packages and
        // packageConfig. With no customData, no list or an empty list, all six stay null.
        val sourceFile = customData?.sourceFiles?.firstOrNull()
        return FinApplet().apply {
            // A missing appId becomes an empty id.
            id = app.appId.orEmpty()
            codeId = app.codeId
            name = app.appName
            icon = app.iconUrl
            thumbnail = app.thumbnail
            // Both descriptions come from customData, so both are null when it is absent.
            description = app.customData?.appDescription
            coreDescription = app.coreDescription
            developer = app.developer
            developerStatus = app.developerStatus
            createdBy = app.createdBy
            // An absent creation time is stored as 0.
            createdTime = app.createdTime ?: 0L
            version = app.version
            versionDescription = app.customData?.versionDescription
            sequence = app.sequence
            // The parameters shadow the record's fields of the same name inside apply, so this. is
            // needed to assign the field instead of the parameter.
            this.appletType = appletType
            this.requestType = requestType
            this.path = path
            url = sourceFile?.url
            fileMd5 = sourceFile?.fileMd5
            ftpkgUrl = sourceFile?.ftpkgUrl
            ftpkgSha256 = sourceFile?.ftpkgSha256
            packages = sourceFile?.packages
            packageConfig = sourceFile?.packageConfig
            frameworkVersion = app.frameworkVersion
            groupId = app.groupId
            groupName = app.groupName
            this.finStoreName = finStoreName
            this.apiUrl = apiUrl
            // The hashcode argument wins; the release's own hashcode field is used only when the
            // argument is null. Example: argument null and field abc gives abc.
            this.hashcode = hashcode ?: app.hashcode
            // A null flag counts as false, and needCrt below is handled the same way.
            inGrayRelease = app.inGrayRelease == true
            // Absent projectType and privacySettingType default to 0.
            projectType = app.projectType ?: 0
            privacySettingType = app.privacySettingType ?: 0
            wechatLoginInfo = app.wechatLoginInfo
            appTag = app.appTag
            preFetchUrl = app.preFetchUrl
            backgroundFetchUrl = app.backgroundFetchUrl
            isNeedCrt = app.needCrt == true
            // The whole release, customData and hashcode included, is kept as JSON, so its
            // domains, menu and APIs can be read back from the record.
            info = mapOf("finStoreApp" to gSon.toJson(app))
            this.extraData = extraData
        }
    }
}

/**
 * The store's custom part of a release: its description, files, domains, menu and APIs.
 */
data class CustomData(
    @SerializedName("detailDescription") var appDescription: String? = null,
    @SerializedName("sourceFile") var sourceFiles: List<SourceFile>? = null,
    @SerializedName("versionDescription") var versionDescription: String? = null,
    @SerializedName("appRuntimeDomain") var appRuntimeDomain: AppRuntimeDomain? = null,
    @SerializedName("menuInfo") var menuInfo: MenuInfo? = null,
    @SerializedName("developer") var developer: String? = null,
    @SerializedName("apiInfo") var apiInfo: List<Api>? = null
)

/**
 * One file of a release: the whole package, or its sub-packages, or its stream-load package.
 */
data class SourceFile(
    @SerializedName("name") var name: String? = null,
    @SerializedName("url") var url: String? = null,
    @SerializedName("fileMd5") var fileMd5: String? = null,
    @SerializedName("packages") var packages: List<Package>? = null,
    @SerializedName("packageConfig") var packageConfig: PackageConfig? = null,
    @SerializedName("ftpkgUrl") var ftpkgUrl: String? = null,
    @SerializedName("ftpkgSha256") var ftpkgSha256: String? = null
)

/**
 * The domains an applet may reach (business for web views, service for request, upload, download
 * and socket), and the white and black lists that override them.
 */
data class AppRuntimeDomain(
    @SerializedName("business") var business: Business? = null,
    @SerializedName("service") var service: Service? = null,
    @SerializedName("whitelist") var whitelist: Domain? = null,
    @SerializedName("blacklist") var blacklist: Domain? = null
) {
    data class Business(
        @SerializedName("domains") var domains: List<String>? = null
    )

    /**
     * Service domains for each API kind; a null list means the store sent none for that kind.
     */
    data class Service(
        @SerializedName("request") var request: List<String>? = null,
        @SerializedName("upload") var upload: List<String>? = null,
        @SerializedName("download") var download: List<String>? = null,
        @SerializedName("socket") var socket: List<String>? = null
    )
}

/** A list of domains. */
data class Domain(
    @SerializedName("domains") var domains: List<String>? = null
)

/** The items the store adds to an applet's more-menu. */
data class MenuInfo(
    @SerializedName("list") var list: List<MenuInfoItem?>? = null
)

/**
 * One more-menu entry: its id and name, light and dark icons, and whether it is built in.
 */
data class MenuInfoItem(
    @SerializedName("id") var id: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("image") var image: String? = null,
    @SerializedName("darkImage") var darkImage: String? = null,
    @SerializedName("isBuiltin") var isBuiltin: Boolean? = null
)

/** An API of the host that the store maps to a URL for the applet. */
data class Api(
    @SerializedName("apiName") var apiName: String? = null,
    @SerializedName("url") var url: String? = null
)
