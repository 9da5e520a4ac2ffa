/*
 * Factory functions that each build one continuation object from a start or lookup step's
 * arguments and return it typed as the caller expects: a (Boolean) -> Unit, an (Int, Int) -> Unit,
 * a FrameworkLoader.LoadListener, or the concrete class. The functions keep no state, and every
 * call makes a new object that holds the given manager, context, request, store and callbacks. For
 * a local start, the pieces feed into each other in a fixed order: dispatchToLocalCallback2 first
 * builds launchApplet, then dispatchToLocalCallback3 takes it, and dispatchToLocalLoadListener
 * needs both.
 */
package com.syvonix.lib.applet.client

import android.content.Context
import com.syvonix.lib.applet.appinfo.FrameworkLoader
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.model.StartAppletDecryptInfo
import com.syvonix.lib.applet.modules.favorite.resp.FavoriteAppletListResp
import com.syvonix.lib.applet.modules.store.FinStore
import com.syvonix.lib.applet.sdk.api.request.DecryptFinAppletRequest
import com.syvonix.lib.applet.sdk.api.request.QrCodeFinAppletRequest
import com.syvonix.lib.applet.sdk.api.request.RemoteFinAppletRequest
import com.syvonix.lib.applet.sdk.component.ComponentCallback
import com.syvonix.lib.applet.sdk.model.FavoriteAppletListRequest
import kotlin.jvm.internal.Ref

/*
 * The continuations FinAppManager hands to its stores, one per start path, built from their classes.
 */

internal fun dispatchToDecryptCallback1(context: Context, request: DecryptFinAppletRequest, finStore: FinStore, callback: FinCallback<*>?, componentCallback: ComponentCallback?): (Boolean) -> Unit =
    FinAppManagerDispatchToDecrypt1(context, request, finStore, callback, componentCallback)

/**
 * Takes the same arguments as dispatchToDecryptCallback1 but builds the second decrypt class, so
 * the function a caller picks decides which continuation it gets.
 */
internal fun dispatchToDecryptCallback2(context: Context, request: DecryptFinAppletRequest, finStore: FinStore, callback: FinCallback<*>?, componentCallback: ComponentCallback?): (Boolean) -> Unit =
    FinAppManagerDispatchToDecrypt2(context, request, finStore, callback, componentCallback)

/**
 * A null appType reaches the continuation as an empty string through orEmpty. The result has the
 * same (Int, Int) -> Unit shape that dispatchToLocalCallback3 and dispatchToLocalLoadListener take
 * as onFailure.
 */
internal fun dispatchToLocalCallback1(manager: FinAppManager, context: Context, from: Int, appId: String?, sequence: Int, appType: String?, isSingleTask: Boolean, isSingleProcess: Boolean, callback: FinCallback<*>?): (Int, Int) -> Unit =
    FinAppManagerDispatchToLocal1(manager, context, from, appId, sequence, appType.orEmpty(), isSingleTask, isSingleProcess, callback)

/**
 * Returns the concrete class rather than a function type, because dispatchToLocalCallback3 and
 * dispatchToLocalLoadListener take it by that type as launchApplet.
 */
internal fun dispatchToLocalCallback2(manager: FinAppManager, callback: FinCallback<*>?, appId: String, context: Context, appInfo: FinAppInfo, appApiWhiteList: List<String>?, isSingleTask: Boolean, isSingleProcess: Boolean): FinAppManagerDispatchToLocal2 =
    FinAppManagerDispatchToLocal2(manager, callback, appId, context, appInfo, appApiWhiteList, isSingleTask, isSingleProcess)

/**
 * A null frameworkPath becomes an empty string, while appletPath, appletPassword and
 * appletUseCache pass on as given, nulls included.
 */
internal fun dispatchToLocalCallback3(manager: FinAppManager, appletPath: String?, onFailure: (Int, Int) -> Unit, frameworkPath: String?, appInfo: FinAppInfo, context: Context, appId: String, appletPassword: String?, appletUseCache: Boolean?, launchApplet: FinAppManagerDispatchToLocal2): FinAppManagerDispatchToLocal3 =
    FinAppManagerDispatchToLocal3(manager, appletPath, onFailure, frameworkPath.orEmpty(), appInfo, context, appId, appletPassword, appletUseCache, launchApplet)

/**
 * Typed as the framework loader's listener. It takes the unzip continuation and launchApplet, both
 * built beforehand, along with onFailure and the possibly null appletPath.
 */
internal fun dispatchToLocalLoadListener(appletPath: String?, launchApplet: FinAppManagerDispatchToLocal2, unzipApplet: FinAppManagerDispatchToLocal3, onFailure: (Int, Int) -> Unit): FrameworkLoader.LoadListener =
    FinAppManagerDispatchToLocal5(appletPath, launchApplet, unzipApplet, onFailure)

internal fun dispatchToQrCodeCallback(manager: FinAppManager, context: Context, qrCode: String, request: QrCodeFinAppletRequest, callback: FinCallback<*>?, componentCallback: ComponentCallback?): FinAppManagerDispatchToQrCode1 =
    FinAppManagerDispatchToQrCode1(manager, context, qrCode, request, callback, componentCallback)

/**
 * offlineAppletPath may be null and passes on unchanged.
 */
internal fun dispatchToRemoteWithPreloadCallback(manager: FinAppManager, finStore: FinStore, context: Context, appId: String, offlineAppletPath: String?, request: RemoteFinAppletRequest, callback: FinCallback<*>?, componentCallback: ComponentCallback?): FinAppManagerDispatchToRemoteWithPreload1 =
    FinAppManagerDispatchToRemoteWithPreload1(manager, finStore, context, appId, offlineAppletPath, request, callback, componentCallback)

internal fun dispatchToRemoteCallback(context: Context, finAppInfo: FinAppInfo, finStore: FinStore, request: RemoteFinAppletRequest, callback: FinCallback<*>?, componentCallback: ComponentCallback?): (Boolean) -> Unit =
    FinAppManagerDispatchToRemote1(context, finAppInfo, finStore, request, callback, componentCallback)

/**
 * appId goes in wrapped in a new Ref.ObjectRef, a mutable holder, not as a plain String. The
 * action gets the holder, so it can read the id or replace it.
 */
internal fun dispatchToTrialCallback(manager: FinAppManager, componentCallback: ComponentCallback?, context: Context, appInfo: FinAppInfo, request: DecryptFinAppletRequest, callback: FinCallback<*>?, appId: String, finStore: FinStore, from: Int, codeId: String, decryptInfo: StartAppletDecryptInfo): (Boolean) -> Unit =
    DispatchToTrialAction(manager, componentCallback, context, appInfo, request, callback, Ref.ObjectRef<String>().apply { element = appId }, finStore, from, codeId, decryptInfo)

internal fun dispatchToTrialFromManagerCallback(context: Context, request: DecryptFinAppletRequest, finStore: FinStore, callback: FinCallback<*>?, componentCallback: ComponentCallback?): (Boolean) -> Unit =
    DispatchToTrialFromManagerAction(context, request, finStore, callback, componentCallback)

/**
 * The store config and both the plain and the encrypted user id go in here, and the callback is
 * typed to the favorites list response.
 */
internal fun getFavoriteAppletsCallback(manager: FinAppManager, callback: FinCallback<FavoriteAppletListResp>, finStoreConfig: FinStoreConfig, userId: String, encryptedUserId: String, request: FavoriteAppletListRequest): GetFavoriteAppletsCallback =
    GetFavoriteAppletsCallback(manager, callback, finStoreConfig, userId, encryptedUserId, request)

internal fun startTrialAppDirectlyCallback(context: Context, finAppInfo: FinAppInfo, isSingleTask: Boolean, isSingleProcess: Boolean, callback: FinCallback<*>?): (Boolean) -> Unit =
    StartTrialAppDirectlyAction(context, finAppInfo, isSingleTask, isSingleProcess, callback)

/**
 * Takes no arguments, and each call returns a new provider.
 */
internal fun createFinAppletComparator() = FinAppletComparatorProvider()
