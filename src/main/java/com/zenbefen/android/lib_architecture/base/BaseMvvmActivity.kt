/*
 * Serves as an abstract base for data-bound screens: onCreate fixes portrait orientation, runs
 * injection, obtains the ViewModel, inflates and binds the layout, calls initView, adds
 * navigation-bar padding and may show a floating button from ConfigCenter settings. onResume calls
 * initConfigCenter once and, when needsFloatWindow is true, starts a DensityUtils listener;
 * onPause stops it. onActivityResult forwards every result to the account and service handlers,
 * then runs the listeners stored by setOnDialogListener for the overlay-permission request, or
 * posts the outcome of request 10008 to a ConfigCenter LiveData. The floating button's drag
 * handler and its expand/collapse logic share state through Ref holders.
 */
package com.zenbefen.android.lib_architecture.base

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Bundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.common.TabbarHolder
import app.util.AppContext
import app.util.DensityUtils
import app.util.SystemUtil2
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.account.AccountManager
import com.zenbefen.android.lib_architecture.easyfloat.enums.ShowPattern
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.model.pageFloatingItem
import com.zenbefen.android.lib_architecture.model.pageFloatingItemItem
import com.zenbefen.android.lib_architecture.model.pageFloatingAction
import com.zenbefen.android.lib_architecture.util.CommonMethods
import com.zenbefen.android.lib_base.base.BaseActivity
import app.arouter.ArouterClient
import app.service.ServiceInitializer
import com.zenbefen.android.lib_architecture.floatview.FloatPermissionHelper as OverlayPermission
import kotlin.jvm.internal.Ref
import com.zenbefen.android.lib_architecture.easyfloat.FloatWindow
import app.log.Logger2
import app.router.HogeRouter

/**
 * Callback with no arguments and no result, used for the overlay-permission outcome.
 */
typealias OnDialogListener = () -> Unit


/**
 * T is the generated binding class for layoutId and V the ViewModel class returned by
 * getViewModelClass; subclasses supply both plus initView.
 */
abstract class BaseMvvmActivity<T : ViewDataBinding, V : ViewModel> :
    BaseActivity(), DensityUtils.CalendarEvent {

    /**
     * Assigned in initBinding during onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var binding: T
    /**
     * Assigned in onCreate before beforeBinding, so it is ready in beforeBinding, getVariables and
     * initView.
     */
    protected lateinit var viewModel: V

    /**
     * Maps binding variable ids to values; initBinding passes each pair to setVariable, and a null
     * or empty map sets nothing.
     */
    protected open fun getVariables(): Map<Int, Any>? =
        emptyMap()



    /**
     * Created on the first resume that needs the float window, then reused across later
     * pause/resume cycles.
     */
    private var floatManager: DensityUtils? = null

    private var confirmListener: OnDialogListener? = null

    private var cancelListener: OnDialogListener? = null

    /**
     * Lets onResume call initConfigCenter only once per activity instance.
     */
    private var firstResume = true

    /**
     * Applies the font-scale adjustment to the Resources every time they are requested.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        CommonMethods.fixFontScale(res)
        return res
    }

    /**
     * Hook that runs after viewModel exists and before the layout is inflated.
     */
    open fun beforeBinding() {

    }

    protected fun initBinding() {
        binding = DataBindingUtil.setContentView(this, layoutId)
        // Making the activity the lifecycle owner lets LiveData used in binding expressions
        // refresh the views.
        binding?.setLifecycleOwner(this)
        getVariables()?.forEach { (k, v) ->
            binding.setVariable(k, v)
        }


    }


    abstract val layoutId: Int

    abstract fun initView()

    abstract fun getViewModelClass(): Class<V>


    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Account and service handlers see every result before the request codes below are
        // checked.
        AccountManager.dispatchActivityResult(this, requestCode, resultCode, data)
        ServiceInitializer.onActivityResult(this, requestCode, resultCode, data)
        // The overlay permission is checked at return time, so what the user chose in system
        // settings selects confirmListener or cancelListener; a missing listener means nothing
        // runs.
        if (requestCode == OverlayPermission.getRequestCode()) {
            if (!Settings.canDrawOverlays(this)) {
                if (cancelListener != null) {
                    cancelListener?.invoke()
                }
            } else {
                if (confirmListener != null) {
                    confirmListener?.invoke()
                }
            }
        } else if (requestCode == 10008) {
            // Posts true only for RESULT_OK; postValue delivers to observers on the main thread.
            ConfigCenter.getResultLiveData().postValue(resultCode == Activity.RESULT_OK)
        }
    }

    override fun onEvent(packageName: String?) {

    }

    /**
     * Subclasses return false to keep the root view's bottom padding unchanged.
     */
    open fun shouldApplyNavigationPadding() : Boolean{
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ArouterClient.instance.inject(this)

        // The ViewModel is scoped to this activity, so the same instance is returned after a
        // configuration change.
        viewModel = ViewModelProvider(this@BaseMvvmActivity).get(getViewModelClass())
        beforeBinding()

        initBinding()

        initView()

        //判断是否显示虚拟键
        if (shouldApplyNavigationPadding()){
            if (SystemUtil2.hasNavigationBar(this)) {
                Logger2.debug("存在虚拟导航键，添加底部padding")
                val navigationBarHeight = SystemUtil2.getNavigationBarHeight(this)
                Logger2.debug("navigationBarHeight:$navigationBarHeight")
                // Adds the bar height to the existing bottom padding, e.g. 16 px plus a 126 px bar
                // gives 142 px.
                binding.root.setPadding(binding.root.paddingStart, binding.root.paddingTop, binding.root.paddingEnd, binding.root.paddingBottom + navigationBarHeight)
            }
        }

        // Only the first configured floating entry is considered.
        val pageFloatingViews = ConfigCenter.getMainJsonModel()?.pageFloatingView

        // Requires a non-empty list, activePage equal to "mainTab" and isFloatHidden returning
        // exactly false; a null result also skips the float.
        if (!pageFloatingViews.isNullOrEmpty() && pageFloatingViews[0].active.activePage=="mainTab" && ConfigCenter.isFloatHidden() == false) {
            initFloat(pageFloatingViews[0])
        }

    }

    override fun onPause() {
        super.onPause()
        // Stopping on pause keeps the listener active only while the activity is in the
        // foreground.
        if (needsFloatWindow()) {
            stopFloatManager()
        }

    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            initConfigCenter()
        }
        if (needsFloatWindow()) {
            startFloatManager()
        }
    }

    /**
     * Registers this activity as the listener, so events arrive in onEvent.
     */
    private fun startFloatManager() {
        if (null == floatManager) {
            floatManager = DensityUtils.newInstance(this)
        }
        floatManager?.let {
            it.setListener(this)
            it.startListen()
        }
    }


    private fun stopFloatManager() {
        floatManager?.stopListen()
    }

    /**
     * 显示浮标
     */
    fun initFloat(pageFloatingItem: pageFloatingItem) {
        // Builds and shows a draggable floating button whose expanded menu opens links from the
        // entry's action items.
        val action = pageFloatingItem.action

        //获取屏幕尺寸
        val metric = DisplayMetrics()
        // Real metrics include the system bars, matching the raw touch coordinates used below.
        windowManager.defaultDisplay.getRealMetrics(metric)

        //判断当前浮窗

        val selclose = Ref.BooleanRef()
        // Ref holders let the touch callback and the click handler read and change the same flags;
        // all start true, matching the initial bottom-end placement.
        var selbottom = Ref.BooleanRef()
        var selright = Ref.BooleanRef()
        selclose.element = true
        selbottom.element = true
        selright.element = true

        // The !! throws a NullPointerException when no tab bar is available.
        var tabbarInfo = TabbarHolder.helper.getTabbar()
        // distance kept free above the tab bar
        val bottomOffset = AppContext.dpToPx(tabbarInfo!!.base.height + tabbarInfo.base.bumpHeight + 54)
        // Offsets are negative because gravity is bottom-end; with a 49 dp bar and 10 dp bump,
        // bottomOffset is 113 dp, so the button starts 122 dp up and 15 dp in.
        val easyFloat = FloatWindow.with(this).setTag("tag")
            .setGravity(Gravity.BOTTOM or Gravity.END, -AppContext.dpToPx(15), -AppContext.dpToPx(9) - bottomOffset)

        easyFloat.setShowPattern(ShowPattern.CURRENT_ACTIVITY)
            .setDragEnable(true)
            .setAnimator(null)
            .setAlignGravity(Gravity.BOTTOM or Gravity.END)

        // Only the touch callback does work; the others are empty.
        easyFloat.registerCallback {
            onCreateResult { _, _, _ -> }
            onShow { }
            onHide { }
            onDismiss { }
            onTouchEvent { view, motionEvent ->
                when (motionEvent.action) {
                    // On release the button snaps to the screen quadrant of the finger: on a
                    // 1080x2340 screen, a release at (300, 1500) gives 1500 >= 1170 (bottom) and
                    // 300 < 540 (left), so BOTTOM|START.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        //用户松开后
                        var endWidth = motionEvent.rawX
                        var endHeight = motionEvent.rawY

                        //上下防止边缘
                        if (endHeight >= (metric.heightPixels / 2)) {
                            selbottom.element = true
                        } else {
                            selbottom.element = false
                        }

                        //左右边缘防止问题
                        if (endWidth >= (metric.widthPixels / 2)) {
                            selright.element = true
                        } else {
                            selright.element = false
                        }

                        if (selbottom.element) {
                            if (selright.element) {
                                easyFloat.setAlignGravity(Gravity.BOTTOM or Gravity.END)
                            } else {
                                easyFloat.setAlignGravity(Gravity.BOTTOM or Gravity.START)
                            }
                        } else {
                            if (selright.element) {
                                easyFloat.setAlignGravity(Gravity.TOP or Gravity.END)
                            } else {
                                easyFloat.setAlignGravity(Gravity.TOP or Gravity.START)
                            }
                        }
                    }
                }
            }
            onDrag { _, _ -> }
            onDragEnd {  }
        }
            .setBorder(0, 0, metric.widthPixels, metric.heightPixels - bottomOffset)

        easyFloat.setLayout(R.layout.float_window_simple_circle) {

                val anniuBt: ImageView = it.findViewById(R.id.float_bt)
                val floatTop: LinearLayout = it.findViewById(R.id.float_top)
                val floatBottom: LinearLayout = it.findViewById(R.id.float_bottom)
                val floatCenter: RelativeLayout = it.findViewById(R.id.float_center)

                val send: ImageView = it.findViewById(R.id.float_send)
                val send2: ImageView = it.findViewById(R.id.float_send2)
                val od: ImageView = it.findViewById(R.id.float_od)
                val od2: ImageView = it.findViewById(R.id.float_od2)

                // The main button expands or collapses the menu using the current quadrant flags.
                anniuBt.setOnClickListener { v ->
                    toggleFloatLayout(
                        anniuBt,
                        selclose,
                        easyFloat,
                        floatCenter,
                        od,
                        selright,
                        selbottom,
                        floatTop,
                        floatBottom,
                        v
                    )
                }
                // The two send buttons open the second action item's link and the two od buttons
                // open the first; too few items throws IndexOutOfBoundsException, and another item
                // type throws ClassCastException.
                send.setOnClickListener { v ->
                    openSecondItemLinkA(action = action, activity = this@BaseMvvmActivity, v=v)
                }
                send2.setOnClickListener { v ->
                    openSecondItemLinkB(action = action, activity = this@BaseMvvmActivity, v=v)
                }
                od.setOnClickListener { v ->
                    openFirstItemLinkA(action = action, activity = this@BaseMvvmActivity, v=v)
                }
                od2.setOnClickListener { v ->
                    openFirstItemLinkB(action = action, activity = this@BaseMvvmActivity, v=v)
                }

            }

        easyFloat.show()

    }


    /**
     * Replaces both listeners; the cancel listener defaults to null, so a call with only a confirm
     * callback clears an earlier cancel callback.
     */
    fun setOnDialogListener(noNecessaryonConfirmListner: OnDialogListener, OCancelListener: OnDialogListener? = null) {
        this.confirmListener = noNecessaryonConfirmListner
        this.cancelListener = OCancelListener
    }


    /**
     * Runs once, from the first onResume; overriding it changes how configuration is loaded.
     */
    protected open fun initConfigCenter() {
        ConfigCenter.loadConfig(this)
    }

    /**
     * The default false means no DensityUtils listener is created unless a subclass opts in.
     */
    protected open fun needsFloatWindow() = false


    companion object {

        /**
         * selclose picks the branch before being flipped: true sets the close icon, turns dragging
         * off and pins the button to the side in selright with a 6 dp margin; false turns dragging
         * on and lets the center width wrap content.
         */
        private fun toggleFloatLayout(
            anniuBt: ImageView,
            selclose: Ref.BooleanRef,
            easyFloat: FloatWindow.Builder,
            floatCenter: RelativeLayout,
            od: ImageView,
            selright: Ref.BooleanRef,
            selbottom: Ref.BooleanRef,
            floatTop: LinearLayout,
            floatBottom: LinearLayout,
            v: View
        ) {
            anniuBt.setImageResource(if (selclose.element) R.drawable.anniu_close else R.drawable.anniu_open)
            easyFloat.refresh()
            easyFloat.setDragEnable(!selclose.element)
            if (selclose.element) {
                floatCenter.layoutParams.width = od.layoutParams.width
                (anniuBt.layoutParams as RelativeLayout.LayoutParams).apply {
                    removeRule(RelativeLayout.ALIGN_PARENT_START)
                    removeRule(RelativeLayout.ALIGN_PARENT_END)
                    addRule(if (selright.element) RelativeLayout.ALIGN_PARENT_END else RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE)
                    marginEnd = if (selright.element) AppContext.dpToPx(6) else AppContext.dpToPx(0)
                    marginStart = if (selright.element) AppContext.dpToPx(0) else AppContext.dpToPx(6)
                }.also { anniuBt.layoutParams = it }
            } else {
                floatCenter.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
                (anniuBt.layoutParams as RelativeLayout.LayoutParams).apply {
                    removeRule(RelativeLayout.ALIGN_PARENT_START)
                    removeRule(RelativeLayout.ALIGN_PARENT_END)
                    marginEnd = if (selright.element) AppContext.dpToPx(6) else AppContext.dpToPx(0)
                    marginStart = if (selright.element) AppContext.dpToPx(0) else AppContext.dpToPx(6)
                }.also { anniuBt.layoutParams = it }
            }
            // Flipped after the layout change, so the next click takes the other branch.
            selclose.element = !selclose.element

            // Near the bottom the top panel is toggled so the menu opens upward; otherwise the
            // bottom panel is toggled, and the other panel is always hidden.
            if (selbottom.element) {
                floatTop.visibility = if (floatTop.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                floatBottom.visibility = View.GONE
            } else {
                floatTop.visibility = View.GONE
                floatBottom.visibility = if (floatBottom.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        }


        /**
         * Reads items[1] without a size check and opens its outlink through HogeRouter.
         */
        private fun openSecondItemLinkA(action: pageFloatingAction, activity: BaseMvvmActivity<*,*>, v: View) {
            val secondItem = action.items[1] as pageFloatingItemItem
            HogeRouter.open(secondItem.outlink, activity)
        }

        private fun openSecondItemLinkB(action: pageFloatingAction, activity: BaseMvvmActivity<*,*>, v: View) {
            val secondItem = action.items[1] as pageFloatingItemItem
            HogeRouter.open(secondItem.outlink, activity)
        }

        /**
         * Reads items[0] and opens its outlink through HogeRouter.
         */
        private fun openFirstItemLinkA(action: pageFloatingAction, activity: BaseMvvmActivity<*,*>, v: View) {
            val firstItem = action.items[0] as pageFloatingItemItem
            HogeRouter.open(firstItem.outlink, activity)
        }

        private fun openFirstItemLinkB(action: pageFloatingAction, activity: BaseMvvmActivity<*,*>, v: View) {
            val firstItem = action.items[0] as pageFloatingItemItem
            HogeRouter.open(firstItem.outlink, activity)
        }
    }
}
