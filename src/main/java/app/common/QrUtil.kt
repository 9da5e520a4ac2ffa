/*
 * Decodes a bitmap on the io scheduler with whatever QrCodeDecoder is assigned, then passes the
 * text to the caller on the Android main thread. When no decoder is set, an empty string is
 * emitted. An exception thrown inside the create block goes to onError, which also reports an
 * empty string. So each call ends with exactly one onResult, carrying either text or "".
 */
package app.common

import android.graphics.Bitmap
import app.log.Logger2
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 异步解码扫码
 */
object QrUtil {
    // 外部可注入的解码器
    var decoder: QrCodeDecoder? = null

    /**
     * 异步解码扫码
     */
    fun decodeAsync(bitmap: Bitmap, onResult: (String) -> Unit) {
        Observable.create<String> { e ->
            Logger2.debug("QRUtil", "当前线程名: ${Thread.currentThread()}")
            // A null decoder makes this null, and it is sent on as "", the same value an empty
            // decode would give.
            val result = decoder?.decode(bitmap)
            // 发射结果
            e.onNext(result ?: "")
            e.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {
                    Logger2.debug("QRUtil", "onSubscribe")
                }

                override fun onNext(t: String) {
                    Logger2.debug("QRUtil", "onNext")
                    // 回调给外部业务层
                    onResult(t)
                }

                override fun onError(e: Throwable) {
                    Logger2.debug("QRUtil", "onError： $e")
                    // Reporting "" here keeps the caller's contract of one callback per call, even
                    // when decoding fails.
                    onResult("")
                }

                override fun onComplete() {
                    Logger2.debug("QRUtil", "onComplete")
                }
            })
    }

}
