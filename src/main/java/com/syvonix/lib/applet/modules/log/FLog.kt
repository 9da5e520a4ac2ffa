/*
 * Routes tagged log messages to a pluggable backend and manages the log files that backend leaves
 * on disk. init must run first: it fills the shared FLogConfig and picks the backend, so until
 * then every message is dropped because logging is off and no backend exists. Each level method
 * filters by the enable flag and level, builds the message with any stack trace, offers it to the
 * category handler, and forwards it to the backend with a prefixed tag only when the handler
 * declines it. The export, list and zip helpers read the same configured log path.
 */
package com.syvonix.lib.applet.modules.log

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.modules.log_delegate.LogDelegateManager as CalendarEvent
import com.syvonix.lib.applet.utils.FileUtils
import com.syvonix.xlog.XLogLevel
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FLog {

    /**
     * Null until init runs, so level calls made before it do nothing. Once set, it is kept across
     * later init calls and is only swapped for the no-op FLogImpl.
     */
    private var delegate: IFLog? = null

    /**
     * One shared instance that init and updateLogConfig change in place and that is handed to the
     * delegate. Its defaults turn logging off.
     */
    private var fLogConfig = FLogConfig()

    private const val LOG_DIR = "fino_log"
    private const val TAG_PREFIX = "miniprogram"
    private const val MAIN_PROCESS_PREFIX = "mainProcess"

    val logLevel get() = fLogConfig.logLevel

    val isEnableLog get() = fLogConfig.enableLog

    @JvmStatic
    @JvmOverloads
    fun d(tag: String, content: String?, e: Throwable? = null) {
        if (!isEnableLog) {
            return
        }

        // Levels are compared by rank, so a configured level above DEBUG drops the call. VERBOSE
        // is checked in the same way in v.
        if (logLevel > XLogLevel.LEVEL_DEBUG) {
            return
        }

        val msg = getMsg(content, e)
        // 分类日志
        if (CalendarEvent.handleCategoryLog("D", tag, msg)) {
            return
        }
        // The tag sent on becomes "miniprogram:<tag>". For example, tag "net" becomes
        // "miniprogram:net".
        delegate?.d("$TAG_PREFIX:$tag", msg)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, content: String?, e: Throwable? = null) {
        if (!isEnableLog) {
            return
        }

        if (logLevel > XLogLevel.LEVEL_ERROR) {
            return
        }

        val msg = getMsg(content, e)
        // 分类日志
        if (CalendarEvent.handleCategoryLog("E", tag, msg)) {
            return
        }
        delegate?.e("$TAG_PREFIX:$tag", msg)
    }

    private fun getStackTraceString(tr: Throwable?): String {
        if (tr == null) {
            return ""
        }
        var t: Throwable? = tr
        // 遇到 UnknownHostException 时不输出堆栈
        while (t != null) {
            when (t) {
                is UnknownHostException -> {
                    return ""
                }
            }
            t = t.cause
        }
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        tr.printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String, content: String?, e: Throwable? = null) {
        if (!isEnableLog) {
            return
        }

        if (logLevel > XLogLevel.LEVEL_INFO) {
            return
        }

        val msg = getMsg(content, e)
        // 分类日志
        if (CalendarEvent.handleCategoryLog("I", tag, msg)) {
            return
        }
        delegate?.i("$TAG_PREFIX:$tag", msg)
    }

    @JvmStatic
    @JvmOverloads
    fun v(tag: String, content: String?, e: Throwable? = null) {
        if (!isEnableLog) {
            return
        }

        if (logLevel > XLogLevel.LEVEL_VERBOSE) {
            return
        }

        val msg = getMsg(content, e)
        // 分类日志
        if (CalendarEvent.handleCategoryLog("V", tag, msg)) {
            return
        }
        delegate?.v("$TAG_PREFIX:$tag", msg)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String, content: String?, e: Throwable? = null) {
        if (!isEnableLog) {
            return
        }

        if (logLevel > XLogLevel.LEVEL_WARNING) {
            return
        }

        val msg = getMsg(content, e)
        // 分类日志
        if (CalendarEvent.handleCategoryLog("W", tag, msg)) {
            return
        }
        delegate?.w("$TAG_PREFIX:$tag", msg)
    }

    @SuppressLint("SimpleDateFormat")
    internal fun exportLogFile(context: Context, appId: String? = null, date: Date? = null, exportDir: File): Boolean {
        try {
            val logPath = fLogConfig.logPath
            if (logPath.isNullOrEmpty()) {
                Toast.makeText(context, context.getString(R.string.fin_applet_log_dir_err), Toast.LENGTH_SHORT).show()
                return false
            }
            val logDir = File(logPath)
            if (!logDir.exists() || logDir.isFile) {
                Toast.makeText(context, context.getString(R.string.fin_applet_log_dir_err), Toast.LENGTH_SHORT).show()
                return false
            }

            if (!exportDir.exists()) {
                //目录不存在就创建
                exportDir.mkdirs()
            }

            if (exportDir.isFile) {
                Toast.makeText(context, context.getString(R.string.fin_applet_output_dir_err), Toast.LENGTH_SHORT).show()
                return false
            }

            // A null or empty appId selects the main-process files named with the "mainProcess"
            // prefix.
            val prefix = if (appId.isNullOrEmpty()) MAIN_PROCESS_PREFIX else appId

            if (date != null) {
                val logFile =
                    File(logDir,
                        "${prefix}_${SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date)}.xlog")
                if (!logFile.exists()) {
                    return false
                }
                val destFile = File(exportDir, logFile.name)
                // copyTo without overwrite throws when the target exists, which would end in the
                // catch and return false, so any older copy is removed first.
                if (destFile.exists()) {
                    destFile.delete()
                }

                logFile.copyTo(destFile)
            } else {
                // Matches by substring anywhere in the name, so every daily file for the prefix is
                // exported. A null result from listFiles counts as no files.
                val logFiles = logDir.listFiles {
                    it.name.contains(prefix)
                } ?: arrayOf()

                if (logFiles.isEmpty()) {
                    return false
                }

                logFiles.forEach {
                    val destFile = File(exportDir, it.name)
                    if (destFile.exists()) {
                        destFile.delete()
                    }

                    it.copyTo(destFile)
                }
            }
            return true
        } catch (e: Exception) {
        }
        return false
    }

    internal fun getLogFiles(appId: String? = null): Array<File>? {
        try {
            val logPath = fLogConfig.logPath
            if (logPath.isNullOrEmpty()) {
                return null
            }

            val logDir = File(logPath)
            if (!logDir.exists() || logDir.isFile) {
                return null
            }

            return logDir.listFiles {
                // The filter accepts files for the given appId and also every main-process file,
                // so the result mixes both kinds.
                if (!appId.isNullOrEmpty() && it.name.contains(appId)) {
                    true
                } else {
                    it.name.contains(MAIN_PROCESS_PREFIX)
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    internal fun init(context: Context, appId: String?, finAppConfig: FinAppConfig) {
        fLogConfig.apply {
            this.appId = appId
            enableLog = finAppConfig.isEnableLog
            enableXLogConsole = finAppConfig.isEnableXLogConsole
            logLevel = finAppConfig.logLevel
            val logDir = finAppConfig.xLogDir
            // With no directory configured, logs go to a "fino_log" directory under the app's
            // internal files directory.
            logPath = if (logDir.isNullOrEmpty()) {
                File(context.filesDir, LOG_DIR).absolutePath
            } else {
                logDir
            }
            logMaxAliveSec = finAppConfig.logMaxAliveSec
        }

        if (delegate == null) {
            // 优先加载 xlog 实现，加载失败时使用空实现
            delegate = try {
                val impl = Class.forName("com.syvonix.mop.xlog.FLogXLogImpl").newInstance()
                impl as IFLog
            } catch (e: Exception) {
                FLogImpl()
            }
        }

        // Gets the application context so the backend does not keep a shorter-lived context.
        val initSucc = delegate?.init(context.applicationContext, fLogConfig) ?: false

        // If the loaded backend reports that init failed, it is replaced by the no-op one. The
        // downgrade warning is then sent through w.
        if ((delegate !is FLogImpl) && !initSucc) {
            delegate = FLogImpl()
            delegate?.init(context.applicationContext, fLogConfig)
            w("Flog", context.getString(R.string.fin_xlog_downgrade))
        }
    }

    internal fun updateLogConfig(context: Context, enableLog: Boolean, enableXLogConsole: Boolean, logLevel: XLogLevel, logDir: File, logMaxAliveSec: Long) {
        // Changes the shared config in place and leaves appId as it is. The delegate then gets the
        // same object to re-read.
        fLogConfig.apply {
            this.enableLog = enableLog
            this.enableXLogConsole = enableXLogConsole
            this.logLevel = logLevel
            this.logPath = logDir.absolutePath
            this.logMaxAliveSec = logMaxAliveSec
        }

        delegate?.updateConfig(context, fLogConfig)
    }

    internal fun zipCurrentAppLogFile(appId: String? = null, uploadZipFile: File): Boolean {
        return try {
            val logs = getLogFiles(appId)
            // Returns false when the log directory is missing or there are no matching files.
            // Otherwise it returns the zip helper's own result.
            if (logs.isNullOrEmpty()) {
                return false
            }
            FileUtils.zipFiles(uploadZipFile, logs)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * A null content becomes empty text. A throwable adds a newline and then its trace, and that
     * trace is empty when the cause chain holds an UnknownHostException.
     */
    private fun getMsg(content: String?, e: Throwable? = null) = buildString {
        append(content ?: "")
        e?.also {
            append("\n")
            append(getStackTraceString(it))
        }
    }
}
