/*
 * Loads the TV channel's movie and series lists through WSApi, converts each DetailsBean into a
 * TheatreBean and hands the list to a ListResultCallback. It also opens the detail, movie and
 * series pages. Pages open from the top activity when there is one, otherwise from the
 * application. Every failure reaches the callback as code -1 with a fixed message.
 */
package app.content

import android.content.Context
import android.content.Intent
import com.nornezo.cbn.common.utilcode.util.ActivityUtils
import com.nornezo.cbn.common.utilcode.util.Utils
import com.nornezo.cbn.network.base.callback.RequestCallback
import com.nornezo.cbn.network.base.exception.BaseException
import com.nornezo.cshd.WSApi
import com.nornezo.cshd.net.entity.channel.BaseBean
import com.nornezo.cshd.net.entity.detail.DetailsBean
import com.zenbefen.android.hogewasutv.bean.TheatreBean
import com.zenbefen.android.library.compwasutv.CompWasuTVUtil

/**
 * 华数电视频道的内容：电影/电视剧列表（热门 1、最新 2）与详情、电影、电视剧页面
 */
object ContentRepository {
    const val TYPE_HOT = 1
    const val TYPE_NEW = 2

    @JvmStatic
    fun loadMovieList(type: Int, callback: ListResultCallback) {
        val request = listCallback(callback)
        // Only TYPE_HOT selects the hot list; any other value, such as 2, 0 or 7, loads the newest
        // list.
        if (type == TYPE_HOT) WSApi.getInstance().getMovieHot(request) else WSApi.getInstance().getMovieNew(request)
    }

    @JvmStatic
    fun loadSeriesList(type: Int, callback: ListResultCallback) {
        val request = listCallback(callback)
        if (type == TYPE_HOT) WSApi.getInstance().getSeriesHot(request) else WSApi.getInstance().getSeriesNew(request)
    }

    @JvmStatic
    fun openDetailPage(detail: DetailsBean) {
        WSApi.getInstance().gotoDetailActivity(context(), detail)
    }

    @JvmStatic
    fun openMoviePage() {
        CompWasuTVUtil.goMoviePage(context())
    }

    @JvmStatic
    fun openSeriesPage() {
        CompWasuTVUtil.goSeriesPage(context())
    }

    /**
     * Falling back to the application context lets a page open with no activity on top, though a
     * start from it needs the platform's new-task handling.
     */
    private fun context(): Context = ActivityUtils.getTopActivity() ?: Utils.getApp()

    private fun listCallback(callback: ListResultCallback) = object : RequestCallback<BaseBean<List<DetailsBean>>> {
        override fun onSuccess(bean: BaseBean<List<DetailsBean>>?) {
            // A null bean is reported as failure with the no-data message, while a bean with null
            // data succeeds with an empty list.
            if (bean == null) {
                callback.onFailure(-1, "暂无数据")
                return
            }
            callback.onSuccess(bean.data.orEmpty().map { toTheatre(it) })
        }

        override fun onFail(e: BaseException?) {
            // The exception's details are not passed on; every failed request gives -1 and the
            // retry message.
            callback.onFailure(-1, "请求失败，请重试")
        }
    }

    private fun toTheatre(detail: DetailsBean) = TheatreBean().apply {
        // newsId is turned into text, so a numeric id such as 1024 becomes "1024".
        setId(detail.newsId.toString())
        setTitle(detail.title)
        setBrief(detail.subTitle)
        setEpisodeDesc(detail.episodeDesc)
        setImage(detail.hPic)
        // The whole DetailsBean travels with the item, so a caller holding a list entry can still
        // reach all its fields.
        setExtraData(detail)
    }
}
