/*
 * Builds the payload that is reported for a page event, an element click or a share, and
 * serializes it either to JSON or to an Android Parcel. The companion factories fill different
 * subsets of the fields. createExtInfo takes page path, title and referrer from a PageCore, or
 * leaves them null, and passes them through create. Every factory gets distinct_id from
 * getDistinctId and network_type from getNetTypeByContext. When no Context is given,
 * getNetTypeByContext picks one based on the current process. The parcel constructor must read the
 * fields in exactly the order that writeToParcel writes them.
 */
package com.syvonix.lib.applet.modules.report.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.modules.common.NetworkUtils
import com.syvonix.lib.applet.modules.ext.getPathWithoutQuery
import com.syvonix.lib.applet.modules.ext.removeHtmlSuffix
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.utils.MD5Utils
import com.google.gson.Gson
import com.google.gson.GsonBuilder

data class ExtDataEventInfo(
    val distinct_id: String,
    val referrer: String?,
    val referrer_title: String?,
    val title: String?,
    val url: String?,
    val url_path: String?,
    val network_type: String,
    val event_duration: Float?,
    val latest_scene: String?,
    val scene: String?,
    val share_depth: Int?,
    val share_method: String?,
    val element_id: String?,
    val element_name: String?,
    val element_content: String?,
    val element_type: String?
) : Parcelable {

    /**
     * Reads the fields in the same order as writeToParcel. The non-null assertions on distinct_id
     * and network_type throw if the parcel holds null at those positions. The two number fields
     * use readValue, so a null written by writeValue comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Any new field must be added at the same position here and in the parcel constructor.
     * Otherwise every later field is read into the wrong slot.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(distinct_id)
        parcel.writeString(referrer)
        parcel.writeString(referrer_title)
        parcel.writeString(title)
        parcel.writeString(url)
        parcel.writeString(url_path)
        parcel.writeString(network_type)
        // writeValue is used here because it also records a null, which writeString could not do
        // for a Float.
        parcel.writeValue(event_duration)
        parcel.writeString(latest_scene)
        parcel.writeString(scene)
        parcel.writeValue(share_depth)
        parcel.writeString(share_method)
        parcel.writeString(element_id)
        parcel.writeString(element_name)
        parcel.writeString(element_content)
        parcel.writeString(element_type)
    }

    /**
     * Reports no special contents, such as file descriptors, for this parcelable.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Serializes this instance with the shared extGSon, which is built on first use.
     */
    fun toJson(): String {
        return extGSon.toJson(this)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ExtDataEventInfo> {
            override fun createFromParcel(parcel: Parcel): ExtDataEventInfo {
                return ExtDataEventInfo(parcel)
            }

            override fun newArray(size: Int): Array<ExtDataEventInfo?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Created lazily once and then reused by every toJson call.
         */
        internal val extGSon: Gson by lazy {
            GsonBuilder().c().create()
        }

        /**
         * With no PageCore, every page field stays null and the given context is used. With a
         * PageCore, its own context replaces the context argument.
         */
        fun createExtInfo(
            context: Context? = null,
            pageCore: PageCore? = null,
            duration: Float? = null,
            scene: String? = null,
            shareDepth: Int? = null
        ): ExtDataEventInfo {
            return if (pageCore == null) {
                empty(context, duration, scene, shareDepth)
            } else {
                val page = pageCore.page
                val referrer = page.referrer
                val refPagePath = (referrer?.pagePath).removeHtmlSuffix()
                val refPageTitle = referrer?.title
                val pageTitle = page.getNavigationBarTitle(pageCore.path)
                val pagePath = pageCore.path.removeHtmlSuffix()
                // url keeps the query part while url_path also passes through getPathWithoutQuery,
                // so the two values differ only when the path carries a query.
                val urlPath = pageCore.path.removeHtmlSuffix().getPathWithoutQuery()
                create(
                    pageCore.context,
                    refPagePath,
                    refPageTitle,
                    pageTitle,
                    pagePath,
                    urlPath,
                    duration,
                    scene,
                    shareDepth
                )
            }
        }

        /**
         * Element clicks carry no page, duration or share data. Only the scenes and the four
         * element fields are filled, and all of them must be non-null.
         */
        fun createExtElementClickInfo(
            context: Context,
            latestScene: String,
            scene: String,
            elementId: String,
            elementName: String,
            elementContent: String,
            elementType: String
        ): ExtDataEventInfo {
            return ExtDataEventInfo(
                getDistinctId(),
                null,
                null,
                null,
                null,
                null,
                getNetTypeByContext(context),
                null,
                latestScene,
                scene,
                null,
                null,
                elementId,
                elementName,
                elementContent,
                elementType
            )
        }

        /**
         * Share events set latest_scene to an empty string and share_method to a fixed label. The
         * page and element fields stay null.
         */
        fun createExtShareInfo(context: Context, scene: String, shareDepth: Int): ExtDataEventInfo {
            return ExtDataEventInfo(
                getDistinctId(),
                null,
                null,
                null,
                null,
                null,
                getNetTypeByContext(context),
                null,
                "",
                scene,
                shareDepth,
                "\u8f6c\u53d1\u6d88\u606f\u5361\u7247",
                null,
                null,
                null,
                null
            )
        }

        /**
         * Delegates to create with all five page fields null.
         */
        private fun empty(
            context: Context? = null,
            duration: Float? = null,
            scene: String? = null,
            shareDepth: Int? = null
        ): ExtDataEventInfo {
            return create(
                context,
                null,
                null,
                null,
                null,
                null,
                duration,
                scene,
                shareDepth
            )
        }

        /**
         * Shared builder for page-style events. latest_scene, share_method and every element field
         * are left null.
         */
        private fun create(
            context: Context?,
            referrer: String?,
            referrerTitle: String?,
            title: String?,
            url: String?,
            urlPath: String?,
            duration: Float?,
            scene: String?,
            shareDepth: Int?
        ): ExtDataEventInfo {
            return ExtDataEventInfo(
                getDistinctId(),
                referrer,
                referrerTitle,
                title,
                url,
                urlPath,
                getNetTypeByContext(context),
                duration,
                null,
                scene,
                shareDepth,
                null,
                null,
                null,
                null,
                null
            )
        }

        /**
         * Uses the applet activity inside the applet process and the host application otherwise.
         * Either of them may be null.
         */
        private fun getContext(): Context? {
            return if (FinAppEnv.isAppletProcess()) {
                FinAppEnv.appletActivity
            } else {
                FinAppClient.application
            }
        }

        // Maps the raw network type to the label used in reports; anything else is empty
        private fun getNetTypeByContext(context: Context?): String {
            // The inner return exits with an empty string when neither the argument nor getContext
            // yields a context. A null network type also ends as an empty string through the
            // trailing elvis. For example, "4g" becomes "4G".
            return (context ?: getContext() ?: return "").let {
                NetworkUtils.getNetworkType(it)?.let { netType ->
                    when (netType) {
                        "wifi" -> "WiFi"
                        "2g" -> "2G"
                        "3g" -> "3G"
                        "4g" -> "4G"
                        "5g" -> "5G"
                        "none" -> ""
                        "unknown" -> ""
                        else -> ""
                    }
                }
            } ?: ""
        }

        // MD5 of the configured user id, or empty when no user id is set
        private fun getDistinctId(): String {
            // The user id comes from the applet config in the applet process, and otherwise from
            // the client config, which may itself be null. A missing id and an empty id both give
            // "".
            return (if (FinAppEnv.isAppletProcess()) {
                FinAppEnv.finAppConfig.userId
            } else {
                FinAppClient.getFinAppConfig()?.userId
            })?.let {
                if (it.isNotEmpty()) {
                    MD5Utils.getMD5String(it)
                } else {
                    ""
                }
            } ?: ""
        }
    }
}
