/*
 * Shows a sequence of splash ads in a swipe-disabled ViewPager2 and counts down each page before
 * moving to the next or finishing. The caller must call setLaunchData first, then initView, which
 * builds the adapter from that list and hooks page selection. Each selected page resets
 * skipTimeOut from its Launch data and starts a one-second Timer. Each tick updates the adapter's
 * skip text, and at zero it advances the pager. Past the last page, the finish callback runs on
 * the main thread.
 */
package com.zenbefen.android.lib_architecture.interceptor.launcher.custom

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.model.Launch
import video.player.AdShowRecorder
import app.common.DelayedAction
import app.log.Logger2
import java.util.Timer
import java.util.TimerTask

class CustomSplashPagerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    // UI组件
    private val container: ConstraintLayout
    private val viewPager: ViewPager2
    // 数据与状态
    private var launches: ArrayList<Launch> = arrayListOf()
    /**
     * Wait applied only before the first page's media and countdown start; later pages start at
     * once.
     */
    private var launchDelay: Long = 0L
    // 回调
    private var adFinishCallback: () -> Unit = {}
    // Timer相关
    var timer: Timer? = null
    // 跳转时间（秒），默认5秒
    var skipTimeOut = 5
    private lateinit var skipResText: String
    private val tag = "AdvertisementView"
    var index = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.home_advertisement, this, true)
        container = findViewById(R.id.container)
        viewPager = findViewById(R.id.viewPager)
    }

    /**
     * Reads launches, so it must follow setLaunchData. The adapter's first callback ends the ads.
     * The second ends them when true and advances one page when false.
     */
    fun initView(context: Context) {
        skipResText = context.getResources()
            .getString(com.zenbefen.android.lib_base.R.string.hmas_skip_time_out)
        val advertisementAdapter = AdvertisementAdapter(context, {
            timer?.cancel()
            timer = null
            requestFinish()
        }, {
            if (it) {
                timer?.cancel()
                timer = null
                requestFinish()
            } else {
                switchToNextPage()
            }
        })
        advertisementAdapter.setData(launches)
        viewPager.adapter = advertisementAdapter
        // With size + 2, every ad page stays created, so pages are not rebuilt while advancing.
        viewPager.offscreenPageLimit = launches.size + 2
        // Pages change only through setCurrentItem from the countdown or the adapter callbacks.
        viewPager.setUserInputEnabled(false)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Logger2.log(tag, "onPageSelected：${position}")
                AdShowRecorder.getInstance().record(context)
                DelayedAction().schedule({
                    val ifVideo = launches.get(position).mtype == "video"
                    if (ifVideo) {
                        advertisementAdapter.changeSourcePlayer(launches.get(position).url)
                    } else if (!TextUtils.isEmpty(launches.get(position).url)) {
                        if (launches.get(position).url!!.endsWith(".gif")) {
                            advertisementAdapter.loadCoverImage(launches.get(position).url!!)
                        }
                    }
                    // A missing param or time falls back to 5 seconds.
                    skipTimeOut = launches.get(position).param?.time?.toInt() ?: 5
                    advertisementAdapter.skipText.postValue(
                        String.format(
                            skipResText,
                            skipTimeOut
                        )
                    )
                    startCountdown(advertisementAdapter)
                }, if (position == 0) launchDelay else 0L)
            }
        })
    }

    /**
     * 切换到下一页广告，没有下一页时结束广告
     */
    fun switchToNextPage() {
        timer?.cancel()
        timer = null
        // Example: with three launches and currentItem 2, nextItem is 3, which is not below 3, so
        // the ads finish.
        val nextItem = viewPager.currentItem + 1
        if (nextItem < launches.size) {
            Logger2.log(tag, "切换下一页广告：${skipTimeOut}")
            // Posting moves the page change onto the main thread, because this method is also
            // called from the Timer thread.
            container.post {
                viewPager.setCurrentItem(nextItem, true)
                return@post
            }
        } else {
            requestFinish()
        }
    }

    /**
     * 请求结束广告
     */
    private fun requestFinish() {
        container.post {
            finishAdOnMain()
            return@post
        }
    }

    /**
     * 启动倒计时
     */
    private fun startCountdown(advertisementAdapter: AdvertisementAdapter) {
        Logger2.log(tag, "开始倒计时：${skipTimeOut}")
        timer = Timer()
        // The first tick comes after one second. With skipTimeOut 5, ticks show 4, 3, 2, 1, and
        // the fifth tick reaches 0 and switches, so the page lasts about five seconds.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                skipTimeOut--
                if (skipTimeOut > 0) {
                    // 更新UI
                    Logger2.log(tag, "倒计时：${skipTimeOut}")
                    // postValue is used because this runs on the Timer thread.
                    advertisementAdapter.skipText.postValue(
                        String.format(
                            skipResText,
                            skipTimeOut
                        )
                    )
                } else {
                    switchToNextPage()
                }
            }
        }, 1000, 1000)
    }

    /**
     * 设置开屏广告的数据
     */
    fun setLaunchData(
        launchData: ArrayList<Launch>,
        launchDelay: Long = 0,
    ) {
        launches = launchData
        this.launchDelay = launchDelay
    }

    /**
     * 在主线程中结束广告
     */
    private fun finishAdOnMain() {
        Logger2.log(tag, "广告结束")
        // Also recorded on every page selection, so a full run records once per page plus once at
        // the end.
        AdShowRecorder.getInstance().record(context)
        adFinishCallback()
    }

    /**
     * 提供方法设置广告消失的回调
     */
    fun setOnAdFinishCallback(callback: () -> Unit) {
        adFinishCallback = callback
    }

    companion object
}
