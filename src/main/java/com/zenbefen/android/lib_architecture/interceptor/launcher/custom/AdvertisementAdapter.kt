/*
 * Binds launch ad entries into pages that show either a locally stored image or a muted, looping
 * video without controls, read from ConfigCenter's launch directory under the file name derived
 * from each entry's url. During binding, each page's player and image view are stored by url.
 * changeSourcePlayer uses them to restart a video and hide its cover once playback starts, and
 * loadCoverImage uses them to reload a cover. Skip and enter clicks go out through nextListener
 * and finishListener.
 */
package com.zenbefen.android.lib_architecture.interceptor.launcher.custom

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.common.DelayedAction
import app.util.FileUtils
import app.util.ImageOptions
import ext.goneIf
import com.bumptech.glide.request.RequestOptions
import com.zenbefen.android.lib_architecture.databinding.RecyclerItemHomeAdvertisementBinding
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.model.Launch
import com.zenbefen.android.lib_architecture.recyclerview.adapter.BaseDataBindingAdapter
import com.zenbefen.android.lib_base.R
import com.zenbefen.android.lib_hogeview.view.HogeImageView
import com.zenbefen.android.lib_hogeview.view.player.BaseVideoPlayer
import com.zenbefen.android.lib_hogeview.view.player.HgVideoPlayer
import video.player.AdShowRecorder
import video.player.PlayerBean
import video.player.PlayerListener

class AdvertisementAdapter(
    context: Context,
    private val finishListener: () -> Unit,
    private val nextListener: (ignoreAll: Boolean) -> Unit,
) : BaseDataBindingAdapter<Launch, RecyclerItemHomeAdvertisementBinding>(context) {
    private val pagPath = MutableLiveData("pag/launcher_advertisement_enter.pag")
    val skipText = MutableLiveData<String>()

    private val players = mutableMapOf<String, BaseVideoPlayer?>()
    private val images = mutableMapOf<String, HogeImageView?>()

    fun changeSourcePlayer(url: String?) {
        // Returns early for an empty url or a url with no stored player, which includes every
        // image entry.
        if (TextUtils.isEmpty(url) || players[url] == null) {
            return
        }
        val path = FileUtils.joinPath(
            ConfigCenter.getLaunchDir(),
            ConfigCenter.getFileName(url!!)
        )
        val bean = PlayerBean(path)
        bean.enableControls(false)
        bean.enableLoop(true)
        bean.enableMute(true)

        // Restarts the player stored at bind time; only the playing state is handled by the
        // listener below.
        players[url]!!.restartPlayback()
        players[url]!!.setPlayerListener(object : PlayerListener {
            override fun onError(code: Int, msg: String?) {

            }

            override fun onStatePlaying() {
                //开始播放后隐藏封面图
                DelayedAction().schedule({
                    images[url]?.post {
                        images[url]?.visibility = View.GONE
                    }
                }, 100)
            }

            override fun onStateCompleted() {

            }

            override fun onStatePaused() {

            }

            override fun onFullScreenChanged(isFull: Boolean) {

            }
        })

    }

    /**
     * Takes the sync frame closest to 1 microsecond as a still cover for a video; getFrameAtTime
     * returns null if no frame can be read.
     */
    fun extractFrame(path: String?): Bitmap? {
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(path)
        return retriever.getFrameAtTime(1L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
    }

    fun loadCoverImage(url: String) {
        //给图片加载本地资源
        val path = FileUtils.joinPath(
            ConfigCenter.getLaunchDir(),
            ConfigCenter.getFileName(url)
        )
        images[url]?.run {
            // Skipping the memory cache forces the image to be read from the file again.
            val options = RequestOptions().skipMemoryCache(true)
            ImageOptions.loadLocalFile(context, path, this, options)
        }
    }

    override fun getLayoutId(): Int = com.zenbefen.android.lib_architecture.R.layout.recycler_item_home_advertisement

    override fun bindItem(binding: RecyclerItemHomeAdvertisementBinding, bean: Launch) {
        with(binding) {
            val url = bean.url
            val path = FileUtils.joinPath(
                ConfigCenter.getLaunchDir(),
                ConfigCenter.getFileName(url)
            )
            if (bean.mtype == "video") {
                val bitmap = extractFrame(path)
                bitmap?.let {
                    advertisement.setImageBitmap(it)
                }
                //给播放器传入本地资源路径地址
                videoContainer.goneIf(false)
                val player = HgVideoPlayer(this@AdvertisementAdapter.getContext())
                val playBean = PlayerBean(path)
                playBean.enableControls(false)
                playBean.enableLoop(true)
                playBean.enableMute(true)
                player.setPlayBean(playBean)
                videoContainer.addView(
                    player,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // A later entry with the same url replaces the stored player and image view.
                players[bean.url] = player
            } else {
                videoContainer.goneIf(true)
                ImageOptions.loadLocalFile(advertisement.context, path, advertisement, null)
            }
            images[bean.url] = advertisement

            clEnter.goneIf(bean.link.isEmpty())

            enterText.text = bean.link_text.ifEmpty {
                "点击跳转详情页"
            }

            // The countdown defaults to 5 when param or time is missing; for example, a time of 3
            // gives a skip text formatted with 3.
            val time = (bean.param?.time)?.toInt() ?: 5

            val formateStr = getContext().resources.getString(R.string.hmas_skip_time_out)
            // skipText is one LiveData shared by all pages, so every page shows the countdown of
            // the page bound last.
            this@AdvertisementAdapter.skipText.value = String.format(
                formateStr,
                time
            )

            setSkipText(this@AdvertisementAdapter.skipText)

            setPagName(pagPath)

            // If the context is not a LifecycleOwner, such as an activity, this cast throws
            // ClassCastException.
            setLifecycleOwner(getContext() as LifecycleOwner?)

            // skip.goneIf receives true only when is_over is present and differs from "1"; a
            // missing param or is_over passes false.
            skip.goneIf(bean.param?.is_over?.let { it != "1" } ?: false)

            enter.repeatCount = 0
            enter.play()

            //点击跳过按钮
            skip.setOnClickListener {
                // ignoreAll is true only when is_over_all is exactly "1".
                nextListener(bean.param?.is_over_all == "1")
            }

            //点击进入详情页
            enter.setOnClickListener {
                AdShowRecorder.getInstance().onAdClick(getContext())
                //通过 LiveData 发送跳转链接，链接为空时发送 null
                ConfigCenter.getConfigLink().postValue(
                    bean.link.takeIf { e -> e.isNotEmpty() }
                )
                finishListener()
            }
        }
    }
}
