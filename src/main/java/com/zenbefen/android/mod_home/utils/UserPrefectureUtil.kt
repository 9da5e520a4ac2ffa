/*
 * Reads the user's saved area settings as JSON and either sends the user straight to a stored area
 * page or finds their current location first. handleSelectPrefectureFunction is the entry point.
 * When showAreaDialog is true, it fetches the location at once if permission is already held;
 * otherwise it goes through applyCycleLocationPermission, which limits how often permission is
 * asked for by keeping a timestamp in CacheManager. Every route ends in jump2PrefecturePage. That
 * method either asks an API which page matches the located area and confirms with a dialog, or
 * opens a code taken from an "area,code" string. All coroutines run on the caller's lifecycle
 * scope.
 */
package com.zenbefen.android.mod_home.utils

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import com.blankj.utilcode.util.PermissionUtils
import com.zenbefen.android.lib_architecture.util.CommonMethods
import com.zenbefen.android.mod_home.R
import app.common.toBoolean
import app.common.toLong
import app.util.JsonUtils
import app.util.SafeExecuteUtils
import kotlinx.coroutines.launch
import app.cache.CacheManager
import app.http.CacheRequest
import com.zenbefen.android.mod_home.dialog.TipDialog
import app.storage.PreferenceReader
import app.log.Logger2
import app.router.HogeRouter
import com.zenbefen.android.mod_home.utils.LocationPermissions
import com.zenbefen.android.mod_home.utils.PermissionHelper
import org.json.JSONObject

/**
 * 用户当前位置和常驻信息管理类
 */
public final class UserPrefectureUtil {

    /**
     * Every member sits in the companion object, so callers use the class without making an
     * instance, and handleSelectPrefectureFunction is the only public entry.
     */
    companion object {
        /**
         * 显示定位提示对话框
         * @param context 上下文
         * @param message 位置提示的内容
         * @param onConfirm 确认的回调函数
         */
        @SuppressLint("MissingInflatedId")
        private fun showLocationTipDialog(context: Context, message: String, onConfirm: () -> Unit) {
            // The view is inflated with no parent and kept in a local, so the TextViews below are
            // looked up on this view rather than through the dialog.
            val locationTipView =
                LayoutInflater.from(context).inflate(R.layout.dialog_tip_location, null, false)
            // If create returns null, nothing is shown and onConfirm never runs.
            val tipDialog: TipDialog? = TipDialog.create(context, locationTipView, 2.5f)

            tipDialog?.apply {
                show()

                val tv_location_title = locationTipView.findViewById<TextView>(R.id.tv_location_title)
                val tv_location_msg = locationTipView.findViewById<TextView>(R.id.tv_location_msg)
                val tv_location_cancel = locationTipView.findViewById<TextView>(R.id.tv_location_cancel)
                val tv_location_true = locationTipView.findViewById<TextView>(R.id.tv_location_true)

                tv_location_msg.text = message
                // 使TextView中的html标签支持
                tv_location_msg.movementMethod = LinkMovementMethod.getInstance()

                // Confirm runs the callback first and only then dismisses, so navigation starts
                // while the dialog is still open; cancel only dismisses and drops the callback.
                tv_location_true.setOnClickListener {
                    onConfirm.invoke()
                    dismiss()
                }
                tv_location_cancel.setOnClickListener {
                    dismiss()
                }
            }
        }

        /**
         * 申请定时定位权限
         * @param context 上下文
         * @param lifecycleScope 协程生命周期作用域
         * @param locationCycle 申请定位权限的周期
         * @param areaHarvestDialogApi 位置提示的api
         */
        private fun applyCycleLocationPermission(
            context: Context,
            lifecycleScope: LifecycleCoroutineScope,
            locationCycle: Long,
            areaHarvestDialogApi: String
        ) {
            // The check runs inside the lifecycle scope, so it is cancelled together with that
            // lifecycle.
            lifecycleScope.launch {
                //上次申请定位权限的时间戳
                // 缓存键值定义
                val SP_KEY_GET_LOCATION_PERMISSION_RECORD = "sp_get_location_permission_record"
                // 当前时间戳（毫秒）
                val currentTimeMillis = System.currentTimeMillis()
                // 从缓存中获取上次记录的时间，若不存在则默认为0L
                val lastRecordTime = CacheManager
                    .get(SP_KEY_GET_LOCATION_PERMISSION_RECORD, Long::class.java, 0L)!!
                //缓存获取的时间戳为空，刚安装的app第一次登陆
                // 缓存获取的时间戳不为空，且距离上次请求时间已超过设定周期
                val isPermissionRequestNeeded =
                    lastRecordTime == 0L || (locationCycle > 0 && (currentTimeMillis - lastRecordTime - locationCycle) > 0)
                // A stored time of 0 means no earlier record, so the request goes ahead.
                // Otherwise, with a 24-hour cycle (86,400,000 ms) and the last record at T, a call
                // at T+90,000,000 gives 3,600,000 > 0 and asks again. A call exactly one cycle
                // later gives 0 and does not ask. A cycle of 0 or less only ever allows the first
                // request.
                if (isPermissionRequestNeeded) {
                    // PermissionUtils calls the rationale block, which shows the PermissionHelper
                    // explanation dialog; start(true) or start(false) then continues or stops the
                    // system request.
                    PermissionUtils.permission(
                        *arrayOf(
                            "android.permission.ACCESS_COARSE_LOCATION",
                            "android.permission.ACCESS_FINE_LOCATION"
                        )
                    )
                        .rationale { activity, permissions, shouldRequest ->
                            //权限申请|解释弹窗
                            PermissionHelper.request(
                                activity,
                                LocationPermissions.getLocationPermissions(),
                                object : PermissionHelper.Callback {
                                    //点击取消后的回调
                                    override fun onDenied() {
                                        //申请权限
                                        shouldRequest.start(false)
                                        //这个是记录时间，下个周期起作用，周期内会无法授权
                                        CacheManager.put(
                                            CacheRequest(
                                                key = SP_KEY_GET_LOCATION_PERMISSION_RECORD,
                                                value = currentTimeMillis
                                            )
                                        )
                                    }

                                    //点击确定后的回调
                                    override fun confirm() {
                                        //申请权限
                                        shouldRequest.start(true)
                                        // Both choices store the same time, so either answer
                                        // restarts the cycle. The record is only written from this
                                        // rationale dialog, so a request that goes straight to the
                                        // system prompt leaves the stored time unchanged.
                                        CacheManager.put(
                                            CacheRequest(
                                                key = SP_KEY_GET_LOCATION_PERMISSION_RECORD,
                                                value = currentTimeMillis
                                            )
                                        )
                                    }
                                }
                            )
                        }.callback { isAllGranted, grantedList, deniedList, deniedForeverList ->
                            //权限申请结果回调
                            if (isAllGranted) {
                                // Only a full grant continues; if any of the two location
                                // permissions is denied, nothing else happens.
                                lifecycleScope.launch {
                                    //获取省市信息
                                    val locationInfo = CommonMethods.getLocation()
                                    Logger2.info("UserPrefectureUtil", locationInfo)
                                    // Passing true sends the result down the API-and-dialog path,
                                    // so locationInfo must be JSON with an "area" field.
                                    jump2PrefecturePage(context, locationInfo, true, areaHarvestDialogApi)
                                }
                            }
                        }
                        .request()
                }
            }
        }

        /**
         * 根据首选项首选项处理选择的省份
         * 如果有与用户位置相对应的任何省份，则会达到用户首选项
         */
        public fun handleSelectPrefectureFunction(context: Context?, lifecycleScope: LifecycleCoroutineScope) {
            SafeExecuteUtils.execute {
                // A null context ends the call with no effect.
                if (context != null) {
                    //读取sp数据
                    val userArea = PreferenceReader.getString("")
                    // The stored value must not be null because of the !!; an empty string, or one
                    // that is not valid JSON, ends the call silently.
                    if (userArea!!.isNotEmpty()) {
                        // Some fields are read from the parsed map and others from the raw string.
                        // locationPermissionApplicationCycle counts hours: a value of 24 becomes
                        // 24*60*60*1000 = 86,400,000 ms.
                        if (JsonUtils.isValidJson(userArea)) {
                            //用户的所在地信息
                            val userLocation = JsonUtils.fromJson(userArea, Map::class.java)
                            //读取showAreaDialog字段并转成布尔值,控制定位对话框的显示
                            val alwaysAreaDialog = toBoolean(
                                JsonUtils.getNestedValue(
                                    userLocation,
                                    "showAreaDialog"
                                )
                            )
                            //读取字段并转成长整型,控制定位周期
                            val cycle = toLong(
                                JsonUtils.getJsonStringValue(
                                    userArea,
                                    "locationPermissionApplicationCycle"
                                )
                            ) * 60 * 60 * 1000
                            //读取字段，存在命中检测api时取值
                            val areaHarvestDialogApi =
                                JsonUtils.getNestedValue(userLocation, "areaHarvestDialogApi").toString()
                            // These two values are joined with a comma further down;
                            // jump2PrefecturePage takes everything after the first comma of that
                            // string as the code.
                            val mUserArea: String = JsonUtils.getJsonStringValue(userArea, "areaName")
                            val mUserNameCode: String = JsonUtils.getJsonStringValue(userArea, "")
                            // True means locate the user and confirm through the API; false skips
                            // location and permissions and opens the stored area directly.
                            if (alwaysAreaDialog) {
                                //是否有定位权限
                                if (LocationPermissions.hasPermissions(context, LocationPermissions.getLocationPermissions())) {
                                    // When permission is already held, the cycle check is skipped
                                    // and the location is fetched on every call.
                                    lifecycleScope.launch {
                                        //获取省市信息
                                        val locationInfo = CommonMethods.getLocation()
                                        Logger2.info("UserPrefectureUtil",locationInfo)
                                        jump2PrefecturePage(context, locationInfo, true, areaHarvestDialogApi)
                                    }
                                } else {//申请权限
                                    // Without permission, the request is limited by the cycle, so
                                    // within one cycle this call may do nothing.
                                    applyCycleLocationPermission(
                                        context,
                                        lifecycleScope,
                                        cycle,
                                        areaHarvestDialogApi
                                    )
                                }
                            } else {
                                //不显示对话框，直接跳转到用户所在地
                                jump2PrefecturePage(context, mUserArea + "," + mUserNameCode, false)
                            }
                        }
                    }
                }
            }
        }

        /**
         * 跳转某一页
         * @param context 上下文
         * @param locationArea 位置信息
         * @param isShowDialog 是否显示位置提示框
         * @param areaHarvestDialogApi 用于API提示的显示位置提示框
         */
        private fun jump2PrefecturePage(
            context: Context,
            locationArea: String,
            isShowDialog: Boolean,
            areaHarvestDialogApi: String = ""
        ) {
            SafeExecuteUtils.execute {
                // This flag picks how locationArea is read: as JSON when true, or as "area,code"
                // when false. getString throws if "area" is missing.
                if (isShowDialog) {
                    val json = JSONObject(locationArea)
                    val area = json.getString("area")
                    //请求命中当前区域的命中
                    val url = "$areaHarvestDialogApi&area=$area"

                    // The area is appended as "&area=" without encoding, so the API string needs
                    // to contain a query part already. The request is a GET with an empty JSON
                    // object. Success reads "url" from the response, and failure only logs the
                    // message.
                    CommonMethods.requestApi(url, "GET", JSONObject(), { resultOk ->
                        SafeExecuteUtils.execute {
                            Logger2.log("UserPrefectureUtil",resultOk)
                            val jsonObject = JSONObject(resultOk)
                            val urlDestination = jsonObject.getString("url")
                            // An empty url means no dialog and no navigation.
                            if (!TextUtils.isEmpty(urlDestination)) {
                                if (isShowDialog) {
                                    val tipMessage = "${area}${area}"
                                    // The returned page opens only if the user presses confirm.
                                    showLocationTipDialog(context, tipMessage) {
                                        HogeRouter.open(urlDestination, context)
                                    }
                                } else {
                                    HogeRouter.open(urlDestination, context)
                                }
                            }
                        }
                    }, { resultNg ->
                        resultNg.message?.let { Logger2.log("UserPrefectureUtil",it) }
                    })
                } else {
                    // With "Tokyo,abc" the area is "Tokyo" and the code is "abc". A string with no
                    // comma makes indexOf return -1, and substring(0, -1) then throws.
                    val area = locationArea.substring(0, locationArea.indexOf(","))
                    val code = locationArea.substring(locationArea.indexOf(",") + 1)
                    val uri = "$code"
                    // An empty code opens nothing; otherwise the code is passed to HogeRouter as
                    // the URI to open.
                    if (uri.isNotEmpty()) {
                        HogeRouter.open(uri, context)
                    }
                }
            }
        }
    }
}
