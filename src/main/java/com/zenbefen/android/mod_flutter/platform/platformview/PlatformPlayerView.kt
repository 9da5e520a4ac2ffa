/*
 * Embeds a native HgVideoPlayer in a Flutter screen as a platform view, stacked over a poster
 * ImageView inside one FrameLayout. Play, full-screen, seek and completion events go back to the
 * host as JSON through CommonMethods.nativeVideoPlayData. The constructor builds a PlayerBean from
 * the creation args, configures the player and, when the current activity is a
 * HogeFlutterActivity, registers a lifecycle observer that dispose later removes. On resume, that
 * observer repaints the player background from a PixelCopy snapshot or from the poster.
 * PlayerMethodCall answers Flutter commands against the player held by AdShowRecorder, and the
 * companion object decides when those commands are skipped.
 */
package com.zenbefen.android.mod_flutter.platform.platformview

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.zenbefen.android.lib_architecture.util.CommonMethods
import com.zenbefen.android.lib_base.constants.PageTransitionType
import com.zenbefen.android.lib_hogeview.view.player.BaseVideoPlayer
import com.zenbefen.android.lib_hogeview.view.player.HgVideoPlayer
import com.zenbefen.android.lib_hogeview.view.player.PlayerBackStatus
import com.zenbefen.android.lib_hogeview.view.player.PlayerState
import com.zenbefen.android.mod_flutter.FlutterChannel
import com.zenbefen.android.mod_flutter.activity.HogeFlutterActivity

import app.util.ImageOptions
import app.util.JsonUtils
import app.util.SafeExecuteUtils

import lifecycle.ActivityLifecycleObserver
import io.flutter.plugin.platform.PlatformView
import com.idlefish.flutterboost.FlutterBoost
import app.log.Logger2
import app.router.HogeRouter
import app.config.AppVariables

import video.player.AdShowRecorder
import video.player.PlayerBean
import video.player.PlayerListener

/**
 * Flutter platform view that shows a native video player on top of its poster image.
 */
class PlatformPlayerView(
    private var  context: Context,
    messenger: BinaryMessenger,
    viewId:Int,
    args: Map<String, Any?>) :PlatformView {
    /**
     * Assigned in initPlayer, which init calls before adding the player to the layout, so it is
     * set for the whole life of the view.
     */
    lateinit var player: HgVideoPlayer
    /**
     * Cover URL from the PlayerBean. It also becomes the lifecycle observer's fallback background,
     * and an empty value skips every poster load.
     */
    var picUrl = ""
    var posterView: ImageView? = null
    /**
     * Root view handed to Flutter. It takes the platform view id as its Android view id.
     */
    private val containerLayout: FrameLayout
    /**
     * Stays null unless the current activity is a HogeFlutterActivity, and dispose only
     * unregisters when it is set.
     */
    private var activityLifecycle: PlatformFlutterActivityLifecycle? = null

    init {

        val playBean: PlayerBean = PlayerBean.fromMap(args)
        picUrl = playBean.getCoverUrl()
        this.containerLayout = FrameLayout(context)
        containerLayout.id = viewId

        // Runs after picUrl is assigned because initPlayer passes picUrl to the lifecycle
        // observer.
        initPlayer(playBean, args)

        this.posterView = ImageView(context)
        if (posterView != null) {
            posterView!!.scaleType = ImageView.ScaleType.CENTER_CROP
            if (!TextUtils.isEmpty(picUrl)) {
                ImageOptions.loadUrl(context, picUrl, posterView!!)
            }
        }

        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Child order sets drawing order: the poster is added first, so the player added next is
        // drawn over it with the same full-size params.
        containerLayout.addView(posterView, layoutParams)

        containerLayout.addView(player, layoutParams)
    }

    private fun initPlayer(playBean: PlayerBean, args: Map<String, Any?>) {
        player = HgVideoPlayer(context)
        player.setPlayBean(playBean)

        // Each optional creation argument is applied only when present with the expected type; a
        // missing or differently typed value leaves the player's own setting untouched.
        val backStatus = args["backStatus"]
        if (backStatus is String) {
            player.setBackStatus(PlayerBackStatus.findByValue(backStatus))
        }

        val isFixedBack = args["isFixedBack"]
        if (isFixedBack is Boolean) {
            player.setIsFixedBack(isFixedBack)
        }


        val isFixedMore = args["isFixedMore"]
        if (isFixedMore is Boolean) {
            player.setIsFixedMore(isFixedMore)
        }

        val isLeaveStatusBarHeight = args["isLeaveStatusBarHeight"]
        if (isLeaveStatusBarHeight is Boolean) {
            player.setIsLeaveStatusBarHeight(isLeaveStatusBarHeight)
        }


        // The creation args must hold moreLink as a map, because the cast is unchecked. The click
        // callback reads the player's copy, requires a String router, and marks the page
        // transparent with no transition before opening it.
        player.setMenuMoreLink(args["moreLink"] as MutableMap<String, Any>, {
            val moreLink = player.moreLink
            if (!moreLink.isEmpty()) {
                val router = moreLink["router"] as String

                moreLink["pageTransparent"] = "1"
                moreLink["pageTransition"] = PageTransitionType.none.name

                HogeRouter.open(router, player.getContext(), moreLink)
            }
        })


        player.setPlayerListener(object : PlayerListener {
            override fun onMore() {
            }

            override fun onShare() {
            }

            override fun onLike() {
            }

            // Back is acted on only in full screen, where it asks Flutter to close the player;
            // otherwise it does nothing here.
            override fun onBack(isFullScreen: Boolean) {
                if (isFullScreen) {
                    closeVideoPlayer()
                }
            }

            override fun onError(code: Int, msg: String?) {
            }
        })

        player.restartPlayback()
        player.mOnPlayListener = object : BaseVideoPlayer.PlayListener {
            override fun onPlayStateChanged(isPlay: Boolean) {
                // The state is sent as a string flag, for example {"isPlay":"1"}; the completion
                // callback only logs.
                val params: MutableMap<String, Any> = HashMap()
                params["isPlay"] = if (isPlay) "1" else "0"
                val content: String = JsonUtils.toJson(params)
                CommonMethods.nativeVideoPlayData(
                    content
                ) {
                    Logger2.log("------nativeVideoPlayData---------onPlay----" + isPlay + "----success--------")
                }
            }
        }
        player.mOnFullScreenListener = object : BaseVideoPlayer.FullScreenListener {
            override fun onFullScreenChanged(isFullScreen: Boolean) {
                val params: MutableMap<String, Any> = HashMap()
                params["isFullScreen"] = if (isFullScreen) "1" else "0"
                val content: String = JsonUtils.toJson(params)
                CommonMethods.nativeVideoPlayData(
                    content
                ) {
                    Logger2.log("------nativeVideoPlayData------onFullScreen---------" + isFullScreen + "-----success--------")
                }
            }
        }
        player.mOnStopTrackingTouchListener = object : BaseVideoPlayer.SeekListener {
            override fun onSeekFinished(currentPosition: Long, currentTimeString: String) {
                val params: MutableMap<String, Any> = HashMap()
                // The seek position is sent as received, with no division, unlike the completion
                // values below.
                params["seek"] = currentPosition
                val content: String = JsonUtils.toJson(params)
                CommonMethods.nativeVideoPlayData(
                    content
                ) {
                    Logger2.log(
                        "------nativeVideoPlayData------onProgress---------" + currentPosition + "--------" + currentTimeString + "-----success--------"
                    )
                }
            }
        }
        player.mOnPlayCompleteListener = object : BaseVideoPlayer.PlayCompleteListener {
            override fun onPlayComplete(playerPosition: Long, currentPosition: Long) {
                val params: MutableMap<String, Any> = LinkedHashMap()

                // Both positions are integer-divided by 1000, for example 65432 becomes 65.
                // LinkedHashMap keeps the JSON key order playTime, currentTime, isFinish.
                params["playTime"] = playerPosition / 1000
                params["currentTime"] = currentPosition / 1000

                params["isFinish"] = "1"
                val content: String = JsonUtils.toJson(params)
                CommonMethods.nativeVideoPlayData(
                    content
                ) {
                    Logger2.log(
                        "------nativeVideoPlayData--------------" + playerPosition + "--------" + currentPosition + "-----success--------"
                    )
                }
            }
        }

        // 添加生命周期管理
        val currentActivity: Activity? = FlutterBoost.instance().getCurrentActivity()
        // Only a HogeFlutterActivity accepts the observer; on any other activity there is no
        // background refresh on resume.
        if (currentActivity is HogeFlutterActivity) {
            activityLifecycle = PlatformFlutterActivityLifecycle(player, picUrl, currentActivity)
            currentActivity.addLifecycle(activityLifecycle!!)
        }
    }

    /**
     * Returns the same container on every call, so Flutter always gets the poster and player pair.
     */
    override fun getView(): View {
        return containerLayout
    }

    /**
     * Releases the player and takes the lifecycle observer off its activity, so neither outlives
     * the view.
     */
    override fun dispose() {
        player.reset()
        // Unregisters from the activity captured at creation, not from whichever activity is
        // current now.
        activityLifecycle?.let { it.currentActivity.removeLifecycle(it) }
    }

    /**
     * Reaches the main thread through the activity FlutterBoost reports as current at call time,
     * then forwards to the companion's invokeFlutterMethod.
     */
    private fun invokeOnUiThread(methodName: String,  arguments: String?) {
        FlutterBoost.instance().getCurrentActivity().runOnUiThread { invokeFlutterMethod(methodName, arguments) }
    }

    private fun closeVideoPlayer() {
        // Sends videoPlayerClose with no arguments; the only caller is onBack while in full
        // screen.
        invokeOnUiThread("videoPlayerClose", null)
    }

    /**
     * Holds the player, poster URL and owning activity so that a resume can refill the player's
     * background.
     */
    class PlatformFlutterActivityLifecycle(
        val player: HgVideoPlayer?,
        val picUrl: String,
        val currentActivity: HogeFlutterActivity)  :ActivityLifecycleObserver(){

        override fun onResume() {
            super.onResume()
            // Use the last rendered frame as the player background, or the poster if it cannot be copied
            SafeExecuteUtils.execute {
                // PixelCopy from a Window needs API 26. Below that, the poster is always used. On
                // 26 and above, a null player or texture view leaves the background unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (player != null) {
                        val textureView = player.textureView
                        if (textureView != null) {

                            // The bitmap takes the texture view's current size; createBitmap
                            // throws if the width or height is zero, for example before layout.
                            val bmp = Bitmap.createBitmap(
                                textureView.width,
                                textureView.height,
                                Bitmap.Config.ARGB_8888
                            )
                            // The callback is posted to a main-looper handler, so the background
                            // is set on the UI thread. Any copy result other than SUCCESS falls
                            // back to the poster.
                            PixelCopy.request(
                                currentActivity.window,
                                bmp,
                                { copyResult ->
                                    if (copyResult == PixelCopy.SUCCESS) {
                                        val layout = player.videoViewLayout
                                        layout?.background = BitmapDrawable(textureView.context.resources, bmp)
                                    } else {
                                        loadPosterPic(currentActivity, picUrl)
                                    }
                                }, Handler(textureView.context.mainLooper)
                            )
                        }
                    }
                } else {
                    loadPosterPic(currentActivity, picUrl)
                }
            }
        }

        /**
         * Loads picUrl with Glide and sets it as the background of the player's video layout; an
         * empty URL does nothing.
         */
        fun loadPosterPic(context: Context, picUrl: String) {
            if (!TextUtils.isEmpty(picUrl)) {
                SafeExecuteUtils.execute {
                    var lazyHeadersBuilder: LazyHeaders.Builder = LazyHeaders.Builder()
                    // The Referer header is attached only when AppVariables gives a non-blank
                    // value.
                    if (AppVariables.referer().isNotBlank()) {
                        lazyHeadersBuilder = lazyHeadersBuilder.addHeader("Referer", AppVariables.referer())
                    }
                    val lazyHeaders: LazyHeaders = lazyHeadersBuilder.build()
                    val glideUrl = GlideUrl(picUrl, lazyHeaders)
                    // Glide.with receives the activity, so the request follows that activity's
                    // lifecycle.
                    Glide.with(context).load(glideUrl).into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(
                            drawable: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            val layout = player?.videoViewLayout
                            layout?.background = drawable
                        }
                    })
                }
            }
        }
    }

    /**
     * Holds no reference to a PlatformPlayerView; every command acts on the player in
     * AdShowRecorder.instance.
     */
    class PlayerMethodCall : MethodChannel.MethodCallHandler {
        override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
            // While that player is full-screen or tiny, each call returns here without touching
            // result, so the Dart side gets no reply.
            if (isPlayerActive()) {
                return
            }

            when (call.method) {

                "fvideoPlayerChange" -> changeVideo(call, result)

                "fvideoPlayerData" -> getVideoPlayerData(call, result)

                "fvideoPlayerPlay" -> playVideo(call, result)

                "fvideoPlayerTotalTime" -> getTotalTime(call, result)

                "fvideoPlayerCurrentTime" -> getCurrentTime(call, result)

                "fvideoPlayerClose" -> closeVideo(call, result)

                "fvideoPlayerPause" -> pauseVideo(call, result)

                else -> {
                    result.notImplemented()
                }
            }
        }

        private fun changeVideo(call: MethodCall, result: MethodChannel.Result) {
            val sourceUrl = call.argument<String?>("sourceUrl")
            if (sourceUrl != null) {
                // Every key PlayerBean.fromMap reads gets a default first, so only sourceUrl is
                // required. Without sourceUrl the call does nothing.
                val arguments: MutableMap<String, Any> = mutableMapOf(
                    "sourceUrl" to sourceUrl,
                    "id" to "",
                    "title" to "",
                    "picUrl" to "",
                    "isLive" to false,
                    "isVertical"  to false,
                    "moreLink" to linkedMapOf<String, Any>()
                )

                val id = call.argument<String>("id")
                if (id != null) {
                    arguments["id"] = id
                }

                val title = call.argument<String>("title")
                if (title != null) {
                    arguments["title"] = title
                }

                val picUrl = call.argument<String>("picUrl")
                if (picUrl != null) {
                    arguments["picUrl"] = picUrl
                }

                val isLive = call.argument<Boolean>("isLive")
                if (isLive != null) {
                    arguments["isLive"] = isLive
                }

                val isVertical = call.argument<Boolean>("isVertical")
                if (isVertical != null) {
                    arguments["isVertical"] = isVertical
                }

                // aspectRatio has no default and is added only when sent as a Double.
                val aspectRatio = call.argument<Double>("aspectRatio")
                if (aspectRatio != null) {
                    arguments["aspectRatio"] = aspectRatio
                }

                val moreLink = call.argument<Map<String, Any>>("moreLink")
                if (moreLink != null) {
                    arguments["moreLink"] = moreLink
                }

                // Builds the bean the same way the constructor does from creation args, then hands
                // it to AdShowRecorder to play.
                val bean = PlayerBean.fromMap(arguments)
                AdShowRecorder.instance.play(bean)
            }
            // Replies with null whether or not sourceUrl was given.
            result.success(null)
        }

        private fun getCurrentTime(call: MethodCall, result: MethodChannel.Result) {
            // Replies with the value as a string. A null, zero or negative time all become "0",
            // and 12500 becomes "12500".
            val currentTime = AdShowRecorder.instance.getCurrentTime()
            if (currentTime != null) {
                result.success(if(currentTime > 0) currentTime.toString() else "0")
            }else{
                result.success("0")
            }
        }

        private fun getTotalTime(call: MethodCall, result: MethodChannel.Result) {
            val totalTime = AdShowRecorder.instance.getTotalTime()
            if (totalTime != null) {
                result.success(if(totalTime > 0 ) totalTime.toString() else "0")
            }else{
                result.success("0")
            }
        }

        private fun closeVideo(call: MethodCall, result: MethodChannel.Result) {
            // Closing is tied to whichever activity FlutterBoost reports as current.
            val activity = FlutterBoost.instance().getCurrentActivity()
            AdShowRecorder.instance.close(activity)
            result.success(null)
        }


        private fun getVideoPlayerData(call: MethodCall, result: MethodChannel.Result) {
            SafeExecuteUtils.execute {
                // Each value is turned into a string, parsed back as an Int and integer-divided by
                // 1000, so 65432 gives 65 and null gives 0. A value outside Int range or not
                // numeric makes toInt throw.
                val totalTime = (AdShowRecorder.instance.getTotalTime() ?: "0").toString().toInt() / 1000
                val currentTime = (AdShowRecorder.instance.getCurrentTime() ?: "0").toString().toInt() / 1000
                val playTime = (AdShowRecorder.instance.getPlayTime() ?: "0").toString().toInt() / 1000
                // Reports "1" only for STATE_PLAYING; a missing player or any other state gives
                // "0".
                val isPlay = if  (AdShowRecorder.instance.getPlayer()?.playerState == PlayerState.STATE_PLAYING) "1" else "0"

                val map = mapOf(
                    "totalTime" to totalTime,
                    "currentTime" to currentTime,
                    "isPlay" to isPlay,
                    "playTime" to playTime,
                )
                // The reply is a JSON string, not a map, so Dart must decode it.
                result.success(JsonUtils.toJson(map))
            }
        }


        private fun pauseVideo(call: MethodCall, result: MethodChannel.Result) {
            // Replies with null right after pausing, without checking whether a player exists.
            AdShowRecorder.instance.pause()
            result.success(null)
        }

        private fun playVideo(call: MethodCall, result: MethodChannel.Result) {
            // Resumes the recorder's player and replies with null whatever the outcome.
            AdShowRecorder.instance.resume()
            result.success(null)
        }
    }

    companion object {

        /**
         * True only when AdShowRecorder holds a player that is full-screen or tiny; no player
         * counts as inactive.
         */
        fun isPlayerActive(): Boolean {
            val player = AdShowRecorder.instance.getPlayer()
            return player != null && (player.isFullScreen() || player.isTinyScreen())
        }

        private fun invokeFlutterMethod(methodName: String,  arguments: String?) {
            // Each outcome of the call into Flutter is only logged, and nothing is reported back
            // to the caller.
            FlutterChannel.nativeInvokeFlutter.invokeMethod(methodName, arguments, object : MethodChannel.Result{
                override fun success(result: Any?) {
                    Logger2.log("$methodName success:$result");
                }

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    Logger2.log("$methodName error: $errorMessage");
                }

                override fun notImplemented() {
                    Logger2.log("$methodName notImplemented");
                }

            })
        }
    }
}
