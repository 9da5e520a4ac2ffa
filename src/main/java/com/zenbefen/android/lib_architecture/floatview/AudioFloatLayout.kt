/*
 * Draws a floating audio player window that is attached through WindowManager and shows the
 * current audio's cover, title and channel name, with play/pause, stop, speed, list and
 * expand/collapse controls. Window placement lives in one shared WindowManager.LayoutParams handed
 * in by setParams, which show, updateSize and dragging all change before calling updateViewLayout.
 * setParams must therefore come first, or their !! throws. The view also acts as the player's
 * status and music listener, so player callbacks drive the play icon, the cover rotation and the
 * displayed track. It switches between a full menu and a compact bubble, and only the compact form
 * can be dragged.
 */
package com.zenbefen.android.lib_architecture.floatview

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.Service
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.request.RequestOptions
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_hogeview.view.HogeCircleImageView
import com.zenbefen.android.lib_hogeview.view.audio.AudioPlayerHub
import com.zenbefen.android.lib_hogeview.view.audio.bean.Audio

import com.zenbefen.android.lib_hogeview.view.audio.listener.MusicChangeListener
import com.zenbefen.android.lib_hogeview.view.audio.listener.PlayerStatusListener

import app.activity.ActivityTracker

import com.idlefish.flutterboost.containers.FlutterContainerManager as ContainerManager

import app.util.ImageOptions.Companion as ImageLoader
import app.util.StringResources
import app.util.hide
import app.util.show

import app.audiofloat.FloatAudioPlayer
import app.audiofloat.FloatViewManager

import app.router.AppRouter

import kotlin.math.abs

/**
 * One instance serves as click listener for its own children and as PlayerStatusListener and
 * MusicChangeListener, so it only gets player callbacks after registerListeners or
 * setChangeListener adds it.
 */
class AudioFloatLayout @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val style: Int = 1,
) : BaseFloatLayout(mContext, attrs, defStyleAttr), View.OnClickListener,
    PlayerStatusListener, MusicChangeListener {

    /**
     * True while menuLayout is shown at viewWidth x viewHeight, false while the compact
     * contentShowLayout is shown at smallWidth x smallHeight; onInterceptTouchEvent allows
     * dragging only when false.
     */
    private var expanded: Boolean = true
    private val requestOptions: RequestOptions
    private val windowManager: WindowManager
    private val contentShowLayout: LinearLayout
    private val controlView: ConstraintLayout
    private val control2View: ConstraintLayout
    private val rightShowControl: ImageView
    private val showControlView: HogeCircleImageView
    private val showControlMoreView: HogeCircleImageView
    private val titleText: TextView
    private val channelNameText: TextView
    private val imageView: ImageView
    private val imageView2: ImageView
    private val listImage: ImageView
    private val playSpeedImage: ImageView
    private val actionImage: ImageView
    private val leftImage: ImageView
    private val normalFloatView: View
    private val menuLayout: LinearLayout
    /**
     * Copied from the inflated layout's declared params, so these may hold MATCH_PARENT or
     * WRAP_CONTENT constants rather than pixel sizes.
     */
    var viewWidth = 0
    var viewHeight = 0
    private val screenWidth: Int
    var smallWidth = 0
    var smallHeight = 0

    /**
     * Null until setParams is called; every later use dereferences it with !!.
     */
    private var layoutParams: WindowManager.LayoutParams? = null

    /**
     * Touch point inside this view at ACTION_DOWN, used as the drag offset so the finger keeps its
     * spot on the view.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * Screen coordinates of the latest intercepted event.
     */
    private var rawX = 0
    private var rawY = 0

    /**
     * Inflation must come before findViewById, and the size fields are read from layout params
     * before any visibility change; the view starts expanded but with normalFloatView GONE until
     * show().
     */
    init {
        windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        LayoutInflater.from(mContext).inflate(
            R.layout.float_normal_view, this
        )
        contentShowLayout = findViewById(R.id.content_show_layout)
        controlView = findViewById(R.id.iv_control_view)
        control2View = findViewById(R.id.iv_control2_view)
        rightShowControl = findViewById(R.id.iv_right_show_control)
        showControlView = findViewById(R.id.iv_show_control_view)
        showControlMoreView = findViewById(R.id.iv_show_control_more_view)
        titleText = findViewById(R.id.float_title)
        channelNameText = findViewById(R.id.float_channel_name)

        imageView = findViewById(R.id.imageView)
        imageView2 = findViewById(R.id.imageView2)
        listImage = findViewById(R.id.image_list)
        playSpeedImage = findViewById(R.id.iv_play_speed)
        playSpeedImage.visibility = View.VISIBLE
        actionImage = findViewById(R.id.image_action)
        leftImage = findViewById(R.id.image_left)
        normalFloatView = findViewById(R.id.ll_float_normal)
        menuLayout = findViewById(R.id.linear_menu)
        normalFloatView.visibility = View.GONE
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        screenWidth = outMetrics.widthPixels
        controlView.setOnClickListener(this)
        playSpeedImage.setOnClickListener(this)
        control2View.setOnClickListener(this)
        rightShowControl.setOnClickListener(this)
        listImage.setOnClickListener(this)
        actionImage.setOnClickListener(this)
        leftImage.setOnClickListener(this)
        // The logo is both placeholder and error image, and circleCrop makes every cover round.
        requestOptions = RequestOptions().placeholder(R.drawable.notification_logo)
            .error(R.drawable.notification_logo).circleCrop()
        viewWidth = normalFloatView.layoutParams.width
        viewHeight = normalFloatView.layoutParams.height
        smallWidth = contentShowLayout.layoutParams.width
        smallHeight = contentShowLayout.layoutParams.height
        contentShowLayout.visibility = View.GONE
        menuLayout.visibility = View.VISIBLE
    }

    /**
     * Keeps the caller's LayoutParams object itself, so later changes here alter the same instance
     * the caller added the window with; x is pinned to the left edge.
     */
    override fun setParams(params: WindowManager.LayoutParams?) {
        layoutParams = params
        layoutParams!!.x = 0
    }

    /**
     * Refreshes the cover and title from the current audio, then applies the params;
     * updateViewLayout needs this view to be already added to the WindowManager.
     */
    override fun show() {
        normalFloatView.visibility = View.VISIBLE
        layoutParams!!.x = 0
        setMusicDdata(AudioPlayerHub.instance.currentAudio())
        windowManager.updateViewLayout(this, layoutParams)
    }

    /**
     * Only hides the content; the window stays attached at its current size.
     */
    override fun hide() {
        normalFloatView.visibility = View.GONE
    }

    /**
     * Prefers the activity of the foreground container and falls back to the background one; null
     * when neither exists.
     */
    val currentActivity: Activity?
        get() {
            val fc = ContainerManager.instance().foreground()
            if (fc != null) {
                return fc.activity()
            }
            val bc = ContainerManager.instance().background()
            return bc?.activity()
        }

    /**
     * Activities count while not finishing, services only while listed as running, and an
     * Application always; null or any other Context type gives false.
     */
    fun isValidContext(context: Context?): Boolean {
        if (context != null) {
            if (context is Activity) {
                if (!context.isFinishing) {
                    return true
                }
            } else if (context is Service) {
                val name = context::class.java.name
                if (isServiceRunning(context, name)) {
                    return true
                }
            } else if (context is Application) {
                return true
            }
        }
        return false
    }

    /**
     * Compares each running service's class name with the given fully qualified name; an empty
     * list gives false.
     */
    @Suppress("deprecation")
    fun isServiceRunning(context: Context, className: String): Boolean {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val serviceList = activityManager.getRunningServices(Int.MAX_VALUE)
        if (serviceList.size <= 0) {
            return false
        }
        for (i in serviceList.indices) {
            if (serviceList[i].service.className == className) return true
        }
        return false
    }

    /**
     * startAnimation restarts the turn from 0 degrees on each call, and clearAnimation drops the
     * cover back to its unrotated state.
     */
    fun toggleRotation(play: Boolean) {
        if (play) {
            showControlMoreView.startAnimation(audio_animation)
        } else {
            showControlMoreView.clearAnimation()
        }
    }

    /**
     * Built once on first use: one full turn every 10000 ms around the view's centre, repeating
     * without end.
     */
    private val audio_animation by lazy {
        RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 10000
            repeatCount = Animation.INFINITE
        }
    }

    /**
     * Calls player() without a hasPlayer check, unlike setChangeListener; onStatusChange calls
     * this for status 4.
     */
    fun registerListeners() {
        val controller = AudioPlayerHub.instance
        controller.player().registerStatusListener(this)
        controller.player().registerMusicListener(this)
    }

    /**
     * Resizes the window and re-pins x to 0 in one updateViewLayout call.
     */
    fun updateSize(width: Int, height: Int) {
        layoutParams!!.width = width
        layoutParams!!.height = height
        layoutParams!!.x = 0
        windowManager.updateViewLayout(this, layoutParams)
    }

    /**
     * The current float is removed before the settings float is shown, and showFloat is called
     * after that.
     */
    fun changePlaySpeed() {
        FloatViewManager.removeFloat()
        FloatViewManager.showSettingFloat(mContext)
        FloatViewManager.showFloat()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Toggles between pause and play; does nothing when no player exists.
            R.id.iv_control_view, R.id.iv_control2_view -> {
                val controller = AudioPlayerHub.instance
                if (!controller.hasPlayer()) return
                if (controller.player().isPlaying()) controller.player().pause()
                else controller.player().play()
            }
            // Pauses and then stops the player before hiding and releasing the floating player;
            // with no player the click does nothing.
            R.id.image_action ->{
                val controller = AudioPlayerHub.instance
                if (controller.hasPlayer()){
                    controller.player().pause()
                    controller.player().stop()
                    FloatAudioPlayer.factory.get(context).hideFloat()
                    FloatAudioPlayer.factory.get(context).releaseFloat()
                }
            }

            // Flips between the two forms, e.g. expanded becomes collapsed with the menu hidden,
            // the compact layout shown and the window resized to smallWidth x smallHeight.
            R.id.iv_right_show_control, R.id.image_left ->
                if (!expanded) {
                    menuLayout.visibility = View.VISIBLE
                    contentShowLayout.visibility = View.GONE
                    expanded = true
                    updateSize(viewWidth, viewHeight)
                } else {
                    menuLayout.visibility = View.GONE
                    contentShowLayout.visibility = View.VISIBLE
                    expanded = false
                    updateSize(smallWidth, smallHeight)
                }

            // Hides the float before navigating; only the type "news" picks the news page, and any
            // other type goes to the program page.
            R.id.image_list -> {
                FloatAudioPlayer.factory.get(mContext).hideFloat()
                // 如果是新闻类型，则跳转到新闻类型的播放页，否则是节目的播放页
                if (FloatViewManager.instance.getAudioType().equals("news")) {
                    val activity = ActivityTracker.instance().currentActivity()
                    AppRouter.navigate("hmas://audioFloat/f_audio_float_news?pageTransition=presentFloat", activity)
                } else {
                    val activity = ActivityTracker.instance().currentActivity()
                    AppRouter.navigate("hmas://audioFloat/f_audio_float_program?pageTransition=presentFloat", activity)
                }
            }

            R.id.iv_play_speed -> changePlaySpeed()
            else -> {}
        }
    }

    /**
     * Only the compact form is dragged. For example, a down at (20, 15) in the view with the
     * finger moved to raw (300, 800) puts the window at x=280, y=785. A move counts only when both
     * axes differ from the down point by more than 3 px.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (expanded) return super.onInterceptTouchEvent(event)
        rawX = event.rawX.toInt()
        rawY = event.rawY.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }

            MotionEvent.ACTION_MOVE -> {
                val x = event.x
                val y = event.y
                if (abs(downX - x) > 3 && abs(downY - y) > 3) {
                    layoutParams!!.x = (rawX - downX).toInt()
                    layoutParams!!.y = (rawY - downY).toInt()
                    windowManager.updateViewLayout(this, layoutParams)
                    return super.onInterceptTouchEvent(event)
                }
            }

            // On release x snaps back to 0 while y is kept; the event is intercepted only when
            // both axes moved more than 30 px, which keeps the gesture from reaching the children
            // as a click.
            MotionEvent.ACTION_UP -> {
                layoutParams!!.x = 0
                windowManager.updateViewLayout(this, layoutParams)
                val x = event.x
                val y = event.y
                return if (abs(x - downX) > 30 && abs(y - downY) > 30) {
                    true
                } else {
                    super.onInterceptTouchEvent(event)
                }
            }
        }
        return super.onInterceptTouchEvent(event)
    }

    /**
     * Only the index is used to pick the track through setMusicDdata.
     */
    override fun onMusicChange(index: Int, position: Int) {
        setMusicDdata(index)
    }

    /**
     * With no player the start icon is shown and rotation stops before any status check. Status 4
     * re-registers listeners and releases the float, and the icon mapping then runs. Statuses 1
     * and 3 show float_image_stop and rotate the cover, 0 and 2 show float_image_start and stop
     * it, and other values change nothing more.
     */
    override fun onStatusChange(status: Int) {
        if (!AudioPlayerHub.instance.hasPlayer()) {
            val resId = R.drawable.float_image_start
            imageView.setImageResource(resId)
            imageView2.setImageResource(resId)
            toggleRotation(false)
            return
        }
        if (status == 4) {
            registerListeners()
            FloatAudioPlayer.factory.get(context).releaseFloat()
        }
        when (status) {
            // 显示暂停图标并旋转封面
            1, 3 -> {
                val resId = R.drawable.float_image_stop
                imageView.setImageResource(resId)
                imageView2.setImageResource(resId)
                toggleRotation(true)
            }

            // 显示播放图标并停止旋转
            0, 2 -> {
                val resId = R.drawable.float_image_start
                imageView.setImageResource(resId)
                imageView2.setImageResource(resId)
                toggleRotation(false)
            }

        }
    }

    /**
     * Uses the add* calls and silently does nothing when no player exists.
     */
    override fun setChangeListener() {
        val controller = AudioPlayerHub.instance
        if (controller.hasPlayer()) {
            controller.player().addMusicListener(this)
            controller.player().addStatusListener(this)
        }
    }

    /**
     * Calls player() without a hasPlayer check.
     */
    fun setMusicDdata(index: Int) {
        setMusicDdata(AudioPlayerHub.instance.player().audioAt(index))
    }

    /**
     * The cover loads with this view's context when isValidContext accepts it, otherwise with the
     * container manager's current activity. With no logo or no activity the images are left as
     * they are. A null baseInfo leaves the text unchanged. When liveStatus is the string "1" the
     * title gets the live prefix, e.g. title "X" becomes hmas_live_now_is + "X", and any other
     * value uses hmas_play_now_is. An empty or null channelName hides its label.
     */
    fun setMusicDdata(baseInfo: Audio?) {
        var logo: String? = null
        baseInfo?.let {
            logo = it.logo
        }
        if (isValidContext(mContext)) {
            logo?.run {
                ImageLoader.loadImage(mContext, this, showControlView, requestOptions)
                ImageLoader.loadImage(mContext, this, showControlMoreView, requestOptions)
            }

        } else {
            val activity = currentActivity
            if (activity != null) {
                logo?.run {
                    ImageLoader.loadImage(activity, this, showControlView, requestOptions)
                    ImageLoader.loadImage(activity, this, showControlMoreView, requestOptions)
                }
            }
        }
        baseInfo?.run {
            val live_now_is = StringResources.getString(com.zenbefen.android.lib_base.R.string.hmas_live_now_is)
            val play_now_is = StringResources.getString(com.zenbefen.android.lib_base.R.string.hmas_play_now_is)
            "${if (this.liveStatus == "1") live_now_is else play_now_is}${title}".also {
                titleText.text = it
            }

            if (!TextUtils.isEmpty(channelName)) {
                channelNameText.show()
                channelNameText.text = channelName
            } else {
                channelNameText.hide()
            }
        }
    }

    /**
     * Uses the same icon and rotation mapping as onStatusChange but returns at once without a
     * player and has no status-4 branch.
     */
    override fun setatesde(state: Int) {
        if (!AudioPlayerHub.instance.hasPlayer()) return
        when (state) {
            1, 3 -> {
                val resId = R.drawable.float_image_stop
                imageView.setImageResource(resId)
                imageView2.setImageResource(resId)
                toggleRotation(true)
            }

            0, 2 -> {
                val resId = R.drawable.float_image_start
                imageView.setImageResource(resId)
                imageView2.setImageResource(resId)
                toggleRotation(false)
            }

        }
    }
}
