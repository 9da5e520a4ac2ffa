/*
 * Fetches applet info, then runs a framework-info task and an applet download task on a shared
 * cached thread pool, and reports the combined outcome to a ResultListener on the main thread.
 * Callers configure the getter through the chained setters and then call start. The info and
 * download tasks are required; the framework task and a preset FrameworkInfo are optional. A
 * CountDownLatch sized to the number of running subtasks is handed to each task, which counts it
 * down when finished. The coordinating thread blocks on that latch, then picks a listener method
 * from whether each result carries data.
 */
package com.syvonix.lib.applet.main.load

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.defaultIfEmpty
import com.syvonix.lib.applet.modules.ext.hasText
import com.syvonix.lib.applet.modules.ext.replaceAppletName
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import com.syvonix.lib.applet.utils.MainHandler
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

internal class ParallelGetter(host: Host) {

    private val activity = host.activity
    /**
     * A cached pool gives the coordinating block and each subtask a thread when needed, so the
     * coordinator can block on latches while the subtasks still run.
     */
    private val executor = Executors.newCachedThreadPool()
    private lateinit var getAppletInfoAsyncTask: AsyncTask2<FinApplet, ApiError>
    private var frameworkTask: FrameworkTask<FinApplet>? = null
    private lateinit var downloadAppletTask: AppletDownloadTask
    /**
     * Preset framework info, used as the framework result only when the framework task is skipped,
     * either because none is set or because the applet is offline web.
     */
    private var frameworkInfo: FrameworkInfo? = null

    fun setAppletInfoTask(task: AsyncTask2<FinApplet, ApiError>): ParallelGetter {
        getAppletInfoAsyncTask = task
        return this
    }

    fun setFrameworkTask(task: FrameworkTask<FinApplet>): ParallelGetter {
        frameworkTask = task
        return this
    }

    fun setDownloadTask(task: AppletDownloadTask): ParallelGetter {
        downloadAppletTask = task
        return this
    }

    fun setFrameworkInfo(frameworkInfo: FrameworkInfo): ParallelGetter {
        this.frameworkInfo = frameworkInfo
        return this
    }

    /**
     * Returns immediately, since all work runs on the executor. If the info task reports failure,
     * that branch only logs, and no listener method is called.
     */
    fun start(listener: ResultListener) {
        // Only these two are checked because start uses them unconditionally; the framework task
        // and the preset info are nullable and handled below.
        if (!this::getAppletInfoAsyncTask.isInitialized || !this::downloadAppletTask.isInitialized) {
            throw IllegalStateException("You must call setGetAppletInfoAsyncTask and setDownloadAppletTask before start")
        }

        FLog.d(TAG, "getAppletInfoAsyncTask before execute")

        executor.execute {
            FLog.d(TAG, "getAppletInfoAsyncTask execute")
            // Everything below runs inside the info task's success callback, on whatever thread
            // that task calls it from, and that thread blocks on the latches below.
            getAppletInfoAsyncTask.execute2({ applet ->
                FLog.d(TAG, "getAppletInfoAsyncTask execute success")

                // Offline web applets skip the framework task even when one is set, so
                // needFramework is false and the latch count is 1; only the download then has to
                // count down.
                var needFramework = frameworkTask != null && !applet.isOfflineWeb
                // Each running subtask counts cd down once. The catch blocks below count it
                // themselves when a task throws, because the task then never reaches its own
                // countdown.
                var cd = CountDownLatch(if (needFramework) 2 else 1)
                var frameworkResult: LoadResult<FrameworkInfo, ApiError>? = null
                var downloadResult: LoadResult<AppletStats, ApiError>? = null

                if (needFramework) {
                    FLog.d(TAG, "getFrameworkTask before execute")

                    // When set, the download waits until the framework task has reported its result
                    val latch = if (applet.packages.isNullOrEmpty() && applet.ftpkgUrl.hasText()) {
                        CountDownLatch(1)
                    } else {
                        null
                    }
                    // On the normal path the framework task receives cd and counts it down itself;
                    // this class only counts it down in the catch below.
                    executor.execute {
                        try {
                            frameworkTask?.executeWithCallback(applet, object : FrameworkCallback {
                                override fun onSuccess(result: LoadResult<FrameworkInfo, ApiError>) {
                                    frameworkResult = LoadResult(null, result.error)
                                    latch?.countDown()
                                }

                                override fun onFailure(result: LoadResult<FrameworkInfo, ApiError>) {
                                    frameworkResult = LoadResult(result.data, null)
                                    latch?.countDown()
                                    FLog.d(TAG, "getFrameworkTask execute result $frameworkResult")
                                }
                            }, cd)
                        } catch (t: Throwable) {
                            var error = ApiError.withError(
                                activity.getString(R.string.fin_applet_error_code_get_framework_info_task_error),
                                13029
                            )
                            frameworkResult = LoadResult(null, error)
                            cd.countDown()
                            latch?.countDown()
                            FLog.d(TAG, "getFrameworkTask execute Throwable $t $frameworkResult")
                        }
                    }
                    // In the case described above, this blocks until a framework callback or the
                    // catch has run, so frameworkResult is already set when the download block
                    // reads it. In other cases the download starts at once and may see null.
                    latch?.await()
                } else if (frameworkInfo != null) {
                    frameworkResult = LoadResult(frameworkInfo, null)
                }

                FLog.d(TAG, "downloadAppletTask before execute")

                executor.execute {
                    try {
                        // Offline web applets get a fixed version "0.0.0" instead of framework
                        // data. Otherwise the value is whatever frameworkResult holds when this
                        // block runs, which can be null.
                        applet.frameworkInfo = when {
                            applet.isOfflineWeb -> FrameworkInfo(version = "0.0.0")
                            else -> frameworkResult?.data
                        }
                        downloadAppletTask.downloadWithCallback(applet, object : DownloadResultCallback {
                            override fun onResult(result: LoadResult<AppletStats, ApiError>) {
                                downloadResult = result
                            }
                        }, cd)
                        FLog.d(TAG, "downloadAppletTask execute result $downloadResult")
                    } catch (t: Throwable) {
                        downloadResult = LoadResult(
                            null,
                            ApiError.withError(
                                activity.getString(R.string.fin_applet_error_code_download_applet_task_error)
                                    .defaultIfEmpty(),
                                13030
                            )
                        )
                        FLog.d(TAG, "downloadAppletTask execute Throwable $t $downloadResult")
                        cd.countDown()
                    }
                }

                // Waits for the framework and download subtasks, or for the download alone, so
                // both results are final before the UI thread reads them.
                cd.await()

                FLog.d(TAG, "await $frameworkResult, $downloadResult")

                MainHandler.runOnUiThread {

                    // Example: a framework result with data and a download without data give
                    // frameworkValid true and downloadValid false. onDownloadFailure then runs
                    // with the download's error, or with a built 12024 error if it has none.
                    val frameworkValid = applet.isOfflineWeb || frameworkResult?.hasData == true
                    val downloadValid = downloadResult?.hasData == true
                    when {
                        frameworkValid && downloadValid -> listener.onSuccess(applet, frameworkResult?.data, downloadResult!!.data!!)

                        // A missing framework result goes to onInfoFailure both when the download
                        // succeeded and when both failed. A null framework error falls back to the
                        // built 12004 error.
                        downloadValid -> listener.onInfoFailure(frameworkResult?.error ?: buildFrameworkInfoError())

                        frameworkValid -> listener.onDownloadFailure(downloadResult?.error ?: buildDownloadError())

                        else -> listener.onInfoFailure(frameworkResult?.error ?: buildFrameworkInfoError())
                    }
                }

            }, { e ->
                FLog.d(TAG, "getAppletInfoAsyncTask fail: ${e.errorMsg}")
            })
        }
    }

    interface ResultListener {

        fun onSuccess(applet: FinApplet, frameworkInfo: FrameworkInfo?, stats: AppletStats)

        fun onInfoFailure(error: ApiError)

        fun onDownloadFailure(error: ApiError)
    }

    /**
     * Builds the fallback download error, substituting the configured applet text into the message
     * through replaceAppletName.
     */
    private fun buildDownloadError(): ApiError {
        return ApiError.withError(
            activity.getString(R.string.fin_applet_error_code_download_applet_file_failed).replaceAppletName(
                FinAppEnv.finAppConfig.appletText
            ),
            12024
        )
    }

    private fun buildFrameworkInfoError(): ApiError {
        return ApiError.withError(
            activity.getString(R.string.fin_applet_framework_info_failed),
            12004
        )
    }

    /**
     * Minimal async contract with one success and one failure callback; start acts only on the
     * success result.
     */
    abstract class AsyncTask2<R, E> {

        abstract fun execute2(onSuccess: (R) -> Unit, onFailure: (E) -> Unit)
    }

    /**
     * isSubPackaged true with a null file is what download reports for applets that list packages,
     * without fetching any file.
     */
    data class AppletStats(val isSubPackaged: Boolean, val file: File?)

    /**
     * Implementations of execute invoke the callback and count down cd; the wrapper just forwards
     * all three arguments.
     */
    abstract class FrameworkTask<P> {

        fun executeWithCallback(params: P, frameworkCallback: FrameworkCallback, cd: CountDownLatch) {
            execute(params, frameworkCallback, cd)
        }

        abstract fun execute(
            params: P,
            frameworkInfoCallback: FrameworkCallback,
            cd: CountDownLatch
        )
    }

    abstract class AppletDownloadTask {

        fun downloadWithCallback(params: FinApplet, appletDownloadResult: DownloadResultCallback, cd: CountDownLatch) {
            download(params, appletDownloadResult, cd)
        }

        /**
         * Applets without packages go to downloadApplet, which receives cd and counts it down.
         * Applets with packages report a subpackaged result immediately and count down here.
         */
        fun download(params: FinApplet, appletDownloadResult: DownloadResultCallback, cd: CountDownLatch) {
            if (params.packages.isNullOrEmpty()) {
                downloadApplet(params, appletDownloadResult, cd)
            } else {
                // This result carries data, so start treats the download as valid whatever the
                // attached error holds.
                appletDownloadResult.onResult(LoadResult(AppletStats(true, null), ApiError.withError("", 0)))
                cd.countDown()
            }
        }

        abstract fun downloadApplet(
            params: FinApplet,
            appletDownloadResult: DownloadResultCallback,
            cd: CountDownLatch
        )
    }

    /**
     * Either callback releases the download's wait latch in start, so the download proceeds after
     * whichever one the task invokes.
     */
    interface FrameworkCallback {
        fun onSuccess(result: LoadResult<FrameworkInfo, ApiError>)
        fun onFailure(result: LoadResult<FrameworkInfo, ApiError>)
    }

    interface DownloadResultCallback {
        fun onResult(result: LoadResult<AppletStats, ApiError>)
    }

    companion object {
        private const val TAG = "ParallelGetter"
    }
}
