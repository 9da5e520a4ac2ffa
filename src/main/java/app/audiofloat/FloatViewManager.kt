/*
 * Keeps one overlay window for the whole process. showSettingFloat or showAudioFloat builds a
 * layout and adds it to the WindowManager. showFloat, hideFloat and updateSpeed then act on that
 * layout, and removeFloat detaches it. floatAdded blocks a second add until removeFloat runs, so
 * only one of the two layouts is attached at a time. floatShown keeps show and hide from
 * repeating, and the WindowManager is fetched once and cached for the later removal.
 */
package app.audiofloat

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.WindowManager
import com.zenbefen.android.lib_architecture.floatview.AudioFloatLayout
import com.zenbefen.android.lib_architecture.floatview.BaseFloatLayout
import com.zenbefen.android.lib_architecture.floatview.SettingPlaySpeedFloatLayout

object FloatViewManager {
    private var windowManager: WindowManager? = null
    private lateinit var layoutParams: WindowManager.LayoutParams
    /**
     * True between a successful addView and removeFloat; both show methods return early while it
     * is set.
     */
    private var floatAdded = false

    @SuppressLint("StaticFieldLeak")
    private var floatLayout: BaseFloatLayout? = null
    private var floatShown = false
    private var audioType:String = "program"
    val instance get() = this

    fun getAudioType() = audioType

    fun setAudioType(type: String) {
        audioType = type
    }

    /**
     * 显示倍速浮窗
     */
    fun showSettingFloat(context: Context) {

        // An attached layout of either kind makes this a no-op, so its params and position stay as
        // they were.
        if(floatAdded) return

        layoutParams = WindowManager.LayoutParams()
        val windowManager = getWindowManager(context)

        // 创建新的浮窗布局
        floatLayout = SettingPlaySpeedFloatLayout(context)

        // 配置布局参数
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // From Android O apps must use TYPE_APPLICATION_OVERLAY; TYPE_SYSTEM_ALERT serves
            // older releases.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
        layoutParams.format = PixelFormat.RGBA_8888
        // The window does not take key input focus, so keys keep going to the focusable window
        // beneath it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        layoutParams.gravity = Gravity.START or Gravity.TOP


        val displayMetrics = DisplayMetrics()
        val defaultDisplay = windowManager.defaultDisplay
        defaultDisplay.getMetrics(displayMetrics)

        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels

        // With START|TOP gravity, x and y are offsets from the top-left corner; a 1080x2340 screen
        // gives x=1080, y=1170.
        layoutParams.x = screenWidth
        layoutParams.y = screenHeight / 2

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT


        // 设置浮窗布局属性并添加到窗口
        floatLayout!!.setParams(layoutParams)
        // floatAdded is set only after addView returns, so an add that throws leaves it false.
        windowManager.addView(floatLayout, layoutParams)
        floatAdded = true
    }


    /**
     * 显示浮窗
     */
    fun showAudioFloat(context: Context) {
        if(floatAdded) return

        layoutParams = WindowManager.LayoutParams()
        val windowManager = getWindowManager(context)
        val displayMetrics = DisplayMetrics()
        val defaultDisplay = windowManager.defaultDisplay
        defaultDisplay.getMetrics(displayMetrics)

        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels

        // 创建新的浮窗布局
        floatLayout = AudioFloatLayout(context)


        // 配置布局参数
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
        layoutParams.format = PixelFormat.RGBA_8888
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        layoutParams.gravity = Gravity.START or Gravity.TOP


        layoutParams.x = screenWidth
        // Places the float a third of the screen width below the setting float's spot: on
        // 1080x2340, y=1170+360=1530.
        layoutParams.y = screenHeight / 2 + screenWidth / 3

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT


        // 设置浮窗布局属性并添加到窗口
        floatLayout!!.setParams(layoutParams)
        windowManager.addView(floatLayout, layoutParams)
        floatAdded = true
    }

    /**
     * 隐藏浮窗
     */
    public fun hideFloat() {
        floatLayout?.let {
            // hide runs only when the layout is marked shown, so repeated calls do nothing.
            if (floatShown) {
                it.hide()
                floatShown = false
            }
        }
    }

    /**
     * 移除浮窗
     */
    public fun removeFloat() {
        floatLayout ?: return

        if(floatAdded){
            // removeView goes through the cached WindowManager, which either show method sets
            // before adding.
            windowManager?.removeView(floatLayout)
        }

        // Both flags reset so that a later show method can add a new layout.
        floatShown = false
        floatAdded = false
    }

    fun bindChangeListener() {
        floatLayout?.setChangeListener()
    }

    /**
     * 显示浮窗
     */
    fun showFloat() {
        floatLayout?.let {
            if (!floatShown) {
                it.show()
                floatShown = true
            }
        }
    }


    fun updateSpeed(speed:Int){

        floatLayout?.let {
            // Speed changes reach the layout only while it is shown; calls made while it is hidden
            // are dropped.
            if (floatShown) {
                it.setatesde(speed)
            }
        }
    }



    /**
     * 获取WindowManager实例
     */
    private fun getWindowManager(context: Context): WindowManager {
        // The first caller's context supplies the service; later contexts are not used.
        if (windowManager == null) {
            windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
        return windowManager!!
    }
}
