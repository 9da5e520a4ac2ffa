/*
 * HomeFragment hosts a bottom tab bar and one child fragment per configured page, keeping the page
 * list, the child list and the tab items in the same index order. initArguments copies the page
 * list and inflates a second bar. For the "selectBump" and "middleBump" styles that second bar is
 * shown as a separate WindowManager window instead of the in-layout bar. initView builds the
 * children and adds them in one transaction, showing only the selected one. onDataBound wires
 * EventBus events that select tabs and rebuild the page. A tab tap either switches the visible
 * child or opens a transparent Flutter activity and then restores the previous highlight after 800
 * ms.
 */
package com.zenbefen.android.mod_home.fragment

import android.content.res.Resources
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.zenbefen.android.lib_architecture.base.BaseMvvmFragment
import com.zenbefen.android.lib_architecture.databinding.SnackBarBinding
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.model.Item
import com.zenbefen.android.lib_architecture.model.PageInfo
import com.zenbefen.android.lib_base.constants.PageTransitionType
import com.zenbefen.android.lib_hogeview.view.BottomTabView
import com.zenbefen.android.lib_hogeview.view.HogeImageView
import com.zenbefen.android.mod_flutter.FlutterChannel
import com.zenbefen.android.mod_flutter.activity.HogeFlutterTransparentActivity
import com.zenbefen.android.mod_flutter.fragment.FlutterRouteFragment
import com.zenbefen.android.mod_home.BR
import com.zenbefen.android.mod_home.R
import com.zenbefen.android.mod_home.databinding.FragmentBottomNavigationBarBinding
import com.zenbefen.android.mod_home.databinding.FragmentHomeBinding
import com.zenbefen.android.mod_home.delegate.advertise.HomeAdDelegateImpl
import com.zenbefen.android.mod_home.utils.UserPrefectureUtil
import com.zenbefen.android.mod_home.viewmodel.HomeFragmentViewModel
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.idlefish.flutterboost.FlutterBoost
import com.zenbefen.android.mod_home.delegate.advertise.HomeAdDelegate
import app.analytics.Analytics
import app.event.EventBus
import app.common.DelayedAction
import app.common.TabbarHolder
import app.event.EventData
import app.log.Logger2
import app.route.RouteAliases
import app.router.HogeRouter
import app.util.AppContext
import app.util.DpUtils
import app.util.SafeExecuteUtils
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.min

class HomeFragment: BaseMvvmFragment<FragmentHomeBinding, HomeFragmentViewModel>() {
    private val logTag = "HomeFragment"

    override fun getLayoutId(): Int {
        return R.layout.fragment_home;
    }

    override fun getBindingVariables(): Map<Int, Any> {
        return mapOf(BR.homeFragmentViewModel to viewModel)
    }

    override val viewModelClass: Class<HomeFragmentViewModel>
        get() = HomeFragmentViewModel::class.java


    /**
     * Copy of ConfigCenter.pageInfos, refilled on "changeAppStyle"; initView builds childFragments
     * from it in the same order, so an index means the same page in both lists.
     */
    private val pageInfos = mutableListOf<PageInfo>()
    /**
     * Holds one entry per pageInfo. Non-tab pages get a bare Fragment placeholder so indices stay
     * aligned, and changeFragment treats those placeholders as outlink launches instead of showing
     * them.
     */
    private val childFragments = mutableListOf<Fragment>()
    /**
     * Index into childFragments of the visible child. initView resets it to 0 and then to the
     * start sign's tab, and changeFragment updates it only for Flutter children.
     */
    private var selectedIndex = 0
    private var currentFragment: Fragment? = null
    var snackBarBinding: SnackBarBinding? = null
    /**
     * Inflated in initArguments without a parent so its root can be added as its own window;
     * touching it before initArguments runs throws UninitializedPropertyAccessException.
     */
    private lateinit var bottomNavigationBar: FragmentBottomNavigationBarBinding

    /**
     * Last style from styleLiveData, with null mapped to "normal"; getBottomTabView reads it to
     * decide which of the two bars receives clicks, heights and visibility.
     */
    private var tabStyle = "normal"

    /**
     * Created in initView, handed to each Flutter child as its touch listener, and attached in
     * onDataBound.
     */
    private var adDelegate: HomeAdDelegate? = null

    override fun initArguments() {
        super.initArguments()

        viewModel.let { vm ->
            pageInfos.addAll(ConfigCenter.pageInfos)
            vm.observeTabbar(this)
            // Null parent with attachToParent false leaves the root unattached, which
            // WindowManager.addView in showBottomBarWindow requires.
            bottomNavigationBar = DataBindingUtil.inflate(
                LayoutInflater.from(requireContext()),
                R.layout.fragment_bottom_navigation_bar,
                null,
                false
            )
            // Each style emission picks the active bar. For the bump styles the in-layout bar is
            // hidden and the overlay window is shown; any other value shows the in-layout bar and
            // removes the overlay.
            vm.styleLiveData.observe(this) { style ->
                tabStyle = style ?: "normal"
                when(style) {
                    "selectBump" -> {
                        DpUtils.hide(binding.bottomTab)
                        DpUtils.show(bottomNavigationBar.bottomTab)
                        this.showBottomBarWindow()
                    }
                    "middleBump" -> {
                        // The bump image is sized and loaded before the window is added, and only
                        // for "middleBump".
                        this.updateBumpImage()
                        DpUtils.hide(binding.bottomTab)
                        DpUtils.show(bottomNavigationBar.bottomTab)
                        this.showBottomBarWindow()
                    }
                    else -> {
                        DpUtils.show(binding.bottomTab)
                        removeBottomBarWindow()
                    }
                }

                // This runs after tabStyle is updated, so the click and double-click listeners
                // land on the bar that is now active.
                setBottomBarListener()

            }
            // The height goes to whichever bar tabStyle selects at that moment, so a height that
            // arrives before any style emission is applied to the in-layout bar.
            vm.heightLiveData.observe(this) {
                it?.let {
                    val tabView = getBottomTabView(tabStyle)
                    tabView.layoutParams.height = it
                    // The overlay bar sits in a separate window, outside the ConstraintLayout. The
                    // child container therefore gets a bottom margin equal to the bar height so
                    // page content is not drawn underneath it.
                    if (tabStyle == "selectBump" || tabStyle == "middleBump") {
                        val lp = binding.childFragmentContainer.layoutParams as ConstraintLayout.LayoutParams
                        lp.bottomMargin = it
                        binding.childFragmentContainer.layoutParams = lp
                    }
                }

            }
        }
    }

    override fun initView() {
        // The old children are captured before clearing so that the same transaction below can
        // remove them. This matters when initView runs again after "changeAppStyle".
        val oldFragments = childFragments.toList()
        childFragments.clear()
        selectedIndex = 0
        adDelegate = HomeAdDelegateImpl()
        pageInfos.forEach { pageInfo ->
            if (pageInfo.pageTransition == PageTransitionType.tab) {
                var targetUrl: String = ""
                // An empty or null pageParam builds the plain route; otherwise the "k=v&k2=v2"
                // string from pageParamString is appended.
                if (pageInfo.pageParam.isNullOrEmpty()) {
                    targetUrl = RouteAliases.buildRoute(pageInfo.pageName, pageInfo.sign)
                } else {
                    targetUrl = RouteAliases.buildRouteWithParams(pageInfo.pageName, pageInfo.sign, pageParamString(pageInfo))
                }
                val fragment = ProxyFlutterRouteFragment.createFragment(targetUrl)
                fragment.setRouteVisible(true)
                // indexOf uses equals, so if two equal PageInfo entries exist both fragments get
                // the first one's index.
                fragment.setPageIndex(pageInfos.indexOf(pageInfo))
                fragment.setTouchListener(this.adDelegate)
                childFragments.add(fragment)
            } else {
                childFragments.add(Fragment())
            }
        }

        val tabbar = TabbarHolder.getTabbar()

        // The start sign chooses the initial tab. For items with signs [a, b, c] and startSign "b"
        // the index is 1. An unknown sign gives -1 from indexOfFirst, which max turns into 0, and
        // a null tabbar also gives 0.
        val jumpSign = tabbar?.base?.startSign
        if (jumpSign?.isNotEmpty() ?: false) {
            selectedIndex = max(tabbar?.items?.indexOfFirst { it.sign == jumpSign } ?: 0, 0)
        }

        // All children are added up front and all but the selected one are hidden, so switching
        // tabs later is a hide/show rather than a re-creation. Each child is tagged with its
        // hashCode string, which changeFragment uses with findFragmentByTag.
        childFragmentManager.beginTransaction().let { transaction ->
            oldFragments.forEach { transaction.remove(it) }
            childFragments.forEachIndexed{ index, fragment ->
                Logger2.log(logTag, "添加子页面：${fragment}")
                transaction.add(R.id.child_fragment_container, fragment, fragment.hashCode().toString())
                if (selectedIndex == index) {
                    currentFragment = fragment
                } else {
                    transaction.hide(fragment)
                }

            }
            // commit only schedules the transaction on the main thread; the fragments are not
            // attached when this method returns.
            transaction.commit()
        }

        UserPrefectureUtil.handleSelectPrefectureFunction(context, lifecycleScope)
    }

    override fun onDataBound() {
        adDelegate?.attach(this)
        // An in-range index triggers the active bar's click listener, so selection, fragment
        // switch and analytics run exactly as for a user tap. The value is reset to null so
        // posting the same index again fires again, and null or out-of-range indices are ignored.
        // The observer is tied to the activity's lifecycle, not the fragment's.
        EventBus.getEvent("EventNavigationHomeTabByIndex", Int::class.java, null).let { tabIndexChange ->
            tabIndexChange.observe(requireActivity()) { index ->
                if (index != null && index >= 0 && index < childFragments.size) {
                    getBottomTabView(tabStyle).onItemClick?.onClick(index)
                    //重置，确保再次跳转触发事件
                    tabIndexChange.value = null
                }
            }
        }
        // The message is a map with "sign" and optional "params". Every page whose sign matches
        // launches its own coroutine, which waits 60 ms, injects the params into that child's
        // arguments and then clicks the tab.
        EventBus.getEvent("EventNavigationHomeTabBySign", Map::class.java, null).let { tabSignChange ->
            tabSignChange.observe(requireActivity()) { msg ->
                msg?.let {
                    val targetSign = msg["sign"]
                    repeat(pageInfos.size) { i ->
                        if (pageInfos[i].sign == targetSign) {
                            lifecycleScope.launch {
                                delay(60)
                                fixSelectIndexParams(msg, i)
                                getBottomTabView(tabStyle).onItemClick?.onClick(i)
                                //重置，确保再次跳转触发事件
                                tabSignChange.value = null
                            }
                        }
                    }

                }
            }
        }

        ConfigCenter.getConfigLink().observe(this) {
            it?.let { link ->
                HogeRouter.open(link, requireContext())
            }
        }
        // The page is rebuilt only for a true value while a tabbar is present. Rebuilding reloads
        // config, refills pageInfos, re-observes the tabbar and reruns initView, which swaps all
        // children in one transaction.
        EventBus.getEvent("changeAppStyle", Boolean::class.java, null).observe(this) {
            it?.let { reload ->
                if (reload) {
                    // 必须有效的新配置才重新加载首页
                    if (TabbarHolder.getTabbar() != null) {
                        ConfigCenter.reload()
                        pageInfos.clear()
                        pageInfos.addAll(ConfigCenter.pageInfos)
                        viewModel.observeTabbar(this)
                        initView()
                    }
                }
            }
        }
    }


    override fun onDestroy() {
        // The overlay window is taken down before super.onDestroy while the activity's
        // WindowManager is still reachable. The shared windowViews list is then cleared for every
        // instance, since it lives in the companion object.
        removeBottomBarWindow()
        super.onDestroy()
        windowViews.clear()
    }

    private fun removeBottomBarWindow() {
        // With no activity this returns early and leaves windowViews untouched.
        val windowManager = activity?.windowManager ?: return
        // It iterates over a copy so that removing entries from windowViews inside the loop does
        // not break iteration. A failing removeView, for example on a view that is not attached,
        // is swallowed and the entry is still dropped.
        windowViews.toList().forEach {
            try {
                windowManager.removeView(it)
            } catch (e: Exception) {
            }
            windowViews.remove(it)
        }
    }

    /**
     * 支持 tab 插队
     * 如果有 hmasTabbarForceIndex 关键字，则调用 selectTabBar 跳转
     */
    private fun handleTabbarForceIndex(sign: String?, params: String): Boolean {
        // The contains check is a cheap filter before parsing. For example, sign "home" with a
        // parsed hmasTabbarForceIndex of "2" opens "selectTabBar?sign=home&selectIndex=2", and the
        // method returns true; otherwise it returns false.
        if (!params.isBlank() && params.contains("hmasTabbarForceIndex")) {
            val urlParams = RouteAliases.parseDecodedParams(params)
            if (urlParams.containsKey("hmasTabbarForceIndex")) {
                val forceIndex = urlParams.get("hmasTabbarForceIndex")
                HogeRouter.open("selectTabBar?sign=$sign&selectIndex=$forceIndex", requireContext())

                //拦截
                return true
            }
        }
        return false
    }

    private fun fixSelectIndexParams(signMap: Map<*, *>, selectTabIndex: Int) {
        // Injection happens only when the sign is a String, params is a map, the target is a
        // FlutterRouteFragment and its existing custom-parameter map is present but empty. Params
        // qualify when they hold more than one entry, or exactly one that is not "sign". So
        // {sign:x} is skipped, while {sign:x, id:1} and {id:1} are both injected.
        SafeExecuteUtils.execute {
            val params = signMap["params"] as? Map<String, Any>
            var pageSign = signMap["sign"]
            val targetFragment = childFragments[selectTabIndex] as? FlutterRouteFragment
            if (pageSign is String && params != null && targetFragment != null) {
                Logger2.log(logTag, "Jun------------>" + targetFragment.url)
                val curUrl = targetFragment.url
                if (curUrl.isNullOrBlank()) {
                    pageSign = targetFragment.url
                }
                val existingPageCustomParams = targetFragment.urlParams["hmas_page_custom_parameter"] as? Map<*, *>
                if (existingPageCustomParams != null && existingPageCustomParams.isEmpty()) {
                    if (!params.isEmpty() && (params.size > 1 || (params.size == 1 && !params.containsKey("sign")))) {
                        Logger2.log(logTag, "Jun------------>" + params)
                        Logger2.log(logTag, "Jun------------>当前切换的fragment的自定义页面参数还没有被赋值")
                        val arguments = Bundle(targetFragment.arguments)
                        val urlParams = HashMap<String, Any>()
                        urlParams["hmas_page_sign"] = pageSign ?: targetFragment.url
                        urlParams["hmas_page_custom_parameter"] = params
                        // Writing the private mArguments field by reflection avoids setArguments,
                        // which AndroidX rejects once the fragment's state has been saved. The new
                        // Bundle copies the old arguments and then replaces "url_param".
                        val mArgumentsField = Class.forName("androidx.fragment.app.Fragment").getDeclaredField("mArguments")
                        mArgumentsField.isAccessible = true
                        arguments.putSerializable("url_param", urlParams)
                        mArgumentsField[targetFragment] = arguments
                    }
                }

            }
        }
    }

    private fun getBottomTabView(style: String): BottomTabView {
        // Both bump styles use the overlay bar; every other style, including "normal", uses the
        // bar in the fragment layout.
        return when(style) {
            "selectBump", "middleBump" -> {
                bottomNavigationBar.bottomTab
            }
            else -> {
                binding.bottomTab
            }
        }
    }

    private fun updateBumpImage() {
        val bumpImageView: HogeImageView = bottomNavigationBar.bumpImageView
        val oTabbar = TabbarHolder.getTabbar()
        // The !! throws NullPointerException when no tabbar is held, so this must only run after a
        // tabbar is loaded.
        val tabbar = oTabbar!!
        val bumpLayoutParams = bumpImageView.layoutParams
        val display = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(display)
        // Height is the larger of the tab height and a width-scaled 146/750 of the screen, plus a
        // bump capped at 14 dp. For example, on a 1080 px wide screen the scaled value is
        // 1080/750*146 = 210.24, which becomes 210. If the converted tab height is 147 px the max
        // is 210, and a bumpHeight of 20 is capped to 14 dp before conversion.
        val androidImageResId = (display.widthPixels * 1.0f / 750 * 146).toInt()
        bumpLayoutParams.height = max(AppContext.dpToPx(tabbar.base.height), androidImageResId) + AppContext.dpToPx(min(14, tabbar.base.bumpHeight))
        bumpImageView.layoutParams = bumpLayoutParams

        context?.let {
            val resources: Resources = it.resources
            // The drawable is looked up by name from the tabbar background. getIdentifier returns
            // 0 when the name is not found, and in that case the image view is neither updated nor
            // shown.
            val resId = resources.getIdentifier(
                tabbar.base.background?.androidImage,
                "drawable",
                it.packageName
            )
            var drawable: Drawable? = null
            if (resId != 0) {
                drawable = ResourcesCompat.getDrawable(
                    resources,
                    resId,
                    null
                )
            }
            if (drawable != null) {
                bumpImageView.setImageDrawable(drawable)
                DpUtils.show(bumpImageView)
            }
        }
    }

    /** The page's parameters as a route's query ("k=v&k2=v2"). */
    private fun pageParamString(pageInfo: PageInfo): String =
        pageInfo.pageParam?.entries?.joinToString("&") { "${it.key}=${it.value}" } ?: ""

    fun handleDoubleTap(tabItem: Item) {
        // TextUtils.equals accepts null. Only the "hmasGoTopRefresh" value triggers a native
        // action here; any other value leaves the work to the Flutter side.
        if (TextUtils.equals(tabItem.doubleTap, "hmasGoTopRefresh")) {
            ConfigCenter.goTopRefresh()
        }
    }

    /**
     * 设置底部 Bar 监听
     */
    private fun setBottomBarListener() {
        // The listeners go on the bar chosen by the current tabStyle. Each tap records the
        // previous selection before highlighting the new index, so both the overlay path and the
        // placeholder path can restore it.
        val bottomTab = getBottomTabView(tabStyle)
        bottomTab.onItemClick = object: BottomTabView.OnItemClickListener {
            override fun onClick(index: Int) {
                val lastSelect = bottomTab.currentSelect
                bottomTab.setItemSelected(index)
                // The index refers to ConfigCenter.pageInfos, which must stay in the same order as the
                // tab items and child fragments.
                val pageInfo = ConfigCenter.pageInfos[index]
                when(pageInfo.pageTransition) {
                    // Push and presentFloat pages open in a separate transparent activity, and the
                    // visible child does not change. The highlight is moved back after 800 ms so
                    // it matches the page still shown underneath.
                    PageTransitionType.presentFloat, PageTransitionType.push -> {
                        showWithPageTransitionType(pageInfo, pageInfo.pageTransition.name)

                        DelayedAction().schedule({
                            bottomTab.setItemSelected(lastSelect)
                        }, 800L)
                    }
                    else -> changeFragment(index, lastSelect)
                }
                // Re-tapping the selected tab skips the force-index check and analytics. A null or
                // blank outlink falls back to the page's own parameter string for the check.
                if (lastSelect != index) {
                    pageInfo.outlink?.let { outlink ->
                        if (!outlink.isBlank()) {
                            handleTabbarForceIndex(pageInfo.sign, outlink)
                        } else {
                            handleTabbarForceIndex(pageInfo.sign, pageParamString(pageInfo))
                        }
                    } ?: kotlin.run {
                        handleTabbarForceIndex(pageInfo.sign, pageParamString(pageInfo))
                    }

                    SafeExecuteUtils.execute {
                        val currentTabItemName = ConfigCenter.mainJson?.tabbar?.items?.get(index)?.name
                        val eventData = EventData.generateEventData("switchTabBar", mapOf("name" to currentTabItemName))
                        Analytics.track(requireActivity(), eventData)
                    }
                }
            }
        }

        // The double-click sends {"pageSign","doubleTap"} as a JSON string under the "data" key to
        // Flutter, then runs native handling. Positions beyond the tab item list are ignored.
        bottomTab.onDoubleClick = object: BottomTabView.OnDoubleClickListener {
            override fun onDoubleClick(position: Int) {
                TabbarHolder.getTabbar()?.items?.let {
                    if (it.size > position) {
                        val tabItem = it[position]
                        val params = mapOf("pageSign" to tabItem.sign, "doubleTap" to tabItem.doubleTap)
                        val data: MutableMap<String, String> = HashMap()
                        data["data"] = Gson().toJson(params)
                        FlutterChannel.sendEventMessage("hmasBottomTabDoubleClick", data)

                        handleDoubleTap(tabItem)
                    }
                }
            }
        }
        // The posted value is used directly as a View visibility constant (4 = INVISIBLE, 8 =
        // GONE) and applies to whichever bar is active when the event arrives.
        EventBus.getEvent("tabbar_visible", Int::class.java, null).observe(this) { visible ->
            // 0 = View.VISIBLE
            getBottomTabView(tabStyle).visibility = visible
        }
    }

    /**
     * 展示底部栏目浮层
     */
    private fun showBottomBarWindow() {
        val windowManager = requireActivity().windowManager
        // Window height is dpToPx(height + bumpHeight), so the raised bump fits inside the window.
        // The !! throws when no tabbar is held.
        val tabbar = TabbarHolder.getTabbar()!!
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        val bumpHeight = tabbar.base.height + tabbar.base.bumpHeight
        layoutParams.height = AppContext.dpToPx(bumpHeight)
        // RGBA_8888 keeps the window's transparent areas, such as around the bump, see-through.
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the activity beneath, and
        // FLAG_NOT_FOCUSABLE keeps key focus and the keyboard with the activity.
        layoutParams.format = PixelFormat.RGBA_8888
        layoutParams.gravity = Gravity.BOTTOM or Gravity.END
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        // This binding is inflated outside the fragment's own binding, so it needs its own view
        // model and lifecycle owner for LiveData bindings to update.
        bottomNavigationBar.homeFragmentViewModel = viewModel
        bottomNavigationBar.lifecycleOwner = this@HomeFragment
        if (windowViews.size > 0) {
            try {
                windowViews.forEach {
                    windowManager.removeView(it)
                    windowViews.remove(it)
                }
            } catch (e: Exception) {

            }

        }
        // The root is recorded before addView so that removeBottomBarWindow and onDestroy can find
        // it.
        windowViews.add(bottomNavigationBar.root)
        windowManager.addView(bottomNavigationBar.root, layoutParams)

    }

    /**
     * 展示子页面
     */
    fun changeFragment(position: Int, lastSelect: Int) {
        // The current child is hidden only when a different tab is chosen. The instance actually
        // added under the child's tag is preferred over the list entry.
        if (position < 0 || position > childFragments.size) {
            return
        }
        Logger2.log(logTag, "显示子页面:${position}")
        val tx = childFragmentManager.beginTransaction()
        if (selectedIndex != position) {
            currentFragment?.let { tx.hide(it) }
        }
        var targetFragment = childFragments[position]
        childFragmentManager.findFragmentByTag(targetFragment.tag)?.let {
            targetFragment = it
        }

        // Only Flutter children are shown. For a placeholder the transaction is never committed,
        // so the hide queued above has no effect and the current page stays visible. The
        // placeholder's outlink is opened instead, and the highlight returns to lastSelect after
        // 800 ms.
        if (targetFragment is FlutterRouteFragment) {
            selectedIndex = position
            tx.show(targetFragment)
            currentFragment = targetFragment
            tx.commit()
        } else {
            SafeExecuteUtils.execute {
                pageInfos[position].let { pageInfo ->
                    pageInfo.outlink?.let{
                        context?.let { it1 -> HogeRouter.open(it, it1) }
                    }
                    DelayedAction().schedule({
                        val bottomTabView = getBottomTabView(tabStyle)
                        bottomTabView.setItemSelected(lastSelect)
                    }, 800L)
                }
            }
        }
    }

    /**
     * 根据 transitionTypeStr 展示相应的页面
     */
    private fun showWithPageTransitionType(pageInfo: PageInfo, transitionTypeStr: String) {
        // The page's cached JSON is looked up by sign, and its "pageName" becomes the Flutter
        // route. The cast throws if nothing is cached, and getString throws JSONException without
        // "pageName". The activity runs on FlutterBoost's cached engine with a transparent
        // background, and the engine is kept when the activity is destroyed. The enter/exit
        // animations for the transition type are applied right after startActivity.
        SafeExecuteUtils.execute {
            Logger2.log(logTag, "覆盖弹出")

            val pageJsonStr = ConfigCenter.cachedConfigs[pageInfo.sign] as String
            val pageJson = JSONObject(pageJsonStr)

            val params = mutableMapOf<String, Any>()
            params["hmas_page_sign"] = pageInfo.sign
            val customParams = HashMap<String, String>()
            customParams["pageTransition"] = transitionTypeStr
            params["hmas_page_custom_parameter"] = customParams

            val boostIntent = FlutterBoostActivity.CachedEngineIntentBuilder(HogeFlutterTransparentActivity::class.java)
                .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .destroyEngineWithActivity(false)
                .url(pageJson.getString("pageName"))
                .urlParams(params)
                .build(FlutterBoost.getInstance().currentActivity)

            FlutterBoost.getInstance().currentActivity.startActivity(boostIntent)

            val animations: Map<String, Int> = PageTransitionType.getAnimations(transitionTypeStr, true)
            requireActivity().overridePendingTransition(animations["enterAnim"]!!, animations["exitAnim"]!!)
        }
    }

    /**
     * windowViews is shared by all HomeFragment instances and outlives any one of them. It holds
     * the views added to the WindowManager so they can later be removed.
     */
    companion object {
        val windowViews = mutableListOf<View>()
    }
}
