/*
 * Both names resolve in dir, so only the name changes. With a null dir, both resolve against the
 * working directory.
 */
package com.syvonix.lib.applet.utils

import java.io.File

/**
 * Renames a file within its folder.
 */
class FileRenamer {
    /** Renames [fileName] in [dir] to [name] and answers the file under its new name. */
    fun rename(name: String, dir: String?, fileName: String): File {
        val target = File(dir, name)
        File(dir, fileName).renameTo(target)
        return target
    }
}
