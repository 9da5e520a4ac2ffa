package com.syvonix.lib.applet.page

import android.webkit.ValueCallback
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.subpackage.PackageManager2
import com.syvonix.lib.applet.media.video.VideoPlayer3
import com.syvonix.lib.applet.modules.ext.WeakTarget
import com.syvonix.lib.applet.modules.ext.appendHtmlSuffix
import com.syvonix.lib.applet.modules.ext.isFinishingOrDestroyed
import com.syvonix.lib.applet.modules.ext.nullToEmpty
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.rest.model.Package

/**
 * Runs the package loading for one page and turns its outcome into the loading toast, the error
 * view, or a launch that replays pending routes.
 */
internal class PageCore {
    /**
     * Each call returns a fresh two-slot array whose slots both start as null.
     */
    private class PairArrayFactory : Function0<Array<Int?>> {
        override fun invoke(): Array<Int?> = arrayOfNulls<Int>(2)
    }

    /**
     * Each of these four Video actions stores two strings and forwards them to one VideoPlayer3
     * method, in the order they were given.
     */
    private class VideoStateAction(private val first: String, private val second: String) :
        Function1<VideoPlayer3, Unit> {
        fun setVideoState(receiver: VideoPlayer3) {
            receiver.setState(first, second)
        }

        override fun invoke(p1: VideoPlayer3) {
            setVideoState(p1)
        }
    }

    private class VideoEventAction(private val first: String, private val second: String) :
        Function1<VideoPlayer3, Unit> {
        fun sendVideoEvent(receiver: VideoPlayer3) {
            receiver.sendEvent(first, second)
        }

        override fun invoke(p1: VideoPlayer3) {
            sendVideoEvent(p1)
        }
    }

    private class VideoOptionAction(private val first: String, private val second: String) :
        Function1<VideoPlayer3, Unit> {
        fun setVideoOption(receiver: VideoPlayer3) {
            receiver.setOption(first, second)
        }

        override fun invoke(p1: VideoPlayer3) {
            setVideoOption(p1)
        }
    }

    private class VideoSourceAction(private val first: String, private val second: String) :
        Function1<VideoPlayer3, Unit> {
        fun setVideoSource(receiver: VideoPlayer3) {
            receiver.setSource(first, second)
        }

        override fun invoke(p1: VideoPlayer3) {
            setVideoSource(p1)
        }
    }

    /**
     * 加载当前页面所需的包
     */
    internal inner class PackageLoadAction : (WeakTarget<PageCore>) -> Unit {
        override fun invoke(p1: WeakTarget<PageCore>) {
            loadPackages(p1)
        }

        fun loadPackages(core: WeakTarget<PageCore>) {
            // Ensures the loading toast is shown at most once, however many progress updates
            // arrive, and lets success or error hide it only if it was shown.
            var showToast = false
            PackageManager2.getPackagesWithDefaults(
                finContextOf().packageManager,
                path.appendHtmlSuffix(),
                object : FinCallback<List<Package>> {
                    override fun onProgress(progress: Int, message: String) {
                        if (!showToast) {
                            showToast = true
                            // Progress can be reported off the main thread, and views may only be
                            // touched on the UI thread.
                            activity.runOnUiThread {
                                // The callback can outlive the page, so a finishing activity is
                                // left alone rather than being shown a toast.
                                if (activity.isFinishingOrDestroyed()) {
                                    return@runOnUiThread
                                }
                                toastView.show(
                                    true,
                                    """{"title":"${activity.getString(R.string.fin_applet_loading)}"}"""
                                )
                            }
                        }
                    }

                    override fun onSuccess(result: List<Package>) {
                        activity.runOnUiThread {
                            if (activity.isFinishingOrDestroyed()) {
                                return@runOnUiThread
                            }

                            if (showToast) {
                                showToast = false
                                toastView.hide()
                            }

                            // Launch is only marked complete, and queued routes only replayed,
                            // once the service has loaded the package scripts; replaying earlier
                            // could route before that code exists.
                            appServiceOf().loadPackageJs(result, object : ValueCallback<String> {
                                override fun onReceiveValue(value: String?) {
                                    FLog.d("PageCore", String.format("notifyServiceLoadPackageJs, $value"))
                                    setLaunchComplete(true)
                                    flushPendingAppRoute()
                                }
                            })
                            // The page HTML is injected right away without waiting for the script
                            // callback, so the two may finish in either order.
                            triggerInjectPageHtml()
                            hideErrorView()
                        }
                    }

                    override fun onError(code: Int, message: String) {
                        activity.runOnUiThread {
                            if (activity.isFinishingOrDestroyed()) {
                                return@runOnUiThread
                            }

                            if (showToast) {
                                showToast = false
                                toastView.hide()
                            }

                            // A message equal to the localized page-not-found text is passed on as
                            // that text; any other message is passed through nullToEmpty.
                            val cantFindPage = activity.getString(R.string.fin_applet_page_not_found)
                            setPageErrorOf(
                                code,
                                if (message != cantFindPage) message.nullToEmpty() else cantFindPage
                            )
                        }
                    }
                }
            )
        }
    }
}
