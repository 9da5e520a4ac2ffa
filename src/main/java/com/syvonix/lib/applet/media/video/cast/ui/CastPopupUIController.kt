/*
 * Drives the popup that lets the user pick a DLNA device and cast the current video to it. The
 * popup is a bottom or right-side sheet holding a RecyclerView. It lists discovered renderer
 * devices and starts a cast when one is tapped. Devices arrive through the registry listener
 * callbacks into the devices list, and each change rebuilds devicesUIItems, which the
 * MultiTypeAdapter reads by reference. Callers must call init first, then createDevicesPopup
 * before showPopup, because the sheet and its views only exist after createDevicesPopup. Cast
 * results come back through the listeners registered in init; these update the bottom bar
 * controller, remember successful device ids in shared preferences and start a one-second
 * repeating timer.
 */
package com.syvonix.lib.applet.media.video.cast.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheet
import com.syvonix.lib.applet.adapter.multitype.MultiTypeAdapter
import com.syvonix.lib.applet.lifecycle.LifecycleObserverAdapter
import com.syvonix.lib.applet.main.startWebViewActivity
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.media.video.cast.DLNACastHandlerHelper
import com.syvonix.lib.applet.media.video.cast.bean.CastMediaDevice
import com.syvonix.lib.applet.media.video.cast.bean.CastVideo
import com.syvonix.lib.applet.media.video.cast.listener.DLNACastEventListener
import com.syvonix.lib.applet.media.video.cast.listener.DLNAPauseEventListener
import com.syvonix.lib.applet.media.video.cast.listener.DLNAPlayEventListener
import com.syvonix.lib.applet.media.video.cast.listener.DLNASeekToEventListener
import com.syvonix.lib.applet.media.video.cast.listener.DLNAStopEventListener
import com.syvonix.lib.applet.media.video.cast.listener.OnCastMediaDeviceRegistryListener
import com.syvonix.lib.applet.modules.ext.isWebUrl
import com.syvonix.lib.applet.modules.ext.orZero
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.MainHandler
import com.syvonix.lib.applet.utils.SharedPreferenceDelegate
import com.syvonix.lib.applet.utils.RepeatTimer

/**
 * castingDev lives in the companion object, so every instance of this controller in the process
 * sees the same selected device.
 */
internal class CastPopupUIController(
    val context: Context,
    private val host: Host,
    val castBBarUIController: CastingBottomBarUIController
) : LifecycleObserverAdapter(),
    OnCastMediaDeviceRegistryListener {

    val TAG = CastPopupUIController::class.java.simpleName

    /**
     * Asset page opened in the web view activity when the title tips text is tapped.
     */
    private val CAST_TIPS_PATH = "file:///android_asset/web/cast/cast_tips.html"

    /**
     * Replaced on each createDevicesPopup and null before the first one, so showBottomSheet and
     * dismissBottomSheet do nothing until then.
     */
    private var bottomVSheet: BottomSheet? = null
    /**
     * Bound by iniView from the inflated layout. Whether it is attached to a window is how
     * isPopupShowing decides if the popup is visible.
     */
    private var rv_fin_cast_devices: RecyclerView? = null
    private var videoData: VideoData? = null
    private var actionListener: CastingUIActionListener? = null
    /**
     * Set when a device is tapped and cleared once startSynchronizePosition has seeked. It is
     * volatile so a write on one thread is seen by reads on another.
     */
    @Volatile
    private var isNeedSynchronized: Boolean = false
    private var appConfig: AppConfig? = null
    private val mAdapter = MultiTypeAdapter()
    /**
     * The adapter holds this same list as its items, so the builders clear and refill it in place
     * and then call notifyDataSetChanged, rather than assigning a new list.
     */
    private val devicesUIItems: MutableList<Any> = mutableListOf<Any>()
    /**
     * Keeps showPopup from starting a second search. onStop resets it, so the next showPopup after
     * a stop searches again.
     */
    private var isSearching = false
    /**
     * Holds only devices of type MediaRenderer, in discovery order, with duplicates rejected by
     * equals in onDeviceAdded.
     */
    private val devices = mutableListOf<CastMediaDevice>()
    private val DEVICE_TYPE = "MediaRenderer"
    /**
     * Also read by the tips click handler, which closes only the right-side sheet before opening
     * the tips page.
     */
    private var isBottom = true

    /**
     * Ids of devices that a cast has succeeded on, stored under the given preference key with an
     * empty default. groupDevice uses it to sort devices into the recently connected group.
     */
    private var historyConnectedDeviceIds: List<String> by SharedPreferenceDelegate(
        context,
        "cast-historyConnectedDeviceIds",
        listOf()
    )

    /**
     * Posted 10 seconds after createDevicesPopup and cancelled by onDeviceAdded. If no device has
     * arrived by then, it turns off the loading spinners on title items and rebuilds the list with
     * final titles.
     */
    private var endRunnable = Runnable {
        FLog.d(TAG, "endRunnable")
        devicesUIItems.forEach {
            if (it is CastTitleItem) {
                it.isLoading = false
            }
        }
        // If the popup is not attached, prepareData returns early, and only the flags cleared
        // above take effect.
        prepareData()
    }

    /**
     * Runs repeatListener every 1000 ms through startTimer; onStop and quitCast stop it.
     */
    val finTimer = RepeatTimer()
    private val repeatListener = CastPopupRepeatListener(this)

    private val IS_CONNECTED_KEY = "is_connected"
    private val CAN_CONNECT_KEY = "can_connect"

    private fun configView() {
        rv_fin_cast_devices?.run {
            layoutManager = LinearLayoutManager(context)

            // Tap handler: it shows the connecting state, marks the position for syncing and sends
            // the cast with the resolved path and the video name, falling back to "Video". It then
            // records the device in castingDev and closes the popup.
            mAdapter.register(CastDeviceItem::class.java, CastDeviceItemViewBinder {
                // cast
                castBBarUIController.castConnectingUIShow()
                castBBarUIController.setCastingStatusViewHide(isHide = false, isAnim = true)

                FLog.d(TAG, "cast:videoSrc :${videoData?.src}")
                it.isSelected = true
                // Makes the next playCallBack seek the renderer to the local playback position.
                isNeedSynchronized = true
                DLNACastHandlerHelper.getDLNACastHandler().cast(
                    it.device,
                    CastVideo(videoPath = getVideoPath(), name = videoData?.name ?: "Video")
                )
                // The cast success listener reads this to add the device id to the connection
                // history.
                castingDev = it.device
                dismissPopup()
            })
            mAdapter.register(CastTitleItem::class.java, CastTitleItemViewBinder())
            mAdapter.items = devicesUIItems
            adapter = mAdapter

            // Fills the list with loading placeholders before any discovery results arrive.
            initListData()
        }
    }

    /**
     * Both branches build the sheet the same way; the right-side one uses its own style and layout
     * and sets isRight(true). In either case iniView binds the views and configView registers the
     * binders again on the shared adapter.
     */
    private fun createVerticalBottomSheet(isBottom: Boolean = true) {
        if (isBottom) {
            val cBuilder = BottomSheet.Builder(context, R.style.FinAppletTheme_BottomSheet_Cast)
            val btView =
                LayoutInflater.from(context)
                    .inflate(R.layout.fin_applet_cast_v_bottom_popup_window, null).apply {
                        iniView(this)
                    }

            cBuilder.setView(btView)
            cBuilder.enableDrag(false)

            bottomVSheet = cBuilder.create()
        } else {
            // 右浮窗
            val cBuilder = BottomSheet.Builder(context, R.style.FinAppletTheme_RightSheet_Cast)
            val btView =
                LayoutInflater.from(context)
                    .inflate(R.layout.fin_applet_cast_v_right_popup_window, null).apply {
                        iniView(this)
                    }

            cBuilder.isRight(true)
            cBuilder.enableDrag(false)

            cBuilder.setView(btView)

            bottomVSheet = cBuilder.create()
        }
    }

    /**
     * Closes the sheet through onBackPressed. The listener is told only when a sheet exists.
     */
    private fun dismissBottomSheet() {
        bottomVSheet?.let {
            it.onBackPressed()
            actionListener?.onPopupHide()
        }
    }

    /**
     * A web URL src is passed through unchanged. Any other src is resolved through appConfig to a
     * local file's absolute path, and becomes an empty string when appConfig or the file is null.
     * Expects videoData to have been set by createDevicesPopup.
     */
    private fun getVideoPath(): String {
        return if (videoData?.src?.isWebUrl() == true) {
            videoData!!.src
        } else {
            appConfig?.getLocalFile(context, videoData!!.src)?.absolutePath ?: ""
        }
    }

    /**
     * Splits devices into two groups and keeps discovery order inside each. Example: devices A, B,
     * C with history [B] give can_connect=[A, C] and is_connected=[B]. A key is absent when no
     * device falls under it, which is why callers fall back to listOf().
     */
    private fun groupDevice(): MutableMap<String, MutableList<CastMediaDevice>> {
        val groupBy = mutableMapOf<String, MutableList<CastMediaDevice>>()
        devices.forEach {
            val key = if (historyConnectedDeviceIds.contains(it.id))
                IS_CONNECTED_KEY
            else
                CAN_CONNECT_KEY
            val list = groupBy.getOrPut(key) {
                mutableListOf()
            }
            list.add(it)
        }
        return groupBy
    }

    /**
     * Wires the close button and the tips link, then hands the recycler view to configView.
     */
    private fun iniView(
        btView: View
    ) {
        rv_fin_cast_devices = btView.findViewById(R.id.rv_fin_cast_devices)
        btView.findViewById<View>(R.id.iv_fin_cast_close).setOnClickListener {
            dismissPopup()
        }
        btView.findViewById<View>(R.id.tv_fin_cast_title_tips).setOnClickListener {
            if (!isBottom) {
                dismissPopup()
            }
            startWebViewActivity(
                context,
                host.getAppId(),
                host.getFinAppInfo().isDisableTbs(),
                CAST_TIPS_PATH,
                context.getString(R.string.fin_applet_cast_pop_control_tips)
            )
        }
        configView()
    }

    /**
     * Builds the list shown while the search is still running, so the titles that precede more
     * results carry isLoading=true. With no devices yet it shows only the can-connect title with a
     * spinner. prepareData shows a no-device title in that case instead.
     */
    private fun initListData() {
        devicesUIItems.clear()
        if (devices.isEmpty()) {
            devicesUIItems.add(
                CastTitleItem(
                    context.getString(R.string.fin_applet_cast_pop_item_title_can_connect),
                    isLoading = true
                )
            )
        } else {
            val grouped = groupDevice()
            val connectedCastDevices = grouped[IS_CONNECTED_KEY] ?: listOf()
            val canCastDevices = grouped[CAN_CONNECT_KEY] ?: listOf()

            // Only unseen devices: one spinner title followed by those devices.
            if (connectedCastDevices.isEmpty() && !canCastDevices.isEmpty()) {
                devicesUIItems.add(
                    CastTitleItem(
                        context.getString(R.string.fin_applet_cast_pop_item_title_can_connect),
                        isLoading = true
                    )
                )
                canCastDevices.forEach {
                    devicesUIItems.add(CastDeviceItem(name = it.name, device = it))
                }
            }

            // Only history devices: they are listed under the recently connected title, followed
            // by a spinner title for other devices that may still appear.
            if (!connectedCastDevices.isEmpty() && canCastDevices.isEmpty()) {
                devicesUIItems.add(
                    CastTitleItem(
                        context.getString(R.string.fin_applet_cast_pop_item_title_near_connected),
                        isLoading = false
                    )
                )
                // _isConnected is true only for the device whose id matches the shared castingDev.
                connectedCastDevices.forEachIndexed { _, castMediaDevice ->
                    devicesUIItems.add(
                        CastDeviceItem(
                            name = castMediaDevice.name,
                            device = castMediaDevice,
                            _isConnected = castingDev?.id == castMediaDevice.id
                        )
                    )
                }
                devicesUIItems.add(
                    CastTitleItem(
                        context.getString(R.string.fin_applet_cast_pop_item_title_can_connect_other),
                        isLoading = true
                    )
                )
            }

            // Both groups: history devices first, then the other-devices title and the rest. When
            // devices is not empty, at least one of the three branches applies.
            if (!connectedCastDevices.isEmpty() && !canCastDevices.isEmpty()) {
                devicesUIItems.add(
                    CastTitleItem(
                        context.getString(R.string.fin_applet_cast_pop_item_title_near_connected),
                        isLoading = false
                    )
                )
                connectedCastDevices.forEachIndexed { _, castMediaDevice ->
                    devicesUIItems.add(
                        CastDeviceItem(
                            name = castMediaDevice.name,
                            device = castMediaDevice,
                            _isConnected = castingDev?.id == castMediaDevice.id
                        )
                    )
                }
                devicesUIItems.add(
                    CastTitleItem(
                        context.getString(R.string.fin_applet_cast_pop_item_title_can_connect_other),
                        isLoading = true
                    )
                )
                canCastDevices.forEach {
                    devicesUIItems.add(CastDeviceItem(name = it.name, device = it))
                }
            }
        }

        mAdapter.notifyDataSetChanged()
    }

    /**
     * The recycler view is attached only while the sheet is on screen, so this serves as the
     * visibility test.
     */
    private fun isPopupShowing(): Boolean {
        return rv_fin_cast_devices?.isAttachedToWindow == true
    }

    /**
     * Seeks the renderer first, if a sync is pending, and then updates the bottom bar.
     */
    @Synchronized
    fun playCallBack() {
        startSynchronizePosition()
        castBBarUIController.onCastPlay()
    }

    /**
     * Builds the same layout as initListData, but every title has isLoading=false. Empty devices,
     * or history devices with no others, get dedicated no-device titles. It skips the rebuild
     * while the popup is hidden; such changes appear once createDevicesPopup builds the list again
     * through initListData.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun prepareData() {
        if (!isPopupShowing()) {
            return
        }
        devicesUIItems.clear()
        if (devices.isEmpty()) {
            devicesUIItems.add(
                CastTitleItem(
                    context.getString(R.string.fin_applet_cast_pop_item_title_no_dev_to_con),
                    isLoading = false
                )
            )
        } else {

            val grouped = groupDevice()
            val connectedCastDevices = grouped[IS_CONNECTED_KEY] ?: listOf()
            val canCastDevices = grouped[CAN_CONNECT_KEY] ?: listOf()

            if (connectedCastDevices.isEmpty() && !canCastDevices.isEmpty()) {
                devicesUIItems.add(
                    CastTitleItem(
                        context.getString(R.string.fin_applet_cast_pop_item_title_can_connect),
                        isLoading = false
                    )
                )
                canCastDevices.forEach {
                    devicesUIItems.add(CastDeviceItem(name = it.name, device = it))
                }
            }

            // Only history devices: the trailing title says there is no other device, instead of a
            // spinner.
            if (!connectedCastDevices.isEmpty() && canCastDevices.isEmpty()) {
                devicesUIItems.add(
                    CastTitleItem(
                        context.getString(R.string.fin_applet_cast_pop_item_title_near_connected),
                        isLoading = false
                    )
                )
                connectedCastDevices.forEachIndexed { _, castMediaDevice ->
                    devicesUIItems.add(
                        CastDeviceItem(
                            name = castMediaDevice.name,
                            device = castMediaDevice,
                            _isConnected = castingDev?.id == castMediaDevice.id
                        )
                    )
                }
                devicesUIItems.add(
                    CastTitleItem(
                        context.getString(R.string.fin_applet_cast_pop_item_title_no_other_dev),
                        isLoading = false
                    )
                )
            }

            if (!connectedCastDevices.isEmpty() && !canCastDevices.isEmpty()) {
                devicesUIItems.add(
                    CastTitleItem(
                        context.getString(R.string.fin_applet_cast_pop_item_title_near_connected),
                        isLoading = false
                    )
                )
                connectedCastDevices.forEachIndexed { _, castMediaDevice ->
                    devicesUIItems.add(
                        CastDeviceItem(
                            name = castMediaDevice.name,
                            device = castMediaDevice,
                            _isConnected = castingDev?.id == castMediaDevice.id
                        )
                    )
                }

                devicesUIItems.add(
                    CastTitleItem(
                        context.getString(R.string.fin_applet_cast_pop_item_title_can_connect_other),
                        isLoading = false
                    )
                )
                canCastDevices.forEach {
                    devicesUIItems.add(CastDeviceItem(name = it.name, device = it))
                }
            }
        }

        mAdapter.notifyDataSetChanged()
    }

    /**
     * Notifies the listener and shows the sheet only when it is not already showing, so repeated
     * showPopup calls send no duplicate onPopupShow.
     */
    private fun showBottomSheet() {
        bottomVSheet?.let {
            if (!it.isShowing) {
                actionListener?.onPopupShow()
                it.show()
            }
        }
    }

    /**
     * Must run before showPopup. It removes any pending endRunnable before posting a new one, so
     * only one 10-second timeout is pending at a time.
     */
    fun createDevicesPopup(
        isBottom: Boolean = true,
        videoData: VideoData
    ) {
        this.isBottom = isBottom
        this.videoData = videoData
        createVerticalBottomSheet(isBottom)

        MainHandler.getHandler().removeCallbacks(endRunnable)
        MainHandler.getHandler().postDelayed(endRunnable, 10 * 1000)
    }

    /**
     * Order matters: the config and lifecycle registration come first, then the handler is
     * initialised, the device and action listeners are registered, and only then is the cast
     * service bound.
     */
    fun init() {
        FLog.d(TAG, "init  ${hashCode()}")
        appConfig = host.getAppConfig()
        host.getLifecycleRegistry().addObserver(this@CastPopupUIController)
        DLNACastHandlerHelper.getDLNACastHandler().run {
            init(context)
            registerDeviceListener(this@CastPopupUIController)
            registerActionCallbacks(
                object : DLNACastEventListener {

                    override fun onSuccess(msg: String?) {
                        FLog.d(TAG, "DLNACastEventListener onSuccess : $msg")
                        // Posts CastPopupOnSuccessRunnable with a 300 ms delay.
                        MainHandler.getHandler().postDelayed(CastPopupOnSuccessRunnable, 300)

                        // Appends the id only if it is not already in the history. Assigning the
                        // new list writes it back through the delegate. Example: history [X] and
                        // casting Y gives [X, Y].
                        castingDev?.let {
                            val list = historyConnectedDeviceIds.toMutableList()
                            if (!list.contains(it.id)) {
                                list.add(it.id)
                                historyConnectedDeviceIds = list
                            }
                        }

                        castBBarUIController.castingUIShow()
                        startTimer()
                    }

                    // On failure the bottom bar shows the failed state. castingDev is left as is.
                    override fun onFailed(msg: String?) {
                        castBBarUIController.castFailedUIShow()
                        FLog.d(TAG, "DLNACastEventListener  src:${videoData?.src}.u onFailed : $msg")
                    }
                }, object : DLNAPauseEventListener {
                    override fun onSuccess(result: Void?) {
                        FLog.d(TAG, "DLNAPauseEventListener onSuccess : $result")
                    }

                    override fun onFailed(msg: String?) {
                        FLog.d(TAG, "DLNAPauseEventListener onFailed : $msg")
                    }
                }, object : DLNAPlayEventListener {
                    override fun onSuccess(result: Void?) {
                        FLog.d(TAG, "DLNAPlayEventListener onSuccess : $result")
                    }

                    override fun onFailed(msg: String?) {
                        FLog.d(TAG, "DLNAPlayEventListener onFailed : $msg")
                    }
                }, object : DLNASeekToEventListener {
                    override fun onSuccess(result: Long?) {
                        FLog.d(TAG, "DLNASeekToEventListener onSuccess : $result")
                    }

                    override fun onFailed(msg: String?) {
                        FLog.d(TAG, "DLNASeekToEventListener onFailed : $msg")
                    }
                }, object : DLNAStopEventListener {
                    override fun onSuccess(result: Void?) {
                        FLog.d(TAG, "DLNAStopEventListener onSuccess : $result")
                    }

                    override fun onFailed(msg: String?) {
                        FLog.d(TAG, "DLNAStopEventListener onFailed : $msg")
                    }
                }
            )

            bindCastService(context)
        }
    }

    /**
     * Releases the cast handler, then unregisters this observer from the host lifecycle.
     */
    override fun onDestroy() {
        FLog.d(TAG, "onDestroy")
        DLNACastHandlerHelper.getDLNACastHandler().release()
        removeCastObserver()
        super.onDestroy()
    }

    override fun onDeviceAdded(device: CastMediaDevice) {
        FLog.d(
            TAG, "  ${hashCode()}  onDeviceAdded  : ${device.name}  {}  " +
                "${device.id}  {}  ${device.deviceType} "
        )
        // Ignores devices already in the list and any device type other than MediaRenderer.
        if (devices.contains(device) || device.deviceType != DEVICE_TYPE) {
            return
        }
        devices.add(device)
        // The first accepted device cancels the 10-second timeout, so the list is refreshed only
        // by prepareData from then on.
        MainHandler.getHandler().removeCallbacks(endRunnable)
        prepareData()
    }

    override fun onDeviceRemoved(device: CastMediaDevice) {
        FLog.d(TAG, "onDeviceRemoved:${device.name}")
        // With no known devices there is nothing to remove, so the list is not rebuilt.
        if (devices.isEmpty()) {
            return
        }
        devices.remove(device)
        prepareData()
    }

    @Synchronized
    private fun startTimer() {
        // Repeats every 1000 ms with repeatListener as the callback.
        finTimer.runTask(1 * 1000, -1, repeatListener)
    }

    override fun onPause() {
        super.onPause()
        FLog.d(TAG, "onPause")
    }

    /**
     * Restarts the timer and rebinds the cast service on every resume. onStop undoes both.
     */
    override fun onResume() {
        super.onResume()
        startTimer()
        FLog.d(TAG, "onResume")
        DLNACastHandlerHelper.getDLNACastHandler().bindCastService(context)
    }

    override fun onStart() {
        super.onStart()
        FLog.d(TAG, "onStart")
    }

    /**
     * Unbinding may throw; the exception is caught and logged so that the timer still stops and
     * isSearching is still reset.
     */
    override fun onStop() {
        super.onStop()

        try {
            DLNACastHandlerHelper.getDLNACastHandler().unbindCastService(context)
        } catch (e: Exception) {
            FLog.d(TAG, "onStop:${e.message} ")
        }

        FLog.d(TAG, "onStop")
        finTimer.stopTimer()
        FLog.d(TAG, "stopTimer 2")
        isSearching = false
    }

    /**
     * Seeks only if a device tap set the flag and the position is over 1000. Example: position 500
     * means no seek and the flag stays set, so a later play callback tries again. Position 5000
     * calls seekTo(5000) and clears the flag. orZero turns a null position into 0.
     */
    private fun startSynchronizePosition() {
        if (!isNeedSynchronized) {
            return
        }
        videoData?.position?.orZero()?.toLong()?.let {
            if (it > 1000) {
                DLNACastHandlerHelper.getDLNACastHandler().seekTo(it)
                isNeedSynchronized = false
            }
        }
    }

    /**
     * Clearing the shared castingDev means rebuilt lists mark no device as connected; the
     * repeating timer stops too.
     */
    fun quitCast() {
        castingDev = null
        finTimer.stopTimer()
    }

    /**
     * Shows the sheet at once and starts the device search one second later. It searches only once
     * until onStop resets isSearching.
     */
    fun showPopup() {
        showBottomSheet()
        MainHandler.getHandler().postDelayed({
            if (!isSearching) {
                DLNACastHandlerHelper.getDLNACastHandler().searchDevice()
                FLog.d(TAG, "searchDevice")
                isSearching = true
            }
        }, 1 * 1000)
    }

    private fun dismissPopup() {
        dismissBottomSheet()
    }

    @Synchronized
    fun pauseCallBack() {
        castBBarUIController.onCastPause()
    }

    @Synchronized
    fun stopCallBack() {
        castBBarUIController.onCastStop()
    }

    /**
     * Updates are only logged; the device list is not changed.
     */
    override fun onDeviceUpdated(device: CastMediaDevice) {
        FLog.d(TAG, "onDeviceUpdated:${device.name}")
    }

    fun removeCastObserver() {
        host.getLifecycleRegistry().removeObserver(this@CastPopupUIController)
    }

    /**
     * The listener receives onPopupShow and onPopupHide from showBottomSheet and
     * dismissBottomSheet.
     */
    fun setOnCastingUIActionListener(actionListener: CastingUIActionListener) {
        this.actionListener = actionListener
    }

    companion object {
        /**
         * Set when a device is tapped and cleared by quitCast. It is read by the cast success
         * callback and by both list builders to mark the connected row.
         */
        internal var castingDev: CastMediaDevice? = null
    }
}
