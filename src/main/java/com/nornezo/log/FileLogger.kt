/*
 * Writes tagged log lines to one file per day inside a log folder, and implements ILogger by
 * sending each level method through writeLog. setPath chooses the folder, creates it, keeps only
 * the newest existing file there and stores the folder path in logDir, which later writes use.
 * Each write opens that day's file in append mode, writes one tab-separated line of time, level
 * letter, tag and message, then flushes and closes it, so no writer stays open between calls.
 * Write errors are printed and swallowed rather than thrown to the caller.
 */
package com.nornezo.log

import android.os.Environment
import android.text.TextUtils
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.Writer
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale

class FileLogger: ILogger {

    companion object {
        @Suppress("MemberVisibilityCanBePrivate")
        const val VERBOSE = 2

        @Suppress("MemberVisibilityCanBePrivate")
        const val DEBUG = 3

        @Suppress("MemberVisibilityCanBePrivate")
        const val INFO = 4

        @Suppress("MemberVisibilityCanBePrivate")
        const val WARN = 5

        @Suppress("MemberVisibilityCanBePrivate")
        const val ERROR = 6

        private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
        /**
         * Names files by month and day only, for example log_0305, so all of one day's lines go to
         * one file and the same date a year later reuses that name.
         */
        private val fileNameFormat = SimpleDateFormat("MMdd", Locale.CHINESE)
    }

    private var logDir = ""

    private fun writeLog(level: Int, tag: String, msg: String) {
        val time = timeFormat.format(Date())
        val l = when (level) {
            VERBOSE -> String.format("%s\t[%s]\t<%s>\t%s", time, "V", tag, msg)
            DEBUG -> String.format("%s\t[%s]\t<%s>\t%s", time, "D", tag, msg)
            INFO -> String.format("%s\t[%s]\t<%s>\t%s", time, "I", tag, msg)
            WARN -> String.format("%s\t[%s]\t<%s>\t%s", time, "W", tag, msg)
            ERROR -> String.format("%s\t[%s]\t<%s>\t%s", time, "E", tag, msg)
            else -> ""
        }
        try {
            openWriter().also {
                it.write(l)
                it.write("\n")
                it.flush()
                it.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun d(tag: String, message: String) {
        writeLog(DEBUG, tag, message)
    }

    override fun e(tag: String, message: String) {
        writeLog(ERROR, tag, message)
    }

    override fun i(tag: String, message: String) {
        writeLog(INFO, tag, message)
    }

    override fun v(tag: String, message: String) {
        writeLog(VERBOSE, tag, message)
    }

    override fun w(tag: String, message: String) {
        writeLog(WARN, tag, message)
    }

    /**
     * A null or empty path falls back to the external storage root. A separator is appended if it
     * is missing and a log subfolder is added, so /data/x becomes /data/x/log/.
     */
    fun setPath(path: String?) {
        var mPath = path
        if (mPath == null || TextUtils.isEmpty(mPath)) {
            mPath = Environment.getExternalStorageDirectory().path
        }
        val endChar = File.separator
        if (!mPath.endsWith(endChar)) {
            mPath += endChar
        }
        mPath += "log$endChar"
        val dir = File(mPath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // Keeps only the single newest file in the folder and deletes the rest before logging
        // resumes.
        trimOldFiles(dir, 1)
        logDir = mPath
    }

    private fun trimOldFiles(dir: File, count: Int) {
        val fileArray = dir.listFiles()
        if (fileArray != null && fileArray.size >= count) {
            val fileList: MutableList<File> = mutableListOf(*fileArray)
            Collections.sort(fileList, FileComparator())
            // Everything after the newest count files is deleted.
            val removeNum: Int = fileList.size - count
            var i = 0
            while (i < removeNum) {
                fileList[count + i++].delete()

            }
        }
    }

    private class FileComparator : Comparator<File> {

        /**
         * The arguments are swapped so that files sort newest first by last-modified time.
         */
        override fun compare(lhs: File, rhs: File): Int = compareValues(rhs.lastModified(), lhs.lastModified())
    }

    @Throws(IOException::class)
    private fun openWriter(): Writer {
        val name = "log_" + fileNameFormat.format(Date())
        val file = File(logDir, name)
        if (!file.exists()) {
            file.createNewFile()
        }

        return BufferedWriter(FileWriter(file.absoluteFile, true), 2 * 1024)
    }


}
