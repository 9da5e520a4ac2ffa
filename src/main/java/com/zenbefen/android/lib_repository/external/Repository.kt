/*
 * Names four storage backends: network, MMKV, files and assets.
 */
package com.zenbefen.android.lib_repository.external

enum class Repository {
    Network,
    Mmkv,
    File,
    Assets
}
