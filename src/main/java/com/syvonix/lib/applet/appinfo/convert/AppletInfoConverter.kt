/*
 * Converts applet metadata between the flat fetch model and the nested store and database models,
 * in both directions. toFinStoreApp spreads a FetchAppletInfo into FinStoreApp with a CustomData
 * holding one SourceFile, and fills every other slot with null or a fixed value. toFetchAppletInfo
 * reads most fields straight off a FinApplet row but takes domains, menu items, API entries and
 * extInfo from the JSON in its info map, which parseFinStoreApp decodes. AppletInfoConverter
 * forwards to both functions unchanged.
 */
package com.syvonix.lib.applet.appinfo.convert

import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.modules.common.getGSon
import com.syvonix.lib.applet.modules.ext.nullToEmpty
import com.syvonix.lib.applet.rest.model.Api
import com.syvonix.lib.applet.rest.model.AppRuntimeDomain
import com.syvonix.lib.applet.rest.model.CustomData
import com.syvonix.lib.applet.rest.model.Domain
import com.syvonix.lib.applet.rest.model.FinStoreApp
import com.syvonix.lib.applet.rest.model.MenuInfo
import com.syvonix.lib.applet.rest.model.MenuInfoItem
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.rest.model.PackageConfig
import com.syvonix.lib.applet.rest.model.SourceFile
import com.syvonix.lib.applet.rest.model.WechatLoginInfo
import com.syvonix.lib.applet.sdk.model.FetchApi
import com.syvonix.lib.applet.sdk.model.FetchAppletInfo
import com.syvonix.lib.applet.sdk.model.FetchMenuInfoItem
import com.syvonix.lib.applet.sdk.model.FetchPackage
import com.syvonix.lib.applet.sdk.model.FetchPackageConfig
import com.syvonix.lib.applet.sdk.model.FetchWechatLoginInfo

/**
 * Fields are placed by name where named and by position elsewhere, so the unnamed arguments must
 * stay in their current order.
 */
fun toFinStoreApp(fetchAppletInfo: FetchAppletInfo): FinStoreApp {
    return fetchAppletInfo.run {
        // Unnamed nulls and the fixed value are FinStoreApp slots that this mapping leaves unset.
        FinStoreApp(
            appId = appId,

            null,

            appName = appName,

            null,

            null,

            1,

            null,

            null,

            customData = CustomData(
                appDescription = appDescription,

                sourceFiles = listOf(
                    SourceFile(
                        null,
                        null,
                        fileMd5 = fileMd5,
                        packages = packages?.map {
                            // A null independent flag becomes false here, while the reverse
                            // mapping passes independent through unchanged.
                            Package(
                                fileMd5 = it.fileMd5,
                                fileUrl = it.fileUrl,
                                filename = it.filename,
                                ftpkgUrl = it.ftpkgUrl,
                                ftpkgSha256 = it.ftpkgSha256,
                                independent = it.independent ?: false,
                                name = it.name,
                                pages = it.pages,
                                root = it.root
                            )
                        },
                        packageConfig = packageConfig?.let {
                            // Built only when packageConfig is non-null; otherwise the SourceFile
                            // gets a null packageConfig.
                            PackageConfig(
                                isLazyLoading = it.isLazyLoading,
                                entryPagePath = it.entryPagePath
                            )
                        },
                        ftpkgUrl = ftpkgUrl,
                        ftpkgSha256 = ftpkgSha256
                    )
                ),

                versionDescription = versionDescription,

                appRuntimeDomain = if (whiteListDomains != null || blackListDomains != null) {
                    // The AppRuntimeDomain exists only if at least one list is present, and each
                    // side gets a Domain only when its own list is non-null. For example,
                    // whitelist [a.com] with a null blacklist gives whitelist Domain([a.com]) and
                    // blacklist null.
                    AppRuntimeDomain(
                        null,
                        null,
                        whitelist = if (whiteListDomains != null) Domain(whiteListDomains) else null,
                        blacklist = if (blackListDomains != null) Domain(blackListDomains) else null
                    )
                } else null,

                menuInfo = menuInfo?.run {
                    // Inside run the receiver is the menu list, so map walks its items and copies
                    // each one into a MenuInfoItem.
                    MenuInfo(
                        map { item ->
                            MenuInfoItem(
                                id = item.id,
                                name = item.name,
                                image = item.image,
                                darkImage = item.darkImage,
                                isBuiltin = item.isBuiltin
                            )
                        }
                    )
                },

                null,

                apiInfo = apiInfo?.run {
                    // Unlike the menu items in toFetchAppletInfo, null entries are not filtered
                    // out here.
                    map {
                        Api(
                            apiName = it.apiName,
                            url = it.url
                        )
                    }
                }
            ),

            version = appVersion,

            null,

            iconUrl = logo,

            null,

            groupName = groupName,

            inGrayRelease = inGrayRelease,

            null,

            null,

            wechatLoginInfo = wechatLoginInfo?.run {
                // The four URL fields are copied as they are, nulls included; the reverse mapping
                // turns nulls into empty strings.
                WechatLoginInfo(
                    wechatOriginId = wechatOriginId,
                    profileUrl = profileUrl,
                    phoneUrl = phoneUrl,
                    paymentUrl = paymentUrl,
                    extUrls = extUrls?.map {
                        WechatLoginInfo.WeChatLoginInfoExtUrls(
                            fieldName = it.fieldName,
                            pageUrl = it.pageUrl
                        )
                    }
                )
            },

            appTag = appTag,

            null,

            extInfo = extInfo,

            projectType = projectType,

            preFetchUrl = preFetchUrl,

            backgroundFetchUrl = backgroundFetchUrl
        )
    }
}

/**
 * Top-level fields come from FinApplet columns; domains, menu, API list and extInfo come only from
 * the parsed JSON.
 */
fun toFetchAppletInfo(finApplet: FinApplet): FetchAppletInfo {
    return finApplet.run {
        // Parsed once and reused by several fields below. If the JSON is missing or can't be
        // parsed, all of those fields come out null.
        val finStoreApp = parseFinStoreApp(info)
        // The id is made non-null with nullToEmpty, because appId takes a non-null value here.
        FetchAppletInfo(
            appId = id.nullToEmpty(),

            appName = name,

            appDescription = description,

            fileMd5 = fileMd5,

            packages = packages?.map {
                // A null page entry is replaced with nullToEmpty, so the list keeps its length.
                // For example, [p1, null] stays two entries.
                FetchPackage(
                    fileMd5 = it.fileMd5,
                    fileUrl = it.fileUrl,
                    filename = it.filename,
                    ftpkgUrl = it.ftpkgUrl,
                    ftpkgSha256 = it.ftpkgSha256,
                    independent = it.independent,
                    name = it.name,
                    pages = it.pages?.map { page -> page.nullToEmpty() },
                    root = it.root
                )
            },

            packageConfig = finApplet.packageConfig?.run {
                // Qualified with finApplet so it is clear the value comes from the entity and not
                // from finStoreApp.
                FetchPackageConfig(
                    isLazyLoading = isLazyLoading,
                    entryPagePath = entryPagePath
                )
            },

            versionDescription = versionDescription,

            whiteListDomains = finStoreApp?.customData?.appRuntimeDomain?.whitelist?.domains,

            blackListDomains = finStoreApp?.customData?.appRuntimeDomain?.blacklist?.domains,

            menuInfo = finStoreApp?.customData?.menuInfo?.list?.run {
                // mapNotNull drops null items. For example, [a, null, b] gives two
                // FetchMenuInfoItems.
                mapNotNull { item ->
                    item?.run {
                        FetchMenuInfoItem(
                            id = id,
                            name = name,
                            image = image,
                            darkImage = darkImage,
                            isBuiltin = isBuiltin
                        )
                    }
                }
            },

            apiInfo = finStoreApp?.customData?.apiInfo?.run {
                map {
                    FetchApi(
                        apiName = it.apiName,
                        url = it.url
                    )
                }
            },

            appVersion = version,

            logo = icon,

            groupName = groupName,

            inGrayRelease = inGrayRelease,

            wechatLoginInfo = wechatLoginInfo?.run {
                // orEmpty makes each string non-null, so a missing phoneUrl arrives as an empty
                // string, not as null.
                FetchWechatLoginInfo(
                    wechatOriginId = wechatOriginId.orEmpty(),
                    profileUrl = profileUrl.orEmpty(),
                    phoneUrl = phoneUrl.orEmpty(),
                    paymentUrl = paymentUrl.orEmpty(),
                    extUrls = extUrls?.map {
                        // Extra URL entries are mapped one for one, with null names and URLs
                        // turned into empty strings.
                        FetchWechatLoginInfo.WeChatLoginInfoExtUrls(
                            fieldName = it.fieldName.orEmpty(),
                            pageUrl = it.pageUrl.orEmpty()
                        )
                    }
                )
            },

            appTag = appTag,

            extInfo = finStoreApp?.extInfo,

            projectType = projectType,

            ftpkgUrl = ftpkgUrl,

            ftpkgSha256 = ftpkgSha256,

            preFetchUrl = preFetchUrl,

            backgroundFetchUrl = backgroundFetchUrl
        )
    }
}

/**
 * Parses the JSON stored under "finStoreApp" in the applet's info map; returns null if absent or unparsable.
 */
internal fun parseFinStoreApp(map: Map<String, Any?>?): FinStoreApp? {
    // The whole lookup is wrapped so that a Gson parse failure gives null instead of an exception.
    return try {
        // Only a String value is parsed. Any other type under the key falls through the safe cast
        // and yields null.
        map?.get("finStoreApp")?.let {
            (it as? String)?.let { info ->
                getGSon().fromJson(info, FinStoreApp::class.java)
            }
        }
    } catch (e: Exception) {
        // Every exception, not just parse errors, is swallowed here.
        null
    }
}

/** The two mappings under the name the fetcher and downloader call them by. */
object AppletInfoConverter {
    /**
     * Qualified with the package name, because an unqualified call inside the object would resolve
     * to this member and recurse forever.
     */
    fun toFinStoreApp(fetchAppletInfo: FetchAppletInfo): FinStoreApp =
        com.syvonix.lib.applet.appinfo.convert.toFinStoreApp(fetchAppletInfo)

    /**
     * Qualified for the same reason as toFinStoreApp above.
     */
    fun toFetchAppletInfo(finApplet: FinApplet): FetchAppletInfo =
        com.syvonix.lib.applet.appinfo.convert.toFetchAppletInfo(finApplet)
}
