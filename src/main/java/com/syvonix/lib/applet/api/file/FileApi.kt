/*
 * Receives applet file events and forwards each one, unchanged, to one of two lazily created
 * handlers. The async invoke passes the callback on and calls onFail for names it does not know.
 * The sync invoke returns the handler's string and returns an empty string for unknown names.
 * Activity results go to the same FileModuleHandler instance that served the file events, so a
 * flow started there finishes on the same object.
 */
package com.syvonix.lib.applet.api.file

import android.content.Intent
import com.syvonix.lib.applet.api.SyncApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.log.FLog
import org.json.JSONObject

/**
 * Dispatches file-system events. Path-based ones go to FileModuleHandler. Descriptor-based ones
 * (open, close, stat, fstat, truncate, ftruncate, read, write) go to FileModule.
 */
class FileApi(
        host: Host
) : SyncApi(host.activity) {

    /**
     * Created with the activity context and the host on the first path-based event; the same
     * instance later also receives onActivityResult.
     */
    private val fileModuleHandler: FileModuleHandler by lazy {
        FileModuleHandler(context, host)
    }

    /**
     * One lazily created instance serves every descriptor event of this FileApi, from open through
     * close.
     */
    private val fileDescriptorHandler: FileModule by lazy {
        FileModule(host)
    }

    override fun apis(): Array<String> {
        // Async and sync names are mixed here; each name is handled only by the invoke overload
        // that has a branch for it, for example "readFile" by the callback overload and
        // "readFileSync" by the String overload.
        return arrayOf(
                "saveFile",
                "removeSavedFile",
                "getFileInfo",
                "getSavedFileList",
                "getSavedFileInfo",
                "openDocument",
                "chooseFile",
                "fileToBase64",
                "writeFileSync",
                "writeFile",
                "readFileSync",
                "readFile",
                "access",
                "accessSync",
                "appendFile",
                "appendFileSync",
                "mkdir",
                "mkdirSync",
                "rmdir",
                "rmdirSync",
                "rename",
                "renameSync",
                "copyFile",
                "copyFileSync",
                "readdir",
                "readdirSync",
                "readZipEntry",
                "saveFileSync",
                "saveFileToDisk",
                "unlink",
                "unlinkSync",
                "unzip",
                "open",
                "openSync",
                "close",
                "closeSync",
                "stat",
                "statSync",
                "fstat",
                "fstatSync",
                "truncate",
                "truncateSync",
                "ftruncate",
                "ftruncateSync",
                "write",
                "writeSync",
                "read",
                "readSync"
        )
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        // Logs the event name and the whole param object at debug level for every async call.
        FLog.d("FileModule", "invoke(async) event=$event param=$param")
        when (event) {
            "saveFile" -> {
                fileModuleHandler.saveTempFile(event, param, callback)
            }
            "removeSavedFile" -> {
                fileModuleHandler.removeSavedFile(event, param, callback)
            }
            "getFileInfo" -> {
                // "getFileInfo" is served by computeDigest.
                fileModuleHandler.computeDigest(event, param, callback)
            }
            "getSavedFileList" -> {
                fileModuleHandler.getSavedFileList(callback)
            }
            "getSavedFileInfo" -> {
                fileModuleHandler.getSavedFileInfo(param, callback)
            }
            "openDocument" -> {
                fileModuleHandler.openDocument(param, callback)
            }
            "chooseFile" -> {
                fileModuleHandler.chooseFile(event, param, callback)
            }
            "fileToBase64" -> {
                // "fileToBase64" is served by getFileData.
                fileModuleHandler.getFileData(param, callback)
            }
            "writeFile" -> {
                fileModuleHandler.writeFile(event, param, callback)
            }
            "readFile" -> {
                fileModuleHandler.readFileAsync(event, param, callback)
            }
            "access" -> {
                // "access" is served by checkFileExists.
                fileModuleHandler.checkFileExists(event, param, callback)
            }
            "appendFile" -> {
                fileModuleHandler.appendFile(event, param, callback)
            }
            "mkdir" -> {
                fileModuleHandler.makeDir(event, param, callback)
            }
            "rmdir" -> {
                fileModuleHandler.removeDir(event, param, callback)
            }
            "rename" -> {
                fileModuleHandler.renameFile(event, param, callback)
            }
            "copyFile" -> {
                fileModuleHandler.copyFile(event, param, callback)
            }
            "readdir" -> {
                fileModuleHandler.listDir(event, param, callback)
            }
            "readZipEntry" -> {
                fileModuleHandler.readZipFile(event, param, callback)
            }
            "saveFileToDisk" -> {
                // Although "saveFileToDisk" is listed in apis(), its call is routed to
                // notSupported.
                fileModuleHandler.notSupported(event, param, callback)
            }
            "unlink" -> {
                fileModuleHandler.removeFile(event, param, callback)
            }
            "unzip" -> {
                fileModuleHandler.unzipFile(event, param, callback)
            }
            "open" -> {
                fileDescriptorHandler.open(event, param, callback)
            }
            "close" -> {
                fileDescriptorHandler.close(event, param, callback)
            }
            "stat" -> {
                // Path-based "stat" goes to statPath and descriptor-based "fstat" goes to stat;
                // "truncate" and "ftruncate" are paired the same way below.
                fileDescriptorHandler.statPath(event, param, callback)
            }
            "fstat" -> {
                fileDescriptorHandler.stat(event, param, callback)
            }
            "truncate" -> {
                fileDescriptorHandler.truncateFile(event, param, callback)
            }
            "ftruncate" -> {
                fileDescriptorHandler.truncate(event, param, callback)
            }
            "write" -> {
                fileDescriptorHandler.write(event, param, callback)
            }
            "read" -> {
                fileDescriptorHandler.read(event, param, callback)
            }
            else -> {
                // Reached for listed sync names such as "readFileSync" as well as for unknown
                // names.
                callback.onFail()
            }
        }

    }

    /**
     * Never returns null: an unknown event, or an async name such as "readFile", yields an empty
     * string.
     */
    override fun invoke(event: String, param: JSONObject): String {
        FLog.d("FileModule", "invoke(sync) event=$event param=$param")
        return when (event) {
            "readFileSync" -> {
                fileModuleHandler.readFileSync(event, param)
            }
            "accessSync" -> {
                fileModuleHandler.checkFileExistsSync(event, param)
            }
            "appendFileSync" -> {
                fileModuleHandler.appendFileSync(event, param)
            }
            "mkdirSync" -> {
                fileModuleHandler.makeDirSync(event, param)
            }
            "readdirSync" -> {
                fileModuleHandler.listDirSync(event, param)
            }
            "rmdirSync" -> {
                fileModuleHandler.removeDirSync(event, param)
            }
            "renameSync" -> {
                fileModuleHandler.renameFileSync(event, param)
            }
            "copyFileSync" -> {
                fileModuleHandler.copyFileSync(event, param)
            }
            "writeFileSync" -> {
                fileModuleHandler.writeFileSync(event, param)
            }
            "saveFileSync" -> {
                fileModuleHandler.saveTempFileSync(event, param)
            }
            "unlinkSync" -> {
                fileModuleHandler.removeFileSync(event, param)
            }
            "openSync" -> {
                fileDescriptorHandler.openSync(event, param)
            }
            "closeSync" -> {
                fileDescriptorHandler.closeSync(event, param)
            }
            "statSync" -> {
                fileDescriptorHandler.statPathSync(event, param)
            }
            "fstatSync" -> {
                fileDescriptorHandler.statSync(event, param)
            }
            "truncateSync" -> {
                fileDescriptorHandler.truncateFileSync(event, param)
            }
            "ftruncateSync" -> {
                fileDescriptorHandler.truncateSync(event, param)
            }
            "writeSync" -> {
                fileDescriptorHandler.writeSync(event, param)
            }
            "readSync" -> {
                fileDescriptorHandler.readSync(event, param)
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Forwarded without a requestCode check, so FileModuleHandler decides which results belong to
     * it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, iData: Intent?, callback: ICallback) {
        fileModuleHandler.onActivityResult(requestCode, resultCode, iData, callback)
    }

}
