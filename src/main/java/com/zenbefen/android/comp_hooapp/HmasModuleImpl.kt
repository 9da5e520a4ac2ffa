/*
 * Bridges a JavaScript page to native code. Most page-facing methods turn their JSON argument into
 * a string and pass it, with a method name, to HooAppFunctionUtil.callHooExpandMethod, then hand
 * the returned string to the page's JSCallback. A few methods answer synchronously instead. Calls
 * that need location, camera, audio, storage or phone permissions first check PermissionChecker,
 * then show a PermissionDialogs tip, then request the permissions. Listener classes or
 * onRequestPermissionsResult send the outcome back. The fields below keep the latest pending
 * callback or phone argument, so a later call overwrites an earlier one that has not been answered
 * yet.
 */
package com.zenbefen.android.comp_hooapp

import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.PermissionUtils
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.framework.HooAidlCallback
import com.zenbefen.android.lib_architecture.util.CommonMethods
import com.zenbefen.hoosdk.framework.HooExpandModule
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import app.dialog.DialogFactory
import io.dcloud.common.core.permission.PermissionControler
import app.log.Logger2
import org.json.JSONException
import app.permission.PermissionChecker
import app.privacy.PermissionDialogs
import pub.devrel.easypermissions.EasyPermissions
import app.util.SafeExecuteUtils
import app.util.StringResources
import app.util.ToastUtils2

class HmasModuleImpl : HooExpandModule() {
    private val TAG = "HmasModuleImpl"
    /**
     * Set on every getAppLocationInfoCallback call and read only by locationCallback, which does
     * nothing while this is null.
     */
    private var locationCallBack: JSCallback? = null
    /**
     * Stored only by getAppPermission when a dialog is needed; onRequestPermissionsResult answers
     * it for request codes 0 and 1.
     */
    private var permissionCallBack: JSCallback? = null
    private var callPhoneCallBack: JSCallback? = null
    /**
     * Raw JSON string last passed to hmasMakeCall, kept so request code 5 can replay the call once
     * the permission is granted.
     */
    private var params: String? = ""

    /**
     * 获取用户位置信息
     *
     * @param callback 回调
     */
    @JSMethod(uiThread = false)
    fun getAppLocationInfoCallback(callback: JSCallback) {
        Logger2.log(TAG, "getAppLocationInfoCallback")
        // Stored before the permission check, so locationCallback can still answer this page
        // callback after the dialog or system request finishes.
        locationCallBack = callback

        val permissions = PermissionChecker.locationPermissions()
        // With every location permission already held, the location is fetched at once; otherwise
        // nothing is fetched until the listener reports a grant.
        if (PermissionChecker.hasPermissions(mUniSDKInstance.context, permissions)) {
            // 已授权
            HooAppFunctionUtil.callHooExpandMethod(
                "getAppLocationInfoCallback",
                callback = object : HooAidlCallback.Stub() {
                    override fun callback(result: String?) {
                        callback.invoke(result)
                    }
                }
            )
        } else {
            // 未授权
            PermissionDialogs.showPermissionTip(
                mUniSDKInstance.context,
                permissions,
                LocationPermissionListener(permissions,this,callback)
            )
        }
    }

    /**
     * 位置权限监听
     */
    internal class LocationPermissionListener(
        private val permissions: Array<String>,
        private val module: HmasModuleImpl,
        private val callback: JSCallback
    ) : PermissionDialogs.PermissionCallback {
        override fun confirm() {
            // Requests the whole array in one system prompt; the callback receives an all-granted
            // flag plus the granted, permanently denied and denied lists.
            PermissionUtils.permission(*permissions)
                .callback { isAllGranted, granted, deniedForever, denied ->
                    onPermissionResult(
                        module,
                        permissions,
                        isAllGranted,
                        granted,
                        deniedForever,
                        denied
                    )
                }
                .request()
        }

        override fun onCancel() {
            // Cancelling the tip sends the same empty object that locationCallback sends on
            // refusal, so the page sees one shape for every "no location" answer.
            callback.invoke("{}")
        }

        companion object {
            @JvmStatic
            private fun onPermissionResult(
                module: HmasModuleImpl,
                permissions: Array<String>,
                all: Boolean,
                granted: List<String>,
                deniedForever: List<String>,
                denied: List<String>
            ) {
                // Checks run in order: all granted, then any permanent denial, then plain denial.
                // Example: coarse granted and fine permanently denied gives all false, so a toast
                // is shown, settings are opened and the page gets "{}".
                if (all) {
                    module.locationCallback(true)
                } else if (deniedForever.isNotEmpty()) {
                    Logger2.log("CommonMethods", "前往系统设置")
                    ToastUtils2.showText(
                        PermissionDialogs.getNoPermissionTip(
                            module.mUniSDKInstance.context,
                            permissions
                        )
                    )
                    // Settings are opened and the answer is sent right away; returning from
                    // settings does not trigger a new location request.
                    PermissionUtils.launchAppDetailsSettings()
                    module.locationCallback(false)
                } else {
                    module.locationCallback(false)
                }
            }
        }
    }

    /**
     * Answers the stored locationCallBack rather than a passed-in callback, and is called both by
     * LocationPermissionListener and by request code 2 in onRequestPermissionsResult.
     */
    fun locationCallback(isAllow: Boolean) {
        locationCallBack?.let { callback ->
            if (isAllow) {
                // If callHooExpandMethod throws, the exception is caught and the page receives no
                // answer from this call.
                try {
                    // 已授权
                    HooAppFunctionUtil.callHooExpandMethod(
                        "getAppLocationInfoCallback",
                        callback = object : HooAidlCallback.Stub() {
                            override fun callback(result: String?) {
                                callback.invoke(result)
                            }
                        }
                    )
                } catch (e: Exception) {
                }
            } else {
                // 未授权
                callback.invoke("{}")
            }
        }
    }

    /**
     * 统计数据接口
     */
    @JSMethod(uiThread = false)
    fun sendHMASStatisticsData(data: JSONObject, callback: JSCallback?) {
        Logger2.log(TAG, "sendHMASStatisticsData")

        // The page's JSON is sent as text; with a null callback, the result is dropped.
        val params = data.toString()
        HooAppFunctionUtil.callHooExpandMethod(
            "sendHMASStatisticsData",
            params,
            object : HooAidlCallback.Stub() {
                override fun callback(result: String?) {
                    callback?.invoke(result)
                }
            }
        )
    }

    /**
     * 获取当前授权数据
     * @param data
     * @param permissionCallBack
     */
    @JSMethod(uiThread = false)
    fun getAppPermission(data: JSONObject, permissionCallBack: JSCallback?) {
        // A missing or empty "type" becomes "", which matches none of the branches below.
        val type =
            if (TextUtils.isEmpty(data.getString("type"))) "" else data.getString("type")
        var permissions: Array<String>? = null
        // Separate if statements rather than else-if; a given type string equals at most one name,
        // so at most one branch assigns. "Storage" and "Image_Storage" both map to
        // storagePermissions.
        if (TextUtils.equals("Camera", type)) {
            permissions = PermissionChecker.cameraPermissions()
        }
        if (TextUtils.equals("Audio", type)) {
            permissions = PermissionChecker.audioPermissions()
        }
        if (TextUtils.equals("Camera_Audio", type)) {
            permissions = PermissionChecker.cameraAudioPermissions()
        }
        if (TextUtils.equals("Storage", type)) {
            permissions = PermissionChecker.storagePermissions()
        }
        if (TextUtils.equals("Video_Storage", type)) {
            permissions = PermissionChecker.videoPermissions()
        }
        if (TextUtils.equals("Image_Storage", type)) {
            permissions = PermissionChecker.storagePermissions()
        }
        // Unknown types answer "1" as if granted. Example: type "Location" leaves permissions
        // null, so the page gets "1".
        if (permissions == null || permissions.isEmpty()) {
            permissionCallBack?.invoke("1");
            return;
        }
        // Without an Activity context the page gets "0" and no dialog or request is made.
        if (mUniSDKInstance.context !is Activity) {
            permissionCallBack?.invoke("0");
            return;
        }
        // Already held permissions answer "1" with no dialog.
        if (PermissionChecker.hasPermissions(mUniSDKInstance.context, permissions)) {
            permissionCallBack?.invoke("1");
            return
        }
        // The callback is stored only on this path, because only here can a later system result
        // with code 0 or 1 need it.
        this.permissionCallBack = permissionCallBack
        PermissionDialogs.showPermissionTip(
            mUniSDKInstance.context,
            permissions,
            PermissionResultListener(permissions, this, permissionCallBack)
        );
    }

    /**
     * 权限监听
     */
    internal class PermissionResultListener(
        private val permissions: Array<String>,
        private val module: HmasModuleImpl,
        private val callback: JSCallback?
    ) : PermissionDialogs.PermissionCallback {
        override fun confirm() {
            // Result order mirrors LocationPermissionListener, but each outcome is sent to this
            // listener's callback through onPermissionCallback.
            PermissionUtils.permission(*permissions)
                .callback { isAllGranted, granted, deniedForever, denied -> onPermissionResult(module,permissions,callback,isAllGranted, granted, deniedForever, denied) }
                .request()
        }

        override fun onCancel() {
            // Cancelling the tip answers "0" without any request or settings screen.
            callback?.invoke("0")
        }

        companion object {
            @JvmStatic
            private fun onPermissionResult(
                module: HmasModuleImpl,
                permissions: Array<String>,
                callback: JSCallback?,
                all: Boolean,
                granted: List<String>,
                deniedForever: List<String>,
                denied: List<String>
            ) {
                // A partial denial that is not permanent answers "0" without opening settings.
                if (all) {
                    module.onPermissionCallback(true, permissions, callback)
                } else if (deniedForever.isNotEmpty()) {
                    // A permanent denial goes through onPermissionCallback(false), which shows the
                    // no-permission toast, opens app settings and answers "0".
                    module.onPermissionCallback(false, permissions, callback)
                } else {
                    callback?.invoke("0")
                }
            }
        }
    }

    /**
     * Shared by PermissionResultListener and onRequestPermissionsResult. A null callback still
     * runs the denial side effects (toast and settings) but answers nothing.
     */
    fun onPermissionCallback(
        isAllow: Boolean,
        permissions: Array<String>,
        callback: JSCallback?
    ) {
        if (isAllow) {
            callback?.invoke("1")
        } else {
            Logger2.log("CommonMethods", "前往系统设置")
            ToastUtils2.showText(
                PermissionDialogs.getNoPermissionTip(
                    mUniSDKInstance.context,
                    permissions
                )
            )
            // Settings opens before "0" is sent, and the answer does not wait for the user to come
            // back.
            PermissionUtils.launchAppDetailsSettings()
            callback?.invoke("0");
        }
    }

    /**
     * 调用原生内部方法
     * @param jsCallback
     */
    @JSMethod(uiThread = false)
    fun updateUserInfo(jsCallback: JSCallback?) {
        Logger2.log(TAG, "updateUserInfo------------------>")
        // Always sends an empty JSON object as parameters; the page supplies none.
        HooAppFunctionUtil.callHooExpandMethod(
            "updateUserInfo",
            "{}",
            object : HooAidlCallback.Stub() {
                override fun callback(result: String?) {
                    Logger2.log(TAG, "Max------->$result")
                    jsCallback?.invoke(result);
                }
            }
        )
    }


    /**
     * 统一调用
     * @param data
     * @param callback
     */
    @JSMethod(uiThread = false)
    fun getFontPath(data: JSONObject, callback: JSCallback?) {
        Logger2.log(TAG, "getFontPath")
        val params = data.toString()
        HooAppFunctionUtil.callHooExpandMethod(
            "getFontPath",
            params,
            object : HooAidlCallback.Stub() {
                override fun callback(result: String?) {
                    callback?.invoke(result)
                }
            }
        )
    }

    /**
     * 获取应用配置
     *
     * @param data
     */
    @JSMethod(uiThread = false)
    fun hmasGetAppConfig(data: JSONObject): String {
        Logger2.log(TAG, "hmasGetAppConfig")
        // Returned as the method's value, so the page gets the config synchronously with no
        // callback.
        return CommonMethods.getAppConfig(data)
    }

    /**
     * 异步获取请求头
     */
    @JSMethod(uiThread = false)
    fun getAsyncRequestHeader(callback: JSCallback) {
        Logger2.log(TAG, "getAsyncRequestHeader")
        // Uses the same "getRequestHeader" method name as the synchronous getRequestHeader below.
        HooAppFunctionUtil.callHooExpandMethod(
            "getRequestHeader",
            callback = object : HooAidlCallback.Stub() {
                override fun callback(result: String?) {
                    callback.invoke(result)
                }
            }
        )
    }

    /**
     * 同步获取请求头
     */
    @JSMethod(uiThread = false)
    override fun getRequestHeader(): String? {
        Logger2.log(TAG, "getRequestHeader")
        // result holds a value only if the callback ran before callHooExpandMethod returned;
        // otherwise null is returned.
        var result: String? = null
        // The lock is the class object, so calls from every instance of this module are serialized
        // against each other.
        synchronized(HmasModuleImpl::class) {
            HooAppFunctionUtil.callHooExpandMethod(
                "getRequestHeader",
                callback = object : HooAidlCallback.Stub() {
                    override fun callback(content: String?) {
                        result = content
                    }
                })
        }
        return result
    }

    /**
     * 获取系统信息
     */
    @JSMethod(uiThread = false)
    override fun getAppSystemInfo(): String? {
        Logger2.log(TAG, "getAppSystemInfo")
        // Answers synchronously with CommonMethods.getPublicParams; nothing is sent through
        // callHooExpandMethod.
        return CommonMethods.getPublicParams()
    }

    @JSMethod(uiThread = false)
    override fun getUserInfo(data: JSONObject, callback: JSCallback) {
        Logger2.log(TAG, "getUserInfo")
        // Uses fastjson toJSONString; the other methods here call toString on the same JSONObject
        // type.
        val contextStr = data.toJSONString()
        HooAppFunctionUtil.callHooExpandMethod(
            "getUserInfo",
            contextStr,
            object : HooAidlCallback.Stub() {
                override fun callback(result: String?) {
                    callback.invoke(result)
                }
            }
        )
    }

    /**
     * 获取手机号
     */
    @JSMethod(uiThread = false)
    override fun getMobile(callback: JSCallback) {
        Logger2.log(TAG, "getMobile")
        HooAppFunctionUtil.callHooExpandMethod(
            "getMobile",
            callback = object : HooAidlCallback.Stub() {
                override fun callback(result: String?) {
                    callback.invoke(result)
                }
            }
        )
    }

    @JSMethod(uiThread = false)
    override fun getHostInfo(context: JSONObject?): String {
        Logger2.log(TAG, "getHostInfo: $context")
        // Only adds a log line before delegating to the superclass.
        return super.getHostInfo(context)
    }

    /**
     * 状态管理
     */
    @JSMethod(uiThread = false)
    fun hmasStateManage(data: JSONObject, callback: JSCallback?) {
        Logger2.log(TAG, "hmasStateManage")
        val contextStr = data.toString()
        HooAppFunctionUtil.callHooExpandMethod(
            "hmasStateManage",
            contextStr,
            object : HooAidlCallback.Stub() {
                override fun callback(result: String?) {
                    callback?.invoke(result)
                }
            }
        )
    }

    /**
     * 创建应用快捷方式
     *
     * @param context
     */
    @JSMethod(uiThread = true)
    override fun createShortCut(context: String?) {
        Logger2.log(TAG, "createShortCut")
        // Uses mWXSDKInstance rather than mUniSDKInstance, and a non-Activity context makes the
        // cast throw. A null context argument becomes the four-letter string "null" through
        // Kotlin's nullable toString.
        HooAppFunctionUtil.createShortCut(mWXSDKInstance.context as Activity, context.toString())
    }

    @JSMethod(uiThread = true)
    override fun navigateTo(data: JSONObject, callback: JSCallback?) {
        Logger2.log(TAG, "navigateTo")
        val contextStr = data.toString()
        HooAppFunctionUtil.callHooExpandMethod(
            "navigateTo",
            contextStr,
            object : HooAidlCallback.Stub() {
                override fun callback(result: String?) {
                    callback?.invoke(result)
                }
            }
        )
    }

    /**
     * 打开分享信息
     * @param data
     */
    @JSMethod(uiThread = true)
    fun navigationToShare(data: JSONObject, callback: JSCallback?) {
        Logger2.log(TAG, "navigationToShare")
        val shareInfo = data.toString()
        // Sends the share data with no HooAidlCallback attached.
        HooAppFunctionUtil.callHooExpandMethod(
            "navigationToShare",
            shareInfo
        )
    }

    /**
     * 请求分享
     *
     * @param data
     * @param callback
     */
    @JSMethod(uiThread = true)
    fun requestShareTo(data: JSONObject, callback: JSCallback?) {
        Logger2.log(TAG, "navigateTo")
        val contextStr = data.toString()
        HooAppFunctionUtil.callHooExpandMethod(
            "requestShareTo",
            contextStr,
            object : HooAidlCallback.Stub() {
                override fun callback(result: String?) {
                    callback?.invoke(result)
                }
            }
        )
    }

    @JSMethod(uiThread = true)
    fun hmasCollect(data: JSONObject, callback: JSCallback?) {
        Logger2.log(TAG, "hmasCollect")
        val context = data.toString()
        // hmasCollect, hmasLikes, hmasCancelLikes and hmasCancelCollect differ only in the method
        // name string passed here; the page's JSON is forwarded as text.
        HooAppFunctionUtil.callHooExpandMethod(
            "hmasCollect",
            context,
            object : HooAidlCallback.Stub() {
                override fun callback(result: String?) {
                    callback?.invoke(result)
                }
            }
        )
    }

    @JSMethod(uiThread = true)
    fun hmasLikes(data: JSONObject, callback: JSCallback?) {
        Logger2.log(TAG, "hmasLikes")
        val context = data.toString()
        HooAppFunctionUtil.callHooExpandMethod(
            "hmasLikes",
            context,
            object : HooAidlCallback.Stub() {
                override fun callback(result: String?) {
                    callback?.invoke(result)
                }
            }
        )
    }

    @JSMethod(uiThread = true)
    fun hmasCancelLikes(data: JSONObject, callback: JSCallback?) {
        Logger2.log(TAG, "hmasCancelLikes")
        val context = data.toString()
        HooAppFunctionUtil.callHooExpandMethod(
            "hmasCancelLikes",
            context,
            object : HooAidlCallback.Stub() {
                override fun callback(result: String?) {
                    callback?.invoke(result)
                }
            }
        )
    }

    @JSMethod(uiThread = true)
    fun hmasCancelCollect(data: JSONObject, callback: JSCallback?) {
        Logger2.log(TAG, "hmasCancelCollect")
        val context = data.toString()
        HooAppFunctionUtil.callHooExpandMethod(
            "hmasCancelCollect",
            context,
            object : HooAidlCallback.Stub() {
                override fun callback(result: String?) {
                    callback?.invoke(result)
                }
            }
        )
    }

    @JSMethod(uiThread = false)
    fun exitUniApp() {
        Logger2.log(TAG, "exitUniApp")
    }

    @JSMethod(uiThread = true)
    fun hmasMakeCall(tel: String) {
        Logger2.log(TAG, "hmasMakeCall$tel")
        // Saved before the permission check, because after a grant, request code 5 calls this
        // method again with this exact string.
        this.params = tel
        // The tip appears only when both the call and phone permission sets are missing; holding
        // either set is enough to go straight to the dialer dialog.
        if (!PermissionChecker.hasPermissions(mUniSDKInstance.context, PermissionChecker.callPermissions()) &&
            !PermissionChecker.hasPermissions(mUniSDKInstance.context, PermissionChecker.phonePermissions())) {
            PermissionDialogs.showPermissionTip(mUniSDKInstance.context, PermissionChecker.callPermissions(), object : PermissionDialogs.PermissionCallback {
                // Declining the tip does nothing; the page gets no answer because this method
                // takes no callback.
                override fun onCancel() {
                }

                override fun confirm() {
                    // Request code 5 must match the branch in onRequestPermissionsResult that
                    // replays this call.
                    PermissionControler.requestPermissions(mUniSDKInstance.context as Activity, PermissionChecker.callPermissions(), 5)
                }
            })
            return
        }
        SafeExecuteUtils.execute {
            // tel is JSON text such as {"tel":"123"}; only its "tel" value is shown and dialed.
            val phone = JSON.parseObject(tel).getString("tel")
            val context = mUniSDKInstance.context
            // Without an Activity context no dialog is built and no call is placed.
            if (context !is Activity) {
                return@execute
            }
            DialogFactory.Builder(context)
                .setTitle("呼叫")
                .setMessage(phone)
                .setPositiveButton(context.getString(com.zenbefen.android.lib_base.R.string.hmas_confirm)) { dialog: DialogInterface, which: Int ->
                    CommonMethods.dialPhone(mUniSDKInstance.context, phone)
                    dialog.dismiss()
                }
                .setNegativeButton(context.getString(com.zenbefen.android.lib_base.R.string.hmas_cancel)) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
                .create().show()
        }
    }

    @Throws(JSONException::class)
    @JSMethod(uiThread = true)
    fun hmasOpenMapAndNavigation(args: String, callback: JSCallback) {
        Logger2.log(TAG, "hmasOpenMapAndNavigation+")
        println("showNavigationSelectPopupWindow:$params")
        // Parsed with org.json; malformed args throw JSONException, which is declared through
        // @Throws. The parsed object is handed to both navigation handlers.
        val obj = org.json.JSONObject(args)
        // Despite its name, inflater holds the inflated popup root view.
        val inflater = LayoutInflater.from(mUniSDKInstance.context as Activity)
            .inflate(R.layout.popview_select_navigation, null)
        // The popup fills the screen, and tapping the root area or the cancel button dismisses it.
        val popWindow = PopupWindow(
            inflater,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        inflater.findViewById<View>(R.id.mod_wisdom_rl_manage_main).setOnClickListener {
            popWindow.dismiss()
        }
        inflater.findViewById<View>(R.id.manage_button_cancel).setOnClickListener { popWindow.dismiss() }
        val amap = inflater.findViewById<TextView>(R.id.mod_map_tv_amend_site)
        // The label is set in code here, replacing whatever text the layout defines for this view.
        amap.text =
            StringResources.getString(com.zenbefen.android.lib_base.R.string.hmas_amap_navigation)
        amap.setOnClickListener { CommonMethods.navigateAmap(mUniSDKInstance.context as Activity, obj) }
        val baidu = inflater.findViewById<TextView>(R.id.mod_map_tv_delete_site)
        val link_baidu = inflater.findViewById<View>(R.id.mod_map_tv_set_remark_name)
        // Hidden, so only the cancel button and two navigation rows stay visible.
        link_baidu.setVisibility(View.GONE)
        baidu.text =
            StringResources.getString(com.zenbefen.android.lib_base.R.string.hmas_baidu_navigation)
        baidu.setOnClickListener { CommonMethods.navigateBaidu(mUniSDKInstance.context as Activity, obj) }
        // Shown at the bottom with zero offsets.
        popWindow.showAtLocation(TextView(mUniSDKInstance.context), Gravity.BOTTOM, 0, 0)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The superclass and EasyPermissions each see every result first, before this module's own
        // request codes are handled.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Codes 0 and 1 do nothing if no getAppPermission call stored a callback. On denial,
            // onPermissionCallback opens settings even when the denial was not permanent.
            0, 1 -> permissionCallBack?.let {
                onPermissionCallback(
                    isGranted(grantResults),
                    permissions,
                    it
                )
            }

            // Code 2 answers the stored location callback: a grant fetches the location, and a
            // denial sends "{}".
            2 -> locationCallback(isGranted(grantResults))

            // 5：hmasMakeCall 发起的拨号权限请求
            5 -> if (isGranted(grantResults)) {
                try {
                    // Replays hmasMakeCall with the saved JSON, which checks permissions again and
                    // then shows the dialer dialog. A denial under code 5 sends nothing.
                    params?.let { hmasMakeCall(it) }
                } catch (e: Exception) {
                }
            }

            else -> {
                // Unknown codes pass a null callback, so a denial still shows the toast and opens
                // settings, but nothing is answered.
                onPermissionCallback(isGranted(grantResults), permissions, null)
            }
        }
    }

    /**
     * 以最后一项授权结果为准
     */
    private fun isGranted(grantResults: IntArray): Boolean {
        // Each entry overwrites the flag. Examples: [GRANTED, DENIED] gives false, [DENIED,
        // GRANTED] gives true, and an empty array gives false.
        var granted = false
        for (result in grantResults) {
            granted = result == PackageManager.PERMISSION_GRANTED
        }
        return granted
    }
}
