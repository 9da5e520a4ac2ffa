/*
 * Collects static Android helpers for display metrics, system-bar control, launcher component
 * switching, shortcut pinning, grayscale rendering and app or process identity, plus mappings
 * between the app's enum ordinals and platform night-mode and orientation constants. All state
 * lives in the companion: a shared Point that loadScreenSize fills and the screen-size getters
 * read, a lazily built grayscale Paint, and a cached process name. Window helpers get an Activity
 * from any Context through findActivity and getWindow, so they do nothing for a context that wraps
 * no Activity. Shortcut creation is asynchronous: Glide loads the icon into ShortcutTarget, which
 * pins the shortcut once the image arrives.
 */
package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Process
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.IconCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.zenbefen.android.lib_base.base.BaseApplication
import com.zenbefen.android.lib_base.util.HMASDarkMode
import com.zenbefen.android.lib_base.util.ObservableArrayList
import com.zenbefen.android.lib_base.util.OrientationType
import com.zenbefen.android.lib_base.util.StatusBarFontColor
import app.log.Logger2

class SystemUtil2{
    companion object{
        /**
         * Shared target that loadScreenSize overwrites and the width and height getters read, so
         * it stays at (0,0) until some call has loaded it.
         */
        private val screenSize = Point()
        /**
         * Empty until getProcessName finds a name; after that, any non-empty value short-circuits
         * every later lookup for the life of the process.
         */
        private var cachedProcessName:String = ""
        /**
         * Built on the first setGrayscale call and then reused for every view passed to it.
         */
        private var grayscalePaint: Paint? = null


        /**
         * Starts an ACTION_VIEW intent for the parsed URI; startActivity throws
         * ActivityNotFoundException when nothing can handle it, and that is not caught here.
         */
        fun openUrl(context: Context,url:String){
            val uri = Uri.parse(url)
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = uri
            context.startActivity(intent)
        }

        /**
         * Walks the ContextWrapper chain through baseContext until it reaches an Activity; a
         * context that is neither an Activity nor a wrapper ends the walk with null.
         */
        fun findActivity(context: Context?): Activity? {
            if (context == null) {
                return null
            } else if (context is Activity) {
                return context
            } else if (context is ContextWrapper) {
                return findActivity(context.baseContext)
            }
            return null
        }

        /**
         * Maps an HMASDarkMode ordinal to the AppCompat night mode and applies it app-wide; any
         * other value leaves the mode unchanged and returns false, so callers can detect a
         * rejected input.
         */
        fun setNightMode(darkMode: Int): Boolean {
            val nightMode: Int? = if (darkMode == HMASDarkMode.FOLLOW_SYSTEM.ordinal) {
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            } else if (darkMode == HMASDarkMode.DARK.ordinal) {
                AppCompatDelegate.MODE_NIGHT_YES
            } else if (darkMode == HMASDarkMode.LIGHT.ordinal) {
                AppCompatDelegate.MODE_NIGHT_NO
            } else {
                null
            }
            if (nightMode == null) {
                return false
            }
            AppCompatDelegate.setDefaultNightMode(nightMode)
            return true
        }

        /**
         * Accepts only the three sensor ordinals; UNDEFINED or any other value returns false and
         * leaves the activity's orientation as it was. getOrientationType performs the reverse
         * mapping.
         */
        @SuppressLint("SourceLockedOrientationActivity")
        fun setOrientationType(activity: Activity, type: Int): Boolean {
            if (type == OrientationType.SENSOR.ordinal) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
            } else if (type == OrientationType.SENSOR_PORTRAIT.ordinal) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            } else if (type == OrientationType.SENSOR_LANDSCAPE.ordinal) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            } else {
                return false
            }
            return true
        }

        /**
         * Takes a raw ActivityInfo orientation constant, not an OrientationType ordinal, and does
         * nothing when the context wraps no Activity.
         */
        @SuppressLint("SourceLockedOrientationActivity")
        fun setOrientation(context: Context, orientation: Int) {
            findActivity(context)?.requestedOrientation = orientation
        }

        /**
         * Clearing the light-status-bar bit gives white icons and setting it gives black ones; the
         * other systemUiVisibility bits are kept, and codes other than WHITE and BLACK change
         * nothing.
         */
        fun setStatusBarFontColor(activity: Activity, fontColor: Int) {
            if (fontColor == StatusBarFontColor.WHITE.getCode()) {
                activity.window.decorView.systemUiVisibility =
                    activity.window.decorView.systemUiVisibility and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
            } else if (fontColor == StatusBarFontColor.BLACK.getCode()) {
                activity.window.decorView.systemUiVisibility =
                    activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }

        /**
         * Reads the framework dimen by name; getIdentifier returns 0 when no such resource exists,
         * and then 0 is returned. A non-zero height only shows that the resource exists, not that
         * a bar is shown, which is why hasNavigationBar checks further.
         */
        fun getNavigationBarHeight(context: Context): Int {
            var result = 0
            val resourceId =
                context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = context.resources.getDimensionPixelSize(resourceId)
            }
            return result
        }

        /**
         * Any orientation not set through setOrientationType, such as unspecified or fixed
         * portrait, is reported as UNDEFINED.
         */
        fun getOrientationType(activity: Activity): Int {
            return when (activity.requestedOrientation) {
                ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR -> {
                    OrientationType.SENSOR.ordinal
                }

                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE -> {
                    OrientationType.SENSOR_LANDSCAPE.ordinal
                }

                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT -> {
                    OrientationType.SENSOR_PORTRAIT.ordinal
                }

                else -> {
                    OrientationType.UNDEFINED.ordinal
                }
            }
        }

        /**
         * With a null manager nothing is reloaded and the last height stored in screenSize is
         * returned, which is 0 if no load has happened yet.
         */
        fun getScreenHeight(windowManager:WindowManager?):Int{
            if (windowManager != null){
                loadScreenSize(windowManager)
            }
            return screenSize.y
        }


        /**
         * Always refreshes the shared point first, so it also updates the value a later
         * getScreenHeight(null) returns.
         */
        fun getScreenWidth(windowManager: WindowManager):Int{
            loadScreenSize(windowManager)
            return screenSize.x
        }

        /**
         * Reads only the light-status-bar bit. On devices below API 30, showSystemBars sets that
         * bit, so this then returns BLACK.
         */
        fun getStatusBarFontColor(activity: Activity): Int {
            // A set light-status-bar flag is reported as BLACK, and setStatusBarFontColor maps
            // BLACK back to setting the flag, so the two stay symmetric for each other.
            return if (activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0) {
                StatusBarFontColor.BLACK.getCode()
            } else {
                StatusBarFontColor.WHITE.getCode()
            }
        }

        /**
         * Same lookup as getNavigationBarHeight but against the application's resources, so it
         * needs no context argument; it returns 0 when the dimen is missing.
         */
        fun getStatusBarHeight():Int{
            var result = 0
            val resourceId =
                BaseApplication.application.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = BaseApplication.application.resources.getDimensionPixelSize(resourceId)
            }
            return result
        }

        fun getSystemVersion(): String {
            return "Android ${Build.VERSION.RELEASE}"
        }

        /**
         * Returns null when getAppName yields an empty or null label. On API 33 and above the
         * Builder is used; older levels use the label constructor.
         */
        fun getTaskDescription():ActivityManager.TaskDescription?{
            val label = getAppName()
            return if(TextUtils.isEmpty(label)){
                null
            }else{
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ActivityManager.TaskDescription.Builder().setLabel(label).build()
                } else {
                    ActivityManager.TaskDescription(label)
                }
            }
        }

        /**
         * Compares the real display size with the size available to the app, checking height in
         * portrait and width otherwise. Example: real height 2400, app height 2256 and a 144 px
         * bar give a difference of 144, which is not below 144, so the check passes; the last line
         * then needs a positive gap on either axis.
         */
        fun hasNavigationBarSpace(context: Context): Boolean {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val dmRealPhysical = DisplayMetrics()
            display.getRealMetrics(dmRealPhysical)
            val physicalHeight = dmRealPhysical.heightPixels
            val physicalWidth = dmRealPhysical.widthPixels
            val dmPhysical = DisplayMetrics()
            display.getMetrics(dmPhysical)
            val heightPixelSize = dmPhysical.heightPixels
            val widthPixelSize = dmPhysical.widthPixels
            if (heightPixelSize > widthPixelSize) {
                val heightDifference = physicalHeight - heightPixelSize
                if (heightDifference < getNavigationBarHeight(context)) {
                    return false
                }
            } else {
                val widthDifference = physicalWidth - widthPixelSize
                if (widthDifference < getNavigationBarHeight(context)) {
                    return false
                }
            }
            return physicalWidth - widthPixelSize > 0 || physicalHeight - heightPixelSize > 0
        }


        /**
         * Clears FLAG_FULLSCREEN, then shows both bars through the insets controller on API 30 and
         * above. Below that it assigns systemUiVisibility outright, dropping the immersive flags
         * set by hideSystemBars and leaving layout-fullscreen plus the light-status-bar bit.
         */
        fun showSystemBars(context: Context) {
            getWindow(context)?.let { window ->
                window.attributes = window.attributes.apply {
                    flags = flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                getWindow(context)?.decorView?.windowInsetsController?.apply {
                    show(WindowInsets.Type.navigationBars())
                    show(WindowInsets.Type.statusBars())
                }
            } else {
                getWindow(context)?.decorView?.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            }
        }

        /**
         * A hardware layer drawn with a zero-saturation color matrix renders the view and its
         * children in gray; every call shares the same Paint instance.
         */
        fun setGrayscale(view: View) {
            if (grayscalePaint == null){
                grayscalePaint = Paint()
                val cm = ColorMatrix();
                cm.setSaturation(0f);
                val cf = ColorMatrixColorFilter(cm)
                grayscalePaint!!.colorFilter = cf
            }
            view.setLayerType(View.LAYER_TYPE_HARDWARE, grayscalePaint)
        }


        /**
         * The new alias is enabled before the old one is disabled, so both are never disabled at
         * the same moment; DONT_KILL_APP keeps the running process alive through the change.
         */
        fun switchLauncherAlias(context: Context,oldName:String,newName:String){
            val pm = context.packageManager
            enableComponent(ComponentName(context,newName),pm)
            disableComponent(ComponentName(context, oldName), pm)
        }

        /**
         * Only starts an asynchronous Glide load; ShortcutTarget.onResourceReady pins the shortcut
         * later, and if the load fails nothing is pinned.
         */
        fun createShortcut(activity:Activity,shortcutName:String,shortcutIconUrl:String,outlink:String,intent:Intent){
            val target = ShortcutTarget(activity,shortcutName,intent,outlink)
            Glide.with(activity).load(shortcutIconUrl).into(target)
        }

        /**
         * A bar is counted only when the navigation_bar_height dimen is non-zero, no vendor switch
         * that NavigationConfig reports as supported is turned on in settings, and the display
         * leaves room for the bar.
         */
        fun hasNavigationBar(context: Context): Boolean {
            if (getNavigationBarHeight(context) != 0) {
                // Vendor settings that hide the navigation bar or replace it with gestures
                val navigationConfig = NavigationConfig
                if ((!navigationConfig.isMinNavigationBarSupported() || !isMinNavigationBar(context)) &&
                    (!navigationConfig.isForceFsgNavBarSupported() || !isForceFsgNavBar(context)) &&
                    (!navigationConfig.isGestureNavigationSupported() || !isGestureNavigationEnabled(
                        context
                    ))
                ) {
                    return hasNavigationBarSpace(context)
                }
            }
            return false
        }

        /**
         * Sets FLAG_FULLSCREEN, then hides both bars through the insets controller on API 30 and
         * above; below that it assigns immersive-sticky flags, replacing every other
         * systemUiVisibility bit, including the light-status-bar bit.
         */
        fun hideSystemBars(context: Context) {
            getWindow(context)?.let { window ->
                window.attributes = window.attributes?.apply {
                    flags = flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                getWindow(context)?.decorView?.windowInsetsController?.apply {
                    hide(WindowInsets.Type.navigationBars())
                    hide(WindowInsets.Type.statusBars())
                }
            } else {
                getWindow(context)?.decorView?.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            }
        }

        /**
         * Skips the write only when the component is already explicitly disabled; a component in
         * its default state is still written as DISABLED.
         */
        fun disableComponent(componentName: ComponentName,packageManager: PackageManager){
            val state = packageManager.getComponentEnabledSetting(componentName)
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED)return
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP)
        }

        /**
         * Skips the write only when the component is already explicitly enabled; a component in
         * its manifest default state still gets an explicit ENABLED setting.
         */
        fun enableComponent(componentName: ComponentName,packageManager: PackageManager){
            val state = packageManager.getComponentEnabledSetting(componentName)
            if (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)return
            packageManager.setComponentEnabledSetting(componentName,PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP)
        }

        // Swaps WindowManagerGlobal.mViews so that every window view gets a grayscale layer
        @SuppressLint("PrivateApi")
        fun setGlobalGrayscale(state: Boolean) {
            // This Paint is new on each call and separate from the shared grayscalePaint used by
            // setGrayscale. getInstance is static, so the receiver passed to invoke is ignored.
            try {
                val  grayscalePaint = Paint()
                val cm = ColorMatrix()
                cm.setSaturation(0f)
                val cf = ColorMatrixColorFilter(cm)
                grayscalePaint.colorFilter = cf
                val windowManagerGlobalCls = Class.forName("android.view.WindowManagerGlobal")
                val method = windowManagerGlobalCls.getDeclaredMethod("getInstance")
                method.isAccessible = true
                val windowManagerGlobal = method.invoke(windowManagerGlobalCls)
                val mViewsFields = windowManagerGlobalCls.getDeclaredField("mViews").apply {
                    isAccessible = true
                }
                val mViews = mViewsFields.get(windowManagerGlobal)
                // When enabling, the listener is attached before the existing views are copied in,
                // so it receives every insertion the list reports, both for current windows and
                // for windows the framework adds later.
                if (state) {
                    Logger2.log("SystemUtil", "全局置灰")
                    val variableList: ObservableArrayList<View> = ObservableArrayList()
                    variableList.addListener(LayerListener(grayscalePaint))
                    variableList.addAll(mViews as ArrayList<View>)
                    mViewsFields.set(windowManagerGlobal, variableList)
                } else {
                    Logger2.log("SystemUtil", "取消全局置灰")
                    val array: ArrayList<View> = ArrayList()
                    array.addAll(mViews as ArrayList<View>)
                    mViewsFields.set(windowManagerGlobal, array)
                }
            } catch (e: Exception) {
                // Reflection failures, such as a missing class or field or a list of another type,
                // end up here and are only logged.
                Logger2.log("SystemUtil", "全局置灰发生异常:" + e.message)
            }
        }

        /**
         * Writes into the shared screenSize point instead of returning a value, so callers read x
         * or y afterwards.
         */
        fun loadScreenSize(manager:WindowManager){
            manager.defaultDisplay.getSize(screenSize)
        }

        /**
         * Returns an empty string both when the package lookup fails and when versionName is null.
         */
        fun getVersionName(): String {
            val packageManager: PackageManager = BaseApplication.application.getPackageManager()
            return try {
                packageManager.getPackageInfo(BaseApplication.application.getPackageName(), 0).versionName ?: ""
            } catch (ignored: PackageManager.NameNotFoundException) {
                ""
            }
        }

        /**
         * Returns an empty string when the application info cannot be found; otherwise it returns
         * the label from getApplicationLabel, cast to String?.
         */
        fun getAppName(): String? {
            var packageManager: PackageManager? = null
            var applicationInfo: ApplicationInfo? = null
            try {
                packageManager = BaseApplication.application.packageManager
                applicationInfo = packageManager.getApplicationInfo(BaseApplication.application.packageName, 0)
            } catch (ignored: PackageManager.NameNotFoundException) { }
            if (null == applicationInfo) {
                return ""
            }
            return packageManager!!.getApplicationLabel(applicationInfo) as String?
        }

        /**
         * Tries three sources in order and caches the first non-empty result:
         * Application.getProcessName on API 28 and above, ActivityThread.currentProcessName
         * through reflection, then a scan of running processes for this pid. If all three fail it
         * returns the empty cached value, not null. Only the last step uses the context.
         */
        fun getProcessName(context: Context):String?{
            if(!TextUtils.isEmpty(cachedProcessName))return cachedProcessName
            var processName = getProcessNameFromApplication()
            if(!TextUtils.isEmpty(processName)){
                cachedProcessName = processName!!;
                return processName;
            }

            processName = getCurrentProcessName()
            if(!TextUtils.isEmpty(processName)){
                cachedProcessName = processName!!;
                return processName
            }

            processName = getRunningProcessName(context);
            if(!TextUtils.isEmpty(processName)){
                cachedProcessName = processName!!;
                return processName;
            }
            return cachedProcessName;
        }

        /**
         * Reads a vendor secure setting; a missing key reads as 0, which counts as off.
         */
        fun isGestureNavigationEnabled(context: Context): Boolean {
            return Settings.Secure.getInt(context.contentResolver, "navigation_gesture_on", 0) != 0
        }

        /**
         * Compares against the name resolved through the application context; if no name could be
         * resolved, only an empty string matches.
         */
        fun isCurrentProcess(processName: String):Boolean{
            return processName == getProcessName(BaseApplication.application)
        }

        /**
         * Null when the context wraps no Activity, which makes the bar helpers above do nothing.
         */
        fun getWindow(context: Context): Window? {
            return findActivity(context)?.window
        }

        /**
         * Reads a vendor global setting; a missing key reads as 0, meaning off.
         */
        fun isMinNavigationBar(context: Context): Boolean {
            return Settings.Global.getInt(context.contentResolver, "navigationbar_is_min", 0) != 0
        }

        /**
         * Reads a vendor global setting; a missing key reads as 0, meaning off.
         */
        fun isForceFsgNavBar(context: Context): Boolean {
            return Settings.Global.getInt(context.contentResolver, "force_fsg_nav_bar", 0) != 0
        }

        /**
         * Matches this process's pid against the running app processes; returns null for a null
         * context, a null list or no match.
         */
        fun getRunningProcessName(context: Context?):String? {
            if (null == context) {
                return null
            }
            val pid = Process.myPid()
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val processInfoList = am.runningAppProcesses
            if (processInfoList != null) {
                for (processInfo in processInfoList) {
                    if (processInfo.pid == pid) {
                        return processInfo.processName
                    }
                }
            }
            return null
        }

        /**
         * Calls the static currentProcessName through reflection without initializing the class;
         * any Throwable or a non-String result gives null.
         */
        fun getCurrentProcessName():String?{
            var processName: String? = null
            try {
                processName = Class.forName("android.app.ActivityThread", false, Application::class.java.getClassLoader())
                    .getDeclaredMethod("currentProcessName")
                    .apply {
                        isAccessible = true
                    }
                    .invoke(null) as? String
            } catch (ignored: Throwable) {
            }

            return processName
        }

        /**
         * Null below API 28, where Application.getProcessName is not available.
         */
        fun getProcessNameFromApplication():String?{
            return if (SDK_INT >= Build.VERSION_CODES.P) {
                Application.getProcessName()
            } else null
        }


        /**
         * Glide target that receives the loaded icon. It does nothing below API 26, where
         * ShortcutManager is not available, when pinning is not supported, or when the drawable is
         * not a BitmapDrawable. The shortcut id and label are both shortcutName, so another
         * request with the same name reuses that id.
         */
        class ShortcutTarget(val activity: Activity,val shortcutName:String,val intent:Intent,val outlink:String) :SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                if(SDK_INT <Build.VERSION_CODES.O)return
                val manager = ContextCompat.getSystemService(activity , ShortcutManager::class.java)
                if (manager!!.isRequestPinShortcutSupported){
                    val bitmap = (resource as? BitmapDrawable)?.bitmap ?: return
                    val shortcut = ShortcutInfo.Builder(activity, shortcutName)
                        .setIcon(IconCompat.createWithBitmap(bitmap).toIcon(activity))
                        .setShortLabel(shortcutName)
                        .setIntent(intent)
                        .build()
                    // The result intent, with extra flags added, is wrapped in a broadcast
                    // PendingIntent and passed as the callback the system sends once the user pins
                    // the shortcut; every call uses request code 0.
                    val shortcutIntent = manager.createShortcutResultIntent(shortcut)
                    shortcutIntent.putExtra("duplicate", false)
                    shortcutIntent.putExtra("isShortcut", true)
                    shortcutIntent.putExtra("outlink", outlink)

                    val callback = PendingIntent.getBroadcast(
                        activity ,0, shortcutIntent,PendingIntent.FLAG_IMMUTABLE)
                    manager.requestPinShortcut(shortcut,callback.intentSender)
                    Logger2.log("SystemUtil","创建快捷方式")
                }
            }
        }

        /**
         * Applies the gray layer paint to newly inserted window views; change and removal events
         * are ignored.
         */
        class LayerListener(val paint: Paint):ObservableArrayList.ListChangeListener{
            override fun onItemChanged(list: ArrayList<*>, position: Int, count: Int) {}

            /**
             * The view at the reported start position gets a hardware layer drawn with the given
             * paint.
             */
            override fun onItemRangeInserted(list: ArrayList<*>, position: Int, count: Int) {
                (list[position] as View).apply {
                    setLayerType(View.LAYER_TYPE_HARDWARE, paint)
                }
            }

            override fun onItemRangeRemoved(list: ArrayList<*>, position: Int, count: Int) { }
        }
    }
}
