/*
 * Runs one command in a new su or sh process and returns its exit code with its standard output
 * and error text.
 */
package com.nornezo.util

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader

/**
 * 执行shell命令
 */
object ShellUtils {
    class CommandResult(
        @JvmField val result: Int,
        @JvmField val successMsg: String?,
        @JvmField val errorMsg: String?
    )

    @JvmStatic
    fun execCommand(command: String, isRoot: Boolean): CommandResult? {
        return try {
            val process = Runtime.getRuntime().exec(if (isRoot) "su" else "sh")
            // Closing the stream after exit ends the shell's input, so the shell runs the command
            // and quits.
            DataOutputStream(process.outputStream).use { os ->
                os.write(command.toByteArray())
                os.writeBytes("\n")
                os.writeBytes("exit\n")
                os.flush()
            }
            var error = ""
            // stderr is read on its own thread while stdout is read here, so neither full pipe can
            // stall the process.
            val errorThread = Thread {
                error = BufferedReader(InputStreamReader(process.errorStream)).use { it.readText() }
            }
            errorThread.start()
            val success = BufferedReader(InputStreamReader(process.inputStream)).use { it.readText() }
            errorThread.join()
            val code = process.waitFor()
            // Empty output becomes null.
            CommandResult(code, success.ifEmpty { null }, error.ifEmpty { null })
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, such as a missing su binary, gives code -1 with the exception's
            // message.
            CommandResult(-1, null, e.message)
        }
    }
}
