/*
 * Provides the uni-app/Weex component that HooAppInitializer registers with HooSDK as
 * "videoPlayer". It wraps an HgVideoPlayer in a RelativeLayout sized from the parent's layout. The
 * url, autoPlay, isLive and isVerticalVideo props arrive as strings and are kept in fields. url
 * and autoPlay both call startPlay, which builds a PlayerBean from the current fields. JS methods
 * and activity lifecycle callbacks pause, resume, seek and reset the player.
 */
package com.zenbefen.android.comp_hooapp

import android.content.Context
import android.text.TextUtils
import android.widget.RelativeLayout
import com.zenbefen.android.lib_hogeview.view.player.BaseVideoPlayer
import com.zenbefen.android.lib_hogeview.view.player.HgVideoPlayer
import com.zenbefen.android.lib_hogeview.view.player.PlayerBackStatus
import com.zenbefen.hoosdk.framework.HooComponent
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXVContainer
import io.dcloud.feature.uniapp.annotation.UniJSMethod
import io.dcloud.feature.uniapp.ui.component.UniComponentProp
import app.log.Logger2
import org.json.JSONException
import org.json.JSONObject
import video.player.PlayerBean

/**
 * 这个组件中只播放视频,不做点击事件的下发
 */
class HooVideoPlayer(
    instance: WXSDKInstance?, container: WXVContainer<*>?,
    lazy: Boolean, data: BasicComponentData<*>?
) : HooComponent<RelativeLayout?>(instance, container, lazy, data) {
    /**
     * Null until initComponentHostView runs; setters and JS methods use ?., so they do nothing
     * before then.
     */
    private var videoPlayer: BaseVideoPlayer? = null
    private lateinit var videoContainer: RelativeLayout
    private val TAG = "HooVideoPlayer"
    private var autoPlay = false
    private var isLive = false
    private var sourceUrl: String? = null
    private var context: Context? = null
    private var isVertical = false
    override fun initComponentHostView(context: Context): RelativeLayout {
        this.context = context
        videoContainer = RelativeLayout(context)
        videoPlayer = HgVideoPlayer(context)
        videoPlayer!!.setBackStatus(PlayerBackStatus.HIDDEN)
        // The parent's layout sizes are truncated to Int, so 375.8 becomes 375; the player is
        // added at exactly that size.
        val width = parent.layoutWidth.toInt()
        val height = parent.layoutHeight.toInt()
        Logger2.i(TAG, "width:$width  height:$height")
        val params = RelativeLayout.LayoutParams(width, height)
        videoContainer.addView(videoPlayer, params)
        return videoContainer
    }

    /**
     * Only "1", or "true" in any letter case, gives true; "", "0" and "yes" all give false.
     */
    private fun parseBoolean(data: String): Boolean {
        var result = false
        if (!TextUtils.isEmpty(data)) {
            result = data == "1" || data.equals("true", true)
        }
        return result
    }

    //是否自动播放
    @UniComponentProp(name = "autoPlay")
    fun autoPlay(auto: String) {
        Logger2.d(TAG, "[autoPlay] ：$auto")
        // startPlay runs on every change, so autoPlay arriving after url reapplies the bean and,
        // if now true, restarts playback.
        autoPlay = parseBoolean(auto)
        startPlay()
    }

    //得到当前播放位置
    @UniJSMethod
    fun getCurrentPosition(callback: JSCallback?) {
        try {
            val result = JSONObject()
            result.put("duration", videoPlayer?.getCurrentPosition())
            // invokeAndKeepAlive keeps the callback usable for later invocations. The position is
            // reported under the key "duration".
            callback!!.invokeAndKeepAlive(result.toString())
        } catch (e: JSONException) {
        }
    }

    //播放该视频是否是直播流
    @UniComponentProp(name = "isLive")
    fun isLive(live: String) {
        Logger2.d(TAG, "[isLive] ：$live")
        this.isLive = parseBoolean(live)
        // The flag is kept for the next startPlay and also sent to any player that already exists;
        // isVerticalVideo below works the same way.
        videoPlayer?.setIsLive(this.isLive)
    }

    @UniComponentProp(name = "isVerticalVideo")
    fun isVerticalVideo(isVerticalVideo: String) {
        Logger2.d(TAG, "[isVerticalVideo] ：$isVerticalVideo")
        this.isVertical = parseBoolean(isVerticalVideo)
        videoPlayer?.setIsVertical(isVertical)
    }

    override fun onActivityDestroy() {
        super.onActivityDestroy()
        // Only the player is reset; the reference stays, so later JS calls still reach it.
        videoDestory()
    }

    override fun onActivityPause() {
        super.onActivityPause()
        // Activity pause and resume go through the same methods JS calls, so the player follows
        // the host page.
        pause()
    }

    override fun onActivityResume() {
        super.onActivityResume()
        resume()
    }

    //暂停
    @UniJSMethod
    fun pause() {
        Logger2.d(TAG, "[pause]")
        // pause uses togglePlayIfActive and resume uses togglePlayIfIdle; which player state each
        // one acts on is decided inside the player.
        videoPlayer?.togglePlayIfActive()
    }

    //恢复播放
    @UniJSMethod
    fun resume() {
        Logger2.d(TAG, "[resume]")
        videoPlayer?.togglePlayIfIdle()
    }

    //调整视频播放进度
    @UniJSMethod
    fun seekTo(millionSeconds: Long) {
        Logger2.d(TAG, "[seekTo] ：$millionSeconds")
        videoPlayer?.seekTo(millionSeconds)
    }

    //设置播放地址
    @UniComponentProp(name = "url")
    fun setSourceUrl(url: String) {
        Logger2.d(TAG, "[setSourceUrl] ：$url")
        sourceUrl = url
        startPlay()
    }

    private fun startPlay() {
        // Until a non-empty url is set, nothing happens here, so an autoPlay that arrives first
        // only stores its flag.
        if (TextUtils.isEmpty(sourceUrl)) {
            return
        }
        if (videoPlayer != null) {
            // Each call replaces the player's bean using the current isLive and isVertical.
            // Example: url first, then autoPlay="1", sets the bean twice and restarts playback
            // once.
            val playBean = PlayerBean(sourceUrl!!)
            playBean.isLive = isLive
            playBean.isVertical = isVertical
            videoPlayer!!.setPlayBean(playBean)
            if (autoPlay) {
                videoPlayer!!.restartPlayback()
            }
        }
    }

    //设置全屏，这里没使用
    @UniComponentProp(name = "forceFullScreen")
    fun forceFullScreen(force: String) {
        // This prop, radius and smallPlayer are accepted but only logged; none of them changes the
        // player.
        Logger2.d(TAG, "[forceFullScreen] ：$force")
    }

    @UniComponentProp(name = "radius")
    fun setRadius(radius: String) {
        Logger2.d(TAG, "[setRadius] ：$radius")
    }

    //小窗口播放
    @UniComponentProp(name = "smallPlayer")
    fun setTinyMode(isSmall: String) {
        Logger2.d(TAG, "[smallPlayer] ：$isSmall")
    }

    /**
     * 销毁
     */
    @UniJSMethod
    fun videoDestory() {
        Logger2.d(TAG, "[videoDestroy]")
        if (videoPlayer != null) {
            videoPlayer!!.reset()
        }
    }

}
