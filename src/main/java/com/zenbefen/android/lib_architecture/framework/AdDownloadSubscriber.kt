/*
 * Tracks the outcome of one launch-ad download and reports the result for the whole batch through
 * ConfigCenter.downloadStatus(). Each success or error increments its own AtomicInteger. The
 * success count is then compared with the size of ConfigCenter.launchAdList(). When they are
 * equal, true is posted; otherwise, any recorded failure posts false. The counts only cover the
 * whole batch when every subscriber in it is given the same two AtomicInteger instances.
 */
package com.zenbefen.android.lib_architecture.framework

import com.zenbefen.android.lib_architecture.model.Launch
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import app.http.Observer
import app.log.Logger2

class AdDownloadSubscriber(
    private val successCount: AtomicInteger,
    private val launch: Launch,
    private val fileName: String,
    private val failCount: AtomicInteger
) : Observer<File> {

    override fun onSubscribe() {
        Logger2.i("ConfigCenter", "downloadWithUrl -- onSubscribe")

    }

    override fun onNext(t: File) {
        Logger2.i("ConfigCenter", "downloadWithUrl -- onNext")
        //计数成功
        successCount.incrementAndGet()
        Logger2.i(
            "ConfigCenter",
            "启动广告---广告下载成功 url = ${launch.url}  filename = $fileName"
        )
        // Example with 3 ads: the third success brings successCount to 3 and posts true. If one
        // download already failed, a success that brings the count to 2 posts false instead.
        if (successCount.get() == ConfigCenter.launchAdList().size) {
            Logger2.w(
                "ConfigCenter",
                "启动广告---所有下载任务全部完成!"
            )
            ConfigCenter.downloadStatus().postValue(true)
        } else {
            // False can be posted more than once, because every later event posts it again while
            // failCount is above zero.
            if (failCount.get() > 0) {
                //有下载失败,发送失败状态
                Logger2.w(
                    "ConfigCenter",
                    "启动广告---下载成功个数 = ${successCount.get()}  下载失败个数 = ${failCount.get()} !"
                )
                ConfigCenter.downloadStatus().postValue(false)
            }
        }
    }

    override fun onError(e: Throwable) {
        Logger2.i("ConfigCenter", "downloadWithUrl -- onError： $e")
        Logger2.i(
            "ConfigCenter",
            "启动广告---广告下载失败 url = ${launch.url}  filename = $fileName"
        )
        failCount.incrementAndGet()
        // failCount was just incremented, so the else branch always posts false unless
        // successCount already equals the list size.
        if (successCount.get() == ConfigCenter.launchAdList().size) {
            Logger2.w(
                "ConfigCenter",
                "启动广告---所有下载任务全部完成!"
            )
            ConfigCenter.downloadStatus().postValue(true)
        } else {
            if (failCount.get() > 0) {
                Logger2.w(
                    "ConfigCenter",
                    "启动广告---下载成功个数 = ${successCount.get()}  下载失败个数 = ${failCount.get()} !"
                )
                ConfigCenter.downloadStatus().postValue(false)
            }
        }
    }

    override fun onComplete() {
        Logger2.i("ConfigCenter", "downloadWithUrl -- onComplete")

    }
}
