/*
 * Maps each file the runtime keeps onto a path under filesDir/finapplet, building paths from
 * smaller helpers so they agree. Each store gets a directory named by the MD5 of its name, holding
 * framework/<version> for base libraries, applets/<appId> for files kept across versions, and
 * archives/<appId> for downloaded archives. Files tied to a base library version sit under
 * framework/<version>/applets/<appId>, with source, stream and packages beneath it. Marker files
 * record finished unzips, and download paths append ".download" to the finished file's path. Only
 * init, getFrameworkInfoFile and the two save methods create anything on disk.
 */
package com.syvonix.lib.applet.utils

import android.content.Context
import java.io.File

/**
 * Where the runtime keeps its files, all under the app's files dir: <root>/store for its caches,
 * <root>/<store>/framework/<version> for a store's base library, and <root>/<store>/applets/<appId> for
 * an applet's own files (one directory per store, named by the digest of the store's name).
 */
object StorageUtil {

    private const val ROOT_DIR_NAME = "finapplet"

    /**
     * The bare directory name, for code that builds paths under filesDir itself.
     */
    @JvmStatic
    fun getRootDirName(): String = ROOT_DIR_NAME

    /**
     * Internal storage, so no storage permission is needed and it is removed with the app.
     */
    @JvmStatic
    fun getRootDir(context: Context): File = File(context.filesDir, ROOT_DIR_NAME)

    /**
     * Absolute path of the root, whether or not it exists yet.
     */
    @JvmStatic
    fun getStorageRootPath(context: Context): String = getRootDir(context).absolutePath

    /**
     * <root>/<MD5 hex of storeName>; hashing gives a fixed-length name whatever characters the
     * store name holds.
     */
    private fun storeDir(context: Context, storeName: String): File =
        File(getRootDir(context), Md5Utils.md5(storeName))

    /**
     * The directory of a store's base libraries, one sub-directory per version.
     */
    @JvmStatic
    fun getFrameworkDir(context: Context, storeName: String): File = File(storeDir(context, storeName), "framework")

    /**
     * A null or empty version maps to "0.0.0", so such callers share one directory; "2.1.0" gives
     * <store>/framework/2.1.0, where isFrameworkReady looks for the marker and getServiceHtmlFile
     * for service.html.
     */
    @JvmStatic
    fun getFrameworkDir(context: Context, storeName: String, frameworkVersion: String?): File =
        File(getFrameworkDir(context, storeName), frameworkVersion.orEmpty().ifEmpty { "0.0.0" })

    /**
     * An applet's files that belong to the base library version it runs on.
     */
    @JvmStatic
    fun getFrameworkRootDir(context: Context, storeName: String, frameworkVersion: String?, appId: String): File =
        File(getFrameworkDir(context, storeName, frameworkVersion), "applets/$appId")

    /**
     * An applet's own files (user data, store, temp), kept whatever base library it runs on.
     */
    @JvmStatic
    fun getAppRootDir(context: Context, storeName: String, appId: String): File =
        File(storeDir(context, storeName), "applets/$appId")

    /**
     * Kept in the version-bound applet directory, beside source, stream and packages.
     */
    private const val UNZIPPED_INFO_FILE = "unzipped_info.json"
    /**
     * Only its presence is checked; its contents are never read here.
     */
    private const val MARKER_FILE_NAME = ".installed"

    /**
     * The unpacked files of an applet on one base library version (its root dir).
     */
    @JvmStatic
    fun getMiniAppDir(context: Context, storeName: String, frameworkVersion: String?, appId: String): File =
        getFrameworkRootDir(context, storeName, frameworkVersion, appId)

    /**
     * <store>/framework/<version>/applets/<appId>/source: the applet's unpacked code for that base
     * library version.
     */
    @JvmStatic
    fun getMiniAppSourceDir(context: Context, storeName: String, frameworkVersion: String?, appId: String): File =
        File(getMiniAppDir(context, storeName, frameworkVersion, appId), "source")

    /**
     * The files of an applet fetched one by one while it runs (stream loading), beside its
     * unpacked source.
     */
    @JvmStatic
    fun getStreamLoadDir(context: Context, storeName: String, frameworkVersion: String?, appId: String): File =
        File(getMiniAppDir(context, storeName, frameworkVersion, appId), "stream")

    /**
     * An applet's files that do not depend on the base library (archives, user data).
     */
    @JvmStatic
    fun getSourceDir(context: Context, storeName: String, frameworkVersion: String?, appId: String): File =
        getMiniAppSourceDir(context, storeName, frameworkVersion, appId)

    /**
     * Same directory as getAppRootDir, <store>/applets/<appId>, which does not change with the
     * base library version.
     */
    @JvmStatic
    fun getAppletDirWithoutFramework(context: Context, storeName: String, appId: String): File =
        getAppRootDir(context, storeName, appId)

    /**
     * <store>/archives/<appId>; only the path is built, nothing is created.
     */
    @JvmStatic
    fun getAppArchive(context: Context, storeName: String, appId: String): File =
        File(storeDir(context, storeName), "archives/$appId")

    /**
     * Where a local applet's archive is kept before unpacking.
     */
    @JvmStatic
    fun getAppDir(context: Context, appInfo: com.syvonix.lib.applet.client.FinAppInfo): String =
        getAppArchive(context, appInfo.finStoreConfig.storeName, appInfo.appId).absolutePath

    /**
     * Null for a missing file and for JSON that cannot be parsed, so a damaged record reads like
     * no record.
     */
    @JvmStatic
    fun getUnzippedInfo(context: Context, storeName: String, frameworkVersion: String?, appId: String): com.syvonix.lib.applet.model.FinAppUnzippedInfo? {
        val file = File(getMiniAppDir(context, storeName, frameworkVersion, appId), UNZIPPED_INFO_FILE)
        if (!file.exists()) return null
        return try {
            com.syvonix.lib.applet.modules.common.gSon.fromJson(file.readText(), com.syvonix.lib.applet.model.FinAppUnzippedInfo::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Makes the directory first and overwrites any earlier record; a failed write is not caught
     * and reaches the caller.
     */
    @JvmStatic
    fun saveUnzippedInfo(context: Context, storeName: String, frameworkVersion: String?, appId: String, info: com.syvonix.lib.applet.model.FinAppUnzippedInfo) {
        val dir = getMiniAppDir(context, storeName, frameworkVersion, appId)
        dir.mkdirs()
        // writeText uses UTF-8 and replaces the whole file.
        File(dir, UNZIPPED_INFO_FILE).writeText(com.syvonix.lib.applet.modules.common.gSon.toJson(info))
    }

    /**
     * The same ".installed" name marks each version directory and the store-level install flag.
     */
    @JvmStatic
    fun getMarkerFileName(): String = MARKER_FILE_NAME

    /**
     * The base library version is ready once its unzip finished (its marker file is there).
     */
    @JvmStatic
    fun isFrameworkReady(context: Context, storeName: String, frameworkVersion: String?): Boolean =
        File(getFrameworkDir(context, storeName, frameworkVersion), MARKER_FILE_NAME).exists()

    /**
     * Absolute path of framework_info.json; getting it also creates the framework directory.
     */
    @JvmStatic
    fun getFrameworkInfoPath(context: Context, storeName: String): String =
        getFrameworkInfoFile(context, storeName).absolutePath

    /**
     * mkdirs runs on every call so the caller can write the file straight away; it is harmless
     * when the directory exists.
     */
    @JvmStatic
    fun getFrameworkInfoFile(context: Context, storeName: String): File {
        val dir = getFrameworkDir(context, storeName)
        dir.mkdirs()
        return File(dir, "framework_info.json")
    }

    /**
     * The downloaded archive of a base library version.
     */
    @JvmStatic
    fun getFrameworkFile(context: Context, storeName: String, frameworkVersion: String?): File =
        File(getFrameworkDir(context, storeName), "framework-${frameworkVersion.orEmpty().ifEmpty { "0.0.0" }}.zip")

    /**
     * Where the J2V8 library archive is downloaded, with a trailing separator.
     */
    @JvmStatic
    fun getDownloadDir(context: Context): String =
        File(File(getRootDir(context), "j2v8"), "download").absolutePath + File.separator

    /**
     * Where the J2V8 library archive is unzipped, with a trailing separator.
     */
    @JvmStatic
    fun getUnzipDir(context: Context): String =
        File(File(getRootDir(context), "j2v8"), "unzip").absolutePath + File.separator

    /**
     * The unzipped J2V8 native library for cpuArch.
     */
    @JvmStatic
    fun getSoPath(context: Context, cpuArch: String): String =
        getUnzipDir(context) + cpuArch + File.separator + "libj2v8.so"

    /** The suffix of an applet package's encrypted manifest beside its files. */
    const val FILE_SUFFIX = ".fpkg"

    /** The suffix of a sub-package archive. */
    const val PACKAGE_FILE_SUFFIX = ".zip"

    /** The suffix of a stream-load (ftpkg) package. */
    const val STREAMPACKAGE_FILE_SUFFIX = ".ftpkg"

    /**
     * Created under the root by init; nothing here removes it.
     */
    private const val INIT_MARKER = ".init"

    /** Makes the directories an applet starting now writes to: its own and its source files. */
    @JvmStatic
    fun init(context: Context, storeName: String, appId: String) {
        // Makes <store>/applets/<appId> with its parents; only this version-independent directory
        // is created.
        getAppRootDir(context, storeName, appId).mkdirs()
        // The exists check and the parent mkdirs come first, so repeated starts keep the single
        // marker and createNewFile does not fail for a missing root.
        File(getRootDir(context), INIT_MARKER).let { if (!it.exists()) { it.parentFile?.mkdirs(); it.createNewFile() } }
    }

    /** The directory of an applet's downloaded archives (one file per version). */
    @JvmStatic
    fun getAppArchiveDir(context: Context, storeName: String, appId: String): File =
        getAppArchive(context, storeName, appId)

    /** The archive of one version of an applet, named by its type, version and digest. */
    @JvmStatic
    fun getArchivePath(context: Context, storeName: String, appId: String, appletType: String?, version: String?, md5: String?): String =
        File(getAppArchiveDir(context, storeName, appId), "${appletType.orEmpty()}-${version.orEmpty()}-${md5.orEmpty()}.zip").absolutePath

    /** The downloaded archive of a base library version and sequence. */
    @JvmStatic
    fun getFrameworkArchiveFile(context: Context, storeName: String, frameworkVersion: String?, sequence: Int?): File =
        File(getFrameworkDir(context, storeName), "framework-${frameworkVersion.orEmpty().ifEmpty { "0.0.0" }}-${sequence ?: 0}.zip")

    /**
     * Version "2.1.0" with a null sequence gives <store>/framework/framework-2.1.0-0.zip, beside
     * the version directories.
     */
    @JvmStatic
    fun getFrameworkArchiveFilePath(context: Context, storeName: String, frameworkVersion: String?, sequence: Int?): String =
        getFrameworkArchiveFile(context, storeName, frameworkVersion, sequence).absolutePath

    /** The marker of the store's installed base library; deleting it makes the next start install again. */
    @JvmStatic
    fun getFrameworkInstallFlagFile(context: Context, storeName: String): File =
        File(getFrameworkDir(context, storeName), MARKER_FILE_NAME)

    /** Whether a base library version is unpacked. */
    @JvmStatic
    fun isFrameworkUnzipped(context: Context, storeName: String, frameworkVersion: String?): Boolean =
        isFrameworkReady(context, storeName, frameworkVersion)

    /**
     * A null or empty version gives false outright instead of checking the shared "0.0.0"
     * directory that isFrameworkReady would look at.
     */
    @JvmStatic
    fun hasCachedFramework(context: Context, storeName: String, frameworkVersion: String?): Boolean =
        !frameworkVersion.isNullOrEmpty() && isFrameworkReady(context, storeName, frameworkVersion)

    /**
     * Whether [frameworkVersion] is the store's newest unpacked base library (no unpacked version
     * sorts after it).
     */
    @JvmStatic
    fun isFrameworkLatest(context: Context, storeName: String, frameworkVersion: String?): Boolean {
        // The asked-for version must itself be installed before it can count as newest.
        if (!isFrameworkReady(context, storeName, frameworkVersion)) return false
        // Only directories holding the marker count, so zip archives and directories without a
        // finished unzip are skipped; a missing framework directory gives an empty list.
        val versions = getFrameworkDir(context, storeName).listFiles()
            ?.filter { it.isDirectory && File(it, MARKER_FILE_NAME).exists() }
            ?.map { it.name }.orEmpty()
        // With 1.9.2 and 1.10.0 installed, asking about 1.9.2 gives false because 1.10.0 compares
        // greater; asking about 1.10.0 gives true.
        return versions.none { compareVersion(it, frameworkVersion.orEmpty()) > 0 }
    }

    /** Compares dotted versions part by part, as numbers. */
    private fun compareVersion(a: String, b: String): Int {
        // Parts are compared as numbers, so 1.10 is above 1.9 where text order would put it below.
        val x = a.split('.')
        val y = b.split('.')
        for (i in 0 until maxOf(x.size, y.size)) {
            // Missing or non-numeric parts count as 0: "1.2" equals "1.2.0", and "1.2.beta" equals
            // "1.2.0" too.
            val d = (x.getOrNull(i)?.toIntOrNull() ?: 0).compareTo(y.getOrNull(i)?.toIntOrNull() ?: 0)
            if (d != 0) return d
        }
        return 0
    }

    /** The stream-load (ftpkg) archive of a base library version, and where it is downloaded to. */
    @JvmStatic
    fun getStreamFrameworkFile(context: Context, storeName: String, frameworkVersion: String?): File =
        File(getFrameworkDir(context, storeName), "framework-${frameworkVersion.orEmpty().ifEmpty { "0.0.0" }}$STREAMPACKAGE_FILE_SUFFIX")

    /**
     * Absolute path of <store>/framework/framework-<version>.ftpkg.
     */
    @JvmStatic
    fun getStreamFrameworkArchivePath(context: Context, storeName: String, frameworkVersion: String?): String =
        getStreamFrameworkFile(context, storeName, frameworkVersion).absolutePath

    /**
     * The same path with ".download" appended, a separate file from the finished package.
     */
    @JvmStatic
    fun getStreamFrameworkDownloadingFile(context: Context, storeName: String, frameworkVersion: String?): File =
        File(getStreamFrameworkFile(context, storeName, frameworkVersion).absolutePath + ".download")

    /** The page service of a base library version, which the web view engine loads. */
    @JvmStatic
    fun getServiceHtmlFile(context: Context, storeName: String, frameworkVersion: String?): File =
        File(getFrameworkDir(context, storeName, frameworkVersion), "service.html")

    /** The unpacked sub-packages of an applet on one base library version. */
    @JvmStatic
    fun getPackageDir(context: Context, storeName: String?, frameworkVersion: String?, appId: String): File =
        File(getMiniAppDir(context, storeName.orEmpty(), frameworkVersion, appId), "packages")

    /** A sub-package's archive and the directory it is unpacked to. */
    @JvmStatic
    fun getMiniAppStoragePackFile(context: Context, storeName: String, frameworkVersion: String?, appId: String, packName: String?): File =
        File(getPackageDir(context, storeName, frameworkVersion, appId), packName.orEmpty() + PACKAGE_FILE_SUFFIX)

    /**
     * <store>/framework/<version>/applets/<appId>/packages/<packName>, beside the <packName>.zip
     * archive.
     */
    @JvmStatic
    fun getMiniAppStorePackUnzipDir(context: Context, storeName: String, frameworkVersion: String?, appId: String, packName: String?): File =
        File(getPackageDir(context, storeName, frameworkVersion, appId), packName.orEmpty())

    /** Where an applet's sub-package archives are downloaded to. */
    @JvmStatic
    fun getMiniAppArchiveDir(context: Context, appInfo: com.syvonix.lib.applet.client.FinAppInfo): File =
        File(getAppArchive(context, appInfo.finStoreConfig.storeName, appInfo.appId), "packages")

    /** The downloaded archive of [pack], null when the package names no file. */
    @JvmStatic
    fun getMiniAppDownloadFile(context: Context, appInfo: com.syvonix.lib.applet.client.FinAppInfo, pack: com.syvonix.lib.applet.rest.model.Package): File? {
        // Prefers the package's filename, else its name plus ".zip": name "sub1" with no filename
        // gives "sub1.zip"; with neither, there is no file.
        val name = pack.filename.orEmpty().ifEmpty { pack.name?.let { it + PACKAGE_FILE_SUFFIX }.orEmpty() }
        if (name.isEmpty()) return null
        // Under <store>/archives/<appId>/packages, apart from the version-bound directory the
        // package unzips into.
        return File(getMiniAppArchiveDir(context, appInfo), name)
    }

    /**
     * The name of the marker written into the directory a sub-package was unpacked to
     * (PackageManager2's hasNo...PackInfo look for "finUnZippedPackInfo" and the package's name).
     */
    @JvmStatic
    fun getUnzippedPackInfoFileName(pack: com.syvonix.lib.applet.rest.model.Package): String =
        "finUnZippedPackInfo_" + pack.name.orEmpty()

    /**
     * The version comes from appInfo.frameworkVersion, so a package unzipped under another base
     * library version reads as not unzipped.
     */
    @JvmStatic
    fun isUnzipped(context: Context, appInfo: com.syvonix.lib.applet.client.FinAppInfo, pack: com.syvonix.lib.applet.rest.model.Package): Boolean =
        File(
            getMiniAppStorePackUnzipDir(context, appInfo.finStoreConfig.storeName, appInfo.frameworkVersion, appInfo.appId, pack.name),
            getUnzippedPackInfoFileName(pack)
        ).exists()

    /** The stream-load package of an applet, being downloaded, and its sub-packages. */
    @JvmStatic
    fun getStreamLoadAppletFile(context: Context, storeName: String, frameworkVersion: String?, appId: String): File =
        File(getStreamLoadDir(context, storeName, frameworkVersion, appId), appId + STREAMPACKAGE_FILE_SUFFIX)

    /**
     * <appId>.ftpkg with ".download" appended, in the same stream directory.
     */
    @JvmStatic
    fun getStreamLoadDownloadFile(context: Context, storeName: String, frameworkVersion: String?, appId: String): File =
        File(getStreamLoadAppletFile(context, storeName, frameworkVersion, appId).absolutePath + ".download")

    /**
     * <packName>.ftpkg in the stream directory; a null name leaves just ".ftpkg".
     */
    @JvmStatic
    fun getStreamLoadPackageFile(context: Context, storeName: String, frameworkVersion: String?, appId: String, packName: String?): File =
        File(getStreamLoadDir(context, storeName, frameworkVersion, appId), packName.orEmpty() + STREAMPACKAGE_FILE_SUFFIX)

    /** A stream-load sub-package read from the cache (kept apart from a fresh download). */
    @JvmStatic
    fun getStreamLoadCachePackageFile(context: Context, storeName: String, frameworkVersion: String?, appId: String, packName: String?): File =
        File(File(getStreamLoadDir(context, storeName, frameworkVersion, appId), "cache"), packName.orEmpty() + STREAMPACKAGE_FILE_SUFFIX)

    /**
     * Built from pack.name, with ".download" appended to the package file's path.
     */
    @JvmStatic
    fun getStreamLoadPackageDownloadFile(context: Context, storeName: String, frameworkVersion: String?, appId: String, pack: com.syvonix.lib.applet.rest.model.Package): File =
        File(getStreamLoadPackageFile(context, storeName, frameworkVersion, appId, pack.name).absolutePath + ".download")

    /**
     * <store>/applets/<appId>/stream_unzipped/<packName>.json, outside any version directory, so
     * the record is kept when the base library version changes.
     */
    private fun streamLoadUnzippedInfoFile(context: Context, storeName: String?, appId: String, packName: String): File =
        File(File(getAppRootDir(context, storeName.orEmpty(), appId), "stream_unzipped"), "$packName.json")

    /** What was unpacked of a stream-load sub-package: version, digests, whether it loads by sub-packages. */
    @JvmStatic
    fun saveStreamLoadUnzippedInfo(context: Context, storeName: String?, appId: String, packName: String, info: com.syvonix.lib.applet.model.FinAppStreamLoadUnzippedInfo) {
        // Parents are made first; the JSON replaces any earlier record for that package.
        val file = streamLoadUnzippedInfoFile(context, storeName, appId, packName)
        file.parentFile?.mkdirs()
        file.writeText(com.syvonix.lib.applet.modules.common.gSon.toJson(info))
    }

    /**
     * Takes packName before appId, unlike the other overload; frameworkVersion plays no part in
     * which file is read.
     */
    @JvmStatic
    fun getUnzippedInfo(context: Context, storeName: String, frameworkVersion: String?, packName: String, appId: String): com.syvonix.lib.applet.model.FinAppStreamLoadUnzippedInfo? {
        val file = streamLoadUnzippedInfoFile(context, storeName, appId, packName)
        if (!file.exists()) return null
        // A missing record and an unparsable one both give null.
        return try {
            com.syvonix.lib.applet.modules.common.gSon.fromJson(file.readText(), com.syvonix.lib.applet.model.FinAppStreamLoadUnzippedInfo::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /** Where the video players' cover images are cached. */
    fun getImageLoaderPath(context: Context): String = File(getRootDir(context), "imageloader").absolutePath
}
