/*
 * Launches the library's internal screens and reads their launch extras back on the receiving
 * side. Most launchers pass key-to-value pairs to createIntent, while a few fill an Intent
 * directly with putExtra. Every screen except the scope manager gets the applet id under
 * EXTRA_APP_ID, which getAppId reads back. Object payloads such as FinAppInfo and
 * AppletScopeManagerConfig are sent as JSON strings made with gSon, so a sender and its reader
 * must agree on both the key and the format.
 */
package com.syvonix.lib.applet.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.annotation.Keep
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.externallib.easyphotos.easyphotos.ui.EasyCameraActivity
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.about.AboutAppletActivity
import com.syvonix.lib.applet.modules.applet_scope.config.AppletScopeManagerConfig
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeLocationSettingActivity
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeManageActivity
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeSettingActivity
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.NotActivityPredicate
import com.syvonix.lib.applet.modules.ext.addFlagsIf
import com.syvonix.lib.applet.modules.ext.createIntent
import com.syvonix.lib.applet.modules.feedback.FeedBackAppletActivity
import com.syvonix.lib.applet.modules.feedback.FeedBackCombineHintActivity
import com.syvonix.lib.applet.modules.feedback.FeedBackSubmitActivity
import com.syvonix.lib.applet.modules.feedback.FeedBackSubmitSuccessActivity
import com.syvonix.lib.applet.modules.feedback.FeedBackTypeListActivity
import com.syvonix.lib.applet.modules.mediaviewer.ImageEditeActivity
import com.syvonix.lib.applet.modules.mediaviewer.MediaViewerActivity
import com.syvonix.lib.applet.modules.mediaviewer.MediaViewerData
import com.syvonix.lib.applet.modules.store.FinAppletTypeInfoActivity
import com.syvonix.lib.applet.modules.webview.WebViewActivity

@Keep
fun Intent.getAppId(): String? {
    return getStringExtra(EXTRA_APP_ID)
}

/**
 * Reads the key that buildAppletScopeSettingIntent writes. Returns null if the key is absent or
 * the title was passed as null.
 */
internal fun Intent.getAppTitle(): String? {
    return getStringExtra("EXTRA_APP_TITLE")
}

/**
 * Returns null in two cases: the extra is missing, or gSon throws while parsing it. Callers
 * therefore get the same null for absent data and for malformed data.
 */
internal fun Intent.getFinAppInfo(): FinAppInfo? {
    // The elvis return skips parsing entirely when no JSON string was sent.
    val appInfoString = getStringExtra("EXTRA_FIN_APP_INFO") ?: return null
    return try {
        gSon.fromJson(appInfoString, FinAppInfo::class.java)
    } catch (e: Exception) {
        null
    }
}

internal fun Context.startFeedBackAppletActivity(appId: String) {
    startActivity(createIntent(this, FeedBackAppletActivity::class.java, EXTRA_APP_ID to appId))
}

internal fun Context.startFeedBackTypeListActivity(appId: String, type: String) {
    startActivity(createIntent(this, FeedBackTypeListActivity::class.java, EXTRA_APP_ID to appId, "QUESTION_TYPE" to type))
}

/**
 * subType defaults to an empty string, so the QUESTION_SUB_TYPE_KEY extra is present even when no
 * subtype was chosen.
 */
internal fun Context.startFeedBackSubmitActivity(appId: String, type: String, subType: String = "") {
    startActivity(
            createIntent(
                    this,
                    FeedBackSubmitActivity::class.java,
                    EXTRA_APP_ID to appId,
                    "QUESTION_TYPE" to type,
                    "QUESTION_SUB_TYPE_KEY" to subType
            )
    )
}

internal fun Context.startFeedBackSubmitSuccessActivity(appId: String, type: String) {
    startActivity(createIntent(this, FeedBackSubmitSuccessActivity::class.java, EXTRA_APP_ID to appId, "QUESTION_TYPE" to type))
}

internal fun Context.startFeedBackCombineHintActivity(appId: String) {
    startActivity(createIntent(this, FeedBackCombineHintActivity::class.java, EXTRA_APP_ID to appId))
}

internal fun Context.startAppletScopeLocationSettingActivity(appId: String) {
    startActivity(createIntent(this, AppletScopeLocationSettingActivity::class.java, EXTRA_APP_ID to appId))
}

/**
 * Returns the intent without starting it, so a caller can launch it in its own way.
 * startAppletScopeSettingActivity is the plain launcher built on it.
 */
internal fun buildAppletScopeSettingIntent(context: Context, appId: String, title: String?) =
        Intent(context, AppletScopeSettingActivity::class.java).apply {
            putExtra(EXTRA_APP_ID, appId)
            // title is nullable. A null here leaves getAppTitle returning null on the receiving
            // side.
            putExtra("EXTRA_APP_TITLE", title)
        }

internal fun Context.startAppletScopeSettingActivity(appId: String, title: String?) {
    startActivity(buildAppletScopeSettingIntent(this, appId, title))
}

/**
 * A null config sends no "config" extra at all, so the receiving screen must treat a missing key
 * as the default setup.
 */
internal fun Context.startAppletScopeManageActivity(config: AppletScopeManagerConfig? = null) {
    if (config == null) {
        startActivity(createIntent(this, AppletScopeManageActivity::class.java))
    } else {
        // The config travels as a JSON string and has to be parsed back with the same gSon setup.
        startActivity(createIntent(this, AppletScopeManageActivity::class.java, "config" to gSon.toJson(config)))
    }
}

internal fun Context.startAboutAppletActivity(appId: String) {
    startActivity(createIntent(this, AboutAppletActivity::class.java, EXTRA_APP_ID to appId))
}

/**
 * type defaults to "default". title, data and disableTbsFromRequest may be null and are forwarded
 * to createIntent unchanged.
 */
internal fun Context.startWebViewActivity(appId: String, disableTbsFromRequest: Boolean?, url: String, title: String? = null, type: String = "default", data: String? = null) {
    startActivity(
            createIntent(this, WebViewActivity::class.java,
                    EXTRA_APP_ID to appId,
                    "url" to url,
                    "title" to title,
                    "type" to type,
                    "data" to data,
                    "disableTbsFromRequest" to disableTbsFromRequest))
}

/**
 * When clickView is given, the launch plays a shared-element scene transition. The receiving
 * activity must use the same transition name, taken from R.string.fin_applet_share_element.
 */
fun Activity.startMediaViewerActivity(appId: String, mediaData: ArrayList<MediaViewerData>?, currentIndex: Int, mediaFileCacheDir: String, clickView: View? = null) {
    val intent = Intent(this, MediaViewerActivity::class.java).apply {
        putExtra(EXTRA_APP_ID, appId)
        putParcelableArrayListExtra("mediaData", mediaData)
        // currentIndex is not checked against the size of mediaData, which may itself be null. The
        // viewer has to handle an out-of-range index or a missing list.
        putExtra("index", currentIndex)
        putExtra("mediaFileCacheDir", mediaFileCacheDir)
    }
    if (clickView != null) {
        val mediaClickName = getString(R.string.fin_applet_share_element)
        // ContextCompat.startActivity passes the options bundle that carries the transition into
        // the activity launch.
        ContextCompat.startActivity(this, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this, clickView, mediaClickName).toBundle())
    } else {
        startActivity(intent)
    }
}

/**
 * Like buildAppletScopeSettingIntent, this returns the intent unstarted so the caller can launch
 * it, for example for a result.
 */
internal fun buildEasyCameraIntent(context: Context, appId: String) =
        Intent(context, EasyCameraActivity::class.java).apply {
            putExtra(EXTRA_APP_ID, appId)
        }

/**
 * The edited image is delivered to this activity's onActivityResult under requestCode. editeMode
 * and cropScale are passed through as raw strings with no validation here.
 */
internal fun Activity.startImageEditeActivityForResult(
        requestCode: Int,
        appId: String,
        filePath: String,
        cacheDir: String,
        editeMode: String,
        cropScale: String
) {
    val intent = Intent(this, ImageEditeActivity::class.java).apply {
        putExtra(EXTRA_APP_ID, appId)
        putExtra("filePath", filePath)
        putExtra("imgFileCacheDir", cacheDir)
        putExtra("imgEditeMode", editeMode)
        putExtra("imgCropScale", cropScale)
    }
    startActivityForResult(intent, requestCode)
}

fun Context.startFinAppletTypeInfoActivity(appId: String, finAppInfo: FinAppInfo, isSingleTask: Boolean, isSingleProcess: Boolean) {
    // FinAppInfo is serialized with gSon.toJson here and read back by getFinAppInfo with gSon.fromJson, so
    // both sides must keep using the same key and the same serializer.
    val intent = createIntent(this, FinAppletTypeInfoActivity::class.java,
            EXTRA_APP_ID to appId,
            "EXTRA_FIN_APP_INFO" to gSon.toJson(finAppInfo),
            "isSingleTask" to isSingleTask,
            "isSingleProcess" to isSingleProcess
    )
    // Outside an activity a new task is needed
    startActivity(intent.addFlagsIf(Intent.FLAG_ACTIVITY_NEW_TASK, NotActivityPredicate(this)))
}

/**
 * Unlike the other overload, the error is given to createIntent as an object rather than a JSON
 * string. It is sent under the "error" key, and no FinAppInfo extra is included.
 */
fun Context.startFinAppletTypeInfoActivity(appId: String, error: Error) {
    val intent = createIntent(this, FinAppletTypeInfoActivity::class.java,
            EXTRA_APP_ID to appId,
            "error" to error)
    startActivity(intent.addFlagsIf(Intent.FLAG_ACTIVITY_NEW_TASK, NotActivityPredicate(this)))
}

@Keep
const val EXTRA_APP_ID = "EXTRA_APP_ID"
